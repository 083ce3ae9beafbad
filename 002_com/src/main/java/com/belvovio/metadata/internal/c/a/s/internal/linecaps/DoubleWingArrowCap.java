/*
 * Builds a square centred on a line end point, with side 1.5 * arrowSize and two edges parallel to
 * the line, and finds where its edge nearer the line start crosses a side path. buildQuadPoints
 * stores the four corners in protected fields for subclasses to draw. intersectOuterSegment
 * searches against the leftOuter-rightOuter edge, so buildQuadPoints must run first. leftHit and
 * rightHit are not filled in this class.
 */
package com.belvovio.metadata.internal.c.a.s.internal.linecaps;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.paths.AngleRange;
import com.belvovio.metadata.internal.c.a.s.internal.paths.PathNode;

import java.util.Iterator;

// Template abstract class that represents a cap at the end of a line
// shaped as a quadrilateral lying across the line
public abstract class DoubleWingArrowCap extends LineEndArrowBase {

    // Special points
    protected PointF leftOuter, leftInner, rightOuter, rightInner;

    // Left and Right intersection
    protected IntersectionResult leftHit, rightHit;

    // Constructor
    protected DoubleWingArrowCap(float arrowSize, AngleRange context, PointF startRight, PointF startLeft, PointF endLeft, PointF endRight) {

        super(arrowSize, context, startRight, startLeft, endLeft, endRight);
    }

    // Build the four corners of the cap
    protected void buildQuadPoints(PointF start, PointF end) {

        // Half the radius is used both along and across the line, so each corner sits 0.75 *
        // arrowSize from the end point on both axes of the line's frame; start (0,0), end (10,0)
        // and arrowSize 2 give leftOuter (8.5,1.5), leftInner (11.5,1.5), rightOuter (8.5,-1.5)
        // and rightInner (11.5,-1.5).
        float circleRadius    		= 1.5f * arrowSize;

        float halfCircleRadius      = circleRadius / 2;

        float quadOffsetY    	= Math.abs(start.getY() - end.getY());
        float quadOffsetX     	= Math.abs(start.getX() - end.getX());

        float baseLength 			= (float)Math.sqrt(
            quadOffsetX * quadOffsetX
                + quadOffsetY * quadOffsetY
        );

        // Absolute offsets make these ratios magnitudes only, with signs restored by the
        // comparisons below; coincident start and end points make them NaN.
        float cosOfAngle    		= quadOffsetY / baseLength;
        float sinOfAngle     		= quadOffsetX / baseLength;

        float halfRadiusOffsetY 	= halfCircleRadius * cosOfAngle;
        float halfRadiusOffsetX 	= halfCircleRadius * sinOfAngle;

        // Outer points step back toward start and inner points step past end, so the outer edge
        // crosses the line before the end point.
        float outerX 				= start.getX() < end.getX() ? end.getX() - halfRadiusOffsetX : end.getX() + halfRadiusOffsetX;

        float outerY 				= start.getY() < end.getY() ? end.getY() - halfRadiusOffsetY : end.getY() + halfRadiusOffsetY;

        float innerX 				= start.getX() < end.getX() ? end.getX() + halfRadiusOffsetX : end.getX() - halfRadiusOffsetX;

        float innerY 				= start.getY() < end.getY() ? end.getY() + halfRadiusOffsetY : end.getY() - halfRadiusOffsetY;

        PointF baseParticle 		= new PointF(
            end.getX() - outerX,
            end.getY() - outerY
        );

        // (1, -x/y) is perpendicular to (x, y), and a horizontal baseParticle takes the first
        // form, giving (0, 1) up to the sign of zero; either is scaled to the half radius.
        PointF updatedBaseParticle 	= scaleVector(
            baseParticle.getY() == 0 
                ? new PointF(-baseParticle.getY() / baseParticle.getX(), 1) 
                : new PointF(1, -baseParticle.getX() / baseParticle.getY()),
            circleRadius / 2
        );

        float baseParticleOffsetX 	= Math.abs(updatedBaseParticle.getX());
        float baseParticleOffsetY 	= Math.abs(updatedBaseParticle.getY());

        // The sign branches put the left corners on the side reached by turning the start-to-end
        // direction 90 degrees from +x toward +y, and the right corners opposite.
        if (baseParticle.getX() > 0) {
            if (baseParticle.getY() > 0) {
                leftOuter 			= new PointF(outerX - baseParticleOffsetX, outerY + baseParticleOffsetY);
                leftInner 			= new PointF(innerX - baseParticleOffsetX, innerY + baseParticleOffsetY);

                rightOuter 			= new PointF(outerX + baseParticleOffsetX, outerY - baseParticleOffsetY);
                rightInner 			= new PointF(innerX + baseParticleOffsetX, innerY - baseParticleOffsetY);
            } else {
                leftOuter 			= new PointF(outerX + baseParticleOffsetX, outerY + baseParticleOffsetY);
                leftInner 			= new PointF(innerX + baseParticleOffsetX, innerY + baseParticleOffsetY);

                rightOuter 			= new PointF(outerX - baseParticleOffsetX, outerY - baseParticleOffsetY);
                rightInner 			= new PointF(innerX - baseParticleOffsetX, innerY - baseParticleOffsetY);
            }
        } else {
            if (baseParticle.getY() > 0) {
                leftOuter 			= new PointF(outerX - baseParticleOffsetX, outerY - baseParticleOffsetY);
                leftInner 			= new PointF(innerX - baseParticleOffsetX, innerY - baseParticleOffsetY);

                rightOuter 			= new PointF(outerX + baseParticleOffsetX, outerY + baseParticleOffsetY);
                rightInner 			= new PointF(innerX + baseParticleOffsetX, innerY + baseParticleOffsetY);
            } else {
                leftOuter 			= new PointF(outerX + baseParticleOffsetX, outerY - baseParticleOffsetY);
                leftInner 			= new PointF(innerX + baseParticleOffsetX, innerY - baseParticleOffsetY);

                rightOuter 			= new PointF(outerX - baseParticleOffsetX, outerY + baseParticleOffsetY);
                rightInner 			= new PointF(innerX - baseParticleOffsetX, innerY + baseParticleOffsetY);
            }
        }
    }

    // Intersect an outer wing segment
    protected IntersectionResult intersectOuterSegment(Iterator<PathNode> it) {

        // The search tests consecutive non-null path points and returns the first crossing, with
        // an index counting the nodes before that segment's far point. Without a crossing, the
        // point is null and the index is the number of nodes visited.
        return findIntersection(leftOuter, rightOuter, it);
    }
}
