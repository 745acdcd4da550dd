/*
 * Tests UnlockScreenActivity, the lock screen, through its static rootView. It covers the status
 * area (network text, wifi, battery from a sticky broadcast, signal icon), the wallpaper, taken
 * from an asset named in MY_PREFS or else bg5, and PIN entry. A right PIN finishes the screen and
 * updates the unlock counters in hpv.main.preferences; a wrong one shakes the dots and clears
 * them.
 */
package com.dradador.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.lockscreen.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UnlockScreenActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * These are the preference files the activity reads, so each test writes them before building
	 * the activity.
	 */
	private final SharedPreferences my = ctx.getSharedPreferences("MY_PREFS", 0);
	private final SharedPreferences hpv = ctx.getSharedPreferences("hpv.main.preferences", 0);

	@Test
	public void lockScreenShowsStatusAndRightPinUnlocks() throws Exception {
		// imagebackground names a file under the wallpaper/ assets folder, which is decoded later
		// for comparison.
		my.edit().putString("password", "1234").putString("imagebackground", "a1.jpg").commit();
		hpv.edit().putInt("count_unlock", 7).commit();
		// Sent as sticky so the activity gets the battery state when it registers its receiver,
		// with no later broadcast.
		ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 50)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		UnlockScreenActivity lock = Robolectric.buildActivity(UnlockScreenActivity.class).setup().get();
		idle();
		View root = UnlockScreenActivity.rootView;

		assertTrue(root.isAttachedToWindow());
		assertEquals("", text(R.id.txv_layout_lockscreen_network));
		assertEquals(View.GONE, root.findViewById(R.id.wifi_state).getVisibility());
		assertEquals("50%", text(R.id.txv_layout_lockscreen_bettery));
		// 50% while charging selects the battery3z image.
		assertTrue(shows(R.id.img_layout_lockscreen_bettery, bitmap(R.drawable.battery3z)));
		// A fake signal strength with GSM value 15; after the idle the network icon must show
		// network4.
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(new SignalStrength() {
			@Override
			public int getGsmSignalStrength() {
				return 15;
			}
		});
		idle();
		assertTrue(shows(R.id.img_layout_lockscreen_network, bitmap(R.drawable.network4)));
		Bitmap wallpaper = BitmapFactory.decodeStream(ctx.getAssets().open("wallpaper/a1.jpg"));
		assertTrue(same(root.findViewById(R.id.main_parent).getBackground(), wallpaper));

		// The right PIN finishes the screen, raises count_unlock from 7 to 8 and writes a
		// non-negative recent_unlock.
		type("1234");
		assertTrue(lock.isFinishing());
		assertTrue(hpv.getInt("recent_unlock", -1) >= 0);
		assertEquals(8, hpv.getInt("count_unlock", 0));
	}

	@Test
	public void wrongPinShakesAndClearsDotsOnDefaultBackground() {
		my.edit().putString("password", "1234").commit();
		UnlockScreenActivity lock = Robolectric.buildActivity(UnlockScreenActivity.class).setup().get();
		idle();
		View root = UnlockScreenActivity.rootView;
		// With no imagebackground stored, the background falls back to bg5.
		assertTrue(same(root.findViewById(R.id.main_parent).getBackground(), bitmap(R.drawable.bg5)));

		type("432");
		// Idling runs the shake's frames and advances the clock past it; pause them to see it.
		ShadowChoreographer.setPaused(true);
		root.findViewById(R.id.key1).performClick();
		// Runs a single frame delay so the shake starts but cannot finish.
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
		assertFalse(lock.isFinishing());
		assertNotNull(root.findViewById(R.id.lout_dot).getAnimation());
		// During the shake the fourth dot is still full and status_text is visible.
		assertTrue(shows(R.id.dot4, bitmap(R.drawable.feelpass)));
		assertEquals(View.VISIBLE, root.findViewById(R.id.status_text).getVisibility());

		ShadowChoreographer.setPaused(false);
		// Unpausing and advancing 220 ms lets the shake end, after which the dots empty and
		// status_text hides.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(220));
		assertTrue(shows(R.id.dot1, bitmap(R.drawable.openpass)));
		assertEquals(View.GONE, root.findViewById(R.id.status_text).getVisibility());
		type("1234");
		assertTrue(lock.isFinishing());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void adsOnLargeScreenShowNothingAndUnlockCountStopsPast500() {
		my.edit().putString("password", "1234").commit();
		// The expected count is Math.min(count + 1, 501): 499 becomes 500, and 501 stays at 501.
		for (int count : new int[] { 499, 501 }) {
			// recent_unlock is removed each round so both rounds start from the same state.
			hpv.edit().putInt("count_unlock", count).remove("recent_unlock").commit();
			Robolectric.buildActivity(UnlockScreenActivity.class).setup();
			idle();
			// Under the w480dp-h800dp qualifier the adView is GONE.
			assertEquals(View.GONE, UnlockScreenActivity.rootView.findViewById(R.id.adView).getVisibility());
			type("1234");
			assertEquals(Math.min(count + 1, 501), hpv.getInt("count_unlock", 0));
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(String digits) {
		int[] keys = { R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4,
				R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9 };
		for (char c : digits.toCharArray()) {
			// rootView is static, so keys are found in the most recently built lock screen.
			UnlockScreenActivity.rootView.findViewById(keys[c - '0']).performClick();
			idle();
		}
	}

	private static String text(int id) {
		return ((TextView) UnlockScreenActivity.rootView.findViewById(id)).getText().toString();
	}

	private static boolean shows(int id, Bitmap expected) {
		return same(((ImageView) UnlockScreenActivity.rootView.findViewById(id)).getDrawable(), expected);
	}

	private static boolean same(Drawable d, Bitmap expected) {
		return ((BitmapDrawable) d).getBitmap().sameAs(expected);
	}

	private Bitmap bitmap(int res) {
		return ((BitmapDrawable) ctx.getDrawable(res)).getBitmap();
	}
}
