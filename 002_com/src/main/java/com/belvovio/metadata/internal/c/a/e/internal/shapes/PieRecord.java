/*
 * Replays a pie slice using the arc mode from the renderer state. It builds an arc closed by lines
 * to the centre and fills it. The outline is drawn only when hasPaintChanged reports true, and the
 * base play runs after that.
 */
package com.belvovio.metadata.internal.c.a.e.internal.shapes;

import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public final class PieRecord extends ArcRecord {
    /**
     * Hands the bounds and both points to the ArcRecord constructor, as EllipseRecord does.
     */
    public PieRecord(Rectangle bounds, Point p1, Point p2) {
        super(bounds, p1, p2);
    }

    public PieRecord() {
    }

    @Override
    public int recordType() {
        return 2074;
    }

    @Override
    public void play(CanvasRenderer canvasr, MetafileBase metafile, int state) throws MetafileException {
        Arc2D.Float arc = this.createArc(canvasr.getState().getArcMode(), Arc2D.PIE);
        canvasr.fillShape(arc);

        if (canvasr.hasPaintChanged()) {
            canvasr.drawShape(arc);
        }

        super.play(canvasr, metafile, state);
    }
}
