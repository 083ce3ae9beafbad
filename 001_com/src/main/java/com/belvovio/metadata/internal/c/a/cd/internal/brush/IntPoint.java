package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.graphics.core.internal.attributes.PropertyAttribute;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.globalization.Encodings;

/**
 * <p>Stores an ordered pair of integers, which specify the x and y coordinates of a point.</p>
 */
@ApiMarker
public class IntPoint extends CloneableValue {
    /**
     * Each instance owns one java.awt.Point. toAwtPoint hands out a copy of it, so changes to the
     * returned Point do not reach this instance.
     */
    private java.awt.Point location = new java.awt.Point(0, 0);

    /**
     * <p>Gets the x coordinate of this IntPoint.</p>
     *
     * @return The x coordinate of this IntPoint.
     */
    public int getX() {
        return location.x;
    }

    /**
     * <p>Sets the x coordinate of this IntPoint.</p>
     *
     * @param value The new x coordinate of this IntPoint.
     */
    public void setX(int value) {
        // The change is made in place, so every holder of this instance sees it.
        location.x = value;
    }

    /**
     * <p>Gets the y coordinate of this IntPoint.</p>
     *
     * @return The y coordinate of this IntPoint.
     */
    public int getY() {
        return location.y;
    }

    /**
     * <p>Sets the y coordinate of this IntPoint.</p>
     *
     * @param value The new y coordinate of this IntPoint.
     */
    public void setY(int value) {
        location.y = value;
    }

    /**
     * Gets a value indicating whether this <see cref="IntPoint"/> is empty.
     *
     * @return true if empty; otherwise, false.
     */
    @PropertyAttribute(value = false)
    public boolean isEmpty() {
        // Only the exact origin counts as empty. Negative coordinates are not treated specially.
        return getX() == 0 && getY() == 0;
    }

    /**
     * Represents a point whose coordinates are both zero.
     */
    public static IntPoint Empty = new IntPoint();

    /**
     * <p>Returns a hash code for this IntPoint structure.</p>
     *
     * @return An integer value that specifies a hash value for this IntPoint structure.
     */
    public int hashCode() {
        // Equal points always get equal hashes. Swapped coordinates collide, as (3,5) and (5,3)
        // both give 6, and every point with x == y hashes to 0.
        return getX() ^ getY();
    }

    /**
     * <p>Translates this IntPoint by the specified amount.</p>
     *
     * @param dx The amount to offset the x-coordinate.
     * @param dy The amount to offset the y-coordinate.
     */
    public void offset(int dx, int dy) {
        // Plain int addition, so a result past Integer.MAX_VALUE wraps to a negative value without
        // any error.
        location.x += dx;
        location.y += dy;
    }

    /**
     * Initializes a new instance of the <see cref="IntPoint"/> class.
     */
    public IntPoint() {
    }

    /**
     * <p>Converts this IntPoint to a human-readable string.</p>
     *
     * @return A string that represents this IntPoint.
     */
    public String toString() {
        return StringHelper.format("{{X={0},Y={1}}}", new Object[]{IntFormatter.format(getX(), Encodings.getIntegerFormat()), IntFormatter.format(getY(), Encodings.getIntegerFormat())});
    }

    /**
     * <p>Translates a IntPoint by a given IntSize.</p>
     *
     * @param point The IntPoint to translate.
     * @param size  A IntSize that specifies the pair of numbers to add to the x and y
     *              coordinates of the IntPoint.
     * @return The translated IntPoint.
     */
    public static IntPoint plus(IntPoint point, IntSize size) {
        // Same as add; the other name mirrors operator-style naming.
        return add(point, size);
    }

    /**
     * <p>Translates this IntPoint by the specified IntPoint.</p>
     *
     * @param pos The IntPoint used offset this IntPoint.
     */
    public void offsetBy(IntPoint pos) {
        // A null pos throws NullPointerException before either coordinate changes.
        offset(pos.getX(), pos.getY());
    }

    /**
     * <p>Translates a IntPoint by the negative of a given IntSize.</p>
     *
     * @param point The IntPoint to translate.
     * @param size  A IntSize that specifies the pair of numbers to subtract from the
     *              coordinates of the IntPoint.
     * @return The translated IntPoint.
     */
    public static IntPoint minus(IntPoint point, IntSize size) {
        // Same as subtract.
        return subtract(point, size);
    }

    /**
     * <p>Copies the coordinates of this IntPoint into the given point.</p>
     *
     * @param point The IntPoint that receives the coordinates.
     */
    public void copyTo(IntPoint point) {
        // Only the values are copied. The target keeps its own Point, so the two stay independent
        // afterwards.
        point.setX(getX());
        point.setY(getY());
    }

    /**
     * Creates and returns copy of the current IntPoint.
     */
    public IntPoint copy() {
        // A fresh point with its own Point object.
        IntPoint copy = new IntPoint();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        // Both clone spellings return a value copy rather than a shallow field copy.
        return copy();
    }

