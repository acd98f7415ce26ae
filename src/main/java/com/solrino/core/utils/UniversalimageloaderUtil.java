/*
 * Sets up the global Universal-Image-Loader instance and shows images with one placeholder for the
 * loading, empty-address and failure states. initImageLoader must run before displayImage, since
 * ImageLoader needs a configuration before use. Images are cached in memory and on disk and
 * decoded as RGB_565, which takes half the memory of ARGB_8888 and has no alpha.
 */
package com.solrino.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal-Image-Loader 的初始化和显示。
 */
public class UniversalimageloaderUtil {

	public static void initImageLoader(Context context) {
		// The default options use resource 0 as the placeholder. displayImage always passes its
		// own options instead.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(createImageOptions(0))
				.build();
		ImageLoader.getInstance().init(config);
	}

	/** 加载中、地址为空、失败时都显示defaultRes */
	public static DisplayImageOptions createImageOptions(int defaultRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public static void displayImage(String url, ImageView imageView, int defaultRes) {
		// New options are built for each call, so each view can have its own placeholder.
		ImageLoader.getInstance().displayImage(url, imageView, createImageOptions(defaultRes));
	}
}
