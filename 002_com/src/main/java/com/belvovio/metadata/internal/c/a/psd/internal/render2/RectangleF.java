/*
 * Float rectangle backed by a Rectangle2D.Float, mirroring IntRect with float fields and adding
 * inflation, union and point and rectangle containment. Static helpers such as intersect, union
 * and inflate build new instances from the left, top, right and bottom of their inputs. inflateBy,
 * inflateBySize and the setters change this instance in place. EMPTY is a shared zero rectangle,
 * and copy gives an independent instance, which RegionScanner uses to preallocate its result
 * arrays.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.util.FloatChecks;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.util.ObjectUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.common.CloneableValue;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.ApiMirror;

import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

@ApiMirror
public class RectangleF extends CloneableValue {
	private Rectangle2D.Float rect = new Rectangle2D.Float();

	public RectangleF() {
	}

	/**
	 * Package-private access to the backing rectangle itself; writes through it change this
	 * instance.
	 */
	Rectangle2D.Float getRect() {
		return rect;
	}

	/**
	 * Width and height are right minus left and bottom minus top, so fromLTRB(1,2,4,6) gives
	 * (1,2,3,4).
	 */
	public static RectangleF fromLTRB(float x1, float y1, float x2, float y2) {
		return new RectangleF(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * Works on a fresh rectangle, so r itself is not changed.
	 */
	public static RectangleF inflate(RectangleF r, float x, float y) {
		RectangleF r2 = new RectangleF(r.getX(), r.getY(), r.getWidth(), r.getHeight());
		r2.inflateBy(x, y);
		return r2;
	}

	public void inflateBy(float x, float y) {
		inflateBySize(new SizeF(x, y));
	}

	public void inflateBySize(SizeF size) {
		// Each side moves outward by the given amount, so width and height grow by twice that
		// amount: (10,10,4,4) inflated by (1,2) becomes (9,8,6,8). Negative amounts shrink the
		// rectangle.
		this.rect.x -= size.getWidth();
		this.rect.y -= size.getHeight();
		this.rect.width += 2f * size.getWidth();
		this.rect.height += 2f * size.getHeight();
	}

	public static RectangleF intersect(RectangleF a, RectangleF b) {
		// Disjoint inputs return the shared EMPTY instance itself rather than a copy. Rectangles
		// that only touch give a zero-width or zero-height result.
		if (!a.intersects(b.copy()))
			return EMPTY;

		return RectangleF.fromLTRB(
				Math.max(a.getLeft(), b.getLeft()),
				Math.max(a.getTop(), b.getTop()),
				Math.min(a.getRight(), b.getRight()),
				Math.min(a.getBottom(), b.getBottom()));
	}

	public static RectangleF union(RectangleF a, RectangleF b) {
		// Bounding box of both inputs with no emptiness check: the union of (0,0,1,1) and
		// (5,5,1,1) is (0,0,6,6), and an EMPTY input pulls the box to the origin.
		return RectangleF.fromLTRB(
				Math.min(a.getLeft(), b.getLeft()),
				Math.min(a.getTop(), b.getTop()),
				Math.max(a.getRight(), b.getRight()),
				Math.max(a.getBottom(), b.getBottom()));
	}

	public static boolean equalRects(RectangleF a, RectangleF b) {
		return (a.getX() == b.getX() &&
				a.getY() == b.getY() &&
				a.getWidth() == b.getWidth() &&
				a.getHeight() == b.getHeight());
	}

	public static RectangleF fromIntRect(IntRect r) {
		return new RectangleF(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	public RectangleF(PointF location, SizeF size) {
		rect = new Rectangle2D.Float(location.getX(), location.getY(), size.getWidth(), size.getHeight());
	}

	public RectangleF(float x, float y, float width, float height) {
		rect = new Rectangle2D.Float(x, y, width, height);
	}

	public RectangleF(RectangularShape shape) {
		// Narrows the shape's double coordinates to float, which can lose precision for large
		// values.
		rect = new Rectangle2D.Float((float) shape.getX(), (float) shape.getY(), (float) shape.getWidth(), (float) shape.getHeight());
	}

	public float getBottom() {
		return getTop() + getHeight();
	}

	public float getHeight() {
		return (float) rect.height;
	}

	public void setHeight(float value) {
		rect.height = value;
	}

	public boolean isEmpty() {
		// Any non-positive width or height counts as empty, so a rectangle built by fromLTRB with
		// reversed corners is empty too.
		return getWidth() <= 0 || getHeight() <= 0;
	}

	public static RectangleF EMPTY = new RectangleF();

	public float getLeft() {
		return getX();
	}

	public PointF getLocation() {
		return new PointF(getX(), getY());
	}

	public float getRight() {
		return getX() + getWidth();
	}

	public SizeF getSize() {
		return new SizeF(getWidth(), getHeight());
	}

	public float getTop() {
		return getY();
	}

	public float getWidth() {
		return (float) rect.width;
	}

	public void setWidth(float value) {
		rect.width = value;
	}

	public float getX() {
		return (float) rect.x;
	}

	public void setX(float value) {
		rect.x = value;
	}

	public float getY() {
		return (float) rect.y;
	}

	public void setY(float value) {
		rect.y = value;
	}

	public boolean contains(float x, float y) {
		// Half-open test: the left and top edges are inside and the right and bottom edges are
		// not, so (0,0,10,10) contains (9.5,0) but not (10,0).
		return x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
	}

	public boolean containsRect(RectangleF r) {
		// Closed test, so a rectangle contains itself and any rectangle that shares its edges.
		return this.getX() <= r.getX() && r.getRight() <= this.getRight()
				&& this.getY() <= r.getY() && r.getBottom() <= this.getBottom();
	}

	public int hashCode() {
		// The sum is truncated to int: (0.4,0.4,0.4,0.4) sums to 1.6 and hashes to 1. Equal
		// rectangles have equal sums, so this agrees with equals.
		return (int)(this.getX()+this.getY()+this.getWidth()+this.getHeight());
	}

	/* INTERNALS */
	public boolean intersects(RectangleF r) {
		// Negated strict comparisons make touching edges count as intersecting; with a NaN
		// coordinate every comparison is false and the test returns true.
		return (!(getLeft() > r.getRight()) && !(getRight() < r.getLeft()) && !(getTop() > r.getBottom()) && !(getBottom() < r.getTop()));
	}

	private static String formatFloat(float value) {
		return FloatChecks.format(value);
	}

	@Override
	public String toString() {
		return "{X=" + formatFloat(getX()) + ",Y=" + formatFloat(getY()) + ",Width=" + formatFloat(getWidth()) + ",Height=" + formatFloat(getHeight()) + "}";
	}

	/* STRUCTURE METHODS */
	public void copyTo(RectangleF dst) {
		// Copies the four fields one by one, so dst keeps its own backing rectangle.
		dst.setX(getX());
		dst.setY(getY());
		dst.setWidth(getWidth());
		dst.setHeight(getHeight());
	}

	public RectangleF copy() {
		RectangleF dst = new RectangleF();
		this.copyTo(dst);
		return dst;
	}

	private boolean sameAs(RectangleF r) {
		return (r.getX() == this.getX() &&
				r.getY() == this.getY() &&
				r.getWidth() == this.getWidth() &&
				r.getHeight() == this.getHeight());
	}

	public boolean equals(Object obj) {
		// With assertions disabled, null falls through to the next check and returns false.
		assert (obj != null);

		if (ObjectUtils.referenceEquals(null, obj))
			return false;

		if (ObjectUtils.referenceEquals(this, obj))
			return true;

		if (!(obj instanceof RectangleF))
			return false;

		return sameAs((RectangleF) obj);
	}

	@Override
	public Object Clone() {
		return this.copy();
	}
}
