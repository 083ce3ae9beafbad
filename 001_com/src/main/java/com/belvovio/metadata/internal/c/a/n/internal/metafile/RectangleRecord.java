/*
 * Record of type 1051 that fills its bounds through the renderer. When isNotBlackFont is true, it
 * also adds the same rectangle to the renderer's path before running the base render.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Rectangle;

/**
 * Represents rectangle record.
 */
public final class RectangleRecord extends BoundedRecord2 {

    public RectangleRecord() {
    }

    public RectangleRecord(Rectangle rect) {
        super(rect);
    }

    @Override
    public int getType() {
        return 1051;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        // The fill always happens. Only the path addition depends on isNotBlackFont.
        renderer.fillShape(bounds);
        if (renderer.isNotBlackFont()) {
            renderer.addShapeToPath(bounds);
        }
        super.render(renderer, metafile, recordNumber);
    }
}
