/*
 * A lazily created single instance around Universal Image Loader. init starts an asynchronous
 * display of a URL into an ImageView, showing an optional progress view while loading and hiding
 * it when loading finishes, fails or is cancelled. The library's ImageLoader must be configured
 * with init before use, or displayImage throws.
 */
package com.solroria.app.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class Loader {
	private static  Loader imageLoader;
	public  interface bitmaps {
		void Bitmap(Bitmap bit);
	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized Loader getInstance() {
		if (imageLoader == null) {
			imageLoader = new Loader();
		}

		return imageLoader;
	}

	/**
	 * progress may be null, in which case only the image is loaded and every visibility step is
	 * skipped.
	 */
	public void init(String url, final ImageView iv,final View progress) {

		ImageLoader.getInstance().displayImage(url, iv, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (progress!=null) {
					progress.setVisibility(View.VISIBLE);
					
				}
				
				
				
			}
			
			// On failure or cancel the progress view is hidden.
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (progress!=null) {
					progress.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (progress!=null) {
					progress.setVisibility(View.GONE);
					
				}
				// 仅当控件仍对应该地址时才设置图片
				if (imageUri != null && imageUri.equals(iv.getTag())) {
					iv.setImageBitmap(loadedImage);

				}
					
					
				
				
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (progress!=null) {
					progress.setVisibility(View.GONE);
				}
				
			}
		});

	}


}
