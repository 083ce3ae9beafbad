/*
 * Turns the figures of an ElementSpec into path drawing calls on a PathSink, bracketed by a
 * path-begin and a path-end record, and gathers a bounding rectangle for each shape it writes.
 * convert creates a fresh writer, runs writeShapes over every figure's segments, and copies the
 * union of the gathered bounds into rects[0]. Consecutive polyline segments are buffered and
 * flushed together when another kind of segment arrives or the figure ends. The figureOpen field
 * carries between segments whether the next curve or arc must begin a new figure or join the
 * current one. Shapes whose corners give a non-identity transform are written between saveState
 * and restoreState.
 */
package com.belvovio.metadata.internal.c.a.i.internal.metafilepath;

import com.belvovio.metadata.internal.core.graphics.imaging.Figure;
import com.belvovio.metadata.internal.streams2.Matrix2;
import com.belvovio.metadata.internal.core.graphics.imaging.PathSegment;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.streams2.ElementSpec;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.PathBeginRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.PathEndRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.geometry.PathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.geometry.TransformFactory;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.CurveBuilder;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.CurveSampler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.PointConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.PathSink;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.points.PointReader;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.shapes.ArcShape;
import com.belvovio.metadata.internal.core.graphics.imaging.shapes.BezierShape;
import com.belvovio.metadata.internal.core.graphics.imaging.shapes.CurveShape;
import com.belvovio.metadata.internal.core.graphics.imaging.shapes.EllipseShape;
import com.belvovio.metadata.internal.core.graphics.imaging.shapes.ParallelogramShape;
import com.belvovio.metadata.internal.core.graphics.imaging.shapes.PolylineShape;
import com.belvovio.metadata.internal.core.graphics.imaging.shapes.QuadShape;
import com.belvovio.metadata.internal.core.graphics.imaging.shapes.RectangleShape;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;

/**
 * Writes the figures of a path to a {@link PathSink} and collects the bounds of the written shapes.
 */
public class PathWriter {
    // True when the next segment starts a new figure.
    private boolean figureOpen;
    /**
     * One rectangle per flushed polyline batch, Bezier curve, arc, ellipse, rectangle or
     * quadrilateral; Bezier curves skipped for having under four points add none.
     */
    private final ObjectList<RectangleF> results = new ObjectList<>();

    /** Writes the path to the sink; the bounds of the written shapes end up in rects[0]. */
    public static void convert(ElementSpec spec, PathSink sink, RectangleF[] rects) {
        // A new instance per call keeps figureOpen and the bounds list from carrying over between
        // conversions.
        PathWriter writer = new PathWriter();
        writer.writeShapes(spec, sink);
        // rects must hold at least one element; the union is copied into the rectangle already in
        // rects[0].
        PathHelper.union(writer.results.toArray(new RectangleF[0])).copyTo(rects[0]);
    }

    /**
     * Builds the transform set by the left-top, right-top and left-bottom corners and passes its
     * six array entries to Matrix2 in order; null means identity, so callers skip saving and
     * restoring sink state.
     */
    private static Matrix2 toMatrix(ParallelogramShape parallelogram) {
        Matrix transform = TransformFactory.createTransform(parallelogram.getLeftTop(), parallelogram.getRightTop(), parallelogram.getLeftBottom());
        if (!transform.isIdentity()) {
            float[] matrix = transform.toArray();
            return new Matrix2(matrix[0], matrix[1], matrix[2], matrix[3], matrix[4], matrix[5]);
        }
        return null;
    }

