/*
 * Start-of-line tip arrow cap. Its corners come from the alternate line points and its holders
 * from the X of the right-edge points, each paired with a right-side path point. The outline runs
 * B, C, A, which is the reverse of the left variant's B, A, C.
 */
package com.belvovio.metadata.internal.c.a.i.internal.linecaps;

import com.belvovio.metadata.internal.shared.graphics.drawing.internal.geometry.PointF2;
import com.belvovio.metadata.internal.shared.graphics.drawing.internal.paths.GraphicsPath;

public class ArrowCapTipRight extends CapBase {
    public ArrowCapTipRight(float width, GraphicsPath path, PointF2 lineStart, PointF2 lineEnd, PointF2 lineStartAlt, PointF2 lineEndAlt) {
        super(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
    }

    @Override
    public void computePoints() {
        buildCorners(lineStartAlt, lineEndAlt);

        holderA = holderAt(rightEdge.firstPoint().getX());
        holderB = holderAt(rightEdge.secondPoint().getX());
        setPair(path.rightSide().firstPoint(), holderA.point());
        setPair(path.rightSide().secondPoint(), holderB.point());
    }

    @Override
    public void connectPoints() {
        // Alternate points go through lineToSide and lineToOther here, instead of the lineTo and
        // lineToAlt calls that the left variant uses.
        if (holderA.alternatePoint() != null) {
            path.lineToSide(holderA.alternatePoint().getX(), holderA.alternatePoint().getY());
        }
        if (holderB.alternatePoint() != null) {
            path.lineToOther(holderB.alternatePoint().getX(), holderB.alternatePoint().getY());
        }
    }

    @Override
    public void drawCap() {
        path.moveTo(cornerB.getX(), cornerB.getY());
        path.lineTo(cornerC.getX(), cornerC.getY());
        path.lineTo(cornerA.getX(), cornerA.getY());
    }
}
