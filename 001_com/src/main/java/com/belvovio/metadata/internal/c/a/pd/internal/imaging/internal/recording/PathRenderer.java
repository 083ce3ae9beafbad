package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierCurve2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.DrawingPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

/**
 * The vector paths renderer.
 */
public class PathRenderer extends ShapeVisitor {
    private DrawingPath canvas;

    /**
     * Gets the canvas.
     *
     * @return The canvas.
     */
    public final DrawingPath getCanvas() {
        return canvas;
    }

    /**
     * Sets the canvas.
     *
     * @param value The canvas.
     */
    public void setCanvas(DrawingPath value) {
        canvas = value;
    }

    /**
     * Visits the vector paths effect.
     *
     * @param element The object to visit.
     */
    @Override
    public void visitEffect(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath element) {
        // Each effect gets a fresh canvas with the element's fill mode; anything drawn on the
        // previous canvas is not carried over here.
        this.canvas = new DrawingPath(element.getFillMode());
    }

    /**
     * Visits the vector paths picture.
     *
     * @param path The object to visit.
     */
    @Override
    public void visitPicture(PathFigure path) {
        // visitPicture and endVisitPicture must run in pairs on the same canvas so that closing
        // acts on the figure started here.
        canvas.markNewFigure();
    }

    /**
     * Visits vector paths picture at end.
     *
     * @param path The object to visit.
     */
    @Override
    public void endVisitPicture(PathFigure path) {
        if (path.isClosed())
            canvas.closeLastFigure();
    }

    /**
     * Visits the shape with polyline segment.
     *
     * @param segment The polyline segment to apply.
     */
    @Override
    public void visitHatch(PolyLineSegment segment) {
        // A copy of the points is taken, so replacing the last point below does not change the
        // segment itself.
        FloatPoint[] points = segment.getPoints().toArray(new FloatPoint[0]);

        // Example: with points (0,0), (0,0), (0,0), every later point equals the first, so the last
        // one becomes (0.5,0).
        if (points.length > 1) {
            final FloatPoint point = points[0];
            boolean shouldFix = true;
            for (int i = 1; i < points.length; ++i) {
                if (!FloatPoint.areEqual(point, points[i])) {
                    shouldFix = false;
                    break;
                }
            }

            // every later point meets the first one: replace the last point by the first, shifted half a unit on x
            if (shouldFix)
                points[points.length - 1] =
                        new FloatPoint(point.getX() + 0.5f, point.getY());
        }

        canvas.addPolyline(points);
    }

    /**
     * Visits the shape with bezier segment.
     *
     * @param segment The bezier segment to apply.
     */
    @Override
    public void visitFrame(BezierSegment segment) {
        BezierCurve2 points = segment.getPoints();
        final FloatPoint beg = points.getStart();
        final FloatPoint p1 = points.getControl1();
        final FloatPoint p2 = points.getControl2();
        final FloatPoint end = points.getEnd();

        // When all four control points match after rounding to 2 decimals, for example 1.004 and
        // 1.001 both giving 1.00, the curve is drawn as a straight line from start to end.
        if (MathUtils.round((double) beg.getX(), 2) == MathUtils.round((double) p1.getX(), 2)
                && MathUtils.round((double) beg.getY(), 2) == MathUtils.round((double) p1.getY(), 2)
                && MathUtils.round((double) p1.getX(), 2) == MathUtils.round((double) p2.getX(), 2)
                && MathUtils.round((double) p1.getY(), 2) == MathUtils.round((double) p2.getY(), 2)
                && MathUtils.round((double) p2.getX(), 2) == MathUtils.round((double) end.getX(), 2)
                && MathUtils.round((double) p2.getY(), 2) == MathUtils.round((double) end.getY(), 2))
            canvas.addLine(beg, end);
        else
            canvas.addCurve(beg, p1, p2, end);
    }
}
