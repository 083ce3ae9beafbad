/*
 * Holds points in the 8-byte form of PointsRecordBase and renders them through polyBezierCount,
 * the call DrawBeziersRecord makes for 4-byte points.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;
import java.awt.Rectangle;

final class FillPolygonRecord extends PointsRecordBase {
    //
    // constructs the record

    public FillPolygonRecord() {
    }

    //
    // constructs the record from points and bounds

    public FillPolygonRecord(Point points[], Rectangle bounds) {
        // Both objects are kept by reference, so later changes by the caller appear in the record
        // and in what writeTo emits.
        this.points = points;
        this.bounds = bounds;
    }

    //
    // returns the type of the record

    @Override
    public int getRecordType() {
        return 5;
    }

    //
    // renders the record to an Graphics2D renderer

    @Override
    public void render(Java2DRenderer y, Metafile metafile, int depth) throws MetafileException {
        y.polyBezierCount(points);
        super.render(y, metafile, depth);
    }

}
