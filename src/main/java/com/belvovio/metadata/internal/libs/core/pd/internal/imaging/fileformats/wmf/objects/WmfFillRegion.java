/*
 * Names a region and a brush by index, either directly or through linked graphic objects. Each
 * index getter prefers the linked object's current index and uses the stored int only when that
 * object is null, as it is after the no-argument constructor.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfFillRegion extends WmfObject {
    private WmfGraphicObject brushObject;
    private int brushIndex;
    private WmfGraphicObject regionObject;
    private int regionIndex;

    public WmfFillRegion() {
    }

    public WmfFillRegion(WmfGraphicObject regionObject, WmfGraphicObject brushObject) {
        this.regionObject = regionObject;
        this.brushObject = brushObject;
    }

    public int getRegionIndex() {
        return (this.regionObject != null) ? this.regionObject.getIndex() : this.regionIndex;
    }

    public void setRegionIndex(int value) {
        this.regionIndex = value;
    }

    public int getBrushIndex() {
        return (this.brushObject != null) ? this.brushObject.getIndex() : this.brushIndex;
    }

    public void setBrushIndex(int value) {
        this.brushIndex = value;
    }
}
