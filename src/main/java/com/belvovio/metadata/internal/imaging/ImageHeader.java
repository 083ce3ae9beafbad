/*
 * Holds a width, height, bit depth and byte array for an image, with a getter and setter for each.
 */
package com.belvovio.metadata.internal.imaging;

public final class ImageHeader {
    private int width;
    private int height;
    private short bitDepth;
    private byte[] data;

    /**
     * Package-private, so only code in this package creates instances; fields start at zero and
     * null.
     */
    ImageHeader() {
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

    public short getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(short value) {
        bitDepth = value;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }
}
