package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.graphics.core.internal.attributes.PropertyAttribute;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.conversion2.ObjectFactory;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.globalization.Encodings;

/**
 * <p>Represents a pair of numbers which specify a Point.</p>
 */
@ApiMarker
public class FloatPoint extends CloneableValue {
    /**
     * Each instance owns one Point2D.Float. toAwtPoint and the Point2D.Float constructor share it
     * with callers.
     */
    private java.awt.geom.Point2D.Float location = new java.awt.geom.Point2D.Float(0, 0);

    /**
     * <p>Gets the x coordinate of this FloatPoint.</p>
     *
     * @return The float value of the x coordinate for this Float Point.
     */
    public float getX() {
        return location.x;
    }

    /**
     * <p>Sets the x coordinate of this FloatPoint.</p>
     *
     * @param value The float value of the x coordinate for this Float Point.
     */
    public void setX(float value) {
        location.x = value;
    }

    /**
     * <p>Gets the y coordinate of this FloatPoint.</p>
     *
     * @return The float value of the y coordinate for this Float Point.
     */
    public float getY() {
        return location.y;
    }

    /**
     * <p>Sets the y coordinate of this FloatPoint.</p>
     *
     * @param value The float value of the y coordinate for this Float Point.
     */
    public void setY(float value) {
        location.y = value;
    }

    /**
     * Gets a value indicating whether this <see cref="FloatPoint"/> is empty.
     *
     * @return true if empty; otherwise, false.
     */
    @PropertyAttribute(value = false)
    public boolean isEmpty() {
        // Compared with ==, so -0.0f counts as zero and NaN coordinates are never empty.
        return getX() == 0 && getY() == 0;
    }

    /**
     * Represents a Float Point whose coordinates are both zero.
     */
    public static FloatPoint Empty = new FloatPoint();

    /**
     * <p>Returns a hash code for this FloatPoint structure.</p>
     *
     * @return An integer value that specifies a hash value for this FloatPoint
     * structure.
     */
    public int hashCode() {
        // Each coordinate is truncated before the XOR. (1.2, 0) and (1.7, 0) collide, and NaN
        // becomes 0. Points that are == equal still hash the same, since -0.0f and 0.0f both
        // truncate to 0.
        return (int) getX() ^ (int) getY();
    }

    public FloatPoint() {
    }

    /**
     * <p>Converts this FloatPoint to a human-readable string.</p>
     *
     * @return A string that contains the ordered pair of X and Y.
     */
    public String toString() {
        return StringHelper.format("{{X={0}, Y={1}}}",
                new Object[]{FloatFormatter.format(getX(), Encodings.getFloatFormat()),
                FloatFormatter.format(getY(), Encodings.getFloatFormat())});
    }

    /**
     * <p>Translates a FloatPoint by a given IntSize.</p>
     *
     * @param point The FloatPoint to translate.
     * @param size  The IntSize that specifies the numbers to add to the coordinates
     *              of this FloatPoint.
     * @return The translated FloatPoint.
     */
    public static FloatPoint plus(FloatPoint point, IntSize size) {
        return add(point, size);
    }

    /**
     * <p>Translates a Floatpoint by a given SizeF2.</p>
     *
     * @param point The Floatpoint to translate.
     * @param size  The SizeF2 that specifies the numbers to add to the coordinates of
     *              this Floatpoint.
     * @return The translated Floatpoint.
     */
    public static FloatPoint plus(FloatPoint point, SizeF2 size) {
        return add(point, size);
    }

    /**
     * <p>Translates a Floatpoint by the Negative of a given IntSize.</p>
     *
     * @param point The Floatpoint to translate.
     * @param size  The IntSize that specifies the numbers to subtract from the coordinates
     *              of this Floatpoint.
     * @return The translated Floatpoint.
     */
    public static FloatPoint minus(FloatPoint point, IntSize size) {
        return subtract(point, size);
    }

    /**
     * <p>Translates a Floatpoint by the negative of a given SizeF2.</p>
     *
     * @param point The Floatpoint to translate.
     * @param size  The SizeF2 that specifies the numbers to subtract from the coordinates of
     *              this Floatpoint.
     * @return The translated Floatpoint.
     */
    public static FloatPoint minus(FloatPoint point, SizeF2 size) {
        return subtract(point, size);
    }

