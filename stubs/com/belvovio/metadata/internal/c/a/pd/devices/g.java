package com.belvovio.metadata.internal.c.a.pd.devices;

/**
 * Stand-in for the embedded PDF engine's resolution, which stands nowhere in the tree: the dots per
 * inch that a device draws a page at.
 */
public final class g {
    private final int value;

    public g(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
