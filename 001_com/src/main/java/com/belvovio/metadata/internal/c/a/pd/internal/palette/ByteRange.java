/*
 * Describes a labelled slice of a byte array by offset and length. copyTo copies all four fields
 * by reference, and duplicate, clone and Clone each build a new instance through it, so every copy
 * shares the same data array. equals and hashCode both cover all four fields; hashCode folds in
 * the array content through Arrays.hashCode with the usual 31 multiplier.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

import java.util.Arrays;

public class ByteRange extends ValueType {
    public byte[] data;
    public int offset;
    public int length;
    public String label;

    public void copyTo(ByteRange target) {
        target.data = this.data;
        target.offset = this.offset;
        target.length = this.length;
        target.label = this.label;
    }

    public ByteRange duplicate() {
        ByteRange target = new ByteRange();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean contentEquals(ByteRange obj) {
        return (ObjectUtils.equals(obj.data, this.data) && obj.offset == this.offset && obj.length == this.length && ObjectUtils.equals(obj.label,
                this.label));
    }

    @Override
    public boolean equals(Object obj) {
        // The assertion demands a non-null argument, but with assertions off a null reaches the
        // next check and yields false.
        assert (obj != null);

        if (ObjectUtils.referenceEquals(null, obj))
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        if (obj instanceof ByteRange)
            return contentEquals((ByteRange) obj);

        return false;
    }

    /**
     * Delegates to lt.equals, so lt must not be null.
     */
    public static boolean areEqual(ByteRange lt, ByteRange rt) {
        return lt.equals(rt);
    }

    @Override
    public int hashCode() {
        int result = (data != null ? Arrays.hashCode(data) : 0);
        result = 31 * result + offset;
        result = 31 * result + length;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException unless target is a ByteRange; afterwards the target shares
        // this instance's data array.
        this.copyTo((ByteRange) target);
    }
}
