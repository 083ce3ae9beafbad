/*
 * A drawable record holding one cubic Bezier curve in a BezierPoints and a color. It can be built
 * from four points, a four-element array, or three quadratic points converted by BezierPoints.
 * transform maps all four points through a matrix and writes them back. computeBounds samples the
 * curve with flattenCurve and bezierPoint and takes the min and max of the samples. accept reaches
 * the visitor only while the segment is visible.
 */
package com.belvovio.metadata.internal.c.a.i.internal.scene;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Color2;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.lang.IntFormat;
import com.belvovio.metadata.internal.c.a.i.internal.lang.MathUtils;
import com.belvovio.metadata.internal.c.a.i.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;

/**
 * Represents a Bezier segment of 4 points
 */
public class BezierSegment extends EmfRecord
        implements Duplicable, Transformable {
    private BezierPoints points = new BezierPoints();
    /**
     * Stays Color2.EMPTY unless a constructor that takes a color is used.
     */
    private Color2 color = Color2.EMPTY;

    public BezierSegment() {
    }

    public BezierSegment(Color2 color) {
        this.color = color;
    }

    /**
     * Copies into this segment's own BezierPoints, so later changes to the argument do not affect
     * the segment.
     */
    public BezierSegment(BezierPoints points) {
        points.copyTo(this.points);
    }

    public BezierSegment(BezierPoints points, Color2 color) {
        this(points);
        this.color = color;
    }

    public BezierSegment(PointF2 startPoint, PointF2 aControlPoint1, PointF2 aControlPoint2, PointF2 endPoint) {
        this.points = new BezierPoints();
        points.setStartPoint(startPoint);
        points.setControlPoint1(aControlPoint1);
        points.setControlPoint2(aControlPoint2);
        points.setEndPoint(endPoint);
    }

    /**
     * Reads only the first four elements; an array shorter than four throws
     * ArrayIndexOutOfBoundsException.
     */
    public BezierSegment(PointF2[] points) {
        this(points[0], points[1], points[2], points[3]);
    }

    public BezierSegment(PointF2 startPoint, PointF2 controlPoint, PointF2 endPoint) {
        this.points = new BezierPoints(startPoint, controlPoint, endPoint);
    }

    /** Points of the bezier curve */
    public BezierPoints getPoints() {
        return points;
    }

    /** Points of the bezier curve */
    public void setPoints(BezierPoints value) {
        value.copyTo(points);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        if (isVisible())
            visitor.visitBezierSegment(this);
    }

    @Override
    public void transform(Matrix matrix) {
        // The array holds duplicates, and the setters then copy the transformed coordinates back
        // into the existing point objects.
        PointF2[] array = new PointF2[4];
        array[0] = points.getStartPoint().duplicate();
        array[1] = points.getControlPoint1().duplicate();
        array[2] = points.getControlPoint2().duplicate();
        array[3] = points.getEndPoint().duplicate();

        matrix.transform(array);
        points.setStartPoint(array[0]);
        points.setControlPoint1(array[1]);
        points.setControlPoint2(array[2]);
        points.setEndPoint(array[3]);
    }

    /** Creates new instance using the same data as current one */
    @Override
    public EmfRecord duplicate() {
        // The constructor copies p into the new segment's own BezierPoints, so the duplicate
        // shares no point objects with this segment.
        BezierPoints p = new BezierPoints();
        p.setStartPoint(new PointF2(points.getStartPoint().getX(), points.getStartPoint().getY()));
        p.setEndPoint(new PointF2(points.getEndPoint().getX(), points.getEndPoint().getY()));
        p.setControlPoint1(new PointF2(points.getControlPoint1().getX(), points.getControlPoint1().getY()));
        p.setControlPoint2(new PointF2(points.getControlPoint2().getX(), points.getControlPoint2().getY()));
        BezierSegment segment = new BezierSegment(p, this.color);
        p.copyTo(segment.points);
        return segment;
    }

    @Override
    public void computeBounds(PointF2[] lowerBounds, PointF2[] upperBounds, Matrix matrix) {
        float maxX = 0;
        float maxY = 0;
        float minX = 0;
        float minY = 0;

        // Seeds min and max from the first sample so the zero initial values never enter the
        // bounds; flattenCurve returns at least one sample for four points.
        boolean isFirst = true;
        PointF2[] points = flattenCurve(new PointF2[] { this.points.getStartPoint(), this.points.getControlPoint1(),
                this.points.getControlPoint2(), this.points.getEndPoint() });

        for (PointF2 point : points) {
            if (isFirst) {
                maxX = point.getX();
                maxY = point.getY();
                minX = point.getX();
                minY = point.getY();
                isFirst = false;
            } else {
                if (point.getX() > maxX)
                    maxX = point.getX();
                if (point.getY() > maxY)
                    maxY = point.getY();
                if (point.getX() < minX)
                    minX = point.getX();
                if (point.getY() < minY)
                    minY = point.getY();
            }
        }

        lowerBounds[0].setX(minX);
        lowerBounds[0].setY(minY);
        upperBounds[0].setX(maxX);
        upperBounds[0].setY(maxY);
    }

    public Color2 getColor() {
        return color;
    }

    /**
     * Cubic Bernstein form: (1-t)^3 weights the start, 3(1-t)^2 t the first control, 3(1-t) t^2
     * the second control and t^3 the end. At t=0.5 the weights are 1/8, 3/8, 3/8 and 1/8. The sum
     * is computed in double and then cast to float.
     */
    static PointF2 bezierPoint(double t, PointF2 startPoint, PointF2 controlPoint1, PointF2 controlPoint2,
                               PointF2 endPoint) {
        PointF2 P = new PointF2();
        double c1 = t * t * t;
        double c2 = t * t;
        double c3 = (1 - t) * (1 - t) * (1 - t);
        double c4 = (1 - t) * (1 - t);
        P.setX((float) (c3 * startPoint.getX() + 3 * c4 * t * controlPoint1.getX()
                + 3 * (1 - t) * c2 * controlPoint2.getX() + c1 * endPoint.getX()));
        P.setY((float) (c3 * startPoint.getY() + 3 * c4 * t * controlPoint1.getY()
                + 3 * (1 - t) * c2 * controlPoint2.getY() + c1 * endPoint.getY()));
        return P;
    }

    /**
     * Accepts a chain of 3n+1 points in which each curve starts at the previous curve's end, and
     * returns sampled points for all curves in order.
     */
    static PointF2[] flattenCurve(PointF2[] p) {
        // Four points (one curve) or seven points (two curves) pass; five points throw.
        if ((p.length - 1) % 3 != 0) {
            throw new RecordException(StringConcat.concat(
                    new String[] { "The number of points is not correct, count= ", IntFormat.format(p.length),
                            " The count MUST be one more than three times the number of curves to be drawn, because each Bezier curve requires two control points and an endpoint, and the initial curve requires an additional starting point." }));
        }

        // For seven points this gives (7-1)/3 = 2 curves.
        int seqNumber = (p.length - 1) / 3;

        ObjectList<PointF2> bezierPoints = new ObjectList<PointF2>();

        double step_Precision = 0.01;
        double step_LowPrecision = 0.1;
        // Duplicated because the end of each curve is copied into P0, which would otherwise
        // overwrite the caller's first point.
        PointF2 P0 = p[0].duplicate();
        int pi = 1;

        for (int i = 0; i < seqNumber; i++) {
            PointF2 P1 = p[pi++];
            PointF2 P2 = p[pi++];
            PointF2 P3 = p[pi++];

            // Uses the control-polygon length as a size estimate. Under 100 the step is 0.1,
            // giving about 11 samples per curve; otherwise it is 0.01, giving about 101 samples.
            double step = (distance(P0, P1) + distance(P1, P2) + distance(P2, P3)) < 100.0 ? step_LowPrecision :
                    step_Precision;

            // The bound of 1 + step / 2 keeps the sample near t = 1 even when summing the step
            // leaves t slightly off 1.
            for (double t = 0; t < 1.0 + step / 2; t += step) {
                PointF2 B = bezierPoint(t, P0, P1, P2, P3);
                bezierPoints.addItem(B);
            }

            // The next curve starts at this end point, so that point is sampled again at the next
            // curve's t = 0.
            P3.copyTo(P0);
        }

        return bezierPoints.toArray(new PointF2[] {});
    }

    @Override
    public String toString() {
        return StringConcat.format(
                "ApsBezierSegment Color = \"{0}\", StartPoint = \"{1}\", EndPoint = \"{2}\", ControlPoint1 = \"{3}\", ControlPoint2 = \"{4}\"",
                new Object[] { color, points.getStartPoint(), points.getEndPoint(), points.getControlPoint1(),
                        points.getControlPoint2() });
    }

    /**
     * Euclidean distance, used only to choose the sampling step.
     */
    private static double distance(PointF2 p1, PointF2 p2) {
        double dx = p2.getX() - p1.getX();
        double dy = p2.getY() - p1.getY();
        return MathUtils.sqrt(dx * dx + dy * dy);
    }
}
