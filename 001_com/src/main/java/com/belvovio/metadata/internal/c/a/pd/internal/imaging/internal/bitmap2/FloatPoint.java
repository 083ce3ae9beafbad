/*
 * A mutable point with float coordinates, backed by a java.awt.geom.Point2D.Float. Static helpers
 * add or subtract a SizeI or SizeF2 and return a new point, while setX, setY and copyTo change a
 * point in place. Points turn into IntPoint2 by truncation or Math.round, come back from IntPoint2
 * by widening, and compare by exact coordinate equality. The Point2D.Float given to fromAwtPoint
 * or to the Point2D constructor, and the one toAwtPoint returns, is the wrapped object itself
 * rather than a copy. A static block registers with TypeCast a factory that builds origin points.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.MemberAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

import java.awt.geom.Point2D;

/**
 * equals and hashCode read the live coordinates, so a point changed while stored in a hash set can
 * no longer be found there. Zero is one shared, non-final instance, so setX or setY on it changes
 * the origin for every user.
 */
@ApiAttribute
public class FloatPoint extends CloneableBase {
    /**
     * A point at the origin.
     */
    public static FloatPoint Zero = new FloatPoint();

    /**
     * Holds (0,0) for the no-argument constructor; the Point2D and float constructors replace it.
     */
    private Point2D.Float point = new Point2D.Float(0f, 0f);

    static {
        // The factory gives TypeCast a fresh origin point each time; newInstance only forwards to
        // create.
        TypeCast.register(FloatPoint.class, new Factory(){
            public FloatPoint create() {
                return new FloatPoint();
            }

            @Override
            public Object newInstance() {
                return create();
            }
        });
    }

    public FloatPoint() {
    }

    /**
     * Keeps the caller's Point2D.Float itself, so later changes through either object show in the
     * other.
     */
    public FloatPoint(Point2D.Float point) {
        this.point = point;
    }

    /**
     * Widens the size to float and adds it per axis: (1.5, 2) plus a SizeI of 3 by 4 gives (4.5,
     * 6). plus and add give the same result, as do minus and subtract.
     */
    public static FloatPoint plus(FloatPoint point, SizeI size) {
        return new FloatPoint(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    public static FloatPoint plus(FloatPoint point, SizeF2 size) {
        return new FloatPoint(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    /**
     * Uses float ==, so 0.0f matches -0.0f and a NaN coordinate never matches anything.
     */
    public static boolean sameCoordinates(FloatPoint left, FloatPoint right) {
        return left.getX() == right.getX() && left.getY() == right.getY();
    }

    public static boolean isNotEqual(FloatPoint left, FloatPoint right) {
        return left.getX() != right.getX() || left.getY() != right.getY();
    }

    public static FloatPoint minus(FloatPoint point, SizeI size) {
        return new FloatPoint(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    public static FloatPoint minus(FloatPoint point, SizeF2 size) {
        return new FloatPoint(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    public FloatPoint(float x, float y) {
        this.point = new Point2D.Float(x, y);
    }

    @MemberAttribute(visible = false)
    public boolean isEmpty() {
        // True only when both coordinates equal zero exactly; -0.0f also counts as zero.
        return getX() == 0 && getY() == 0;
    }

    public float getX() {
        return point.x;
    }

    public void setX(float x) {
        this.point.x = x;
    }

    public float getY() {
        return point.y;
    }

    public void setY(float y) {
        this.point.y = y;
    }

    @Override
    public int hashCode() {
        // Truncates each coordinate toward zero and XORs them, so (1.9, 3.2) gives 1 ^ 3 = 2.
        // Points that are equal under equals get the same hash, but (2, 2) and (5, 5) both hash to
        // 0.
        return (int) getX() ^ (int) getY();
    }

    @Override
    public String toString() {
        // Formats with the invariant culture, so the text does not depend on the current locale,
        // unlike IntPoint2.toString.
        return StringHelper.format("{{X={0}, Y={1}}}", new Object[]{FloatFormatter.format(getX(), CultureInfo.getInvariant()),
                FloatFormatter.format(getY(), CultureInfo.getInvariant())});
    }

    public static FloatPoint add(FloatPoint point, SizeI size) {
        return new FloatPoint(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    public static FloatPoint add(FloatPoint point, SizeF2 size) {
        return new FloatPoint(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    public static FloatPoint subtract(FloatPoint point, SizeI size) {
        return new FloatPoint(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    public static FloatPoint subtract(FloatPoint point, SizeF2 size) {
        return new FloatPoint(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    /**
     * Writes into the target's own Point2D instead of sharing this one, so the two points stay
     * independent afterwards.
     */
    public void copyTo(FloatPoint target) {
        target.setX(getX());
        target.setY(getY());
    }

    public FloatPoint copy() {
        FloatPoint floatPoint = new FloatPoint();

        copyTo(floatPoint);

        return floatPoint;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(FloatPoint right) {
        return right.getX() == getX() && right.getY() == getY();
    }

    /**
     * When assertions are on, a null argument fails the assert; when they are off, the check below
     * returns false.
     */
    @Override
    public boolean equals(Object right) {
        assert right != null;
        if (ObjectUtils.referenceEquals(null, right)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, right)) {
            return true;
        }

        // Because of instanceof, a subclass instance compares equal when its coordinates match.
        if (!(right instanceof FloatPoint))
            return false;

        return sameAs((FloatPoint) right);
    }

    /**
     * Calls p1.equals, so a null p1 throws NullPointerException, while a null p2 goes through the
     * null handling in equals.
     */
    public static boolean areEqual(FloatPoint p1, FloatPoint p2) {
        return p1.equals(p2);
    }

    // Converts the specified AWT Point structure to a Point structure.
    public static FloatPoint fromAwtPoint(Point2D.Float point) {
        // A null input gives a new origin point rather than the shared Zero, so the caller can
        // change the result freely.
        if (point == null)
            return new FloatPoint(0, 0);

        return new FloatPoint(point);
    }

    /**
     * Returns the internal Point2D.Float, so changing it also moves this FloatPoint.
     */
    public static Point2D.Float toAwtPoint(FloatPoint value) {
        if (value == null) {
            return null;
        }
        return value.point;
    }


    /**
     * The int cast truncates toward zero: (-1.7, 2.9) becomes (-1, 2).
     */
    public IntPoint2 toIntPoint() {
        return new IntPoint2((int) getX(), (int) getY());
    }

    /**
     * Math.round rounds halves upward: (2.5, -1.5) becomes (3, -1).
     */
    public IntPoint2 toRoundedIntPoint() {
        return new IntPoint2(Math.round(getX()), Math.round(getY()));
    }

    public static FloatPoint fromIntPoint(IntPoint2 value) {
        return new FloatPoint(value.getX(), value.getY());
    }

    /**
     * A null array gives null and an empty one gives a new empty array; a null element fails
     * inside fromIntPoint.
     */
    public static FloatPoint[] fromIntPoints(IntPoint2[] values) {
        if (values == null)
            return null;
        if (values.length == 0)
            return new FloatPoint[0];

        FloatPoint[] toReturn = new FloatPoint[values.length];
        for (int i = 0; i < values.length; ++i)
            toReturn[i] = FloatPoint.fromIntPoint(values[i]);
        return toReturn;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * A target that is not a FloatPoint throws ClassCastException.
     */
    @Override
    public void CloneTo(Object target) {
        copyTo((FloatPoint) target);
    }
}
