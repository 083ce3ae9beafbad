/*
 * Holds a count together with a byte array and a short array as one value that can be compared and
 * duplicated. Copies made through copyTo, duplicate, Clone and CloneTo share the source's array
 * objects, so writing into getValues() or getCodes() of a copy also changes the original. Equality
 * needs an equal count and ObjectUtils.areEqual on both arrays, while hashCode uses the count
 * alone, so equal tables hash alike.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

public class CodeTable extends CloneableBase {
    private byte[] values;
    private short[] codes;
    private int count;

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public byte[] getValues() {
        return this.values;
    }

    public void setValues(byte[] value) {
        this.values = value;
    }

    public short[] getCodes() {
        return this.codes;
    }

    public void setCodes(short[] value) {
        this.codes = value;
    }

    /**
     * Assigns references only; value must be non-null, and afterwards it points at this table's
     * arrays rather than new ones.
     */
    public void copyTo(CodeTable value) {
        value.count = this.count;
        value.values = this.values;
        value.codes = this.codes;
    }

    public CodeTable duplicate() {
        CodeTable copy = new CodeTable();
        copyTo(copy);
        return copy;
    }

    private boolean fieldsEqual(CodeTable other) {
        return other.count == this.count && ObjectUtils.areEqual(other.values, this.values) && ObjectUtils.areEqual(other.codes, this.codes);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof CodeTable)) {
            return false;
        }
        return fieldsEqual((CodeTable) obj);
    }

    @Override
    public int hashCode() {
        int result = this.count;
        return result;
    }

    /**
     * a must not be null because equals is called on it; a null b yields false through the null
     * check in equals.
     */
    public static boolean areEqual(CodeTable a, CodeTable b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object t) {
        // t must be a CodeTable, or the cast throws ClassCastException.
        copyTo((CodeTable) t);
    }
}
