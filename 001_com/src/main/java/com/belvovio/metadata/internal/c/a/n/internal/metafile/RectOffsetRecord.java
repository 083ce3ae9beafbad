/*
 * Record of type 74 that renders by passing the Region read by TypedRecord to the renderer's
 * fillShape.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class RectOffsetRecord extends TypedRecord {
    @Override
    public int getType() {
        return RECORD_TYPE_74;
    }

    @Override
    public void render(Java2DRenderer graphics, Metafile metafile, int animationFrameIndex) throws MetafileException {
        graphics.fillShape(points);
        super.render(graphics, metafile, animationFrameIndex);
    }
}
