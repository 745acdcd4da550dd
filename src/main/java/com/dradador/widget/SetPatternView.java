/*
 * Shows a square grid of image cells and reports a single tapped cell to a CellSelectListener.
 * initCells rebuilds the cells on every size or grid-length change, giving each cell a cropped
 * image from internal storage when one exists. Touches are resolved only on ACTION_UP: the lift
 * point is mapped to a cell and accepted if it lies within hitRadius of that cell's centre. The
 * highlight types, stored pattern and practice-mode fields can be set and read, but nothing here
 * recolours cells.
 */
package com.dradador.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradador.lockscreen.photo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SetPatternView extends View {

	/**
	 * HighlightMode here declares no methods, so this and the other implementations carry no
	 * behaviour and only serve as values for highlightMode, wrongMode and correctMode.
	 */
	public static class CorrectHighlight implements HighlightMode {

	}

	public interface HighlightMode {

	}

	// ====== Predefined HighlightMode Classes ======

	public static class NormalHighlight implements HighlightMode {

	}

	/**
	 * Maps each grid coordinate to its cell's anchor pixel so onDraw can join the points of the
	 * shown pattern with lines.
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

	private CellSelectListener listener;

	public static class WrongHighlight implements HighlightMode {

	}

	protected int viewSize;
	protected int cellSize;
	protected int hitRadius;
	protected int gridLength;
	/**
	 * Indexed [x][y]; empty until initCells runs, while onDraw reads every grid position.
	 */
	protected MarkerDrawable[][] cells;
	protected Set<Point> selectedPoints;
	protected List<Point> pattern;
	protected List<Point> storedPattern;
	protected HighlightMode highlightMode;
	protected Point touchPoint;
	protected Point cellPoint;
	protected boolean inProgress;
	protected boolean practiceMode;
	protected boolean complete;
	protected HighlightMode wrongMode;
	protected HighlightMode correctMode;
	protected Handler handler;
	protected Vibrator vibrator;
	protected boolean tactileFeedbackEnabled;
	protected Paint paint;
	Bitmap selectBitmap, borderBitmap;
	Context scontext;

	public SetPatternView(Context context, AttributeSet ats) {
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
	}

	/**
	 * Builds the cells like the lock view, but each MarkerDrawable is built with false as its
	 * fourth argument and a cell gets an image only if its cropped file exists; with viewSize 300
	 * and gridLength 3, anchors fall at 50, 150 and 250 on each axis and hitRadius is 37.
	 */
	private void initCells() {
		cells = new MarkerDrawable[gridLength][gridLength];
		cellSize = viewSize / gridLength;
		float nodeDiaMeter = 0.75f * cellSize;
		paint.setStrokeWidth(0.2f * nodeDiaMeter);
		hitRadius = (int) (nodeDiaMeter / 2);
		int padding = cellSize / 2;
		// Custom marker images in internal storage take precedence over the bundled ones
		File fileSelectBitmap = new File(
				scontext.getFilesDir() + "/img_pattern/",
				"round_select.png");
		File fileBorderBitmap = new File(
				scontext.getFilesDir() + "/img_pattern/",
				"round_border.png");
		if (fileSelectBitmap.exists()) {
			selectBitmap = BitmapFactory
					.decodeFile(fileSelectBitmap.getAbsolutePath());
		} else {
			selectBitmap = BitmapFactory.decodeResource(scontext.getResources(),
					R.drawable.cast_abc_scrubber_control_to_pressed_mtrl_000);
		}
		if (fileBorderBitmap.exists()) {
			borderBitmap = BitmapFactory
					.decodeFile(fileBorderBitmap.getAbsolutePath());
		} else {
			borderBitmap = BitmapFactory.decodeResource(scontext.getResources(),
					R.drawable.cast_abc_scrubber_control_to_pressed_mtrl_005);
		}
		// The cast happens before doubling, e.g. a diameter of 75 gives 150 px bitmaps.
		int bb_radius = (int) nodeDiaMeter * 2;
		selectBitmap = Bitmap
				.createScaledBitmap(selectBitmap, bb_radius, bb_radius, true);
		borderBitmap = Bitmap
				.createScaledBitmap(borderBitmap, bb_radius, bb_radius, true);
		// Once building has run for a second or more, CacheCleaner.clean is called before each
		// remaining cell.
		long time = System.currentTimeMillis();
		for (int y = 0; y < gridLength; y++) {
			for (int x = 0; x < gridLength; x++) {
				long curTime = System.currentTimeMillis();
				if (curTime - time >= 1000) {
					CacheCleaner.clean(getContext());
				}
				cells[x][y] = new MarkerDrawable(scontext, nodeDiaMeter,
						new Point(cellSize * x + padding, cellSize * y +
								padding), false, selectBitmap, borderBitmap);
				// Image files are numbered column-major as gridLength * x + y, e.g. column 1, row
				// 2 of a 3×3 grid reads cropped5.
				File file = new File(scontext.getFilesDir() + "/pattern/",
						"cropped" + (gridLength * x + y));
				if (file.exists()) {
					cells[x][y].setImageFile(file.getPath());
				}
			}
		}

	}

	public int getGridLength() {
		return gridLength;
	}

	public HighlightMode getHighlightMode() {
		return highlightMode;
	}

	/**
	 * Recomputes the diameter initCells uses and also overwrites cellSize; viewSize 300 with
	 * gridLength 3 returns 75.
	 */
	public float getNodeDiaMeter() {
		cellSize = viewSize / gridLength;
		float nodeDiaMeter = 0.75f * cellSize;
		return nodeDiaMeter;
	}

	/**
	 * Returns the stored pattern, not the practice list.
	 */
	public List<Point> getPattern() {
		return storedPattern;
	}

	public boolean getPracticeMode() {
		return practiceMode;
	}

	public boolean getTactileFeedbackEnabled() {
		return tactileFeedbackEnabled;
	}

	/**
	 * Lines come first so the cells are drawn over them.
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
	 * Same squaring rule as the lock view: the smaller of two specified sizes, the width alone
	 * when only it is specified, otherwise the height, and 100 when neither is.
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
	}

	/**
	 * Down and move are consumed and ignored so the gesture's ACTION_UP still reaches this view;
	 * only the lift point selects a cell.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		boolean result = true;
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			float eventX = motionEvent.getX();
			float eventY = motionEvent.getY();

			touchPoint.x = (int) eventX;
			touchPoint.y = (int) eventY;

			// There's a small chance that this could result in the user
			// selecting
			// a gap between cells. This is why we also check for a threshold in
			// each cell below.
			cellPoint.x = (int) eventX / cellSize;
			cellPoint.y = (int) eventY / cellSize;

			// The hitRadius test below also rejects small negative coordinates, which integer
			// division truncates to cell 0.
			if (cellPoint.x >= 0 && cellPoint.x < gridLength
					&& cellPoint.y >= 0 && cellPoint.y < gridLength) {
				// Check for proximity to cell centre.
				Point pt = cells[cellPoint.x][cellPoint.y].getAnchor();
				int distance = (int) Math.sqrt(Math.pow(eventX - pt.x, 2)
						+ Math.pow(eventY - pt.y, 2));
				if (distance < hitRadius) {

					// The coordinates are passed as ints, so later reuse of cellPoint does not
					// change what the listener received.
					if (listener != null) {
						listener.onCellSelected(cellPoint.x, cellPoint.y);
					}
				}

			}
			break;
		default:
			result = super.onTouchEvent(motionEvent);

		}

		return result;
	}

	/**
	 * Drops the stored pattern because its coordinates may not fit the new grid, then rebuilds the
	 * cells at the current viewSize.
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
	 * Only records the type; the practiceMode argument is ignored and no cell is recoloured.
	 */
	public void applyHighlight(HighlightMode type, boolean practiceMode) {

		this.highlightMode = type;
	}

	public void setOnPatternListener(CellSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Stored as given and drawn as lines by onDraw; cells are not recoloured.
	 */
	public void setPattern(List<Point> pattern) {

		this.storedPattern = pattern;
	}

	/**
	 * Entering practice mode starts empty pattern and selection sets; onDraw then draws pattern,
	 * which nothing here fills.
	 */
	public void setPracticeMode(boolean practiceMode) {
		this.complete = false;
		this.practiceMode = practiceMode;
		if (this.practiceMode) {
			pattern = new ArrayList<Point>();
			selectedPoints = new HashSet<Point>();
		}
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		this.tactileFeedbackEnabled = enabled;
	}

	/**
	 * Receives the column and row of the tapped cell.
	 */
	public interface CellSelectListener {
		void onCellSelected(int x, int y);
	}

}
