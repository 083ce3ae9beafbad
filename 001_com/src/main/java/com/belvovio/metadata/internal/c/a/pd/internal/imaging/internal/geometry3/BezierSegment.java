/*
 * Holds one cubic Bezier curve as four points (start, two controls, end) plus a pen colour, and
 * lets visitors, transforms and bound queries act on it. accept hands the segment to
 * ShapeVisitor.visitFrame only when it is visible, and applyTransform moves all four points
 * through a Matrix2 at once. calculateBounds samples the curve through the static flatten, which
 * splits a point chain into cubic pieces and evaluates each with pointAt, then takes the min and
 * max of the samples. Most constructors that take a pen first call the matching pen-less
 * constructor and then overwrite the default pen Color2.ARGB_FF000000.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class BezierSegment extends DrawingElement implements IGeometry, IBounded {
    /**
     * Curve holding start, control1, control2 and end; getPoints hands out this same object, so
     * changes made through it move the segment.
     */
    private BezierCurve2 points;
    private Color2 pen;

    public BezierSegment() {
        this.points = new BezierCurve2();
        this.pen = Color2.ARGB_FF000000;
    }

    public BezierSegment(Color2 pen) {
        this.points = new BezierCurve2();
        this.pen = Color2.ARGB_FF000000;
        this.pen = pen;
    }

    public BezierSegment(BezierCurve2 points) {
        this.points = new BezierCurve2();
        this.pen = Color2.ARGB_FF000000;
        points.copyFrom(this.points);
    }

    public BezierSegment(BezierCurve2 points, Color2 pen) {
        this(points);
        this.pen = pen;
    }

    public BezierSegment(FloatPoint start, FloatPoint control1, FloatPoint control2, FloatPoint end) {
        this.points = new BezierCurve2();
        this.pen = Color2.ARGB_FF000000;
        this.points = new BezierCurve2();
        this.points.copyStartTo(start);
        this.points.copyControl1To(control1);
        this.points.copyControl2To(control2);
        this.points.copyEndTo(end);
    }

    public BezierSegment(FloatPoint start, FloatPoint control1, FloatPoint control2, FloatPoint end, Color2 pen) {
        this(start, control1, control2, end);
        this.pen = pen;
    }

    /**
     * Needs at least four elements, read as start, control1, control2, end; extra elements are
     * ignored, and a shorter array fails with ArrayIndexOutOfBoundsException.
     */
    public BezierSegment(FloatPoint[] points) {
        this(points[0], points[1], points[2], points[3]);
    }

    public BezierSegment(FloatPoint[] points, Color2 pen) {
        this(points[0], points[1], points[2], points[3], pen);
    }

    public BezierSegment(FloatPoint start, FloatPoint control, FloatPoint end) {
        this.points = new BezierCurve2();
        this.pen = Color2.ARGB_FF000000;
        this.points = new BezierCurve2(start, control, end);
    }

    public BezierSegment(FloatPoint start, FloatPoint control, FloatPoint end, Color2 pen) {
        this(start, control, end);
        this.pen = pen;
    }

    public BezierCurve2 getPoints() {
        return this.points;
    }

    public void setPoints(BezierCurve2 source) {
        source.copyFrom(this.points);
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        // Invisible segments are skipped entirely, so a visitor such as GeometryVisitor never
        // counts them in bounds.
        if (this.isVisible()) {
            visitor.visitFrame(this);
        }
    }

    @Override
    public void applyTransform(Matrix2 matrix) {
        // Matrix2.transform works on a point array, so the four points are gathered in the order
        // start, control1, control2, end, transformed together, and written back in that same
        // order; mixing the order would swap control points.
        FloatPoint[] pts = (FloatPoint[]) SystemArray.toJavaArray(SystemArray.createInstance(ValueConverter.typeOf(FloatPoint.class), 4));
        this.points.getStart().copyTo(pts[0]);
        this.points.getControl1().copyTo(pts[1]);
        this.points.getControl2().copyTo(pts[2]);
        this.points.getEnd().copyTo(pts[3]);
        matrix.transform(pts);
        this.points.copyStartTo(pts[0]);
        this.points.copyControl1To(pts[1]);
        this.points.copyControl2To(pts[2]);
        this.points.copyEndTo(pts[3]);
    }

    @Override
    public DrawingElement copy() {
        // The clone is built from fresh FloatPoint values, so it shares no point objects with this
        // segment's curve; the pen value is passed on as it is.
        BezierCurve2 pnts = new BezierCurve2();
        pnts.copyStartTo(new FloatPoint(this.points.getStart().getX(), this.points.getStart().getY()));
        pnts.copyEndTo(new FloatPoint(this.points.getEnd().getX(), this.points.getEnd().getY()));
        pnts.copyControl1To(new FloatPoint(this.points.getControl1().getX(), this.points.getControl1().getY()));
        pnts.copyControl2To(new FloatPoint(this.points.getControl2().getX(), this.points.getControl2().getY()));
        BezierSegment result = new BezierSegment(pnts, this.pen);
        pnts.copyFrom(result.points);
        return result;
    }

    @Override
    public void calculateBounds(FloatPoint[] min, FloatPoint[] max, Matrix2 matrix) {
        // The box spans only sampled points on the curve, not the control points, so a control
        // point far off the curve does not widen it. firstPoint seeds both corners from the first
        // sample so the zero starting values never leak in. min[0] and max[0] must already hold
        // FloatPoint objects, because they are written in place.
        boolean firstPoint = true;
        float x1 = 0.0F;
        float y1 = 0.0F;
        float x0 = 0.0F;
        float y0 = 0.0F;

        // One cubic piece is passed, so flatten yields 11 samples when the control polygon is
        // shorter than 100 units and 101 otherwise.
        for (FloatPoint point : flatten(new FloatPoint[]{this.points.getStart(), this.points.getControl1(), this.points.getControl2(), this.points.getEnd()})) {
            if (firstPoint) {
                x1 = point.getX();
                y1 = point.getY();
                x0 = point.getX();
                y0 = point.getY();
                firstPoint = false;
            } else {
                if (point.getX() > x1) {
                    x1 = point.getX();
                }

                if (point.getY() > y1) {
                    y1 = point.getY();
                }

                if (point.getX() < x0) {
                    x0 = point.getX();
                }

                if (point.getY() < y0) {
                    y0 = point.getY();
                }
            }
        }

        min[0].setX(x0);
        min[0].setY(y0);
        max[0].setX(x1);
        max[0].setY(y1);
    }

    public Color2 getPen() {
        return this.pen;
    }

    public void setPen(Color2 value) {
        this.pen = value;
    }

    // Evaluates the cubic Bezier curve p1..p4 at the given parameter.
    static FloatPoint pointAt(double segmentTime, FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4) {
        // Bernstein form: p1..p4 get weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3, which sum to
        // 1. At t = 0 the result is p1 and at t = 1 it is p4; at t = 0.5 the weights are 0.125,
        // 0.375, 0.375, 0.125. The math runs in double and is narrowed to float only when stored.
        FloatPoint newPoint = new FloatPoint();
        double ptp1 = segmentTime * segmentTime * segmentTime;
        double ptp2 = segmentTime * segmentTime;
        double oneMinusT = 1.0 - segmentTime;
        double p1p1 = oneMinusT * oneMinusT * oneMinusT;
        double p1p2 = oneMinusT * oneMinusT;
        newPoint.setX((float) (p1p1 * (double) p1.getX() + 3.0 * p1p2 * segmentTime * (double) p2.getX() + 3.0 * oneMinusT * ptp2 * (double) p3.getX() + ptp1 * (double) p4.getX()));
        newPoint.setY((float) (p1p1 * (double) p1.getY() + 3.0 * p1p2 * segmentTime * (double) p2.getY() + 3.0 * oneMinusT * ptp2 * (double) p3.getY() + ptp1 * (double) p4.getY()));
        return newPoint;
    }

    // Approximates a chain of cubic Bezier curves by a list of points.
    static FloatPoint[] flatten(FloatPoint[] points) {
        // Valid counts are 4, 7, 10, and so on: one start point plus three per curve. With 5
        // points, (5 - 1) % 3 = 1, so an ArgumentException is thrown. An empty array gives (0 - 1)
        // % 3 = -1 in Java and is rejected too, while a single point gives zero curves and an
        // empty result.
        if ((points.length - 1) % 3 != 0) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"The number of points is not correct, count= ", IntFormatter.format(points.length), " The count MUST be one more than three times the number of curves to be drawn, because each Bezier curve requires two control points and an endpoint, and the initial curve requires an additional starting point."}));
        } else {
            int curves = (points.length - 1) / 3;
            ObjectList<FloatPoint> pnts = new ObjectList<>();
            // p1 is a copy because it is overwritten at the end of each curve; writing into
            // points[0] itself would change the caller's array.
            FloatPoint p1 = points[0].copy();
            int state = 1;

            for (int i = 0; i < curves; ++i) {
                FloatPoint p2 = points[state++];
                FloatPoint p3 = points[state++];
                FloatPoint p4 = points[state++];
                // The length of the control polygon, which is never shorter than the curve, picks
                // the sample density: under 100 units a curve gets 11 samples (step 0.1),
                // otherwise 101 (step 0.01).
                double length = distance(p1, p2) + distance(p2, p3) + distance(p3, p4);
                double step;
                if (length < 100.0) {
                    step = 0.1;
                } else {
                    step = 0.01;
                }

                // The limit 1 + step / 2 lets t reach about 1.0 even though repeated float addition
                // drifts, so the end point is included. Each curve starts again at t = 0, so a
                // shared joint between curves appears twice in the output.
                for (double t = 0.0; t < 1.0 + step / 2; t += step) {
                    FloatPoint pp = pointAt(t, p1, p2, p3, p4);
                    pnts.addItem(pp);
                }

                // The next curve starts at this curve's end point.
                p4.copyTo(p1);
            }

            return (FloatPoint[]) pnts.toArray(new FloatPoint[0]);
        }
    }

    @Override
    public String toString() {
        // The arguments follow the placeholder order: pen, start, end, control1, control2.
        return StringHelper.format("ApsBezierSegment Color = \"{0}\", StartPoint = \"{1}\", EndPoint = \"{2}\", ControlPoint1 = \"{3}\", ControlPoint2 = \"{4}\"", new Object[]{this.pen, this.points.getStart(), this.points.getEnd(), this.points.getControl1(), this.points.getControl2()});
    }

    private static double distance(FloatPoint l, FloatPoint m) {
        // Euclidean distance; for (0,0) and (3,4) it is sqrt(9 + 16) = 5.
        double dx = m.getX() - l.getX();
        double dy = m.getY() - l.getY();
        return MathUtils.sqrt(dx * dx + dy * dy);
    }
}
