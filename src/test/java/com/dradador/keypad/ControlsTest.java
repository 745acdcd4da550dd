/*
 * Robolectric checks of two custom views. CircularButton must paint the colours given in its XML
 * attributes, and EditTextNoKeyBoard must not report itself as a text editor.
 */
package com.dradador.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.dradador.lockscreen.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void circularButtonPaintsItsCircleInTheButtonColourFromXml() {
		// The attribute set is built in code, as inflation would supply it, so both colours reach
		// the view through cb_color and cb_shadow_color.
		CircularButton button = new CircularButton(context, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.cb_color, "#FF0000").addAttribute(R.attr.cb_shadow_color, "#00FF00").build());
		// Gives the view a 100x100 size before drawing, so the draw has bounds to paint into.
		button.layout(0, 0, 100, 100);
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		button.draw(new Canvas(bitmap));

		// The centre pixel is the red fill, while the corner pixel (1,1) falls outside the circle
		// and stays fully transparent.
		assertEquals(Color.RED, bitmap.getPixel(50, 50));
		assertEquals(Color.GREEN, button.getShadowColor());
		assertEquals(0, Color.alpha(bitmap.getPixel(1, 1)));
	}

	@Test
	public void editTextNoKeyBoardIsNoTextEditor() {
		assertFalse(new EditTextNoKeyBoard(context, null).onCheckIsTextEditor());
	}
}
