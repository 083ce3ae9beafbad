/*
 * Square arrow cap for the end of a line, built from the primary line points and the path's left
 * side. computePoints builds the corners and pairs A with C and B with D. It then derives two
 * holders from the Y of the left-edge points. connectPoints draws to their alternate points when
 * present, and drawCap outlines the corners, so both steps depend on computePoints having run.
 */
package com.belvovio.metadata.internal.c.a.i.internal.linecaps;

import com.belvovio.metadata.internal.shared.graphics.drawing.internal.geometry.PointF2;
import com.belvovio.metadata.internal.shared.graphics.drawing.internal.paths.GraphicsPath;

public class ArrowCapSquareLeft extends SquareCapBase {
    public ArrowCapSquareLeft(float width, GraphicsPath path, PointF2 lineStart, PointF2 lineEnd, PointF2 lineStartAlt, PointF2 lineEndAlt) {
        super(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
    }

    @Override
    public void computePoints() {
        buildCorners(lineStart, lineEnd);
        setPair(cornerA, cornerC);
        setPair(cornerB, cornerD);

        holderB = holderAt(leftEdge.firstPoint().getY());
        holderD = holderAt(leftEdge.secondPoint().getY());
        buildCorners(path.leftSide().firstPoint(), holderB.point());
        buildCorners(path.leftSide().secondPoint(), holderD.point());
    }

    @Override
    public void connectPoints() {
        if (holderB.alternatePoint() != null) {
            path.lineTo(holderB.alternatePoint().getX(), holderB.alternatePoint().getY());
        }
        if (holderD.alternatePoint() != null) {
            path.lineToAlt(holderD.alternatePoint().getX(), holderD.alternatePoint().getY());
        }
    }

    @Override
    public void drawCap() {
        // Uses the same corner order, A, B, D, C, as the unmirrored RectangleCap.
        path.moveTo(cornerA.getX(), cornerA.getY());
        path.lineTo(cornerB.getX(), cornerB.getY());
        path.lineTo(cornerD.getX(), cornerD.getY());
        path.lineTo(cornerC.getX(), cornerC.getY());
    }
}
