/*
 * A mutable two-dimensional point with float coordinates. It can be offset by the width and height
 * of a Size2 or a DxfDocument, compared, hashed, formatted and copied. Every arithmetic method
 * returns a new PointF2 and leaves its inputs unchanged. clone, Clone and CloneTo all rest on copy
 * and copyTo.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ApiAttribute;

@ApiAttribute
public class PointF2 extends CloneableBase {

    /**
     * This shared zero point is mutable through setX and setY, so it is only ever handed out as a
     * copy.
     */
    private static final PointF2 empty = new PointF2();
    private float x;
    private float y;

    public PointF2() {
    }

    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static PointF2 getEmpty() {
        return empty.copy();
    }

    /**
     * Compares with ==, so a point at (-0.0f, 0.0f) also counts as empty.
     */
    public boolean isEmpty() {
        return x == .0f && y == .0f;
    }

    /// <summary>
    /// Gets or sets the x-coordinate of this <see cref="PointF2"/>.
    ///
    /// </summary>
    /// 
    /// <value>The x-coordinate of this <see cref="PointF2"/>.
    ///
    /// </value>
    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    /// <summary>
    /// Gets or sets the y-coordinate of this <see cref="PointF2"/>.
    ///
    /// </summary>
    /// 
    /// <value>The y-coordinate of this <see cref="PointF2"/>.
    ///
    /// </value>
    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * This and the other add and subtract overloads call addPoints or subtractPoints on copies of
     * both arguments.
     */
    public static PointF2 add(PointF2 point, Size2 size) {
        return addPoints(point.copy(), size.copy());
    }

    public static PointF2 subtract(PointF2 point, Size2 size) {
        return subtractPoints(point.copy(), size.copy());
    }

    public static PointF2 add(PointF2 point, DxfDocument size) {
        return addPoints(point.copy(), size.copy());
    }

    public static PointF2 subtract(PointF2 point, DxfDocument size) {
        return subtractPoints(point.copy(), size.copy());
    }

    /**
     * Check two points are equal by its coordinates.
     */
    public static boolean equalCoordinates(PointF2 pointA, PointF2 pointB) {
        // Compares only the coordinates and ignores the runtime type, unlike equals. A NaN
        // coordinate never compares equal, even to itself.
        return pointA.getX() == pointB.getX() && pointA.getY() == pointB.getY();
    }

    /**
     * Check two points are not equal by its coordinates.
     */
    public static boolean notEqual(PointF2 pointA, PointF2 pointB) {
        return !equalCoordinates(pointA, pointB);
    }

    public static PointF2 addPoints(PointF2 point, Size2 size) {
        return new PointF2(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    public static PointF2 subtractPoints(PointF2 point, Size2 size) {
        return new PointF2(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    public static PointF2 addPoints(PointF2 point, DxfDocument size) {
        return new PointF2(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    public static PointF2 subtractPoints(PointF2 point, DxfDocument size) {
        return new PointF2(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PointF2)) {
            return false;
        }

        PointF2 point2d = (PointF2) obj;

        // Also requires both objects to have the same type info, so a subclass instance with the
        // same coordinates is not equal to a PointF2.
        return (point2d.getX() == this.getX() && point2d.getY() == this.getY() &&
                ObjectUtils.getTypeInfo(point2d).equalsTo(ObjectUtils.getTypeInfo(this)));
    }

    @Override
    public int hashCode() {
        // Truncates each coordinate to an int, puts x in the high 16 bits and puts the low 16 bits
        // of y below it. For example, (3.7, -1) gives (3 << 16) | 0xFFFF = 262143. Points that
        // differ only in their fractions get the same hash.
        return ((int) this.x << 16) | ((int) this.y & 0xFFFF);
    }

    @Override
    public String toString() {
        // The doubled braces produce literal braces around the text, and the invariant culture
        // keeps the number format independent of the locale.
        return StringHelper.formatWith(CultureInfo.getInvariantCulture(), "{{X={0}, Y={1}}}", new Object[]{this.x, this.y});
    }

    /**
     * Overwrites both fields of the target. A null target throws NullPointerException.
     */
    public void copyTo(PointF2 point2d) {
        point2d.x = this.x;
        point2d.y = this.y;
    }

    public PointF2 copy() {
        PointF2 target = new PointF2();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static boolean equal(PointF2 point1, PointF2 point2) {
        return point1.equals(point2);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object o) {
        // The argument must be a PointF2, or the cast throws ClassCastException.
        this.copyTo((PointF2) o);
    }
}
