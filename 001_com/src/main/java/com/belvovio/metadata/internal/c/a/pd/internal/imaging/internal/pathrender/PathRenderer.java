/*
 * Writes the figures of a GraphicsPath to a MetafileRecorder as drawing records and gathers the
 * bounds of every part written, which exportFigures unions into the caller's bounds[0].
 * Consecutive polyline parts are buffered as integer point arrays and flushed as one polygon or
 * poly-polygon when another kind of part arrives or the figure ends. The lastClosed field carries
 * whether the previous part ended closed; it chooses between moveTo and startFigure for Bezier
 * parts and between chord and arc for curves. Shapes whose corner transform is more than a
 * translation are drawn between a stretch-mode matrix record and restoreDC. The whole output sits
 * between a Disposable callback and a PathEndRecord.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathrender;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.PointRounder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile2.MetafileRecorder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DxfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.TransformBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PathShape;
import com.belvovio.metadata.internal.c.a.pd.internal.records.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PathEndRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.CurveShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ArcShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PolylineShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.BezierShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.SegmentsShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.LineShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.EllipseShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.Shape2;

public class PathRenderer {
    /**
     * bounds of each written part in write order, over one renderer's lifetime
     */
    private ObjectList<RectangleF2> bounds = new ObjectList<RectangleF2>();
    /**
     * true when the figure has just begun or the last written part ended closed
     */
    private boolean lastClosed;

    /**
     * bounds needs at least one element; a fresh renderer per call keeps bounds and lastClosed
     * from carrying over between exports
     */
    public static void exportFigures(GraphicsPath path, MetafileRecorder writer,
                                     RectangleF2[] bounds) {
        PathRenderer renderer = new PathRenderer();
        renderer.writeFigures(path, writer);
        // the union of the bounds of all written parts goes to bounds[0]
        DxfDocument.unionBounds(renderer.bounds.toArray(new RectangleF2[0])).CloneTo(bounds[0]);
    }

    // returns null when the shape needs no extra transform
    private static BoundsRecord createTransform(Shape2 figure) {
        // the matrix comes from three corners of the shape
        Matrix2 transform = TransformBuilder.build(figure.getTopLeft(), figure.getTopRight(), figure.getBottomLeft());
        if (!transform.isTranslationOnly())
        {
            float[] boundsArr = transform.getElements();
            // the six matrix elements are passed to BoundsRecord in getElements order
            return new BoundsRecord(boundsArr[0], boundsArr[1], boundsArr[2], boundsArr[3], boundsArr[4], boundsArr[5]);
        }

        return null;
    }

    private void writeFigures(GraphicsPath path, MetafileRecorder writer) {
        // set before any figure record and replaced by PathEndRecord after the last, bracketing
        // the output
        writer.setCallback(new Disposable());

        ObjectList<Point2[]> polygons = new ObjectList<Point2[]>();
        for (GraphicsFigure figure : (path.getFigures())) {
            // each figure starts as if the previous part had closed, so its first open Bezier part
            // uses startFigure
            this.lastClosed = true;
            for (PathShape pathPart : (figure.getShapes())) {
                // a non-polyline part flushes buffered polylines first, keeping draw order; this
                // runs before the hasSegments check, so even a skipped part flushes
                if (!(TypeCast.isInstanceOf(pathPart, PolylineShape.class))) {
                    if (!polygons.isEmpty()) {
                        drawPolygons(polygons, writer);
                    }
                }

                // parts without segments write nothing and add no bounds
                if (!pathPart.hasSegments()) {
                    continue;
                }
                {
                    // checks run in this order and the first matching type wins
                    if (TypeCast.isInstanceOf(pathPart, LineShape.class)) {
                        writeBezierPath(TypeCast.tryCast(pathPart, LineShape.class), writer, lastClosed);
                    } else if (TypeCast.isInstanceOf(pathPart, SegmentsShape.class)) {
                        writeBezierSegments(TypeCast.tryCast(pathPart, SegmentsShape.class), writer, lastClosed);
                    } else if (TypeCast.isInstanceOf(pathPart, PolylineShape.class)) {
                        // polylines are only buffered here; their bounds are added when
                        // drawPolygons flushes them
                        polygons.addItem(PointRounder.toPoints(TypeCast.tryCast(pathPart, PolylineShape.class).getPoints()));
                    } else if (TypeCast.isInstanceOf(pathPart, CurveShape.class)) {
                        CurveShape arc = TypeCast.tryCast(pathPart, CurveShape.class);
                        bounds.addItem(arc.getBounds());
                        writeArc(arc, writer, lastClosed);
                    } else if (TypeCast.isInstanceOf(pathPart, ArcShape.class)) {
                        ArcShape rectSeg = TypeCast.tryCast(pathPart, ArcShape.class);
                        bounds.addItem(rectSeg.getBounds());
                        writeRotatedRect(rectSeg, writer);
                    } else if (TypeCast.isInstanceOf(pathPart, EllipseShape.class)) {
                        EllipseShape ellipse = TypeCast.tryCast(pathPart, EllipseShape.class);
                        bounds.addItem(ellipse.getBounds());
                        writeRect(ellipse, writer);
                    } else if (TypeCast.isInstanceOf(pathPart, BezierShape.class)) {
                        BezierShape quadrilateral = TypeCast.tryCast(pathPart, BezierShape.class);
                        bounds.addItem(quadrilateral.getBounds());
                        writeQuadrilateral(quadrilateral, writer);
                    }
                }
            }

            // leftover polylines are flushed at figure end so they never merge with the next
            // figure's
            if (!polygons.isEmpty()) {
                drawPolygons(polygons, writer);
            }

            // a closed figure ends with a null brush record and marks the next part as following a
            // closed one
            if (figure.isClosed()) {
                writer.setNullBrush();
                polygons.clear();
                lastClosed = true;
            }
        }

        writer.setCallback(new PathEndRecord());
    }


    private void drawPolygons(ObjectList<Point2[]> polygons, MetafileRecorder writer) {
        // bounds come from the rounded integer points
        Rectangle2 bound = DxfDocument.getPolygonsBounds(polygons);
        bounds.addItem(RectangleF2.to_RectangleF(bound));

        // callers only flush a non-empty buffer, so get_Item(0) always exists
        if (polygons.size() > 1) {
            Point2[][] polygonList = polygons.toArray(new Point2[0][]);
            writer.drawPolyPolygon(polygonList, bound);
        } else {
            Point2[] polygon = polygons.get_Item(0);
            writer.drawPolygon(polygon, bound);
        }
        // emptied so the next run of polylines starts fresh
        polygons.clear();
    }


    private void writeBezierPath(LineShape part, MetafileRecorder writer, boolean lastClosed) {
        // the line points and the part's tension are turned into a Bezier point list, which then
        // goes through the segment writer
        PointF2[] p = GeometryConverter.toPointFArray(
                BrushConverter.toBezierPoints(PointConverter.toPoints(part.getPoints()), false, part.getTension()));

        SegmentsShape segment = new SegmentsShape();
        segment.setPoints(p);
        // closedness is carried over so writeBezierSegments decides the figure start and the null
        // brush
        segment.setClosed(part.isClosed());

        writeBezierSegments(segment, writer, lastClosed);
    }

    private void writeBezierSegments(SegmentsShape bezierPathSegment, MetafileRecorder writer, boolean lastClosed) {
        PointF2[] points = bezierPathSegment.getPoints();
        // fewer than four points cannot hold one cubic segment, start plus three, so such a part
        // writes nothing and adds no bounds
        if (points.length < 4) {
            return;
        }
        ObjectList<Point2[]> segmentPoints = new ObjectList<Point2[]>();
        segmentPoints.addItem(PointRounder.toPoints(points));
        bounds.addItem(RectangleF2.to_RectangleF(DxfDocument.getPolygonsBounds(segmentPoints)));
        // moveTo continues the current figure only when both this part and the previous one are
        // open
        if (!bezierPathSegment.isClosed() && !lastClosed) {
            writer.moveTo(points[0].getX(), points[0].getY());
        } else {
            writer.startFigure(points[0].getX(), points[0].getY());
        }

        // each bezier segment takes three points after the start point
        for (int i = 1; i < points.length - 2; i += 3) {
            // with 7 points the loop draws points 1-3 and 4-6; with 8 points it draws the same two
            // and point 7 takes no curve
            Point2[] bezier = new Point2[]{PointRounder.toPoint(points[i]), PointRounder.toPoint(points[i + 1]), PointRounder.toPoint(points[i + 2])};
            writer.drawCurve(bezier);
        }

        // a closed segment ends with a null brush and makes the next open part start a new figure
        if (bezierPathSegment.isClosed()) {
            writer.setNullBrush();
            this.lastClosed = true;
        } else {
            this.lastClosed = false;
        }
    }

    private void writeArc(CurveShape arc, MetafileRecorder writer, boolean lastClosed) {
        // this parameter shadows the field: a chord is written if the arc itself or the previous
        // part is closed
        lastClosed = arc.isClosed() || lastClosed;
        BoundsRecord matrix = createTransform(arc);
        // clearPath and the matrix precede the arc, and restoreDC follows it
        if (matrix != null) {
            writer.clearPath();
            writer.setStretchMode(matrix, 1);
        }
        // position and size are each converted from float to int
        Rectangle2 rect = new Rectangle2(TypeCast.floatToInt(arc.getTopLeft().getX()), TypeCast.floatToInt(arc.getTopLeft().getY()), TypeCast.floatToInt(arc.getWidth()), TypeCast.floatToInt(arc.getHeight()));
        // the callback's arc direction is updated from the sweep angle before the arc record is
        // written
        writer.getCallback().updateArcDirection(arc.getSweepAngle());
        if (lastClosed) {
            writer.addChord(rect, arc.getStartAngle(), arc.getSweepAngle());
        } else {
            writer.addArc(rect, arc.getStartAngle(), arc.getSweepAngle());
        }

        // the field depends only on the arc's own closedness, unlike the local flag used above
        if (arc.isClosed()) {
            writer.setNullBrush();
            this.lastClosed = true;
        } else {
            this.lastClosed = false;
        }

        if (matrix != null) {
            writer.restoreDC();
        }
    }

    /**
     * ArcShape parts become a pie with their start and sweep angles, always leaving lastClosed
     * true
     */
    private void writeRotatedRect(ArcShape ellipse, MetafileRecorder writer) {
        Rectangle2 rect = new Rectangle2(TypeCast.floatToInt(ellipse.getTopLeft().getX()), TypeCast.floatToInt(ellipse.getTopLeft().getY()), TypeCast.floatToInt(ellipse.getWidth()), TypeCast.floatToInt(ellipse.getHeight()));
        BoundsRecord matrix = createTransform(ellipse);
        if (matrix != null) {
            writer.clearPath();
            writer.setStretchMode(matrix, 1);
        }
        writer.getCallback().updateArcDirection(ellipse.getSweepAngle());
        writer.addPie(rect, ellipse.getStartAngle(), ellipse.getSweepAngle());
        if (matrix != null) {
            writer.restoreDC();
        }

        this.lastClosed = true;
    }

    /**
     * EllipseShape parts are written as a clip rectangle of their integer box, under the same
     * matrix bracketing
     */
    private void writeRect(EllipseShape ellipse, MetafileRecorder writer) {
        BoundsRecord matrix = createTransform(ellipse);
        if (matrix != null) {
            writer.clearPath();
            writer.setStretchMode(matrix, 1);
        }

        writer.setClipRect(new Rectangle2(TypeCast.floatToInt(ellipse.getTopLeft().getX()), TypeCast.floatToInt(ellipse.getTopLeft().getY()), TypeCast.floatToInt(ellipse.getWidth()), TypeCast.floatToInt(ellipse.getHeight())));
        if (matrix != null) {
            writer.restoreDC();
        }

        this.lastClosed = true;
    }

    private void writeQuadrilateral(BezierShape quadrilateral, MetafileRecorder writer) {
        // four corners in top-left, top-right, bottom-right, bottom-left order, then a clone of
        // the first to close the ring
        Point2[] polygon = new Point2[5];
        polygon[0] = new Point2(TypeCast.floatToInt(quadrilateral.getTopLeft().getX()), TypeCast.floatToInt(quadrilateral.getTopLeft().getY()));
        polygon[1] = new Point2(TypeCast.floatToInt(quadrilateral.getTopRight().getX()), TypeCast.floatToInt(quadrilateral.getTopRight().getY()));
        polygon[2] = new Point2(TypeCast.floatToInt(quadrilateral.getBottomRight().getX()), TypeCast.floatToInt(quadrilateral.getBottomRight().getY()));
        polygon[3] = new Point2(TypeCast.floatToInt(quadrilateral.getBottomLeft().getX()), TypeCast.floatToInt(quadrilateral.getBottomLeft().getY()));
        polygon[4] = polygon[0].Clone();
        // the part's float bounds are rounded to an integer rectangle for the fill record
        writer.fillPolygon(polygon, Rectangle2.round(quadrilateral.getBounds()));
        this.lastClosed = true;
    }
}
