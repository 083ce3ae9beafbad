/*
 * Converts an imaging API GraphicsPath, made of figures that each hold shapes, into a DrawingPath.
 * toGraphicsPath copies the fill mode, starts a new figure for each source figure, and sends each
 * shape to an add method chosen by its runtime type. Ellipses, arcs, curves and text are first
 * built in a temporary path, transformed by the shape's location, rotation and scale, appended,
 * and then disposed. Polylines, poly-curves, segments and Beziers go straight into the target
 * without that transform. The caller owns the returned path.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.TransformBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingapi.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PathShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingapi.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ArcShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.BezierShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.CurveShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.EllipseShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.LineShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PolylineShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.SegmentsShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.Shape2;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.TextShape;

/**
 * Handles path conversion to GraphicsPath.
 */
public final class PathConverter {
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath toGraphicsPath(GraphicsPath path) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath graphicsPath = null;
        // A null input returns null and creates no path.
        if (path != null) {
            graphicsPath = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath();
            boolean canDispose = false;
            try {
                graphicsPath.setFillMode(path.getFillMode());
                // Each source figure begins with markNewFigure, even when all of its shapes are
                // skipped.
                for (GraphicsFigure figure : path.getFigures()) {
                    graphicsPath.markNewFigure();

                    for (PathShape shape : figure.getShapes()) {
                        // Shapes without segments add nothing.
                        if (!shape.hasSegments()) {
                            continue;
                        }

                        // The first matching type wins, so a shape that is an instance of several
                        // listed types takes the earliest branch; shapes of unlisted types are
                        // silently ignored.
                        if (ValueConverter.isInstanceOf(shape, LineShape.class)) {
                            addPolyCurve(graphicsPath, ValueConverter.tryCast(shape, LineShape.class));
                        } else if (ValueConverter.isInstanceOf(shape, SegmentsShape.class)) {
                            addSegments(graphicsPath, ValueConverter.tryCast(shape, SegmentsShape.class));
                        } else if (ValueConverter.isInstanceOf(shape, PolylineShape.class)) {
                            addPolyline(graphicsPath, ValueConverter.tryCast(shape, PolylineShape.class));
                        } else if (ValueConverter.isInstanceOf(shape, TextShape.class)) {
                            addText(graphicsPath, ValueConverter.tryCast(shape, TextShape.class));
                        } else if (ValueConverter.isInstanceOf(shape, CurveShape.class)) {
                            addCurve(graphicsPath, ValueConverter.tryCast(shape, CurveShape.class));
                        } else if (ValueConverter.isInstanceOf(shape, ArcShape.class)) {
                            addArc(graphicsPath, ValueConverter.tryCast(shape, ArcShape.class));
                        } else if (ValueConverter.isInstanceOf(shape, EllipseShape.class)) {
                            addEllipse(graphicsPath, ValueConverter.tryCast(shape, EllipseShape.class));
                        } else if (ValueConverter.isInstanceOf(shape, BezierShape.class)) {
                            addBezier(graphicsPath, ValueConverter.tryCast(shape, BezierShape.class));
                        }
                    }

                    // Closing runs only after every shape of the figure has been added.
                    if (figure.isClosed()) {
                        graphicsPath.closeLastFigure();
                    }
                }

                // Set the flag indicating the caller of this method is responsible for disposing of the
                // GraphicsPath that will be returned.
                canDispose = true;
            } finally {
                // Runs only when an exception escaped, so a half-built path is disposed before the
                // exception propagates.
                if (!canDispose) {
                    graphicsPath.dispose();
                }
            }
        }

