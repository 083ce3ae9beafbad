/*
 * Represents an integer 2D point backed by a mutable java.awt.Point, with static helpers that
 * convert to and from PointF2, IntSize and AWT points, plus offset arithmetic and copying. The
 * getters, setters and offset read and write the single backing Point, while the static helpers
 * build new instances. Equality and hashing compare only the x and y values. copy, clone, Clone
 * and CloneTo all route through copyTo.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.compat.port.dotnet.internal.lang.CloneableObject;

import java.awt.Point;

public class IntPoint extends CloneableObject {
    /**
     * The public constructors allocate a fresh Point, and the private one is only given a copy, so
     * setX, setY and offset never alter a caller's Point.
     */
    private Point location = new Point(0, 0);
    public static IntPoint ZERO = new IntPoint();

    /**
     * Ceiling moves toward positive infinity, so (1.2, -1.7) becomes (2, -1).
     */
    public static IntPoint fromPointFCeil(PointF2 p) {
        return new IntPoint((int) Math.ceil(p.getX()), (int) Math.ceil(p.getY()));
    }

    public static IntPoint fromPointFRound(PointF2 p) {
        return new IntPoint((int) MathUtils.round(p.getX()), (int) MathUtils.round(p.getY()));
    }

    /**
     * The int cast drops the fraction toward zero, so (1.7, -1.7) becomes (1, -1).
     */
    public static IntPoint fromPointFTruncate(PointF2 p) {
        return new IntPoint((int) p.getX(), (int) p.getY());
    }

    /**
     * Returns a new point and leaves the input unchanged, unlike the instance method offset.
     */
    public static IntPoint add(IntPoint intPoint, IntSize intSize) {
        return new IntPoint(intPoint.getX() + intSize.getWidth(), intPoint.getY() + intSize.getHeight());
    }

    public static boolean areEqual(IntPoint intPoint, IntPoint intPoint2) {
        return intPoint.getX() == intPoint2.getX() && intPoint.getY() == intPoint2.getY();
    }

    public static boolean areNotEqual(IntPoint intPoint, IntPoint intPoint2) {
        return intPoint.getX() != intPoint2.getX() || intPoint.getY() != intPoint2.getY();
    }

    public static IntPoint subtract(IntPoint intPoint, IntSize intSize) {
        return new IntPoint(intPoint.getX() - intSize.getWidth(), intPoint.getY() - intSize.getHeight());
    }

    public static IntSize toSize(IntPoint intPoint) {
        return new IntSize(intPoint.getX(), intPoint.getY());
    }

    public static PointF2 toPointFOf(IntPoint intPoint) {
        return new PointF2(intPoint.getX(), intPoint.getY());
    }

    public static PointF2 pointFFromAwt(Point point) {
        return new PointF2(point.x, point.y);
    }

    public IntPoint(int i, int i2) {
        this.location = new Point(i, i2);
    }

    /** Unpacks x from the high 16 bits and y from the low 16 bits. */
    public IntPoint(int i) {
        // The arithmetic shift sign-extends x while the mask keeps y unsigned: 0x00030005 gives
        // (3, 5) and 0xFFFF0001 gives (-1, 1).
        this.location = new Point(i >> 16, i & 0xffff);
    }

    public IntPoint(IntSize intSize) {
        this.location = new Point(intSize.getWidth(), intSize.getHeight());
    }

    private IntPoint(Point point) {
        this.location = point;
    }

    public IntPoint() {
    }

    public boolean isEmpty() {
        return getX() == 0 && getY() == 0;
    }

    public int getX() {
        return this.location.x;
    }

    public void setX(int value) {
        this.location.x = value;
    }

    public int getY() {
        return this.location.y;
    }

    public void setY(int value) {
        this.location.y = value;
    }

    @Override
    public int hashCode() {
        // XOR of the two coordinates agrees with equals, which compares the same two values;
        // points with swapped coordinates such as (1, 2) and (2, 1) both hash to 3.
        return getX() ^ getY();
    }

    /**
     * Adds in place with int arithmetic, so a sum past Integer.MAX_VALUE wraps around.
     */
    public void offset(int dx, int dy) {
        this.location.x += dx;
        this.location.y += dy;
    }

    @Override
    public String toString() {
        return StringUtils.format("{{X={0},Y={1}}}", new Object[]{Equality.format(getX(), CultureData.getDefault()), Equality.format(getY(), CultureData.getDefault())});
    }

    public static IntPoint addOffset(IntPoint p1, IntSize p2) {
        return new IntPoint(p1.getX() + p2.getWidth(), p1.getY() + p2.getHeight());
    }

    public void offsetBy(IntPoint offset) {
        offset(offset.getX(), offset.getY());
    }

    public static IntPoint subtractOffset(IntPoint p1, IntSize p2) {
        return new IntPoint(p1.getX() - p2.getWidth(), p1.getY() - p2.getHeight());
    }

    public void copyTo(IntPoint p) {
        p.setX(getX());
        p.setY(getY());
    }

    /**
     * Builds a default point with its own Point and copies x and y into it, so the copy shares no
     * state with this one.
     */
    public IntPoint copy() {
        IntPoint intPoint = new IntPoint();
        copyTo(intPoint);
        return intPoint;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameLocation(IntPoint obj) {
        return obj.getX() == getX() && obj.getY() == getY();
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument stops here; otherwise the null check below
        // returns false.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Anything that is not an IntPoint compares unequal, even when it holds matching
        // coordinates.
        return obj instanceof IntPoint ? sameLocation((IntPoint) obj) : false;
    }

    public static boolean matches(IntPoint point1, IntPoint point2) {
        return point1.equals(point2);
    }

    public static IntPoint fromAwtPointOrZero(Point point) {
        // Null maps to a new origin point rather than the shared ZERO, and a non-null Point is
        // copied before it is wrapped.
        return point == null ? new IntPoint(0, 0) : new IntPoint(new Point(point));
    }

    /**
     * Returns a copy of the backing Point, so changes to it do not reach the IntPoint.
     */
    public static Point toAwtPoint(IntPoint p) {
        if (p == null) {
            return null;
        }
        return new Point(p.location);
    }

    public PointF2 toPointF() {
        return PointF2.fromPoint(this);
    }

    public static IntPoint fromPointFRounded(PointF2 p) {
        return p.toRoundedPoint();
    }

    public static IntPoint fromPointFFloored(PointF2 p) {
        return p.toFlooredPoint();
    }

    /**
     * Null stays null, and each element is rounded through PointF2.toRoundedPoint, so a null
     * element fails at that call.
     */
    public static IntPoint[] fromPointFArray(PointF2[] p) {
        if (p == null) {
            return null;
        }
        if (p.length == 0) {
            return new IntPoint[0];
        }
        IntPoint[] intPointArr = new IntPoint[p.length];
        for (int i = 0; i < p.length; i++) {
            intPointArr[i] = p[i].toRoundedPoint();
        }
        return intPointArr;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // The cast throws ClassCastException when the target is not an IntPoint.
        copyTo((IntPoint) obj);
    }
}
