/*
 * Holds a 32-bit flag word, read from a seekable stream as an unsigned integer, and lets callers
 * test or change single bits (4, 8 and 16) in it. Every setter masks its result to the low 32
 * bits, so the stored long never exceeds 4294967295.
 */
package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

import com.belvovio.metadata.internal.core.api.shared.internal.helpers.BinaryUtils;

public class BitFlags {
    private long flags;

    public final void setFlag4(boolean enabled) {
        // Clearing ANDs with -5, which has every bit set except 4; for example, flags 12 becomes
        // 8.
        setFlags(enabled ? (4 | getFlags()) & 4294967295L : (-5 & getFlags()) & 4294967295L);
    }

    public final boolean isFlag8() {
        return 0 != ((8 & (4294967295L & getFlags())) & 4294967295L);
    }

    public final void setFlag8(boolean enabled) {
        setFlags(enabled ? (8 | getFlags()) & 4294967295L : (-9 & getFlags()) & 4294967295L);
    }

    public final boolean isFlag16() {
        return 0 != (((getFlags() & 4294967295L) & 16) & 4294967295L);
    }

    public final long getFlags() {
        return this.flags;
    }

    public final void setFlags(long value) {
        this.flags = value;
    }

    public static BitFlags read(com.belvovio.metadata.internal.core.api.shared.internal.io.SeekableStream seekableStream) {
        BitFlags bitFlags = new BitFlags();
        bitFlags.setFlags(4294967295L & BinaryUtils.readUInt32(seekableStream));
        return bitFlags;
    }
}
