/*
 * Wraps an int together with a ValueRange and treats the pair as null only when both are at their
 * null markers. Instances compare by value and range. deepClone makes a shallow copy through
 * Object.clone and then hands that copy to CloneHelper.deepCopyFields.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.lang.DeepCloneable;

public class CloneableNullableInt implements DeepCloneable, Cloneable {
    private int value;
    private ValueRange range;

    public CloneableNullableInt(int value) {
        this.value = value;
        this.range = new ValueRange(Integer.MIN_VALUE, "", "");
    }

    boolean isNull() {
        // Null needs both parts: a value of Integer.MIN_VALUE still counts as present when the
        // range's isNull is false.
        return this.value == Integer.MIN_VALUE && this.range.isNull();
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int i) {
        this.value = i;
    }

    public ValueRange getRange() {
        return this.range;
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        boolean z = false;
        if (o instanceof CloneableNullableInt) {
            CloneableNullableInt other = (CloneableNullableInt) o;
            z = this.value == other.getValue() && this.range.equals(other.getRange());
        }
        return z;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return super.hashCode();
    }

    @Override // com.belvovio.metadata.internal.digest.common.lang.DeepCloneable
    public Object deepClone() throws Exception {
        Object clone = memberwiseClone();
        CloneHelper.deepCopyFields(clone);
        return clone;
    }

    protected Object memberwiseClone() {
        try {
            // The class implements Cloneable, so Object.clone does not throw here; the catch only
            // turns the checked exception into an unchecked one.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
