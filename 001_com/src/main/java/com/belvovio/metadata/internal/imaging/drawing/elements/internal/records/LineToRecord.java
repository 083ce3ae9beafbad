/*
 * Holds a single point, taken from AbstractPointRecord, and hands its coordinates to the render
 * context's lineTo when played.
 */
package com.belvovio.metadata.internal.imaging.drawing.elements.internal.records;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractPointRecord;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;

/**
 * Line To Record
 */
public final class LineToRecord extends AbstractPointRecord {
    /**
     * The no-argument form is used for records read from data; the other takes the point directly.
     */
    public LineToRecord() {
    }

    /**
     * Ctor for creating new value
     */
    public LineToRecord(int x, int y) {
        super(x, y);
    }

    /**
     * Gets the type of the record.
     */
    @Override
    public int getRecordType() {
        return 0x0213;
    }


    @Override
    public void play(RenderContext2 dc, Metafile catalog, int index) throws ImageException2 {
        // Only the point's x and y are used; the record carries nothing else.
        dc.lineTo(point.x, point.y);
        super.play(dc, catalog, index);
    }
}
