/*
 * Start-of-line version of the square arrow cap, chosen by the factory when forStart is true. It
 * builds corners from the alternate line points without pairing them and takes holders from the X
 * of the right-edge points. It pairs each holder with the matching right-side path point and joins
 * alternate points through lineToSide and lineToOther.
 */
package com.belvovio.metadata.internal.c.a.i.internal.linecaps;

import com.belvovio.metadata.internal.shared.graphics.drawing.internal.geometry.PointF2;
import com.belvovio.metadata.internal.shared.graphics.drawing.internal.paths.GraphicsPath;

public class ArrowCapSquareRight extends SquareCapBase {
    public ArrowCapSquareRight(float width, GraphicsPath path, PointF2 lineStart, PointF2 lineEnd, PointF2 lineStartAlt, PointF2 lineEndAlt) {
        super(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
    }

    @Override
    public void computePoints() {
        buildCorners(lineStartAlt, lineEndAlt);

        holderB = holderAt(rightEdge.firstPoint().getX());
        holderD = holderAt(rightEdge.secondPoint().getX());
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
        // C, D, B, A is the reverse cycle of the left variant's A, B, D, C and matches the
        // mirrored RectangleCap.
        path.moveTo(cornerC.getX(), cornerC.getY());
        path.lineTo(cornerD.getX(), cornerD.getY());
        path.lineTo(cornerB.getX(), cornerB.getY());
        path.lineTo(cornerA.getX(), cornerA.getY());
    }
}
