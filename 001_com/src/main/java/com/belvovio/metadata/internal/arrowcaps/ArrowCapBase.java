/*
 * Computes the three points of an arrowhead, an apex and two base corners, that sits at one end of
 * a stroke and points along the line between two corners. A subclass's computePoints calls
 * computeGeometry first, because the one-argument findIntersection and the draw steps read the
 * points it stores. The base line between leftPoint and rightPoint is then tested against the
 * stroke's edge segments.
 */
package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.LayoutBase;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.PathSegment;

import java.util.Iterator;

/**
 * <p>Arrow cap shapes base</p>
 *
 */
public abstract class ArrowCapBase extends CapBase
{
    /**
     * Set to the position argument of computeGeometry, so the arrow's apex sits on that corner.
     */
    protected FloatPoint tipPoint;
    protected FloatPoint leftPoint;
    protected FloatPoint rightPoint;
    protected CapBase.IntersectionResult leftResult;
    protected CapBase.IntersectionResult rightResult;

    protected ArrowCapBase(float width, LayoutBase path, FloatPoint cornerA, FloatPoint cornerB, FloatPoint cornerC, FloatPoint cornerD)
    {
        super(width, path, cornerA, cornerB, cornerC, cornerD);
    }

    protected void computeGeometry(FloatPoint tip, FloatPoint position)
    {
        // The triangle is equilateral with side 2*width: capWidth is its height, and the base
        // corners lie width to each side of the axis. For width 2, capWidth is about 3.464.
        float capLength = 2 * width;
        float capWidth = (float) Math.sqrt(3) * capLength / 2;

        float distanceY = Math.abs(tip.getY() - position.getY());
        float distanceX = Math.abs(tip.getX() - position.getX());
        float distanceH = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
        // These are the direction cosines of the axis; if tip and position coincide, distanceH is
        // zero and both become NaN.
        float sin = distanceY / distanceH;
        float cos = distanceX / distanceH;

        distanceY = capWidth * sin;
        distanceX = capWidth * cos;

        float baseX = position.getX();
        float baseY = position.getY();

        float dx, dy;
        // Moves from position by capWidth toward the tip on each axis separately, because the
        // distances above are absolute values. Example: tip (10,0), position (0,0) and width 2
        // give (dx, dy) = (3.464, 0).
        if (tip.getX() < position.getX())
        {
            dx = baseX - distanceX;
        }
        else
        {
            dx = baseX + distanceX;
        }

        if (tip.getY() < position.getY())
        {
            dy = baseY - distanceY;
        }
        else
        {
            dy = baseY + distanceY;
        }

        FloatPoint arrowShape = new FloatPoint(baseX - dx, baseY - dy);
        FloatPoint normal;
        // A perpendicular to arrowShape: (1, -x/y) has a zero dot product with (x, y), and a zero
        // y switches to (0, 1) so nothing is divided by it.
        if (arrowShape.getY() == 0)
        {
            normal = new FloatPoint(-arrowShape.getY() / arrowShape.getX(), 1);
        }
        else
        {
            normal = new FloatPoint(1, -arrowShape.getX() / arrowShape.getY());
        }

        normal = scaleVector(normal, this.width);

        float scaleX = Math.abs(normal.getX());
        float scaleY = Math.abs(normal.getY());

        // The signs are chosen so the two base corners straddle (dx, dy) on opposite sides of the
        // axis. In the example arrowShape is (-3.464, 0), so the last branch gives left (3.464,
        // -2) and right (3.464, 2).
        if (arrowShape.getX() > 0)
        {
            if (arrowShape.getY() > 0)
            {
                leftPoint = new FloatPoint(dx - scaleX, dy + scaleY);
                rightPoint = new FloatPoint(dx + scaleX, dy - scaleY);
            }
            else
            {
                leftPoint = new FloatPoint(dx + scaleX, dy + scaleY);
                rightPoint = new FloatPoint(dx - scaleX, dy - scaleY);
            }
        }
        else
        {
            if (arrowShape.getY() > 0)
            {
                leftPoint = new FloatPoint(dx - scaleX, dy - scaleY);
                rightPoint = new FloatPoint(dx + scaleX, dy + scaleY);
            }
            else
            {
                leftPoint = new FloatPoint(dx + scaleX, dy - scaleY);
                rightPoint = new FloatPoint(dx - scaleX, dy + scaleY);
            }
        }

        this.tipPoint = new FloatPoint(baseX, baseY);
    }

    /**
     * Returns where the base line crosses the given edge and how many leading segments come before
     * that crossing.
     */
    protected CapBase.IntersectionResult findIntersection(Iterator<PathSegment> segments)
    {
        return findIntersection(leftPoint, rightPoint, segments);
    }
}
