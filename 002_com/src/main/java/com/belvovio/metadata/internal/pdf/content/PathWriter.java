/*
 * Turns a path into PDF path-construction operators as the path visitor reaches its figures and
 * segments, writing them to the given AxisElement. A figure start sets pendingMove. The first
 * point that follows becomes an "m", later points and Bezier starts become "l", curves become "c",
 * and the figure end adds "h" only for a closed figure that produced output. The flag is the only
 * state, so the visitor must deliver a start, then the segments, then the end for each figure.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;
import com.belvovio.metadata.internal.c.a.s.internal.pdf.AxisElement;
import com.belvovio.metadata.internal.c.a.s.internal.pdf.PdfFormatter;
import com.belvovio.metadata.internal.c.a.s.internal.paths.LineShape;
import com.belvovio.metadata.internal.c.a.s.internal.paths.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.paths.PathShape;
import com.belvovio.metadata.internal.c.a.s.internal.paths.Visitor;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PointF;

public class PathWriter extends Visitor {
    private final AxisElement writer;
    /**
     * True from a figure start until the figure's first point has been written.
     */
    private boolean pendingMove;

    public PathWriter(AxisElement writer) {
        this.writer = writer;
    }

    @Override
    public void visitFigureStart(PathData pathData) {
        pendingMove = true;
    }

    @Override
    public void visitFigureEnd(PathData pathData) {
        // While pendingMove is still set the figure wrote nothing, so no "h" is emitted for an
        // empty figure.
        if (!pendingMove && pathData.isClosed()) {
            writer.writeToken("h");
        }
    }

    @Override
    public void visitLines(LineShape pathElement) {
        // An empty point list writes nothing and leaves pendingMove set for the next segment.
        if (pathElement.getPoints().size() <= 0) return;
        for (int i = 0; i < pathElement.getPoints().size(); i++) {
            // At the start of a figure, index 0 becomes the moveto and the remaining indices
            // become linetos. For three points that gives "p0 m", "p1 l", "p2 l". When not
            // starting a figure, every point, including index 0, becomes a lineto.
            if (pendingMove) {
                writeMoveTo(pathElement.getPoints().get_Item(0).copy());
                pendingMove = false;
            } else {
                writeLineTo(pathElement.getPoints().get_Item(i).copy());
            }
        }
    }

    @Override
    public void visitBezier(PathShape pathElement) {
        // The curve's start point either opens the figure or is joined to the current point with a
        // lineto. "c" then continues from that point.
        if (pendingMove) {
            writeMoveTo(pathElement.getSegment().getStartPoint().copy());
            pendingMove = false;
        } else {
            writeLineTo(pathElement.getSegment().getStartPoint().copy());
        }

        // The array holds the two control points and the end point, in the operand order that the
        // "c" operator takes.
        PointF[] points = (PointF[]) SystemArray.unbox(SystemArray.createInstance(TypeConverter.typeOf(PointF.class), 3));
        pathElement.getSegment().getFirstControlPoint().copyTo(points[0]);
        pathElement.getSegment().getSecondControlPoint().copyTo(points[1]);
        pathElement.getSegment().getEndPoint().copyTo(points[2]);
        writeCurve(points);
    }

    private void writeMoveTo(PointF point) {
        writer.writePoint(point.copy());
        writer.writeRaw(" m ");
    }

    private void writeLineTo(PointF point) {
        // length stays 1 here. The coordinates are therefore written unscaled, the while condition
        // is false, and the loop below adds no further "l" operators.
        int length = 1;
        String x = PdfFormatter.formatNumber(point.getX() / length);
        String y = PdfFormatter.formatNumber(point.getY() / length);
        writer.writeToken(x);
        writer.writeToken(y);
        writer.writeRaw("l ");
        while (length > 32767.0f) length = TypeConverter.toInt32(length / 32767.0f, 13) + 1;

        for (int index = 1; index < length; index++) {
            writer.writeToken(x);
            writer.writeToken(y);
            writer.writeRaw("l ");
        }
    }

    /**
     * Writes the three points separated by single spaces, followed by the "c" operator.
     */
    private void writeCurve(PointF[] points) {
        for (int index = 0; index < points.length; index++) {
            writer.writePoint(points[index].copy());
            if (index < points.length - 1) writer.writeRaw(" ");
        }
        writer.writeRaw(" c ");
    }
}
