/*
 * Lets the user replace the saved password through three text fields: the current password, a new
 * one and a confirmation. Pressing OK reads the stored value from MY_PREFS and compares it with
 * the old field before anything is written. The new value is saved only when it is non-empty and
 * both new fields agree, and then the screen closes.
 */
package com.dradador.keypad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dradador.lockscreen.photo.R;

public class ActivityChangeKeypad extends Activity {
	
	EditText oldPasswordField;
	EditText newPasswordField;
	EditText confirmPasswordField;
	Button okButton;
	
	// Preferences
	public static String prefsName = "MY_PREFS";
	private SharedPreferences prefs;
	int prefsMode = Context.MODE_PRIVATE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);

		oldPasswordField = (EditText) findViewById(R.id.passwordold);
		newPasswordField = (EditText) findViewById(R.id.passwordnew);
		confirmPasswordField = (EditText) findViewById(R.id.passwordnewconfirm);
		okButton = (Button) findViewById(R.id.ok);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// get shared preferences
				prefs = getSharedPreferences(prefsName, prefsMode);
				// If no password has been saved yet, this reads as empty, so the old field must
				// also be left empty to pass the check below.
				String p = prefs.getString("password", "");

				String passwOld = oldPasswordField.getText().toString();
				String passwConf = confirmPasswordField.getText().toString();
				String passw = newPasswordField.getText().toString();

				// A wrong old password only shows a toast, and the fields keep their text; the
				// later failure branch clears all three.
				if (!p.equals(passwOld)) {
					Toast toast = Toast
							.makeText(
									ActivityChangeKeypad.this,
									getString(R.string.password_try_again),
									Toast.LENGTH_SHORT);
					toast.show();
				} else {
					if (passw.equals(passwConf) && p.equals(passwOld)
							&& !passw.matches("")) {

						// save password
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("password", passw);
						// commit writes synchronously, so the new value is stored before finish
						// closes the screen.
						editor.commit();
						finish();
					} else {
						Toast toast = Toast
								.makeText(
										ActivityChangeKeypad.this,
										getString(R.string.password_try_again),
										Toast.LENGTH_SHORT);
						toast.show();
						oldPasswordField.setText("");
						newPasswordField.setText("");
						confirmPasswordField.setText("");
					}
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

}
