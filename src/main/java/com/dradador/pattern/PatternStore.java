package com.dradador.pattern;

import com.dradador.widget.Point;

import java.util.List;

/**
 * Holds the pattern drawn last on a screen.
 */
public class PatternStore {
	private List<Point> pattern;

	public void setPattern(List<Point> pattern) {
		// Keeps the caller's list itself, so later changes to that list show here.
		this.pattern = pattern;
	}
}
