/*
 * Holds the parameters of a stretching bitmap transfer record: a raster operation code, a source
 * rectangle given by origin and size, a destination rectangle given the same way, and the source
 * bitmap. Each field has a plain getter and setter with no checks, so the source and destination
 * sizes are independent of each other and nothing here scales or validates them.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfDibStrechBlt extends WmfObject {
    private int rasterOperation;
    /**
     * The coordinate and size fields are signed 16-bit shorts, so each holds -32768 to 32767.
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
     * Starts as a new WmfDeviceIndependentBitmap, so getSourceBitmap returns non-null unless
     * setSourceBitmap is given null.
     */
    private WmfDeviceIndependentBitmap sourceBitmap = new WmfDeviceIndependentBitmap();

    public int getRasterOperation() {
        return this.rasterOperation;
    }

    public void setRasterOperation(int value) {
        this.rasterOperation = value;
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
