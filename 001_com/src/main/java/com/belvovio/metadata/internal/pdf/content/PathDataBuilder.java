/*
 * Builds a path-data string of M, L, C and Z commands by visiting a PaintOperation. Each figure's
 * first point becomes a move and later points become lines, and a closed figure ends with Z. Curve
 * coordinates are multiplied by 72 but polyline points are not. When a scale is set, every
 * coordinate is divided by it on output.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.layout.render.doc.pdf.format.AbsFunction;
import com.belvovio.metadata.internal.layout.render.doc.system.core.BuilderHelper;
import com.belvovio.metadata.internal.drawing.canvas2.FloatPoint;

public class PathDataBuilder extends TiffTagListHelper {
    /**
     * With the default unscaled true, coordinates are written as they are and scale is ignored.
     */
    private boolean unscaled = true;
    private float scale = 1f;

    public PathDataBuilder() {
    }

    public PathDataBuilder(boolean unscaled, float scale) {
        this.unscaled = unscaled;
        this.scale = scale;
    }

    private StringBuilder pathData;

    private boolean pendingMove;

    public String buildPathData(PaintOperation p) throws Exception {
        // A fresh builder is created for each call; the visit methods append to it, so they are
        // only usable through this method.
        this.pathData = new StringBuilder();
        p.accept(this);
        return BuilderHelper.toText(this.pathData);
    }

    @Override
    public void visitFigureStart(Figure figure) {
        // Marks that the next point reached in this figure must be written as a move.
        this.pendingMove = true;
    }

    @Override
    public void visitFigureEnd(Figure figure) {
        if (figure.isClosed()) {
            // Z is appended only for closed figures.
            this.pathData.append("Z");
        }
    }

    @Override
    public void visitPath(PolyPath path) {
        // An empty point list writes nothing and leaves pendingMove set, so the next segment still
        // starts with a move.
        if (path.getPoints().size() <= 0)
            return;
        int start = 0;
        if (this.pendingMove) {
            moveTo((FloatPoint) path.getPoints().get(start));
            start++;
            this.pendingMove = false;
        }
        for (int index = start; index < path.getPoints().size(); index++)
            lineTo((FloatPoint) path.getPoints().get(index));
    }

    @Override
    public void visitCurve(BezierCurve curve) {
        if (this.pendingMove)

        {
            // Curve points are in different units from polyline points, so each one is multiplied
            // by 72 here.
            moveTo(new FloatPoint(curve.getSegment().getStart().getX() * 72f, curve.getSegment().getStart().getY() * 72f));
            this.pendingMove = false;
        } else {
            // When the figure is already open, a line joins the current point to the curve's
            // start.
            lineTo(new FloatPoint(curve.getSegment().getStart().getX() * 72f, curve.getSegment().getStart().getY() * 72f));
        }
        curveTo(new FloatPoint[]{

                new FloatPoint(
                        curve.getSegment().getControl1().getX() * 72f,
                        curve.getSegment().getControl1().getY() * 72f),
                new FloatPoint(
                        curve.getSegment().getControl2().getX() * 72f,
                        curve.getSegment().getControl2().getY() * 72f),
                new FloatPoint(
                        curve.getSegment().getEnd().getX() * 72f,
                        curve.getSegment().getEnd().getY() * 72f)

        });
    }

    private void moveTo(FloatPoint point) {
        this.pathData.append("M");
        appendPoint(point);
    }

    private void lineTo(FloatPoint point) {
        this.pathData.append("L");
        appendPoint(point);
    }

    private void curveTo(FloatPoint[] points) {
        this.pathData.append("C");
        for (int i = 0; i < points.length; i++) {
            appendPoint(points[i]);
        }
    }

    private void appendPoint(FloatPoint point) {
        if (!unscaled) {
            // Example with scale 2: the point 144,36 is written as 72 and 18 (after
            // AbsFunction.format), joined by a comma and followed by a space.
            this.pathData.append(AbsFunction.format(point.getX() / scale));
            this.pathData.append(",");
            this.pathData.append(AbsFunction.format(point.getY() / scale));
            this.pathData.append(" ");
        } else {
            this.pathData.append(AbsFunction.format(point.getX()));
            this.pathData.append(",");
            this.pathData.append(AbsFunction.format(point.getY()));
            this.pathData.append(" ");
        }
    }
}
