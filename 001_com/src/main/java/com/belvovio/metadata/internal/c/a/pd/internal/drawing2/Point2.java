/*
 * Integer 2D point value type backed by a mutable java.awt.Point, with conversions to and from
 * PointF2, Size2 and AWT points, offset arithmetic and value equality. Arithmetic helpers such as
 * add and subtract build new instances, while setX, setY and offset mutate the backing Point in
 * place. copy, clone and CloneTo copy coordinates, so the result does not share that Point.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.annotations.PropertyAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;

import java.awt.Point;

@Experimental
public class Point2 extends com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType {
    private Point point = new Point(0, 0);
    public static Point2 empty = new Point2();

    public Point2() {
    }

    private Point2(Point point) {
        this.point = point;
    }

    /**
     * Rounds each coordinate up: (1.2, -1.2) gives (2, -1).
     */
    public static Point2 ceilingOf(PointF2 pointF) {
        return new Point2((int) Math.ceil(pointF.getX()), (int) Math.ceil(pointF.getY()));
    }

    public static Point2 roundOf(PointF2 pointF) {
        return new Point2((int) MathHelper.roundHalfEven(pointF.getX()), (int) MathHelper.roundHalfEven(pointF.getY()));
    }

    /**
     * The int cast drops the fraction toward zero: (1.7, -1.7) gives (1, -1).
     */
    public static Point2 truncateOf(PointF2 pointF) {
        return new Point2((int) pointF.getX(), (int) pointF.getY());
    }

    public static Point2 add(Point2 point2, Size2 size2) {
        return new Point2(point2.getX() + size2.getWidth(), point2.getY() + size2.getHeight());
    }

    public static boolean isEqual(Point2 left, Point2 right) {
        return left.getX() == right.getX() && left.getY() == right.getY();
    }

    public static boolean isNotEqual(Point2 left, Point2 right) {
        return left.getX() != right.getX() || left.getY() != right.getY();
    }

    public static Point2 subtract(Point2 point2, Size2 size2) {
        return new Point2(point2.getX() - size2.getWidth(), point2.getY() - size2.getHeight());
    }

    public static Size2 toSize(Point2 point2) {
        return new Size2(point2.getX(), point2.getY());
    }

    public static PointF2 toPointF(Point2 point2) {
        return new PointF2(point2.getX(), point2.getY());
    }

    public static PointF2 pointFFromAwt(Point point) {
        return new PointF2(point.x, point.y);
    }

    // x in the high 16 bits, y in the low 16 bits
    public Point2(int packed) {
        // The signed shift sign-extends x, while the mask keeps y in 0 to 65535: 196613 gives (3,
        // 5), and -65536 gives (-1, 0).
        this.point = new Point(packed >> 16, packed & 65535);
    }

    public Point2(Size2 size2) {
        this.point = new Point(size2.getWidth(), size2.getHeight());
    }

    public Point2(int x, int y) {
        this.point = new Point(x, y);
    }

    @PropertyAttribute(enabled = false)
    public boolean isEmpty() {
        return getX() == 0 && getY() == 0;
    }

    public int getX() {
        return this.point.x;
    }

    public void setX(int x) {
        this.point.x = x;
    }

    public int getY() {
        return this.point.y;
    }

    public void setY(int y) {
        this.point.y = y;
    }

    @Override
    public int hashCode() {
        // Equal points give equal hashes, but swapped coordinates collide: (3, 5) and (5, 3) both
        // hash to 6.
        return getX() ^ getY();
    }

    public void offset(int dx, int dy) {
        this.point.x += dx;
        this.point.y += dy;
    }

    @Override
    public String toString() {
        return StringHelper.format("{{X={0},Y={1}}}", new Object[]{IntFormatter.format(getX(), com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo.getInvariantCulture()), IntFormatter.format(getY(), com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo.getInvariantCulture())});
    }

    /**
     * Gives the same result as add; minus likewise matches subtract.
     */
    public static Point2 plus(Point2 point2, Size2 size2) {
        return new Point2(point2.getX() + size2.getWidth(), point2.getY() + size2.getHeight());
    }

    public void offset(Point2 point2) {
        offset(point2.getX(), point2.getY());
    }

    public static Point2 minus(Point2 point2, Size2 size2) {
        return new Point2(point2.getX() - size2.getWidth(), point2.getY() - size2.getHeight());
    }

    public void copyTo(Point2 point2) {
        point2.setX(getX());
        point2.setY(getY());
    }

    public Point2 copy() {
        // The default constructor gives the copy a fresh Point, so later changes to either point
        // do not affect the other.
        Point2 point2 = new Point2();
        copyTo(point2);
        return point2;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameCoordinates(Point2 point2) {
        return point2.getX() == getX() && point2.getY() == getY();
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument raises AssertionError; otherwise the next check
        // returns false for it.
        assert obj != null;
        if (ObjectUtils.referenceEquals((Object) null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Subclass instances pass this check and are compared by coordinates alone.
        if (!(obj instanceof Point2)) {
            return false;
        }
        return sameCoordinates((Point2) obj);
    }

    public static boolean valueEquals(Point2 left, Point2 right) {
        return left.equals(right);
    }

    public static Point2 fromAwtPoint(Point point) {
        // A null AWT point maps to the origin, while a non-null one is wrapped rather than copied,
        // so later changes to it show through this Point2.
        return point == null ? new Point2(0, 0) : new Point2(point);
    }

    public static Point toAwtPoint(Point2 point2) {
        // Returns the backing Point itself, so writing to it changes this Point2.
        return point2 == null ? null : point2.point;
    }

    public PointF2 asPointF() {
        return PointF2.fromPoint(this);
    }

    public static Point2 fromPointF(PointF2 pointF) {
        return pointF.toPoint();
    }

    public static Point2 fromPointFDirect(PointF2 pointF) {
        return pointF.toPointExact();
    }

    public static Point2[] ofPointFArray(PointF2[] pointFArr) {
        // Null input gives null and an empty array gives a new empty array; otherwise each element
        // goes through PointF2.toPoint, and a null element throws NullPointerException.
        if (pointFArr == null) {
            return null;
        }
        if (pointFArr.length == 0) {
            return new Point2[0];
        }
        Point2[] point2Arr = new Point2[pointFArr.length];
        for (int i = 0; i < pointFArr.length; i++) {
            point2Arr[i] = pointFArr[i].toPoint();
        }
        return point2Arr;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        copyTo((Point2) obj);
    }
}
