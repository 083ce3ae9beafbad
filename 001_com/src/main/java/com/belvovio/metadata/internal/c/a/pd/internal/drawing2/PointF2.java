package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.l65if.Marker;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.geom.Point2D;

/**
 * Represents an ordered pair of x and y coordinates that define a point in two-dimensional plane.
 */

@Experimental()
public class PointF2 extends ValueType {

	/**
	 * This is a location of a point in two-dimensional plane.
	 */
	private Point2D.Float point = new java.awt.geom.Point2D.Float(0, 0);

	public PointF2() {

	}

	public PointF2(Point2D.Float point) {
		// Keeps the given object rather than a copy, so setX and setY change the caller's
		// Point2D.Float, and the caller's changes show here.
		this.point = point;
	}

	public static PointF2 add(PointF2 pt, Size2 sz) {
		return new PointF2(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
	}

	public static boolean isEqual(PointF2 x, PointF2 y) {
		// Exact float comparison: 0.0 and -0.0 match, and a NaN coordinate never matches. Null
		// arguments throw.
		return (x.getX() == y.getX() && x.getY() == y.getY());
	}

	public static boolean isNotEqual(PointF2 lhs, PointF2 rhs) {
		// Always the exact negation of isEqual, NaN cases included.
		return (lhs.getX() != rhs.getX() || lhs.getY() != rhs.getY());
	}

	public static PointF2 subtract(PointF2 pt, Size2 sz) {
		return new PointF2(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
	}

	/**
	 * One shared instance starting at (0, 0); setX or setY on it is seen by every user.
	 */
	public static PointF2 Zero = new PointF2();

	/**
	 * Initializes a new instance of the Point structure using coordinates specified by parameters.
	 *
	 * @param x The X-axis value of the new Point.
	 * @param y The Y-axis value of the new Point.
	 */

	public PointF2(float x, float y) {
		this.point = new java.awt.geom.Point2D.Float(x, y);
	}

	/**
	 * Gets a value indicating whether this Point object is empty.
	 *
	 * @return Whether both coordinates of the point are zero.
	 */

	@Marker(enabled = false)

	public boolean isZero() {
		// Also true for -0.0, since -0.0 == 0.
		return getX() == 0 && getY() == 0;
	}

	/**
	 * Gets or sets the x-coordinate of this Point.
	 *
	 * @return The x-coordinate of a point.
	 */
	public float getX() {
		return point.x;
	}

	/**
	 * Gets or sets the x-coordinate of this Point.
	 *
	 * @param value X coordinate value to set.
	 */
	public void setX(float value) {
		point.x = value;
	}

	/**
	 * Gets or sets the y-coordinate of this Point.
	 *
	 * @return The y-coordinate of a point.
	 */
	public float getY() {
		return point.y;
	}

	/**
	 * Gets or sets the y-coordinate of this Point.
	 *
	 * @param value Y coordinate value to set.
	 */
	public void setY(float value) {
		point.y = value;
	}

	/**
	 * Returns a hash code for this point.
	 *
	 * @return An integer value that specifies a hash value for this point.
	 */

	@Override
	public int hashCode() {
		// Each coordinate is truncated before the XOR, so (1.2, 3.7) and (1.9, 3.1) both hash to 1
		// ^ 3 = 2. Equal points still hash alike.
		return (int) getX() ^ (int) getY();
	}

	/**
	 * Converts this Point to a human-readable string.
	 *
	 * @return A string that represents this Point.
	 */

	@Override
	public String toString() {
		// Uses the invariant culture so the text does not change with the default locale.
		return StringHelper.format("{{X={0}, Y={1}}}",
				new Object[]{FloatHelper.format(getX(), CultureInfo.getInvariantCulture()),
				FloatHelper.format(getY(), CultureInfo.getInvariantCulture())});
	}

	public static PointF2 addVector(PointF2 pt, Size2 sz) {
		return new PointF2(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
	}

	/**
	 * Translates a Point by a specified size.
	 *
	 * @param pt The Point to translate.
	 * @param sz The SizeF that specifies the numbers to add to the coordinates of pt.
	 * @return A Point structure.
	 */

	public static PointF2 addPoint(PointF2 pt, SizeF2 sz) {
		return new PointF2(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
	}

	/**
	 * Translates a Point by the negative of a given Size.
	 *
	 * @param pt The Point to translate.
	 * @param sz The Size that specifies the numbers to subtract from the coordinates of pt.
	 * @return The translated Point.
	 */

	public static PointF2 subtractVector(PointF2 pt, Size2 sz) {
		return new PointF2(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
	}

	/**
	 * Translates a Point by the negative of a specified size.
	 *
	 * @param pt The Point to translate.
	 * @param sz The SizeF that specifies the numbers to subtract from the coordinates of pt.
	 * @return A Point structure.
	 */

	public static PointF2 subtractPoint(PointF2 pt, SizeF2 sz) {
		return new PointF2(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
	}

	public void copyTo(PointF2 p) {
		p.setX(getX());
		p.setY(getY());
	}

	/**
	 * Backed by its own new Point2D.Float, so the copy stays independent of this point.
	 */
	public PointF2 copy() {
		PointF2 p = new PointF2();
		copyTo(p);
		return p;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean equalsPoint(PointF2 obj) {
		return obj.getX() == getX() && obj.getY() == getY();
	}

	@Override
	public boolean equals(Object obj) {
		// With assertions enabled, a null argument fails here instead of returning false below.
		assert obj != null;
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		if (!(obj instanceof PointF2))
			return false;
		// Compares with float ==, so a point holding NaN equals only itself, through the reference
		// check above.
		return equalsPoint((PointF2) obj);
	}

	public static boolean areEqual(PointF2 lhs, PointF2 rhs) {
		return lhs.equals(rhs);
	}

	public static PointF2 fromPointF(java.awt.geom.Point2D.Float p) {
		// Null gives a new point at the origin, not null; a non-null argument is kept without
		// copying.
		if (p == null) return new PointF2(0, 0);

		return new PointF2(p);
	}

	public static java.awt.geom.Point2D.Float toPointF(PointF2 p) {
		if (p == null) return null;

		// Returns the backing object itself, so writing to it moves this point. Null maps back to
		// null.
		return p.point;
	}

	public Point2 toPoint() {
		// Casts truncate toward zero: (-1.7, 2.9) becomes (-1, 2).
		return new Point2((int) getX(), (int) getY());
	}

	public Point2 toRoundedPoint() {
		// Math.round rounds halves up: (-1.5, 2.5) becomes (-1, 3).
		return new Point2(Math.round(getX()), Math.round(getY()));
	}

	public static PointF2 fromPoint(Point2 p) {
		return new PointF2(p.getX(), p.getY());
	}

	public static PointF2[] fromPoints(Point2[] p) {
		// A null array gives null; a null element throws when fromPoint reads it.
		if (p == null) return null;
		if (p.length == 0) return new PointF2[0];

		PointF2[] copies = new PointF2[p.length];
		for (int i = 0; i < p.length; i++) {
			copies[i] = fromPoint(p[i]);
		}
		return copies;
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object memberwise_clone) {
		// The target must be a PointF2, or the cast throws ClassCastException.
		copyTo((PointF2) memberwise_clone);
	}
}
