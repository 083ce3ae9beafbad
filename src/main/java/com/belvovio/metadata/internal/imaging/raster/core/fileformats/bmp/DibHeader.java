/*
 * Holds the fields every DIB header variant shares: header size, width, height, planes and bits
 * per pixel. The plain getters and setters do no validation. Subclasses fill these fields while
 * parsing, and BitmapInfoHeader.write emits them first.
 */
package com.belvovio.metadata.internal.imaging.raster.core.fileformats.bmp;

public abstract class DibHeader {
    // region Fields
    private long headerSize;
    private int width;
    /**
     * Signed and possibly negative after parsing; BmpImage.getHeight reports its absolute value.
     */
    private int height;
    private int planes;
    private int bitsPerPixel;
    // endregion

    // region Methods
    public long getHeaderSize() {
        return headerSize;
    }

    public void setHeaderSize(long value) {
        headerSize = value;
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

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(int value) {
        bitsPerPixel = value;
    }
    // endregion
}
