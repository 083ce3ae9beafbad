/*
 * A mutable 2-D point with double coordinates, treated as a value. Static arithmetic is
 * componentwise and returns new points. copy, copyTo, Clone and CloneTo all copy both fields.
 * equals compares coordinates exactly, while almostEquals allows a fixed absolute tolerance.
 */
package com.belvovio.metadata.internal.streams2.internal.geometry;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.lookup.BaseObject;
import com.belvovio.metadata.internal.streams2.system.ValueType;

@ValueType
public class PointD extends BaseObject {

    /**
     * This instance is shared, so getEmpty hands out a copy and callers can mutate the result
     * without changing later results.
     */
    private static final PointD EMPTY = new PointD();
    private double x;
    private double y;

    public PointD() {
    }

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public PointD(Point2 point) {
        this.x = point.getX();
        this.y = point.getY();
    }

    public static PointD getEmpty() {
        return EMPTY.copy();
    }

    public final double getX() {
        return this.x;
    }

    public final void setX(double value) {
        this.x = value;
    }

    public final double getY() {
        return this.y;
    }

    public final void setY(double value) {
        this.y = value;
    }

    public static PointD add(PointD p1, PointD p2) {
        return new PointD(p1.x + p2.x, p1.y + p2.y);
    }

    public static PointD subtract(PointD p1, PointD p2) {
        return new PointD(p1.x - p2.x, p1.y - p2.y);
    }

    /**
     * Componentwise product, not a dot product. (2,3) times (4,5) gives (8,15).
     */
    public static PointD multiply(PointD p1, PointD p2) {
        return new PointD(p1.x * p2.x, p1.y * p2.y);
    }

    /**
     * Division follows IEEE doubles, so a zero component in p2 gives an infinity or NaN in that
     * axis instead of throwing.
     */
    public static PointD divide(PointD p1, PointD p2) {
        return new PointD(p1.x / p2.x, p1.y / p2.y);
    }

    /**
     * The tolerance is absolute and checked on each axis separately, so it does not scale with the
     * size of the coordinates.
     */
    public static boolean almostEquals(PointD p1, PointD p2) {
        return MathHelper.abs(p1.x - p2.x) < 1.0E-13d && MathHelper.abs(p1.y - p2.y) < 1.0E-13d;
    }

    public String toString() {
        // The invariant culture keeps number formatting independent of the machine's locale.
        return StringHelper.formatWith(CultureInfo2.getInvariantCulture(), "{{X={0}, Y={1}}}", new Object[]{Double.valueOf(this.x), Double.valueOf(this.y)});
    }

    public void copyTo(PointD target) {
        target.x = this.x;
        target.y = this.y;
    }

    public PointD copy() {
        PointD result = new PointD();
        copyTo(result);
        return result;
    }

    private boolean isEqualTo(PointD other) {
        // With ==, 0.0 and -0.0 compare equal, and a NaN coordinate is never equal. Such a point
        // equals only itself, through the identity check in equals.
        return other.x == this.x && other.y == this.y;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof PointD)) {
            return false;
        }
        return isEqualTo((PointD) object);
    }

    public int hashCode() {
        return DoubleHelper.getHashCode(this.x) ^ DoubleHelper.getHashCode(this.y);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // Passing anything other than a PointD fails the cast with ClassCastException.
        copyTo((PointD) obj);
    }
}
