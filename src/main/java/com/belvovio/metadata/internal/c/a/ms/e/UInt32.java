package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * Formatting of unsigned 32-bit integers (System.UInt32), held in a long.
 */
public final class UInt32 {
    private UInt32() {
    }

    public static String toString(long value) {
        return Long.toString(value);
    }
}
