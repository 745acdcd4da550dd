/*
 * Turns the app's custom broadcast into a start of UnLockScreenService with action SCREEN_ON; any
 * other action is ignored.
 */
package com.dradador.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradador.pattern.UnLockScreenService;

public class KeypadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context,  Intent intent) {
		if (intent.getAction().equals("com.dradador.main.receiver.CUSTOM_INTENT")) {
			Intent intn = new Intent(context, UnLockScreenService.class);
			intn.setAction("SCREEN_ON");
			context.startService(intn);
		}
	}
}
