package com.belvovio.metadata.internal.c.a.i.internal.imagehelpers;

public final class EvenAligner {
    // Rounds up to the next even number.
    public static int alignToEven(int number) {
        // Adds the low bit, so 9 becomes 10 and 8 stays 8.
        return (number & 1) + number;
    }
}
