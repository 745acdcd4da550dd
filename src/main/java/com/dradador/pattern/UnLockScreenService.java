package com.dradador.pattern;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dradador.keypad.UnlockScreenActivity;

/**
 * Shows the lock screen when it is started with "SCREEN_ON" or "SCREEN_OFF", and records that the
 * phone is locked.
 */
public class UnLockScreenService extends Service {
	/** Screen-off timeout in ms while the lock screen shows: the one UnlockScreenActivity sets. */
	public static final int LOCKED_SCREEN_TIMEOUT = UnlockScreenActivity.screenOffTimeout;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Android can restart a START_STICKY service with a null intent; that case, like any other
		// action, does nothing.
		String action = intent == null ? null : intent.getAction();
		if ("SCREEN_ON".equals(action) || "SCREEN_OFF".equals(action)) {
			UnlockPreferences.saveLockedState(this, true);
			UnlockPreferences.saveAndDisableScreenTimeout(this);
			Intent lock = new Intent(this, UnlockScreenActivity.class);
			// NEW_TASK is needed because a Service has no task of its own to start an activity
			// into.
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(lock);
		}
		return START_STICKY;
	}
}
