/*
 * Value-style holder for a slice of a byte array (data, offset, count) with a name. It supports
 * copying, cloning, equality and hashing over all four public fields.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imaging;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.runtime.CloneableValue;

import java.util.Arrays;

public class PixelBuffer extends CloneableValue {
    public byte[] data;
    public int offset;
    public int count;
    public java.lang.String name;

    public void copyTo(PixelBuffer target) {
        // The array reference is shared, not duplicated, so a copy and its source see each other's
        // byte writes.
        target.data = this.data;
        target.offset = this.offset;
        target.count = this.count;
        target.name = this.name;
    }

    public PixelBuffer copy() {
        PixelBuffer copy = new PixelBuffer();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameAs(PixelBuffer other) {
        return ObjectUtils.equal(other.data, this.data) &&
                other.offset == this.offset &&
                other.count == this.count &&
                ObjectUtils.equal(other.name, this.name);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof PixelBuffer)) {
            return false;
        }
        return sameAs((PixelBuffer) obj);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // The hash uses the array contents, and null data or a null name adds 0.
        result = 31 * result + ((data != null) ? Arrays.hashCode(data) : 0);
        result = 31 * result + offset;
        result = 31 * result + count;
        result = 31 * result + ((name != null) ? name.hashCode() : 0);
        return result;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
