/*
 * Point record of type 532. Its render passes point's x and y to the renderer's moveToPoint, then
 * runs the base render.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

public final class OffsetWindowOrgRecord extends PointedRecord {

    public OffsetWindowOrgRecord() {
    }

    public OffsetWindowOrgRecord(int dx, int dy) {
        super(dx, dy);
    }

    @Override
    public int getType() {
        return 532;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.moveToPoint(point.x, point.y);
        super.render(renderer, metafile, recordNumber);
    }
}
