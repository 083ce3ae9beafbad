package com.belvovio.metadata.internal.core.support;

import com.belvovio.metadata.internal.core.platform.imaging.internal.globalization.CultureHelper;
import com.belvovio.metadata.internal.core.platform.imaging.internal.util.StringFormatter;
import com.belvovio.metadata.internal.core.platform.imaging.system.ValueType;

/**
 * Represents a size given by a width and a height.
 */
public class Size2 extends ValueType {
    private static final Size2 Empty = new Size2();

    private int width;
    private int height;

    /**
     * Initializes a new instance of the {@link Size2} class.
     */
    public Size2() {
    }

    /**
     * Width and height are stored as given; negative values are not rejected.
     */
    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Size2)) {
            return false;
        }

        // Equality holds only for another Size2 with the same width and height; null or any other
        // type gives false.
        Size2 other = ((Size2) obj).duplicate();
        return other.width == width && other.height == height;
    }

    @Override
    public int hashCode() {
        // XOR of the two sides means a size and its transpose share a hash, e.g. 3x5 and 5x3 both
        // give 6.
        return width ^ height;
    }

    @Override
    public String toString() {
        return StringFormatter.format(CultureHelper.getCulture(), "{{Width={0}, Height={1}}}", (int) width, (int) height);//$NON-NLS-1$
    }

    /**
     * Copies the contents of the current instance to the target instance.
     *
     * @param target The object instance to copy to.
     */
    public void copyTo(Size2 target) {
        target.width = width;
        target.height = height;
    }

    /**
     * Creates a exact copy of this object.
     *
     * @return The duplicate copy of this object.
     */
    public Size2 duplicate() {
        // A fresh instance filled by copyTo, so changing the copy never touches this one.
        Size2 result = new Size2();
        copyTo(result);
        return result;
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }
}
