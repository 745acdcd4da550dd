/*
 * Shows a full-screen passcode lock screen and dismisses it when the entered code matches the
 * stored password. onCreate first skips the lock if an unlock was recorded one second earlier.
 * Otherwise it sets the screen-off timeout, picks a background, adds the inflated layout as a
 * system overlay window, and wires the keypad through onLockReady. Each key press updates the dots
 * and posts verifyPassword, which either records the unlock and finishes or shakes and clears a
 * wrong four-digit entry. Receivers and a signal listener keep the battery and network icons
 * current, and the hpv.main.preferences file carries timestamps and counters between launches.
 */
package com.dradador.keypad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dradador.lockscreen.photo.R;
import com.dradador.pattern.UnlockPreferences;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Calendar;

public class UnlockScreenActivity extends Activity {
	// ==============================
	// Variables
	// ==============================
	public static ViewGroup rootView;
	/**
	 * Length at which a wrong entry counts as a failed attempt; verifyPassword shakes and clears
	 * only when the entry is exactly this long.
	 */
	private int pinLength = 4;
	/**
	 * Digits typed so far; Keypad.listen receives this builder, and verifyPassword and
	 * clearInputTask read and empty it.
	 */
	private StringBuilder enteredCode;
	private int wrongAttempts;
	private WindowManager windowManager;
	// SharedPreferences
	public static String prefsName = "MY_PREFS";
	/**
	 * Preferences file named by prefsName, read for the password, the wallpaper asset name and the
	 * saved screen-off timeout.
	 */
	private SharedPreferences settingsPrefs;
	/**
	 * Holds the recent_unlock, recent_resume and recent_open_banner times, the count_unlock
	 * counter and the sound_on flag.
	 */
	private SharedPreferences hpvPrefs;
	int privateMode = Context.MODE_PRIVATE;
	// System
	public static int screenOffTimeout = 15000;
	boolean pendingReset = false;
	private int dotSize = 60;
	private int dotSpacing = 30;
	Context context;
	SignalStrengthListener signalListener;
	private int[] dotColors = { Color.BLUE, Color.RED, Color.GREEN, Color.CYAN };
	private int unusedZeroA = 0;
	private int unusedZeroB = 0;
	// Other Controls
	ImageView dotOne;
	ImageView dotTwo;
	ImageView dotThree;
	ImageView dotFour;
	TextView statusText;
	// Ads
	AdView adView;
	/**
	 * Successful unlocks loaded from count_unlock; ads are set up only once it reaches
	 * maxUnlockCount.
	 */
	public int unlockCount = 0;
	public int maxUnlockCount = 500;
	public boolean soundOn = true;
	public ViewPager pager;
	// Declare Variables
	String valueOne = "None";
	String valueTwo = "None";
	String valueThree = "None";
	String valueFour = "None";
	String valueFive = "None";
	String valueSix = "None";
	String valueSeven = "None";
	String valueEight = "None";
	String valueNine = "None";
	String valueTen = "None";
	String valueEleven = "None";
	String valueTwelve = "None";
	String valueThirteen = "None";
	String valueFourteen = "None";
	String valueFifteen = "None";
	String valueSixteen = "None";
	String valueSeventeen = "None";
	String valueEighteen = "None";
	String valueNineteen = "None";
	String valueTwenty = "None";

	// ==============================
	// Activity Methods
	// ==============================
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Log.d("HANV", "VAO unlock pass code");
		super.onCreate(savedInstanceState);
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		// Seconds since the start of the current 12-hour half, because Calendar.HOUR runs 0 to 11;
		// for 2:05:30 this is 7200 + 300 + 30 = 7530.
		int time_now = 3600 * hour + 60 * minute + second;

