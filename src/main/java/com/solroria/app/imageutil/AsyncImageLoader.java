/*
 * The singleton checks a URL-keyed map first and returns a hit at once. On a miss it returns null
 * and starts a thread that downloads and decodes the image, caches it if that works, and posts the
 * callback to the main looper.
 */
package com.solroria.app.imageutil;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/** Loads images over HTTP in a background thread, keeps them in a memory cache, answers on the UI thread. */
public class AsyncImageLoader {
	private static AsyncImageLoader instance;
	/**
	 * Soft references let the collector free drawables under memory pressure; a cleared entry
	 * counts as a miss.
	 */
	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	/** Returns the cached drawable, or null and later calls back (with null on failure). */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		// Each miss starts its own thread, so two requests for the same URL download it twice.
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				// Failures are not cached, so the next request tries the download again.
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				// Posted even when drawable is null, so callers always hear back on the UI thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return Drawable.createFromStream(in, url);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
