/*
 * Record of type 43 that fills its rectangle and, when the renderer reports isNotBlackFont, also
 * adds that rectangle to the renderer's path.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Rectangle;

final class BoundsRecord extends BoundedRecord {
    public BoundsRecord() {
    }

    public BoundsRecord(Rectangle rc) {
        bounds = rc;
    }

    @Override
    public int getType() {
        return RECORD_TYPE_43;
    }

    @Override
    public void render(Java2DRenderer graphics, Metafile metafile, int animationFrameIndex) throws MetafileException {
        graphics.fillShape(bounds);
        if (graphics.isNotBlackFont()) {
            graphics.addShapeToPath(bounds);
        }
        // BoundedRecord has no render of its own, so this reaches EmfDataRecord's empty default.
        super.render(graphics, metafile, animationFrameIndex);
    }
}
