/*
 * Builds the diamond arrow cap that the factory picks for the end of a line, from the primary line
 * points and the path's left side. computePoints fills the corners and two holders. connectPoints
 * then draws to each holder's alternate point when there is one, and drawCap traces corners C, A,
 * D, B. Both later steps read what computePoints stored, so it must run first.
 */
package com.belvovio.metadata.internal.c.a.i.internal.linecaps;

import com.belvovio.metadata.internal.shared.graphics.drawing.internal.geometry.PointF2;
import com.belvovio.metadata.internal.shared.graphics.drawing.internal.paths.GraphicsPath;

public class ArrowCapDiamondLeft extends DoubleCapBase {
    public ArrowCapDiamondLeft(float width, GraphicsPath path, PointF2 lineStart, PointF2 lineEnd, PointF2 lineStartAlt, PointF2 lineEndAlt) {
        super(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
    }

    @Override
    public void computePoints() {
        buildCorners(lineStart, lineEnd);
        setPair(cornerC, cornerD);

        // Each holder is keyed on a corner and the Y of one left-edge point, and its point seeds a
        // further corner build against the matching left-side path point.
        holderB = holderFrom(cornerC, leftEdge.firstPoint().getY());
        holderD = holderFrom(cornerD, leftEdge.secondPoint().getY());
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
        path.moveTo(cornerC.getX(), cornerC.getY());
        path.lineTo(cornerA.getX(), cornerA.getY());
        path.lineTo(cornerD.getX(), cornerD.getY());
        path.lineTo(cornerB.getX(), cornerB.getY());
    }
}
