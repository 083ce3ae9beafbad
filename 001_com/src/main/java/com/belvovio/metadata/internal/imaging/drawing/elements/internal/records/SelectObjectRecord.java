/*
 * Carries one 16-bit value used as an object index. When played, the object stored at that index
 * in the render context is fetched and filled.
 */
package com.belvovio.metadata.internal.imaging.drawing.elements.internal.records;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractShortRecord;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.objects.GdiObject;

/**
 * Select Object Record
 */
public final class SelectObjectRecord extends AbstractShortRecord {

    public SelectObjectRecord() {
    }

    /**
     * Ctor for creating new value
     */
    public SelectObjectRecord(int index) {
        super(index);
    }

    /**
     * Gets the type of the record.
     */
    @Override
    public int getRecordType() {
        return 0x012B;
    }

    @Override
    public void play(RenderContext2 dc, Metafile catalog, int index) throws ImageException2 {
        // value comes from AbstractShortRecord. A missing object throws ImageException2 rather
        // than being skipped.
        GdiObject obj = dc.getObject(value);
        if (obj == null) {
            throw new ImageException2("MetafileImage broken.");
        }
        dc.fill(obj);
        // The base play runs only after the fill succeeds.
        super.play(dc, catalog, index);
    }
}
