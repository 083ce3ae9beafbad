/*
 * Holds the decoded fields of one stretch-DIB record: bounds, destination and source origins and
 * sizes, a usage value, a raster operation code and the source bitmap. Each field is read and
 * written through plain accessors, with no validation or drawing. Unlike the stretch-blit record,
 * it has no source transform, no background color and no rectangle helpers, and it can only be
 * built from a prototype record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfDeviceIndependentBitmap;

/**
 * EmfStretchDiBits record.
 */
public final class EmfStretchDiBits extends EmfBitmapRecordType {
    /**
     * The constructor creates this rectangle and nothing reassigns it. getBounds returns this live
     * object, and setBounds passes it to CloneTo instead of replacing it, so a null argument
     * throws NullPointerException.
     */
    private Rectangle bounds;
    private int xDest;
    private int yDest;
    private int xSrc;
    private int ySrc;

    /**
     * Specifies the width (in logical units) of the source rectangle.
     */
    private int cxSrc;

    /**
     * Specifies the height (in logical units) of the source rectangle.
     */
    private int cySrc;
    private int usageSrc;
    private int bitBltRasterOperation;
    private int cxDest;
    private int cyDest;
    private WmfDeviceIndependentBitmap sourceBitmap;

    /**
     * This constructor sets only bounds; it does not touch the other fields.
     */
    public EmfStretchDiBits(EmfRecord prototype) {
        super(prototype);
        this.bounds = new Rectangle();
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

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

    public int getUsageSrc() {
        return this.usageSrc;
    }

    public void setUsageSrc(int value) {
        this.usageSrc = value;
    }

    public int getBitBltRasterOperation() {
        return this.bitBltRasterOperation;
    }

    public void setBitBltRasterOperation(int value) {
        this.bitBltRasterOperation = value;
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

    public WmfDeviceIndependentBitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    /**
     * Keeps the caller's bitmap reference rather than a copy, so changes to that object show
     * through this record.
     */
    public void setSourceBitmap(WmfDeviceIndependentBitmap value) {
        this.sourceBitmap = value;
    }
}
