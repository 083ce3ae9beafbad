/*
 * Holds a transform's type, bit count, two sizes and an offset as plain mutable fields with
 * getters and setters. Nothing is checked or computed, so callers must keep the fields consistent
 * themselves.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless2;

public class Transform {
    /**
     * An int type code; nothing here limits it to the TransformType values 0 to 3.
     */
    private int type;
    private int bits;
    private int xSize;
    private int ySize;
    private int offset;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBits() {
        return bits;
    }

    public void setBits(int bits) {
        this.bits = bits;
    }

    public int getXSize() {
        return xSize;
    }

    public void setXSize(int xSize) {
        this.xSize = xSize;
    }

    public int getYSize() {
        return ySize;
    }

    public void setYSize(int ySize) {
        this.ySize = ySize;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
