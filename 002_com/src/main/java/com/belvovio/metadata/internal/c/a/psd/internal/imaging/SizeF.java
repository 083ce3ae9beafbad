/*
 * Holds an integer width and height despite the name; values are set through the constructor or by
 * copyTo writing into another instance. Equality, hashing, text form and copies are all based on
 * those two ints.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imaging;

import com.belvovio.metadata.internal.shaded.core.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.valuetypes.CloneableValue;
import com.belvovio.metadata.internal.c.a.psd.system.ApiMirror;

/**
 * Represents width and height.
 */
@ApiMirror
public class SizeF extends CloneableValue {
    private static final SizeF EMPTY = new SizeF();
    /**
     * Horizontal size.
     */
    private int width;
    /**
     * Vertical size.
     */
    private int height;


    public SizeF() {
    }

    /**
     * Initializes a new instance of the {@link SizeF} structure with the specified values.
     *
     * @param width  Horizontal size.
     * @param height Vertical size.
     */
    public SizeF(int width, int height) {
        this.width = width;
        this.height = height;
    }


    /**
     * Gets horizontal size.
     *
     * @return the width
     */
    public int getWidth() {
        return this.width;
    }


    /**
     * Gets vertical size.
     *
     * @return the height
     */
    public int getHeight() {
        return this.height;
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SizeF)) {
            return false;
        }

        SizeF other = (SizeF) obj;
        // Plain int comparison, so equal objects always share a hash code from hashCode.
        return other.width == this.width && other.height == this.height;
    }

    @Override
    public int hashCode() {
        // XOR ignores order and cancels equal values: 3 by 5 and 5 by 3 both hash to 6, and every
        // square hashes to 0.
        return this.width ^ this.height;
    }

    @Override
    public String toString() {
        // Formats with Culture.getDefault(), so digit rendering follows that culture.
        return StringFormatter.format(Culture.getDefault(), "{{Width={0}, Height={1}}}",
            new Object[]{this.width, this.height});
    }

    /**
     * Writes both fields of target directly, the only way to change an existing instance; target
     * must not be null.
     */
    public void copyTo(SizeF target) {
        target.width = this.width;
        target.height = this.height;
    }

    /**
     * Builds the copy from a default instance through copyTo, so any field added later has to be
     * copied there as well.
     */
    public SizeF duplicate() {
        SizeF copy = new SizeF();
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
