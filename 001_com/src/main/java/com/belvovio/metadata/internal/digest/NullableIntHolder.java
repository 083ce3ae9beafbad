/*
 * Stores a mutable int beside a ValueRange built in the constructor; isNull is true only when the
 * int equals Integer.MIN_VALUE and the range's own isNull also holds.
 */
package com.belvovio.metadata.internal.digest;

public class NullableIntHolder {
    private int value;
    private ValueRange range;

    public NullableIntHolder(int value) {
        this.value = value;
        this.range = new ValueRange(Integer.MIN_VALUE, "", "");
    }

    boolean isNull() {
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
        if (o instanceof NullableIntHolder) {
            NullableIntHolder other = (NullableIntHolder) o;
            // Both the int and the range must match; a null argument or another type yields false
            // through the instanceof check.
            z = this.value == other.getValue() && this.range.equals(other.getRange());
        }
        return z;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return super.hashCode();
    }
}
