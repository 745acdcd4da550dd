/*
 * On boot completion, when service_enabled is true, starts MainService and then
 * UnLockScreenService with action SCREEN_ON. On the app's custom broadcast it starts only
 * UnLockScreenService with SCREEN_ON, with no preference check. Both preference fields load the
 * same file.
 */
package com.dradador.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dradador.main.main.MainService;
import com.dradador.pattern.UnLockScreenService;

public class ReceiverUnLockScreen extends BroadcastReceiver {
	private SharedPreferences prefs;
	public static String prefsName = "hpv.main.preferences";
	public static String cacheName = "MY_PREFS";
	int prefsMode = Context.MODE_PRIVATE;
	private SharedPreferences prefs1;

	@Override
	public void onReceive(Context context, Intent intent) {
		prefs = context.getSharedPreferences(prefsName, prefsMode);

		// The constant is on the left, so a null action does not throw in this comparison.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Log.d("ACTION", "BOOT_COMPLETED");
			prefs1 = context.getSharedPreferences(prefsName, prefsMode);
			// check service is enable
			if (prefs1.getBoolean("service_enabled", false)) {
				Intent intn = new Intent(context, MainService.class);
				intn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startService(intn);
				Intent intn1 = new Intent(context, UnLockScreenService.class);
				intn1.setAction("SCREEN_ON");
				context.startService(intn1);
			}
		} else if (intent.getAction()
				.equals("com.dradador.main.receiver.CUSTOM_INTENT")) // MO KHOA MAN HINH
		{
			Intent intn = new Intent(context, UnLockScreenService.class);
			intn.setAction("SCREEN_ON");
			context.startService(intn);
		}
	}
}
