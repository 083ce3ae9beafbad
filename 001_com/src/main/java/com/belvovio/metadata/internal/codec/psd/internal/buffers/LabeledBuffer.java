/*
 * Holds a labeled slice of a byte array, described by offset and length, as a mutable value with
 * copy, equality and hashing helpers.
 */
package com.belvovio.metadata.internal.codec.psd.internal.buffers;

import java.util.Arrays;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.annotation.BlobFunction;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.common.ObjectEquality;

public class LabeledBuffer extends BlobFunction {

    public byte[] data;
    public int offset;
    public int length;
    public String label;

    public void copyTo(LabeledBuffer target) {
        // Only the array reference is copied, so a duplicate or clone shares the same bytes and
        // changes made through either are seen by both.
        target.data = data;
        target.offset = offset;
        target.length = length;
        target.label = this.label;
    }

    public LabeledBuffer duplicate() {
        LabeledBuffer result = new LabeledBuffer();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    private boolean valueEquals(LabeledBuffer other) {
        return ObjectEquality.areEqual(other.data,this.data) && (other.offset) == (this.offset) && (other.length) == (this.length) && ObjectEquality.areEqual(other.label,this.label);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectEquality.areSame(null,obj)) {
            return false;
        }
        if (ObjectEquality.areSame(this,obj)) {
            return true;
        }
        if (!(obj instanceof LabeledBuffer)) {
            return false;
        }
        return this.valueEquals((LabeledBuffer) obj);
    }

    @Override
    public int hashCode() {
        // Fields are folded with the multiplier 31 in the order data, offset, length, label; the
        // array contributes through Arrays.hashCode of its contents, and a null array or label
        // contributes 0.
        return 31 * (31 * (31 * (this.data != null ? Arrays.hashCode(this.data) : 0) + this.offset) + this.length) + (this.label != null ? this.label.hashCode() : 0);
    }
}
