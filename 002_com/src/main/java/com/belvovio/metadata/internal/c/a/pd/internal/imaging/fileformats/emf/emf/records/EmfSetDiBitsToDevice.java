/*
 * Bitmap record that gathers what one bitmap transfer needs: destination and source coordinates,
 * scan values, a usage value, a bounding rectangle and the source bitmap. Each field is set on its
 * own, and nothing checks that the values agree with each other or with the bitmap.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfDeviceIndependentBitmap;

public final class EmfSetDiBitsToDevice extends EmfBitmapRecordType {
    private Rectangle bounds;
    private int xDest;
    private int yDest;
    private int xSrc;
    private int ySrc;
    private int cxSrc;
    private int cySrc;
    private int usageSrc;
    private int iStartScan;
    private int cScans;
    private WmfDeviceIndependentBitmap sourceBitmap;

    public EmfSetDiBitsToDevice(EmfRecord parent) {
        super(parent);
        // The rectangle must exist before setBounds is used, because setBounds writes into it;
        // without this line setBounds would throw NullPointerException.
        this.bounds = new Rectangle();
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * The field keeps its own Rectangle instance instead of taking the caller's reference. A null
     * value throws NullPointerException.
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

    public int getIStartScan() {
        return this.iStartScan;
    }

    public void setIStartScan(int value) {
        this.iStartScan = value;
    }

    public int getCScans() {
        return this.cScans;
    }

    public void setCScans(int value) {
        this.cScans = value;
    }

    public WmfDeviceIndependentBitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    public void setSourceBitmap(WmfDeviceIndependentBitmap value) {
        // Stores the bitmap reference as given; null is accepted and is returned by
        // getSourceBitmap.
        this.sourceBitmap = value;
    }
}
