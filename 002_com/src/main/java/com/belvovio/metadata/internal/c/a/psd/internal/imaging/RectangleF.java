/*
 * Mutable float rectangle given by its top-left corner and size, with right and bottom derived on
 * each call from the stored fields. Equality compares the four floats exactly, and hashing mixes
 * their truncated integer parts. Copies are made by copyTo, which writes the fields of another
 * instance, and duplicate, clone and Clone all build on it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imaging;

import com.belvovio.metadata.internal.shaded.core.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.valuetypes.CloneableValue;
import com.belvovio.metadata.internal.c.a.psd.system.ApiMirror;

/**
 * Represents rectangle with X and Y coordinates and Width and Height size.
 */
@ApiMirror
public class RectangleF extends CloneableValue {
    private static final RectangleF EMPTY = new RectangleF();
    /**
     * Top-left corner X-coordinate.
     */
    private float x;
    /**
     * Top-left corner Y-coordinate.
     */
    private float y;
    /**
     * Horizontal size, distance from left to right border.
     */
    private float width;
    /**
     * Vertical size, distance from top to bottom border.
     */
    private float height;


    public RectangleF() {
    }

    /**
     * Initializes a new instance of the {@link RectangleF} structure with the specified location and size.
     *
     * @param x      Top-left corner X-coordinate.
     * @param y      Top-left corner Y-coordinate.
     * @param width  Horizontal size.
     * @param height Vertical size.
     */
    public RectangleF(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }


    /**
     * Gets top-left corner X-coordinate.
     *
     * @return the x
     */
    public float getX() {
        return this.x;
    }

    /**
     * Sets top-left corner X-coordinate.
     *
     * @param value the x to set
     */
    public void setX(float value) {
        this.x = value;
    }


    /**
     * Gets top-left corner Y-coordinate.
     *
     * @return the y
     */
    public float getY() {
        return this.y;
    }

    /**
     * Sets top-left corner Y-coordinate.
     *
     * @param value the y to set
     */
    public void setY(float value) {
        this.y = value;
    }


    /**
     * Gets horizontal size, distance from left to right border.
     *
     * @return the width
     */
    public float getWidth() {
        return this.width;
    }

    /**
     * Sets horizontal size, distance from left to right border.
     *
     * @param value the width to set
     */
    public void setWidth(float value) {
        this.width = value;
    }


    /**
     * Gets vertical size, distance from top to bottom border.
     *
     * @return the height
     */
    public float getHeight() {
        return this.height;
    }

    /**
     * Sets vertical size, distance from top to bottom border.
     *
     * @param value the height to set
     */
    public void setHeight(float value) {
        this.height = value;
    }


    /**
     * Gets top-right corner X-coordinate.
     *
     * @return Top-right corner X-coordinate.
     */
    public float getRight() {
        // Computed as x + width with no sign check, so x = 10 and width = -4 give a right edge of
        // 6.
        return getX() + getWidth();
    }


    /**
     * Gets bottom-left corner Y-coordinate.
     *
     * @return Bottom-left corner Y-coordinate.
     */
    public float getBottom() {
        // Like getRight, derived as y + height each time, so it follows later setter calls.
        return getY() + getHeight();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RectangleF)) {
            return false;
        }

        RectangleF other = (RectangleF) obj;

        // Uses float ==, so a rectangle containing NaN never equals itself, while 0.0 and -0.0
        // compare equal; any subclass instance with the same four values also counts as equal.
        return
            other.getX() == this.getX()
                && other.getY() == this.getY()
                && other.getWidth() == this.getWidth()
                && other.getHeight() == this.getHeight();
    }

    @Override
    public int hashCode() {
        // Each float is truncated to a long, so 1.2 and 1.9 hash alike. For non-negative values
        // below 2^32, y, width and height are rotated left by 13, 26 and 7 bits before XOR with x:
        // RectangleF(0, 1, 0, 0) hashes to 8192.
        long num0 = (((long) this.getX() ^
            (long) ((((long) this.getY() << 13) & 0xffffffffL) | ((long) this.getY() >> 19)) ^
            (long) ((((long) this.getWidth() << 26) & 0xffffffffL) | ((long) this.getWidth() >> 6))) ^
            (long) ((((long) this.getHeight() << 7) & 0xffffffffL) | ((long) this.getHeight() >> 25))
        );

        return (int) num0;
    }

    @Override
    public String toString() {
        // Passes Culture.getDefault() to the formatter, so number rendering follows that culture.
        return StringFormatter.format(Culture.getDefault(), "{{X={0}, Y={1}, Width={2}, Height={3}}}",
            new Object[]{this.x, this.y, this.width, this.height});
    }

    /**
     * Overwrites all four fields of target, which must not be null; target stays a separate object
     * from this one.
     */
    public void copyTo(RectangleF target) {
        target.height = this.height;
        target.width = this.width;
        target.x = this.x;
        target.y = this.y;
    }

    /**
     * Builds the copy from a default instance through copyTo, so any field added later has to be
     * copied there as well.
     */
    public RectangleF duplicate() {
        RectangleF copy = new RectangleF();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        // clone and Clone both return a new instance from duplicate.
        return this.duplicate();
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }
}
