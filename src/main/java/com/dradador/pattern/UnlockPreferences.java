/*
 * Static helpers over SharedPreferences: a capped open counter with a date-gated threshold check,
 * a persisted locked flag, and a save, override and restore cycle for the system screen-off
 * timeout. restoreScreenTimeout only writes back what saveAndDisableScreenTimeout stored under
 * SYSTEM_TIME_OFF_KEY, so save must run first. The two static arrays hold nine logo drawables and
 * nine cached bitmaps, all null at start.
 */
package com.dradador.pattern;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.dradador.lockscreen.photo.R;
import com.dradador.main.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UnlockPreferences {
	public static String defaultDate = "2016-09-20T09:27:37Z";
	// cache bitmap
	public static Bitmap[] bitmapCache = { null, null, null, null, null, null,
			null, null, null };
	public static int[] logoResources = { R.drawable.logo_1, R.drawable.logo_2,
			R.drawable.logo_3, R.drawable.logo_4, R.drawable.logo_5,
			R.drawable.logo_6, R.drawable.logo_7, R.drawable.logo_8,
			R.drawable.logo_9 };

	/**
	 * Adds one per call and stops at 2000: a stored 1999 becomes 2000, and a stored 2000 is left
	 * as is with no write.
	 */
	public static void incrementCounter(SharedPreferences prefs, String key) {
		// maximum: 2000
		long i = prefs.getLong(key, 0);
		if (i < 2000) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putLong(key, i + 1);
			prefsEditor.commit(); 
		}
	}

	/**
	 * Returns true only when unlockDate parses, lies in the past, and the stored counter is at
	 * least openCount; for example counter 5 with openCount 5 and a past date gives true. An empty
	 * unlockDate falls back to defaultDate, and any parse failure returns false.
	 */
	public static boolean hasReachedOpenCount(SharedPreferences prefs, String key, int openCount, String unlockDate) {
		if ("".equals(unlockDate))
			unlockDate = defaultDate;
		// 'T' and 'Z' are quoted literals, so no zone is read from the string and it is parsed in
		// the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		try {
			Date d = formatter.parse(unlockDate);
			if (d.before(new Date())) {
				long i = prefs.getLong(key, 0);
				Log.d("unlockOpenCoutn", "unlockOpenCoutn: " + i);
				return i >= openCount;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static void saveLockedState(Context context, boolean val) {
		SharedPreferences p = context.getSharedPreferences(MainActivity.PREFS_FILE_NAME, MainActivity.modePrivate);
		SharedPreferences.Editor prefsEditor = p.edit();
		prefsEditor.putBoolean("LOCKED_LAST_STATE_KEY", val);
		prefsEditor.commit();
	}

	public static boolean loadLockedState(Context context) {
		SharedPreferences p = context.getSharedPreferences(MainActivity.PREFS_FILE_NAME, MainActivity.modePrivate);
		return p.getBoolean("LOCKED_LAST_STATE_KEY", false);
	}

	public static void saveAndDisableScreenTimeout(Context context) {
		// -1 here means the setting could not be read, in which case nothing is stored but the
		// override is still attempted.
		int time = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, -1);
		SharedPreferences p = context.getSharedPreferences(MainActivity.PREFS_FILE_NAME, MainActivity.modePrivate);
		SharedPreferences.Editor prefsEditor = p.edit();
		// Skips storing when the current timeout already equals LOCKED_SCREEN_TIMEOUT, so a second
		// call does not overwrite the saved original with the value this method sets.
		if (time != -1 && time != UnLockScreenService.LOCKED_SCREEN_TIMEOUT) {
			// store original timeout
			prefsEditor.putInt("SYSTEM_TIME_OFF_KEY", time);
			prefsEditor.commit();
		}
		// Writing system settings can throw, for example SecurityException without write-settings
		// permission; the failure is ignored and the saved original stays in place.
		try {
			android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, UnLockScreenService.LOCKED_SCREEN_TIMEOUT);
		} catch (Exception e) {
		}
	}

	public static void restoreScreenTimeout(Context context) {
		SharedPreferences p = context.getSharedPreferences(MainActivity.PREFS_FILE_NAME, MainActivity.modePrivate);
		// -1 means nothing was saved, so nothing is restored; the saved key is not cleared
		// afterwards, so a later call restores the same value again.
		int time = p.getInt("SYSTEM_TIME_OFF_KEY", -1);
		if (time != -1 && time != UnLockScreenService.LOCKED_SCREEN_TIMEOUT) {
			try {
				android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, time);
			} catch (Exception e) {
			}
		}
	}
}
