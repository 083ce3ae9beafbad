/*
 * Computes four corners of a cap centred on one corner point and turned toward another, plus an
 * edge search along one side of it. computeGeometry fills leftTip, rightTip, leftBase and
 * rightBase, and findIntersection needs them, so computeGeometry must run first. No drawing is
 * done here, and leftResult and rightResult are left for subclasses to fill.
 */
package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.LayoutBase;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.PathSegment;

import java.util.Iterator;

/**
 * <p>Diamond cap shapes base</p>
 *
 */
public abstract class DiamondCapBase extends CapBase
{
    protected FloatPoint leftTip;
    protected FloatPoint rightTip;
    protected FloatPoint leftBase;
    protected FloatPoint rightBase;
    protected CapBase.IntersectionResult leftResult;
    protected CapBase.IntersectionResult rightResult;

    protected DiamondCapBase(float width, LayoutBase path, FloatPoint cornerA, FloatPoint cornerB, FloatPoint cornerC, FloatPoint cornerD)
    {
        super(width, path, cornerA, cornerB, cornerC, cornerD);
    }

    protected void computeGeometry(FloatPoint tip, FloatPoint position)
    {
        // This is the half-extent of the cap, 0.75 times width; for width 2 it is 1.5.
        float capWidth = 1.5f * width / 2.0f;

        float distanceY = Math.abs(tip.getY() - position.getY());
        float distanceX = Math.abs(tip.getX() - position.getX());
        float distanceH = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
        float sin = distanceY / distanceH;
        float cos = distanceX / distanceH;

        distanceY = capWidth * sin;
        distanceX = capWidth * cos;

        float edgeX = position.getX();
        float edgeY = position.getY();

        float dx1, dy1;
        float dx2, dy2;
        // (dx1, dy1) lies capWidth from position toward the tip and (dx2, dy2) lies capWidth away
        // from it. Each axis is handled on its own because the distances are absolute values.
        if (tip.getX() < position.getX())
        {
            dx1 = edgeX - distanceX;
            dx2 = edgeX + distanceX;
        }
        else
        {
            dx1 = edgeX + distanceX;
            dx2 = edgeX - distanceX;
        }

        if (tip.getY() < position.getY())
        {
            dy1 = edgeY - distanceY;
            dy2 = edgeY + distanceY;
        }
        else
        {
            dy1 = edgeY + distanceY;
            dy2 = edgeY - distanceY;
        }

        FloatPoint arrowShape = new FloatPoint(edgeX - dx1, edgeY - dy1);

        FloatPoint normal;
        // Perpendicular to the axis: (1, -x/y) has a zero dot product with (x, y), and a zero y
        // switches to (0, 1) so nothing is divided by it.
        if (arrowShape.getY() == 0)
        {
            normal = new FloatPoint(-arrowShape.getY() / arrowShape.getX(), 1);
        }
        else
        {
            normal = new FloatPoint(1, -arrowShape.getX() / arrowShape.getY());
        }

        normal = scaleVector(normal, capWidth);

        float scaleX = Math.abs(normal.getX());
        float scaleY = Math.abs(normal.getY());

        // Each of the two axis points is pushed capWidth to either side, and the signs keep both
        // tips on one side and both bases on the other. Example: width 2, tip (10,0) and position
        // (0,0) give arrowShape (-1.5, 0) and the last branch, with leftTip (1.5,-1.5), rightTip
        // (-1.5,-1.5), leftBase (1.5,1.5) and rightBase (-1.5,1.5): a square of side 3 around
        // position.
        if (arrowShape.getX() > 0)
        {
            if (arrowShape.getY() > 0)
            {
                leftTip = new FloatPoint(dx1 - scaleX, dy1 + scaleY);
                rightTip = new FloatPoint(dx2 - scaleX, dy2 + scaleY);
                leftBase = new FloatPoint(dx1 + scaleX, dy1 - scaleY);
                rightBase = new FloatPoint(dx2 + scaleX, dy2 - scaleY);
            }
            else
            {
                leftTip = new FloatPoint(dx1 + scaleX, dy1 + scaleY);
                rightTip = new FloatPoint(dx2 + scaleX, dy2 + scaleY);
                leftBase = new FloatPoint(dx1 - scaleX, dy1 - scaleY);
                rightBase = new FloatPoint(dx2 - scaleX, dy2 - scaleY);
            }
        }
        else
        {
            if (arrowShape.getY() > 0)
            {
                leftTip = new FloatPoint(dx1 - scaleX, dy1 - scaleY);
                rightTip = new FloatPoint(dx2 - scaleX, dy2 - scaleY);
                leftBase = new FloatPoint(dx1 + scaleX, dy1 + scaleY);
                rightBase = new FloatPoint(dx2 + scaleX, dy2 + scaleY);
            }
            else
            {
                leftTip = new FloatPoint(dx1 + scaleX, dy1 - scaleY);
                rightTip = new FloatPoint(dx2 + scaleX, dy2 - scaleY);
                leftBase = new FloatPoint(dx1 - scaleX, dy1 + scaleY);
                rightBase = new FloatPoint(dx2 - scaleX, dy2 + scaleY);
            }
        }
    }

    /**
     * Tests only the side from leftTip to leftBase, which in the example is the side nearer the
     * tip argument.
     */
    protected CapBase.IntersectionResult findIntersection(Iterator<PathSegment> segments)
    {
        return findIntersection(leftTip, leftBase, segments);
    }
}
