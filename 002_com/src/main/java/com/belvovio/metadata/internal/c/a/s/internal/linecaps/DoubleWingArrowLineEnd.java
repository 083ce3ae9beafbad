/*
 * Caps the start of a line with an open square. transform builds the square around startRight,
 * finds where its outer edge crosses each start side path and trims the nodes before each
 * crossing. injectIntersectionPoint passes any crossing found to the context, and insert draws
 * three sides, leaving the outer edge open. transform must run before the other two calls.
 */
package com.belvovio.metadata.internal.c.a.s.internal.linecaps;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.paths.AngleRange;

// Class that represents a DoubleWingArrowLineEnd arrow
public class DoubleWingArrowLineEnd extends DoubleWingArrowCap {

    // Constructor
    public DoubleWingArrowLineEnd(float arrowSize, AngleRange context, PointF startRight, PointF startLeft, PointF endLeft, PointF endRight) {

        super(arrowSize, context, startRight, startLeft, endLeft, endRight);
    }

    // Do the arrow geometry transformations
    @Override
    public void transform() {

        buildQuadPoints(startLeft, startRight);

        // With no crossing, the hit index counts every node visited, so trimStart removes that
        // many nodes from the front of the matching start path.
        leftHit = intersectOuterSegment(startPath.getLeft().forwardIterator());
        rightHit = intersectOuterSegment(startPath.getRight().forwardIterator());

        trimStart(
            context.getStart().getLeft(),
            leftHit.getIndex()
        );

        trimStart(
            context.getStart().getRight(),
            rightHit.getIndex()
        );
    }

    // Inject the intersection point
    @Override
    public void injectIntersectionPoint() {

        if (leftHit.getPoint() != null) {
            context.setLeftIntersection(leftHit.getPoint().getX(), leftHit.getPoint().getY());
        }

        if (rightHit.getPoint() != null) {
            context.setRightIntersection(rightHit.getPoint().getX(), rightHit.getPoint().getY());
        }
    }

    // Insert elements
    @Override
    public void insert() {

        context.moveTo(rightOuter.getX(), rightOuter.getY());
        context.lineTo(rightInner.getX(), rightInner.getY());
        context.lineTo(leftInner.getX(), leftInner.getY());
        context.lineTo(leftOuter.getX(), leftOuter.getY());
    }
}
