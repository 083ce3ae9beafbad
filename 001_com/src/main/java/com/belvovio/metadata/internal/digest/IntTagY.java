/*
 * Pairs an int value with a cell tag that starts at Integer.MIN_VALUE with empty strings. The pair
 * counts as default only when the value is Integer.MIN_VALUE and the tag also reports default.
 * Equality compares both the value and the tag.
 */
package com.belvovio.metadata.internal.digest;

public class IntTagY {
    private int value;
    private CellTag tag;

    public IntTagY(int value) {
        this.value = value;
        this.tag = new CellTag(-2147483648, "", "");
    }

    boolean isDefault() {
        return this.value == -2147483648 && this.tag.isDefault();
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public CellTag getTag() {
        return this.tag;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof IntTagY) {
            IntTagY other = (IntTagY) obj;
            result = this.value == other.getValue() && this.tag.equals(other.getTag());
        }

        return result;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
