/*
 * Bitmap helpers: decode a file downsampled to a target size, read EXIF rotation, rotate a bitmap,
 * and save one as JPEG. A typical chain decodes with sample, rotates by getBitmapDegree's result
 * and saves with saveBitmap.
 */
package com.solrino.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的缩放、旋转和保存。
 */
public class BitmapUtil {

	/**
	 * 按maxWidth×maxHeight读取图片：先按2的幂采样；scale为true时再等比缩到框内，exact为true时缩放到正好这个大小。
	 * 读取失败返回null。
	 */
	public static Bitmap sample(boolean exact, String path, int maxWidth, int maxHeight, boolean scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The first decode only reads the size. A non-image or missing file leaves it at 0 or
		// below, so null is returned.
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		int inSampleSize = 1;
		// Doubles the step while both halved sizes still reach the target. For 4000x3000 toward
		// 1000x750 it goes 1, 2, 4 and stops, since 4000/8 = 500 < 1000, so the decode is about
		// 1000x750.
		while (options.outWidth / (inSampleSize * 2) >= maxWidth && options.outHeight / (inSampleSize * 2) >= maxHeight)
			inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return null;
		// exact stretches to maxWidth x maxHeight even when that changes the aspect ratio.
		if (exact)
			return Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
		// The smaller ratio fits both sides inside the box. An 1800x900 bitmap in 1000x750 gives
		// min(0.556, 0.833) = 0.556, so the result is 1000x500.
		float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale && ratio < 1)
			return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
		return bitmap;
	}

	/** 照片的旋转角度（0、90、180、270），读不到时返回-1 */
	public static int getBitmapDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// -1 only when the EXIF data can't be read. A missing or unknown orientation gives 0.
			return -1;
		}
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// A new bitmap is returned. For 90 or 270 its width and height are swapped.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 以JPEG保存到dir/fileName；isReplace为false时不覆盖已有文件 */
	public static boolean saveBitmap(String dir, String fileName, Bitmap bitmap, boolean isReplace) {
		File file = new File(dir, fileName);
		if (file.exists() && !isReplace)
			return false;
		// The folder is created if needed before writing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG at quality 90. Returns whatever compress reports.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			L.e("BitmapUtil", "saveBitmap " + file + ": " + e);
			return false;
		}
	}
}
