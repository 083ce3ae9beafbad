/*
 * Static helpers turn metafile shape parameters into GraphicsPath objects. Each path holds one
 * figure, except buildPaths, which adds one figure per point array and gives an empty path for an
 * empty array. Point lists go through PathBuilder.fromPoints or fromPolyline. Arc-based shapes
 * create an empty PathBuilder, attach it to the path first and then append curves and line
 * segments to it, so the outline follows the order of those appends.
 */
package com.belvovio.metadata.internal.c.a.i.internal.metafile;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.paths.ArcBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.paths.EllipseGeometry;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.LineSegment;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathBuilder;

final class PathFactory {
    static GraphicsPath buildPath(PointF2[] points, boolean closed) {
        GraphicsPath graphicsPath = new GraphicsPath();
        // The closed flag is passed on unchanged, so one call serves both open and closed point
        // figures.
        graphicsPath.addFigure(PathBuilder.fromPoints(points, closed));
        return graphicsPath;
    }

    static GraphicsPath buildPaths(PointF2[][] figures, boolean closed) {
        GraphicsPath graphicsPath = new GraphicsPath();
        for (PointF2[] points : figures) {
            graphicsPath.addFigure(PathBuilder.fromPoints(points, closed));
        }
        return graphicsPath;
    }

    static GraphicsPath buildPolyline(PointF2[] points) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addFigure(PathBuilder.fromPolyline(points));
        return graphicsPath;
    }

    /**
     * Adds a single open arc from ArcBuilder, with nothing joining its ends.
     */
    static GraphicsPath buildArcPath(RectangleF bounds, PointF2 start, PointF2 end) {
        GraphicsPath graphicsPath = new GraphicsPath();
        PathBuilder pathBuilder = new PathBuilder();
        graphicsPath.addFigure(pathBuilder);
        pathBuilder.addCurve(new ArcBuilder().createArc(bounds, start, end));
        return graphicsPath;
    }

    static GraphicsPath buildRectPath(RectangleF bounds) {
        GraphicsPath graphicsPath = new GraphicsPath();
        PathBuilder pathBuilder = new PathBuilder();
        graphicsPath.addFigure(pathBuilder);
        // Adds an EllipseGeometry spanning bounds as the figure's only curve.
        pathBuilder.addCurve(new EllipseGeometry(bounds));
        return graphicsPath;
    }

    static GraphicsPath buildPiePath(RectangleF bounds, PointF2 start, PointF2 end) {
        GraphicsPath graphicsPath = new GraphicsPath();
        PathBuilder pathBuilder = new PathBuilder();
        graphicsPath.addFigure(pathBuilder);
        // Pie and chord share this arc built with mode 1. They differ only in the segment that
        // closes it.
        EllipseGeometry arc = ArcBuilder.buildArc(bounds, start, end, 1);
        pathBuilder.addCurve(arc);
        // Close the arc through the center back to its start point.
        LineSegment lineSegment = new LineSegment();
        lineSegment.getPoints().addItem(arc.getCenter());
        lineSegment.getPoints().addItem(arc.getStartPoint());
        pathBuilder.addLineSegment(lineSegment);
        return graphicsPath;
    }

    static GraphicsPath buildChordPath(RectangleF bounds, PointF2 start, PointF2 end) {
        GraphicsPath graphicsPath = new GraphicsPath();
        PathBuilder pathBuilder = new PathBuilder();
        graphicsPath.addFigure(pathBuilder);
        EllipseGeometry arc = ArcBuilder.buildArc(bounds, start, end, 1);
        pathBuilder.addCurve(arc);
        // Close the arc straight back to its start point.
        LineSegment lineSegment = new LineSegment();
        lineSegment.getPoints().addItem(arc.getStartPoint());
        pathBuilder.addLineSegment(lineSegment);
        return graphicsPath;
    }

    /**
     * cornerSize is the full width and height of each corner's ellipse, and the halves mark where
     * the straight edges meet the corners. The figure runs clockwise from the top-left tangent,
     * and one ArcBuilder serves all four corners. For example, bounds (0,0,100,60) with corner
     * (20,10) give a top edge from (10,0) to (90,0), then an arc in box (80,0,20,10) ending at
     * (100,5).
     */
    static GraphicsPath buildRoundRectPath(RectangleF bounds, PointF cornerSize) {
        GraphicsPath graphicsPath = new GraphicsPath();
        PathBuilder pathBuilder = new PathBuilder();
        graphicsPath.addFigure(pathBuilder);
        PointF halfCorner = new PointF(cornerSize.getX() / 2.0f, cornerSize.getY() / 2.0f);
        LineSegment lineSegment = new LineSegment();
        lineSegment.getPoints().addItem(new PointF2(bounds.getLeft() + halfCorner.getX(), bounds.getTop()));
        lineSegment.getPoints().addItem(new PointF2(bounds.getRight() - halfCorner.getX(), bounds.getTop()));
        pathBuilder.addLineSegment(lineSegment);
        ArcBuilder arcBuilder = new ArcBuilder();
        pathBuilder.addCurve(arcBuilder.createArc(new RectangleF(bounds.getRight() - cornerSize.getX(), bounds.getTop(), cornerSize.getX(), cornerSize.getY()), new PointF2(bounds.getRight() - halfCorner.getX(), bounds.getTop()), new PointF2(bounds.getRight(), bounds.getTop() + halfCorner.getY())));
        // After the first edge, each line segment holds only its end point. This one ends at
        // (100,55) in the example, and the next arc turns to (90,60).
        LineSegment lineSegment2 = new LineSegment();
        lineSegment2.getPoints().addItem(new PointF2(bounds.getRight(), bounds.getBottom() - halfCorner.getY()));
        pathBuilder.addLineSegment(lineSegment2);
        pathBuilder.addCurve(arcBuilder.createArc(new RectangleF(bounds.getRight() - cornerSize.getX(), bounds.getBottom() - cornerSize.getY(), cornerSize.getX(), cornerSize.getY()), new PointF2(bounds.getRight(), bounds.getBottom() - halfCorner.getY()), new PointF2(bounds.getRight() - halfCorner.getX(), bounds.getBottom())));
        // In the example, the bottom edge ends at (10,60) and the arc in box (0,50,20,10) turns up
        // to (0,55).
        LineSegment lineSegment3 = new LineSegment();
        lineSegment3.getPoints().addItem(new PointF2(bounds.getLeft() + halfCorner.getX(), bounds.getBottom()));
        pathBuilder.addLineSegment(lineSegment3);
        pathBuilder.addCurve(arcBuilder.createArc(new RectangleF(bounds.getLeft(), bounds.getBottom() - cornerSize.getY(), cornerSize.getX(), cornerSize.getY()), new PointF2(bounds.getLeft() + halfCorner.getX(), bounds.getBottom()), new PointF2(bounds.getLeft(), bounds.getBottom() - halfCorner.getY())));
        // The left edge rises to (0,5), and the last arc ends at (10,0), the first edge's start
        // point.
        LineSegment lineSegment4 = new LineSegment();
        lineSegment4.getPoints().addItem(new PointF2(bounds.getLeft(), bounds.getTop() + halfCorner.getY()));
        pathBuilder.addLineSegment(lineSegment4);
        pathBuilder.addCurve(arcBuilder.createArc(new RectangleF(bounds.getLeft(), bounds.getTop(), cornerSize.getX(), cornerSize.getY()), new PointF2(bounds.getLeft(), bounds.getTop() + halfCorner.getY()), new PointF2(bounds.getLeft() + halfCorner.getX(), bounds.getTop())));
        return graphicsPath;
    }
}
