package com.belvovio.metadata.internal.c.a.pd.devices;

/**
 * Stand-in for the embedded PDF engine's resolution, which stands nowhere in the tree: the dots per
 * inch that a device draws a page at.
 */
public final class Resolution {
    private final int value;

    public Resolution(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
