/*
 * Turns a PathNode into one path data string by visiting its figures and segments. Each figure
 * starts with an M move, further polyline points become L commands, Bezier segments become C
 * commands with three points, and closed figures end with Z. The startOfFigure flag, set at every
 * figure start, decides whether a segment's first point is a move or a line. The builder is
 * replaced on every toPathData call, so nothing carries over between paths.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.pdf.action2.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.pdf.action2.internal.support.ValueFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.StringHelper;

public class PathDataBuilder extends RenderVisitor {
    private TextBuilder builder;
    private boolean startOfFigure;

    public String toPathData(PathNode path) {
        builder = new TextBuilder();
        // Fill mode 1 puts the F1 prefix ahead of all figures.
        if (path.getFillMode() == 1) {
            builder.append("F1 ");
        }

        path.accept(this);
        // Every command ends with a space, so the trailing one is trimmed. A closed figure with
        // points (0,0), (10,0), (10,5) comes out as M0,0 L10,0 L10,5 Z, with the numbers as
        // formatFloat writes them.
        return StringHelper.trim(builder.toString(), new char[]{' '});
    }

    @Override
    public void visitPathFigureStart(PathFigure pathFigure) {
        startOfFigure = true;
    }

    @Override
    public void visitPathFigureEnd(PathFigure pathFigure) {
        if (pathFigure.isClosed()) {
            builder.append("Z ");
        }
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment segment) {
        // An empty segment writes nothing and leaves startOfFigure set, so the next segment
        // supplies the move.
        if (segment.getPoints().size() <= 0) {
            return;
        }

        int index = 0;
        if (startOfFigure) {
            writeMoveTo(((PointF2) segment.getPoints().get(index)).copy());
            index++;
            startOfFigure = false;
        }
        for (int idx = index; idx < segment.getPoints().size(); idx++) {
            // Every remaining point gets its own L command rather than sharing one.
            writeLineTo(((PointF2) segment.getPoints().get(idx)).copy().copy());
        }
    }

    @Override
    public void visitBezierSegment(BezierSegment2 segment) {
        // Inside a figure, the curve's start point is joined from the current point with an L
        // before the C is written.
        if (startOfFigure) {
            writeMoveTo(segment.getCurve().getStart().copy());
            startOfFigure = false;
        } else {
            writeLineTo(segment.getCurve().getStart().copy());
        }

        PointF2[] points = new PointF2[3];
        points[0] = segment.getCurve().getControl1().copy();
        points[1] = segment.getCurve().getControl2().copy();
        points[2] = segment.getCurve().getEnd().copy();
        writeCurveTo(points);
    }

    private void writeMoveTo(PointF2 point) {
        builder.append("M");
        writePoint(point.copy());
    }

    private void writeLineTo(PointF2 point) {
        builder.append("L");
        writePoint(point.copy());
    }

    private void writeCurveTo(PointF2[] bezierPts) {
        builder.append("C");

        for (int i = 0; i < bezierPts.length; i++) {
            writePoint(bezierPts[i].copy());
        }
    }

    /**
     * Writes the point as x, a comma, then y, followed by a separating space.
     */
    private void writePoint(PointF2 point) {
        builder.append(ValueFormatter.formatFloat(point.getX()));
        builder.append(",");
        builder.append(ValueFormatter.formatFloat(point.getY()));
        builder.append(" ");
    }
}
