package com.dradador.wallpaper;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps its instance for code without a context, and sets up the image loader
 * that the wallpaper picker uses.
 */
public class UIA extends Application {
	private static UIA instance;

	public static UIA getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this runs.
		instance = this;
		// ImageLoader must be initialised once before any display call, so it is done at
		// application start.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
