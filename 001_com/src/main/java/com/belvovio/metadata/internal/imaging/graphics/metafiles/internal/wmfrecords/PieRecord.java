/*
 * Fills an Arc2D closed as a CHORD from the shared arc geometry, and outlines it when the canvas
 * has a pen; record type 2096.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.errors.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.rendering.RenderContext2;

import java.awt.geom.Arc2D;

public final class PieRecord extends ArcRecordBase {
    /**
     * Gets the record type.
     */
    @Override
    public int getType() {
        return 2096;
    }

    @Override
    public void render(Canvas2 graphics, RenderContext2 context, int recordOffset) throws CodecException {
        // Sweep direction comes from the device context as in ArcRecord, and the outline is drawn
        // only when the canvas has a pen.
        Arc2D.Float arc = this.createArc(graphics.getDeviceContext().getArcDirection(), Arc2D.CHORD);
        graphics.fill(arc);
        if (graphics.hasPen()) {
            graphics.draw(arc);
        }
        super.render(graphics, context, recordOffset);
    }
}
