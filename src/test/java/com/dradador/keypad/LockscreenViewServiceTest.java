/*
 * Checks that the view held by LockscreenViewService follows battery broadcasts. The level shows
 * as percent text, and the icon picks a level image, or the charging image when the phone is
 * plugged in. After the service is destroyed, the view no longer changes.
 */
package com.dradador.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.lockscreen.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LockscreenViewServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void lockscreenViewServiceShowsBatteryLevelAndPlugUntilDestroyed() {
		ServiceController<LockscreenViewService> service = Robolectric.buildService(LockscreenViewService.class).create();
		// The view lives in the static field lockscreenView and is read by reflection. The lookups
		// below depend on that field name.
		View view = ReflectionHelpers.getStaticField(LockscreenViewService.class, "lockscreenView");
		TextView text = view.findViewById(R.id.txv_layout_lockscreen_bettery);
		ImageView icon = view.findViewById(R.id.img_layout_lockscreen_bettery);

		sendBattery(60, 0);
		assertEquals("60%", text.getText().toString());
		assertTrue(shows(icon, R.drawable.battery3));

		// Same level of 60, now with the AC plug extra, and the icon switches to the charging
		// image, so plug state takes priority over level.
		sendBattery(60, BatteryManager.BATTERY_PLUGGED_AC);
		assertTrue(shows(icon, R.drawable.battery_charging));

		sendBattery(10, 0);
		assertEquals("10%", text.getText().toString());
		assertTrue(shows(icon, R.drawable.battery1));

		// After destroy, a broadcast at 80 leaves the text at "10%", which shows the receiver no
		// longer updates the view.
		service.destroy();
		sendBattery(80, 0);
		assertEquals("10%", text.getText().toString());
	}

	/**
	 * Receivers run on the main looper, so idling it delivers the broadcast before the caller
	 * asserts.
	 */
	private void sendBattery(int level, int plugged) {
		context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Compares pixels with sameAs, because the icon and a freshly decoded resource are different
	 * Bitmap objects.
	 */
	private boolean shows(ImageView icon, int drawable) {
		Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		return shown.sameAs(BitmapFactory.decodeResource(context.getResources(), drawable));
	}
}
