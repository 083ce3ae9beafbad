/*
 * Point segment whose toPathData, under a "c" command, moves the reference point after every three
 * points, since getPointCount returns 4. The XAML constructor appends itself to its parent figure
 * before reading its points. Clones ignore freeze and share the source's points array through
 * copyFrom.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;

import java.awt.geom.Point2D;

public class PolyBezierSegment extends PointSegment {

    PolyBezierSegment(XpsContext context, Point2D[] points) {
        this(context, points, true);
    }

    PolyBezierSegment(XpsContext context, Point2D[] points, boolean freeze) {
        super(context, points, freeze);
    }

    PolyBezierSegment(XpsContext context) {
        super(context);
    }

    PolyBezierSegment(XamlElement e, XpsPathFigure parent) {
        super(parent.context);
        parent.appendSegment(this);
        readXml(e);
    }

    @Override
    void accept(XpsVisitor visitor) {
        visitor.visitPolyBezierSegment(this);
    }

    @Override
    int getPointCount() {
        // Used by PointSegment.toPathData, which moves the reference after every getPointCount() -
        // 1 points.
        return 4;
    }

    public PolyBezierSegment clonePoly() {
        return (PolyBezierSegment) cloneWith(true, context);
    }

    @Override
    XpsStyleValue cloneWith(boolean freeze, XpsContext newContext) {
        checkAborted();
        PolyBezierSegment segment = new PolyBezierSegment(newContext);
        segment.copyFrom(this);
        return segment;
    }
}
