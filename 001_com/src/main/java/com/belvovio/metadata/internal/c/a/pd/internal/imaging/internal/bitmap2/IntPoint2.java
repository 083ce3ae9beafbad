/*
 * A mutable integer point backed by java.awt.Point; it is the integer counterpart of FloatPoint.
 * It can be built from coordinates, a SizeI, a packed int, an AWT Point, or a FloatPoint by
 * ceiling, rounding or truncation. Static helpers add or subtract a SizeI and return new points,
 * while offset, addTo, setX, setY and copyTo change a point in place. Equality compares
 * coordinates exactly, and fromAwtPoint and toAwtPoint share the wrapped Point instead of copying
 * it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.MemberAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

import java.awt.Point;

/**
 * As in FloatPoint, equals and hashCode read the live coordinates, and Zero is one shared mutable
 * instance.
 */
@ApiAttribute
public class IntPoint2 extends CloneableBase {
    /**
     * A point at the origin.
     */
    public static IntPoint2 Zero = new IntPoint2();

    private Point point = new Point(0, 0);

    public IntPoint2() {
    }

    /**
     * Stores the given Point without copying it; since it is private, within this class only
     * fromAwtPoint calls it.
     */
    private IntPoint2(Point point) {
        this.point = point;
    }

    /**
     * Math.ceil rounds toward positive infinity: (1.2, -1.2) becomes (2, -1).
     */
    public static IntPoint2 ceilingOf(FloatPoint value) {
        int x = (int) Math.ceil(value.getX());
        int y = (int) Math.ceil(value.getY());
        return new IntPoint2(x, y);
    }

    /**
     * Rounds with MathUtils.round, whereas roundedIntPointOf reaches Math.round through
     * FloatPoint.toRoundedIntPoint.
     */
    public static IntPoint2 roundedOf(FloatPoint value) {
        int x = (int) MathUtils.round(value.getX());
        int y = (int) MathUtils.round(value.getY());
        return new IntPoint2(x, y);
    }

    /**
     * The narrowing casts truncate toward zero, clamp out-of-range values to the int limits and
     * turn NaN into 0.
     */
    public static IntPoint2 truncatedOf(FloatPoint value) {
        int x = (int) value.getX();
        int y = (int) value.getY();
        return new IntPoint2(x, y);
    }

    public static IntPoint2 plus(IntPoint2 point, SizeI size) {
        return new IntPoint2(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    public static boolean sameCoordinates(IntPoint2 left, IntPoint2 right) {
        return left.getX() == right.getX() && left.getY() == right.getY();
    }

    public static boolean isNotEqual(IntPoint2 left, IntPoint2 right) {
        return left.getX() != right.getX() || left.getY() != right.getY();
    }

    public static IntPoint2 minus(IntPoint2 point, SizeI size) {
        return new IntPoint2(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    public static SizeI toSizeI(IntPoint2 point) {
        return new SizeI(point.getX(), point.getY());
    }

    public static FloatPoint toFloatPointOf(IntPoint2 point) {
        return new FloatPoint(point.getX(), point.getY());
    }

    public static FloatPoint floatPointFromAwt(Point point) {
        return new FloatPoint(point.x, point.y);
    }

    /**
     * Splits a packed int: x is the high 16 bits, keeping the sign through >>, and y is the low 16
     * bits read as unsigned. 0x00030005 gives (3, 5), 0xFFFF0001 gives (-1, 1), and a low half of
     * 0xFFFF gives y = 65535.
     */
    public IntPoint2(int dw) {
        this(dw >> 16, dw & 0xffff);
    }

    public IntPoint2(SizeI size) {
        this(size.getWidth(), size.getHeight());
    }

    public IntPoint2(int x, int y) {
        this.point = new Point(x, y);
    }

    @MemberAttribute(visible = false)
    public boolean isEmpty() {
        return getX() == 0 && getY() == 0;
    }

    public int getX() {
        return point.x;
    }

    public void setX(int x) {
        this.point.x = x;
    }

    public int getY() {
        return point.y;
    }

    public void setY(int y) {
        this.point.y = y;
    }

    @Override
    public int hashCode() {
        // XORs the coordinates: (3, 5) gives 6, and every point with x == y hashes to 0.
        return getX() ^ getY();
    }

    /**
     * Uses plain int addition, so a result past Integer.MAX_VALUE wraps around to a negative
     * value.
     */
    public void offset(int dx, int dy) {
        point.x = point.x + dx;
        point.y = point.y + dy;
    }

    @Override
    public String toString() {
        // Formats with the current culture, so the output can change with the locale, unlike
        // FloatPoint.toString.
        return StringHelper.format("{{X={0},Y={1}}}", new Object[]{IntFormatter.format(getX(), CultureInfo.getCurrent()), IntFormatter
                .format(getY(), CultureInfo.getCurrent())});
    }

    public static IntPoint2 add(IntPoint2 point, SizeI size) {
        return new IntPoint2(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    /**
     * Adds target's coordinates to this point and leaves target as it was: calling addTo((10, 20))
     * on (1, 2) turns this point into (11, 22).
     */
    public void addTo(IntPoint2 target) {
        offset(target.getX(), target.getY());
    }

    public static IntPoint2 subtract(IntPoint2 point, SizeI size) {
        return new IntPoint2(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    public void copyTo(IntPoint2 target) {
        target.setX(getX());
        target.setY(getY());
    }

    public IntPoint2 copy() {
        IntPoint2 intPoint2 = new IntPoint2();

        copyTo(intPoint2);

        return intPoint2;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(IntPoint2 right) {
        return right.getX() == getX() && right.getY() == getY();
    }

    @Override
    public boolean equals(Object right) {
        assert right != null;
        if (ObjectUtils.referenceEquals(null, right)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, right)) {
            return true;
        }

        if (!(right instanceof IntPoint2))
            return false;

        return sameAs((IntPoint2) right);
    }

    public static boolean areEqual(IntPoint2 p1, IntPoint2 p2) {
        return p1.equals(p2);
    }

    // Converts the specified AWT Point structure to a Point structure.
    public static IntPoint2 fromAwtPoint(Point point) {
        // A null Point gives a new origin point, not the shared Zero.
        if (point == null)
            return new IntPoint2(0, 0);

        return new IntPoint2(point);
    }

    /**
     * Returns the internal Point, so changing it also moves this IntPoint2.
     */
    public static Point toAwtPoint(IntPoint2 value) {
        if (value == null) {
            return null;
        }

        return value.point;
    }

    public FloatPoint toFloatPoint() {
        return FloatPoint.fromIntPoint(this);
    }

    public static IntPoint2 intPointOf(FloatPoint value) {
        return value.toIntPoint();
    }

    public static IntPoint2 roundedIntPointOf(FloatPoint value) {
        return value.toRoundedIntPoint();
    }

    /**
     * Each element is truncated through intPointOf; a null array gives null and an empty one gives
     * a new empty array.
     */
    public static IntPoint2[] toIntPoints(FloatPoint[] values) {
        if (values == null)
            return null;
        if (values.length == 0)
            return new IntPoint2[0];

        IntPoint2[] toReturn = new IntPoint2[values.length];
        for (int i = 0; i < values.length; ++i)
            toReturn[i] = IntPoint2.intPointOf(values[i]);
        return toReturn;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * A target that is not an IntPoint2 throws ClassCastException.
     */
    @Override
    public void CloneTo(Object target) {
        copyTo((IntPoint2) target);
    }
}
