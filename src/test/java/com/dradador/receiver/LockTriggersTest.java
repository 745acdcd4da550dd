/*
 * Robolectric tests that feed broadcasts to the app's receivers and MainService, then check which
 * services and activities start and with which action. The hpv preferences decide whether anything
 * happens. service_enabled gates everything, incomming_state marks a call in progress, and
 * incomming_recent marks a recent one. Started intents come off the shadow application's queue in
 * order, so each getNextStartedService() call consumes one.
 */
package com.dradador.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dradador.keypad.UnlockScreenActivity;
import com.dradador.lockscreen.photo.R;
import com.dradador.main.main.MainService;
import com.dradador.pattern.CloudPrefKeys;
import com.dradador.pattern.ObjectStore;
import com.dradador.pattern.PointContainer;
import com.dradador.pattern.UnLockScreenService;
import com.dradador.pattern.UnlockPreferences;
import com.dradador.widget.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LockTriggersTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final SharedPreferences hpv = app.getSharedPreferences("hpv.main.preferences", 0);

	@Test
	public void screenOffLocksAndRightPinUnlocksRestoringTimeout() {
		enable(true);
		// Locking is enabled with a PIN of 2580 and a 60000 ms timeout. Once MainService exists,
		// SCREEN_OFF leads to UnLockScreenService with action SCREEN_OFF.
		app.getSharedPreferences("MY_PREFS", 0).edit().putString("password", "2580").commit();
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		Robolectric.buildService(MainService.class).create();
		send(new Intent(Intent.ACTION_SCREEN_OFF));
		Intent toService = shadowApp.getNextStartedService();
		assertStarted(toService, UnLockScreenService.class, "SCREEN_OFF");

		// The command is delivered twice, each time to a newly created service. Afterwards the
		// timeout is 15000 and the keypad screen has been started. It carries
		// FLAG_ACTIVITY_NEW_TASK because it is started from a service, and the locked flag is set.
		// The restore later gives back 60000, so the second run must not overwrite the saved
		// timeout.
		Robolectric.buildService(UnLockScreenService.class, toService).create().startCommand(0, 1);
		Robolectric.buildService(UnLockScreenService.class, toService).create().startCommand(0, 2);
		assertEquals(15000, timeout());
		Intent lock = shadowApp.getNextStartedActivity();
		assertEquals(UnlockScreenActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(UnlockPreferences.loadLockedState(app));

		UnlockScreenActivity screen = Robolectric.buildActivity(UnlockScreenActivity.class, lock).setup().get();
		// Entering 2, 5, 8, 0 through the screen's static rootView matches the PIN; the looper is
		// idled after each key so posted work runs. The screen then finishes, the locked flag
		// clears and the 60000 ms timeout comes back.
		int[] keys = { R.id.key2, R.id.key5, R.id.key8, R.id.key0 };
		for (int key : keys) {
			UnlockScreenActivity.rootView.findViewById(key).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(screen.isFinishing());
		assertFalse(UnlockPreferences.loadLockedState(app));
		assertEquals(60000, timeout());
		// The queue is cleared so the test can show that a call ending after unlock starts
		// nothing, since the lock is no longer set.
		shadowApp.clearStartedServices();
		call(TelephonyManager.EXTRA_STATE_OFFHOOK);
		call(TelephonyManager.EXTRA_STATE_IDLE);
		assertNull(shadowApp.getNextStartedService());
	}

	/**
	 * Screen events are dropped while the lock is disabled, while incomming_state marks a call,
	 * and while incomming_recent holds the current time. A value 60 seconds ahead is not treated
	 * as recent, so SCREEN_ON then starts UnLockScreenService.
	 */
	@Test
	public void screenEventsIgnoredWhenDisabledDuringCallOrWithin2Seconds() {
		Robolectric.buildService(MainService.class).create();
		send(new Intent(Intent.ACTION_SCREEN_OFF));
		assertNull(shadowApp.getNextStartedService());

		enable(true);
		Robolectric.buildService(MainService.class).create();
		hpv.edit().putBoolean("incomming_state", true).commit();
		send(new Intent(Intent.ACTION_SCREEN_OFF));
		assertNull(shadowApp.getNextStartedService());
		hpv.edit().putBoolean("incomming_state", false)
				.putLong("incomming_recent", System.currentTimeMillis()).commit();
		send(new Intent(Intent.ACTION_SCREEN_ON));
		assertNull(shadowApp.getNextStartedService());
		hpv.edit().putLong("incomming_recent", System.currentTimeMillis() + 60000).commit();
		send(new Intent(Intent.ACTION_SCREEN_ON));
		assertStarted(shadowApp.getNextStartedService(), UnLockScreenService.class, "SCREEN_ON");
	}

	/**
	 * Ringing and off-hook set incomming_state, and idle clears it. Idle restarts the lock with
	 * SCREEN_ON only when the locked flag is set and the lock is enabled. An outgoing call still
	 * marks the call state while disabled.
	 */
	@Test
	public void callStateKeptAndIdleRelocksOnlyWhenLockedAndEnabled() {
		enable(true);
		call(TelephonyManager.EXTRA_STATE_RINGING);
		assertTrue(hpv.getBoolean("incomming_state", false));
		call(TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse(hpv.getBoolean("incomming_state", true));
		assertNull(shadowApp.getNextStartedService());

		UnlockPreferences.saveLockedState(app, true);
		call(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertTrue(hpv.getBoolean("incomming_state", false));
		call(TelephonyManager.EXTRA_STATE_IDLE);
		assertStarted(shadowApp.getNextStartedService(), UnLockScreenService.class, "SCREEN_ON");

		enable(false);
		call(TelephonyManager.EXTRA_STATE_IDLE);
		assertNull(shadowApp.getNextStartedService());
		send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "123"));
		assertTrue(hpv.getBoolean("incomming_state", false));
	}

	/**
	 * Boot does nothing while the lock is disabled. When enabled, boot starts MainService and then
	 * UnLockScreenService with SCREEN_ON, in that order. The custom intent queues exactly two
	 * SCREEN_ON starts.
	 */
	@Test
	public void bootStartsServicesOnlyWhenEnabledAndCustomIntentLocks() {
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowApp.getNextStartedService());
		enable(true);
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertStarted(shadowApp.getNextStartedService(), MainService.class, null);
		assertStarted(shadowApp.getNextStartedService(), UnLockScreenService.class, "SCREEN_ON");

		send(new Intent("com.dradador.main.receiver.CUSTOM_INTENT"));
		assertStarted(shadowApp.getNextStartedService(), UnLockScreenService.class, "SCREEN_ON");
		assertStarted(shadowApp.getNextStartedService(), UnLockScreenService.class, "SCREEN_ON");
		assertNull(shadowApp.getNextStartedService());
	}

	/**
	 * The legacy receiver is first shown to be declared for PACKAGE_REPLACED on this app's own
	 * package URI. MainService starts only when a stored pattern has at least one point and the
	 * lock is enabled. No pattern, a PointContainer without a points list, a disabled lock and
	 * another package's update all start nothing.
	 */
	@Test
	public void updateStartsMainServiceOnlyWithStoredPatternAndEnabled() {
		Intent replaced = new Intent(Intent.ACTION_MY_PACKAGE_REPLACED);
		Intent legacy = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()));
		assertEquals(PackageReceiver.LegacyUpdateReceiver.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(legacy, 0).get(0).activityInfo.name);
		enable(true);
		send(replaced);
		storePattern(new PointContainer());
		send(replaced);
		assertNull(shadowApp.getNextStartedService());

		PointContainer pattern = new PointContainer();
		pattern.points = new ArrayList<>();
		pattern.points.add(new Point(0, 0));
		storePattern(pattern);
		enable(false);
		send(replaced);
		sendLegacy(legacy);
		assertNull(shadowApp.getNextStartedService());

		enable(true);
		sendLegacy(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:other.app")));
		assertNull(shadowApp.getNextStartedService());
		send(replaced);
		assertStarted(shadowApp.getNextStartedService(), MainService.class, null);
		sendLegacy(legacy);
		assertStarted(shadowApp.getNextStartedService(), MainService.class, null);
	}

	/**
	 * Reads the system timeout, or -1 when none is set.
	 */
	private int timeout() {
		return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
	}

	private void enable(boolean on) {
		hpv.edit().putBoolean("service_enabled", on).commit();
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Idling runs the receivers before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Robolectric registers manifest receivers without their <data> filters, so it never delivers
	// broadcasts with data to them; the manifest entry is checked through the PackageManager above.
	private void sendLegacy(Intent intent) {
		new PackageReceiver.LegacyUpdateReceiver().onReceive(app, intent);
	}

	private void call(String state) {
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
	}

	private void storePattern(PointContainer pattern) {
		ObjectStore store = ObjectStore.open(app, CloudPrefKeys.CLOUD_FILE_KEY, Context.MODE_PRIVATE);
		store.put(CloudPrefKeys.CLOUD_FILE_VALUE, pattern);
		store.commit();
	}

	private static void assertStarted(Intent started, Class<?> service, String action) {
		// MainService is started with no action, so callers pass null for it.
		assertEquals(service.getName(), started.getComponent().getClassName());
		assertEquals(action, started.getAction());
	}
}
