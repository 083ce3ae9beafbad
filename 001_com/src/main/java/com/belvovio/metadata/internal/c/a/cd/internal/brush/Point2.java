/*
 * Mutable integer x/y pair compared by value. copy, clone and Clone each create a fresh point and
 * fill it through copyTo, and CloneTo calls copyTo on an existing target, so copyTo holds all of
 * the field-copying logic.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

public class Point2 extends CloneableValue{
    /**
     * Represents the x-coordinate of a point
     */
    private int x;

    /**
     * Represents the y-coordinate of a point
     */
    private int y;

    public Point2() {
    }

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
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

    public void copyTo(Point2 dest) {
        dest.x = x;
        dest.y = y;
    }

    public Point2 copy() {
        Point2 dest = new Point2();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsFields(Point2 value) {
        return value.x == x
                && value.y == y;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here with AssertionError; with them
        // disabled, the checks below decide the result.
        assert obj != null;
        if (ObjectEquality.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectEquality.referenceEquals(this, obj)) {
            return true;
        }
        // instanceof also admits subclasses, so a subclass instance with the same coordinates
        // compares equal.
        if (!(obj instanceof Point2)) {
            return false;
        }
        return equalsFields((Point2) obj);
    }

    public static boolean areEqual(Point2 obj1, Point2 obj2) {
        return obj1.equals(obj2);
    }

    @Override
    public int hashCode() {
        // Uses only x and y, so equal points hash alike; collisions are possible, e.g. (1, 2) and
        // (0, 33) both give 33.
        return 31 * x + y;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((Point2) target);
    }
}
