/*
 * Receives the moveTo, lineTo, curveTo and closePath callbacks of PathSegNormalizer and forwards
 * each one to the Path2D method of the same kind. Float coordinates are widened to double on the
 * way, and Path2D narrows them back to float.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.pathsegs.PathSegNormalizer;

public class Path2DSink extends PathSegNormalizer {
    private Path2D path;

    public Path2DSink(Path2D path) {
        this.path = path;
    }

    @Override
    protected void moveTo(PointF2 point) {
        this.path.moveTo(point.getX(), point.getY());
    }

    @Override
    protected void lineTo(PointF2 point) {
        this.path.lineTo(point.getX(), point.getY());
    }

    @Override
    protected void curveTo(PointF2 outPoint, PointF2 inPoint, PointF2 point) {
        // outPoint becomes the first Bezier control point and inPoint the second.
        this.path.bezierCurveTo(outPoint.getX(), outPoint.getY(), inPoint.getX(), inPoint.getY(), point.getX(), point.getY());
    }

    @Override
    protected void closePath() {
        this.path.closePath();
    }
}
