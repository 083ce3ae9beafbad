/*
 * Turns path shapes into flat point lists and maps font charset bytes to code page encodings.
 * flatten walks a figure's shapes and hands each to shapeToPoints, which picks a conversion by the
 * shape's runtime type. Segment shapes are first sampled into many points by bezierCurvePoints,
 * which evaluates each cubic piece through cubicBezierPoint with a step size based on distance.
 * The class keeps no state and has only a private constructor, so its static methods are used
 * directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.charsets.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PathShape;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.PathPointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.BezierShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PolylineShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.SegmentsShape;

public final class ImagingHelper {
    private ImagingHelper() {
    }

    /**
     * Evaluates the cubic Bernstein form (1-t)^3 p0 + 3(1-t)^2 t p1 + 3(1-t) t^2 p2 + t^3 p3 in
     * double precision and narrows to float only when storing; t=0 yields p0 and t=1 yields p3.
     */
    private static PointF2 cubicBezierPoint(double t, PointF2 p0, PointF2 p1, PointF2 p2, PointF2 p3) {
        PointF2 temp = new PointF2();
        double t3 = t * t * t;
        double t2 = t * t;
        double u = 1 - t;
        double u3 = u * u * u;
        double u2 = u * u;
        temp.setX((float) (u3 * p0.getX() + 3 * u2 * t * p1.getX() + 3 * u * t2 * p2.getX() + t3 * p3.getX()));
        temp.setY((float) (u3 * p0.getY() + 3 * u2 * t * p1.getY() + 3 * u * t2 * p2.getY() + t3 * p3.getY()));
        return temp;
    }

    public static PointF2[] bezierCurvePoints(PointF2[] points) {
        // The count must be 3n+1: seven points give two curves, six points throw, and an empty
        // array also throws because -1 % 3 is -1. A single point passes with zero curves and
        // yields an empty result.
        if ((points.length - 1) % 3 != 0) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"The number of points is not correct, count= ", IntFormatter.toDecimalString(points.length), " The count MUST be one more than three times the number of curves to be drawn, because each Bezier curve requires two control points and an endpoint, and the initial curve requires an additional starting point."}));
        }

        int count = (points.length - 1) / 3;
        ObjectList<PointF2> list = new ObjectList<>();
        int k = 1;
        // Each curve's start is the previous curve's end, carried over by copying point4 into
        // point1 after sampling, so the input is read as one chained run of curves.
        PointF2 point1 = points[0].Clone();
        for (int i = 0; i < count; i++) {
            PointF2 point2 = points[k++].Clone();
            PointF2 point3 = points[k++].Clone();
            PointF2 point4 = points[k++].Clone();

            double d1 = distance(point1, point2);
            double d2 = distance(point2, point3);
            double d3 = distance(point3, point4);
            // Sums the sides of the control polygon rather than measuring the curve itself, so the
            // choice of step depends on how far apart the four points lie, e.g. sides of 30, 40
            // and 20 give 90 and the coarse step.
            double length = d1 + d2 + d3;

            // Short curves are sampled more coarsely.
            double step = length < 100 ? 0.1 : 0.01;
            double t = 0;
            // Going one step past 1 keeps the sample near t=1 even though t is built by repeated
            // addition and drifts from exact multiples of the step. Each curve's start is sampled
            // again as the previous curve's end, so joints appear twice in the list.
            double maxT = 1 + step;
            while (t < maxT) {
                PointF2 temp = cubicBezierPoint(t, point1, point2, point3, point4);
                list.addItem(temp);
                t += step;
            }
            point4.CloneTo(point1);
        }
        return list.toArray(new PointF2[0]);
    }

    /**
     * Concatenates the points of every shape in array order; shapes of an unhandled type add
     * nothing.
     */
    public static Point2[] flatten(GraphicsFigure figure) {
        ObjectList<Point2> list = new ObjectList<>();
        PathShape[] shapes = figure.getShapes();
        for (int i = 0; i < shapes.length; i++) {
            list.addRange(shapeToPoints(shapes[i]));
        }
        return list.toArray(new Point2[0]);
    }

    /**
     * Types are tested in a fixed order and the first match wins. Segment point arrays must
     * satisfy the 3n+1 rule, otherwise the ArgumentException from bezierCurvePoints propagates out
     * of flatten.
     */
    private static Point2[] shapeToPoints(PathShape shape) {
        SegmentsShape segments = ValueConverter.tryCast(shape, SegmentsShape.class);
        if (segments != null) {
            return PathPointConverter.convert(bezierCurvePoints(segments.getPoints()));
        }

        PolylineShape polyline = ValueConverter.tryCast(shape, PolylineShape.class);
        if (polyline != null) {
            return PathPointConverter.convert(polyline.getPoints());
        }

        BezierShape bezier = ValueConverter.tryCast(shape, BezierShape.class);
        if (bezier != null) {
            // The four defining points, control points included, are converted as they are,
            // without sampling along the curve.
            return PathPointConverter.convert(new PointF2[]{bezier.getStart(), bezier.getControl1(), bezier.getControl2(), bezier.getEnd()});
        }

        return new Point2[0];
    }

    private static double distance(PointF2 point1, PointF2 point2) {
        double dx = point2.getX() - point1.getX();
        double dy = point2.getY() - point1.getY();
        return MathUtils.sqrt(dx * dx + dy * dy);
    }

    // Maps a font charset identifier to its code page encoding.
    public static CodePageEncoding getEncodingForCharset(byte charset) {
        // Each listed byte maps to one encoding, with 0xEE and 0x01 sharing a case; any other byte
        // throws ArgumentOutOfRangeException instead of falling back to a default.
        switch (charset) {
            case (byte) 0x2:
                return EncodingFactory.getEncoding("iso-8859-1");
            case (byte) 0x4D:
                return EncodingFactory.getEncoding("macintosh");
            case (byte) 0x80:
                return EncodingFactory.getEncoding(932);
            case (byte) 0x81:
                return EncodingFactory.getEncoding(949);
            case (byte) 0x82:
                return EncodingFactory.getEncoding(1361);
            case (byte) 0x86:
                return EncodingFactory.getEncoding(936);
            case (byte) 0x88:
                return EncodingFactory.getEncoding(950);
            case (byte) 0xA1:
                return EncodingFactory.getEncoding(1253);
            case (byte) 0xA2:
                return EncodingFactory.getEncoding(1254);
            case (byte) 0xA3:
                return EncodingFactory.getEncoding(1258);
            case (byte) 0xB1:
                return EncodingFactory.getEncoding(1255);
            case (byte) 0xB2:
                return EncodingFactory.getEncoding(1256);
            case (byte) 0xBA:
                return EncodingFactory.getEncoding(1257);
            case (byte) 0xCC:
                return EncodingFactory.getEncoding(1251);
            case (byte) 0xDE:
                return EncodingFactory.getEncoding(874);
            case (byte) 0x00:
                return EncodingFactory.getEncoding(1252);
            case (byte) 0xEE:
            case (byte) 0x01:
                return EncodingFactory.getEncoding(1250);
            case (byte) 0xFF:
                return EncodingFactory.getEncoding(437);
            default:
                throw new ArgumentOutOfRangeException("charset", charset, null);
        }
    }
}
