/*
 * Creates the password from two text fields instead of the keypad. When both fields agree and are
 * non-empty, the value is saved under password in MY_PREFS, MainService is restarted and marked
 * enabled, and MainActivity is opened with a created_pwd extra. Otherwise a toast asks the user to
 * retry, and the fields keep their text.
 */
package com.dradador.keypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dradador.lockscreen.photo.R;
import com.dradador.main.main.MainActivity;
import com.dradador.main.main.MainService;

public class ActivityCreateKeypad extends Activity {

	public static String prefsName = "MY_PREFS";
	public static String servicePrefsName = "hpv.main.preferences";
	EditText passwordField;
	EditText confirmField;
	Button okButton;
	private SharedPreferences prefs;
	int prefsMode = Context.MODE_PRIVATE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_pass);

		passwordField = (EditText) findViewById(R.id.password);
		confirmField = (EditText) findViewById(R.id.passwordconfirm);
		okButton = (Button) findViewById(R.id.ok);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				prefs = getSharedPreferences(prefsName, prefsMode);
				// The editor is taken before validation, but nothing is written unless the check
				// below passes.
				SharedPreferences.Editor editor = prefs.edit();

				String passw = passwordField.getText().toString();
				String passwConf = confirmField.getText().toString();

				if (passw.equals(passwConf) && !passw.matches("")) {
					editor.putString("password", passw);
					editor.commit();

					enableService();

					Intent i = new Intent(ActivityCreateKeypad.this,
							MainActivity.class);
					i.putExtra("created_pwd", "created_pwd");
					startActivity(i);
					finish();
				} else {

					Toast toast = Toast.makeText(ActivityCreateKeypad.this,
							getString(R.string.password_try_again),
							Toast.LENGTH_SHORT);
					toast.show();

				}
			}
		});

	}

	/**
	 * Back does not call super; it closes this screen and opens MainActivity explicitly.
	 */
	@Override
	public void onBackPressed() {
		finish();
		Intent i = new Intent(ActivityCreateKeypad.this, MainActivity.class);
		startActivity(i);
	}

	/**
	 * Sets service_enabled both in hpv.main.preferences and in the app's default shared
	 * preferences, so code reading either file sees the service as on.
	 */
	private void enableService() {
		stopService(new Intent(this, MainService.class));
		startService(new Intent(this, MainService.class));

		prefs = getSharedPreferences(servicePrefsName, prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("service_enabled", true);
		editor.commit();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();
		editor.putBoolean("service_enabled", true);
		editor.commit();
	}

}
