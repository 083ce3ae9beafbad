package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.System.CloneableValue;

/**
 * Mutable rectangle stored as origin plus size; right and bottom are derived from them.
 */
public class Rectangle extends CloneableValue<Rectangle> {

	/**
	 * The empty rectangle.
	 */
	private static final Rectangle empty = new Rectangle(0, 0, 0, 0);
	/**
	 * The x
	 */
	private int x;
	/**
	 * The y
	 */
	private int y;
	/**
	 * The width
	 */
	private int width;
	/**
	 * The height
	 */
	private int height;

	public Rectangle() {}

	Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * One shared instance is returned; it has no setters here, but CloneTo can still write into
	 * it.
	 */
	public static Rectangle getEmpty() {
		return empty;
	}

	/**
	 * Converts edges to a size, for example left 2 and right 10 give width 8; right less than left
	 * gives a negative width.
	 */
	static Rectangle fromLTRB(int left, int top, int right, int bottom) {
		return new Rectangle(left, top, right - left, bottom - top);
	}

	public final int getX() {
		return this.x;
	}

	public final int getY() {
		return this.y;
	}

	public final int getWidth() {
		return this.width;
	}
	
	public final int getHeight() {
		return this.height;
	}

	public final int getLeft() {
		return x;
	}
	
	public final int getTop() {
		return y;
	}
	
	/**
	 * The sum can overflow int for values near the limits.
	 */
	public final int getRight() {
		return x + width;
	}

	public final int getBottom() {
		return y + height;
	}

	/**
	 * True only for the all-zero rectangle; a zero-size rectangle at a non-zero origin is not
	 * empty.
	 */
	public final boolean isEmpty() {
		return x == 0 && y == 0 && width == 0 && height == 0;
	}

	@Override
	public String toString() {
		// Doubled braces stand for literal braces, so the output looks like {X=1, Y=2, Width=3,
		// Height=4}.
		String tmp = "{{X={0}, Y={1}, Width={2}, Height={3}}}";

		return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(
				com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), tmp,
				Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(width), Integer.valueOf(height));
	}

	@Override
	public void CloneTo(Rectangle that) {
		that.x = x;
		that.y = y;
		that.width = width;
		that.height = height;
	}

	@Override
	public Rectangle Clone() {
		Rectangle t = new Rectangle();
		CloneTo(t);
		return t;
	}

	@Override
	public Object clone() {
		return Clone();
	}
	
	private boolean hasSameBounds(Rectangle rt) {
		return ((((rt.x == this.x) && (rt.y == this.y)) 
				&& (rt.width == this.width))
				&& (rt.height == this.height));
	}

	@Override
	public boolean equals(Object obj) {
		// A null argument is never equal.
		if (com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.referenceEquals(null, obj)) {
			return false;
		}
		if (com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.referenceEquals(this, obj)) {
			return true;
		}		
		if (!(obj instanceof Rectangle)) {
			return false;
		}
		return hasSameBounds((Rectangle) obj);
	}

	/**
	 * Throws if obj1 is null; obj2 may be null and yields false.
	 */
	public static boolean equals(Rectangle obj1, Rectangle obj2) {

		return obj1.equals(obj2);
	}
}
