/*
 * Visits path figures and their segments and writes the matching PDF path operators (m, l, c and
 * h) to a content stream. The pendingMove flag links the visits. A figure start sets it, and the
 * first point written by the next polyline or Bezier segment becomes a move-to and clears it;
 * later starting points and polyline points become line-tos. Figure end checks the same flag, so
 * the subpath is closed only when something was written since the figure began.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStream;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStreamWriter;

public class PathContentWriter extends RenderVisitor {
    private final ContentStream stream;
    /**
     * True from a figure's start until its first point has been emitted.
     */
    private boolean pendingMove;

    public PathContentWriter(ContentStream stream) {
        this.stream = stream;
    }

    @Override
    public void visitPathFigureStart(PathFigure pathFigure) {
        this.pendingMove = true;
    }

    @Override
    public void visitPathFigureEnd(PathFigure pathFigure) {
        // A closed figure whose segments wrote nothing gets no h, since no subpath was started.
        if (!this.pendingMove && pathFigure.isClosed()) {
            this.stream.writeEscaped("h");
        }
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment segment) {
        if (segment.getPoints().size() <= 0) {
            return;
        }

        for (int i = 0; i < segment.getPoints().size(); i++) {
            // With a pending move, index 0 is written as the move-to and skipped as a line-to.
            // Otherwise index 0 continues the current subpath as a line-to.
            if (this.pendingMove) {
                moveTo(segment.getPoints().get(0).copy());
                this.pendingMove = false;
                continue;
            }
            lineTo(segment.getPoints().get(i).copy());
        }
    }

    @Override
    public void visitBezierSegment(BezierSegment2 segment) {
        if (this.pendingMove) {
            moveTo(segment.getCurve().getStart().copy());
            this.pendingMove = false;
        } else {
            // A Bezier that follows other output first draws a straight line to its own start
            // point, so any gap between segments becomes a straight edge.
            lineTo(segment.getCurve().getStart().copy());
        }

        PointF2[] points = (PointF2[]) ManagedArray.wrap(
                ManagedArray.createInstance(ValueConverter.getTypeInfo(PointF2.class), 3));

        // The three points after the start are the operands of c, in the order control 1, control
        // 2, end.
        segment.getCurve().getControl1().copyTo(points[0]);
        segment.getCurve().getControl2().copyTo(points[1]);
        segment.getCurve().getEnd().copyTo(points[2]);

        writeBezier(points);
    }

    private void moveTo(PointF2 p) {
        this.stream.writeMatrix(p.copy());
        this.stream.writeText(" m ");
    }

    // Writes the point divided by the segment count once, then repeats it for the remaining segments
    private void lineTo(PointF2 p)
    {
        // countSegments sets how many equal steps are written. With a count of 1 the point is
        // written once, with only one copy of l.
        int count = ContentStreamWriter.countSegments(p.getX(), p.getY());
        String xs = ContentStreamWriter.formatFloat(p.getX() / count);
        String ys = ContentStreamWriter.formatFloat(p.getY() / count);

        this.stream.writeEscaped(xs);
        this.stream.writeEscaped(ys);
        this.stream.writeText("l ");

        // Caps the repeat count. While it is above 32767 it is divided by 32767, truncated and
        // incremented, so 100000 becomes 4 and three more line-tos follow.
        while (count > 32767.0f) {
            double calc = count / 32767.0f;
            count = (int) calc;
            count++;
        }

        // Starts at 1 because the first copy was already written above.
        for (int i = 1; i < count; i++) {
            this.stream.writeEscaped(xs);
            this.stream.writeEscaped(ys);
            this.stream.writeText("l ");
        }
    }

    /**
     * Writes the points separated by spaces, with none after the last, then the c operator.
     */
    private void writeBezier(PointF2[] points) {
        for (int i = 0; i < points.length; i++) {
            this.stream.writeMatrix(points[i].copy());
            if (i < points.length - 1) {
                this.stream.writeText(" ");
            }
        }
        this.stream.writeText(" c ");
    }
}
