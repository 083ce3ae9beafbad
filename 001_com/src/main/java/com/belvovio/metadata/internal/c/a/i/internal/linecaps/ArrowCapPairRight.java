/*
 * Start-of-line counterpart of the pair arrow cap. Its corners come from the alternate line points
 * and its holders from the X of each right-edge point, and each holder point is paired with the
 * matching right-side path point.
 */
package com.belvovio.metadata.internal.c.a.i.internal.linecaps;

import com.belvovio.metadata.internal.shared.graphics.drawing.internal.geometry.PointF2;
import com.belvovio.metadata.internal.shared.graphics.drawing.internal.paths.GraphicsPath;

public class ArrowCapPairRight extends PairCapBase {
    public ArrowCapPairRight(float width, GraphicsPath path, PointF2 lineStart, PointF2 lineEnd, PointF2 lineStartAlt, PointF2 lineEndAlt) {
        super(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
    }

    @Override
    public void computePoints() {
        buildCorners(lineStartAlt, lineEndAlt);

        holderC = holderAt(rightEdge.firstPoint().getX());
        holderA = holderAt(rightEdge.secondPoint().getX());
        setPair(path.rightSide().firstPoint(), holderC.point());
        setPair(path.rightSide().secondPoint(), holderA.point());
    }

    @Override
    public void connectPoints() {
        // Either holder may have no alternate point, and in that case its connecting line is
        // simply not added.
        if (holderC.alternatePoint() != null) {
            path.lineToSide(holderC.alternatePoint().getX(), holderC.alternatePoint().getY());
        }
        if (holderA.alternatePoint() != null) {
            path.lineToOther(holderA.alternatePoint().getX(), holderA.alternatePoint().getY());
        }
    }
}
