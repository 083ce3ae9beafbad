/*
 * Outlines an open arc. The sweep from ArcBaseRecord is built with the current arc direction and
 * stroked with the pen, and nothing is filled.
 */
package com.belvovio.metadata.internal.imaging.drawing.elements.internal.records;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

/**
 * Pie Record
 */
public final class PieRecord extends ArcBaseRecord {
    /**
     * Ctor for creating new value
     */
    public PieRecord(Rectangle bounds, Point start, Point end) {
        super(bounds, start, end);
    }

    public PieRecord() {
    }

    /**
     * Gets the type of the record.
     */
    @Override
    public int getRecordType() {
        return 0x0817;
    }

    @Override
    public void play(RenderContext2 dc, Metafile catalog, int index) throws ImageException2 {
        int arcDir = dc.getState().getArcDirection();
        // Arc2D.OPEN leaves the ends unconnected, so only the curved segment is drawn.
        Arc2D.Float arc = createArc(arcDir, Arc2D.OPEN);
        dc.drawShape(arc);
        super.play(dc, catalog, index);
    }
}
