/*
 * Converts a Java2D Shape into a PathNode made of PathFigure children. convert walks the shape's
 * path iterator, collecting consecutive straight points in segmentPoints and consecutive cubic
 * points in curvePoints. A run is written to the current figure when the other kind of segment, a
 * move, a close or the end of the shape is reached, so each figure holds polyline and Bezier
 * segments in input order. Each run starts with the current point, so a segment begins where the
 * previous one ended. A close marks the figure closed and clears it, so any further segments start
 * a new figure.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pageimage;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

class ShapePathConverter {
    /**
     * Last point reached, used as the first point of each new run of lines or curves.
     */
    PointF2 currentPoint = PointF2.EMPTY;
    private PathNode result;
    private PathFigure currentPath;
    private List<PointF2> segmentPoints;
    private List<PointF2> curvePoints;

    PathNode convert(Shape shape) {
        // The identity transform keeps the shape's own coordinates.
        PathIterator iterator = shape.getPathIterator(new AffineTransform());
        if (iterator.isDone()) {
            return null;
        }

        this.segmentPoints = new ArrayList<PointF2>();
        this.curvePoints = new ArrayList<PointF2>();

        this.result = new PathNode();
        // Even-odd winding gives fill mode 0, and non-zero winding gives 1.
        this.result.setFillMode(iterator.getWindingRule() == PathIterator.WIND_EVEN_ODD ? 0 : 1);

        // Tracks the end of the previous segment in double precision, as the start point needed by
        // the quadratic conversion.
        double lastX = 0;
        double lastY = 0;
        while (!iterator.isDone()) {
            // The iterator fills one point for a move or line, two for a quadratic and three for a
            // cubic.
            double[] points = new double[6];
            switch (iterator.currentSegment(points)) {
                case PathIterator.SEG_MOVETO:
                    //start of new path
                    this.flushLines(false);
                    this.flushCurves(false);

                    this.currentPoint = new PointF2((float) points[0], (float) points[1]);
                    lastX = points[0];
                    lastY = points[1];

                    this.currentPath = new PathFigure();
                    this.result.addChild(this.currentPath);
                    break;
                case PathIterator.SEG_LINETO:
                    //add line point
                    this.addLinePoint(new PointF2((float) points[0], (float) points[1]));
                    lastX = points[0];
                    lastY = points[1];
                    break;
                case PathIterator.SEG_CUBICTO:
                    //add curve point
                    this.addCurvePoint(new PointF2((float) points[0], (float) points[1]));
                    this.addCurvePoint(new PointF2((float) points[2], (float) points[3]));
                    this.addCurvePoint(new PointF2((float) points[4], (float) points[5]));
                    lastX = points[4];
                    lastY = points[5];
                    break;
                case PathIterator.SEG_CLOSE:
                    // Only a pending run is flushed as closed. A close with nothing pending leaves
                    // the figure as it is.
                    if (this.segmentPoints.size() > 0) {
                        this.flushLines(true);
                    }

                    if (this.curvePoints.size() > 0) {
                        this.flushCurves(true);
                    }
                    break;
                // Quadratic segments are raised to equivalent cubic segments.
                case PathIterator.SEG_QUADTO:
                    // Raises the quadratic with start P0, control Q and end P2 to a cubic whose
                    // controls are P0 + 2/3(Q - P0) and P2 + 2/3(Q - P2). For P0 (0,0), Q (3,3)
                    // and P2 (6,0), this gives controls (2,2) and (4,2) and the end (6,0).
                    this.addCurvePoint(new PointF2((float) (lastX + 2.0 / 3.0 * (points[0] - lastX)), (float) (lastY + 2.0 / 3.0 * (points[1] - lastY))));
                    this.addCurvePoint(new PointF2((float) (points[2] + 2.0 / 3.0 * (points[0] - points[2])), (float) (points[3] + 2.0 / 3.0 * (points[1] - points[3]))));
                    this.addCurvePoint(new PointF2((float) points[2], (float) points[3]));
                    lastX = points[2];
                    lastY = points[3];
                    break;
            }
            iterator.next();
        }

        //flush based on last point
        this.flushLines(false);
        this.flushCurves(false);

        // A figure that received only a move has no segments, so it gets a one-point segment at
        // that location. If the shape ended with a close, currentPath is null and this step is
        // skipped.
        if (this.currentPath != null && this.currentPath.getChildCount() == 0) {
            //path is single point
            //no segments were recorded
            //add segment with current point
            this.currentPath.appendPoints(new PointF2[]{ this.currentPoint });
        }

        return this.result;
    }


    private void addLinePoint(PointF2 point) {
        // Switching from curves to lines writes the pending curves first, which keeps the segments
        // in order.
        if (this.curvePoints.size() > 0) {
            this.flushCurves(false);
        }

        if (this.segmentPoints.size() == 0) {
            // The run starts at the current point, so the polyline begins where the previous
            // segment ended.
            this.segmentPoints.add(this.currentPoint);
        }

        this.segmentPoints.add(point);
        this.currentPoint = point;
    }

    private void flushLines(boolean closed) {
        if (this.segmentPoints.size() > 0) {
            this.ensurePath();
            if (closed) {
                //last point duplicates first point, remove last point
                PointF2 pfStart = this.endPointOf(this.currentPath);
                if (pfStart == null) {
                    pfStart = this.segmentPoints.get(0);
                }

                if (PointF2.areEqual(pfStart, this.segmentPoints.get(this.segmentPoints.size() - 1))) {
                    this.segmentPoints.remove(this.segmentPoints.size() - 1);
                }
            }

            this.currentPath.appendPoints(this.segmentPoints.toArray(new PointF2[0]));
            this.segmentPoints.clear();
        }

        if (this.currentPath != null) {
            this.currentPath.setClosed(closed);
        }

        if (closed) {
            // Clearing the figure after a close makes later segments start a new figure.
            this.currentPath = null;
        }
    }


    private void addCurvePoint(PointF2 point) {
        if (this.segmentPoints.size() > 0) {
            this.flushLines(false);
        }

        if (this.curvePoints.size() == 0) {
            // A Bezier run holds the start point followed by three points per cubic, so two cubics
            // give seven points for appendBeziers.
            this.curvePoints.add(this.currentPoint);
        }

        this.curvePoints.add(point);
        this.currentPoint = point;
    }

    private void flushCurves(boolean closed) {
        if (this.curvePoints.size() > 0) {
            this.ensurePath();
            this.currentPath.appendBeziers(this.curvePoints.toArray(new PointF2[0]));
            this.curvePoints.clear();
        }

        if (this.currentPath != null) {
            this.currentPath.setClosed(closed);
        }

        if (closed) {
            this.currentPath = null;
        }
    }

    /**
     * Lines or curves that follow a close get a new figure here, since no move has created one.
     */
    private void ensurePath() {
        if (this.currentPath == null) {
            this.currentPath = new PathFigure();
            this.result.addChild(this.currentPath);
        }
    }

    private PointF2 endPointOf(PathFigure path) {
        if (path.getChildCount() == 0) {
            return null;
        }

        ApsNode part = path.getChild(0);
        if (part instanceof PolyLineSegment) {
            PolyLineSegment polyLine = (PolyLineSegment) part;
            return (PointF2) polyLine.getPoints().get(0);
        } else if (part instanceof BezierSegment2) {
            BezierSegment2 bezier = (BezierSegment2) part;
            return bezier.getCurve().getStart();
        }

        return null;
    }
}
