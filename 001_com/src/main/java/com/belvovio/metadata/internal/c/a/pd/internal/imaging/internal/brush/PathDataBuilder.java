package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.CultureFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Builds abbreviated path data strings from graphics paths.
 */
public class PathDataBuilder extends ShapeVisitor {
    /**
     * The path builder
     */
    private TextBuilder builder;
    /**
     * Whether the next point starts a new figure
     */
    private boolean newFigure;

    /**
     * Builds the path data for the specified path.
     *
     * @param path the path to build from
     * @return path data string build from path.
     */
    public String buildPath(GraphicsPath path) {
        // A fresh builder per call keeps output from an earlier path out of this one; the visitor
        // methods write into whatever builder is current.
        builder = new TextBuilder();
        // "F 1" selects the nonzero fill rule
        if (path.getFillMode() == 1) {
            builder.append("F 1 ");
        }
        // Visiting drives the figure and segment callbacks below, which append in path order.
        path.accept(this);
        return builder.toString();
    }

    /**
     * Marks the start of a new figure.
     *
     * @param figure the figure
     */
    @Override
    public void visitPicture(PathFigure figure) {
        // Only sets a flag, so the first point of the next segment becomes a move-to instead of a
        // line-to.
        this.newFigure = true;
    }

    /**
     * Closes the figure if it is closed.
     */
    @Override
    public void endVisitPicture(PathFigure figure) {
        // Figures that are not closed get no "Z", leaving the last point open.
        if (figure.isClosed())
            builder.append("Z");
    }

    /**
     * Writes a poly line segment.
     *
     * @param segment the segment
     */
    @Override
    public void visitHatch(PolyLineSegment segment) {
        ObjectList points = segment.getPoints();
        // An empty segment writes nothing and leaves newFigure set, so the first point of the next
        // non-empty segment still opens the figure.
        if (points.isEmpty())
            return;
        int start = 0;
        if (newFigure) {
            // The first point is consumed as the move-to, so the loop below starts after it; for
            // points A,B,C this writes "MA LB LC".
            writeMoveTo((FloatPoint) points.get_Item(start++));
            newFigure = false;
        }
        int size = points.size();
        for (int i = start; i < size; i++)
            writeLineTo((FloatPoint) points.get_Item(i));
    }

    /**
     * Writes a bezier segment.
     *
     * @param frame the frame
     */
    @Override
    public void visitFrame(BezierSegment frame) {
        if (newFigure) {
            writeMoveTo(frame.getPoints().getStartPoint());
            newFigure = false;
        } else {
            // Joins the curve's start to the current point with a straight line, since a curve
            // command only carries its control and end points.
            writeLineTo(frame.getPoints().getStartPoint());
        }
        // Order is control point 1, control point 2, end point, as the curve command expects.
        writeCurveTo(new FloatPoint[]{frame.getPoints().getControlPoint1(), frame.getPoints().getControlPoint2(), frame.getPoints().getEndPoint()});
    }

    private void writeMoveTo(FloatPoint p) {
        builder.append("M");
        writePoint(p);
    }

    private void writeLineTo(FloatPoint p) {
        builder.append("L");
        writePoint(p);
    }

    private void writeCurveTo(FloatPoint[] p) {
        builder.append("C");
        for (FloatPoint floatPoint : p) {
            writePoint(floatPoint);
        }
    }

    /**
     * Each point is written as "x,y " with a trailing space, so commands run together like "M1,2
     * L3,4 ".
     */
    private void writePoint(FloatPoint p) {
        builder.append(CultureFormatter.formatFloatClamped(p.getX()));
        builder.append(",");
        builder.append(CultureFormatter.formatFloatClamped(p.getY()));
        builder.append(" ");
    }
}
