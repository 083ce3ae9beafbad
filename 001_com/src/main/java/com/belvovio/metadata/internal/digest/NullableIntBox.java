/*
 * Holds an int and a ValueRange created with Integer.MIN_VALUE. Equality needs equal values and
 * equal ranges, and null status needs both parts at their null markers.
 */
package com.belvovio.metadata.internal.digest;

public class NullableIntBox {
    private int value;
    private ValueRange range;

    public NullableIntBox(int value) {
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
        // Only another NullableIntBox can be equal, so an instance never equals a NullableInt with
        // the same contents.
        if (o instanceof NullableIntBox) {
            NullableIntBox other = (NullableIntBox) o;
            z = this.value == other.getValue() && this.range.equals(other.getRange());
        }
        return z;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return super.hashCode();
    }
}
