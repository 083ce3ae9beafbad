/*
 * Record of type 6 holding points and bounds from PointsRecordBase. Its render hands the points
 * array to the renderer's polyBezier.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;
import java.awt.Rectangle;

final class PolyBezierRecord extends PointsRecordBase {
    public PolyBezierRecord() {
    }

    /**
     * Stores the given array and rectangle as they are, for records built in code rather than read
     * from a stream.
     */
    public PolyBezierRecord(Point[] points, Rectangle bounds) {
        this.points = points;
        this.bounds = bounds;
    }

    @Override
    public int getType() {
        return RECORD_TYPE_6;
    }

    @Override
    public void render(Java2DRenderer graphics, Metafile metafile, int frameIndex) throws MetafileException {
        graphics.polyBezier(points);
        super.render(graphics, metafile, frameIndex);
    }
}
