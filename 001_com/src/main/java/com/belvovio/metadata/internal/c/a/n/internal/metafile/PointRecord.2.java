/*
 * Record of type 27 whose render passes its location to the renderer's moveToPoint.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;

final class PointRecord extends OffsetRecordBase {
    public PointRecord() {
    }

    /**
     * Builds the record in code from coordinates. The no-argument constructor leaves location to
     * be filled in by reading.
     */
    public PointRecord(int x, int y) {
        location = new Point(x, y);
    }

    @Override
    public int getType() {
        return RECORD_TYPE_27;
    }

    @Override
    public void render(Java2DRenderer graphics, Metafile metafile, int animationFrameIndex) throws MetafileException {
        graphics.moveToPoint(location.x, location.y);
        super.render(graphics, metafile, animationFrameIndex);
    }
}
