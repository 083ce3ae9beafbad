/*
 * Draws an arc outline, record type 2071, from the bounds and start and end points that
 * ArcRecordBase reads and writes.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.errors.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.rendering.RenderContext2;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

/**
 * ArcRecord draws an arc.
 */
public final class ArcRecord extends ArcRecordBase {
    public ArcRecord(Rectangle boundary, Point startPoint, Point endPoint) {
        super(boundary, startPoint, endPoint);
    }

    public ArcRecord() {
    }

    @Override
    public int getType() {
        return 2071;
    }

    @Override
    public void render(Canvas2 graphics, RenderContext2 context, int recordOffset) throws CodecException {
        // The device context's arc direction picks the sweep: 2 gives a backward (negative)
        // extent, anything else a forward one, and equal angles give a full circle. With
        // Arc2D.OPEN nothing is filled.
        graphics.draw(this.createArc(graphics.getDeviceContext().getArcDirection(), Arc2D.OPEN));
        super.render(graphics, context, recordOffset);
    }
}
