/*
 * Holds the decoded fields of one stretch-blit bitmap record: a bounds rectangle, destination and
 * source origin and size, a raster operation code, a source transform, a background color, a usage
 * value and the source bitmap. Callers fill the record through the setters or through the two
 * rectangle helpers, which pack and unpack the four source or four destination integers, and read
 * it back later. The class itself does no drawing and no validation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfDeviceIndependentBitmap;

/**
 * EmfStretchBlt record.
 */
public final class EmfStretchBlt extends EmfBitmapRecordType {
    /**
     * Both constructors allocate this rectangle and nothing reassigns it, so getBounds hands out
     * this same live object and setBounds only changes its contents.
     */
    private Rectangle bounds;
    private int xDest;
    private int yDest;
    private int cxDest;
    private int cyDest;
    private int bitBltRasterOperation;
    private int xSrc;
    private int ySrc;
    /**
     * Only the no-argument constructor creates a matrix here; a record built from a prototype
     * keeps null until setXformSrc is called.
     */
    private Matrix xformSrc;
    private int argb32BkColorSrc;
    private int usageSrc;
    private int cxSrc;
    private int cySrc;
    private WmfDeviceIndependentBitmap sourceBitmap;

    public EmfStretchBlt(EmfRecord prototype) {
        super(prototype);
        this.bounds = new Rectangle();
    }

    /**
     * Passes the constant 77 to the base constructor and, unlike the prototype constructor, also
     * allocates the source transform.
     */
    public EmfStretchBlt() {
        super(77);
        this.bounds = new Rectangle();
        this.xformSrc = new Matrix();
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * A null value throws NullPointerException, since CloneTo is called on it.
     */
    public void setBounds(Rectangle value) {
        value.CloneTo(this.bounds);
    }

    public int getXDest() {
        return this.xDest;
    }

    public void setXDest(int value) {
        this.xDest = value;
    }

    public int getYDest() {
        return this.yDest;
    }

    public void setYDest(int value) {
        this.yDest = value;
    }

    public int getCxDest() {
        return this.cxDest;
    }

    public void setCxDest(int value) {
        this.cxDest = value;
    }

    public int getCyDest() {
        return this.cyDest;
    }

    public void setCyDest(int value) {
        this.cyDest = value;
    }

    public int getBitBltRasterOperation() {
        return this.bitBltRasterOperation;
    }

    public void setBitBltRasterOperation(int value) {
        this.bitBltRasterOperation = value;
    }

    public int getXSrc() {
        return this.xSrc;
    }

    public void setXSrc(int value) {
        this.xSrc = value;
    }

    public int getYSrc() {
        return this.ySrc;
    }

    public void setYSrc(int value) {
        this.ySrc = value;
    }

    public Matrix getXformSrc() {
        return this.xformSrc;
    }

    /**
     * Stores the reference itself, so later changes to the caller's matrix show through this
     * record.
     */
    public void setXformSrc(Matrix value) {
        this.xformSrc = value;
    }

    public int getArgb32BkColorSrc() {
        return this.argb32BkColorSrc;
    }

    public void setArgb32BkColorSrc(int value) {
        this.argb32BkColorSrc = value;
    }

    public int getUsageSrc() {
        return this.usageSrc;
    }

    public void setUsageSrc(int value) {
        this.usageSrc = value;
    }

    public int getCxSrc() {
        return this.cxSrc;
    }

    public void setCxSrc(int value) {
        this.cxSrc = value;
    }

    public int getCySrc() {
        return this.cySrc;
    }

    public void setCySrc(int value) {
        this.cySrc = value;
    }

    public WmfDeviceIndependentBitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    public void setSourceBitmap(WmfDeviceIndependentBitmap value) {
        this.sourceBitmap = value;
    }

    /**
     * Builds a fresh rectangle on each call, so editing the result leaves xSrc, ySrc, cxSrc and
     * cySrc unchanged.
     */
    public Rectangle getSrcRect() {
        return new Rectangle(this.xSrc, this.ySrc, this.cxSrc, this.cySrc);
    }

    /**
     * Splits the rectangle into the four source fields; a rectangle with x 10, y 20, width 30 and
     * height 40 sets xSrc 10, ySrc 20, cxSrc 30 and cySrc 40.
     */
    public void setSrcRect(Rectangle value) {
        this.xSrc = value.getX();
        this.ySrc = value.getY();
        this.cxSrc = value.getWidth();
        this.cySrc = value.getHeight();
    }

    public Rectangle getDestRect() {
        return new Rectangle(this.xDest, this.yDest, this.cxDest, this.cyDest);
    }

    /**
     * Works like setSrcRect but writes xDest, yDest, cxDest and cyDest, and getDestRect likewise
     * returns a new rectangle on each call.
     */
    public void setDestRect(Rectangle value) {
        this.xDest = value.getX();
        this.yDest = value.getY();
        this.cxDest = value.getWidth();
        this.cyDest = value.getHeight();
    }
}
