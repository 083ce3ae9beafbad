package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.ApiAttribute;

/**
 * <p>
 * Implements a 2-D point object.
 * </p>
 */
@ApiAttribute
public class Point2 extends CloneableBase {
    /**
     * ToString format.
     */
    static final String toStringFormat = "{{X={0}, Y={1}}}";
    /**
     * empty point.
     */
    private static final Point2 empty = new Point2();
    /**
     * x coordinate.
     */
    private int x;
    /**
     * y coordinate.
     */
    private int y;

    /**
     * Initializes a new instance of the {@link Point2} class.
     */
    public Point2() {
    }

    /**
     * Initializes a new instance of the {@link Point2} class.
     *
     * @param _x The x.
     * @param _y The y.
     */
    public Point2(int _x, int _y) {
        x = _x;
        y = _y;
    }

    public Point2(Size2 size) {
        x = size.getWidth();
        y = size.getHeight();
    }

    /**
     * Unpacks a 32-bit value into two signed 16-bit coordinates: the low half is x and the high
     * half is y. For example, 0xFFFF0002 gives x = 2 and y = -1.
     */
    public Point2(int value) {
        // low and high words are taken as signed 16-bit values
        x = (short) lowWord(value);
        y = (short) highWord(value);
    }

    public static Point2 getEmpty() {
        return empty.copy();
    }

    /**
     * Returns a value indicating whether this instance is empty.
     *
     * @return true if x and y both are 0(zeros); otherwise, false.
     */
    public boolean isEmpty() {
        return x == 0 && y == 0;
    }

    /**
     * The x coordinate of this point.
     */
    public int getX() {
        return x;
    }

    public void setX(int value) {
        x = value;
    }

    /**
     * The y coordinate of this point.
     */
    public int getY() {
        return y;
    }

    public void setY(int value) {
        y = value;
    }

    /**
     * Translates a Point2 by a given Size2 .
     *
     * @param pt The Point2 to translate.
     * @param sz The Size2 that specifies the numbers to add to the x and y coordinates of the Point2
     *           structure.
     * @return The translated point.
     */
    public static Point2 add(Point2 pt, Size2 sz) {
        return new Point2(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    /**
     * Translates a Point2 by the negative of a given Size2 .
     *
     * @param pt The Point2 to translate.
     * @param sz The Size2 that specifies the numbers to subtract from the coordinates of Point2 .
     * @return The translated point.
     */
    public static Point2 subtract(Point2 pt, Size2 sz) {
        return new Point2(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    public static Point2 fromPointFRounded(PointF2 pt) {
        // Rounds each coordinate through a double before converting to int.
        return new Point2((int) MathUtils.round((double) pt.getX()), (int) MathUtils.round((double) pt.getY()));
    }

    public static Point2 fromPointFCeiling(PointF2 pt) {
        return new Point2((int) MathUtils.ceiling(pt.getX()), (int) MathUtils.ceiling(pt.getY()));
    }

    public static Point2 fromPointFTruncated(PointF2 pt) {
        // Casting to int drops the fraction toward zero. For example, -1.7 becomes -1.
        return new Point2((int) pt.getX(), (int) pt.getY());
    }

    /**
     * Translates a Point2 by a given Size2 .
     *
     * @param point    The Point2 to translate.
     * @param addValue The Size2 that specifies the numbers to add to the x and y coordinates of the Point2
     *                 structure.
     * @return The translated point.
     */
    public static Point2 addSize(Point2 point, Size2 addValue) {
        return add(point.copy(), addValue.copy());
    }

    /**
     * Translates a Point2 by the negative of a given Size2 .
     *
     * @param point         The Point2 to translate.
     * @param subtractValue The Size2 that specifies the numbers to subtract from the coordinates of Point2 .
     * @return The translated point.
     */
    public static Point2 subtractSize(Point2 point, Size2 subtractValue) {
        return subtract(point.copy(), subtractValue.copy());
    }

    /**
     * Compares two Point2 objects. The result specifies whether the values of the x and y
     * properties of the two Point2 objects are equal.
     *
     * @param left  A Point2 to compare.
     * @param right A Point2 to compare.
     * @return true if the x and y values of left and right are equal; otherwise, false.
     */
    public static boolean isEqual(Point2 left, Point2 right) {
        // Neither argument may be null; a null causes a NullPointerException.
        return left.x == right.x && left.y == right.y;
    }

    /**
     * Compares two Point2 objects. The result specifies whether the values of the x and y
     * properties of the two Point2 objects are unequal.
     *
     * @param left  A Point2 to compare.
     * @param right A Point2 to compare.
     * @return true if the values of left.x and right.x , or left.y and right.y are not
     * equal; otherwise, false.
     */
    public static boolean isNotEqual(Point2 left, Point2 right) {
        return !isEqual(left, right);
    }

    /**
     * Translates a Point2 to a {@link Size2} .
     *
     * @param p The Point2 to be converted.
     * @return The converted {@link Size2} .
     */
    public static Size2 toSize(Point2 p) {
        return new Size2(p.getX(), p.getY());
    }

    /**
     * Translates Point2 to a {@link PointF2} .
     *
     * @param p The Point2 to be converted.
     * @return The converted {@link PointF2} .
     */
    public static PointF2 toPointF(Point2 p) {
        return new PointF2(p.getX(), p.getY());
    }

    public void offsetBy(Point2 pos) {
        offset(pos.getX(), pos.getY());
    }

    /**
     * Offsets the location of this point by the specified amount.
     *
     * @param dx The amount to offset the location horizontally.
     * @param dy The amount to offset the location vertically.
     */
    public void offset(int dx, int dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }

    /**
     * <p>
     * Return true if this {@link Point2} is equal to other object.
     * </p>
     *
     * @param other The object to compare with.
     * @return true if other is a Point2 with the same coordinates; otherwise, false.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Point2)) {
            return false;
        }

        Point2 thisPoint = (Point2) (other);
        return (thisPoint.getX() == this.getX()) && (thisPoint.getY() == this.getY());
    }

    /**
     * <p>
     * Return hash code for this instance.
     * </p>
     *
     * @return A hash code.
     */
    @Override
    public int hashCode() {
        // XOR gives mirrored points the same hash. For example, (1, 2) and (2, 1) both hash to 3.
        return x ^ y;
    }

    /**
     * <p>
     * Returns a String representation.
     * </p>
     *
     * @return A string that represents this Object.
     */
    @Override
    public String toString() {
        return StringHelper.formatWith(CultureInfo.invariant(), toStringFormat, new Object[]{x, y});
    }

    private static int lowWord(int value) {
        return value & 0xffff;
    }

    private static int highWord(int value) {
        // The shift comes before the mask, so this keeps the upper 16 bits whatever the sign.
        return value >> 16 & 0xffff;
    }

    /**
     * Copies coordinates into an existing point, so a copy needs no new allocation; copy and both
     * clone methods build on this.
     */
    public void copyTo(Point2 dest) {
        dest.x = this.x;
        dest.y = this.y;
    }

    public Point2 copy() {
        Point2 clone = new Point2();
        this.copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    public static boolean areEqual(Point2 a, Point2 b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object clone) {
        this.copyTo((Point2) clone);
    }

}
