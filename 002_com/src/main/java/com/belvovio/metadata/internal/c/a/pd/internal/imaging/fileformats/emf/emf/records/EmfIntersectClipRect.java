/*
 * Holds one clipping Rectangle for an EmfClippingRecordType record. Reads and writes go through a
 * field object that keeps its identity for the record's lifetime.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

public final class EmfIntersectClipRect extends EmfClippingRecordType {
    private Rectangle clip = new Rectangle();

    public EmfIntersectClipRect(EmfRecord baseRecord) {
        super(baseRecord);
    }

    public final Rectangle getClip() {
        return this.clip;
    }

    /**
     * The argument is cloned into the existing clip object, and a null argument throws
     * NullPointerException.
     */
    public final void setClip(Rectangle value) {
        (value).CloneTo(clip);
    }
}
