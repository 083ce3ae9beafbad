/*
 * Holds a region-inversion record under EmfStateRecordType: a bounding Rectangle, a size value and
 * the region kept as raw bytes. EmfPaintRgn and EmfFrameRgn hold their region as EmfRegionData
 * instead. Instances only wrap an existing EmfRecord.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

public final class EmfInvertRgn extends EmfStateRecordType {
    private Rectangle bounds = new Rectangle();
    private int rgnDataSize;
    private byte[] rgnData;

    public EmfInvertRgn(EmfRecord baseRecord) {
        super(baseRecord);
    }

    public final Rectangle getBounds() {
        return this.bounds;
    }

    public final void setBounds(Rectangle value) {
        (value).CloneTo(bounds);
    }

    public final int getRgnDataSize() {
        return this.rgnDataSize;
    }

    /**
     * Independent of rgnData: setting one does not change the other.
     */
    public final void setRgnDataSize(int value) {
        this.rgnDataSize = value;
    }

    public final byte[] getRgnData() {
        return this.rgnData;
    }

    /**
     * The array is kept by reference, so the caller's later edits to it are visible here.
     */
    public final void setRgnData(byte[] value) {
        this.rgnData = value;
    }
}
