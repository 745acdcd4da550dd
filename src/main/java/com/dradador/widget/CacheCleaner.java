package com.dradador.widget;

import android.content.Context;

import java.io.File;

/**
 * Frees memory held on disk by deleting everything in the app's cache folder.
 */
public final class CacheCleaner {

	public static void clean(Context context) {
		delete(context.getCacheDir().listFiles());
	}

	private static void delete(File[] files) {
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Empties a folder before deleting it, since File.delete fails on a non-empty
			// directory; for a plain file listFiles returns null.
			delete(file.listFiles());
			file.delete();
		}
	}
}