        return graphicsPath;
    }

    private static void addBezier(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath target, BezierShape shape) {
        // The four Bezier points are added as a cubic Bezier curve from the start point to the
        // end point.
        FloatPoint[] points = PointConverter.toPoints(new PointF2[]{
                shape.getStartPoint(),
                shape.getControlPoint1(),
                shape.getControlPoint2(),
                shape.getEndPoint()
        });

        // toPoints keeps the input order, so indices 0 to 3 are the start point, first control
        // point, second control point and end point.
        target.addBezier(points[0], points[1], points[2], points[3]);
    }

    private static void addEllipse(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath target, EllipseShape shape) {
        // The ellipse is built in its own path so the shape's transform does not touch what the
        // target already holds.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath tempPath = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath();
        try {
            // The bounds come from the location plus the width and height narrowed to float.
            tempPath.addEllipse(new RectangleF2(
                    shape.getLocation().getX(),
                    shape.getLocation().getY(),
                    (float) shape.getWidth(),
                    (float) shape.getHeight()));

            applyTransform(tempPath, shape);
            // The temporary path's figures are appended to the target before the finally disposes
            // it.
            target.addPath(tempPath, true);
        } finally {
            tempPath.dispose();
        }
    }

    private static void addArc(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath target, ArcShape shape) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath tempPath = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath();
        try {
            // Adds a pie wedge over the bounding box using the shape's start and sweep angles.
            tempPath.addPie(
                    shape.getLocation().getX(),
                    shape.getLocation().getY(),
                    (float) shape.getWidth(),
                    (float) shape.getHeight(),
                    shape.getStartAngle(),
                    shape.getSweepAngle());

            applyTransform(tempPath, shape);
            target.addPath(tempPath, true);
        } finally {
            tempPath.dispose();
        }
    }

    private static void addCurve(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath target, CurveShape shape) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath tempPath = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath();
        try {
            RectangleF2 bounds = new RectangleF2(
                    shape.getLocation().getX(),
                    shape.getLocation().getY(),
                    (float) shape.getWidth(),
                    (float) shape.getHeight());

            tempPath.markNewFigure();
            tempPath.addArc(bounds, shape.getStartAngle(), shape.getSweepAngle());
            applyTransform(tempPath, shape);
            // A closed curve is closed in the temporary path and appended with the flag false. An
            // open one is appended with true, the same as the other transformed shapes.
            if (shape.isClosed()) {
                tempPath.closeLastFigure();
                target.addPath(tempPath, false);
            } else {
                target.addPath(tempPath, true);
            }
        } finally {
            tempPath.dispose();
        }
    }

    private static void addPolyline(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath target, PolylineShape shape) {
        // Closed polylines become polygons. The points are converted one by one, and no transform
        // is applied.
        if (shape.isClosed()) {
            target.addPolygon(PointConverter.toPoints(shape.getPoints()));
        } else {
            target.addPolyline(PointConverter.toPoints(shape.getPoints()));
        }
    }

    private static void addSegments(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath target, SegmentsShape shape) {
        // Bezier segments add a four-point curve; any other segment type adds a straight line from
        // its start point to its end point.
        for (PathSegment segment : shape.getSegments()) {
            if (ValueConverter.isInstanceOf(segment, BezierSegment.class)) {
                BezierSegment bezierSegment = ValueConverter.tryCast(segment, BezierSegment.class);
                target.addBezier(
                        PointConverter.toPoint(bezierSegment.getStartPoint()),
                        PointConverter.toPoint(bezierSegment.getControlPoint1()),
                        PointConverter.toPoint(bezierSegment.getControlPoint2()),
                        PointConverter.toPoint(bezierSegment.getEndPoint()));
            } else {
                target.addLine(
                        PointConverter.toPoint(segment.getStartPoint()),
                        PointConverter.toPoint(segment.getEndPoint()));
            }
        }
    }

    private static void addPolyCurve(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath target, LineShape shape) {
        // The points are joined by a curve with the shape's tension, and a closed shape uses the
        // closed-curve variant; no transform is applied.
        if (shape.isClosed()) {
            target.addClosedCurve(PointConverter.toPoints(shape.getPoints()), shape.getTension());
        } else {
            target.addCurve(PointConverter.toPoints(shape.getPoints()), shape.getTension());
        }
    }

    private static void addText(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath target, TextShape shape) {
        RectangleF2 bounds = new RectangleF2(
                shape.getLocation().getX(),
                shape.getLocation().getY(),
                (float) shape.getWidth(),
                (float) shape.getHeight());

        // The font is read only for its family, style flags and em size, and it is disposed after
        // the temporary path.
        PortableFont font = FontConverter.createFont(shape.getFont());
        try {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath tempPath2 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath();
            try {
                // The text is laid out in the bounds with the shape's format converted to a string
                // format, then transformed like the other shapes.
                tempPath2.addString(
                        shape.getText(),
                        font.getFamily(),
                        font.getStyleFlags(),
                        font.getEmSize(),
                        bounds,
                        TextFormat.toStringFormat(shape.getFormat()));

                applyTransform(tempPath2, shape);
                target.addPath(tempPath2, true);
            } finally {
                // The nested try blocks dispose the temporary path before the font, each even when
                // an earlier step throws.
                tempPath2.dispose();
            }
        } finally {
            if (font != null) {
                font.dispose();
            }
        }
    }

    private static void applyTransform(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingPath path, Shape2 shape) {
        // The matrix is built from location, rotation and scale, and it is disposed even if the
        // transform throws.
        Matrix2 m = TransformBuilder.build(shape.getLocation(), shape.getRotation(), shape.getScale());
        try {
            path.transform(m);
        } finally {
            m.dispose();
        }
    }

    private PathConverter() {
    }
}
