/*
 * Plain holder for a block's two integer sizes and a long offset, each read and written through
 * its own getter and setter with no checks, so zero, negative and unset values pass through
 * unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad3;

public class BlockSizeInfo {

    private int sizeX;

    public final int getSizeX() {
        return this.sizeX;
    }

    public final void setSizeX(int value) {
        this.sizeX = value;
    }

    private int sizeY;

    public final int getSizeY() {
        return this.sizeY;
    }

    public final void setSizeY(int value) {
        this.sizeY = value;
    }

    /**
     * Held as a long, unlike the int sizes, so offsets above Integer.MAX_VALUE fit.
     */
    private long offset;

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long value) {
        this.offset = value;
    }
}
