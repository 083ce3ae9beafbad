/*
 * Pairs an int with a ValueRange and reports null only when the value is Integer.MIN_VALUE and the
 * range also reports null. Instances compare by both parts.
 */
package com.belvovio.metadata.internal.digest;

public class NullableInt {
    private int value;
    private ValueRange range;

    public NullableInt(int value) {
        this.value = value;
        this.range = new ValueRange(Integer.MIN_VALUE, "", "");
    }

    boolean isNull() {
        // Setting the value to Integer.MIN_VALUE alone is not enough if the range's isNull is
        // false.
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
        if (o instanceof NullableInt) {
            NullableInt other = (NullableInt) o;
            z = this.value == other.getValue() && this.range.equals(other.getRange());
        }
        return z;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return super.hashCode();
    }
}
