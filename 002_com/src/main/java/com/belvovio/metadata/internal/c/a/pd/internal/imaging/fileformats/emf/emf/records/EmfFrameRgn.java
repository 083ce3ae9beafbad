/*
 * Carries the parsed fields of one EMF drawing record, built on EmfDrawingRecordType: a bounding
 * Rectangle, the sizes rgnDataSize, ihBrush, width and height, and an EmfRegionData object. Every
 * member is a plain getter or setter, so a reader fills the record and callers read it back in any
 * order. A record comes either from an existing EmfRecord or from the type code 0x48 alone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfRegionData;

public final class EmfFrameRgn extends EmfDrawingRecordType {
    /**
     * Created here and never reassigned. setBounds passes this instance to CloneTo on its argument
     * instead of replacing it, so every getBounds call returns the same object.
     */
    private Rectangle bounds = new Rectangle();
    private int rgnDataSize;
    private int ihBrush;
    private int width;
    private int height;
    private EmfRegionData rgnData;

    public EmfFrameRgn(EmfRecord baseRecord) {
        super(baseRecord);
    }

    public EmfFrameRgn() {
        // Hands the parent only the type code 0x48, for building the record without an existing
        // EmfRecord. All other fields start at zero or null.
        super(0x48);
    }

    public final Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * CloneTo is called on the argument, so a null value throws NullPointerException and leaves
     * bounds as it was.
     */
    public final void setBounds(Rectangle value) {
        (value).CloneTo(bounds);
    }

    public final int getRgnDataSize() {
        return this.rgnDataSize;
    }

    /**
     * Stored as given. Nothing here compares it with rgnData, so callers must keep the size and
     * the region object consistent.
     */
    public final void setRgnDataSize(int value) {
        this.rgnDataSize = value;
    }

    public final int getIhBrush() {
        return this.ihBrush;
    }

    public final void setIhBrush(int value) {
        this.ihBrush = value;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final EmfRegionData getRgnData() {
        return this.rgnData;
    }

    public final void setRgnData(EmfRegionData value) {
        this.rgnData = value;
    }
}
