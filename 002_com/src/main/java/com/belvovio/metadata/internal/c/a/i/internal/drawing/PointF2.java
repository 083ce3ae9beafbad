package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.FloatHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.lookup.ActivatorFactory;
import com.belvovio.metadata.internal.lookup.BaseObject;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.system.ValueType;

import java.awt.geom.Point2D;

@ValueType
public class PointF2 extends BaseObject {

    /**
     * The coordinates sit in a Point2D.Float, which this object alone holds, so setters change
     * this instance in place.
     */
    private Point2D.Float point = new Point2D.Float(0, 0);
    /**
     * empty is a shared, mutable instance; changing it affects every user.
     */
    public static PointF2 empty = new PointF2();

    static {
        // Registers a factory so ObjectConverter can build a new zero point for this class.
        ObjectConverter.registerActivator(PointF2.class, new ActivatorFactory() {
            public PointF2 newPoint() {
                return new PointF2();
            }

            @Override
            public Object createInstance() {
                return newPoint();
            }
        });

    }

    /**
     * <p>Initializes a new instance of the PointF2 class that represents zero (0, 0).</p>
     */
    public PointF2() {
    }

    /**
     * Determines whether two PointF2 values have the same coordinates.
     *
     * @param left  the first PointF2 to compare.
     * @param right the second PointF2 to compare.
     * @return true if both points have the same coordinates; otherwise, false.
     */
    public static boolean isEqual(PointF2 left, PointF2 right) {
        // Uses float ==, so NaN coordinates never match and 0.0 matches -0.0.
        return left.getX() == right.getX() && left.getY() == right.getY();
    }

    /**
     * <p>Determines whether two {@link PointF2} values differ in a coordinate.</p>
     *
     * @param left  A {@link PointF2} to compare.
     * @param right A {@link PointF2} to compare.
     * @return true if the points differ in a coordinate; otherwise, false.
     */
    public static boolean isNotEqual(PointF2 left, PointF2 right) {
        return !isEqual(left, right);
    }

    /**
     * <p>Initializes a new instance of the PointF2 class that represents a specified x and y coordinate.</p>
     *
     * @param x x coordinate.
     * @param y y coordinate.
     */
    public PointF2(float x, float y) {
        point = new Point2D.Float(x, y);
    }

    /**
     * <p>Gets a value indicating whether this {@link PointF2} is empty.</p>
     *
     * @return true if this {@link PointF2} is empty; otherwise, false.
     */
    public boolean isEmpty() {
        // -0.0 also counts as empty, since -0.0 == 0.0.
        return getX() == 0.0 && getY() == 0.0;
    }

    // Left most coordinate of the point.

    /**
     * <p>Gets the x-coordinate of a point.</p>
     *
     * @return the x-coordinate of a point.
     */
    public float getX() {
        return point.x;
    }

    /**
     * <p>Sets the x-coordinate of a point.</p>
     *
     * @param x x coordinate.
     */
    public void setX(float x) {
        point.x = x;
    }

    // Top most coordinate of the point.

    /**
     * <p>Gets the y-coordinate of the point.</p>
     *
     * @return The y-coordinate of the point.
     */
    public float getY() {
        return point.y;
    }

    /**
     * <p>Sets the y-coordinate of the point.</p>
     *
     * @param y The y-coordinate of the point.
     */
    public void setY(float y) {
        point.y = y;
    }


    /**
     * Serves as a hash function for a particular type.
     *
     * @return GetHashCode is suitable for use in hashing algorithms and data structures like a hash table.
     */
    @Override
    public int hashCode() {
        // The coordinates are truncated before XOR, so (1.2, 3.9) and (1.8, 3.1) share the hash 2,
        // and equal points always hash alike.
        return (int) getX() ^ (int) getY();
    }

    /**
     * Converts this {@link PointF2} structure to a human readable string.
     *
     * @return A string that represents this {@link PointF2} structure.
     */
    @Override
    public String toString() {
        return StringHelper.format("{{X={0}, Y={1}}}",
                new Object[]{FloatHelper.toString(getX(), CultureInfo2.getFloatFormat()),
                FloatHelper.toString(getY(), CultureInfo2.getFloatFormat())});
    }

    /**
     * Copies the coordinates of this point into another one.
     *
     * @param dest the PointF2 that receives the coordinates
     */
    public void copyTo(PointF2 dest) {
        dest.setX(this.getX());
        dest.setY(this.getY());
    }

    public PointF2 copy() {
        PointF2 dest = new PointF2();
        this.copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean isSameLocation(PointF2 other) {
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

        // If parameter cannot be cast to PointF2 return false.
        if (obj instanceof PointF2) {
            PointF2 p = (PointF2) obj;
            return this.isSameLocation(p);
        }
        return false;
    }


    /**
     * Converts a {@link PointF2} to a {@link PointI} by performing a truncation operation on the components.
     *
     * @return A {@link PointI} whose components are a truncated version of the components of this {@link PointF2}.
     */
    public PointI truncateToPoint() {
        // The int cast moves toward zero and clamps values beyond the int range; NaN becomes 0.
        return new PointI((int) getX(), (int) getY());
    }

    /**
     * Converts a {@link PointF2} to an {@link PointI} by performing a rounding operation on the components.
     *
     * @return A {@link PointI} whose components are a rounded version of this {@link PointF2}.
     */
    public PointI roundToPoint() {
        // Math.round on a float returns an int, rounding halves upward and clamping values beyond
        // the int range.
        return new PointI(Math.round(getX()), Math.round(getY())
        );
    }

    /**
     * <p>Creates a {@link PointF2} out of a given {@link PointI}.</p>
     *
     * @param p - The point.
     * @return a {@link PointF2} constructed out of the x and y coordinates of the given point.
     */
    public static PointF2 fromPoint(PointI p) {
        return new PointF2(p.getX(), p.getY());
    }

    /**
     * <p>Creates {@link PointF2} values out of a given {@link PointI}[].</p>
     *
     * @param points - array of points.
     * @return null for a null array, an empty array for an empty one,
     * otherwise an array with a {@link PointF2} for each given point.
     */
    public static PointF2[] fromPoints(PointI[] points) {
        // null stays null rather than becoming an empty array.
        if (points == null)
            return null;
        if (points.length == 0)
            return new PointF2[0];
        PointF2[] clone = new PointF2[points.length];
        for (int i = 0; i < points.length; i++) {
            // A null element inside the array throws here.
            clone[i] = fromPoint(points[i]);
        }
        return clone;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dest) {
        copyTo((PointF2) dest);
    }
}
