/*
 * Holds a mutable float coordinate pair whose equality, hash and text form all derive from x and
 * y, while copyTo, copy and both clone methods hand out independent instances with the same
 * coordinates.
 */
package com.belvovio.metadata.internal.codec.psd.internal.buffers;

import com.belvovio.metadata.internal.codec.imaging.psd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.runtime.DefaultInstance;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.util.MessageFormatter;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.util.ObjectComparer;
import com.belvovio.metadata.internal.codec.imaging.psd.system.Serializable;

/**
 * Represents 2-dimensional coordinate pair.
 */
@Serializable
public class PointF2 extends DefaultInstance {
    private static final PointF2 EMPTY = new PointF2();

    public float getX() {
        return x;
    }

    public void setX(float value) {
        x = value;
    }

    private float x;

    public float getY() {
        return y;
    }

    public void setY(float value) {
        y = value;
    }

    private float y;

    /**
     * Initializes a new instance of the {@link PointF2} class.
     */
    public PointF2() {}

    /**
     * Initializes a new instance of the {@link PointF2} class.
     * @param x X coordinate.
     * @param y Y coordinate,
     */
    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PointF2))
            return false;

        PointF2 other = (PointF2)obj;
        // Coordinates are compared with float ==, so a NaN coordinate never matches and 0.0f
        // matches -0.0f; the ObjectComparer box check must also pass.
        return other.getX() == getX() && other.getY() == getY()
                && ObjectComparer.getBox(other).isEqual(ObjectComparer.getBox(this));
    }

    @Override
    public int hashCode() {
        // The shift and the mask bind before the or, so truncated x fills the high 16 bits and the
        // low 16 bits of truncated y fill the rest: x=3.7f, y=2.2f gives 3<<16 | 2 = 196610.
        return (int) x << 16 | (int) y & 0xffff;
    }

    @Override
    public String toString() {
        return MessageFormatter.format(CultureInfo.invariantCulture(),
                "{{X={0}, Y={1}}}", new Object[] { Float.valueOf(x), Float.valueOf(y) });
    }

    /**
     * Overwrites both fields of the given point; copy relies on this to build its duplicate.
     */
    public void copyTo(PointF2 params) {
        params.x = x;
        params.y = y;
    }

    public PointF2 copy() {
        PointF2 point = new PointF2();
        copyTo(point);
        return point;
    }

    @Override public Object clone() {
        return copy();
    }

    @Override public Object Clone() {
        return copy();
    }
}
