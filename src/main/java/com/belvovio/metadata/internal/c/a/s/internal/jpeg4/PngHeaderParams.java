/*
 * Holds seven integer settings that a row decoder reads from its mapper, plus four abstract
 * operations that mapper subclasses supply. PngRowDecoder uses the width as the maximum sample
 * value for default thresholds, threshold as the half-width of the zero gradient band, depth to
 * decide on its lookup table, and bitsPerPixel to size its contexts.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpeg4;

public abstract class PngHeaderParams {

    private int width;

    private int bitsPerPixel;

    private int threshold;

    private int scale;

    private int depth;

    private int offset;

    private int level;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public final void setBitsPerPixel(int value) {
        bitsPerPixel = value;
    }

    public final int getThreshold() {
        return threshold;
    }

    public final void setThreshold(int value) {
        threshold = value;
    }

    public final int getScale() {
        return scale;
    }

    public final void setScale(int value) {
        scale = value;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    public abstract int correctRange(int major);

    public abstract boolean isNear(int d, int g);

    public abstract int computeReconstructed(int mod, int loop);

    public abstract int quantizeError(int level);

    // smallest i with N <= 2^i
    protected static int log2Ceil(int N) {
        // Returns 8 for 256 and 9 for 257, and 0 for an N of 1 or less; for an N above 2^30, 1 <<
        // i wraps around and the loop never ends.
        int i = 0;
        while (N > (1 << i)) {
            i++;
        }
        return i;
    }
}
