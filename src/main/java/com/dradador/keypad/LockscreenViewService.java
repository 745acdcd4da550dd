/*
 * Keeps a battery indicator up to date inside an inflated lockscreen layout. When the service is
 * created, it inflates the layout, finds the battery icon and percentage text, and registers a
 * receiver for battery-change broadcasts. That receiver is an inner class, so it writes straight
 * into those views on every update. onDestroy unregisters the receiver through a flag. The
 * inflated view and the last level are static, so they are shared across instances and reset by
 * the constructor.
 */
package com.dradador.keypad;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.lockscreen.photo.R;

@SuppressLint("NewApi")
public class LockscreenViewService extends Service{

	private static Context 		appContext = null;
	/**
	 * The receiver writes into batteryIcon and batteryLevelText, so both must be assigned before
	 * it is registered.
	 */
	private BroadcastReceiver 	batteryReceiver = new BatteryReceiver(this);
	/**
	 * This is the boundary between the second and third discharge icons.
	 */
	private final int 			defaultLevel = 50;
	private LayoutInflater 		layoutInflater = null;
	/**
	 * Guards onDestroy so the receiver is unregistered at most once; unregistering a receiver that
	 * is not registered throws.
	 */
	private boolean 			isReceiverRegistered = false; 
	private boolean 			isActive = false;
	private Bitmap 				batteryBitmap;
	private TextView 			batteryLevelText;
	private ImageView 			batteryIcon;
	private int 				level = 0;
	private int 				plugged = 0;
	private float 				alpha = 0f;
	private static int 			lastLevel = 0;
	private static View 		lockscreenView = null;
	
	public LockscreenViewService() {
		// --- Shared state is reset with every new instance
		lockscreenView = null;
		lastLevel = 0;
	}
	
	class BatteryReceiver extends BroadcastReceiver {
		// --- This is CLASS Variable
		final LockscreenViewService 	service;
		
		// --- This is CLASS Constructor
		BatteryReceiver(LockscreenViewService service) {

			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing extra gives 0, which shows the lowest icon when unplugged. The text is the
			// raw level with no scaling by EXTRA_SCALE.
			int remaining = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			// Any nonzero plugged value shows the charging icon, whatever the level.
			if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
				// --- Device is plugged in
				batteryBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery_charging)).getBitmap();
				batteryIcon.setImageBitmap(batteryBitmap);
				batteryLevelText.setText(remaining + "%");
			} else {
				// The bands are under 25, 25–49, 50–74 and 75 or more. For example, a level of 60
				// on battery picks battery3 and shows "60%".
				if (remaining < 25) {					
					batteryBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery1)).getBitmap();
					batteryIcon.setImageBitmap(batteryBitmap);
					batteryLevelText.setText(remaining + "%");
				}
				else if ((remaining >= 25) && (remaining < defaultLevel)) {					
					batteryBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery2)).getBitmap();
					batteryIcon.setImageBitmap(batteryBitmap);
					batteryLevelText.setText(remaining + "%");
				}
				else if ((remaining >= defaultLevel) && (remaining < 75)) {					
					batteryBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery3)).getBitmap();
					batteryIcon.setImageBitmap(batteryBitmap);
					batteryLevelText.setText(remaining + "%");
				}
				else{
					batteryBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery4)).getBitmap();
					batteryIcon.setImageBitmap(batteryBitmap);
					batteryLevelText.setText(remaining + "%");
				}	
				
			}
				
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		layoutInflater = LayoutInflater.from(this);
		lockscreenView = layoutInflater.inflate(R.layout.activity_unlock, null);
		batteryIcon = (ImageView) lockscreenView.findViewById(R.id.img_layout_lockscreen_bettery);
		batteryLevelText = (TextView) lockscreenView.findViewById(R.id.txv_layout_lockscreen_bettery);
		// The battery broadcast is sticky, so the current state can arrive right after
		// registration; the views are looked up first for that reason.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		isReceiverRegistered = true;
	}

	@Override
	public void onDestroy() {
		if (isReceiverRegistered) {
			unregisterReceiver(batteryReceiver);
			isReceiverRegistered = false;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service can only be started.
		return null;
	}
}
