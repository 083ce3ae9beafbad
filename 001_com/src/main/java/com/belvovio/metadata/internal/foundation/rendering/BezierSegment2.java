/*
 * Wraps a cubic BezierCurve2 and a color, black unless one is given, as a render-tree node. The
 * constructors accept four cubic points, three quadratic points that BezierCurve2 raises to a
 * cubic, an array of four points, or an existing curve. Point2D.Float variants convert through
 * PointF2.fromPoint and forward to the PointF2 versions. accept hands the segment to either
 * visitor type, transformCurve rewrites the curve's points in place through a Matrix2, and
 * transposeCoordinates builds a separate segment with x and y swapped.
 */
package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.render2.ApsRenderer;

import java.awt.geom.Point2D;

public class BezierSegment2 extends ApsNode implements Copyable, Duplicable {
    /**
     * Starts as an empty curve so copyCurveTo and the curve constructor have an object to copy
     * into.
     */
    private BezierCurve2 curve = new BezierCurve2();
    private DrColor color = DrColor.BLACK;

    public BezierSegment2() {
    }

    public BezierSegment2(DrColor color) {
        this.color = color;
    }

    /**
     * The caller's curve is copied into this segment's own curve, not kept by reference.
     */
    public BezierSegment2(BezierCurve2 curve) {
        curve.copyTo(this.curve);
    }

    public BezierSegment2(BezierCurve2 curve, DrColor color) {
        // The delegated constructor copies the curve and leaves the color black, so the color is
        // assigned afterwards.
        this(curve.copy());
        this.color = color;
    }

    /**
     * Replaces the initial curve with a fresh one and copies each point into it; the color stays
     * black.
     */
    public BezierSegment2(PointF2 startPoint, PointF2 controlPoint1, PointF2 controlPoint2, PointF2 endPoint) {
        this.curve = new BezierCurve2();
        curve.copyStartPointTo(startPoint.copy());
        curve.copyControlPoint1To(controlPoint1.copy());
        curve.copyControlPoint2To(controlPoint2.copy());
        curve.copyEndPointTo(endPoint.copy());
    }

    public BezierSegment2(Point2D.Float startPoint, Point2D.Float controlPoint1, Point2D.Float controlPoint2, Point2D.Float endPoint) {
        this(PointF2.fromPoint(startPoint), PointF2.fromPoint(controlPoint1), PointF2.fromPoint(controlPoint2), PointF2.fromPoint(endPoint));
    }

    public BezierSegment2(PointF2 startPoint, PointF2 controlPoint1, PointF2 controlPoint2, PointF2 endPoint, DrColor color) {
        this(startPoint.copy(), controlPoint1.copy(), controlPoint2.copy(), endPoint.copy());
        this.color = color;
    }

    public BezierSegment2(Point2D.Float startPoint, Point2D.Float controlPoint1, Point2D.Float controlPoint2, Point2D.Float endPoint, DrColor color) {
        this(PointF2.fromPoint(startPoint), PointF2.fromPoint(controlPoint1), PointF2.fromPoint(controlPoint2), PointF2.fromPoint(endPoint), color);
    }

    /**
     * Elements 0 to 3 become start, control 1, control 2 and end; a shorter array throws
     * ArrayIndexOutOfBoundsException and extra elements are ignored.
     */
    public BezierSegment2(PointF2[] path) {
        this(path[0].copy(), path[1].copy(), path[2].copy(), path[3].copy());
    }

    public BezierSegment2(PointF2[] path, DrColor color) {
        this(path[0].copy(), path[1].copy(), path[2].copy(), path[3].copy(), color);
    }

    public BezierSegment2(PointF2 startPoint, PointF2 controlPoint, PointF2 endPoint) {
        // Three points describe a quadratic curve, which the BezierCurve2 constructor converts
        // into cubic control points.
        this.curve = new BezierCurve2(startPoint.copy(), controlPoint.copy(), endPoint.copy());
    }

    public BezierSegment2(Point2D.Float startPoint, Point2D.Float controlPoint, Point2D.Float endPoint) {
        this(PointF2.fromPoint(startPoint), PointF2.fromPoint(controlPoint), PointF2.fromPoint(endPoint));
    }

    public BezierSegment2(PointF2 startPoint, PointF2 controlPoint, PointF2 endPoint, DrColor color) {
        this(startPoint.copy(), controlPoint.copy(), endPoint.copy());
        this.color = color;
    }

    public BezierSegment2(Point2D.Float startPoint, Point2D.Float controlPoint, Point2D.Float endPoint, DrColor color) {
        this(PointF2.fromPoint(startPoint), PointF2.fromPoint(controlPoint), PointF2.fromPoint(endPoint), color);
    }

    /**
     * Returns the stored curve itself, so changes made through it alter this segment.
     */
    public BezierCurve2 getCurve() {
        return curve;
    }

    public void setColor(DrColor color) {
        this.color = color;
    }

    /**
     * Copies the given curve's points into this segment's own curve.
     */
    public void copyCurveTo(BezierCurve2 curve) {
        curve.copyTo(this.curve);
    }

    @Override
    public void accept(RenderVisitor visitor) {
        visitor.visitBezierSegment(this);
    }

    @Override
    public void accept(ApsRenderer visitor) {
        visitor.visitBezierSegment(this);
    }

    /**
     * Returns this node whatever type is requested.
     */
    @Override
    public ApsNode findChildren(ReflectedType type) {
        return this;
    }

    public void transformCurve(Matrix2 matrix) {
        // The points go into the array in start, control 1, control 2, end order. After
        // transformPoints they are read back from the same indices, so both sides must keep that
        // order.
        PointF2[] points = {curve.getStartPoint().copy(), curve.getControlPoint1().copy(), curve.getControlPoint2().copy(), curve.getEndPoint().copy()};
        matrix.transformPoints(points);

        curve.copyStartPointTo(points[0].copy());
        curve.copyControlPoint1To(points[1].copy());
        curve.copyControlPoint2To(points[2].copy());
        curve.copyEndPointTo(points[3].copy());
    }

    public ApsNode transposeCoordinates() {
        BezierCurve2 transposedCurve = new BezierCurve2();

        // Coordinates are copied with x and y swapped, so the new curve is this one mirrored
        // about the diagonal.
        transposedCurve.copyStartPointTo(new PointF2(this.curve.getStartPoint().getY(), this.curve.getStartPoint().getX()));
        transposedCurve.copyEndPointTo(new PointF2(this.curve.getEndPoint().getY(), this.curve.getEndPoint().getX()));
        transposedCurve.copyControlPoint1To(new PointF2(this.curve.getControlPoint1().getY(), this.curve.getControlPoint1().getX()));
        transposedCurve.copyControlPoint2To(new PointF2(this.curve.getControlPoint2().getY(), this.curve.getControlPoint2().getX()));

        // The new segment carries this segment's color and its own transposed points, leaving this
        // segment unchanged.
        BezierSegment2 copy = new BezierSegment2(transposedCurve.copy(), this.color);
        transposedCurve.copyTo(copy.curve);

        return copy;
    }

    public DrColor getColor() {
        return color;
    }
}
