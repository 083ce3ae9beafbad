/*
 * Renders an arc-shaped record as a filled shape. The arc is built with mode 2 from the current
 * state's shape and filled. The same arc is outlined only when the context asks for a paint
 * update, and then the base render runs. One constructor passes bounds and end points to the arc
 * base, and the other passes nothing.
 */
package com.belvovio.metadata.internal.imaging.core.graphics.internal.drawing;

import com.belvovio.metadata.internal.imaging.core.graphics.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.errors.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.render2.RenderContext;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

/**
 * Arc record that fills its shape and outlines it when needed.
 */
public final class DibStretchBlitRecord extends ArcShapeRecord {

    public DibStretchBlitRecord(Rectangle bounds, Point start, Point end) {
        super(bounds, start, end);
    }

    public DibStretchBlitRecord() {
    }

    @Override
    public int getType() {
        return 0x81A;
    }

    @Override
    public void render(RenderContext context, Metafile metafile, int offset) throws MetafileException {
        // Mode 2 distinguishes this arc from the outline-only record (0) and the other filled one
        // (1).
        Arc2D.Float arc = this.createArc(context.getCurrentState().getStateShape(), 2);
        context.fillShape(arc);
        if (context.needsPaintUpdate()) {
            context.drawShape(arc);
        }
        super.render(context, metafile, offset);
    }
}
