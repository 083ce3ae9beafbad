/*
 * Fits a circular cap of radius width, centred at corner A, to the path's left side, and draws it
 * with the circle inherited from CircleCapBase. computePoints must run before drawing. It searches
 * both left stroke edges from their head for the first crossing with the circle and trims the
 * path's left-side segments that come before each crossing.
 */
package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.LayoutBase;

/**
 * <p>Reversed half circle cap shape</p>
 *
 */
public class ReversedHalfCircleCap extends CircleCapBase
{
    public ReversedHalfCircleCap(float width, LayoutBase path, FloatPoint cornerA, FloatPoint cornerB, FloatPoint cornerC, FloatPoint cornerD)
    {
        super(width, path, cornerA, cornerB, cornerC, cornerD);
    }

    @Override
    public void computePoints()
    {
        // cornerB is passed as the tip, but the circle geometry ignores it.
        computeGeometry(cornerB, cornerA);
        leftResult = findIntersection(this.leftStroke.getFirstEdge().headSegments());
        rightResult = findIntersection(this.leftStroke.getSecondEdge().headSegments());
        trimLeft(this.path.getLeftSide().getFirstEdge(), leftResult.getCount());
        trimLeft(this.path.getLeftSide().getSecondEdge(), rightResult.getCount());
    }

    @Override
    public void drawDecorations()
    {
        if (this.leftResult.getPoint() != null)
        {
            path.joinLeftFirst(this.leftResult.getPoint().getX(), this.leftResult.getPoint().getY());
        }

        if (this.rightResult.getPoint() != null)
        {
            path.joinLeftSecond(this.rightResult.getPoint().getX(), this.rightResult.getPoint().getY());
        }
    }
}