		int time_unlock;
		hpvPrefs = getSharedPreferences("hpv.main.preferences", privateMode);
		time_unlock = hpvPrefs.getInt("recent_unlock", -1);
		soundOn = hpvPrefs.getBoolean("sound_on", true);
		// Skips the lock when the last unlock was exactly one second ago: an unlock saved at 7530
		// and a launch at 7531 give a difference of 1, so the activity finishes at once. A
		// difference of 0 or 2 still shows the lock.
		if ((time_unlock != -1) && (time_now > time_unlock)
				&& (time_now - time_unlock < 2)) {
			finish();
		} else {
			// Everything below runs only when the lock is actually shown, so the receivers and
			// overlay exist only on this path.
			unlockCount = hpvPrefs.getInt("count_unlock", 0);
			context = this;
			// Set screen timeout
			try {
				// Any failure, such as missing permission to write system settings, is swallowed
				// and leaves the device timeout unchanged.
				Settings.System.putInt(this.getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT,
						screenOffTimeout);
			} catch (Exception e) {
			}
			// Get Window Manager
			windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			// Set content view and views
			rootView = (ViewGroup) LayoutInflater.from(this).inflate(
					R.layout.activity_unlock, null);
			RelativeLayout rLayout = (RelativeLayout) rootView
					.findViewById(R.id.main_parent);
			settingsPrefs = getSharedPreferences(prefsName, privateMode);
			String imagebackground = settingsPrefs.getString("imagebackground", "");
			// Check if there is a device background image selected
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this);
			// These receivers only register batteryReceiver again, so a plug or unplug event
			// triggers one fresh battery reading.
			registerReceiver(powerConnectedReceiver, new IntentFilter(
					Intent.ACTION_POWER_CONNECTED));
			registerReceiver(powerDisconnectedReceiver, new IntentFilter(
					Intent.ACTION_POWER_DISCONNECTED));
			TextView txvnetwork = (TextView) rootView.findViewById(R.id.txv_layout_lockscreen_network);
			txvnetwork.setText(getNetworkName());
			ImageView wifiImage = (ImageView) rootView.findViewById(R.id.wifi_state);
			if(isWifiConnected()){
				wifiImage.setVisibility(View.VISIBLE);
			}else{
				wifiImage.setVisibility(View.GONE);				
			}
			
