/*
 * Record of type 26 that holds a location from OffsetRecordBase. Its render passes the location's
 * x and y to the renderer's translateClip.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class PointCoordRecord extends OffsetRecordBase {
    @Override
    public int getType() {
        return RECORD_TYPE_26;
    }

    @Override
    public void render(Java2DRenderer graphics, Metafile metafile, int animationFrameIndex) throws MetafileException {
        graphics.translateClip(location.x, location.y);
        super.render(graphics, metafile, animationFrameIndex);
    }
}
