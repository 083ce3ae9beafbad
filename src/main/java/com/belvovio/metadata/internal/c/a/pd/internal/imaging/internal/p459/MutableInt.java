package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p459;

/**
 * Internal class used to store mutable integer values.
 */
public class MutableInt {
    private int value;

    /**
     * Initializes a new instance of the MutableInt class.
     *
     * @param value The value.
     */
    public MutableInt(int value) {
        this.value = value;
    }

    /**
     * Gets the value
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Sets the value
     */
    public void setValue(int value) {
        this.value = value;
    }
}
