/*
 * Mutable integer point backed by java.awt.Point that mirrors FloatPoint: equality on both
 * coordinates, copying, formatting, and two static conversions from FloatPoint. One conversion
 * truncates and the other rounds, and both delegate to FloatPoint's own methods.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.arrays.system.ObjectBase;
import com.belvovio.metadata.internal.c.a.e.internal.convert.IntegerText;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.graphics.core.engine.internal.formatting.FormatProviders;

import java.awt.Point;

public class IntPoint extends ObjectBase {
    private Point point;
    /**
     * EMPTY is one shared mutable instance, so setters called on it affect every holder of the
     * reference.
     */
    public static IntPoint EMPTY = new IntPoint();

    public IntPoint() {
        this.point = new Point(0, 0);
    }

    public IntPoint(int x, int y) {
        this.point = new Point(x, y);
    }

    public int getX() {
        return this.point.x;
    }

    public void setX(int value) {
        this.point.x = value;
    }

    public int getY() {
        return this.point.y;
    }

    public void setY(int value) {
        this.point.y = value;
    }

    @Override
    public int hashCode() {
        // A plain XOR makes (x, y) and (y, x) collide, and every point with x equal to y hashes to
        // 0; equal points still get equal hashes.
        return this.getX() ^ this.getY();
    }

    @Override
    public String toString() {
        return StringHelper.format("{{X={0},Y={1}}}", new Object[]{IntegerText.format(this.getX(), FormatProviders.integerProvider()), IntegerText.format(this.getY(), FormatProviders.integerProvider())});
    }

    public void copyTo(IntPoint point) {
        point.setX(this.getX());
        point.setY(this.getY());
    }

    /**
     * Built through copyTo, so the new point has its own backing Point.
     */
    public IntPoint copy() {
        IntPoint newPoint = new IntPoint();
        this.copyTo(newPoint);
        return newPoint;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean isEqualTo(IntPoint other) {
        // Both coordinates must match exactly; equals reaches this only after the reference and
        // type checks.
        return other.getX() == this.getX() && other.getY() == this.getY();
    }

    @Override
    public boolean equals(Object otherObj) {
        final Object unbox = otherObj;
        assert unbox != null;
        if (ObjectEquality.referenceEquals(null, unbox)) {
            return false;
        }
        if (ObjectEquality.referenceEquals(this, unbox)) {
            return true;
        }
        if (!(unbox instanceof IntPoint)) {
            return false;
        }
        final IntPoint n = (IntPoint) unbox;
        return this.isEqualTo(n);
    }

    public static IntPoint truncateFrom(FloatPoint vector) {
        // Truncates toward zero: (2.7, -2.7) gives (2, -2).
        return vector.toIntPoint();
    }

    public static IntPoint roundFrom(FloatPoint vector) {
        // Rounds halves upward: (2.5, -2.5) gives (3, -2).
        return vector.toRoundedPoint();
    }

    @Override
    public Object Clone() {
        // Returns a fresh copy, the same as clone.
        return this.copy();
    }
}
