package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.arrays.IntHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.lookup.BaseObject;
import com.belvovio.metadata.internal.core.graphics.imaging.system.ValueType;

import java.awt.Point;

@ValueType
public class PointI extends BaseObject {


    /**
     * The coordinates sit in a java.awt.Point, which this object alone holds, so setters and
     * offset change this instance in place.
     */
    private Point point = new Point(0, 0);
    /**
     * empty is a shared, mutable instance; calling setX or offset on it changes it for every user.
     */
    public static PointI empty = new PointI();

    /**
     * <p>Initializes a new instance of the PointI class that represents zero (0, 0).</p>
     */
    public PointI() {
    }


    /**
     * <p>Creates a {@link PointF2} out of a given {@link PointI}.</p>
     *
     * @param p - The point.
     * @return a {@link PointF2} constructed out of the x and y coordinates of the given point.
     */
    public static PointF2 toPointF(PointI p) {
        return new PointF2(p.getX(), p.getY());
    }

    /**
     * <p>Initializes a new instance of the PointI class that represents a specified x and y coordinate.</p>
     *
     * @param x x coordinate.
     * @param y y coordinate.
     */
    public PointI(int x, int y) {
        point = new Point(x, y);
    }

    // Left most coordinate of the point.

    /**
     * <p>Gets the x-coordinate of a point.</p>
     *
     * @return the x-coordinate of a point.
     */
    public int getX() {
        return point.x;
    }

    /**
     * <p>Sets the x-coordinate of a point.</p>
     *
     * @param x x coordinate.
     */
    public void setX(int x) {
        point.x = x;
    }

    // Top most coordinate of the point.

    /**
     * <p>Gets the y-coordinate of the point.</p>
     *
     * @return The y-coordinate of the point.
     */
    public int getY() {
        return point.y;
    }

    /**
     * <p>Sets the y-coordinate of the point.</p>
     *
     * @param y The y-coordinate of the point.
     */
    public void setY(int y) {
        point.y = y;
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return GetHashCode is suitable for use in hashing algorithms and data structures like a hash table.
     */
    @Override
    public int hashCode() {
        // Equal points always hash alike, but XOR maps (1, 2) and (2, 1) to the same value, as it
        // does every point with x == y to 0.
        return getX() ^ getY();
    }

    /**
     * <p> Translates this point by the specified amount.</p>
     *
     * @param dx The amount to offset the x-coordinate.
     * @param dy The amount to offset the y-coordinate.
     */
    public void offset(int dx, int dy) {
        point.x += dx;
        // Addition wraps on int overflow, so offsetting near Integer.MAX_VALUE turns negative.
        point.y += dy;
    }

    /**
     * Converts this {@link PointI} structure to a human readable string.
     *
     * @return A string that represents this {@link PointI} structure.
     */
    @Override
    public String toString() {
        return StringHelper.format("{{X={0},Y={1}}}",
                new Object[]{IntHelper.toString(getX(), CultureInfo2.getIntegerFormat()),
                IntHelper.toString(getY(), CultureInfo2.getIntegerFormat())});
    }

    public void copyTo(PointI dest) {
        dest.setX(this.getX());
        dest.setY(this.getY());
    }

    public PointI copy() {
        PointI dest = new PointI();
        this.copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean isSameLocation(PointI other) {
        return other.getX() == this.getX() && other.getY() == this.getY();
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here; without them it returns false below.
        assert obj != null;
        if (AnnotationTypeMatcher.referenceEquals(null, obj)) {
            return false;
        }

        if (AnnotationTypeMatcher.referenceEquals(this, obj)) {
            return true;
        }

        // If parameter cannot be cast to PointI return false.
        if (obj instanceof PointI) {
            PointI p = (PointI) obj;
            return this.isSameLocation(p);
        }
        return false;
    }

    public static PointI truncate(PointF2 value) {
        // Truncation moves toward zero, so (-1.7, 2.9) gives (-1, 2).
        return value.truncateToPoint();
    }

    public static PointI round(PointF2 value) {
        // Math.round rounds halves upward, so (-1.5, 2.5) gives (-1, 3).
        return value.roundToPoint();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dest) {
        copyTo((PointI) dest);
    }
}
