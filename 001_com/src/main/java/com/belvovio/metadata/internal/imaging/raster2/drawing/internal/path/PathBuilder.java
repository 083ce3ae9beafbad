/*
 * Collects the segments PathWalker reports into a PathItemList, skipping line segments that end
 * where the current point already is. lastPoint carries the position between calls, so one builder
 * serves one walk; buildPath makes a fresh builder each time.
 */
package com.belvovio.metadata.internal.imaging.raster2.drawing.internal.path;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.primitives.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.shapes.PathData;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.geometry.GeometryUtil;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.traversal.PathSink;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.traversal.PathWalker;

public class PathBuilder implements PathSink {
    private final PathItemList path = new PathItemList();

    /**
     * Moves, kept lines and curves update this point. Closes leave it where it was.
     */
    public final PointF2 lastPoint;

    {
        lastPoint = new PointF2();
    }

    public PathItemList getPath() {
        return path;
    }

    public static PathItemList buildPath(PathData pathData) {
        PathBuilder pb = new PathBuilder();
        PathWalker.walk(pathData, pb);
        return pb.getPath();
    }

    @Override
    public void moveTo(float x, float y) {
        // A move is always kept, even when it repeats the current point.
        path.addLast(PathItem.moveTo(x, y));
        lastPoint.setX(x);
        lastPoint.setY(y);
    }

    @Override
    public void lineTo(float x, float y) {
        // A line whose end isNear the current point within 0.0000001 adds no item and leaves
        // lastPoint alone; e.g. after moveTo(3, 4), lineTo(3, 4) is dropped.
        if (GeometryUtil.isNear(lastPoint, new PointF2(x, y), 0.0000001f)) {
            return;
        }
        path.addLast(PathItem.lineTo(x, y));
        lastPoint.setX(x);
        lastPoint.setY(y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        // Curves are kept even when degenerate; only their end point becomes lastPoint.
        path.addLast(PathItem.quadTo(x1, y1, x2, y2));
        lastPoint.setX(x2);
        lastPoint.setY(y2);
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.addLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
        lastPoint.setX(x3);
        lastPoint.setY(y3);
    }

    @Override
    public void close() {
        path.addLast(PathItem.close());
    }

    @Override
    public void finish() {

    }
}
