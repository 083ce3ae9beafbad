/*
 * Renders an arc-shaped record as an outline only. render builds the arc from the current state's
 * shape with mode 0, strokes it, and then hands off to the base record's render.
 */
package com.belvovio.metadata.internal.imaging.core.graphics.internal.drawing;

import com.belvovio.metadata.internal.imaging.core.graphics.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.errors.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.render2.RenderContext;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Arc record that only outlines its shape.
 */
public final class DibBitmapRecord extends ArcShapeRecord {

    public DibBitmapRecord(Rectangle bounds, Point start, Point end) {
        super(bounds, start, end);
    }

    public DibBitmapRecord() {
    }

    @Override
    public int getType() {
        return 0x817;
    }

    @Override
    public void render(RenderContext context, Metafile metafile, int offset) throws MetafileException {
        // Mode 0 is passed to createArc here. The two filling arc records pass 1 and 2, and they
        // fill as well as stroke.
        context.drawShape(this.createArc(context.getCurrentState().getStateShape(), 0));
        super.render(context, metafile, offset);
    }
}
