/*
 * Holds the fields of a region record as a MetaObject: several counts and sizes as 16-bit shorts
 * (objectCount as an int), a bounding rectangle and an array of WmfScanObject entries. Each getter
 * and setter reads or writes one field, and nothing checks that scanCount matches the length of
 * aScans.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.emf.MetaObject;

public class WmfRegion extends MetaObject {
    private short nextInChain;
    private short objectType;
    private int objectCount;
    private short regionSize;
    private short scanCount;
    private short maxScan;
    /**
     * Starts as a new Rectangle, so getBoundingRectangle works before any set; both accessors pass
     * the value through Clone.
     */
    private Rectangle boundingRectangle = new Rectangle();
    private WmfScanObject[] aScans;

    public short getNextInChain() {
        return this.nextInChain;
    }

    public void setNextInChain(short value) {
        this.nextInChain = value;
    }

    public short getObjectType() {
        return this.objectType;
    }

    public void setObjectType(short value) {
        this.objectType = value;
    }

    public int getObjectCount() {
        return this.objectCount;
    }

    public void setObjectCount(int value) {
        this.objectCount = value;
    }

    public short getRegionSize() {
        return this.regionSize;
    }

    public void setRegionSize(short value) {
        this.regionSize = value;
    }

    public short getScanCount() {
        return this.scanCount;
    }

    public void setScanCount(short value) {
        this.scanCount = value;
    }

    public short getMaxScan() {
        return this.maxScan;
    }

    public void setMaxScan(short value) {
        this.maxScan = value;
    }

    public Rectangle getBoundingRectangle() {
        return this.boundingRectangle.Clone();
    }

    public void setBoundingRectangle(Rectangle value) {
        // Calls Clone on the argument, so passing null throws NullPointerException.
        this.boundingRectangle = value.Clone();
    }

    public WmfScanObject[] getAScans() {
        // Returns the stored array itself, so edits the caller makes change this region's scans;
        // it is null until setAScans is called.
        return this.aScans;
    }

    public void setAScans(WmfScanObject[] value) {
        this.aScans = value;
    }
}
