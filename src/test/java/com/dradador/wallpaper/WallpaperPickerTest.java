/*
 * Robolectric test of the wallpaper picker. Both launcher screens forward to ISActivity, which
 * pages through the three images under the wallpaper assets. Choosing one stores its file name,
 * and the keypad lock and button-style screens then show it. Images are compared by their centre
 * pixel within a small tolerance.
 */
package com.dradador.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dradador.keypad.UnlockScreenActivity;
import com.dradador.lockscreen.photo.R;
import com.dradador.pattern.ChangeButtonImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPickerTest {

	/**
	 * Assumes a BitmapDrawable; any other drawable fails the cast.
	 */
	private static int centre(Drawable d) {
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/**
	 * Red, green and blue may each differ by less than 16 and alpha is ignored, which allows for
	 * decoding and scaling. The failure message is the actual colour in hex.
	 */
	private static void assertNear(int expected, int actual) {
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 16
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
	}

	/**
	 * Counts pager children whose image view already has a drawable.
	 */
	private static int loaded(ViewPager pager) {
		int n = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (((ImageView) pager.getChildAt(i).findViewById(R.id.image)).getDrawable() != null) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void pickerPagesAssetWallpapersAndSetIsShownByLockAndStyleScreens() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent started = null;
		// Both launcher screens must start ISActivity, and the last intent is reused to open it.
		for (Class<? extends Activity> entry : Arrays.asList(MainActivity.class, GB.class)) {
			Activity launcher = Robolectric.buildActivity(entry).setup().get();
			started = shadowOf(launcher).getNextStartedActivity();
			assertEquals(ISActivity.class.getName(), started.getComponent().getClassName());
		}
		// A device background is seeded so that its clearing on selection can be seen.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("deviceimagebackground", "/x.png").commit();
		ISActivity picker = Robolectric.buildActivity(ISActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = picker.findViewById(R.id.pager);
		assertEquals(Arrays.asList("a1.jpg", "a2.jpg", "a3.jpg"), Arrays.asList(app.getAssets().list("wallpaper")));
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View page = null;
		// The shown page is the child whose left edge equals the pager's scroll offset.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				page = pager.getChildAt(i);
			}
		}
		int a2;
		try (InputStream in = app.getAssets().open("wallpaper/a2.jpg")) {
			Bitmap asset = BitmapFactory.decodeStream(in);
			a2 = asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2);
		}
		ImageView image = page.findViewById(R.id.image);
		// Images arrive asynchronously, so the loop polls for up to 10 seconds. Each round it
		// sleeps 20 ms and drains the main looper so that results posted back are applied.
		long end = System.currentTimeMillis() + 10000;
		while (loaded(pager) < pager.getChildCount() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, loaded(pager));
		assertNear(a2, centre(image.getDrawable()));
		for (int i = 0; i < pager.getChildCount(); i++) {
			assertEquals("page " + i, View.GONE, pager.getChildAt(i).findViewById(R.id.loading).getVisibility());
		}

		// Setting page 1 stores a2.jpg in MY_PREFS, clears the device background to an empty
		// string and closes the picker.
		page.findViewById(R.id.setwallpaper).performClick();
		assertEquals("a2.jpg", app.getSharedPreferences("MY_PREFS", 0).getString("imagebackground", null));
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("deviceimagebackground", null));
		assertTrue(picker.isFinishing());

		// The keypad screen is read through its static rootView.
		Robolectric.buildActivity(UnlockScreenActivity.class).setup();
		assertNear(a2, centre(UnlockScreenActivity.rootView.findViewById(R.id.main_parent).getBackground()));
		ChangeButtonImageActivity style = Robolectric.buildActivity(ChangeButtonImageActivity.class).setup().get();
		assertNear(a2, centre(((ImageView) style.findViewById(R.id.img_unlock)).getDrawable()));
	}
}
