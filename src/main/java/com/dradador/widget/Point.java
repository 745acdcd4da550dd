package com.dradador.widget;

/**
 * A grid cell or a position in view pixels; equal by value.
 */
public class Point extends android.graphics.Point {

	public Point(int x, int y) {
		super(x, y);
	}

	/**
	 * Copies src's x and y; later changes to src do not affect this point.
	 */
	public Point(Point src) {
		super(src);
	}
}
