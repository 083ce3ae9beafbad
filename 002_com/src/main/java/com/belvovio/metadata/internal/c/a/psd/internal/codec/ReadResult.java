/*
 * Holds the result of a bit read, made of the value plus a code and a text from the block that
 * stopped the read. copy builds a new instance through copyTo, and clone and Clone both return
 * that copy. Equality compares all three fields.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.codec;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.values.CloneableValue;

public class ReadResult extends CloneableValue {
    public int code;
    public String text;
    public int value;


    public void copyTo(ReadResult target) {
        target.code = code;
        target.text = text;
        target.value = value;
    }


    public ReadResult copy() {
        ReadResult copy = new ReadResult();
        copyTo(copy);
        return copy;
    }


    @Override
    public Object clone() {
        return copy();
    }


    private boolean sameAs(ReadResult other) {
        return other.code == code && ObjectUtils.areEqual(other.text, text) && other.value == value;
    }


    @Override
    public boolean equals(java.lang.Object value) {
        // The assert only fires when assertions are enabled. Otherwise a null argument falls
        // through to the next line and yields false.
        assert value != null;
        if (ObjectUtils.referenceEquals(null, value)) return false;
        if (ObjectUtils.referenceEquals((Object) this, value)) return true;
        if (!(value instanceof ReadResult)) return false;
        return sameAs((ReadResult) value);
    }


    @Override
    public int hashCode() {
        // Uses the same three fields as sameAs, with a null text counting as 0, so equal results
        // hash alike.
        return ((31 * ((31 * code) + (text != null ? text.hashCode() : 0))) + value);
    }


    @Override
    public Object Clone() {
        return copy();
    }
}
