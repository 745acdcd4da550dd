/*
 * Robolectric tests that drive the pattern-lock screens with synthetic touches and check what each
 * screen stores and what it starts next. A new pattern goes only to the confirm slot. It reaches
 * the main slot once the confirm screen sees the same cells. The old-password screen gates editing
 * against the main slot. Cells are flat (column, row) pairs: points() turns them into Points and
 * draw() turns them into touch centres. Both grid views are also tested on their own.
 */
package com.dradador.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradador.lockscreen.photo.R;
import com.dradador.main.main.MainActivity;
import com.dradador.main.main.MainService;
import com.dradador.widget.LockPatternView;
import com.dradador.widget.Point;
import com.dradador.widget.SetPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {
	/**
	 * L is (0,0), (1,0), (2,0), (2,1), and OTHER has the same length, so OTHER fails only because
	 * its cells differ.
	 */
	private static final int[] L = { 0, 0, 1, 0, 2, 0, 2, 1 };
	private static final int[] OTHER = { 0, 2, 1, 2, 2, 2, 1, 1 };

	/**
	 * Robolectric gives each test a fresh application, so every test starts with empty preferences
	 * and stores; the third test asserts this before seeding.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void drawSaveThenConfirmSavesPatternAndEnablesLock() {
		Activity edit = open(LockScreenEditActivity.class, null);
		draw(edit, R.id.patternedit, L);
		View save = edit.findViewById(R.id.btn_save);
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		// Saving writes only the confirm slot, and the main slot stays empty until confirmation
		// succeeds.
		assertEquals(points(L), stored(CloudPrefKeys.CLOUD_FILE_CONFIRM_KEY, CloudPrefKeys.CLOUD_FILE_CONFIRM_VALUE));
		assertNull(stored(CloudPrefKeys.CLOUD_FILE_KEY, CloudPrefKeys.CLOUD_FILE_VALUE));
		Intent next = shadowOf(edit).getNextStartedActivity();
		assertEquals(LockScreenConfirmActivity.class.getName(), next.getComponent().getClassName());

		Activity confirm = open(LockScreenConfirmActivity.class, next);
		// Pressing the confirm button before drawing stores nothing. A wrong pattern of the same
		// length shows the mismatch text without storing anything or navigating.
		confirm.findViewById(R.id.btn_save_confirm).performClick();
		assertNull(stored(CloudPrefKeys.CLOUD_FILE_KEY, CloudPrefKeys.CLOUD_FILE_VALUE));
		draw(confirm, R.id.patternconfirm, OTHER);
		assertEquals(confirm.getString(R.string.pass_not_match), text(confirm, R.id.resultconfirm));
		assertNull(stored(CloudPrefKeys.CLOUD_FILE_KEY, CloudPrefKeys.CLOUD_FILE_VALUE));
		assertNull(shadowOf(confirm).getNextStartedActivity());

		// A later match on the same view copies the pattern to the main slot, sets the service
		// flag, starts MainService and MainActivity, and finishes the screen.
		draw(confirm, R.id.patternconfirm, L);
		assertEquals(points(L), stored(CloudPrefKeys.CLOUD_FILE_KEY, CloudPrefKeys.CLOUD_FILE_VALUE));
		assertTrue(app.getSharedPreferences("hpv.main.preferences", 0).getBoolean("service_enabled", false));
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void oldPatternMustMatchBeforeEditing() {
		savePattern(CloudPrefKeys.CLOUD_FILE_KEY, CloudPrefKeys.CLOUD_FILE_VALUE, L);
		Activity old = open(LockOldPasswordActivity.class, null);
		// A mismatch against the seeded main slot leaves the screen open. A later match on the
		// same view opens the edit screen and finishes this one.
		draw(old, R.id.patternss, OTHER);
		assertEquals(old.getString(R.string.pass_not_match), text(old, R.id.resultss));
		assertNull(shadowOf(old).getNextStartedActivity());
		assertFalse(old.isFinishing());

		draw(old, R.id.patternss, L);
		assertEquals(LockScreenEditActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
		assertTrue(old.isFinishing());
	}

	@Test
	public void patternsMatchOnlyInSameLengthAndOrder_storeReadsBackByValue() {
		assertNull(stored(CloudPrefKeys.CLOUD_FILE_KEY, CloudPrefKeys.CLOUD_FILE_VALUE));
		Activity noSaved = open(LockOldPasswordActivity.class, null);
		// With nothing saved, a drawn pattern is neither rejected nor accepted: the result text
		// stays empty and no screen starts.
		draw(noSaved, R.id.patternss, L);
		assertEquals("", text(noSaved, R.id.resultss));
		assertNull(shadowOf(noSaved).getNextStartedActivity());

		savePattern(CloudPrefKeys.CLOUD_FILE_KEY, CloudPrefKeys.CLOUD_FILE_VALUE, L);
		savePattern(CloudPrefKeys.CLOUD_FILE_CONFIRM_KEY, CloudPrefKeys.CLOUD_FILE_CONFIRM_VALUE, L);
		// A newly built Point is found in a HashSet of the read-back points, so Point must compare
		// and hash by its coordinates.
		assertTrue(new HashSet<>(stored(CloudPrefKeys.CLOUD_FILE_KEY, CloudPrefKeys.CLOUD_FILE_VALUE)).contains(new Point(2, 1)));
		Activity[] screens = { open(LockOldPasswordActivity.class, null), open(LockScreenConfirmActivity.class, null) };
		int[][] ids = { { R.id.patternss, R.id.resultss }, { R.id.patternconfirm, R.id.resultconfirm } };
		// Arrays.copyOf(L, 6) is the first three cells of L, and the second array is L reversed:
		// (2,1), (2,0), (1,0), (0,0). Both screens must reject each of them.
		int[][] wrong = { Arrays.copyOf(L, 6), { 2, 1, 2, 0, 1, 0, 0, 0 } };
		for (int s = 0; s < 2; s++) {
			for (int[] cells : wrong) {
				draw(screens[s], ids[s][0], cells);
				assertEquals(screens[s].getString(R.string.pass_not_match), text(screens[s], ids[s][1]));
				assertNull(shadowOf(screens[s]).getNextStartedActivity());
			}
		}

		// The gesture crosses (0,0) again after (1,0), yet the recorded pattern equals L, so a
		// cell already taken is not added twice and the pattern is accepted.
		draw(screens[0], R.id.patternss, 0, 0, 1, 0, 0, 0, 2, 0, 2, 1);
		assertEquals(points(L), ((LockPatternView) screens[0].findViewById(R.id.patternss)).getPattern());
		assertEquals(LockScreenEditActivity.class.getName(), shadowOf(screens[0]).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The three-byte file cannot be decoded as an image, yet the view must still draw. With
	 * 100-pixel cells, (100, 50) lies midway between the centres of (0,0) and (1,0). That puts it
	 * on the segment joining them, so it must show the pattern colour.
	 */
	@Test
	public void patternViewTakesPatternBeforeLayoutSkipsUnreadableImageAndGrowsGrid() throws Exception {
		File junk = new File(app.getFilesDir(), "junk.jpg");
		Files.write(junk.toPath(), new byte[] { 1, 2, 3 });
		app.getSharedPreferences(MainActivity.prefsName, 0).edit().putString("list_image_btns", junk.getPath()).commit();
		LockPatternView view = new LockPatternView(app, null);
		view.setPattern(points(L));
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 300);
		view.setPracticeMode(false);
		Bitmap shot = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		assertEquals(app.getColor(R.color.pattern), shot.getPixel(100, 50));

		// With four columns each cell is 75 pixels, so a tap at (262, 262) falls in cell (3, 3),
		// which exists only in the larger grid.
		view.setGridLength(4);
		view.setPracticeMode(true);
		tap(view, 262, 262);
		assertEquals(points(3, 3), view.getPattern());
	}

	/**
	 * With 100-pixel cells, a tap at (250, 160) is inside cell (2, 1) and is reported as column 2,
	 * row 1. A tap at (200, 150) lies on a column border and one at (100, 100) on a corner, and
	 * neither is reported.
	 */
	@Test
	public void setPatternViewReportsCellOfLiftInsideCellOnly() {
		SetPatternView grid = new SetPatternView(app, null);
		grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 300, 300);
		List<int[]> picked = new ArrayList<>();
		grid.setOnPatternListener((x, y) -> picked.add(new int[] { x, y }));
		tap(grid, 250, 160);
		tap(grid, 200, 150);
		tap(grid, 100, 100);
		assertEquals(1, picked.size());
		assertEquals(2, picked.get(0)[0]);
		assertEquals(1, picked.get(0)[1]);
	}

	/**
	 * visible() attaches the window so that views get a width, which draw() needs; idling the main
	 * looper then runs any work the screen posted.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the array as pairs, so an odd count would index past the end.
	 */
	private static List<Point> points(int... cells) {
		List<Point> list = new ArrayList<>();
		for (int i = 0; i < cells.length; i += 2) {
			list.add(new Point(cells[i], cells[i + 1]));
		}
		return list;
	}

	/**
	 * Returns null when nothing is stored under the key, which the tests use as the empty case.
	 */
	private List<Point> stored(String file, String key) {
		PointContainer container = ObjectStore.open(app, file, Context.MODE_PRIVATE).get(key, PointContainer.class);
		return container == null ? null : container.getPoints();
	}

	private void savePattern(String file, String key, int... cells) {
		PointContainer container = new PointContainer();
		container.points = points(cells);
		ObjectStore store = ObjectStore.open(app, file, Context.MODE_PRIVATE);
		store.put(key, container);
		store.commit();
	}

	/**
	 * Assumes three columns, each width / 3 wide, and touches each cell's centre: DOWN on the
	 * first cell, MOVE on the rest, and UP again on the last. In a 300-pixel view, cell (2, 1) is
	 * touched at (250, 150).
	 */
	private static void draw(Activity activity, int id, int... cells) {
		View view = activity.findViewById(id);
		int cell = view.getWidth() / 3;
		for (int i = 0; i < cells.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			send(view, action, cell * cells[i] + cell / 2, cell * cells[i + 1] + cell / 2);
		}
		send(view, MotionEvent.ACTION_UP, cell * cells[cells.length - 2] + cell / 2,
				cell * cells[cells.length - 1] + cell / 2);
	}

	private static void tap(View view, float x, float y) {
		send(view, MotionEvent.ACTION_DOWN, x, y);
		send(view, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * The event is recycled after dispatch because obtain() takes it from a shared pool.
	 */
	private static void send(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
