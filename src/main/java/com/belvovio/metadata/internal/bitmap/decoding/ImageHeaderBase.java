/*
 * Holds the fields every bitmap header layout shares: offset, width, height, planes and bits per
 * pixel. It also defines the byte lengths of the known layouts, which subclasses compare against
 * the input length to decide how many fields to parse.
 */
package com.belvovio.metadata.internal.bitmap.decoding;

public abstract class ImageHeaderBase {
    public static final int SIZE_CORE = 12;
    public static final int SIZE_OS2_V2 = 16;
    public static final int SIZE_OS2_V2_FULL = 64;
    public static final int SIZE_INFO = 40;
    public static final int SIZE_V2 = 52;
    public static final int SIZE_V3 = 56;
    public static final int SIZE_V4 = 108;
    public static final int SIZE_V5 = 124;

    private long offset;
    private int width;
    /**
     * Signed, because BitmapDataReader and the header writers treat a negative height as top-down
     * row order.
     */
    private int height;
    private int planes;

    private int bitCount;

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        offset = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public int getPlanes() {
        return planes;
    }

    public void setPlanes(int value) {
        planes = value;
    }

    public int getBitCount() {
        return bitCount;
    }

    public void setBitCount(int value) {
        bitCount = value;
    }
}
