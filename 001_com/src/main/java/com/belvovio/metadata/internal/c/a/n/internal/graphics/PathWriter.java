/*
 * Visits a path tree and writes its geometry as PDF path construction operators: m starts a
 * figure, l draws straight segments, c draws cubic curves and h closes the figure. atFigureStart
 * is set when a path node begins and cleared after the first move. The first point of each figure
 * therefore moves, and the later ones draw. No painting operator is written here.
 */
package com.belvovio.metadata.internal.c.a.n.internal.graphics;

import com.belvovio.metadata.internal.shared.engine.net.internal.drawing.PointF2;
import com.belvovio.metadata.internal.drawing2.ElementVisitor;
import com.belvovio.metadata.internal.drawing2.PathNode;
import com.belvovio.metadata.internal.drawing2.PolylineNode;
import com.belvovio.metadata.internal.drawing2.QuadShape;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfContentStream;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.TokenWriter;
import com.belvovio.metadata.internal.shared.engine.net.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.arrays2.SystemArray;

public class PathWriter extends ElementVisitor {
    private final PdfContentStream writer;
    private boolean atFigureStart;

    public PathWriter(PdfContentStream writer) {
        this.writer = writer;
    }

    @Override
    public void visitPathNode(PathNode path) {
        atFigureStart = true;
    }

    @Override
    public void endPathNode(PathNode path) {
        // h is written only when the path produced at least one point and is marked closed, so an
        // empty closed path writes nothing.
        if (!atFigureStart && path.isClosed()) {
            writer.writeOperator("h");
        }

    }

    @Override
    public void visitPath(PolylineNode path) {
        if (path.getPoints().size() > 0) {
            for (int i = 0; i < path.getPoints().size(); ++i) {
                // In the first polyline of a figure, point 0 becomes the move target and the loop
                // goes on from index 1, so point 0 is not drawn again. In later polylines of the
                // same figure, every point, including index 0, becomes a line.
                if (atFigureStart) {
                    moveTo(((PointF2) path.getPoints().get(0)).copy());
                    atFigureStart = false;
                } else {
                    lineTo(((PointF2) path.getPoints().get(i)).copy());
                }
            }

        }
    }

    @Override
    public void visitQuad(QuadShape quad) {
        if (atFigureStart) {
            moveTo(quad.getCorners().getStart().copy());
            atFigureStart = false;
        } else {
            // A quad that follows earlier geometry is joined to its start point with a straight
            // line.
            lineTo(quad.getCorners().getStart().copy());
        }

        // One c operator takes exactly three points: two control points and then the end point.
        PointF2[] curvePoints = (PointF2[]) ((PointF2[]) SystemArray.unwrap(SystemArray.createArray(Arithmetic.typeOf(PointF2.class), 3)));
        quad.getCorners().getControl1().copyTo(curvePoints[0]);
        quad.getCorners().getControl2().copyTo(curvePoints[1]);
        quad.getCorners().getEnd().copyTo(curvePoints[2]);
        curveTo(curvePoints);
    }

    private void moveTo(PointF2 point) {
        // The m operator is padded with spaces so the next token starts apart from it.
        writer.writePoint(point.copy());
        writer.writeToken(" m ");
    }

    private void lineTo(PointF2 point) {
        int segmentCount = TokenWriter.segmentCount(point.getX(), point.getY());
        String x = TokenWriter.formatFloat(point.getX() / segmentCount);
        String y = TokenWriter.formatFloat(point.getY() / segmentCount);
        writer.writeOperator(x);
        writer.writeOperator(y);
        writer.writeToken("l ");

        while (segmentCount > 32767.0F) {
            segmentCount = (int) (segmentCount / 32767.0F) + 1;
        }

        int i = 1;

        for (int count = segmentCount; i < count; ++i) {
            writer.writeOperator(x);
            writer.writeOperator(y);
            writer.writeToken("l ");
        }

    }

    private void curveTo(PointF2[] curve) {
        for (int i = 0; i < curve.length; ++i) {
            writer.writePoint(curve[i].copy());
            if (i < curve.length - 1) {
                writer.writeToken(" ");
            }
        }

        // Points are separated by single spaces, and c is padded on both sides so that tokens from
        // consecutive calls do not run together.
        writer.writeToken(" c ");
    }
}
