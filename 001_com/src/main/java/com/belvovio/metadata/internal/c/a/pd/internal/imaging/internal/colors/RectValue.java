/*
 * Holds four CSS typed values for the top, right, bottom and left sides, set once through the of
 * factory and read back through one accessor each.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public class RectValue {
	private final CssTypedValue top;
	private final CssTypedValue right;
	private final CssTypedValue bottom;
	private final CssTypedValue left;

	/**
	 * All four parameters share one type, so the compiler cannot catch a swap; callers must pass
	 * them in top, right, bottom, left order.
	 */
	private RectValue(CssTypedValue top, CssTypedValue right, CssTypedValue bottom, CssTypedValue left) {
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
	}

	public static RectValue of(CssTypedValue top, CssTypedValue right, CssTypedValue bottom, CssTypedValue left) {
		return new RectValue(top, right, bottom, left);
	}

	public CssTypedValue top() {
		return top;
	}

	public CssTypedValue right() {
		return right;
	}

	public CssTypedValue bottom() {
		return bottom;
	}

	public CssTypedValue left() {
		return left;
	}
}
