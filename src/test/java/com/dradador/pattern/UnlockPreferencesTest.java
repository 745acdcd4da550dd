/*
 * Checks the static helpers of UnlockPreferences against Robolectric's preferences and system
 * settings: an open counter with its gate, the locked flag, and saving and restoring the screen
 * timeout.
 */
package com.dradador.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnlockPreferencesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void openCounterGateOpensOnlyAfterTheDateAndCountAndCapsAt2000() {
		SharedPreferences prefs = context.getSharedPreferences("counter", Context.MODE_PRIVATE);
		UnlockPreferences.incrementCounter(prefs, "opens");
		UnlockPreferences.incrementCounter(prefs, "opens");

		// After two increments the gate opens for a count of 2 but not 3. An empty date adds no
		// condition, while a future or unparseable date keeps the gate shut.
		assertTrue(UnlockPreferences.hasReachedOpenCount(prefs, "opens", 2, ""));
		assertFalse(UnlockPreferences.hasReachedOpenCount(prefs, "opens", 3, ""));
		assertFalse(UnlockPreferences.hasReachedOpenCount(prefs, "opens", 2, "2999-01-01T00:00:00Z"));
		assertFalse(UnlockPreferences.hasReachedOpenCount(prefs, "opens", 2, "not a date"));

		// Incrementing at 2000 leaves the counter at 2000.
		prefs.edit().putLong("opens", 2000).commit();
		UnlockPreferences.incrementCounter(prefs, "opens");
		assertEquals(2000, prefs.getLong("opens", 0));
	}

	@Test
	public void lockedStateIsKeptAndScreenTimeoutSavedOnceAndRestored() {
		// The locked flag reads false before anything is saved.
		assertFalse(UnlockPreferences.loadLockedState(context));
		UnlockPreferences.saveLockedState(context, true);
		assertTrue(UnlockPreferences.loadLockedState(context));

		ContentResolver resolver = context.getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		UnlockPreferences.saveAndDisableScreenTimeout(context);
		assertEquals(UnLockScreenService.LOCKED_SCREEN_TIMEOUT, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
		// The second save must not replace the stored 60000 with the locked timeout already in
		// place, or the restore would bring back the wrong value.
		UnlockPreferences.saveAndDisableScreenTimeout(context);
		UnlockPreferences.restoreScreenTimeout(context);
		assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
	}
}