			String deviceimagebackground = pref.getString("deviceimagebackground", "");
			// A bundled wallpaper asset is used only when it is set and no device image is; a
			// device image only when it alone is set; in every other case, including both set or
			// both empty, bg5 is used.
			if ((!imagebackground.equals("")) && (deviceimagebackground.equalsIgnoreCase(""))) {
				try {
					InputStream in = getAssets().open("wallpaper/" + imagebackground);
					Drawable bitmap = Drawable.createFromStream(in, null);
					in.close();
					rLayout.setBackgroundDrawable(bitmap);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} else {
				if ((!deviceimagebackground.equalsIgnoreCase("")) && imagebackground.equals("")) {
					DisplayMetrics metrics = new DisplayMetrics();
					this.getWindowManager().getDefaultDisplay()
							.getMetrics(metrics);
					int height = metrics.heightPixels;
					int width = metrics.widthPixels;

					// The image is decoded near screen size; loadScaledBitmap returns null on any
					// error.
					Uri imageUri = Uri.parse(deviceimagebackground);
					Bitmap bitmap = loadScaledBitmap(this, imageUri, width,
							height);
					rLayout.setBackgroundDrawable(new BitmapDrawable(
							getResources(), bitmap));
				} else {
					rLayout.setBackgroundResource(R.drawable.bg5);
				}
			}
			// These params are first applied to the activity's own window, then changed below and
			// reused for the overlay view.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);

			windowManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			this.getWindow().setAttributes(params);
			
			// Reuse the same params for the overlay view
			params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.format = PixelFormat.OPAQUE;
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			params.flags = getWindowFlags(this, true);
			// Puts rootView on screen as its own system-level window with the fullscreen flags
			// from getWindowFlags; onDestroy removes it through this same windowManager.
			windowManager.addView(rootView, params);

			// Must follow inflation, since it looks up the dots and status text inside rootView.
			onLockReady();
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			// Load Ads only with screen larger than normal
			if ((width >= 480) && (height >= 800)) {
				// Ads need both a screen of at least 480 by 800 pixels and at least 500 stored
				// unlocks; a 720 by 1280 screen with count 499 gets no ads.
				if (unlockCount >= maxUnlockCount) {
					setupAds();

				}
			}

		}
	}

	/**
	 * Returns the carrier name in upper case for the network label.
	 */
	public String getNetworkName() {
		TelephonyManager service = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String ret = service.getNetworkOperatorName();
		ret =ret.toUpperCase();
		return ret;
	}
	/**
	 * True only when the Wi-Fi network reports connected; the wifi icon is shown or hidden from
	 * this once, in onCreate.
	 */
	public Boolean isWifiConnected() {
		@SuppressWarnings("static-access")
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connectivityManager
				.getNetworkInfo(connectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}

	/**
	 * Delivers one battery reading, then unregisters itself; because ACTION_BATTERY_CHANGED is
	 * sticky, each registration gets the current state immediately.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("kunkun_fix", "mBatInfoReceiver");
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			// Both CHARGING and FULL count as charging.
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// A full battery that is still plugged in is drawn with the charging icon too.
			boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;
			try {
				updateBattery(level, isCharging);
			} catch (Exception e) {
			}

			// Stops further updates until onResume or a power event registers it again.
			unregisterReceiver(batteryReceiver);
		}
	};
	/**
	 * Plugging in does not update the icon directly; it re-registers batteryReceiver to get a new
	 * sticky reading.
	 */
	private BroadcastReceiver powerConnectedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			registerReceiver(batteryReceiver, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
		}
	};
	private BroadcastReceiver powerDisconnectedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			registerReceiver(batteryReceiver, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
		}
	};

	/**
	 * Maps the level to six bands (0-15, 16-35, 36-55, 56-80, 81-95, above 95), choosing the "z"
	 * image while charging; 42 percent while charging shows battery3z.
	 */
	@SuppressWarnings("deprecation")
	public void updateBattery(int level, boolean isCharging) {
		TextView txvbettery = (TextView) rootView
				.findViewById(R.id.txv_layout_lockscreen_bettery);
		txvbettery.setText(level + "%");
		ImageView imgbettery = (ImageView) rootView
				.findViewById(R.id.img_layout_lockscreen_bettery);
		if (level <= 15) {
			if (isCharging) {
				imgbettery.setImageDrawable(getResources().getDrawable(
						R.drawable.battery1z));
			} else {
				imgbettery.setImageDrawable(getResources().getDrawable(
						R.drawable.battery1));
			}
			
		} else if (level <= 35) {
			if (isCharging) {
				imgbettery.setImageDrawable(getResources().getDrawable(
						R.drawable.battery2z));
			} else {
				imgbettery.setImageDrawable(getResources().getDrawable(
						R.drawable.battery2));
			}
		} else if (level <= 55) {
			if (isCharging) {
				imgbettery.setImageDrawable(getResources().getDrawable(
						R.drawable.battery3z));
			} else {
				imgbettery.setImageDrawable(getResources().getDrawable(
						R.drawable.battery3));
			}
		} else if (level <= 80) {
			if (isCharging) {
				imgbettery.setImageDrawable(getResources().getDrawable(
						R.drawable.battery4z));
			} else {
				imgbettery.setImageDrawable(getResources().getDrawable(
						R.drawable.battery4));
			}
		} else if (level <= 95) {
			if (isCharging) {
				imgbettery.setImageDrawable(getResources().getDrawable(
						R.drawable.battery5z));
			} else {
				imgbettery.setImageDrawable(getResources().getDrawable(
						R.drawable.battery5));
			}
		} else {
			if (isCharging) {
				imgbettery.setImageDrawable(getResources().getDrawable(
						R.drawable.battery6z));
			} else {
				imgbettery.setImageDrawable(getResources().getDrawable(
						R.drawable.battery6));
			}
		}
	}

	/**
	 * Inner class so it can reach rootView and resources to redraw the signal icon on every
	 * strength change.
	 */
	public class SignalStrengthListener extends PhoneStateListener {
		Context context;

		public SignalStrengthListener(Context context) {
			this.context = context;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			int strengthAmplitude = signalStrength.getGsmSignalStrength();
			try {
				Log.d("ex", "set " + strengthAmplitude);
				ImageView imgNetwork = (ImageView) rootView
						.findViewById(R.id.img_layout_lockscreen_network);

				// The GSM value runs 0 to 31 with 99 meaning unknown; 0 and 99 show network0, then
				// 1-2, 3-5, 6-11 and 12-19 pick network1 to network4, and 20 and up network5. A
				// value of 8 shows network3.
				if (strengthAmplitude == 99 || strengthAmplitude == 0) {
					imgNetwork.setImageDrawable(getResources().getDrawable(
							R.drawable.network0));
				} else if (strengthAmplitude < 3) {
					imgNetwork.setImageDrawable(getResources().getDrawable(
							R.drawable.network1));
				} else if (strengthAmplitude < 6) {
					imgNetwork.setImageDrawable(getResources().getDrawable(
							R.drawable.network2));
				} else if (strengthAmplitude < 12) {
					imgNetwork.setImageDrawable(getResources().getDrawable(
							R.drawable.network3));
				} else if (strengthAmplitude < 20) {
					imgNetwork.setImageDrawable(getResources().getDrawable(
							R.drawable.network4));
				} else {
					imgNetwork.setImageDrawable(getResources().getDrawable(
							R.drawable.network5));
				}

			} catch (Exception e) {
				Log.d("ex", "set img_network");
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Caches the dot and status views, then hands the keypad a fresh buffer and a callback run
	 * after each key.
	 */
	public void onLockReady() {
		dotOne = (ImageView) rootView.findViewById(R.id.dot1);
		dotTwo = (ImageView) rootView.findViewById(R.id.dot2);
		dotThree = (ImageView) rootView.findViewById(R.id.dot3);
		dotFour = (ImageView) rootView.findViewById(R.id.dot4);
		statusText = (TextView) rootView.findViewById(R.id.status_text);
		enteredCode = new StringBuilder();
		Keypad.listen(rootView, enteredCode, new Runnable() {
			@Override
			public void run() {
				updateDots(enteredCode.length());
				// Posting defers the check until after the dot update, so the fourth dot is drawn
				// before a wrong code shakes and clears.
				new Handler().post(verifyTask);
			}
		});
	}

	/**
	 * Returning false from both menu callbacks keeps the options menu from being shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.d("menu", "menu");
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d("menu", "menu");
		return false;
	}

	/**
	 * Next and previous move the pager by one page; home is consumed with no action; other items
	 * go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean return_var = true;
		switch (item.getItemId()) {

		case R.id.action_next: {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			break;
		}
		case R.id.action_previous: {
			pager.setCurrentItem(pager.getCurrentItem() - 1);
			break;
		}
		case android.R.id.home: {
			break;
		}
		default: {
			return_var = super.onOptionsItemSelected(item);
			break;
		}
		}
		return return_var;
	}

	/**
	 * The banner stays hidden until an ad has loaded, so an empty ad slot never takes space.
	 */
	private void setupAds() {
		// Gọi Ads Banner
		adView = (AdView) rootView.findViewById(R.id.adView);
		// Initially hide the ad view.
		adView.setVisibility(View.GONE);

		// Set an AdListener on the AdView to show it and record banner events.
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}

			// Records the time a banner was opened in the same seconds-of-half-day form used for
			// recent_unlock.
			@Override
			public void onAdOpened() {

				if (adView != null) {
					Calendar c = Calendar.getInstance();
					int hour = c.get(Calendar.HOUR);
					int minute = c.get(Calendar.MINUTE);
					int second = c.get(Calendar.SECOND);
					int time_now = 3600 * hour + 60 * minute + second;
					hpvPrefs = getSharedPreferences("hpv.main.preferences",
							privateMode);
					SharedPreferences.Editor editor = hpvPrefs.edit();
					editor.putInt("recent_open_banner", time_now);
					editor.commit();
					adView.c();
				}
			}

		});

		// Initiate a request to load it with an ad.
		AdRequest request = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("8FCD31867A87E84647B60A67C590579D").build();

		// Loading is asynchronous; visibility changes only in the listener above.
		adView.loadAd(request);
	}

	// ==============================
	// Methods
	// ==============================
	private Bitmap loadScaledBitmap(Context context, Uri imageUri,
			int reqWidth, int reqHeight) {

		// Stays null if reading bounds or decoding throws, since every exception is swallowed.
		Bitmap bitmap = null;

		try {
			// Two passes: the first reads only the image size, the second decodes pixels at the
			// chosen sample size.
			BitmapFactory.Options op = readBounds(imageUri);
			int sample = calculateSampleSize(context, op.outWidth,
					op.outHeight, reqWidth, reqHeight);

			bitmap = decodeSampledBitmap(imageUri, sample);

		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Opens the stream once to read just the dimensions, with no pixel memory allocated.
	 */
	private BitmapFactory.Options readBounds(Uri imageUri)
			throws FileNotFoundException, IOException {

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		InputStream stream = getContentResolver().openInputStream(imageUri);
		BitmapFactory.decodeStream(stream, null, op);
		stream.close();

		return op;
	}

	/**
	 * Uses the smaller rounded ratio so the result stays at least the requested size: 3000 by 4000
	 * against 1080 by 1920 gives width 2.78 to 3 and height 2.08 to 2, so 2. Images no larger than
	 * the target keep 1.
	 */
	private int calculateSampleSize(android.content.Context context, int width,
			int height, int reqWidth, int reqHeight) {

		int sample = 1;

		if (height > reqHeight || width > reqWidth) {

			int halfHeight = Math.round((float) height / (float) reqHeight);
			int halfWidth = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as the sample size.
			sample = halfHeight < halfWidth ? halfHeight : halfWidth;
		}

		return sample;
	}

	/**
	 * Reopens the URI because the bounds pass already consumed and closed its stream.
	 */
	private Bitmap decodeSampledBitmap(Uri imageUri, int sample)
			throws FileNotFoundException, IOException {

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = false;
		op.inSampleSize = sample;

		InputStream stream = getContentResolver().openInputStream(imageUri);
		Bitmap bitmap = BitmapFactory.decodeStream(stream, null, op);
		stream.close();

		return bitmap;
	}

	// ==============================
	// Passcode methods
	// ==============================

	// Check the entered code against the saved password
	public void verifyPassword() {
		// Runs after every key press, so partial entries that do not match simply fall through
		// with no effect.
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		settingsPrefs = getSharedPreferences(prefsName, privateMode);
		String password = settingsPrefs.getString("password", "");
		// Compares the whole entry as a string, so only an exact match, in length and digits,
		// unlocks.
		if (enteredCode.toString().equals(password)) {
			// Password correct
			// Unlock

			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR);
			int minute = c.get(Calendar.MINUTE);
			int second = c.get(Calendar.SECOND);
			int time_now = 3600 * hour + 60 * minute + second;

			hpvPrefs = getSharedPreferences("hpv.main.preferences", privateMode);
			SharedPreferences.Editor edit = hpvPrefs.edit();
			edit.putInt("recent_unlock", time_now);
			edit.putString("current_state", "unlock");
			// The counter stops growing once past the limit: 500 is written as 501, and at 501 no
			// more writes happen.
			if (unlockCount <= maxUnlockCount) {
				edit.putInt("count_unlock", unlockCount + 1);
			}

			edit.commit();
			// Restore the original screen timeout
			int originalScreenOffTimeout = settingsPrefs.getInt(
					"current_setting_screen_off", screenOffTimeout);
			// Writes the saved timeout back only when it differs from the 15000 ms set in
			// onCreate.
			if (originalScreenOffTimeout != screenOffTimeout) {
				try {
					Settings.System.putInt(this.getContentResolver(),
							Settings.System.SCREEN_OFF_TIMEOUT,
							originalScreenOffTimeout);
				} catch (Exception e) {
				}

			}
			// After the local restore, UnlockPreferences also gets this context to restore the
			// timeout and record the unlocked state before the activity ends.
			UnlockPreferences.restoreScreenTimeout(this);
			UnlockPreferences.saveLockedState(this, false);
			finish();
			onDestroy();

		} else {
			// Password incorrect
			if (enteredCode.length() == pinLength) {
				// A wrong full-length code vibrates for 200 ms and shakes the dot row.
				vibrator.vibrate(200);
				Handler clearDelay = new Handler();
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				rootView.findViewById(R.id.lout_dot).startAnimation(shake);
				// The 220 ms delay lets the shake play before the dots are emptied.
				clearDelay.postDelayed(clearInputTask, 220);
			}
		}
	}

	// Runs the password check
	private Runnable verifyTask = new Runnable() {
		@Override
		public void run() {
			verifyPassword();
		}
	};

	// Clear input task
	private Runnable clearInputTask = new Runnable() {
		@Override
		public void run() {
			// Clear entry string builder
			enteredCode.setLength(0);
			// Zero falls into the all-empty branch of updateDots, which also hides the status
			// text.
			updateDots(0);
			wrongAttempts = 0;
		}
	};

	// Update the lock dot displays
	public void updateDots(Integer currentSize) {
		// Sizes 1 to 4 fill that many dots left to right and show the status text; any other size,
		// including 0, empties all four and hides it.
		if (currentSize == 1) {
			dotOne.setImageResource(R.drawable.feelpass);
			dotTwo.setImageResource(R.drawable.openpass);
			dotThree.setImageResource(R.drawable.openpass);
			dotFour.setImageResource(R.drawable.openpass);
			statusText.setVisibility(View.VISIBLE);
		} else if (currentSize == 2) {
			dotOne.setImageResource(R.drawable.feelpass);
			dotTwo.setImageResource(R.drawable.feelpass);
			dotThree.setImageResource(R.drawable.openpass);
			dotFour.setImageResource(R.drawable.openpass);
			statusText.setVisibility(View.VISIBLE);
		} else if (currentSize == 3) {
			dotOne.setImageResource(R.drawable.feelpass);
			dotTwo.setImageResource(R.drawable.feelpass);
			dotThree.setImageResource(R.drawable.feelpass);
			dotFour.setImageResource(R.drawable.openpass);
			statusText.setVisibility(View.VISIBLE);
		} else if (currentSize == 4) {
			dotOne.setImageResource(R.drawable.feelpass);
			dotTwo.setImageResource(R.drawable.feelpass);
			dotThree.setImageResource(R.drawable.feelpass);
			dotFour.setImageResource(R.drawable.feelpass);
			statusText.setVisibility(View.VISIBLE);
		} else {
			dotOne.setImageResource(R.drawable.openpass);
			dotTwo.setImageResource(R.drawable.openpass);
			dotThree.setImageResource(R.drawable.openpass);
			dotFour.setImageResource(R.drawable.openpass);
			statusText.setVisibility(View.GONE);
		}
	}

	/**
	 * Back closes the lock screen through finish, which ends this activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume registers a new listener each time, so this one stops here.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Stops the listener created in the matching onResume so updates stop while paused.
		tm.listen(signalListener, SignalStrengthListener.LISTEN_NONE);
	}

	@Override
	public void onDestroy() {
		// Each unregister is wrapped separately because unregistering a receiver that is not
		// registered throws, and batteryReceiver often has already removed itself.
		try {
			unregisterReceiver(batteryReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(powerConnectedReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(powerDisconnectedReceiver);
		} catch (Exception e) {
		}
		try {
			// Removes the overlay added in onCreate; otherwise the lock view would stay on screen
			// after the activity ends.
			if (rootView != null && windowManager != null) {
				windowManager.removeView(rootView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (rootView != null) {
				rootView.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("onResume", "onResume mss");
		// Registers for one immediate battery reading each time the screen comes back.
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		// A new listener is made on every resume, replacing the one stopped in onPause.
		signalListener = new SignalStrengthListener(this);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(signalListener, SignalStrengthListener.LISTEN_SIGNAL_STRENGTHS);
			hpvPrefs = getSharedPreferences("hpv.main.preferences", privateMode);
			SharedPreferences.Editor editor = hpvPrefs.edit();
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR);
			int minute = c.get(Calendar.MINUTE);
			int second = c.get(Calendar.SECOND);
			// Same seconds-of-half-day value as in onCreate, stored as recent_resume.
			int time_now = 3600 * hour + 60 * minute + second; // tinh thoi
																// gian hien
																// tai san tu
																// luc 0 gio
			editor.putInt("recent_resume", time_now);
			editor.commit();

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("hanv9488", "focus");
		// When focus is lost, for example to a pulled-down status bar, the bar is collapsed
		// through the hidden StatusBarManager collapse method found by reflection; any failure is
		// ignored.
		if (!hasFocus) {

			// Collapse the status bar
			try {
				Object service = getSystemService("statusbar");
				Class<?> statusbarManager = Class
						.forName("android.app.StatusBarManager");
				Method collapse = statusbarManager.getMethod("collapse");
				collapse.setAccessible(true);
				collapse.invoke(service);
			} catch (Exception e) {
			}

		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Flags for the overlay window; API 14 and later get hardware acceleration plus fullscreen or
	 * forced non-fullscreen, older versions only forced non-fullscreen.
	 */
	public static int getWindowFlags(Context context, boolean fullScreen) {
		// The legacy SDK string is parsed to an integer for the version comparison.
		int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);

		if (sdkVersion >= 14) {
			int flags;
			if (fullScreen) {
				flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			} else {
				flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
						| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
			}
			return flags;
		} else {
			return WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
		}
	}

}
