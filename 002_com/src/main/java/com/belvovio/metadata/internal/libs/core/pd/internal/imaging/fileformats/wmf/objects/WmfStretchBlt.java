/*
 * Holds the fields of a WmfStretchBlt record: an int raster operation code, source and destination
 * width and height as 16-bit shorts, source and destination Point positions, a reserved short and
 * a WmfBitmap16. Positions pass through Point.Clone on both get and set, while the bitmap
 * reference is stored and returned as is.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;

public class WmfStretchBlt extends WmfObject {
    private int rasterOperation;
    private short srcHeight;
    private short srcWidth;
    /**
     * Both Point fields start as new Point instances, so their getters work before any setter is
     * called.
     */
    private Point srcPosition = new Point();
    private short destHeight;
    private short destWidth;
    private Point dstPosition = new Point();
    private short reserved;
    /**
     * Null until setBitmap is called; unlike the two positions, no default is created.
     */
    private WmfBitmap16 bitmap;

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

    public Point getSrcPosition() {
        return this.srcPosition.Clone();
    }

    public void setSrcPosition(Point value) {
        // Calling Clone on a null argument throws NullPointerException, so null positions fail
        // here and in setDstPosition.
        this.srcPosition = value.Clone();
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

    public Point getDstPosition() {
        return this.dstPosition.Clone();
    }

    public void setDstPosition(Point value) {
        this.dstPosition = value.Clone();
    }

    public short getReserved() {
        return this.reserved;
    }

    public void setReserved(short value) {
        this.reserved = value;
    }

    public WmfBitmap16 getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(WmfBitmap16 value) {
        this.bitmap = value;
    }
}
