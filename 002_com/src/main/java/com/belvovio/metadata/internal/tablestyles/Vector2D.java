/*
 * A mutable 2D vector of doubles with public coordinate fields. The static arithmetic methods
 * always return new instances, while swapCoordinates changes the vector in place. Equality and
 * hashing are based on both coordinates, with no tolerance.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.DivideByZeroException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.hashing.HashHelper;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

class Vector2D extends ChartRendererBase {
    /**
     * zero and one are shared mutable instances, so writing their fields would change them for
     * every user. ConnectorLayout takes Vector2D.zero.copy() before using it.
     */
    public static final Vector2D zero = new Vector2D(0.0D, 0.0D);
    public static final Vector2D one = new Vector2D(1.0D, 1.0D);
    public double coordX;
    public double coordY;

    public Vector2D() {
    }

    public Vector2D(double x, double y) {
        this.coordX = x;
        this.coordY = y;
    }

    public Vector2D(PointF point) {
        this.coordX = point.getX();
        this.coordY = point.getY();
    }

    /**
     * Maps (x, y) to (-y, x), so (3, 4) becomes (-4, 3). The length stays the same and the dot
     * product with the original is zero.
     */
    public final Vector2D perpendicular() {
        return new Vector2D(-this.coordY, this.coordX);
    }

    public final double length() {
        return MathHelper.sqrt(this.coordX * this.coordX + this.coordY * this.coordY);
    }

    @Override
    public String toString() {
        return StringHelper.format("X:{0}, Y:{1}", new Object[]{this.coordX, this.coordY});
    }

    public static Vector2D add(Vector2D left, Vector2D right) {
        return new Vector2D(left.coordX + right.coordX, left.coordY + right.coordY);
    }

    public static Vector2D subtract(Vector2D left, Vector2D right) {
        return new Vector2D(left.coordX - right.coordX, left.coordY - right.coordY);
    }

    /**
     * The int divisor is widened to double, so dividing by 0 gives infinity or NaN rather than an
     * exception.
     */
    public static Vector2D divide(Vector2D vector, int divisor) {
        return new Vector2D(vector.coordX / divisor, vector.coordY / divisor);
    }

    public static Vector2D divide(Vector2D vector, double divisor) {
        return new Vector2D(vector.coordX / divisor, vector.coordY / divisor);
    }

    public static Vector2D multiply(Vector2D vector, int factor) {
        return new Vector2D(vector.coordX * factor, vector.coordY * factor);
    }

    public static Vector2D multiply(Vector2D vector, double factor) {
        return new Vector2D(vector.coordX * factor, vector.coordY * factor);
    }

    /**
     * Compares coordinates exactly, so values that differ only by rounding count as unequal.
     */
    public static boolean isEqual(Vector2D left, Vector2D right) {
        return left.coordX == right.coordX && left.coordY == right.coordY;
    }

    public static boolean isNotEqual(Vector2D left, Vector2D right) {
        return !isEqual(left, right);
    }

    public final void swapCoordinates() {
        double x = this.coordX;
        this.coordX = this.coordY;
        this.coordY = x;
    }

    public final double dot(Vector2D other) {
        return this.coordX * other.coordX + this.coordY * other.coordY;
    }

    /**
     * Throws DivideByZeroException when the length is under 1e-6 instead of dividing by a
     * near-zero length. Otherwise (3, 4) becomes (0.6, 0.8).
     */
    public final Vector2D normalize() {
        if (this.length() < 1.0E-6D) {
            throw new DivideByZeroException();
        } else {
            return divide(this, this.length());
        }
    }

    /**
     * Narrows both coordinates to float, so precision beyond float is lost.
     */
    public final AxisLayoutResult toPointF() {
        return new AxisLayoutResult((float) this.coordX, (float) this.coordY);
    }

    public void copyTo(Vector2D target) {
        target.coordX = this.coordX;
        target.coordY = this.coordY;
    }

    public Vector2D copy() {
        Vector2D result = new Vector2D();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean valueEquals(Vector2D other) {
        return other.coordX == this.coordX && other.coordY == this.coordY;
    }

    @Override
    public int hashCode() {
        // Hashes the boxed Double coordinates, which fits with equals comparing the same two
        // fields.
        return HashHelper.combine(new Object[]{this.coordX, this.coordY});
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        } else {
            return !(obj instanceof Vector2D) ? false : this.valueEquals((Vector2D) obj);
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