    /**
     * <p>Copies the coordinates of this Floatpoint into the given point.</p>
     *
     * @param point The destination point.
     */
    public void copyTo(FloatPoint point) {
        point.setX(getX());
        point.setY(getY());
    }

    /**
     * Creates clone of this object and returns it.
     */
    public FloatPoint copy() {
        // The new copy gets its own Point2D.Float, so it is independent of this point.
        FloatPoint copy = new FloatPoint();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(FloatPoint other) {
        // Float == is used. NaN never equals NaN here, so a point holding NaN equals only itself,
        // through the reference check in equals.
        return other.getX() == getX() && other.getY() == getY();
    }

    /**
     * <p>Tests whether two Floatpoint structures are equal.</p>
     *
     * @param first  The Floatpoint that is to the left of the equality operator.
     * @param second The Floatpoint that is to the right of the equality operator.
     * @return true if the two Floatpoint structures are equal; otherwise, false.
     */
    public static boolean areEqual(FloatPoint first, FloatPoint second) {
        // Null arguments throw NullPointerException. Comparison is exact, with no tolerance.
        return ((first.getX() == second.getX()) && (first.getY() == second.getY()));
    }

    /**
     * <p>Tests whether two Floatpoint structures are different.</p>
     *
     * @param first  The Floatpoint that is to the left of the inequality operator.
     * @param second The Floatpoint that is to the right of the inequality operator.
     * @return true if the two Floatpoint structures are not equal; otherwise, false.
     */
    public static boolean areNotEqual(FloatPoint first, FloatPoint second) {
        return ((first.getX() != second.getX()) || (first.getY() != second.getY()));
    }

    /**
     * <p>Translates a FloatPoint by the negative of a given IntSize.</p>
     *
     * @param point The Floatpoint to translate.
     * @param size  The IntSize that specifies the numbers to subtract from the coordinates
     *              of this Floatpoint.
     * @return The translated Floatpoint.
     */
    public static FloatPoint subtract(FloatPoint point, IntSize size) {
        // The int size is widened to float before subtracting. Sizes above 2^24 in magnitude may
        // lose precision.
        return new FloatPoint(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    /**
     * <p>Translates a Floatpoint by the negative of a given SizeF2.</p>
     *
     * @param point The Floatpoint to translate.
     * @param size  The SizeF2 that specifies the numbers to subtract from the coordinates of
     *              this Floatpoint.
     * @return The translated Floatpoint.
     */
    public static FloatPoint subtract(FloatPoint point, SizeF2 size) {
        return new FloatPoint(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    /**
     * <p>Translates a FloatPoint by a given IntSize.</p>
     *
     * @param point The Floatpoint to translate.
     * @param size  The IntSize that specifies the numbers to add to the coordinates
     *              of this Floatpoint.
     * @return The translated Floatpoint.
     */
    public static FloatPoint add(FloatPoint point, IntSize size) {
        // Same widening as subtract, with float addition.
        return new FloatPoint(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    /**
     * <p>Translates a Floatpoint by a given SizeF2.</p>
     *
     * @param point The Floatpoint to translate.
     * @param size  The SizeF2 that specifies the numbers to add to the coordinates of
     *              this Floatpoint.
     * @return The translated Floatpoint.
     */
    public static FloatPoint add(FloatPoint point, SizeF2 size) {
        return new FloatPoint(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    /**
     * <p>Returns a value indicating whether this instance is equal to a specified
     * object.</p>
     *
     * @param obj An object to compare to this instance.
     * @return true if obj is an instance of FloatPoint and equals the value of this
     * instance; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // Only active with assertions enabled. Without them a null argument returns false on the
        // next check.
        assert obj != null;

        if (ObjectEquality.referenceEquals(null, obj)) {
            return false;
        }

        // Needed so that a point with NaN still equals itself, because sameAs would return false.
        if (ObjectEquality.referenceEquals(this, obj)) {
            return true;
        }

        // An IntPoint with the same values is not equal to a FloatPoint.
        if (!(obj instanceof FloatPoint)) {
            return false;
        }

        return this.sameAs((FloatPoint) obj);
    }

    /**
     * Uses value semantics.
     */
    public static boolean isSame(FloatPoint a, FloatPoint b) {
        // a must be non-null; a null b gives false.
        return a.equals(b);
    }

    /**
     * <p>Convert IntPoint to FloatPoint.</p>
     *
     * @param pos Input IntPoint.
     * @return Result FloatPoint.
     */
    public static com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint fromIntPoint(com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint pos) {
        // A null pos throws NullPointerException. Ints beyond 2^24 in magnitude may round to a
        // nearby float.
        return new FloatPoint(pos.getX(), pos.getY());
    }

    /**
     * <p>Convert FloatPoint to IntPoint by truncating the coordinates.</p>
     *
     * @return Result IntPoint.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint toIntPoint() {
        // Truncates toward zero: (2.7, -2.7) gives (2, -2). NaN becomes 0 and out-of-range values
        // saturate at the int limits.
        return new IntPoint((int) getX(), (int) getY());
    }

    /**
     * <p>Convert FloatPoint to IntPoint by rounding the coordinates.</p>
     *
     * @return Result IntPoint.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint toRoundedPoint() {
        // Math.round(float) rounds half up: (2.5, -2.5) gives (3, -2). NaN gives 0.
        return new IntPoint(Math.round(getX()), Math.round(getY()));
    }

    /**
     * <p>Convert Point to FloatPoint.</p>
     *
     * @param pos Input Point.
     * @return Result FloatPoint, or a point at (0, 0) if input is null.
     */
    public static com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint fromAwtPoint(java.awt.geom.Point2D.Float pos) {
        if (pos == null) {
            // A null input gives a new origin point, while toAwtPoint(null) gives null.
            return new FloatPoint(0, 0);
        } else {
            // The public constructor keeps pos itself, so the caller's object and this point share
            // state.
            return new FloatPoint(pos);
        }
    }

    /**
     * <p>Convert FloatPoint to Point.</p>
     *
     * @param pos FloatPoint to be converted.
     * @return Result Point or null if input is null.
     */
    public static java.awt.geom.Point2D.Float toAwtPoint(com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint pos) {
        if (pos == null) {
            return null;
        } else {
            // Returns the internal object, not a copy. Writing to it changes this FloatPoint.
            return pos.location;
        }
    }

    /**
     * <p>Initializes a new instance of the <see cref="FloatPoint"/> structure.</p>
     *
     * @param x The float value of the x coordinate for this Float Point.
     * @param y The float value of the y coordinate for this Float Point.
     */
    public FloatPoint(float x, float y) {
        location = new java.awt.geom.Point2D.Float(x, y);
    }

    /**
     * Converts IntPoint[] to FloatPoint[].
     */
    public static FloatPoint[] fromIntPoints(IntPoint[] intPoints) {
        // Null input gives null. Null elements throw NullPointerException inside fromIntPoint.
        if (intPoints == null) {
            return null;
        } else if (intPoints.length == 0) {
            return new FloatPoint[0];
        } else {
            FloatPoint[] floatPoints = new FloatPoint[intPoints.length];
            for (int i = 0; i < intPoints.length; i++) {
                floatPoints[i] = FloatPoint.fromIntPoint(intPoints[i]);
            }

            return floatPoints;
        }
    }

    /**
     * Stores the reference with no copy, and no null check. A null here makes every getter throw.
     */
    public FloatPoint(java.awt.geom.Point2D.Float awtPoint) {
        location = awtPoint;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The target must be a non-null FloatPoint, or this throws a ClassCastException or a
        // NullPointerException.
        this.copyTo((FloatPoint) target);
    }

    static {
        // Runs once when the class loads, so TypeConverter can build FloatPoint instances through
        // the no-argument constructor.
        TypeConverter.registerFactory(FloatPoint.class, new ObjectFactory() {
            public FloatPoint create() {
                return new FloatPoint();
            }

            @Override
            public Object newInstance() {
                return create();
            }
        });
    }
}
