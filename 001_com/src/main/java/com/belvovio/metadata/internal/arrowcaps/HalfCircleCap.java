package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.LayoutBase;

/**
 * <p>Half circle cap shape</p>
 *
 */
public class HalfCircleCap extends CircleCapBase
{
    public HalfCircleCap(float width, LayoutBase path, FloatPoint cornerA, FloatPoint cornerB, FloatPoint cornerC, FloatPoint cornerD)
    {
        super(width, path, cornerA, cornerB, cornerC, cornerD);
    }

    @Override
    public void computePoints()
    {
        // Built at corner C. The right side is searched through tail segments here, as
        // SquareCap and OpenArrowCap do.
        computeGeometry(cornerD, cornerC);
        leftResult = findIntersection(this.rightStroke.getFirstEdge().tailSegments());
        rightResult = findIntersection(this.rightStroke.getSecondEdge().tailSegments());
        // Trims from the right-side tail edges, using counts found by the tail search above.
        trimRight(this.path.getRightSide().getFirstEdge(), leftResult.getCount());
        trimRight(this.path.getRightSide().getSecondEdge(), rightResult.getCount());
    }

    @Override
    public void drawDecorations()
    {
        // Each edge is joined only if it crossed the circle.
        if (this.leftResult.getPoint() != null)
        {
            path.lineTo(this.leftResult.getPoint().getX(), this.leftResult.getPoint().getY());
        }

        if (this.rightResult.getPoint() != null)
        {
            path.joinRightSecond(this.rightResult.getPoint().getX(), this.rightResult.getPoint().getY());
        }
    }
}
