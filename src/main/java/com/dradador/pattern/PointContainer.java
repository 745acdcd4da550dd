/*
 * Holds a list of Point objects in a public field and returns that same list from its getter.
 */
package com.dradador.pattern;

import com.dradador.widget.Point;

import java.util.List;

public class PointContainer {
	public List<Point> points;

	public List<Point> getPoints() {
		return points;
	}
	
}
