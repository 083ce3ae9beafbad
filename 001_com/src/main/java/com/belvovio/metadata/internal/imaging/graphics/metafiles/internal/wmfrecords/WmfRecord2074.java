/*
 * Record type 2074, a pie slice whose bounds and end points are kept by ArcRecordBase. render
 * builds the shape as a pie arc, fills it, outlines it if the pen is visible, and then calls the
 * superclass render.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.drawing.Canvas2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public final class WmfRecord2074 extends ArcRecordBase {
    public WmfRecord2074(Rectangle bounds, Point startPoint, Point endPoint) {
        super(bounds, startPoint, endPoint);
    }

    public WmfRecord2074() {
        super();
    }

    @Override
    public int getType() {
        return 2074;
    }

    @Override
    public void render(Canvas2 canvas, RenderContext2 renderContext, int version) throws CodecException {
        // The arc direction comes from the canvas state at render time, so the shape depends on
        // what was set on that state before this call.
        Arc2D.Float arc = createArc(canvas.getState().getArcDirection(), Arc2D.PIE);
        canvas.fill(arc);
        if (canvas.isPenVisible()) {
            canvas.draw(arc);
        }
        super.render(canvas, renderContext, version);
    }
}
