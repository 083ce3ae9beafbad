/*
 * Finds the direction at the start of a path by visiting its segments in forward order until the
 * first line, quad or curve. It then builds a CompoundMargin for the source record from the point
 * set by the last moveTo and that direction. It mirrors LineEndCalculator, but walks forward and
 * keeps the tangent unnegated.
 */
package com.belvovio.metadata.internal.geometry2;

import com.belvovio.metadata.internal.c.a.s.internal.drawing.ClipShape;

import java.util.Iterator;

public class LineStartCalculator implements com.belvovio.metadata.internal.c.a.s.internal.visitors.LayoutOptions {

    private final com.belvovio.metadata.internal.c.a.s.internal.caps.MetafileRecord source;
    private final BezierControls curveHelper;
    private ClipShape currentPoint;
    private ClipShape startPoint;

    public LineStartCalculator(com.belvovio.metadata.internal.c.a.s.internal.caps.MetafileRecord source) {
        this.source = source;
        curveHelper = new BezierControls();
    }

    public CompoundMargin calculateStart(com.belvovio.metadata.internal.c.a.s.internal.paths.MetafileRecord geometryPath) {
        // State is fresh on each call: a path that draws without a moveTo starts from the origin,
        // and a new point object is needed because the result keeps a reference to it.
        currentPoint = new ClipShape(0, 0);
        startPoint = null;

        final Iterator<com.belvovio.metadata.internal.c.a.s.internal.paths.PathSegment> it = geometryPath.segmentIterator();
        while (it.hasNext()) {
            final com.belvovio.metadata.internal.c.a.s.internal.paths.PathSegment seg = it.next();
            seg.accept(this);
            if (startPoint != null) {
                break;
            }
        }

        if (startPoint == null) {
            return null;
        }

        return CompoundMargin.create(source, currentPoint, startPoint);
    }

    @Override
    public void moveTo(float x, float y) {
        currentPoint.setX(x);
        currentPoint.setY(y);
    }

    @Override
    public void lineTo(float x1, float y1) {
        float[] b = curveHelper.lineControls(currentPoint.getX(), currentPoint.getY(), x1, y1);
        // The start direction is the first tangent vector: a line from (1,1) to (4,5) gives (3,4).
        startPoint = new ClipShape(b[0], b[1]);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        float[] b = curveHelper.quadControls(currentPoint.getX(), currentPoint.getY(), x1, y1, x2, y2);
        startPoint = new ClipShape(b[0], b[1]);
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        float[] b = curveHelper.cubicControls(currentPoint.getX(), currentPoint.getY(), x1, y1, x2, y2, x3, y3);
        startPoint = new ClipShape(b[0], b[1]);
    }

    @Override
    public void closePath() {

    }

    @Override
    public void endPath() {

    }

}
