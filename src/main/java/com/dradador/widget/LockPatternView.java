/*
 * Draws a square grid of image markers and lets the user trace a pattern across them by touch. In
 * practice mode, each cell touched within hitRadius of its centre is added to pattern. Lifting the
 * finger compares pattern with storedPattern, recolours the cells as correct or wrong, then
 * notifies the PatternListener. Outside practice mode the stored pattern is shown with the current
 * HighlightMode. initCells rebuilds the cells on every size or grid-length change, and pattern and
 * selectedPoints exist only after setPracticeMode(true); per-cell images come from colon-separated
 * file paths in shared preferences, with bundled logos as fallback.
 */
package com.dradador.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dradador.lockscreen.photo.R;
import com.dradador.main.main.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LockPatternView extends View {

	/**
	 * Marks every cell with colour index 3, which finishPattern applies when the traced pattern
	 * equals the stored one.
	 */
	public static class CorrectHighlight implements HighlightMode {

		public int getHighlightState(MarkerDrawable cell, int patternIndex,
				int pattenLength, int x, int y, int gridLength) {

			return 3;
		}
	}

	/**
	 * Picks the colour index highlightCells gives each cell of a pattern, from the cell, its
	 * position in the pattern, the pattern length, its grid coordinates and the grid size; the
	 * three implementations here ignore every argument and return a constant.
	 */
	public interface HighlightMode {

		int getHighlightState(MarkerDrawable cell, int patternIndex,
				int pattenLength, int x, int y, int gridLength);
	}

	// ====== Predefined HighlightMode Classes ======

	public static class NormalHighlight implements HighlightMode {
		/**
		 * Colour index 1 is the same value addPoint sets on a newly touched cell; this is the
		 * default highlightMode used to show the stored pattern.
		 */
		public int getHighlightState(MarkerDrawable cell, int patternIndex,
				int pattenLength, int x, int y, int gridLength) {

			return 1;
		}

	}

	/**
	 * Walks a list of grid coordinates but yields each cell's anchor in view pixels, so onDraw can
	 * join consecutive points with lines; it reads cells, so it only works once initCells has
	 * built them.
	 */
	private class PointIterator implements Iterator<Point> {
		private Iterator<Point> iterator;

		public PointIterator(Iterator<Point> it) {
			this.iterator = it;
		}

		public boolean hasNext() {
			return iterator.hasNext();
		}

		public Point next() {
			// Return the view coords of the point, not the model coords
			Point point = iterator.next();
			return cells[point.x][point.y].getAnchor();
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	private PatternListener listener;

	/**
	 * Colour index 4, applied by finishPattern when the traced pattern differs from the stored
	 * one.
	 */
	public static class WrongHighlight implements HighlightMode {

		public int getHighlightState(MarkerDrawable cell, int patternIndex,
				int pattenLength, int x, int y, int gridLength) {

			return 4;
		}
	}

	/**
	 * Side length in pixels of the square drawing area; 100 until onSizeChanged supplies the real
	 * size.
	 */
	protected int viewSize;
	protected int cellSize;
	protected int hitRadius;
	protected int gridLength;
	/**
	 * Indexed [x][y], column then row; empty until the first initCells, which is why resetCells
	 * and highlightCells check its length first.
	 */
	protected MarkerDrawable[][] cells;
	/**
	 * Cells already added to pattern during the current attempt, used to skip repeats; created
	 * together with pattern by setPracticeMode(true).
	 */
	protected Set<Point> selectedPoints;
	/**
	 * Grid coordinates traced in practice mode, in touch order; null until practice mode is first
	 * entered.
	 */
	protected List<Point> pattern;
	/**
	 * The pattern to match and to show outside practice mode; setPattern stores the caller's list
	 * itself and setGridLength empties it.
	 */
	protected List<Point> storedPattern;
	protected HighlightMode highlightMode;
	protected Point touchPoint;
	protected Point cellPoint;
	protected boolean inProgress;
	protected boolean practiceMode;
	/**
	 * Set when a traced pattern is finished; the next ACTION_DOWN resets before starting a new
	 * attempt.
	 */
	protected boolean complete;
	protected HighlightMode wrongMode;
	protected HighlightMode correctMode;
	protected Handler handler;
	protected Vibrator vibrator;
	protected boolean tactileFeedbackEnabled;
	protected Paint paint;
	Bitmap selectBitmap, borderBitmap;
	Context scontext;
	/**
	 * Per-cell image file paths from the preference string, indexed row-major like logoIds; the
	 * array may be shorter than the grid.
	 */
	String[] imagePaths;
	String imageListPref;
	/**
	 * Indexed row-major as gridLength * y + x, so a 3×3 grid uses all nine entries; larger grids
	 * repeat them.
	 */
	int[] logoIds = new int[] { R.drawable.logo_1, R.drawable.logo_2,
			R.drawable.logo_3, R.drawable.logo_4, R.drawable.logo_5,
			R.drawable.logo_6, R.drawable.logo_7, R.drawable.logo_8,
			R.drawable.logo_9 };

	public LockPatternView(Context context, AttributeSet ats) {
		super(context, ats);
		scontext = context;
		viewSize = 100;
		gridLength = 3;
		cells = new MarkerDrawable[0][0];
		storedPattern = Collections.emptyList();
		highlightMode = new NormalHighlight();
		touchPoint = new Point(-1, -1);
		cellPoint = new Point(-1, -1);
		inProgress = false;
		complete = false;
		wrongMode = new WrongHighlight();
		correctMode = new CorrectHighlight();
		handler = new Handler();
		vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.pattern));
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		SharedPreferences pref = context.getSharedPreferences(
				MainActivity.prefsName, MainActivity.modePrivate);
		imageListPref = pref.getString("list_image_btns", "");
		Log.d("devtag01", "list_image_bts: " + imageListPref);
		// String.split drops trailing empty strings, so a list of only separators can yield a
		// short or even empty array; initCells tolerates this by catching the out-of-range index.
		if (imageListPref.equals("")) {
			imageListPref = ":::::::::";
		}
		imagePaths = imageListPref.split(":");

	}

	/**
	 * Appends a touched cell and sets colour index 1 on it; the previous cell, if any, gets the
	 * angle in radians of the vector from the new anchor to its own, e.g. previous (50,50) and new
	 * (150,50) give atan2(0, -100) = π.
	 */
	private void addPoint(List<Point> list, Point point) {
		MarkerDrawable cell = cells[point.x][point.y];
		cell.setColorIndex(1);

		if (list.size() > 0) {
			Point lastPoint = list.get(list.size() - 1);
			MarkerDrawable last = cells[lastPoint.x][lastPoint.y];
			Point last_anchor = last.getAnchor();
			Point this_anchor = cell.getAnchor();
			float angle = (float) Math.atan2(last_anchor.y - this_anchor.y,
					last_anchor.x - this_anchor.x);
			last.setAngle(angle);
		}

		list.add(point);
	}

	/**
	 * Rebuilds every cell from viewSize and gridLength. With viewSize 300 and gridLength 3:
	 * cellSize 100, diameter 75, stroke width 15, hitRadius 37, padding 50, so anchors sit at 50,
	 * 150 and 250 on each axis; integer division drops spare pixels, so 301 still gives cellSize
	 * 100.
	 */
	private void initCells() {
		cells = new MarkerDrawable[gridLength][gridLength];
		cellSize = viewSize / gridLength;
		float nodeDiaMeter = 0.75f * cellSize;
		paint.setStrokeWidth(0.2f * nodeDiaMeter);
		// Custom marker images in internal storage take precedence over the bundled ones
		File fileSelectBitmap = new File(scontext.getFilesDir()
				+ "/img_pattern/", "round_select.png");
		File fileBorderBitmap = new File(scontext.getFilesDir()
				+ "/img_pattern/", "round_border.png");
		int bb_radius;
		// The cast applies before doubling, so a diameter of 75.9 gives 150; both marker bitmaps
		// and each fallback logo are scaled to this side.
		bb_radius = (int) nodeDiaMeter * 2;
		if (fileSelectBitmap.exists()) {
			selectBitmap = BitmapFactory
					.decodeFile(fileSelectBitmap.getAbsolutePath());
		} else {
			selectBitmap = BitmapFactory.decodeResource(scontext.getResources(),
					R.drawable.round_select);
		}
		if (fileBorderBitmap.exists()) {
			borderBitmap = BitmapFactory
					.decodeFile(fileBorderBitmap.getAbsolutePath());
		} else {
			borderBitmap = BitmapFactory.decodeResource(scontext.getResources(),
					R.drawable.round_border);
		}
		selectBitmap = Bitmap.createScaledBitmap(selectBitmap, bb_radius,
				bb_radius, true);
		borderBitmap = Bitmap.createScaledBitmap(borderBitmap, bb_radius,
				bb_radius, true);
		hitRadius = (int) (nodeDiaMeter / 2);
		int padding = cellSize / 2;
		// The start time is never reset, so once building has taken a second or more,
		// CacheCleaner.clean runs before each remaining cell.
		long time = System.currentTimeMillis();
		for (int y = 0; y < gridLength; y++) {
			for (int x = 0; x < gridLength; x++) {
				long curTime = System.currentTimeMillis();
				if (curTime - time >= 1000) {
					CacheCleaner.clean(getContext());
				}

				cells[x][y] = new MarkerDrawable(scontext, nodeDiaMeter,
						new Point(cellSize * x + padding, cellSize * y +
								 padding),true,selectBitmap,borderBitmap);
				final int num = gridLength * y + x;
				String path = "";
				// Any exception here, such as an index past the end of imagePaths, is swallowed
				// and path keeps its initial value; the existence check below then chooses the
				// image.
				try {
					path = imagePaths[num];
				} catch (Exception ex) {
				}
				File file = new File(
						path);
				if (file.exists()) {
					cells[x][y].setImageFile(file.getPath());
				} else {
					// Modulo lets grids larger than 3×3 reuse the nine logos, e.g. index 10 of a
					// 4×4 grid takes logoIds[1].
					Bitmap resizeBitmap = Bitmap.createScaledBitmap(
							BitmapFactory.decodeResource(scontext.getResources(), logoIds[num % logoIds.length]),
									bb_radius, bb_radius, true);
					cells[x][y].setImage(resizeBitmap);
				}
			}
		}

		// New cells start uncoloured, so the stored pattern is reapplied unless a practice attempt
		// owns the grid.
		if (!practiceMode) {
			highlightCells(storedPattern, highlightMode);
		}
	}

	/**
	 * Sets colour index 0 on each listed cell, clearing its highlight.
	 */
	private void resetCells(List<Point> list) {
		// Before the first layout there are no cells; onSizeChanged paints them once built.
		if (cells.length == 0) {
			return;
		}
		for (Point point : list) {
			cells[point.x][point.y].setColorIndex(0);
		}
	}

	/**
	 * Colours each cell with the index chosen by type and turns each cell except the last toward
	 * its successor, using the vector from the next anchor to this one, the same convention as
	 * addPoint.
	 */
	private void highlightCells(List<Point> pattern, HighlightMode type) {
		if (cells.length == 0) {
			return;
		}
		for (int i = 0; i < pattern.size(); i++) {

			Point point = pattern.get(i);
			MarkerDrawable cell = cells[point.x][point.y];

			int h = type.getHighlightState(cell, i, pattern.size(), point.x,
					point.y, gridLength);

			cell.setColorIndex(h);

			if (i < pattern.size() - 1) {
				Point next = pattern.get(i + 1);
				Point this_anchor = cells[point.x][point.y].getAnchor();
				Point next_anchor = cells[next.x][next.y].getAnchor();
				float angle = (float) Math.atan2(this_anchor.y
						- next_anchor.y, this_anchor.x - next_anchor.x);
				cells[point.x][point.y].setAngle(angle);
			}
		}
	}

	/**
	 * List.equals compares element by element in order, so the same cells traced in another order
	 * count as wrong; the listener gets the live pattern list, which reset later empties.
	 */
	private void finishPattern() {
		this.complete = true;
		HighlightMode type = wrongMode;

		if (pattern.equals(storedPattern)) {
			type = correctMode;
		}

		highlightCells(pattern, type);

		if (listener != null) {
			listener.onPatternDetected(pattern);
		}
	}

	public boolean isComplete() {
		return complete;
	}

	public int getGridLength() {
		return gridLength;
	}

	public HighlightMode getHighlightMode() {
		return highlightMode;
	}

	public List<Point> getPattern() {
		return pattern;
	}

	public boolean getPracticeMode() {
		return practiceMode;
	}

	public boolean getTactileFeedbackEnabled() {
		return tactileFeedbackEnabled;
	}

	/**
	 * Lines are drawn before the cells, so markers sit on top of them; while a trace is in
	 * progress an extra line runs from the last cell to the finger.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		List<Point> points = storedPattern;
		if (practiceMode) {
			points = pattern;
		}
		PointIterator it = new PointIterator(points.iterator());
		if (it.hasNext()) {
			Point current = it.next();
			while (it.hasNext()) {
				Point next = it.next();
				canvas.drawLine(current.x, current.y, next.x, next.y, paint);
				current = next;
			}

			if (inProgress) {
				canvas.drawLine(current.x, current.y, touchPoint.x,
						touchPoint.y, paint);
			}

		}

		for (int y = 0; y < gridLength; y++) {
			for (int x = 0; x < gridLength; x++) {
				cells[x][y].draw(canvas);

			}
		}

	}

	/**
	 * Forces a square. Both modes unspecified gives 100×100; a specified width with unspecified
	 * height uses the width; both specified uses the smaller, e.g. 400 and 600 give 400×400; an
	 * unspecified width keeps the height.
	 */
	@Override
	protected void onMeasure(int widthSize, int heightSize) {
		int width, height;
		int m = View.MeasureSpec.getSize(widthSize);
		int wMode = View.MeasureSpec.getMode(widthSize);
		int n = View.MeasureSpec.getSize(heightSize);
		int hMode = View.MeasureSpec.getMode(heightSize);
		height = n;
		if (wMode == View.MeasureSpec.UNSPECIFIED
				&& hMode == View.MeasureSpec.UNSPECIFIED) {
			width = height = 100;
			setMeasuredDimension(width, height);
		} else if (wMode != View.MeasureSpec.UNSPECIFIED) {
			if (hMode == View.MeasureSpec.UNSPECIFIED) {
				height = m;
			} else {
				height = Math.min(m, n);
			}
		}
		// The view is always square
		width = height;
		setMeasuredDimension(width, height);

	}

	@Override
	protected void onSizeChanged(int width, int height, int old_width,
			int old_height) {

		int size = Math.min(width, height);
		viewSize = size;
		initCells();

		if (!practiceMode) {
			highlightCells(storedPattern, highlightMode);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		boolean result = true;

		// Outside practice mode, touches go to View unchanged and nothing is traced.
		if (practiceMode) {

			switch (motionEvent.getAction()) {

			case MotionEvent.ACTION_UP:
				inProgress = false;
				finishPattern();
				break;

			// A touch after a finished attempt clears it first. With no break, ACTION_DOWN falls
			// through to ACTION_MOVE, so the first touched cell is picked up at once.
			case MotionEvent.ACTION_DOWN:
				if (complete) {
					reset();
				}

				if (listener != null) {
					listener.onPatternStart();
				}
				inProgress = true;

			case MotionEvent.ACTION_MOVE:

				float eventX = motionEvent.getX();
				float eventY = motionEvent.getY();

				touchPoint.x = (int) eventX;
				touchPoint.y = (int) eventY;

				// Integer division maps pixels to a cell, e.g. x = 160 with cellSize 100 is column
				// 1; the cast truncates toward zero, so small negative coordinates also map to 0
				// and are left for the distance check to reject.
				cellPoint.x = ((int) eventX) / cellSize;
				cellPoint.y = ((int) eventY) / cellSize;

				if (cellPoint.x >= 0 && cellPoint.x < gridLength
						&& cellPoint.y >= 0 && cellPoint.y < gridLength) {

					// Check for proximity to cell centre.
					Point pt = cells[cellPoint.x][cellPoint.y].getAnchor();

					int distance = (int) Math.sqrt(Math.pow(eventX - pt.x, 2)
							+ Math.pow(eventY - pt.y, 2));

					// Only touches within hitRadius of the anchor count, e.g. (160,140) is 14 px
					// from anchor (150,150) and hits when hitRadius is 37, so crossing a cell's
					// corner does not select it.
					if (distance < hitRadius) {

						if (!selectedPoints.contains(cellPoint)) {

							if (tactileFeedbackEnabled) {
								vibrator.vibrate(35);
							}

							// cellPoint is reused by every event, so a new Point built from it
							// goes into pattern and selectedPoints.
							Point p = new Point(cellPoint);
							addPoint(pattern, p);
							selectedPoints.add(p);

						}
					}
				}
				break;

			// Other actions, such as cancel, go to View and skip the redraw.
			default:
				return super.onTouchEvent(motionEvent);

			}

			invalidate();

		} else {
			result = super.onTouchEvent(motionEvent);
		}

		return result;
	}

	/**
	 * Needs pattern and selectedPoints, so it may only follow setPracticeMode(true); cell colours
	 * are cleared before the list is emptied because resetCells reads it.
	 */
	public void reset() {
		resetCells(pattern);
		pattern.clear();
		selectedPoints.clear();
		complete = false;

		if (listener != null) {
			listener.onPatternCleared();
		}

	}

	/**
	 * Old coordinates may lie outside the new grid, so the stored pattern is dropped before the
	 * cells are rebuilt.
	 */
	public void setGridLength(int gridLength) {
		this.gridLength = gridLength;
		this.storedPattern = Collections.emptyList();

		initCells();
	}

	public void setHighlightMode(HighlightMode type) {
		applyHighlight(type, practiceMode);
	}

	/**
	 * Decides whether to repaint the stored pattern from the practiceMode argument, not the field.
	 */
	public void applyHighlight(HighlightMode type, boolean practiceMode) {

		this.highlightMode = type;
		if (!practiceMode) {
			highlightCells(storedPattern, this.highlightMode);
		}
	}

	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	/**
	 * Uncolours the old stored pattern before colouring the new one, which is stored as given, so
	 * later changes by the caller show in drawing and comparison.
	 */
	public void setPattern(List<Point> pattern) {
		resetCells(storedPattern);
		highlightCells(pattern, highlightMode);
		this.storedPattern = pattern;
	}

	/**
	 * Entering practice mode starts empty trace and selection sets and uncolours the stored
	 * pattern; leaving it uncolours the last attempt and redraws the stored pattern.
	 */
	public void setPracticeMode(boolean practiceMode) {
		this.complete = false;
		this.practiceMode = practiceMode;
		if (this.practiceMode) {
			pattern = new ArrayList<Point>();
			selectedPoints = new HashSet<Point>();
			resetCells(storedPattern);
		} else {
			// pattern is null until practice mode has been entered once.
			if (pattern != null) {
				resetCells(pattern);
			}
			highlightCells(storedPattern, highlightMode);
		}
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		this.tactileFeedbackEnabled = enabled;
	}

	/**
	 * Practice-mode callbacks: onPatternStart on each touch down, onPatternDetected on lift with
	 * the traced list, onPatternCleared from reset.
	 */
	public interface PatternListener {

		void onPatternCleared();

		void onPatternDetected(List<Point> pattern);

		void onPatternStart();

	}

}
