package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * Helpers of unsigned 16-bit integers (System.UInt16), held in an int.
 */
public final class UInt16 {
    private UInt16() {
    }

    public static int getHashCode(int value) {
        return value;
    }

    public static String toString(int value) {
        return Integer.toString(value);
    }
}
