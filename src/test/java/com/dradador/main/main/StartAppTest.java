/*
 * Resolves the launcher activity through the package manager, draws its window to a PNG and prints
 * its texts. It then checks that each home button starts its screen and that each screen builds.
 */
package com.dradador.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.keypad.ActivityChangeKeypad;
import com.dradador.keypad.ActivityCreateKeypad;
import com.dradador.keypad.ActivityCreateKeypad2;
import com.dradador.keypad.ActivityOldKeypad;
import com.dradador.lockscreen.photo.R;
import com.dradador.pattern.ChangeButtonImageActivity;
import com.dradador.pattern.LockOldPasswordActivity;
import com.dradador.pattern.LockScreenEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: what the launcher opens. Also the README's start command, which writes
 * target/home.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void launcherOpensHomeScreenWithItsButtons() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The same intent a launcher sends; setPackage limits resolution to this app.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
		// The class comes from the resolved manifest entry, so the test checks the manifest's
		// launcher declaration.
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// visible() attaches the window so the decor view has a real size; a zero width or height
		// would make createBitmap throw.
		Activity home = Robolectric.buildActivity(launcher, launch).setup().visible().get();

		View window = home.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// The relative path resolves against the working directory, and FileOutputStream throws if
		// target/ does not exist.
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = new ArrayList<>();
		collectTexts(window, texts);
		System.out.println("Started " + launcher.getName() + "; window saved to " + png.getAbsolutePath());
		for (String text : texts) {
			System.out.println("  " + text);
		}

		// The asserts come after the PNG and printout, so both are produced even when a check
		// fails.
		assertEquals(MainActivity.class, launcher);
		assertTrue(texts.contains(home.getString(R.string.app_name)));
		assertTrue(texts.contains(home.getString(R.string.set_pin_keypad)));
		assertTrue(texts.contains(home.getString(R.string.wallpaper)));
	}

	@Test
	public void eachHomeButtonOpensItsScreen() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// These arrays mirror MainActivity's button-to-screen order index by index.
		int[] buttons = { R.id.set_pin_btn, R.id.change_pin_btn, R.id.set_pin_keypad_btn,
				R.id.change_pin_keypad_btn, R.id.set_pattern_btn, R.id.change_pattern_btn,
				R.id.style_btn, R.id.wallpaper_btn };
		Class<?>[] screens = { ActivityCreateKeypad.class, ActivityChangeKeypad.class,
				ActivityCreateKeypad2.class, ActivityOldKeypad.class, LockScreenEditActivity.class,
				LockOldPasswordActivity.class, ChangeButtonImageActivity.class,
				com.dradador.wallpaper.MainActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Builds each started screen from its intent, so a crash in its creation fails the
			// test.
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
		}
	}

	private static void collectTexts(View view, List<String> texts) {
		// Stops at a view that is not VISIBLE, so nothing inside a hidden group is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are left out of the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
