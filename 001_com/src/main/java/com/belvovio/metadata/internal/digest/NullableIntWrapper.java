/*
 * Keeps an int and a ValueRange, treating the pair as null only when both are at their null
 * markers, and as equal to another wrapper only when both parts match.
 */
package com.belvovio.metadata.internal.digest;

public class NullableIntWrapper {
    private int value;
    private ValueRange range;

    public NullableIntWrapper(int value) {
        this.value = value;
        this.range = new ValueRange(Integer.MIN_VALUE, "", "");
    }

    boolean isNull() {
        // For example, new NullableIntWrapper(Integer.MIN_VALUE) is null only if the freshly built
        // range also reports null.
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
        if (o instanceof NullableIntWrapper) {
            NullableIntWrapper other = (NullableIntWrapper) o;
            z = this.value == other.getValue() && this.range.equals(other.getRange());
        }
        return z;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return super.hashCode();
    }
}
