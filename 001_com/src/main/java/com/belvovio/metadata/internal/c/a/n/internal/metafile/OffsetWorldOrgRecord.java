/*
 * Point record of type 531. Its render passes point's x and y to the renderer's lineToPoint, then
 * runs the base render.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

public final class OffsetWorldOrgRecord extends PointedRecord {

    public OffsetWorldOrgRecord() {
    }

    public OffsetWorldOrgRecord(int dx, int dy) {
        super(dx, dy);
    }

    @Override
    public int getType() {
        return 531;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.lineToPoint(point.x, point.y);
        super.render(renderer, metafile, recordNumber);
    }
}