    private boolean sameAs(IntPoint other) {
        // The caller must pass a non-null point; equals makes sure of that before calling.
        return other.getX() == getX() && other.getY() == getY();
    }

    /**
     * <p>Tests whether two IntPoint structures are equal.</p>
     *
     * @param first  The IntPoint that is to the left of the equality operator.
     * @param second The IntPoint that is to the right of the equality operator.
     * @return This operator returns true if the two Point structures are equal;
     * otherwise, false.
     */
    public static boolean areEqual(IntPoint first, IntPoint second) {
        // Either argument being null throws NullPointerException; there is no null handling here,
        // unlike equals.
        return ((first.getX() == second.getX()) && (first.getY() == second.getY()));
    }

    /**
     * <p>Tests whether two IntPoint structures are different.</p>
     *
     * @param first  The IntPoint that is to the left of the inequality operator.
     * @param second The IntPoint that is to the right of the inequality operator.
     * @return This operator returns true if the two Point structures are different;
     * otherwise, false.
     */
    public static boolean areNotEqual(IntPoint first, IntPoint second) {
        return ((first.getX() != second.getX()) || (first.getY() != second.getY()));
    }

    /**
     * <p>Translates a IntPoint by the negative of a given IntSize.</p>
     *
     * @param point The IntPoint to translate.
     * @param size  A IntSize that specifies the pair of numbers to subtract from the
     *              coordinates of the IntPoint.
     * @return The translated IntPoint.
     */
    public static IntPoint subtract(IntPoint point, IntSize size) {
        // The arithmetic is on ints and wraps on overflow, as in offset.
        return new IntPoint(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    /**
     * <p>Translates a IntPoint by a given IntSize.</p>
     *
     * @param point The IntPoint to translate.
     * @param size  The IntSize that specifies the numbers to add to the coordinates
     *              of the IntPoint.
     * @return The translated IntPoint.
     */
    public static IntPoint add(IntPoint point, IntSize size) {
        return new IntPoint(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    /**
     * <p>Convert a IntPoint to a IntSize.</p>
     *
     * @param point The IntPoint to be converted.
     * @return The converted IntSize.
     */
    public static IntSize toSize(IntPoint point) {
        // Maps x to width and y to height one to one, with no sign check, so negative sizes can
        // come out.
        return new IntSize(point.getX(), point.getY());
    }

    /**
     * <p>Convert a IntPoint to a FloatPoint.</p>
     *
     * @param point The IntPoint to be converted.
     * @return The converted FloatPoint.
     */
    public static FloatPoint toFloatPoint(IntPoint point) {
        // An int widened to float is exact only up to 2^24 in magnitude. Larger coordinates may be
        // rounded to a nearby float.
        return new FloatPoint(point.getX(), point.getY());
    }

    /**
     * <p>Convert a Point to a FloatPoint.</p>
     *
     * @param point The Point to be converted.
     * @return The converted FloatPoint.
     */
    public static FloatPoint floatPointOf(java.awt.Point point) {
        return new FloatPoint(point.x, point.y);
    }

    /**
     * <p>Converts this IntPoint to a FloatPoint.</p>
     *
     * @return The converted FloatPoint.
     */
    public FloatPoint asFloatPoint() {
        // Same conversion as toFloatPoint, as an instance call.
        return FloatPoint.fromIntPoint(this);
    }

    /**
     * <p>Returns a value indicating whether this instance is equal to a specified
     * object.</p>
     *
     * @param obj An object to compare to this instance.
     * @return true if obj is an instance of IntPoint and equals the value of this
     * instance; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // The assert only runs when assertions are enabled. Otherwise a null argument reaches the
        // check below and gives false.
        assert obj != null;

        if (ObjectEquality.referenceEquals(null, obj)) {
            return false;
        }

        // A shortcut only; sameAs would also return true for the same instance.
        if (ObjectEquality.referenceEquals(this, obj)) {
            return true;
        }

        // Subclasses of IntPoint pass this check, and a FloatPoint with the same values never
        // does.
        if (!(obj instanceof IntPoint)) {
            return false;
        }

        return this.sameAs((IntPoint) obj);
    }

    /**
     * Uses value semantics.
     */
    public static boolean isSame(IntPoint a, IntPoint b) {
        // a must be non-null. b may be null and then gives false.
        return a.equals(b);
    }

    /**
     * <p>Converts a FloatPoint to an IntPoint by rounding its coordinates up.</p>
     *
     * @param value Input FloatPoint.
     * @return Result IntPoint.
     */
    public static IntPoint ceiling(FloatPoint value) {
        // Math.ceil works in double. The int cast saturates at the int range, and NaN becomes 0.
        // Example: (1.2, -1.7) gives (2, -1).
        int x = (int) Math.ceil(value.getX());
        int y = (int) Math.ceil(value.getY());
        return new IntPoint(x, y);
    }

    /**
     * <p>Converts a FloatPoint to an IntPoint by rounding its coordinates.</p>
     *
     * @param value Input FloatPoint.
     * @return Result IntPoint.
     */
    public static IntPoint round(FloatPoint value) {
        // The rounding rule is whatever MathUtils.round does. It may differ from roundFrom, which
        // uses Math.round.
        int x = (int) MathUtils.round(value.getX());
        int y = (int) MathUtils.round(value.getY());
        return new IntPoint(x, y);
    }

    /**
     * <p>Converts a FloatPoint to an IntPoint by truncating its coordinates.</p>
     *
     * @param value Input FloatPoint.
     * @return Result IntPoint.
     */
    public static IntPoint truncate(FloatPoint value) {
        // The cast truncates toward zero, so (1.9, -1.9) gives (1, -1). NaN becomes 0 and
        // out-of-range values saturate.
        int x = (int) value.getX();
        int y = (int) value.getY();
        return new IntPoint(x, y);
    }

    /**
     * <p>Convert FloatPoint to IntPoint by rounding.</p>
     *
     * @param pos Input FloatPoint.
     * @return Result IntPoint.
     */
    public static com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint roundFrom(com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint pos) {
        // Uses Math.round(float), which rounds half up: 2.5 gives 3 and -2.5 gives -2.
        return pos.toRoundedPoint();
    }

    /**
     * <p>Convert FloatPoint to IntPoint by truncating.</p>
     *
     * @param pos Input FloatPoint.
     * @return Result IntPoint.
     */
    public static com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint toIntPoint(com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint pos) {
        return pos.toIntPoint();
    }

    /**
     * Converts FloatPoint[] to IntPoint[] by truncating the coordinates.
     */
    public static IntPoint[] toIntPoints(FloatPoint[] floatPoints) {
        // Null input gives null, not an empty array. A null element inside the array throws
        // NullPointerException.
        if (floatPoints == null) {
            return null;
        }
        if (floatPoints.length == 0) {
            return new IntPoint[0];
        }
        IntPoint[] intPoints = new IntPoint[floatPoints.length];
        for (int i = 0; i < floatPoints.length; i++) {
            intPoints[i] = floatPoints[i].toIntPoint();
        }
        return intPoints;
    }

    /**
     * <p>Convert IntPoint to Point.</p>
     *
     * @param pos Input IntPoint.
     * @return Result Point or null if input is null.
     */
    public static java.awt.Point toAwtPoint(com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint pos) {
        if (pos == null) {
            return null;
        } else {
            // Returns a copy of the internal Point. Writing to it does not change this IntPoint.
            return new java.awt.Point(pos.location);
        }
    }

    /**
     * <p>Convert Point to IntPoint.</p>
     *
     * @param pos Input Point.
     * @return Result IntPoint, or a point at (0, 0) if input is null.
     */
    public static com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint fromAwtPoint(java.awt.Point pos) {
        if (pos == null) {
            // A null input gives a new origin point rather than null. This is not symmetric with
            // toAwtPoint.
            return new IntPoint(0, 0);
        } else {
            // The coordinates are copied into a new Point. Later changes to pos do not show
            // through this IntPoint.
            return new IntPoint(new java.awt.Point(pos));
        }
    }

    /**
     * <p>Initializes a new instance of the <see cref="IntPoint"/> class.</p>
     *
     * @param dw A 32-bit integer whose high 16 bits hold the x value and whose low
     *           16 bits hold the y value.
     */
    public IntPoint(int dw) {
        // The high half is shifted arithmetically, so x keeps its sign, while y is masked to
        // 0..65535. Examples: 0x00030004 gives (3, 4), and 0xFFFF0001 gives (-1, 1).
        location = new java.awt.Point(dw >> 16, dw & 65535);
    }

    /**
     * <p>Initializes a new instance of the IntPoint class with the contents of a
     * IntSize structure.</p>
     *
     * @param sz A IntSize that specifies the coordinates for the new IntPoint.
     */
    public IntPoint(IntSize sz) {
        // Width becomes x and height becomes y, copied into a new Point.
        location = new java.awt.Point(sz.getWidth(), sz.getHeight());
    }

    /**
     * <p>Initializes a new instance of the IntPoint class.</p>
     *
     * @param x The horizontal position of the point.
     * @param y The vertical position of the point.
     */
    public IntPoint(int x, int y) {
        location = new java.awt.Point(x, y);
    }

    /**
     * Aliases awtPoint with no copy; only fromAwtPoint uses this.
     */
    private IntPoint(java.awt.Point awtPoint) {
        location = awtPoint;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target that is not an IntPoint throws ClassCastException. A null target throws
        // NullPointerException.
        this.copyTo((IntPoint) target);
    }
}
