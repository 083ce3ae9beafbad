/*
 * Adds up the length of a path as the inherited convert walks it and calls moveTo, lineTo, curveTo
 * and closePath in path order. startPoint holds the current pen position and endPoint the start of
 * the current subpath, so closePath can add the edge back to it. The total is kept in points and
 * turned into pixels when measure returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawingmath;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.pathnormalization.PathSegNormalizer;

/**
 * Measures the length of the specified path.
 */
public class PathLengthMeasurer extends PathSegNormalizer
{
    private double length;
    private PointF2 startPoint = new PointF2();
    private PointF2 endPoint = new PointF2();

    /**
     * Measures the length of the specified path.
     * 
     * @param segs The path segment list.
     * @return The length of the path.
     */
    public float measure(final SVGPathSegList segs) {
        // Reset first, since the same instance keeps the running total between calls.
        length = 0.0;
        convert(segs);
        return (float)Unit.fromPoints(length).getValue(UnitType.PX);
    }

    @Override
    protected void moveTo(final PointF2 point) {
        // A move adds no length; it only sets both the pen and the subpath start.
        point.copyTo(startPoint);
        point.copyTo(endPoint);
    }

    @Override
    protected void lineTo(final PointF2 point) {
        length += GeometryUtil.lineLength(startPoint.copy(), point.copy());
        point.copyTo(startPoint);
    }

    @Override
    protected void closePath() {
        length += GeometryUtil.lineLength(startPoint.copy(), endPoint.copy());
        endPoint.copyTo(startPoint);
    }

    @Override
    protected void curveTo(PointF2 controlPoint1, PointF2 controlPoint2, PointF2 point) {
        length += GeometryUtil.distance(startPoint.copy(), controlPoint1.copy(), controlPoint2.copy(), point.copy());
        point.copyTo(startPoint);
    }
}
