/*
 * Point segment with a point count of 2, read from XAML and written as path data through
 * PointSegment. The XAML constructor appends the segment to its parent figure before it reads the
 * "Points" attribute. cloneWith ignores freeze and copies through copyFrom, so the clone takes the
 * new context but shares the points array.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;

import java.awt.geom.Point2D;

public class PolyQuadraticBezierSegment extends PointSegment {

    PolyQuadraticBezierSegment(XpsContext context, Point2D[] points) {
        this(context, points, true);
    }

    PolyQuadraticBezierSegment(XpsContext context, Point2D[] points, boolean freeze) {
        super(context, points, freeze);
    }

    PolyQuadraticBezierSegment(XpsContext context) {
        super(context);
    }

    PolyQuadraticBezierSegment(XamlElement e, XpsPathFigure parent) {
        super(parent.context);
        parent.appendSegment(this);
        readXml(e);
    }

    @Override
    void accept(XpsVisitor visitor) {
        visitor.visitPolyQuadraticBezierSegment(this);
    }

    @Override
    int getPointCount() {
        // The point count used by the shared path-data writer when it decides how often a "c"
        // command moves the reference point.
        return 2;
    }

    public PolyQuadraticBezierSegment clonePoly() {
        return (PolyQuadraticBezierSegment) cloneWith(true, context);
    }

    @Override
    XpsStyleValue cloneWith(boolean freeze, XpsContext newContext) {
        checkAborted();
        PolyQuadraticBezierSegment segment = new PolyQuadraticBezierSegment(newContext);
        segment.copyFrom(this);
        return segment;
    }
}
