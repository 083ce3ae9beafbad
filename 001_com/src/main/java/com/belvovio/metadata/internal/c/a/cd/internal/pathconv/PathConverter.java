/*
 * Replays a GraphicsPath into a GraphicsRecorder figure by figure, between a StartPath and an
 * EndPath record, and collects one bounding rectangle for each shape it writes. Runs of polyline
 * segments are buffered and written as a single polyline or polylines record when a non-polyline
 * segment arrives or the figure ends. Curves, arcs, ellipses, rectangles and quads are written as
 * they come, and arc, ellipse and rectangle calls are wrapped in a transform built from the
 * segment's corners. The figureOpen field carries state from one segment to the next, and curve
 * and arc writers read it to choose how they begin. calcBounds runs the whole walk and returns the
 * union of the collected rectangles.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pathconv;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GeometryUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.MatrixFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PathFigure;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PathSegment;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.metafile.GraphicsRecorder;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.pointops.PathTransform;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.pointops.PointConverter;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.pointops.PointFArrays;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.paths.MatrixElements;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.transforms.TransformUtil;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.instructions.EndPath;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.instructions.StartPath;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.segments.ArcSegment;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.segments.CubicCurveSegment;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.segments.EllipseSegment;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.segments.FourPointSegment;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.segments.PolyCurveSegment;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.segments.PolylineSegment;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.segments.RectangleSegment;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.segments.TransformSegment;
import com.belvovio.metadata.internal.shaded.imaging.drawing.system.collections.Generic.List;

public class PathConverter {

    /**
     * Set true at the start of each figure and after closed curves, closed arcs, ellipses,
     * rectangles and quads; set false after an open curve or arc. It is read when the next curve
     * or arc call is made, so it depends on the previous segment.
     */
    private boolean figureOpen;
    /**
     * Gets one rectangle for each arc, ellipse, rectangle and quad, and one for each flushed
     * polyline batch; cubic and poly curves add none. It gathers rectangles across all figures of
     * the path.
     */
    private List<RectangleF> bounds;

    public PathConverter() {
        bounds = new List<RectangleF>();
    }

    /**
     * Uses a fresh converter on each call, so no bounds carry over between paths. The union is
     * copied into bounds[0], so the caller must pass an array with at least one element, and gsave
     * keeps the written path records.
     */
    public static void calcBounds(GraphicsPath localPath, GraphicsRecorder gsave, RectangleF[] bounds) {
        PathConverter converter = new PathConverter();
        converter.writePath(localPath, gsave);
        GeometryUtils.unionAll(converter.bounds.toArray(new RectangleF[0])).CloneTo(bounds[0]);
    }

    /**
     * Builds an affine matrix from three corners of the segment and passes its six values to
     * Matrix2 in order. It returns null when the factory result is empty, and callers then skip
     * the save, multiply and restore steps.
     */
    private static Matrix2 buildTransform(TransformSegment segment) {
        MatrixElements r = MatrixFactory.fromCorners(segment.getTopLeft(), segment.getTopRight(), segment.getBottomLeft());
        if (!r.isEmpty()) {
            float[] f = r.getValues();
            return new Matrix2(f[0], f[1], f[2], f[3], f[4], f[5]);
        }
        return null;
    }


    private void writePath(GraphicsPath path, GraphicsRecorder gsave) {
        gsave.addRecord(new StartPath());

        // Collects the point arrays of consecutive polyline segments within one figure so they can
        // be written as one record.
        List<Point[]> pointBuffer = new List<Point[]>();
        for (PathFigure pathFigure : path.getFigures()) {
            figureOpen = true;
            for (PathSegment segment : pathFigure.getSegments()) {
                // Flushes before any non-polyline segment, even an invisible one, so records keep
                // the segment order. An invisible polyline neither buffers nor flushes.
                if (!TypeConverter.isInstanceOf(segment, PolylineSegment.class)) {
                    if (!pointBuffer.isEmpty()) {
                        flushPoints(pointBuffer, gsave);
                    }
                }

                // Invisible segments write nothing and add no bounds, and segment types not listed
                // below are skipped.
                if (segment.isVisible()) {
                    if (TypeConverter.isInstanceOf(segment, PolyCurveSegment.class)) {
                        writePolyCurve(TypeConverter.cast(segment, PolyCurveSegment.class), gsave, figureOpen);
                    } else if (TypeConverter.isInstanceOf(segment, CubicCurveSegment.class)) {
                        writeCubicCurve(TypeConverter.cast(segment, CubicCurveSegment.class), gsave, figureOpen);
                    } else if (TypeConverter.isInstanceOf(segment, PolylineSegment.class)) {
                        PolylineSegment p = TypeConverter.cast(segment, PolylineSegment.class);
                        pointBuffer.addItem(PointConverter.toPointArray(p.getPoints()));
                    } else if (TypeConverter.isInstanceOf(segment, ArcSegment.class)) {
                        ArcSegment a = TypeConverter.cast(segment, ArcSegment.class);
                        // The bounds are recorded before writing, using the segment's own
                        // rectangle and not the transformed shape.
                        bounds.addItem(a.getBounds());
                        writeArc(a, gsave, figureOpen);
                    } else if (TypeConverter.isInstanceOf(segment, EllipseSegment.class)) {
                        EllipseSegment e = TypeConverter.cast(segment, EllipseSegment.class);
                        bounds.addItem(e.getBounds());
                        writeEllipse(e, gsave);
                    } else if (TypeConverter.isInstanceOf(segment, RectangleSegment.class)) {
                        RectangleSegment r = TypeConverter.cast(segment, RectangleSegment.class);
                        bounds.addItem(r.getBounds());
                        writeRectangle(r, gsave);
                    } else if (TypeConverter.isInstanceOf(segment, FourPointSegment.class)) {
                        FourPointSegment f = TypeConverter.cast(segment, FourPointSegment.class);
                        bounds.addItem(f.getBounds());
                        writeQuad(f, gsave);
                    }
                }
            }
            // Flushes at the end of each figure, so polylines from different figures never merge
            // into one record.
            if (!pointBuffer.isEmpty()) {
                flushPoints(pointBuffer, gsave);
            }
            // The close comes after the flush, so it also closes a trailing polyline. figureOpen
            // is reset to true for the next figure.
            if (pathFigure.isClosed()) {
                gsave.closeFigure();
                pointBuffer.clear();
                figureOpen = true;
            }
        }

        gsave.addRecord(new EndPath());
    }

    /**
     * The buffer must not be empty, because the single-array branch reads item 0. For example,
     * three buffered arrays give one addPolylines call and one array gives addPolyline, both with
     * the shared integer bounding box. The buffer is cleared afterwards.
     */
    private void flushPoints(List<Point[]> pointBuffer, GraphicsRecorder gsave) {
        Rectangle bounds = GeometryUtils.boundingRectangleOfPointArrays(pointBuffer);
        this.bounds.addItem(RectangleF.to_RectangleF(bounds));
        if (pointBuffer.size() > 1) gsave.addPolylines(pointBuffer.toArray(new Point[pointBuffer.size()][]), bounds);
        else gsave.addPolyline(pointBuffer.get_Item(0), bounds);
        pointBuffer.clear();
    }

    private void writePolyCurve(PolyCurveSegment s, GraphicsRecorder gsave, boolean isLinked) {
        // Turns the curve's points, using its tension, into Bezier points, then writes them
        // through a temporary cubic segment that copies the closed flag.
        PointF[] pts = PointFArrays.toArray(PathTransform.toBezierPoints(TransformUtil.toList(s.getPoints()), false, s.getTension()));
        CubicCurveSegment c = new CubicCurveSegment();
        c.setPoints(pts);
        c.setClosed(s.isClosed());
        writeCubicCurve(c, gsave, isLinked);
    }

    private void writeCubicCurve(CubicCurveSegment s, GraphicsRecorder gsave, boolean isLinked) {
        PointF[] points = s.getPoints();

        // With fewer than four points nothing is written and figureOpen keeps its previous value.
        if (points.length < 4) {
            return;
        }

        // An open segment that is not linked starts with lineTo from the current point. A closed
        // or linked one starts with moveTo at points[0].
        if (!s.isClosed() && !isLinked) {
            gsave.lineTo(points[0].getX(), points[0].getY());
        } else {
            gsave.moveTo(points[0].getX(), points[0].getY());
        }

        // Each step uses three points after the start point. With 7 points, i=1 writes points 1 to
        // 3 and i=4 writes points 4 to 6, then the loop stops because 7 < 5 is false. With 6
        // points, points 4 and 5 are not written. Float points become integer Points here.
        for (int i = 1; i < points.length - 2; i += 3) {
            gsave.curveTo(new Point[]{
                    PointConverter.toPoint(points[i]),
                    PointConverter.toPoint(points[i + 1]),
                    PointConverter.toPoint(points[i + 2])
            });
        }

        if (s.isClosed()) {
            gsave.closeFigure();
            figureOpen = true;
        } else {
            figureOpen = false;
        }
    }

    private void writeArc(ArcSegment s, GraphicsRecorder gsave, boolean isLinked) {

        // A closed arc is always written with arcTo, whatever figureOpen was.
        if (s.isClosed()) {
            isLinked = true;
        }

        // The transform is appended around the arc only, and the matching restore below removes
        // it.
        Matrix2 transform = buildTransform(s);
        if (transform != null) {
            gsave.saveTransform();
            gsave.multiplyTransform(transform, MatrixOrder.Append);
        }

        // The float corner and the double width and height are converted to integers before
        // recording.
        Rectangle r = new Rectangle(TypeConverter.toInt32(Float.valueOf(s.getTopLeft().getX()), 13),
                TypeConverter.toInt32(Float.valueOf(s.getTopLeft().getY()), 13),
                TypeConverter.toInt32(Double.valueOf(s.getWidth()), 14),
                TypeConverter.toInt32(Double.valueOf(s.getHeight()), 14));

        // Sets the sweep angle on the recorder's current action before the arc call.
        gsave.getAction().setSweepAngle(s.getSweepAngle());

        // Linked arcs continue from the current point with arcTo; otherwise addArc adds the arc on
        // its own.
        if (isLinked) {
            gsave.arcTo(r, s.getStartAngle(), s.getSweepAngle());
        } else {
            gsave.addArc(r, s.getStartAngle(), s.getSweepAngle());
        }

        if (s.isClosed()) {
            gsave.closeFigure();
            figureOpen = true;
        } else {
            figureOpen = false;
        }

        // Restores only when a transform was saved, so each save has one restore.
        if (transform != null) {
            gsave.restoreTransform();
        }
    }

    /**
     * Uses the same integer rectangle as arcs, with start and sweep angles, under the segment's
     * transform. It always leaves figureOpen true.
     */
    private void writeEllipse(EllipseSegment s, GraphicsRecorder gsave) {
        Rectangle r = new Rectangle(TypeConverter.toInt32(Float.valueOf(s.getTopLeft().getX()), 13),
                TypeConverter.toInt32(Float.valueOf(s.getTopLeft().getY()), 13),
                TypeConverter.toInt32(Double.valueOf(s.getWidth()), 14),
                TypeConverter.toInt32(Double.valueOf(s.getHeight()), 14));

        Matrix2 transform = buildTransform(s);
        if (transform != null) {
            gsave.saveTransform();
            gsave.multiplyTransform(transform, MatrixOrder.Append);
        }
        gsave.getAction().setSweepAngle(s.getSweepAngle());
        gsave.addEllipse(r, s.getStartAngle(), s.getSweepAngle());

        if (transform != null) {
            gsave.restoreTransform();
        }

        figureOpen = true;
    }

    /**
     * Draws the rectangle from the integer corner and size under the segment's transform, then
     * sets figureOpen true.
     */
    private void writeRectangle(RectangleSegment s, GraphicsRecorder gSave) {
        Matrix2 transform = buildTransform(s);
        if (transform != null) {
            gSave.saveTransform();
            gSave.multiplyTransform(transform, MatrixOrder.Append);
        }
        gSave.addRectangle(new Rectangle(TypeConverter.toInt32(Float.valueOf(s.getTopLeft().getX()), 13),
                TypeConverter.toInt32(Float.valueOf(s.getTopLeft().getY()), 13),
                TypeConverter.toInt32(Double.valueOf(s.getWidth()), 14),
                TypeConverter.toInt32(Double.valueOf(s.getHeight()), 14)));

        if (transform != null) {
            gSave.restoreTransform();
        }
        figureOpen = true;
    }

    /**
     * Writes the four corners clockwise from top left as a five-point polygon with no transform,
     * with bounds rounded from the segment's float bounds.
     */
    private void writeQuad(FourPointSegment s, GraphicsRecorder gSave) {
        Point[] points = (Point[]) (SystemArray.getArray(SystemArray.newInstance(TypeConverter.getTypeInfo(Point.class), 5)));
        points[0] = new Point(TypeConverter.toInt32(Float.valueOf(s.getTopLeft().getX()), 13), TypeConverter.toInt32(Float.valueOf(s.getTopLeft().getY()), 13));
        points[1] = new Point(TypeConverter.toInt32(Float.valueOf(s.getTopRight().getX()), 13), TypeConverter.toInt32(Float.valueOf(s.getTopRight().getY()), 13));
        points[2] = new Point(TypeConverter.toInt32(Float.valueOf(s.getBottomRight().getX()), 13), TypeConverter.toInt32(Float.valueOf(s.getBottomRight().getY()), 13));
        points[3] = new Point(TypeConverter.toInt32(Float.valueOf(s.getBottomLeft().getX()), 13), TypeConverter.toInt32(Float.valueOf(s.getBottomLeft().getY()), 13));
        // Copies the first point into the fifth slot so the polygon ends where it starts.
        points[0].CloneTo(points[4]);

        gSave.addPolygon(points, Rectangle.round(s.getBounds()));
        figureOpen = true;
    }
}
