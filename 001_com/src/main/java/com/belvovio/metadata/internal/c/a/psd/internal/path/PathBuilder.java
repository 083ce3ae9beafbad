/*
 * A PathSink that appends every segment it receives to one PathContour and keeps lastPoint at the
 * current pen position. buildPath runs PathUtils.traverseShape over a shape into a fresh builder
 * and returns the recorded contour. lineTo reads lastPoint to drop lines that would not move the
 * pen.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.path;

import com.belvovio.metadata.internal.c.a.psd.internal.primitives.FloatPoint;
import com.belvovio.metadata.internal.c.a.psd.internal.shapes.PathShape;
import com.belvovio.metadata.internal.c.a.psd.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.pathops.PathSink;
import com.belvovio.metadata.internal.c.a.psd.internal.pathops.PathUtils;

public class PathBuilder implements PathSink {
    private final PathContour path = new PathContour();
    /**
     * Current pen position, updated by moveTo, lineTo, quadTo and cubicTo.
     */
    public final FloatPoint lastPoint = new FloatPoint();

    public PathContour getPath() {
        return path;
    }

    public PathBuilder() {
    }

    @Override
    public void moveTo(float x, float y) {
        this.path.addLast(PathItem.moveTo(x, y));
        this.lastPoint.setX(x);
        this.lastPoint.setY(y);
    }

    @Override
    public void lineTo(float x, float y) {
        // Zero-length lines are skipped and the pen stays put. Example: with lastPoint at (1,1),
        // lineTo(1,1) adds nothing. Curves get no such check.
        if (GeometryUtils.nearlyEqual(this.lastPoint, new FloatPoint(x, y), 1.0E-7F)) {
            return;
        }

        this.path.addLast(PathItem.lineTo(x, y));
        this.lastPoint.setX(x);
        this.lastPoint.setY(y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        this.path.addLast(PathItem.quadTo(x1, y1, x2, y2));
        this.lastPoint.setX(x2);
        this.lastPoint.setY(y2);
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        this.path.addLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
        this.lastPoint.setX(x3);
        this.lastPoint.setY(y3);
    }

    @Override
    public void closePath() {
        // lastPoint is not moved back to the subpath start, so a following lineTo is compared
        // against the last segment's end.
        this.path.addLast(PathItem.closePath());
    }

    @Override
    public void finish() {
    }

    public static PathContour buildPath(PathShape pathShape) {
        // Each call uses a new builder, so contours from separate shapes share no state.
        PathBuilder result = new PathBuilder();
        PathUtils.traverseShape(pathShape, result);
        return result.getPath();
    }
}
