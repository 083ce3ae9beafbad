/*
 * Mutable value holder for a slice of a byte array (data, offset, length) plus a string tag, with
 * struct-style copy, equality and hash. Copies are shallow: copyTo and copy share the same data
 * array reference rather than duplicating its bytes.
 */
package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.codecs.runtime.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.codecs.runtime.ms.lang.Struct;

import java.util.Arrays;

public class ByteSegment extends Struct {
    public byte[] data;
    public int offset;
    public int length;
    public String tag;

    public void copyTo(ByteSegment value) {
        // Only the array reference is copied, so a write through one segment's data is visible
        // through the other.
        value.data = data;
        value.offset = offset;
        value.length = length;
        value.tag = tag;
    }

    public ByteSegment copy() {
        ByteSegment clone = new ByteSegment();
        copyTo(clone);

        return clone;
    }

    // Clone method
    @Override
    public Object clone() {
        return copy();
    }

    private boolean valuesEqual(ByteSegment value) {
        return ObjectExtensions.equals(value.data, this.data)
                && value.offset == this.offset
                && value.length == this.length
                && ObjectExtensions.equals(value.tag, this.tag);
    }

    // Equals method
    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectExtensions.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectExtensions.referenceEquals(this, obj)) {
            return true;
        }
        // instanceof also accepts subclasses of ByteSegment; all four fields are then compared in
        // valuesEqual.
        if (!(obj instanceof ByteSegment)) {
            return false;
        }
        return valuesEqual((ByteSegment) obj);
    }

    @Override
    public int hashCode() {
        // Combines the field hashes with multiplier 31. The array contributes by its contents
        // through Arrays.hashCode, and a null data or tag contributes 0.
        int hashCode = (this.data != null ? Arrays.hashCode(this.data) : 0);
        hashCode = (31 * hashCode) + this.offset;
        hashCode = (31 * hashCode) + this.length;
        hashCode = (31 * hashCode) + (this.tag != null ? this.tag.hashCode() : 0);
        return hashCode;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object value) {
        // Throws ClassCastException if value is not a ByteSegment.
        copyTo((ByteSegment) value);
    }
}
