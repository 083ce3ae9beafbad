/*
 * Refers to a single region. A non-null graphic object passed to the constructor takes precedence
 * over any index set later through setRegionIndex.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

/**
 * Represents a paint region WMF record.
 */
public class WmfPaintRegion extends WmfObject {
    private WmfGraphicObject regionObject;
    private int regionIndex;

    public WmfPaintRegion() {
    }

    public WmfPaintRegion(WmfGraphicObject regionObject) {
        this.regionObject = regionObject;
    }

    /**
     * Gets the index of the region.
     */
    public int getRegionIndex() {
        // With no linked object, this returns the stored index, which is 0 until set.
        return (this.regionObject != null) ? this.regionObject.getIndex() : this.regionIndex;
    }

    public void setRegionIndex(int value) {
        this.regionIndex = value;
    }
}
