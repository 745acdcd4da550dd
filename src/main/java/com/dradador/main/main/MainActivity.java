/*
 * Builds the home screen and wires each of its buttons to open one screen. BUTTONS and SCREENS are
 * parallel arrays: the button at index i starts the activity class at the same index, so both must
 * stay the same length and in the same order.
 */
package com.dradador.main.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradador.keypad.ActivityChangeKeypad;
import com.dradador.keypad.ActivityCreateKeypad;
import com.dradador.keypad.ActivityCreateKeypad2;
import com.dradador.keypad.ActivityOldKeypad;
import com.dradador.lockscreen.photo.R;
import com.dradador.pattern.ChangeButtonImageActivity;
import com.dradador.pattern.LockOldPasswordActivity;
import com.dradador.pattern.LockScreenEditActivity;

/**
 * Home screen: one button for each screen the user opens by hand.
 */
public class MainActivity extends Activity {
	/** Locked state, saved screen timeout and pattern display flags. */
	public static final String PREFS_FILE_NAME = "lockscreen.state";
	/** PIN, wallpaper, button images and text styles; the same file as the screens' "MY_PREFS". */
	public static final String prefsName = "MY_PREFS";
	/**
	 * Context.MODE_PRIVATE, so preference files opened with it can be read only by this app.
	 */
	public static final int modePrivate = Context.MODE_PRIVATE;

	/**
	 * Keep this order matched to SCREENS entry by entry. A button inserted here without its screen
	 * at the same index makes every later button open the wrong screen.
	 */
	private static final int[] BUTTONS = { R.id.set_pin_btn, R.id.change_pin_btn,
			R.id.set_pin_keypad_btn, R.id.change_pin_keypad_btn, R.id.set_pattern_btn,
			R.id.change_pattern_btn, R.id.style_btn, R.id.wallpaper_btn };
	private static final Class<?>[] SCREENS = { ActivityCreateKeypad.class,
			ActivityChangeKeypad.class, ActivityCreateKeypad2.class, ActivityOldKeypad.class,
			LockScreenEditActivity.class, LockOldPasswordActivity.class,
			ChangeButtonImageActivity.class, com.dradador.wallpaper.MainActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The loop bound is BUTTONS.length, so if SCREENS were shorter, onCreate would throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < BUTTONS.length; i++) {
			// Copied into a final local so that each anonymous listener captures the class for its
			// own iteration.
			final Class<?> screen = SCREENS[i];
			findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MainActivity.this, screen));
				}
			});
		}
	}
}
