/*
 * Tests ImageUtils: decoding bitmaps from assets and from file Uris scaled to a requested size,
 * returning null for missing sources, and calculateInSampleSize picking a power-of-two factor.
 */
package com.dradador.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void bitmapsAreLoadedSampledDownToTheRequestedSize() throws Exception {
		// Asks for 45x80 and gets exactly 45x80 back.
		Bitmap asset = ImageUtils.loadAssetBitmap(context, "wallpaper/a1.jpg", 45, 80);
		assertEquals(45, asset.getWidth());
		assertEquals(80, asset.getHeight());

		File file = new File(context.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A 400x200 PNG asked for at 200x100 comes back 200 wide.
		assertEquals(200, ImageUtils.loadBitmap(context, Uri.fromFile(file), 200, 100).getWidth());

		assertNull(ImageUtils.loadAssetBitmap(context, "wallpaper/none.jpg", 45, 80));
		assertNull(ImageUtils.loadBitmap(context, Uri.fromFile(new File(file.getParent(), "none.png")), 45, 80));
	}

	@Test
	public void sampleSizeIsAPowerOfTwoFrom1To32() {
		// A 100x100 image is already under the 200x200 request, so the factor stays 1.
		assertEquals(1, ImageUtils.calculateInSampleSize(bounds(100, 100), 200, 200));
		// 4000x3000 against 1080x1920 gives 2.
		assertEquals(2, ImageUtils.calculateInSampleSize(bounds(4000, 3000), 1080, 1920));
		assertEquals(4, ImageUtils.calculateInSampleSize(bounds(1200, 600), 200, 100));
		// 10000x10000 against 100x100 gives 32, the top of the range, even though 10000 / 32 = 312
		// px still exceeds the request.
		assertEquals(32, ImageUtils.calculateInSampleSize(bounds(10000, 10000), 100, 100));
	}

	/**
	 * Sets only outWidth and outHeight, the fields a bounds-only decode fills in.
	 */
	private static BitmapFactory.Options bounds(int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = width;
		options.outHeight = height;
		return options;
	}
}