    private void writeShapes(ElementSpec spec, PathSink sink) {
        sink.addRecord(new PathBeginRecord());
        // Holds the point arrays of consecutive polyline segments; it is flushed at the end of
        // each figure, so every figure starts with it empty.
        ObjectList<Point2[]> polyline = new ObjectList<>();
        for (Figure figure : spec.getFigures()) {
            // Each figure starts a new sink figure, even when the previous figure was left open.
            figureOpen = true;
            for (PathSegment segment : figure.getSegments()) {
                // Flushing before any other kind of segment keeps the sink's output in the same
                // order as the segments.
                if (!ObjectConverter.isInstanceOf(segment, PolylineShape.class) && !polyline.isEmpty()) {
                    writePolyline(polyline, sink);
                }

                // Segments that report no content write nothing, though they still trigger the
                // flush above.
                if (segment.hasSegments()) {
                    if (ObjectConverter.isInstanceOf(segment, CurveShape.class)) {
                        // figureOpen is passed by value; the write methods then update the field
                        // for the segments that follow.
                        writeSpline(ObjectConverter.castTo(segment, CurveShape.class), sink, figureOpen);
                    } else if (ObjectConverter.isInstanceOf(segment, BezierShape.class)) {
                        writeBezierCurve(ObjectConverter.castTo(segment, BezierShape.class), sink, figureOpen);
                    } else if (ObjectConverter.isInstanceOf(segment, PolylineShape.class)) {
                        // Only buffered here; its bounds are recorded when the buffer is flushed.
                        polyline.addItem(PointConverter.toPoints(ObjectConverter.castTo(segment, PolylineShape.class).getPoints()));
                    } else if (ObjectConverter.isInstanceOf(segment, ArcShape.class)) {
                        ArcShape arc = ObjectConverter.castTo(segment, ArcShape.class);
                        results.addItem(arc.getBounds());
                        writeArc(arc, sink, figureOpen);
                    } else if (ObjectConverter.isInstanceOf(segment, EllipseShape.class)) {
                        EllipseShape ellipse = ObjectConverter.castTo(segment, EllipseShape.class);
                        results.addItem(ellipse.getBounds());
                        writeEllipse(ellipse, sink);
                    } else if (ObjectConverter.isInstanceOf(segment, RectangleShape.class)) {
                        RectangleShape rect = ObjectConverter.castTo(segment, RectangleShape.class);
                        results.addItem(rect.getBounds());
                        writeRectangle(rect, sink);
                    } else if (ObjectConverter.isInstanceOf(segment, QuadShape.class)) {
                        QuadShape quad = ObjectConverter.castTo(segment, QuadShape.class);
                        results.addItem(quad.getBounds());
                        writeQuadrilateral(quad, sink);
                    }
                }
            }

            // Polylines that end the figure have no later segment to flush them, so they are
            // written here.
            if (!polyline.isEmpty()) {
                writePolyline(polyline, sink);
            }

            // After a closed figure the next segment starts a new figure; the buffer is already
            // empty after the flush above.
            if (figure.isClosed()) {
                sink.closeFigure();
                polyline.clear();
                figureOpen = true;
            }
        }

        sink.addRecord(new PathEndRecord());
    }

    /**
     * Only called with a non-empty buffer. Several buffered arrays go out as one poly-polyline
     * with one shared bounding box, a single array as a plain polyline. For example, two polyline
     * segments followed by an arc give one addPolyPolyline call with two arrays.
     */
    private void writePolyline(ObjectList<Point2[]> polyline, PathSink sink) {
        Rectangle2 rect = PathHelper.getBounds(polyline);
        results.addItem(RectangleF.fromRectangle(rect));
        if (polyline.size() > 1) {
            sink.addPolyPolyline(polyline.toArray(new Point2[0][]), rect);
        } else {
            sink.addPolyline(polyline.get_Item(0), rect);
        }
        polyline.clear();
    }

    private void writeSpline(CurveShape spline, PathSink sink, boolean continuousFigure) {
        // The tension curve becomes Bezier control points, with false passed as the closed
        // argument; closing comes instead from the BezierShape flag set below, and
        // writeBezierCurve does the drawing and the bounds.
        PointF[] sampledPoints = CurveSampler.toPointFArray(CurveBuilder.createCurve(PointReader.convert(spline.getPoints()), false, spline.getTension()));
        BezierShape bezier = new BezierShape();
        bezier.setPoints(sampledPoints);
        bezier.setClosed(spline.isClosed());
        writeBezierCurve(bezier, sink, continuousFigure);
    }

    private void writeBezierCurve(BezierShape bezier, PathSink sink, boolean continuousFigure) {
        PointF[] pathPoints = bezier.getPoints();
        int length = pathPoints.length;
        // A cubic Bezier needs a start point and three more. Shorter input writes nothing, adds no
        // bounds and leaves figureOpen unchanged.
        if (length < 4) {
            return;
        }
        ObjectList<Point2[]> curvePoints = new ObjectList<>();
        curvePoints.addItem(PointConverter.toPoints(pathPoints));
        results.addItem(RectangleF.fromRectangle(PathHelper.getBounds(curvePoints)));

        // A closed curve, or one that starts a figure, moves to its first point; otherwise a line
        // joins the current point to it, linking it to the previous segment.
        if (bezier.isClosed() || continuousFigure) {
            sink.moveTo(pathPoints[0].getX(), pathPoints[0].getY());
        } else {
            sink.lineTo(pathPoints[0].getX(), pathPoints[0].getY());
        }

        // Points after the first are taken in threes. With 7 points the loop uses points 1 to 3
        // and 4 to 6. With 6 points it uses only 1 to 3, since at i = 4 the test 4 < 4 fails, so
        // points that do not fill a whole group of three are not drawn.
        for (int i = 1; i < length - 2; i += 3) {
            sink.bezierTo(new Point2[]{
                PointConverter.toPoint(pathPoints[i]),
                PointConverter.toPoint(pathPoints[i + 1]),
                PointConverter.toPoint(pathPoints[i + 2]),
            });
        }

        // Closing makes the next segment start a new figure; an open curve lets the next curve or
        // arc continue from its end.
        if (bezier.isClosed()) {
            sink.closeFigure();
            figureOpen = true;
        } else {
            figureOpen = false;
        }
    }

