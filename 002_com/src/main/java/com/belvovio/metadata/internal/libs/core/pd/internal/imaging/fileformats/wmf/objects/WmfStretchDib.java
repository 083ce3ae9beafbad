/*
 * Holds the fields of a WmfStretchDib record: int raster operation and color usage codes, a source
 * and a destination area each split into separate short x, y, width and height fields, and a
 * WmfDeviceIndependentBitmap. Every accessor reads or writes its field directly, with no clones
 * and no checks.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfStretchDib extends WmfObject {
    private int rasterOperation;
    private int colorUsage;
    /**
     * Sizes and coordinates are signed 16-bit shorts, so a caller holding a larger int must cast
     * it; for example, (short) 40000 becomes -25536.
     */
    private short srcHeight;
    private short srcWidth;
    private short ySrc;
    private short xSrc;
    private short destHeight;
    private short destWidth;
    private short yDest;
    private short xDest;
    /**
     * Starts as an empty WmfDeviceIndependentBitmap, but setSourceBitmap accepts any reference,
     * null included. The getter returns the stored object itself, so changes the caller makes show
     * up here.
     */
    private WmfDeviceIndependentBitmap sourceBitmap = new WmfDeviceIndependentBitmap();

    public int getRasterOperation() {
        return this.rasterOperation;
    }

    public void setRasterOperation(int value) {
        this.rasterOperation = value;
    }

    public int getColorUsage() {
        return this.colorUsage;
    }

    public void setColorUsage(int value) {
        this.colorUsage = value;
    }

    public short getSrcHeight() {
        return this.srcHeight;
    }

    public void setSrcHeight(short value) {
        this.srcHeight = value;
    }

    public short getSrcWidth() {
        return this.srcWidth;
    }

    public void setSrcWidth(short value) {
        this.srcWidth = value;
    }

    public short getYSrc() {
        return this.ySrc;
    }

    public void setYSrc(short value) {
        this.ySrc = value;
    }

    public short getXSrc() {
        return this.xSrc;
    }

    public void setXSrc(short value) {
        this.xSrc = value;
    }

    public short getDestHeight() {
        return this.destHeight;
    }

    public void setDestHeight(short value) {
        this.destHeight = value;
    }

    public short getDestWidth() {
        return this.destWidth;
    }

    public void setDestWidth(short value) {
        this.destWidth = value;
    }

    public short getYDest() {
        return this.yDest;
    }

    public void setYDest(short value) {
        this.yDest = value;
    }

    public short getXDest() {
        return this.xDest;
    }

    public void setXDest(short value) {
        this.xDest = value;
    }

    public WmfDeviceIndependentBitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    public void setSourceBitmap(WmfDeviceIndependentBitmap value) {
        this.sourceBitmap = value;
    }
}
