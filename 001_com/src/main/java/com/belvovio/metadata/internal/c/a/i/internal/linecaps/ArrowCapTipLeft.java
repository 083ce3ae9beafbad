/*
 * Three-point tip arrow cap for the end of a line. computePoints builds corners from the primary
 * line points, pairs B with C, and derives holderA and holderB from the Y of the left-edge points,
 * which also seed corner builds against the path's left side. connectPoints adds lines to the
 * holders' alternate points when present, and drawCap draws from B through A to C.
 */
package com.belvovio.metadata.internal.c.a.i.internal.linecaps;

import com.belvovio.metadata.internal.shared.graphics.drawing.internal.geometry.PointF2;
import com.belvovio.metadata.internal.shared.graphics.drawing.internal.paths.GraphicsPath;

public class ArrowCapTipLeft extends CapBase {
    public ArrowCapTipLeft(float width, GraphicsPath path, PointF2 lineStart, PointF2 lineEnd, PointF2 lineStartAlt, PointF2 lineEndAlt) {
        super(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
    }

    @Override
    public void computePoints() {
        buildCorners(lineStart, lineEnd);
        setPair(cornerB, cornerC);

        holderA = holderAt(leftEdge.firstPoint().getY());
        holderB = holderAt(leftEdge.secondPoint().getY());
        buildCorners(path.leftSide().firstPoint(), holderA.point());
        buildCorners(path.leftSide().secondPoint(), holderB.point());
    }

    @Override
    public void connectPoints() {
        if (holderA.alternatePoint() != null) {
            path.lineTo(holderA.alternatePoint().getX(), holderA.alternatePoint().getY());
        }
        if (holderB.alternatePoint() != null) {
            path.lineToAlt(holderB.alternatePoint().getX(), holderB.alternatePoint().getY());
        }
    }

    @Override
    public void drawCap() {
        // A is the middle vertex, so the outline runs out from B to the tip and back to C.
        path.moveTo(cornerB.getX(), cornerB.getY());
        path.lineTo(cornerA.getX(), cornerA.getY());
        path.lineTo(cornerC.getX(), cornerC.getY());
    }
}
