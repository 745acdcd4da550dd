package com.dradador.keypad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit text that does not bring up the soft keyboard.
 * 
 */
public class EditTextNoKeyBoard extends EditText {

	public EditTextNoKeyBoard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditTextNoKeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returning false tells the input method framework that this view is not a text editor, so no
	 * soft keyboard is shown for it.
	 */
	@Override
	public boolean onCheckIsTextEditor() {
		return false;

	}

}
