/*
 * Handles clicks from a custom-text styling dialog: each click is routed by view id to a handler
 * that restyles the preview EditText and commits the chosen visibility, colour or size to
 * SharedPreferences straight away. The done button dismisses the dialog, stores the typed text,
 * then reads the stored visibility, colour and size back to style the on-screen TextView. The
 * preferences are therefore the shared state between the editing clicks and the final apply. Reads
 * go through prefs and writes through prefsEditor, so both must refer to the same preferences file
 * for the read-backs to see the writes.
 */
package com.dradador.pattern;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradador.lockscreen.photo.R;

public class CustomTextListener extends StyleClickListener {
	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences prefs;
	private EditText editText;
	private TextView customText;
	private Dialog dialog;
	
	public CustomTextListener(TextView customText, EditText editText, Dialog dialog, SharedPreferences prefs, SharedPreferences.Editor prefsEditor){
		this.customText = customText;
		this.dialog = dialog;
		this.editText = editText;
		this.prefs = prefs;
		this.prefsEditor = prefsEditor;
	}
	
	@Override
	public void onClick(View v) {
		// Each id group has its own if rather than else-if; since resource ids are distinct, at
		// most one handler runs per click.
		if(R.id.visible_cb == v.getId())
			toggleTextVisible();
		
		if(R.id.date_format1_btn == v.getId() ||
				R.id.date_format2_btn == v.getId() ||
				R.id.date_format3_btn == v.getId() ||
				R.id.date_format4_btn == v.getId())
			selectDateFormat(v.getId());
		
		if(R.id.black_btn == v.getId() ||
				R.id.gray_btn == v.getId() ||
				R.id.white_btn == v.getId() ||
				R.id.yellow_btn == v.getId() ||
				R.id.fuchsia_btn == v.getId() ||
				R.id.purple_btn == v.getId() ||
				R.id.blue_btn == v.getId() ||
				R.id.green_btn == v.getId() ||
				R.id.orange_btn == v.getId() ||
				R.id.red_btn == v.getId() )
			applyTextColor(v.getId());
		
		if(R.id.smaller_btn == v.getId() ||
				R.id.default_btn == v.getId() ||
				R.id.larger_btn == v.getId())
			applyTextSize(v.getId());
		
		if(R.id.done_btn == v.getId())
			onDone();
	}
	
	private void toggleTextVisible() {
		// Visibility defaults to true when never stored, so the first toggle writes false and
		// hides the text on the next onDone.
		boolean isVisible = prefs.getBoolean("KEY_CUSTOM_TEXT_VISIBLE", true);
		prefsEditor.putBoolean("KEY_CUSTOM_TEXT_VISIBLE", !isVisible);
		prefsEditor.commit();		
	}

	private void selectDateFormat(int id) {
	}

	private void applyTextColor(int key) {
		// Any id not matched below, white_btn included, keeps this default of Color.WHITE; the
		// colour reaches only the preview here and is applied to customText when onDone reads it
		// back.
		int color = Color.WHITE;
		switch (key) {
            case R.id.black_btn:
            	color = Color.BLACK;
            	break;
            case R.id.gray_btn:
            	color = Color.GRAY;
            	break;
            case R.id.yellow_btn:
            	color = Color.YELLOW;
            	break;
            case R.id.fuchsia_btn:
            	color = Color.MAGENTA;
            	break;
            case R.id.purple_btn:
            	color = Color.parseColor("#800080");
            	break;
            case R.id.blue_btn:
            	color = Color.BLUE;
            	break;
            case R.id.green_btn:
            	color = Color.GREEN;
            	break;
            case R.id.orange_btn:
            	color = 0xFFFAB359;
            	break;
            case R.id.red_btn:
            	color = Color.RED;
            	break;
		}
		editText.setTextColor(color);
		prefsEditor.putInt("KEY_CUSTOM_TEXT_COLOR", color);
		prefsEditor.commit();
	}

	private void applyTextSize(int key) {
		// Smaller and larger step the stored size by one and stop at 15 and 35: stored 25 gives 24
		// on smaller, while stored 15 stays 15. Any other id, that is default_btn, resets to 25
		// without reading the stored value.
		int textSize = 25;
		switch (key) {
            case R.id.smaller_btn:
            	textSize = prefs.getInt("KEY_CUSTOM_TEXT_SIZE", 25);
            	if(textSize > 15)
            		textSize -- ;
            	break;
            case R.id.larger_btn:
            	textSize = prefs.getInt("KEY_CUSTOM_TEXT_SIZE", 25);
            	if(textSize < 35)
            		textSize ++ ;
            	break;
		}
		editText.setTextSize(textSize);
		prefsEditor.putInt("KEY_CUSTOM_TEXT_SIZE", textSize);
		prefsEditor.commit();
	}

	@Override
	public void onDone() {
		dialog.dismiss();
		// The text is saved and shown exactly as typed, so an empty field stores and displays an
		// empty string.
		String text = editText.getText().toString();
		prefsEditor.putString("KEY_CUSTOM_TEXT_CONTENT", text);
		prefsEditor.commit();		
		customText.setText(text);
		
		// GONE rather than INVISIBLE, so hidden text takes no layout space.
		if(prefs.getBoolean("KEY_CUSTOM_TEXT_VISIBLE", true))
			customText.setVisibility(View.VISIBLE);
		else 
			customText.setVisibility(View.GONE);
		
		customText.setTextColor(prefs.getInt("KEY_CUSTOM_TEXT_COLOR", Color.WHITE));
		// The default of 25 matches the reset value used by applyTextSize, so an unset size and
		// the default button give the same result.
		customText.setTextSize(prefs.getInt("KEY_CUSTOM_TEXT_SIZE", 25));
	}
}
