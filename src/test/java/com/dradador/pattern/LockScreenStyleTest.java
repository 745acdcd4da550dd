/*
 * Tests ChangeButtonImageActivity, the lock screen style editor, with Robolectric. Style dialogs
 * for the date, clock and custom text apply colour, size and format only on Done, and store them
 * in MY_PREFS. Size buttons stop at bounds, make-default resets everything only after a confirm,
 * and shape buttons store a code. A digit photo goes through the chooser and UCrop into the stored
 * image list, and from there into the pattern view.
 */
package com.dradador.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.lockscreen.photo.R;
import com.dradador.widget.LockPatternView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LockScreenStyleTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS", 0);
	}

	private static ChangeButtonImageActivity screen() {
		return Robolectric.buildActivity(ChangeButtonImageActivity.class).setup().get();
	}

	/**
	 * Clicking the view opens its dialog, which the shadow returns as the latest dialog.
	 */
	private static Dialog open(Activity a, int id) {
		a.findViewById(id).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog d, int... ids) {
		for (int id : ids) {
			d.findViewById(id).performClick();
		}
	}

	/**
	 * getTextSize reports pixels, so stored sp sizes are converted through the display metrics
	 * before comparing.
	 */
	private static float sp(Activity a, int size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, a.getResources().getDisplayMetrics());
	}

	/**
	 * UCrop loads and crops off the main thread, so this sleeps and pumps the main looper until
	 * the condition holds. After 10 s of real time it gives up silently, and the following assert
	 * reports the failure.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * A loose threshold rather than exact red, as decoding and scaling can shift colour values
	 * slightly.
	 */
	private static boolean isRed(int pixel) {
		return Color.red(pixel) > 200 && Color.green(pixel) < 40 && Color.blue(pixel) < 40;
	}

	@Test
	public void dialogsApplyAndStoreStylesOnDoneAndShapeButtonsStoreTheirCode() {
		ChangeButtonImageActivity a = screen();
		TextView date = a.findViewById(R.id.datetime);
		Dialog d = open(a, R.id.datetime);
		// Choices in the dialog are held until Done: the date stays white until then.
		click(d, R.id.red_btn, R.id.larger_btn, R.id.date_format3_btn);
		assertEquals(Color.WHITE, date.getCurrentTextColor());
		click(d, R.id.done_btn);
		assertFalse(d.isShowing());
		assertEquals(Color.RED, date.getCurrentTextColor());
		// Date size moves from the default 20 up to 21 sp, and format 3 is "EEE, dd MMM yyyy".
		assertEquals(sp(a, 21), date.getTextSize(), 0.01f);
		assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy").format(new Date()), date.getText().toString());

		TextView clock = a.findViewById(R.id.digitalClock);
		click(open(a, R.id.digitalClock), R.id.blue_btn, R.id.larger_btn, R.id.done_btn);
		assertEquals(Color.BLUE, clock.getCurrentTextColor());
		// Clock size moves from 35 up to 36 sp.
		assertEquals(sp(a, 36), clock.getTextSize(), 0.01f);

		TextView text = a.findViewById(R.id.custom_text);
		d = open(a, R.id.custom_text);
		((EditText) d.findViewById(R.id.customText)).setText("Hello");
		// The visible_cb click turns visibility off, but the text stays visible until Done.
		click(d, R.id.green_btn, R.id.smaller_btn, R.id.visible_cb);
		assertEquals(View.VISIBLE, text.getVisibility());
		click(d, R.id.done_btn);
		assertEquals("Hello", text.getText().toString());
		assertEquals(View.GONE, text.getVisibility());
		assertEquals(Color.GREEN, text.getCurrentTextColor());
		// Custom text size moves from 25 down to 24 sp.
		assertEquals(sp(a, 24), text.getTextSize(), 0.01f);

		SharedPreferences p = prefs();
		assertEquals(Color.RED, p.getInt("KEY_DATE_TEXT_COLOR", 0));
		assertEquals(21, p.getInt("KEY_DATE_TEXT_SIZE", 0));
		assertEquals("EEE, dd MMM yyyy", p.getString("KEY_DATE_FORMAT_TEXT", null));
		assertEquals(Color.BLUE, p.getInt("KEY_CLOCK_TEXT_COLOR", 0));
		assertEquals(36, p.getInt("KEY_CLOCK_TEXT_SIZE", 0));
		assertEquals("Hello", p.getString("KEY_CUSTOM_TEXT_CONTENT", null));
		assertFalse(p.getBoolean("KEY_CUSTOM_TEXT_VISIBLE", true));
		assertEquals(Color.GREEN, p.getInt("KEY_CUSTOM_TEXT_COLOR", 0));
		assertEquals(24, p.getInt("KEY_CUSTOM_TEXT_SIZE", 0));

		int[] shapes = { R.id.heart_btn, R.id.star_btn, R.id.hex_btn, R.id.round_btn };
		// Codes stored under KEY_SHAPE_TYPE: heart 3, star 4, hex 5, round 1.
		int[] codes = { 3, 4, 5, 1 };
		for (int i = 0; i < shapes.length; i++) {
			a.findViewById(shapes[i]).performClick();
			assertEquals(codes[i], p.getInt("KEY_SHAPE_TYPE", 0));
		}

		// A fresh screen reads the styles back from MY_PREFS.
		ChangeButtonImageActivity again = screen();
		assertEquals(Color.RED, ((TextView) again.findViewById(R.id.datetime)).getCurrentTextColor());
		assertEquals("Hello", ((TextView) again.findViewById(R.id.custom_text)).getText().toString());
		assertEquals(View.GONE, again.findViewById(R.id.custom_text).getVisibility());
	}

	@Test
	public void sizeButtonsStayWithinBoundsAndDefaultResets() {
		ChangeButtonImageActivity a = screen();
		// Each row holds view id, minimum, maximum and default; 25 clicks in one direction is more
		// than any range, so every size hits its bound.
		int[][] cases = { { R.id.datetime, 10, 30, 20 }, { R.id.digitalClock, 25, 45, 35 },
				{ R.id.custom_text, 15, 35, 25 } };
		String[] keys = { "KEY_DATE_TEXT_SIZE", "KEY_CLOCK_TEXT_SIZE", "KEY_CUSTOM_TEXT_SIZE" };
		for (int i = 0; i < cases.length; i++) {
			Dialog d = open(a, cases[i][0]);
			for (int k = 0; k < 25; k++) {
				click(d, R.id.larger_btn);
			}
			// Size clicks are stored at once, before Done.
			assertEquals(keys[i], cases[i][2], prefs().getInt(keys[i], 0));
			for (int k = 0; k < 25; k++) {
				click(d, R.id.smaller_btn);
			}
			assertEquals(keys[i], cases[i][1], prefs().getInt(keys[i], 0));
			click(d, R.id.default_btn, R.id.done_btn);
			assertEquals(keys[i], cases[i][3], prefs().getInt(keys[i], 0));
		}
	}

	@Test
	public void makeDefaultResetsStylesOnlyAfterConfirmAndRestartsScreen() {
		// list_image_btns holds ten colon-separated entries, which make-default must clear.
		prefs().edit().putString("list_image_btns", "a:b:c:d:e:f:g:h:i:j").putInt("KEY_DATE_TEXT_SIZE", 11)
				.putInt("KEY_CLOCK_TEXT_SIZE", 26).putInt("KEY_CUSTOM_TEXT_SIZE", 16)
				.putInt("KEY_DATE_TEXT_COLOR", Color.RED).putInt("KEY_CLOCK_TEXT_COLOR", Color.RED)
				.putInt("KEY_CUSTOM_TEXT_COLOR", Color.RED).putString("KEY_CUSTOM_TEXT_CONTENT", "x")
				.putBoolean("KEY_CUSTOM_TEXT_VISIBLE", false).commit();
		ChangeButtonImageActivity a = screen();
		a.findViewById(R.id.make_default).performClick();
		// The negative button cancels: the sizes stay as they were and no restart happens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11, prefs().getInt("KEY_DATE_TEXT_SIZE", 0));
		assertNull(shadowOf(a).getNextStartedActivity());

		a.findViewById(R.id.make_default).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences p = prefs();
		assertEquals("", p.getString("list_image_btns", null));
		assertEquals(20, p.getInt("KEY_DATE_TEXT_SIZE", 0));
		assertEquals(35, p.getInt("KEY_CLOCK_TEXT_SIZE", 0));
		assertEquals(25, p.getInt("KEY_CUSTOM_TEXT_SIZE", 0));
		assertEquals(Color.WHITE, p.getInt("KEY_DATE_TEXT_COLOR", 0));
		assertEquals(Color.WHITE, p.getInt("KEY_CLOCK_TEXT_COLOR", 0));
		assertEquals(Color.WHITE, p.getInt("KEY_CUSTOM_TEXT_COLOR", 0));
		assertEquals(a.getString(R.string.default_text), p.getString("KEY_CUSTOM_TEXT_CONTENT", null));
		assertTrue(p.getBoolean("KEY_CUSTOM_TEXT_VISIBLE", false));
		// Confirming restarts the screen by starting a new ChangeButtonImageActivity and finishing
		// this one.
		assertEquals(ChangeButtonImageActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void digitPhotoGoesThroughPickerAndCropToButtonAndPatternCell() throws Exception {
		ChangeButtonImageActivity a = screen();
		a.findViewById(R.id.three_btn).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
		// The three button uses request code 3, and its crop below uses 13.
		assertEquals(3, chooser.requestCode);
		// The chooser wraps a GET_CONTENT intent for images in EXTRA_INTENT.
		Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());

		Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		File picked = new File(a.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returns the picked file as the chooser result, and the screen then starts UCrop on that
		// same Uri.
		shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(13, crop.requestCode);
		assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
		UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
		ImageView cropped = (ImageView) cropper.findViewById(com.yalantis.ucrop.R.id.image_view_crop);
		// Waits until UCrop has shown the image before asking it to crop.
		await(() -> cropped.getDrawable() != null);
		// Selects the crop menu item as a tap would; the crop finishes on a background thread.
		cropper.onOptionsItemSelected(new RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));
		await(cropper::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		Intent result = shadowOf(cropper).getResultIntent();
		Uri output = UCrop.getOutput(result);
		// Feeds the crop result back, which stores the output path and shows the picture on the
		// button.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, result);
		// Ten slots: the third holds the cropped file's path, and unset slots read "None".
		String[] paths = prefs().getString("list_image_btns", "").split(":");
		assertEquals(10, paths.length);
		assertEquals(output.getPath(), paths[2]);
		assertEquals("None", paths[1]);
		Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.three_image)).getDrawable()).getBitmap();
		assertTrue(isRed(shown.getPixel(10, 10)));

		// A new LockPatternView reads the same image list. In a 300x300 grid, (250, 50) is the
		// top-right cell, which shows the red photo, while the top-middle cell at (150, 50) does
		// not.
		LockPatternView pattern = new LockPatternView(a, null);
		pattern.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		pattern.layout(0, 0, 300, 300);
		Bitmap drawn = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		pattern.draw(new Canvas(drawn));
		assertTrue(isRed(drawn.getPixel(250, 50)));
		assertFalse(isRed(drawn.getPixel(150, 50)));
	}
}
