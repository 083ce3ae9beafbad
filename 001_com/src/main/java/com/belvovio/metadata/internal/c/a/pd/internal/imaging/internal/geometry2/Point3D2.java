package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ApiAttribute;

@ApiAttribute
public class Point3D2 {
    /**
     * This instance is shared and mutable through its setters, so changing it changes every
     * caller's origin.
     */
    public static final Point3D2 ORIGIN = new Point3D2();

    /**
     * Gets or sets the X coordinate of this {@link Point3D2}.
     */
    private double x;

    public final double getX() {
        return x;
    }

    public final void setX(double value) {
        x = value;
    }

    /**
     * Gets or sets the Y coordinate of this {@link Point3D2}.
     */
    private double y;

    public final double getY() {
        return y;
    }

    public final void setY(double value) {
        y = value;
    }

    private double z;

    public final double getZ() {
        return z;
    }

    public final void setZ(double value) {
        z = value;
    }

    /**
     * Creates a new instance of {@link Point3D2}.
     */
    public Point3D2() {
        this(0f, 0f);
    }

    /**
     * Creates a new instance of {@link Point3D2}.
     * @param x X coordinate.
     * @param y Y coordinate.
     */
    public Point3D2(double x, double y) {
        this(x, y, 0f);
    }

    /**
     * Creates a new instance of {@link Point3D2}.
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param z Z coordinate.
     */
    public Point3D2(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * True when both x and y are exactly zero, whatever z is; nearly-zero values do not count.
     */
    public final boolean isOnZAxis() {
        if (x == 0f) {
            return y == 0f;
        }
        return false;
    }

    /**
     * Converts array of points to PointF
     * @param v Array of points
     * @return Array of PointF
     */
    public static FloatPoint[] toPointFArray(Point3D2[] v) {
        // Converting to float loses precision, and z is dropped, so a round trip through
        // fromPointFArray resets z to 0.
        FloatPoint[] res = (FloatPoint[])SystemArray.unwrap(SystemArray.newArray(TypeCast.getTypeDescriptor(FloatPoint.class), v.length));
        for (int i = 0; i < v.length; i++) {
            res[i] = new FloatPoint((float) v[i].getX(), (float) v[i].getY());
        }
        return res;
    }

    /**
     * Converts array of points from PointF
     *
     * @param v Array of points
     * @return Array of points
     */
    public static Point3D2[] fromPointFArray(FloatPoint[] v) {
        Point3D2[] res = new Point3D2[v.length];
        for (int i = 0; i < v.length; i++) {
            res[i] = new Point3D2(v[i].getX(), v[i].getY());
        }

        return res;
    }

    public final FloatPoint toPointF() {
        return new FloatPoint((float) this.x, (float) this.y);
    }

    public static Point3D2 fromPointF(FloatPoint value) {
        return new Point3D2(value.getX(), value.getY());
    }

    @Override
    public boolean equals(Object obj) {
        Point3D2 p = TypeCast.tryCast(obj, Point3D2.class);
        // Each coordinate is compared with a relative tolerance of 1E-06, so equal points need not
        // have identical bits.
        return p != null && approxEquals(getX(), p.getX(), 1E-06) && approxEquals(getY(), p.getY(), 1E-06) && approxEquals(getZ(), p.getZ(), 1E-06);
    }

    private static boolean approxEquals(double a, double b, double eps) {
        double absA = MathUtils.abs(a);
        double absB = MathUtils.abs(b);
        double diff = MathUtils.abs(a - b);

        // Exact equality is checked first so that matching infinities count as equal, since their
        // difference is NaN.
        if (a == b) { // shortcut, handles infinities
            return true;
        }
        else if (a == 0 || b == 0 || (absA + absB < Double.MIN_NORMAL)) {
            // a or b is zero or both are extremely close to it
            // relative error is less meaningful here
            return diff < (eps * Double.MIN_NORMAL);
        }
        else { // use relative error
            // The sum is capped at Double.MAX_VALUE because adding two large magnitudes can
            // overflow to infinity.
            return diff / MathUtils.min((absA + absB), Double.MAX_VALUE) < eps;
        }
    }

    @Override
    public int hashCode() {
        // Tolerant, non-transitive equality admits no finer hash, so all points share one value.
        return 0;
    }
}
