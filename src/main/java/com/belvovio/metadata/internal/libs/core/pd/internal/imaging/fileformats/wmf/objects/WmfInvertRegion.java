/*
 * Refers to one region by index. The index comes from the linked graphic object when one was
 * passed in, and otherwise from the stored int, which is 0 until set.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfInvertRegion extends WmfObject {
    private WmfGraphicObject regionObject;
    private int regionIndex;

    public WmfInvertRegion(WmfGraphicObject regionObject) {
        this.regionObject = regionObject;
    }

    public WmfInvertRegion() {
    }

    public int getRegionIndex() {
        return (this.regionObject != null) ? this.regionObject.getIndex() : this.regionIndex;
    }

    public void setRegionIndex(int value) {
        this.regionIndex = value;
    }
}
