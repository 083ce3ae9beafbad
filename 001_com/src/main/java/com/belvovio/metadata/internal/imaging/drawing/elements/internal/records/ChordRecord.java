/*
 * Draws a chord: the arc from ArcBaseRecord is closed by a straight line between its ends, filled,
 * and outlined when a pen is present.
 */
package com.belvovio.metadata.internal.imaging.drawing.elements.internal.records;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;
import java.awt.geom.Arc2D;

/**
 * Chord Record
 */
public final class ChordRecord extends ArcBaseRecord {
    /**
     * Gets the type of the record.
     */
    @Override
    public int getRecordType() {
        return 0x0830;
    }

    @Override
    public void play(RenderContext2 dc, Metafile catalog, int index) throws ImageException2 {
        int arcDir = dc.getState().getArcDirection();
        // Arc2D.CHORD joins the arc's end points directly, unlike PIE, which goes through the
        // centre.
        Arc2D.Float arc = createArc(arcDir, Arc2D.CHORD);
        dc.fill(arc);

        if (dc.hasPen()) {
            dc.drawShape(arc);
        }

        super.play(dc, catalog, index);
    }
}
