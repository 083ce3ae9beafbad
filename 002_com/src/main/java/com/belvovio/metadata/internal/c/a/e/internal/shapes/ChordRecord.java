/*
 * Replays a chord using the arc mode from the renderer state. It builds an arc closed by a
 * straight line between its ends and fills it. The outline is drawn only when hasPaintChanged
 * reports true.
 */
package com.belvovio.metadata.internal.c.a.e.internal.shapes;

import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;
import java.awt.geom.Arc2D;

public final class ChordRecord extends ArcRecord {
    @Override
    public int recordType() {
        return 2096;
    }

    @Override
    public void play(CanvasRenderer canvasr, MetafileBase metafile, int state) throws MetafileException {
        Arc2D.Float arc = this.createArc(canvasr.getState().getArcMode(), Arc2D.CHORD);
        canvasr.fillShape(arc);

        // Without this check, only the fill is drawn.
        if (canvasr.hasPaintChanged()) {
            canvasr.drawShape(arc);
        }

        super.play(canvasr, metafile, state);
    }
}
