/*
 * Second step of setting a keypad PIN: the PIN typed earlier arrives as the new_password intent
 * extra and must be typed again. Each time the Keypad.listen callback fires, the dots are redrawn
 * from the shared input buffer and a check is posted to the main-thread handler. A match saves the
 * PIN under password in MY_PREFS, restarts MainService, marks it enabled and returns to
 * MainActivity. A full-length mismatch shakes the dots and clears the buffer shortly afterwards.
 */
package com.dradador.keypad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.lockscreen.photo.R;
import com.dradador.main.main.MainActivity;
import com.dradador.main.main.MainService;

public class ActivityConfirmKeypad extends Activity {

	public static String prefsName = "MY_PREFS";
	public static String servicePrefsName = "hpv.main.preferences";

	private SharedPreferences prefs;

	/**
	 * Length at which an entry that does not match counts as a failed attempt; it equals the
	 * number of dot views.
	 */
	private int pinLength = 4;
	
	int prefsMode = Context.MODE_PRIVATE;
	String password;
	boolean pendingReset = false;
	private int dotSize = 60;
	private int dotSpacing = 30;
	private int dotColors[] = { Color.BLUE, Color.RED, Color.GREEN,
			Color.CYAN, };
	public boolean vibrateEnabled = true;
	private int dotCount;
	private StringBuilder inputBuffer;
	ImageView dot1;
	ImageView dot2;
	ImageView dot3;
	ImageView dot4;
	String spareText1 = "None";
	String spareText2 = "None";
	String spareText3 = "None";
	String spareText4 = "None";
	String spareText5 = "None";
	String spareText6 = "None";
	String spareText7 = "None";
	String spareText8 = "None";
	String spareText9 = "None";
	String spareText10 = "None";
	String spareText11 = "None";
	String spareText12 = "None";
	String spareText13 = "None";
	String spareText14 = "None";
	String spareText15 = "None";
	String spareText16 = "None";
	String spareText17 = "None";
	String spareText18 = "None";
	String spareText19 = "None";
	String spareText20 = "None";

	TextView hintText;

	private TextView emptyText;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keypad);
		dot1 = (ImageView) findViewById(R.id.dot1);
		dot2 = (ImageView) findViewById(R.id.dot2);
		dot3 = (ImageView) findViewById(R.id.dot3);
		dot4 = (ImageView) findViewById(R.id.dot4);
		hintText = (TextView) findViewById(R.id.hint_text);
		emptyText = (TextView) findViewById(R.id.empty_text);
		// Null when the extra is absent, in which case no entry can match and every four-character
		// entry fails.
		password = getIntent().getStringExtra("new_password");
		inputBuffer = new StringBuilder();
		// The buffer is handed to Keypad.listen and only read or cleared here; the callback takes
		// its length to decide how many dots to fill.
		Keypad.listen(findViewById(android.R.id.content), inputBuffer, new Runnable() {
			@Override
			public void run() {
				dotCount = inputBuffer.length();
				updateDots(dotCount);
				// Posting defers the check until this callback has returned, so the dots already
				// reflect the buffer when the success or failure branch runs.
				new Handler().post(verifyRunnable);
			}
		});
	}
	

	/**
	 * Returning false here and in onCreateOptionsMenu keeps the options menu from being shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{	
		return false;
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{	
		return false;
	}

	/**
	 * Clears the typed entry, zeroes dotCount and returns every dot to the empty image; it is
	 * posted 220 ms after a failed attempt.
	 */
	private Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			inputBuffer.setLength(0);
			updateDots(0);
			dotCount = 0;
		}
	};

	private Runnable verifyRunnable = new Runnable() {
		@Override
		public void run() {
			verifyPassword();
		}
	};

	public void verifyPassword() {

		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		// Equality is tested before length, so a match ends the flow at whatever length it occurs.
		// Example: with new_password 1234, typing 1235 skips this branch and fails below once the
		// fourth character arrives.
		if (inputBuffer.toString().equals(password)) {

			// Save password
			prefs = getSharedPreferences(prefsName, prefsMode);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("password", password);
			editor.commit();

			enableService();

			Toast toast = Toast.makeText(ActivityConfirmKeypad.this,
					"Password: " + password, Toast.LENGTH_SHORT);

			toast.show();

			Intent i;

			i = new Intent(this, MainActivity.class);
			// CLEAR_TOP removes any activities above an existing MainActivity in the task instead
			// of stacking another copy on top.
			i.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();

		} else if (inputBuffer.length() == pinLength) {
			// Shorter entries that do not match reach neither branch, so typing simply continues.
			v.vibrate(200);
			Handler handler = new Handler();
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			findViewById(R.id.lout_dot).startAnimation(shake);

			handler.postDelayed(resetRunnable, 220);

			Toast toast = Toast.makeText(ActivityConfirmKeypad.this,
					getString(R.string.error_password), Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Stops and then starts MainService so it restarts even if it is already running, then records
	 * service_enabled in the separate hpv.main.preferences file.
	 */
	private void enableService() {
		stopService(new Intent(this, MainService.class));
		startService(new Intent(this, MainService.class));

		prefs = getSharedPreferences(servicePrefsName, prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("service_enabled", true);
		editor.commit();
	}

	/**
	 * Fills the first count dots, empties the rest and shows the hint whenever at least one dot is
	 * filled. Any other count, such as 0 or more than 4, empties all four and shows the
	 * empty-state text instead. Example: count 3 fills dots 1 to 3 and leaves dot 4 open.
	 */
	public void updateDots(Integer count) {

		if (count == 1) {

			dot1.setImageResource(R.drawable.feelpass);
			dot2.setImageResource(R.drawable.openpass);
			dot3.setImageResource(R.drawable.openpass);
			dot4.setImageResource(R.drawable.openpass);

			hintText.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);

		} else if (count == 2) {
			dot1.setImageResource(R.drawable.feelpass);
			dot2.setImageResource(R.drawable.feelpass);
			dot3.setImageResource(R.drawable.openpass);
			dot4.setImageResource(R.drawable.openpass);

			hintText.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);

		} else if (count == 3) {
			dot1.setImageResource(R.drawable.feelpass);
			dot2.setImageResource(R.drawable.feelpass);
			dot3.setImageResource(R.drawable.feelpass);
			dot4.setImageResource(R.drawable.openpass);

			hintText.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);

		} else if (count == 4) {
			dot1.setImageResource(R.drawable.feelpass);
			dot2.setImageResource(R.drawable.feelpass);
			dot3.setImageResource(R.drawable.feelpass);
			dot4.setImageResource(R.drawable.feelpass);

			hintText.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);

		} else {
			dot1.setImageResource(R.drawable.openpass);
			dot2.setImageResource(R.drawable.openpass);
			dot3.setImageResource(R.drawable.openpass);
			dot4.setImageResource(R.drawable.openpass);

			hintText.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * These lifecycle overrides only delegate to Activity and add no behavior.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

}
