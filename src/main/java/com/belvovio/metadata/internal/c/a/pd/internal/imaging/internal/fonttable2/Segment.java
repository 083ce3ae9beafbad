/*
 * One contour point of a glyph outline: an offset, an end position, and flags for lying on the
 * curve and ending a figure. These are fixed at construction. The visited flag is the only
 * changeable state, and GlyphOutline.buildPath sets it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2;

class Segment
{
	private final int x;
	private final int y;
	private final int endX;
	private final int endY;
	private final boolean onCurve;
	private final boolean endsFigure;
	/**
	 * Starts false; it is set when a point becomes a contour start, so that point is never used
	 * again as a control point.
	 */
	private boolean visited;
	
	Segment(int x, int y, int endX, int endY, boolean onCurve, boolean endsFigure) {
		this.x = x;
		this.y = y;
		this.endX = endX;
		this.endY = endY;
		this.onCurve = onCurve;
		this.endsFigure = endsFigure;
	}
	
	public int getX() { return this.x; }

	public int getY() { return this.y; }

	public int getEndX() { return this.endX; }

	public int getEndY() { return this.endY; }

	public boolean isOnCurve() { return this.onCurve; }

	public boolean isEndOfFigure() { return this.endsFigure; }

	public boolean isVisited() { return this.visited; }
	public void setVisited(boolean value) { this.visited = value; }
}
