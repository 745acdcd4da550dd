package com.dradador.keypad;

import android.view.View;
import android.widget.TextView;

import com.dradador.lockscreen.photo.R;

/**
 * The digit keys of the keypad layout, shared by the PIN screens and the lock screen.
 */
final class Keypad {
	/**
	 * Index n holds the id of the key for digit n.
	 */
	private static final int[] DIGIT_KEYS = { R.id.key0, R.id.key1, R.id.key2, R.id.key3,
			R.id.key4, R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9 };

	/**
	 * Makes each digit key under root append its digit to buffer and then run onDigit.
	 */
	static void listen(View root, final StringBuilder buffer, final Runnable onDigit) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed digit is the key's own label text, so the layout's label decides what
				// is appended, not the id.
				buffer.append(((TextView) v).getText());
				onDigit.run();
			}
		};
		for (int key : DIGIT_KEYS) {
			root.findViewById(key).setOnClickListener(listener);
		}
	}
}
