/*
 * Helpers to pick, crop, save, downscale and rotate images. pickAPicture and doCropPhoto start
 * other activities, whose results arrive in the caller's onActivityResult. getPath turns a
 * returned Uri into a file path. getimage decodes a file at reduced size, getBitmapDegree reads
 * its EXIF rotation and rotateBitmapByDegree applies that rotation. Both save methods write into
 * Constants.path through the private write helper.
 */
package com.solroria.app.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.solroria.app.base.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Imageutil {

	// 从相册选图，结果在onActivityResult的RQ_PICK_A_PICTURE
	public static void pickAPicture(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, Constants.RQ_PICK_A_PICTURE);
	}

	// 裁剪图片，结果以"data"返回Bitmap
	public static void doCropPhoto(Activity activity, File file, int width, int height, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The image is passed as a file Uri; aspectX and aspectY of 1 force a square crop, and
		// outputX and outputY set the size of the bitmap returned.
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	public static String getPath(Activity activity, Uri uri) {
		// The Uri's own path is the fallback when the resolver gives no cursor, no row or a null
		// DATA column.
		String path = uri.getPath();
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	// 保存到Constants.path/name
	public static void saviBitmap2file(Bitmap bmp, String name) {
		write(bmp, new File(Constants.path, name), Bitmap.CompressFormat.PNG);
	}

	// 另存一份jpg，返回文件
	public static File saveBitmap(Bitmap bmp) {
		File file = new File(Constants.path, System.currentTimeMillis() + ".jpg");
		write(bmp, file, Bitmap.CompressFormat.JPEG);
		return file;
	}

	private static void write(Bitmap bmp, File file, Bitmap.CompressFormat format) {
		// Creates the target folder and its parents first; quality 90 affects only JPEG, since PNG
		// is lossless.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(format, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 按比例缩小解码，长边不超过1280
	public static Bitmap getimage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image dimensions, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int size = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Doubles the sample size until the longer side divided by it is at most 1280. For a
		// 4000-pixel side: 4000, then 2000, then 1000, so the sample is 4. An unreadable file
		// leaves the bounds at -1, so the loop is skipped and the second decode returns null.
		while (size / sample > 1280) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static int getBitmapDegree(String path) {
		try {
			// Only the three pure rotation tags are mapped; flipped or transposed tags, a missing
			// tag and a read error all give 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		// Zero returns the same bitmap; any other angle makes a new rotated bitmap, with width and
		// height swapped for 90 and 270.
		if (degree == 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}
}
