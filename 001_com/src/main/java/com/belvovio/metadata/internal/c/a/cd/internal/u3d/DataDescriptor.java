package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.conversion2.CloneableValue;

/**
 * Bit Descriptor Entry
 */
public class DataDescriptor extends CloneableValue implements Cloneable {

    /**
     * The offset of this data
     */
    public long offset;
    /**
     * The length of this data
     */
    public long length;
    /**
     * Flags describing or controlling the data
     */
    public long flags;
    /**
     * The type or purpose for this bit or variable.
     */
    public long type;
    /**
     * An index further id'ing this data with
     * in a particular data type
     */
    public long index;
    /**
     * A unique value associated with this data.
     */
    public double value;

    /**
     * Creates new instance of this class.
     *
     * @return New instance of this class.
     */
    public DataDescriptor copy() {
        DataDescriptor result = new DataDescriptor();
        this.copyTo(result);
        return result;
    }

    /**
     * Every field is a primitive, so a plain field copy is a full independent copy.
     */
    public void copyTo(DataDescriptor target) {
        target.offset = this.offset;
        target.length = this.length;
        target.flags = this.flags;
        target.type = this.type;
        target.index = this.index;
        target.value = this.value;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Compared field by field with ==; a NaN value makes the descriptor unequal even to its own
     * copy.
     */
    private boolean equalsFields(DataDescriptor other) {
        return
                other.offset == this.offset
                        && other.length == this.length
                        && other.flags == this.flags
                        && other.type == this.type
                        && other.index == this.index
                        && other.value == this.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DataDescriptor)) {
            return false;
        }
        // The cast cannot produce null because of the instanceof check above.
        return equalsFields(((DataDescriptor) ((obj instanceof DataDescriptor) ? obj : null)));
    }

    /**
     * The hash comes from the same fields equals uses, so equal descriptors hash alike.
     */
    @Override
    public int hashCode() {
        int h = Long.hashCode(this.offset);
        h = 31 * h + Long.hashCode(this.length);
        h = 31 * h + Long.hashCode(this.flags);
        h = 31 * h + Long.hashCode(this.type);
        h = 31 * h + Long.hashCode(this.index);
        return 31 * h + Double.hashCode(this.value == 0.0 ? 0.0 : this.value);
    }

    /**
     * Checks two instances of the type for equality.
     *
     * @param left  The first instance.
     * @param right The second instance.
     * @return <c>true</c> if instances are equals; otherwise, <c>false</c>.
     */

    public static boolean areEqual(DataDescriptor left, DataDescriptor right) {
        // Throws NullPointerException when left is null.
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object obj) {
        this.copyTo((DataDescriptor) obj);
    }

}
