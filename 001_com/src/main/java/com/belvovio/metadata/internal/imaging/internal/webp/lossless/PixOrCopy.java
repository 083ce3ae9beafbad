package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;

/**
 * Contains mode and argb(distance depending on mode) and extra bits as pakaged value.
 */
public class PixOrCopy {
    /**
     * Gets mode of this instance: 0 - literal, ArgbOrDistance is an ARGB value;
     * 1 - cache index, ArgbOrDistance is a cache index; 2 - copy, ArgbOrDistance is a distance.
     */
    private final byte mode;

    /**
     * Gets extra bits in instance's ArgbOrDistance parts.
     */
    private final short extraBits;

    /**
     * Gets stored data in this instance. Depending on Mode it can be a four-piece argb,
     * or copy distance, or cache index.
     */
    private int argbOrDistance;

    /**
     * Initializes a new instance of the {@link PixOrCopy} class.
     * Create a copy pix.
     * @param distance Copy distance.
     * @param offset   Extra bits value.
     */
    public PixOrCopy(int distance, short offset) {
        // Mode 2 marks a copy; here the stored value is a distance even though getCopyLength
        // returns the same field.
        this.mode = 2;
        this.argbOrDistance = distance;
        this.extraBits = offset;
    }

    /**
     * Initializes a new instance of the {@link PixOrCopy} class.
     * Create a cache idx pix.
     * @param cacheIdx Must be in the interval [0..1024).
     */
    public PixOrCopy(int cacheIdx) {
        Trace.assertTrue(cacheIdx >= 0, "Does not meet the condition idx >= 0");
        Trace.assertTrue(cacheIdx < 1024, "Does not meet the condition idx < (1 << Vp8LEncConst.MaxColorCacheBits)");
        this.mode = 1;
        this.argbOrDistance = cacheIdx;
        // Cache index and literal entries always carry an extra-bits value of 1.
        this.extraBits = 1;
    }

    /**
     * Initializes a new instance of the {@link PixOrCopy} class.
     * Create a literal pix.
     */
    public PixOrCopy(long argb) {
        this.mode = 0;
        // Only the low 32 bits of argb are kept.
        this.argbOrDistance = (int)argb;
        this.extraBits = 1;
    }

    /**
     * Takes the raw fields with no checks on mode or range.
     */
    protected PixOrCopy(byte mode, short extraBits, int argbOrDistance) {
        this.mode = mode;
        this.extraBits = extraBits;
        this.argbOrDistance = argbOrDistance;
    }

    public final byte getMode() {
        return mode;
    }

    public final short getExtraBits() {
        return extraBits;
    }

    public int getArgbOrDistance() {
        return argbOrDistance;
    }

    public void setArgbOrDistance(int value) {
        argbOrDistance = value;
    }

    /**
     * Gets the cache index; valid only in cache index mode.
     */
    public final int getCacheIdx() {
        Trace.assertTrue(this.mode == 1, "Does not meet the condition this.mode == (byte) PixOrCopyMode.CacheIdx");
        // The 1024 limit is the same as the one in the cache index constructor; setArgbOrDistance
        // can break it later.
        Trace.assertTrue(this.getArgbOrDistance() < 1024L, "Does not meet the condition this.ArgbOrDistance < (1U << Vp8LEncConst.MaxColorCacheBits)");
        return this.getArgbOrDistance();
    }

    /**
     * Gets the copy length; valid only in copy mode.
     */
    public final int getCopyLength() {
        Trace.assertTrue(this.mode == 2, "Does not meet the condition this.mode == (byte) PixOrCopyMode.Copy");
        return this.getArgbOrDistance();
    }

    /**
     * Gets a value indicating whether this instance is cache index.
     */
    public final boolean isCacheIndex() {
        return mode == 1;
    }

    /**
     * Gets a value indicating whether this instance is a copy.
     */
    public final boolean isCopy() {
        // Masking treats mode as unsigned, though it is only set to 0, 1 or 2 by the constructors
        // other than the raw one.
        return (mode & 0xff) == 2;
    }

    /**
     * Gets a value indicating whether this instance is a literal.
     */
    public final boolean isLiteral() {
        return (mode & 0xff) == 0;
    }

    /**
     * Gets component value in four-piece argb.
     * @param componentIdx Index of the argb-component.<br/>
     *                     0 - Blue<br/>
     *                     1 - Green<br/>
     *                     2 - Red<br/>
     *                     3 - Alpha
     * @return The color component.
     */
    public final int getLiteralComponent(int componentIdx) {
        Trace.assertTrue(this.mode == 0, "Does not meet the condition this.mode == (byte) PixOrCopyMode.Literal");
        return (getArgbOrDistance() >> (componentIdx * 8)) & 0xff;
    }
}
