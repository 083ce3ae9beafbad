/*
 * Finds the direction at the end of a path by visiting its reversed segments until the first line,
 * quad or curve, then builds a CompoundMargin for the source record from that direction. moveTo
 * only moves the current point, the drawing callbacks store the negated tangent from
 * BezierControls, and close and end do nothing. calculateEnd resets this shared state before each
 * walk, so it must be the entry point.
 */
package com.belvovio.metadata.internal.geometry2;

import com.belvovio.metadata.internal.c.a.s.internal.drawing.ClipShape;

import java.util.Iterator;

public class LineEndCalculator implements com.belvovio.metadata.internal.c.a.s.internal.visitors.LayoutOptions {

    private com.belvovio.metadata.internal.c.a.s.internal.caps.MetafileRecord source;
    private BezierControls curveHelper;
    private ClipShape currentPoint;
    private ClipShape endPoint;

    public LineEndCalculator(com.belvovio.metadata.internal.c.a.s.internal.caps.MetafileRecord source) {
        this.source = source;
        curveHelper = new BezierControls();
    }

    public CompoundMargin calculateEnd(com.belvovio.metadata.internal.c.a.s.internal.paths.MetafileRecord geometryPath) {
        currentPoint = new ClipShape(0, 0);
        endPoint = null;

        final Iterator<com.belvovio.metadata.internal.c.a.s.internal.paths.PathSegment> it = geometryPath.getReversed().segmentIterator();
        while (it.hasNext()) {
            final com.belvovio.metadata.internal.c.a.s.internal.paths.PathSegment seg = it.next();
            seg.accept(this);
            // Line, quad and curve each set endPoint, so the walk stops at the first of them in
            // reverse order.
            if (endPoint != null) {
                break;
            }
        }

        // A path with no line, quad or curve yields null.
        if (endPoint == null) {
            return null;
        }

        return CompoundMargin.create(source, currentPoint, endPoint);
    }

    @Override
    public void moveTo(float x, float y) {
        currentPoint.setX(x);
        currentPoint.setY(y);
    }

    @Override
    public void lineTo(float x1, float y1) {
        float[] b = curveHelper.lineControls(currentPoint.getX(), currentPoint.getY(), x1, y1);
        // Negating reverses the vector BezierControls returns: a line from (0,0) to (3,4) gives
        // (3,4), so (-3,-4) is stored.
        endPoint = new ClipShape(-b[0], -b[1]);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        float[] b = curveHelper.quadControls(currentPoint.getX(), currentPoint.getY(), x1, y1, x2, y2);
        endPoint = new ClipShape(-b[0], -b[1]);
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        float[] b = curveHelper.cubicControls(currentPoint.getX(), currentPoint.getY(), x1, y1, x2, y2, x3, y3);
        endPoint = new ClipShape(-b[0], -b[1]);
    }

    @Override
    public void closePath() {

    }

    @Override
    public void endPath() {

    }

}
