/*
 * Integer rectangle stored as x, y, width and height in a java.awt.Rectangle, with right and
 * bottom derived as x+width and y+height. Instances are mutable. copy and copyTo move all four
 * fields, and intersect, intersectWith and intersects build on one another through such copies.
 * The shared EMPTY instance stands for no area, and copyTo refuses to write into it. Conversions
 * to and from RectangleF either round or truncate the float fields.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.util.ObjectUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.util.StringFormatter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.common.CloneableValue;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.ApiMirror;

import java.awt.Rectangle;

@ApiMirror
public class IntRect extends CloneableValue {
	private Rectangle rect = new Rectangle();

	public IntRect() {
	}

	/**
	 * Corners are taken as given, so x2 < x1 yields a negative width: ofCorners(5,0,2,3) gives
	 * width -3.
	 */
	public static IntRect ofCorners(int x1, int y1, int x2, int y2) {
		return new IntRect(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * The overlap test counts shared edges, so (0,0,10,10) and (10,0,5,5) yield a zero-width
	 * rectangle at x=10 rather than EMPTY. Disjoint inputs get a fresh copy of EMPTY that callers
	 * may modify.
	 */
	public static IntRect intersect(IntRect r1, IntRect r2) {
		if (!r1.overlaps(r2.copy()))
			return EMPTY.copy();

		return IntRect.ofCorners(

				Math.max(r1.getLeft(), r2.getLeft()),
				Math.max(r1.getTop(), r2.getTop()),
				Math.min(r1.getRight(), r2.getRight()),
				Math.min(r1.getBottom(), r2.getBottom()));
	}

	public void intersectWith(IntRect r) {
		// Writing the result back with copyTo throws ArgumentException3 when this is the shared
		// EMPTY instance.
		IntRect.intersect(this.copy(), r.copy()).copyTo(this);
	}

	public static IntRect fromFloatRect(RectangleF r) {
		int left = (int) MathUtil.round(r.getX());
		int top = (int) MathUtil.round(r.getY());
		int width = (int) MathUtil.round(r.getWidth());
		int height = (int) MathUtil.round(r.getHeight());

		return new IntRect(left, top, width, height);
	}

	/**
	 * Truncates each field toward zero instead of rounding: x=2.6 gives 2 and x=-2.6 gives -2,
	 * while fromFloatRect passes the fields through MathUtil.round.
	 */
	public static IntRect fromFloatRectCast(RectangleF r) {
		int left = (int) r.getX();
		int top = (int) r.getY();
		int width = (int) r.getWidth();
		int height = (int) r.getHeight();

		return new IntRect(left, top, width, height);
	}

	public IntRect(Point3 location, Size size) {
		rect = new Rectangle(location.getX(), location.getY(), size.getWidth(), size.getHeight());
	}

	public IntRect(int x, int y, int width, int height) {
		rect = new Rectangle(x, y, width, height);
	}

	public int getBottom() {
		return getTop() + getHeight();
	}

	public int getHeight() {
		return (int) rect.height;
	}

	public void setHeight(int value) {
		rect.height = value;
	}

	/**
	 * Only the all-zero rectangle counts as empty; a zero-width rectangle elsewhere, such as
	 * (5,5,0,3), does not, unlike RectangleF.isEmpty.
	 */
	public boolean isEmpty() {
		return getX() == 0 && getY() == 0 && getWidth() == 0 && getHeight() == 0;
	}

	public static IntRect EMPTY = new IntRect();

	public int getLeft() {
		return getX();
	}

	public int getRight() {
		return getX() + getWidth();
	}

	public int getTop() {
		return getY();
	}

	public int getWidth() {
		return (int) rect.width;
	}

	public void setWidth(int value) {
		rect.width = value;
	}

	public int getX() {
		return (int) rect.x;
	}

	public void setX(int value) {
		rect.x = value;
	}

	public int getY() {
		return (int) rect.y;
	}

	public void setY(int value) {
		rect.y = value;
	}

	public boolean intersects(IntRect r) {
		// True exactly when intersecting with r leaves this rectangle unchanged, as for (2,2,3,3)
		// against (0,0,10,10); a rectangle that only partly overlaps r gives false.
		return equalRects(this, IntRect.intersect(this.copy(), r.copy()));
	}

	public int hashCode() {
		// Addition binds tighter than XOR, so this is (height+width)^(x+y); for (1,2,3,4) that is
		// 7^3 = 4.
		return this.getHeight() + this.getWidth() ^ this.getX() + this.getY();
	}

	/* INTERNALS */
	private boolean overlaps(IntRect r) {
		// Inclusive comparisons make rectangles that only touch along an edge or at a corner count
		// as overlapping.
		return getLeft() <= r.getRight() && getRight() >= r.getLeft() && getTop() <= r.getBottom() && getBottom() >= r.getTop();
	}

	@Override
	public String toString() {
		return StringFormatter.format("{{X={0},Y={1},Width={2},Height={3}}}", getX(), getY(), getWidth(), getHeight());
	}

	/* STRUCTURE METHODS */
	public void copyTo(IntRect dst) {
		// Identity check against the shared EMPTY instance, so a separate all-zero rectangle is
		// still writable.
		if (dst == EMPTY)
			throw new ArgumentException3("Cannot clone into read-only value");

		dst.setX(getX());
		dst.setY(getY());
		dst.setWidth(getWidth());
		dst.setHeight(getHeight());
	}

	public IntRect copy() {
		IntRect dst = new IntRect();
		this.copyTo(dst);
		return dst;
	}

	private boolean sameAs(IntRect r) {
		return (r.getX() == this.getX() &&
				r.getY() == this.getY() &&
				r.getWidth() == this.getWidth() &&
				r.getHeight() == this.getHeight());
	}

	public boolean equals(Object obj) {
		// With assertions disabled, a null argument reaches the next check and returns false.
		assert (obj != null);

		if (ObjectUtils.referenceEquals(null, obj))
			return false;

		if (ObjectUtils.referenceEquals(this, obj))
			return true;

		if (!(obj instanceof IntRect))
			return false;

		return sameAs((IntRect) obj);
	}

	public static boolean equalRects(IntRect a, IntRect b) {
		return a.equals(b);
	}

	public static Rectangle toRectangle(IntRect rect) {
		// Returns the backing Rectangle itself, so changes made through it show up in this
		// IntRect.
		return rect == null ? null : rect.rect;
	}

	@Override
	public Object Clone() {
		return this.copy();
	}
}
