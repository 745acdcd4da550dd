/*
 * Robolectric tests of the PIN screens. The typed screens, ActivityCreateKeypad and
 * ActivityChangeKeypad, take EditText input and an OK click. The keypad screens,
 * ActivityCreateKeypad2, ActivityConfirmKeypad and ActivityOldKeypad, react to each key and show
 * progress as four dots. On success the PIN is stored as "password" in MY_PREFS, service_enabled
 * is set in hpv.main.preferences, MainService starts and MainActivity opens. On failure a toast
 * appears, and on keypad screens the dot row shakes and then clears.
 */
package com.dradador.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dradador.lockscreen.photo.R;
import com.dradador.main.main.MainActivity;
import com.dradador.main.main.MainService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class PinScreensTest {
	/**
	 * Indexed by digit value: type() turns the character '7' into KEYS[7] through c - '0'.
	 */
	private static final int[] KEYS = { R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4,
			R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9 };
	/**
	 * Four dots, so the keypad PINs here have four digits, and the fourth digit triggers the
	 * check.
	 */
	private static final int[] DOTS = { R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4 };

	/**
	 * Real view animations let the shake run on the looper clock, so idleFor can move past it. The
	 * flag is global, so the method after each test turns it back off.
	 */
	@Before
	public void runShakeOnTheLooperClock() {
		ShadowView.setUseRealViewAnimations(true);
	}

	@After
	public void restoreShadowAnimations() {
		ShadowView.setUseRealViewAnimations(false);
	}

	@Test
	public void createKeypadSavesEqualPinsAndEnablesLock() {
		Activity a = Robolectric.buildActivity(ActivityCreateKeypad.class).setup().get();
		fill(a, new int[] { R.id.password, R.id.passwordconfirm }, "4321", "4321");
		a.findViewById(R.id.ok).performClick();
		assertEquals("4321", prefs("MY_PREFS").getString("password", null));
		assertLockEnabledAndHome(a);
	}

	@Test
	public void changeKeypadSavesNewPinWhenOldIsRight() {
		prefs("MY_PREFS").edit().putString("password", "1111").commit();
		Activity a = Robolectric.buildActivity(ActivityChangeKeypad.class).setup().get();
		changeTo(a, "1111", "2222", "2222");
		assertEquals("2222", prefs("MY_PREFS").getString("password", null));
		assertTrue(a.isFinishing());
	}

	@Test
	public void typedPinScreensRefuseBadInput() {
		// The expected error is read from resources, so the test follows whatever string the app
		// defines.
		String error = RuntimeEnvironment.getApplication().getString(R.string.password_try_again);
		Activity create = Robolectric.buildActivity(ActivityCreateKeypad.class).setup().get();
		fill(create, new int[] { R.id.password, R.id.passwordconfirm }, "1234", "1235");
		create.findViewById(R.id.ok).performClick();
		// ShadowToast counts every toast shown in the test, so the expected count rises 1, 2, 3, 4
		// as each refusal adds exactly one.
		assertToast(1, error);
		assertNull(prefs("MY_PREFS").getString("password", null));
		// A mismatched confirmation must leave the lock disabled and start no service.
		assertFalse(prefs("hpv.main.preferences").getBoolean("service_enabled", false));
		assertNull(shadowOf(create).getNextStartedService());
		assertFalse(create.isFinishing());

		prefs("MY_PREFS").edit().putString("password", "1111").commit();
		Activity change = Robolectric.buildActivity(ActivityChangeKeypad.class).setup().get();
		// A wrong old PIN is refused even though the new pair matches.
		changeTo(change, "9999", "2222", "2222");
		assertToast(2, error);
		// The right old PIN with a mismatched new pair is refused as well.
		changeTo(change, "1111", "2222", "3333");
		assertToast(3, error);
		// After a refusal all three fields are emptied, so the next attempt starts blank.
		for (int id : new int[] { R.id.passwordold, R.id.passwordnew, R.id.passwordnewconfirm }) {
			assertEquals("", ((EditText) change.findViewById(id)).getText().toString());
		}
		// Empty new PINs are refused even though both new fields are equal, and the stored "1111"
		// stays.
		changeTo(change, "1111", "", "");
		assertToast(4, error);
		assertEquals("1111", prefs("MY_PREFS").getString("password", null));
		assertFalse(change.isFinishing());
	}

	@Test
	public void keypadPinIsTypedThenConfirmed() {
		Activity create = Robolectric.buildActivity(ActivityCreateKeypad2.class).setup().get();
		// Four digits on the first keypad finish it and hand the PIN to the confirm screen in the
		// "new_password" extra.
		type(create, "1234");
		Intent next = shadowOf(create).getNextStartedActivity();
		assertEquals(ActivityConfirmKeypad.class.getName(), next.getComponent().getClassName());
		assertEquals("1234", next.getStringExtra("new_password"));
		assertTrue(create.isFinishing());

		// The confirm screen is built with that same intent, so it receives the extra.
		Activity confirm = Robolectric.buildActivity(ActivityConfirmKeypad.class, next).setup().get();
		type(confirm, "1235");
		assertRefusedAndCleared(confirm);
		assertNull(prefs("MY_PREFS").getString("password", null));
		type(confirm, "1234");
		assertEquals("1234", prefs("MY_PREFS").getString("password", null));
		assertLockEnabledAndHome(confirm);
	}

	@Test
	public void oldKeypadLetsOnlyTheStoredPinThrough() {
		prefs("MY_PREFS").edit().putString("password", "2580").commit();
		Activity old = Robolectric.buildActivity(ActivityOldKeypad.class).setup().get();
		type(old, "2581");
		assertRefusedAndCleared(old);
		assertNull(shadowOf(old).getNextStartedActivity());
		type(old, "2580");
		assertEquals(ActivityCreateKeypad2.class.getName(),
				shadowOf(old).getNextStartedActivity().getComponent().getClassName());
		assertTrue(old.isFinishing());
	}

	@Test
	public void dotsShowTheTypedCount() {
		Class<?>[] screens = { ActivityCreateKeypad2.class, ActivityConfirmKeypad.class,
				ActivityOldKeypad.class };
		for (Class<?> screen : screens) {
			Activity a = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			assertDots(a, 0);
			for (int n = 1; n <= 3; n++) {
				type(a, String.valueOf(n));
				assertDots(a, n);
			}
		}
	}

	private static void assertRefusedAndCleared(Activity a) {
		// Right after the fourth wrong digit the shake animation is still attached and all four
		// dots stay full.
		assertNotNull(a.findViewById(R.id.lout_dot).getAnimation());
		assertToast(1, a.getString(R.string.error_password));
		assertDots(a, 4);
		// Advancing the looper clock 220 ms lets the shake end and the delayed reset empty the
		// dots.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(220));
		assertDots(a, 0);
		assertFalse(a.isFinishing());
	}

	private static void assertDots(Activity a, int filled) {
		Bitmap full = bitmap(a.getDrawable(R.drawable.feelpass));
		Bitmap open = bitmap(a.getDrawable(R.drawable.openpass));
		for (int i = 0; i < DOTS.length; i++) {
			Bitmap shown = bitmap(((ImageView) a.findViewById(DOTS[i])).getDrawable());
			assertTrue(a.getClass().getSimpleName() + " dot " + (i + 1), shown.sameAs(i < filled ? full : open));
		}
		// hint_text shows once at least one digit is typed, and empty_text shows only when none
		// is.
		assertEquals(filled > 0, a.findViewById(R.id.hint_text).getVisibility() == View.VISIBLE);
		assertEquals(filled == 0, a.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
	}

	private static void assertLockEnabledAndHome(Activity a) {
		assertTrue(prefs("hpv.main.preferences").getBoolean("service_enabled", false));
		assertEquals(MainService.class.getName(),
				shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	private static void assertToast(int count, String text) {
		assertEquals(count, ShadowToast.shownToastCount());
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static void type(Activity a, String digits) {
		for (char c : digits.toCharArray()) {
			a.findViewById(KEYS[c - '0']).performClick();
			// Idles after each click so work posted for one digit runs before the next key is
			// pressed.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void changeTo(Activity a, String old, String pin, String confirm) {
		fill(a, new int[] { R.id.passwordold, R.id.passwordnew, R.id.passwordnewconfirm }, old, pin, confirm);
		a.findViewById(R.id.ok).performClick();
	}

	private static void fill(Activity a, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(texts[i]);
		}
	}

	private static Bitmap bitmap(Drawable d) {
		return ((BitmapDrawable) d).getBitmap();
	}

	private static SharedPreferences prefs(String name) {
		// Mode 0 is MODE_PRIVATE, which opens the same files the activities use.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}
}
