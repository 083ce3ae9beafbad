/*
 * Turns drawing elements into flattened stroke segments. addSegment samples Bezier curves into
 * point arrays and transforms polyline points, and queues both in pendingPoints. Text shapes skip
 * that queue and go straight into segments as their own StrokeSegment, carrying the shape and a
 * pixel size. flush joins every queued array into one StrokeSegment. createResult flushes, wraps
 * all segments with a pen scaled to the transform, then empties the builder. Because text goes in
 * at once while curves wait for flush, a text shape added between curves comes out before the
 * merged curve segment.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts3.FontMetricsHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierCurve2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes.BrushInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes.FlattenedPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes.PenInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes.StrokeSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes.StrokeStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class BezierPathBuilder {
    // Families whose size is reduced to 90%
    private static final String[] REDUCED_SIZE_FAMILIES = new String[]{"isocp", "isocp2", "isocp3", "isocpeur", "geniso"};
    // Families that skip the glyph-height based scale
    private static final String[] SYMBOL_FAMILIES = new String[]{"Symath", "Symap", "Symeteo"};
    // Families that keep the default scale
    private static final String[] DEFAULT_SCALE_FAMILIES = new String[]{"Cordia New"};
    /**
     * Point arrays waiting for flush, kept in the order the curves and polylines were added.
     */
    private final ObjectList<Point3D2[]> pendingPoints = new ObjectList<Point3D2[]>();
    /**
     * Finished segments for createResult, in the order they were flushed or added as text.
     */
    private final ObjectList<StrokeSegment> segments = new ObjectList<StrokeSegment>();

    /**
     * An element can match more than one of the three instanceof checks, and then it is handled by
     * each branch it matches. The byte count is read as unsigned, so a byte of -1 asks for 255
     * curve points.
     */
    public final void addSegment(DrawingElement segment, Matrix2 coordinateTransform, byte nCurveInterpolationPoints) {
        if (TypeCast.isInstanceOf(segment, BezierSegment.class)) {
            BezierCurve2 curve = ((BezierSegment) segment).getPoints();
            // All four Bezier points are mapped through the transform before sampling, so the
            // samples already lie in output coordinates.
            Point3D2 start = toPoint(coordinateTransform.transform(curve.getStart()));
            Point3D2 controlPoint1 = toPoint(coordinateTransform.transform(curve.getControl1()));
            Point3D2 controlPoint2 = toPoint(coordinateTransform.transform(curve.getControl2()));
            Point3D2 end = toPoint(coordinateTransform.transform(curve.getEnd()));
            pendingPoints.addItem(bezierToPoints(nCurveInterpolationPoints, start, controlPoint1, controlPoint2, end));
        }
        if (TypeCast.isInstanceOf(segment, PolyLineSegment.class)) {
            PolyLineSegment polyline = (PolyLineSegment) segment;
            ObjectList<Point3D2> lineSegments = new ObjectList<Point3D2>();
            Iterator<FloatPoint> enumerator = polyline.getPoints().iterator();
            try {
                while (enumerator.hasNext()) {
                    FloatPoint point = enumerator.next();
                    lineSegments.addItem(toPoint(coordinateTransform.transform(point)));
                }
            } finally {
                // The iterator is disposed in finally only when it implements Disposable, so a
                // failing transform still releases it.
                if (TypeCast.isEnumeratorOf(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
            pendingPoints.addItem(lineSegments.toArray(new Point3D2[0]));
        }
        if (TypeCast.isInstanceOf(segment, TextShape.class)) {
            TextShape glyphSegment = (TextShape) segment;
            // A missing glyph transform is replaced with a new Matrix2 so that the multiply below
            // has something to act on; this changes the caller's shape.
            if (glyphSegment.getTransform() == null) {
                glyphSegment.setTransform(new Matrix2());
            }
            // This is the length of the transform's (m21, m22) row, the vertical scale factor. For
            // example, a 90-degree rotation combined with a scale of 2 gives m21 = -2 and m22 = 0,
            // so scaleY is 2.
            double scaleY = MathUtils.sqrt(coordinateTransform.getM22() * coordinateTransform.getM22() + coordinateTransform.getM21() * coordinateTransform.getM21());
            float pixelSize = (float) (FontMetricsHelper.getScaledSize(glyphSegment.getFont().getFont(), glyphSegment.getFont().getFontSize()) * scaleY * glyphSegment.getFont().getFontSize());
            glyphSegment.getTransform().multiply(coordinateTransform, 1);
            // Text segments have null points and are not closed; only their brush and width carry
            // data.
            StrokeSegment bezierParams = new StrokeSegment(null, false);
            bezierParams.setBrush(glyphSegment);
            bezierParams.setWidth(pixelSize);
            segments.addItem(bezierParams);
        }
    }

    /**
     * The scale starts at a fixed default. For families not in DEFAULT_SCALE_FAMILIES, it becomes
     * unitsPerEm divided by getMaxGlyphId("AHLMN") when that value is positive and the family is
     * not a symbol family. Otherwise it is unitsPerEm divided by the typo line gap if that gap is
     * nonzero. For example, 2048 units and a value of 1434 give about 1.428, so size 10 returns
     * about 14.28. The first two family lists are matched case-sensitively, and the reduced-size
     * list is matched after lowercasing.
     */
    public static float computeFontScale(FontDescriptor font, double fontSize) {
        double scale = 1.38504159450531;
        if (SystemArray.indexOf10(DEFAULT_SCALE_FAMILIES, font.getFamilyName()) < 0) {
            TrueTypeFontMetrics trueTypeFontMetrics = new TrueTypeFontMetrics(1.0f, 0, font);
            FontDescriptor metricsFont = trueTypeFontMetrics.getFont();
            short symbolGaphHeight = metricsFont.getMaxGlyphId("AHLMN");
            if (symbolGaphHeight > 0 && SystemArray.indexOf10(SYMBOL_FAMILIES, font.getFamilyName()) < 0) {
                scale = 1.0d * metricsFont.getUnitsPerEm() / symbolGaphHeight;
            } else if (metricsFont.getTypoLineGap() != 0) {
                scale = metricsFont.getUnitsPerEm() / (double) metricsFont.getTypoLineGap();
            }
        }
        if (SystemArray.indexOf10(REDUCED_SIZE_FAMILIES, StringHelper.ToLowerCurrent(font.getFamilyName())) >= 0) {
            fontSize *= 0.9f;
        }
        return (float) (fontSize * scale);
    }

    /**
     * The queued arrays are joined as they are, with no points removed. An endpoint shared by two
     * back-to-back arrays therefore appears twice. Nothing happens if the queue is empty.
     */
    public final void flush(boolean closed) {
        if (pendingPoints.size() > 0) {
            ObjectList<Point3D2> points = new ObjectList<Point3D2>();
            Iterator<Point3D2[]> enumerator2 = pendingPoints.iterator();
            try {
                while (enumerator2.hasNext()) {
                    Point3D2[] arr = (Point3D2[]) enumerator2.next();
                    for (Point3D2 tmp : arr) {
                        points.addItem(tmp);
                    }
                }
            } finally {
                if (TypeCast.isEnumeratorOf(enumerator2, Disposable.class)) {
                    ((Disposable) enumerator2).dispose();
                }
            }

            StrokeSegment segment = new StrokeSegment((Point3D2[]) points.toArray(new Point3D2[0]), closed);

            segments.addItem(segment);

            // The queue is cleared so that a later flush does not emit the same points again.
            pendingPoints.clear();
        }
    }

    /**
     * Returns null when no segments exist after the flush.
     */
    public final FlattenedPath createResult(Matrix2 coordinateTransform, PenInfo penInfo, boolean closed) {
        flush(closed);
        FlattenedPath flattenedPath = null;
        if (segments.size() > 0) {
            final double m11 = coordinateTransform.getM11();
            final double m12 = coordinateTransform.getM12();
            final double m21 = coordinateTransform.getM21();
            final double m22 = coordinateTransform.getM22();
            // The pen width is scaled by the larger of the two row lengths. For example, with m11
            // = 2, m12 = 0, m21 = 0 and m22 = 3 the ratio is 3, so a width of 1.5 becomes 4.5.
            float ratio = (float) MathUtils.max(MathUtils.sqrt(m11 * m11 + m12 * m12),
                    MathUtils.sqrt(m22 * m22 + m21 * m21));
            StrokeStyle strokeStyle = penInfo.getStrokeStyle();
            if (strokeStyle != null) {
                // A new StrokeStyle is built instead of calling setWidth, so the caller's pen
                // keeps its own width.
                strokeStyle = new StrokeStyle(strokeStyle.getWidth() * ratio, strokeStyle.getPattern(),
                        strokeStyle.getDashArray());
            }
            BrushInfo brushInfo = null;
            if (penInfo.getBrush() != null) {
                // Only the brush color is carried into the new pen.
                brushInfo = new BrushInfo(penInfo.getBrush().getColor());
            }
            PenInfo newPenInfo = new PenInfo(strokeStyle, brushInfo);
            flattenedPath = new FlattenedPath((StrokeSegment[]) segments.toArray(new StrokeSegment[0]), newPenInfo);

            // Clearing the segments lets the same builder collect the next path.
            segments.clear();
        }
        return flattenedPath;
    }

    private static Point3D2 toPoint(FloatPoint point) {
        return new Point3D2(point.getX(), point.getY());
    }

    /**
     * The first and last slots copy start and end exactly. Inner slot i is sampled at t = i/(n-1).
     * For example, n = 4 gives t = 1/3 and 2/3 for the two inner points.
     */
    private static Point3D2[] bezierToPoints(byte nCurveInterpolationPoints, Point3D2 start, Point3D2 controlPoint1, Point3D2 controlPoint2, Point3D2 end) {
        Point3D2[] bezierPoints = new Point3D2[(nCurveInterpolationPoints & 255)];
        bezierPoints[0] = new Point3D2(start.getX(), start.getY());
        bezierPoints[bezierPoints.length - 1] = new Point3D2(end.getX(), end.getY());
        for (int i = 1; i < (nCurveInterpolationPoints & 255) - 1; i++) {
            double t = i / (double) ((nCurveInterpolationPoints & 255) - 1);

            double x = cubicBezier(t, start.getX(), controlPoint1.getX(), controlPoint2.getX(), end.getX());
            double y = cubicBezier(t, start.getY(), controlPoint1.getY(), controlPoint2.getY(), end.getY());

            bezierPoints[i] = new Point3D2(x, y);
        }
        return bezierPoints;
    }

    // Evaluates a cubic Bezier polynomial at parameter t
    private static double cubicBezier(double t, double x0, double x1, double x2, double x3) {
        double u = 1.0d - t;
        double t2 = t * t;
        double u2 = u * u;
        // The Bernstein weights sum to 1. At t = 0.5 they are 1/8, 3/8, 3/8 and 1/8, so control
        // values 0, 0, 1, 1 give 0.5.
        return x0 * (u2 * u) + x1 * (3.0d * u2 * t) + x2 * (3.0d * u * t2) + x3 * (t2 * t);
    }
}
