package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * Formatting of bytes (System.Byte), which are unsigned: 0 to 255.
 */
public final class ByteHelper {
    private ByteHelper() {
    }

    public static String toString(byte value) {
        return Integer.toString(value & 0xFF);
    }
}
