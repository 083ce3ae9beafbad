package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

/**
 * Represents a flood fill WMF record.
 */
public class WmfFloodFill extends WmfObject {
    /**
     * Stored as the raw int from the record; no color decoding happens here.
     */
    private int colorRef;
    private short yStart;
    private short xStart;

    /**
     * Gets the color reference.
     */
    public int getColorRef() {
        return this.colorRef;
    }

    public void setColorRef(int value) {
        this.colorRef = value;
    }

    /**
     * Gets the y.
     */
    public short getYStart() {
        return this.yStart;
    }

    public void setYStart(short value) {
        this.yStart = value;
    }

    /**
     * Gets the x.
     */
    public short getXStart() {
        return this.xStart;
    }

    public void setXStart(short value) {
        this.xStart = value;
    }
}
