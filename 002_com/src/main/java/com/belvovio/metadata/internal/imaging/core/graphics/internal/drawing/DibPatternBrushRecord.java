/*
 * Renders an arc-shaped record as a filled shape. render builds the arc with mode 1 from the
 * current state's shape and fills it. It strokes the same arc only when the context reports that a
 * paint update is needed, then defers to the base render.
 */
package com.belvovio.metadata.internal.imaging.core.graphics.internal.drawing;

import com.belvovio.metadata.internal.imaging.core.graphics.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.errors.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.render2.RenderContext;

import java.awt.geom.Arc2D;

/**
 * Arc record that fills its shape and outlines it when needed.
 */
public final class DibPatternBrushRecord extends ArcShapeRecord {

    public DibPatternBrushRecord() {
    }

    @Override
    public int getType() {
        return 0x830;
    }

    @Override
    public void render(RenderContext context, Metafile metafile, int offset) throws MetafileException {
        // One arc object serves both the fill and the optional outline, so both cover identical
        // geometry.
        Arc2D.Float arc = this.createArc(context.getCurrentState().getStateShape(), 1);
        context.fillShape(arc);
        if (context.needsPaintUpdate()) {
            context.drawShape(arc);
        }
        super.render(context, metafile, offset);
    }
}
