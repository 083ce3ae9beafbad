/*
 * Mutable two-dimensional point with double coordinates. It converts to and from the float-based
 * PointF, copies by value through Clone and CloneTo, and compares by value through equals and
 * hashCode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.types;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p15.z7;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p383.z12;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z9;

public class PointD extends z9<PointD> implements Cloneable {

    public PointD() {
    }

    public PointD(double x, double y) {
        this();
        this.x = x;
        this.y = y;
    }

    private double x;
    private double y;

    /**
     * Throws NullPointerException when a is null; a null b gives false.
     */
    public static boolean isEquals(PointD a, PointD b) {

        return a.equals(b);
    }

    public final double getX() {
        return x;
    }

    public final void setX(double value) {
        x = value;
    }

    public final double getY() {
        return y;
    }

    public final void setY(double value) {
        y = value;
    }

    public final PointF toPointF() {
        return new PointF((float) x, (float) y);
    }

    public final void fromPointF(PointF point) {
        this.x = point.getX();
        this.y = point.getY();
    }

    // Applies the given transform matrix to this point in place.
    public final void transform(z12 matrix) {
        // The trip goes through toPointF, so the coordinates are narrowed to float first. For
        // example, x = 0.1 comes back as 0.10000000149011612.
        fromPointF(z7.m1(matrix.m1(z7.m1(toPointF()))));
    }

    @Override
    public void CloneTo(PointD target) {
        target.x = this.x;
        target.y = this.y;
    }

    @Override
    public PointD Clone() {
        PointD ret = new PointD();
        this.CloneTo(ret);
        return ret;
    }

    @Override
    public Object clone()
    {
        return Clone();
    }

    private boolean equalsCoordinates(PointD p)
    {
        // Coordinates are compared with ==, so a point with a NaN coordinate matches no other
        // instance.
        return this.x == p.x && this.y == p.y;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof PointD))
        {
            return false;
        }

        return this.equalsCoordinates((PointD)obj);
    }

    @Override
    public int hashCode()
    {
        // XOR of the raw bit patterns, truncated to the low 32 bits. For (1.0, 2.0), the bits
        // 0x3FF0000000000000 and 0x4000000000000000 give 0x7FF0000000000000, whose low half is 0,
        // so the hash is 0.
        long bits = Double.doubleToRawLongBits(x);
        bits ^= Double.doubleToRawLongBits(y);
        return ((int) bits) ;
    }
}
