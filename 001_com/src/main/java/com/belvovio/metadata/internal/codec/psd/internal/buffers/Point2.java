package com.belvovio.metadata.internal.codec.psd.internal.buffers;

import com.belvovio.metadata.internal.codec.imaging.psd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.runtime.DefaultInstance;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.util.MessageFormatter;
import com.belvovio.metadata.internal.codec.imaging.psd.system.Serializable;

/**
 * Represents 2-dimensional coordinate pair.
 */
@Serializable
public class Point2 extends DefaultInstance {
    /**
     * The (0,0) template; getEmpty returns a copy of it, so callers cannot change it.
     */
    private static final Point2 EMPTY = new Point2();

    public static Point2 getEmpty() {
        return EMPTY.copy();
    }

    private int x;

    public int getX() {
        return x;
    }

    public void setX(int value) {
        x = value;
    }

    private int y;

    public int getY() {
        return y;
    }

    public void setY(int value) {
        y = value;
    }

    /**
     * Initializes a new instance of the {@link Point2} class.
     */
    public Point2() {}

    /**
     * Initializes a new instance of the {@link Point2} class.
     * @param x X coordinate.
     * @param y Y coordinate.
     */
    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Offsets point by point value.
     * @param point Offset value.
     */
    public void offsetBy(Point2 point) {
        offset(point.getX(), point.getY());
    }

    /**
     * Offsets x and y values for item.
     * @param dx X offset.
     * @param dy Y offset.
     */
    public void offset(int dx, int dy) {
        // Plain int addition, so coordinates wrap around on overflow.
        setX(getX() + dx);
        setY(getY() + dy);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Point2))
            return false;

        Point2 other = (Point2)obj;
        return other.getX() == getX() && other.getY() == getY();
    }

    @Override
    public int hashCode() {
        // XOR makes swapped points collide, e.g. (1,2) and (2,1) both hash to 3; this stays
        // consistent with equals.
        return (int)x ^ (int)y;
    }

    @Override
    public String toString() {
        return MessageFormatter.format(CultureInfo.invariantCulture(),
                "{{X={0}, Y={1}}}", new Object[] { Integer.valueOf(x), Integer.valueOf(y) });
    }

    /**
     * Writes the fields directly into the given target, replacing its coordinates.
     */
    public void copyTo(Point2 params) {
        params.x = x;
        params.y = y;
    }

    public Point2 copy() {
        Point2 point = new Point2();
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
