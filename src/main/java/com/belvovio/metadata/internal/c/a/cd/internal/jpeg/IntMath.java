/*
 * Small integer helpers for rounded shifts, ceiling division and alignment.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpeg;

/**
 * Integer shift, rounding and division helpers.
 */
public final class IntMath {
    private IntMath() {
    }

    public static int shiftRoundDiv(int value, int bits) {
        // Example: (5 + 1) >> 1 = 3. bits must be at least 1.
        return (value + (1 << (bits - 1))) >> bits;
    }

    public static int divideCeil(int dividend, int divisor) {
        // Ceiling for positive inputs: (7+3-1)/3 = 3.
        return (dividend + divisor - 1) / divisor;
    }

    public static int shiftRight(int value, int shift) {
        return value >> shift;
    }

    public static int alignUp(int value, int align) {
        int shifted = value + (align - 1);
        int remainder = shifted % align;
        // Rounds up to a multiple of align: for 10 and 8, 17 - 1 = 16.
        return shifted - remainder;
    }
}
