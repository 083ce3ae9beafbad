/*
 * Start-of-line counterpart of the diamond arrow cap. It builds corners from the alternate line
 * points and takes holders from the X of each right-edge point. It pairs every holder point with
 * the matching right-side path point, and it joins alternate points through lineToSide and
 * lineToOther. computePoints must run before connectPoints and drawCap, which read the holders and
 * corners it sets.
 */
package com.belvovio.metadata.internal.c.a.i.internal.linecaps;

import com.belvovio.metadata.internal.shared.graphics.drawing.internal.geometry.PointF2;
import com.belvovio.metadata.internal.shared.graphics.drawing.internal.paths.GraphicsPath;

public class ArrowCapDiamondRight extends DoubleCapBase {
    public ArrowCapDiamondRight(float width, GraphicsPath path, PointF2 lineStart, PointF2 lineEnd, PointF2 lineStartAlt, PointF2 lineEndAlt) {
        super(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
    }

    @Override
    public void computePoints() {
        buildCorners(lineStartAlt, lineEndAlt);

        holderB = holderFrom(cornerC, rightEdge.firstPoint().getX());
        holderD = holderFrom(cornerD, rightEdge.secondPoint().getX());
        setPair(path.rightSide().firstPoint(), holderB.point());
        setPair(path.rightSide().secondPoint(), holderD.point());
    }

    @Override
    public void connectPoints() {
        if (holderB.alternatePoint() != null) {
            path.lineToSide(holderB.alternatePoint().getX(), holderB.alternatePoint().getY());
        }
        if (holderD.alternatePoint() != null) {
            path.lineToOther(holderD.alternatePoint().getX(), holderD.alternatePoint().getY());
        }
    }

    @Override
    public void drawCap() {
        // Visits the same four corners as the left variant's C, A, D, B, but in the opposite
        // cyclic order.
        path.moveTo(cornerD.getX(), cornerD.getY());
        path.lineTo(cornerA.getX(), cornerA.getY());
        path.lineTo(cornerC.getX(), cornerC.getY());
        path.lineTo(cornerB.getX(), cornerB.getY());
    }
}
