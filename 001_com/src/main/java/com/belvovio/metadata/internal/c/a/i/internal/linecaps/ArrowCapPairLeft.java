/*
 * Pair-style arrow cap for the end of a line, built from the primary line points and the path's
 * left side. computePoints stores holderC and holderA, both keyed on the X of a left-edge point,
 * and each seeds a corner build. connectPoints must come after it and adds a line to a holder's
 * alternate point only when that point is not null.
 */
package com.belvovio.metadata.internal.c.a.i.internal.linecaps;

import com.belvovio.metadata.internal.shared.graphics.drawing.internal.geometry.PointF2;
import com.belvovio.metadata.internal.shared.graphics.drawing.internal.paths.GraphicsPath;

public class ArrowCapPairLeft extends PairCapBase {
    public ArrowCapPairLeft(float width, GraphicsPath path, PointF2 lineStart, PointF2 lineEnd, PointF2 lineStartAlt, PointF2 lineEndAlt) {
        super(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
    }

    @Override
    public void computePoints() {
        buildCorners(lineStart, lineEnd);

        holderC = holderAt(leftEdge.firstPoint().getX());
        holderA = holderAt(leftEdge.secondPoint().getX());
        buildCorners(path.leftSide().firstPoint(), holderC.point());
        buildCorners(path.leftSide().secondPoint(), holderA.point());
    }

    @Override
    public void connectPoints() {
        if (holderC.alternatePoint() != null) {
            path.lineTo(holderC.alternatePoint().getX(), holderC.alternatePoint().getY());
        }
        if (holderA.alternatePoint() != null) {
            path.lineToAlt(holderA.alternatePoint().getX(), holderA.alternatePoint().getY());
        }
    }
}
