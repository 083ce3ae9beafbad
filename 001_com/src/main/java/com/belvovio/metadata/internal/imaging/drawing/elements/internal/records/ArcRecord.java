/*
 * Draws a pie-shaped arc. The wedge is built with the context's current arc direction, filled with
 * the current brush, and outlined only when a pen is present.
 */
package com.belvovio.metadata.internal.imaging.drawing.elements.internal.records;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

/**
 * Arc Record
 */
public final class ArcRecord extends ArcBaseRecord {
    /**
     * Ctor for creating new value
     */

    public ArcRecord(Rectangle bounds, Point start, Point end) {
        super(bounds, start, end);
    }

    public ArcRecord() {
    }

    /**
     * Gets the type of the record.
     */
    @Override
    public int getRecordType() {
        return 0x081A;
    }

    @Override
    public void play(RenderContext2 dc, Metafile catalog, int index) throws ImageException2 {
        int arcDir = dc.getState().getArcDirection();
        // Arc2D.PIE closes the arc through the centre of the bounds, so the fill covers a wedge.
        Arc2D.Float arc = createArc(arcDir, Arc2D.PIE);
        dc.fill(arc);

        if (dc.hasPen()) {
            dc.drawShape(arc);
        }

        // The base play runs after drawing, as in the other records.
        super.play(dc, catalog, index);
    }
}
