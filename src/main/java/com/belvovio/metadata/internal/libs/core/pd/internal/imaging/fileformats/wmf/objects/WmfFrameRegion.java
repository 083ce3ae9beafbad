/*
 * Handles indexes the same way as WmfFillRegion and also stores a 16-bit height and width. The
 * region and brush indexes come from the linked graphic objects when these are present, and from
 * the stored ints otherwise.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfFrameRegion extends WmfObject {
    private WmfGraphicObject brushObject;
    private int brushIndex;
    private WmfGraphicObject regionObject;
    private int regionIndex;
    private short height;
    private short width;

    public WmfFrameRegion() {
    }

    public WmfFrameRegion(WmfGraphicObject regionObject, WmfGraphicObject brushObject) {
        this.regionObject = regionObject;
        this.brushObject = brushObject;
    }

    public int getRegionIndex() {
        // For example, a linked region with index 5 makes this return 5 even after
        // setRegionIndex(2), and no setter here can unlink the object.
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

    public short getHeight() {
        return this.height;
    }

    public void setHeight(short value) {
        this.height = value;
    }

    public short getWidth() {
        return this.width;
    }

    public void setWidth(short value) {
        this.width = value;
    }
}
