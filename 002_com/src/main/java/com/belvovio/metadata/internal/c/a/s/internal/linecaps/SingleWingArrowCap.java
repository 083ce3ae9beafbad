/*
 * Builds an equilateral triangle with side 2 * arrowSize whose tip sits on a given apex and whose
 * base is set back toward a given start point, and finds where that base crosses a side path.
 * buildWings stores the tip and both base corners in protected fields. intersectWingSegment
 * searches against the leftWing-rightWing edge, so buildWings must run first. leftHit and rightHit
 * are not filled in this class.
 */
package com.belvovio.metadata.internal.c.a.s.internal.linecaps;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.paths.AngleRange;
import com.belvovio.metadata.internal.c.a.s.internal.paths.PathNode;

import java.util.Iterator;

// Template abstract class that represents an arrow at the end of a line
// having an "equilateral triangle" view
public abstract class SingleWingArrowCap extends LineEndArrowBase {

    // Special points
    protected PointF apex, leftWing, rightWing;

    // Left and Right intersection
    protected IntersectionResult leftHit, rightHit;

    // Constructor
    protected SingleWingArrowCap(float arrowSize, AngleRange context, PointF startRight, PointF startLeft, PointF endLeft, PointF endRight) {

        super(arrowSize, context, startRight, startLeft, endLeft, endRight);
    }

    // Build the arrow's wings
    protected void buildWings(PointF startPoint, PointF apex) {

        float edgeLength 			= 2 * arrowSize;
        // The height, sqrt(3) * arrowSize, is how far the base midpoint sits from the tip;
        // startPoint (0,0), apex (10,0) and arrowSize 2 give a base midpoint near (6.536,0),
        // leftWing near (6.536,2) and rightWing near (6.536,-2).
        float triangleHeight 		= ((float)Math.sqrt(3) * edgeLength) / 2;

        float endPointOffsetY 		= Math.abs(startPoint.getY() - apex.getY());
        float endPointOffsetX 		= Math.abs(startPoint.getX() - apex.getX());

        float segmentLength 		= (float)Math.sqrt(
            endPointOffsetX * endPointOffsetX
                + endPointOffsetY * endPointOffsetY
        );

        // The ratios come from absolute offsets, so the comparisons below supply the signs;
        // coincident points make them NaN.
        float cosOfAngle 			= endPointOffsetY / segmentLength;
        float sinOfAngle 			= endPointOffsetX / segmentLength;

        float halfEdgeOffsetY 		= triangleHeight * cosOfAngle;
        float halfEdgeOffsetX 		= triangleHeight * sinOfAngle;

        float baseX = apex.getX();
        float baseY = apex.getY();

        baseX 		= startPoint.getX() < apex.getX() ? baseX - halfEdgeOffsetX : baseX + halfEdgeOffsetX;
        baseY 		= startPoint.getY() < apex.getY() ? baseY - halfEdgeOffsetY : baseY + halfEdgeOffsetY;

        PointF baseSegment 		= new PointF(
            apex.getX() - baseX, 
            apex.getY() - baseY
        );

        // Scaling the perpendicular of the base segment to arrowSize puts each corner half an edge
        // from the base midpoint; a horizontal segment takes the (0, 1) form.
        PointF normalizedBase 	= scaleVector(
            baseSegment.getY() == 0
                ? new PointF(-baseSegment.getY() / baseSegment.getX(), 1)
                : new PointF(1, -baseSegment.getX() / baseSegment.getY()),
            arrowSize
        );

        float normalizedWidth 	= Math.abs(normalizedBase.getX());
        float normalizedHeight 	= Math.abs(normalizedBase.getY());

        // leftWing lands on the side reached by turning the base-to-apex direction 90 degrees from
        // +x toward +y, and rightWing lands opposite it.
        if (baseSegment.getX() > 0) {
            if (baseSegment.getY() > 0) {
                leftWing 	= new PointF(baseX - normalizedWidth, baseY + normalizedHeight);
                rightWing 	= new PointF(baseX + normalizedWidth, baseY - normalizedHeight);
            } else {
                leftWing 	= new PointF(baseX + normalizedWidth, baseY + normalizedHeight);
                rightWing 	= new PointF(baseX - normalizedWidth, baseY - normalizedHeight);
            }
        } else {
            if (baseSegment.getY() > 0) {
                leftWing 	= new PointF(baseX - normalizedWidth, baseY - normalizedHeight);
                rightWing 	= new PointF(baseX + normalizedWidth, baseY + normalizedHeight);
            } else {
                leftWing 	= new PointF(baseX + normalizedWidth, baseY - normalizedHeight);
                rightWing 	= new PointF(baseX - normalizedWidth, baseY + normalizedHeight);
            }
        }

        // The parameter shadows the field, so this stores a new point with the given coordinates
        // rather than the caller's object.
        this.apex 	= new PointF(
            apex.getX(), 
            apex.getY()
        );
    }

    // Intersect a wing segment
    protected IntersectionResult intersectWingSegment(Iterator<PathNode> it) {

        return findIntersection(leftWing, rightWing, it);
    }
}
