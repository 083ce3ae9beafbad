/*
 * Pairs an int value with a cell tag that is created at Integer.MIN_VALUE with two empty strings.
 * isDefault holds only if the value is Integer.MIN_VALUE and the tag is default too. equals
 * matches on value and tag together.
 */
package com.belvovio.metadata.internal.digest;

public class IntTagZ {
    private int value;
    private CellTag tag;

    public IntTagZ(int value) {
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
        if (obj instanceof IntTagZ) {
            IntTagZ other = (IntTagZ) obj;
            result = this.value == other.getValue() && this.tag.equals(other.getTag());
        }

        return result;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