    private void writeArc(ArcShape arc, PathSink sink, boolean startNewFigure) {
        // A closed arc is always added as its own figure, whatever the caller passed.
        if (arc.isClosed()) {
            startNewFigure = true;
        }

        // The state is restored only after the figure may have been closed, so closing also
        // happens under the shape's transform.
        Matrix2 matrix = toMatrix(arc);
        if (matrix != null) {
            sink.saveState();
            sink.modifyTransform(matrix, 1);
        }

        Rectangle2 rect = new Rectangle2(
            ObjectConverter.toInt(arc.getLeftTop().getX()),
            ObjectConverter.toInt(arc.getLeftTop().getY()),
            ObjectConverter.toInt(arc.getWidth()),
            ObjectConverter.toInt(arc.getHeight()));
        // The sink context's arc direction is set from the sweep angle before either arc call.
        sink.getContext().updateArcDirection(arc.getSweepAngle());
        // addArc begins the arc as a new figure; arcTo joins it to the current point.
        if (startNewFigure) {
            sink.addArc(rect, arc.getStartAngle(), arc.getSweepAngle());
        } else {
            sink.arcTo(rect, arc.getStartAngle(), arc.getSweepAngle());
        }

        if (arc.isClosed()) {
            sink.closeFigure();
            figureOpen = true;
        } else {
            figureOpen = false;
        }

        if (matrix != null) {
            sink.restoreState();
        }
    }

    private void writeEllipse(EllipseShape ellipse, PathSink sink) {
        // The rectangle comes from the untransformed corner and size; any transform is applied
        // through the sink state set below.
        Rectangle2 rect = new Rectangle2(
            ObjectConverter.toInt(ellipse.getLeftTop().getX()),
            ObjectConverter.toInt(ellipse.getLeftTop().getY()),
            ObjectConverter.toInt(ellipse.getWidth()),
            ObjectConverter.toInt(ellipse.getHeight()));

        Matrix2 matrix = toMatrix(ellipse);
        if (matrix != null) {
            sink.saveState();
            sink.modifyTransform(matrix, 1);
        }

        sink.getContext().updateArcDirection(ellipse.getSweepAngle());
        // The ellipse is written as a pie inside the rectangle, using the shape's start and sweep
        // angles.
        sink.addPie(rect, ellipse.getStartAngle(), ellipse.getSweepAngle());

        if (matrix != null) {
            sink.restoreState();
        }

        // Ellipses, rectangles and quadrilaterals each make the next segment start a new figure.
        figureOpen = true;
    }

    private void writeRectangle(RectangleShape rect, PathSink sink) {
        Matrix2 matrix = toMatrix(rect);
        if (matrix != null) {
            sink.saveState();
            sink.modifyTransform(matrix, 1);
        }

        sink.addRectangle(new Rectangle2(
            ObjectConverter.toInt(rect.getLeftTop().getX()),
            ObjectConverter.toInt(rect.getLeftTop().getY()),
            ObjectConverter.toInt(rect.getWidth()),
            ObjectConverter.toInt(rect.getHeight())));

        if (matrix != null) {
            sink.restoreState();
        }

        figureOpen = true;
    }

    private void writeQuadrilateral(QuadShape quad, PathSink sink) {
        // Corners run left-top, right-top, right-bottom, left-bottom; the fifth slot is filled
        // below.
        Point2[] path = new Point2[]{
            new Point2(ObjectConverter.toInt(quad.getLeftTop().getX()), ObjectConverter.toInt(quad.getLeftTop().getY())),
            new Point2(ObjectConverter.toInt(quad.getRightTop().getX()), ObjectConverter.toInt(quad.getRightTop().getY())),
            new Point2(ObjectConverter.toInt(quad.getRightBottom().getX()), ObjectConverter.toInt(quad.getRightBottom().getY())),
            new Point2(ObjectConverter.toInt(quad.getLeftBottom().getX()), ObjectConverter.toInt(quad.getLeftBottom().getY())),
            null,
        };
        // A separate copy of the first corner repeats it at the end, closing the ring with five
        // points.
        path[4] = path[0].copy();
        // No corner transform is applied here: the corners are used as given, and the bounds are
        // converted through Rectangle2.floor.
        sink.addPolygon(path, Rectangle2.floor(quad.getBounds()));
        figureOpen = true;
    }
}
