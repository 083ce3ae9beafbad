/*
 * Mutable point with int coordinates, plus static helpers to shift it by a size value, convert to
 * and from PointF, compare two points, and copy. The shared empty point is handed out only as a
 * copy. Equality and hashing use both coordinates.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.streams2.internal.util.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.streams2.internal.math.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.lang.BaseObject;
import com.belvovio.metadata.internal.streams2.system.ApiMarker;

@ApiMarker
public class Point2 extends BaseObject {
    private static final Point2 empty = new Point2();
    private int x;
    private int y;

    public Point2() {
    }

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns a copy, so changing the result cannot alter the shared zero point.
     */
    public static Point2 getEmpty() {
        return empty.copy();
    }

    /**
     * True only at (0,0), including points built explicitly as (0,0).
     */
    public boolean isEmpty() {
        return x == 0 && y == 0;
    }

    public int getX() {
        return x;
    }

    public void setX(int value) {
        x = value;
    }

    public int getY() {
        return y;
    }

    public void setY(int value) {
        y = value;
    }

    /**
     * Adds the width to x and the height to y without changing the input, e.g. (3,4) plus 10x20
     * gives (13,24); int sums wrap on overflow.
     */
    public static Point2 add(Point2 pt, ChartTypeChecker sz) {
        return new Point2(pt.x + sz.getWidth(), pt.y + sz.getHeight());
    }

    public static Point2 subtract(Point2 pt, ChartTypeChecker sz) {
        return new Point2(pt.x - sz.getWidth(), pt.y - sz.getHeight());
    }

    public static PointF toPointF(Point2 point) {
        return new PointF(point.x, point.y);
    }

    public static Point2 plus(Point2 pt, ChartTypeChecker sz) {
        return add(pt, sz);
    }

    public static Point2 minus(Point2 pt, ChartTypeChecker sz) {
        return subtract(pt, sz);
    }

    /**
     * Both arguments must be non-null, since the fields are read directly.
     */
    public static boolean areEqual(Point2 left, Point2 right) {
        return left.x == right.x && left.y == right.y;
    }

    public static boolean areNotEqual(Point2 left, Point2 right) {
        return !areEqual(left, right);
    }

    /**
     * Rounds each float coordinate to an int with MathHelper.round.
     */
    public static Point2 fromPointF(PointF point) {
        return new Point2(MathHelper.round(point.getX()), MathHelper.round(point.getY()));
    }

    public void offsetBy(Point2 p) {
        offset(p.x, p.y);
    }

    /**
     * Changes this point in place, unlike add and subtract, which return new points.
     */
    public void offset(int offsetX, int offsetY) {
        x += offsetX;
        y += offsetY;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Point2)) {
            return false;
        }

        Point2 comp = (Point2) obj;

        // Note value type, direct compare is ok
        return (comp.x == x) && (comp.y == y);
    }

    @Override
    public int hashCode() {
        // XOR of the coordinates, e.g. (3,5) gives 6, and so does (5,3); equal points always share
        // a hash.
        return x ^ y;
    }

    @Override
    public String toString() {
        // The text is formatted with the current culture.
        return StringHelper.formatWith(CultureInfo2.getCurrentCulture(), "{{X={0}, Y={1}}}", new Object[]{x, y});
    }

    /**
     * Overwrites the target's coordinates; the target must be non-null.
     */
    public void copyTo(Point2 targetObject) {
        targetObject.x = x;
        targetObject.y = y;
    }

    public Point2 copy() {
        Point2 result = new Point2();
        copyTo(result);
        return result;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object targetObject) {
        this.copyTo((Point2) targetObject);
    }
}
