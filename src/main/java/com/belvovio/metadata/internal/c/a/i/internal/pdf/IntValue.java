/*
 * Wraps one immutable int, which is 0 when no value is given.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

public class IntValue {
    private final int value;

    public IntValue() {
        this(0);
    }

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
