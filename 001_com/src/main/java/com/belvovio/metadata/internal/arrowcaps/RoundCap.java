/*
 * Draws a round cap as a half circle made of two cubic quarter arcs. It needs no computed points
 * and no trimmed edges, so computePoints and drawDecorations are empty. A clockwise end is centred
 * on corner A with the negated anchor as its radius vector; otherwise it is centred near corner C
 * with the tangent as that vector.
 */
package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.LayoutBase;

/**
 * <p>Round cap shape</p>
 *
 */
public class RoundCap extends CapBase
{
    private boolean clockwise;
    private FloatPoint anchor;
    private FloatPoint tangent;
    private int segmentIndex;

    public RoundCap(boolean clockwise, float width, LayoutBase path, FloatPoint cornerA, FloatPoint cornerB, FloatPoint cornerC, FloatPoint cornerD, FloatPoint anchor, FloatPoint tangent, int segmentIndex)
    {
        super(width, path, cornerA, cornerB, cornerC, cornerD);
        this.clockwise = clockwise;
        this.anchor = anchor;
        this.tangent = tangent;
        this.segmentIndex = segmentIndex;
    }

    @Override
    public void computePoints()
    {
        // do nothing
    }

    @Override
    public void drawDecorations()
    {
        // do nothing
    }

    @Override
    public void drawBody()
    {
        if (clockwise)
        {
            drawArc(cornerA.getX(), cornerA.getY(), -anchor.getX(), -anchor.getY());
        }
        else
        {
            // sign is 0, 1 or 2 by segmentIndex and shifts the centre along (tangent.y,
            // -tangent.x), the tangent turned a quarter turn; for tangent (0, 1) and index 3 the
            // centre moves 2 units in x.
            int sign = 0;
            if (segmentIndex == 2)
            {
                sign = 1;
            }
            else if (segmentIndex == 3)
            {
                sign = 2;
            }
            drawArc(cornerC.getX() + sign * tangent.getY(), cornerC.getY() - sign * tangent.getX(), tangent.getX(), tangent.getY());
        }
    }

    private void drawArc(float editedCornerA_X, float editedCornerA_Y, float x, float y)
    {
        // Bezier control distance for approximating a quarter circle
        float d = 0.5522848f;

        // With centre c and vector v = (x, y), the arc runs from c + v through c + (-y, x) to c -
        // v, with radius |v|, and each control point sits d times v's perpendicular away from its
        // end. Example: c (0,0) and v (1,0) pass through (1,0), (0,1) and (-1,0).
        this.path.moveTo(editedCornerA_X + x, editedCornerA_Y + y);
        this.path.lineTo(editedCornerA_X + x, editedCornerA_Y + y);
        this.path.curveTo(editedCornerA_X + x, editedCornerA_Y + y, editedCornerA_X + x - d * y, editedCornerA_Y + y + d * x, editedCornerA_X - y + d * x, editedCornerA_Y + x + d * y, editedCornerA_X - y, editedCornerA_Y + x);
        this.path.curveTo(editedCornerA_X - y, editedCornerA_Y + x, editedCornerA_X - y - d * x, editedCornerA_Y + x - d * y, editedCornerA_X - x - d * y, editedCornerA_Y - y + d * x, editedCornerA_X - x, editedCornerA_Y - y);
    }
}
