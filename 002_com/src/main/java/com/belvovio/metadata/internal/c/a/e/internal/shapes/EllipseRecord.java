/*
 * Replays an ellipse by drawing the outline of an open arc built with the renderer state's arc
 * mode. Unlike ChordRecord and PieRecord, it never fills the shape.
 */
package com.belvovio.metadata.internal.c.a.e.internal.shapes;

import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public final class EllipseRecord extends ArcRecord {
    /**
     * Hands the bounds and both points to the ArcRecord constructor.
     */
    public EllipseRecord(Rectangle bounds, Point p1, Point p2) {
        super(bounds, p1, p2);
    }

    public EllipseRecord() {
    }

    @Override
    public int recordType() {
        return 2071;
    }

    @Override
    public void play(CanvasRenderer canvasr, MetafileBase metafile, int state) throws MetafileException {
        // Arc2D.OPEN leaves the ends unjoined, and only drawShape is called.
        canvasr.drawShape(this.createArc(canvasr.getState().getArcMode(), Arc2D.OPEN));
        super.play(canvasr, metafile, state);
    }
}
