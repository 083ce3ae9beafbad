/*
 * Holds points in the 8-byte form of PointsRecordBase and renders them through the renderer's
 * polyBezierPath.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class DrawLinesRecord extends PointsRecordBase {
    //
    // returns the type of the record

    @Override
    public int getRecordType() {
        return 2;
    }

    //
    // renders the record to an Graphics2D renderer

    @Override
    public void render(Java2DRenderer y, Metafile metafile, int depth) throws MetafileException {
        y.polyBezierPath(points);
        super.render(y, metafile, depth);
    }

}
