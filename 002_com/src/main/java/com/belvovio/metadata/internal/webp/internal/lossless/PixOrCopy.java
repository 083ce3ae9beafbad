/*
 * Represents one lossless-encoder token as a mode byte, a 16-bit length and an int payload. Mode 0
 * is a literal pixel whose payload is ARGB, mode 1 a colour-cache index, and mode 2 a copy whose
 * payload is a distance. The typed accessors check the mode with Log.check before returning the
 * shared payload.
 */
package com.belvovio.metadata.internal.webp.internal.lossless;

import com.belvovio.metadata.internal.imaging.engine.codecs.internal.diagnostics.Log;

public class PixOrCopy {
    // Mode values: 0 literal, 1 cache index, 2 copy.
    private final byte mode;
    /**
     * Stays 1 for literal and cache tokens. Only the copy constructor sets another value, and the
     * short type lets it pack into 16 bits in PixOrCopyArray.
     */
    private final short length;
    private int argbOrDistance;

    public PixOrCopy(int idx, short len) {
        this.mode = 2;
        this.argbOrDistance = idx;
        this.length = len;
    }

    /**
     * The index must lie in [0, 1024); for example, 1023 is accepted and 1024 fails the second
     * check.
     */
    public PixOrCopy(int idx) {
        Log.check(idx >= 0, "Does not meet the condition idx >= 0");
        Log.check(idx < 1024, "Does not meet the condition idx < (1 << Vp8LEncConst.MaxColorCacheBits)");
        this.mode = 1;
        this.argbOrDistance = idx;
        this.length = 1;
    }

    /**
     * The long is cut to its low 32 bits, so 0xFF102030L keeps the ARGB value 0xFF102030.
     */
    public PixOrCopy(long value) {
        this.mode = 0;
        this.argbOrDistance = (int) value;
        this.length = 1;
    }

    /**
     * Lets a subclass rebuild a token of any mode from already-unpacked fields without the checks
     * in the public constructors.
     */
    protected PixOrCopy(byte mode, short length, int argb) {
        this.mode = mode;
        this.length = length;
        this.argbOrDistance = argb;
    }

    public final byte getMode() {
        return mode;
    }

    public final short getLength() {
        return length;
    }

    public int getArgbOrDistance() {
        return argbOrDistance;
    }

    public void setArgbOrDistance(int argbOrDistance) {
        this.argbOrDistance = argbOrDistance;
    }

    public final int getCacheIdx() {
        Log.check(this.mode == 1, "Does not meet the condition this.mode == (byte) PixOrCopyMode.CacheIdx");
        Log.check(this.getArgbOrDistance() < 1024L, "Does not meet the condition this.ArgbOrDistance < (1U << Vp8LEncConst.MaxColorCacheBits)");
        return this.getArgbOrDistance();
    }

    public final int getCopyDistance() {
        Log.check(this.mode == 2, "Does not meet the condition this.mode == (byte) PixOrCopyMode.Copy");
        return this.getArgbOrDistance();
    }

    public final boolean isCacheIdx() {
        return this.mode == 1;
    }

    public final boolean isCopy() {
        return (this.mode & 0xFF) == 2;
    }

    public final boolean isLiteral() {
        return (this.mode & 0xFF) == 0;
    }

    /**
     * val picks a byte counting from the low end. For payload 0xFF102030, val 1 shifts right by 8
     * and masks to give 0x20. The mask drops any sign bits that the arithmetic shift brings in.
     */
    public final int getLiteralComponent(int val) {
        Log.check(this.mode == 0, "Does not meet the condition this.mode == (byte) PixOrCopyMode.Literal");
        return (this.getArgbOrDistance() >> (val * 8)) & 0xff;
    }
}
