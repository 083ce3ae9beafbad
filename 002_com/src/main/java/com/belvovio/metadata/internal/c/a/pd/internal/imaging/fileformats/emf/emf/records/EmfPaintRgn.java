/*
 * Holds a region-painting drawing record: a bounding Rectangle, a size value and an EmfRegionData
 * object. It is built from an existing EmfRecord or from the type code 74.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfRegionData;

public final class EmfPaintRgn extends EmfDrawingRecordType {
    private Rectangle bounds = new Rectangle();
    private int rgnDataSize;
    private EmfRegionData rgnData;

    public EmfPaintRgn(EmfRecord baseRecord) {
        super(baseRecord);
    }

    public EmfPaintRgn() {
        // The type code is written in decimal here, unlike the hex codes of the sibling records;
        // 74 equals 0x4A.
        super(74);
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
     * Stored as given; nothing compares it with rgnData.
     */
    public final void setRgnDataSize(int value) {
        this.rgnDataSize = value;
    }

    public final EmfRegionData getRgnData() {
        return this.rgnData;
    }

    public final void setRgnData(EmfRegionData value) {
        this.rgnData = value;
    }
}
