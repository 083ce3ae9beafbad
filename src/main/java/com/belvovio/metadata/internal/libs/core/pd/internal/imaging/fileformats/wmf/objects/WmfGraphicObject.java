package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

/**
 * Represents a graphic object in WMF format.
 */
public class WmfGraphicObject extends WmfObject {
    /**
     * Other records read this index through their linked objects, so changing it changes what they
     * report.
     */
    private int index;

    /**
     * Gets the index.
     */
    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }
}
