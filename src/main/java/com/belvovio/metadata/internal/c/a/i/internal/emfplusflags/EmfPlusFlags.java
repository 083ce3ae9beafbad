/*
 * Bit helpers for an int flags value: they extract bits 8 to 15 and test bit 16.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfplusflags;

public final class EmfPlusFlags {
    public static int getHighByte(int flags) {
        // For flags 0x12345 the mask keeps 0x2300 and the shift gives 0x23.
        return (flags & 0xFF00) >> 8;
    }

    public static boolean isExtendedFlagSet(int flags) {
        // 65536 is 1 << 16; no other set bit affects the result.
        return (flags & 65536) > 0;
    }
}
