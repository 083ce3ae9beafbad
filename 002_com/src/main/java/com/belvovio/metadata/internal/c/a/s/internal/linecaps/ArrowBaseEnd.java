/*
 * Builds a right-angled chevron at a line end and writes it as path commands on the shared
 * AngleRange. transform takes the start corner pair when reversed and the end pair otherwise, and
 * buildBase derives baseCenter and both wings from that pair. insert then emits one moveTo and two
 * lineTo calls. transform must run first, since the point fields stay null until then, and no side
 * path is trimmed.
 */
package com.belvovio.metadata.internal.c.a.s.internal.linecaps;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.paths.AngleRange;

// Class that represents the arrows base at the end of a arrow
public class ArrowBaseEnd extends LineEndArrowBase {

    // Is the arrow base reversed ?
    private boolean reversed;

    // Special points
    private PointF baseCenter, leftWing, rightWing;

    // Constructor
    protected ArrowBaseEnd(boolean reversed, float arrowSize, AngleRange context, PointF startRight, PointF startLeft, PointF endLeft, PointF endRight) {

        super(arrowSize, context, startRight, startLeft, endLeft, endRight);

        this.reversed = reversed;
    }

    // Do the arrow geometry transformations
    @Override
    public void transform() {

        if (reversed) {

            buildBase(startLeft, startRight);
        }

        else {

            buildBase(endRight, endLeft);

            // Swapping the coordinates of the two fresh wings makes insert's leftWing-first order
            // start at the wing buildBase computed as right, just as the reversed branch does.
            swapPoints(leftWing, rightWing);
        }
    }

    // Inject the intersection point
    @Override
    public void injectIntersectionPoint() {

        // No need to inject intersection points here
    }

    // Insert elements
    @Override
    public void insert() {

        if (reversed) {

            context.moveTo(rightWing.getX(), rightWing.getY());
            context.lineTo(baseCenter.getX(), baseCenter.getY());
            context.lineTo(leftWing.getX(), leftWing.getY());
        }

        else {

            context.moveTo(leftWing.getX(), leftWing.getY());
            context.lineTo(baseCenter.getX(), baseCenter.getY());
            context.lineTo(rightWing.getX(), rightWing.getY());
        }
    }

    // Build the arrow's base
    private void buildBase(PointF startPoint, PointF apex) {

        // The tip lies baseSize past the apex, away from startPoint, and each wing lies arrowSize
        // / 2 to one side of the apex; startPoint (0,0), apex (4,0) and arrowSize 2 give
        // baseCenter (5,0), leftWing (4,1) and rightWing (4,-1).
        float baseSize 	= arrowSize / 2;

        float arrowOffsetY 	= Math.abs(startPoint.getY() - apex.getY());
        float arrowOffsetX 	= Math.abs(startPoint.getX() - apex.getX());

        float arrowLength 	= (float)Math.sqrt(
            arrowOffsetX * arrowOffsetX
                + arrowOffsetY * arrowOffsetY
        );

        // The ratios come from absolute offsets and give only magnitudes; the comparisons below
        // supply the signs, and coincident points make every ratio NaN.
        float cosOfAngle 	= arrowOffsetY / arrowLength;
        float sinOfAngle 	= arrowOffsetX / arrowLength;

        float halfWingOffsetY 	= baseSize * cosOfAngle;
        float halfWingOffsetX 	= baseSize * sinOfAngle;

        float baseX 	= startPoint.getX() < apex.getX()
            ? apex.getX() + halfWingOffsetX
            : apex.getX() - halfWingOffsetX;

        float baseY 	= startPoint.getY() < apex.getY()
            ? apex.getY() + halfWingOffsetY
            : apex.getY() - halfWingOffsetY;

        // Stepping back by the same offset puts the wing anchor on the apex, so baseSegment points
        // away from startPoint with length baseSize.
        float wingX 	= startPoint.getX() < apex.getX()
            ? baseX - halfWingOffsetX
            : baseX + halfWingOffsetX;

        float wingY 	= startPoint.getY() < apex.getY()
            ? baseY - halfWingOffsetY
            : baseY + halfWingOffsetY;

        PointF baseSegment 		= new PointF(
            baseX - wingX,
            baseY - wingY
        );

        // (1, -x/y) is perpendicular to (x, y); for a horizontal segment the first form yields (0,
        // 1), up to the sign of zero.
        PointF normalizedBase 	= scaleVector(
            baseSegment.getY() == 0
                ? new PointF(-baseSegment.getY() / baseSegment.getX(), 1)
                : new PointF(1, -baseSegment.getX() / baseSegment.getY()),
            arrowSize / 2
        );

        float normalizedOffsetX 	= Math.abs(normalizedBase.getX());
        float normalizedOffsetY 	= Math.abs(normalizedBase.getY());

        // Each sign branch puts leftWing on the side reached by turning the base direction 90
        // degrees from +x toward +y, and rightWing opposite it.
        if (baseSegment.getX() > 0) {

            if (baseSegment.getY() > 0) {

                leftWing 	= new PointF(wingX - normalizedOffsetX, wingY + normalizedOffsetY);
                rightWing 	= new PointF(wingX + normalizedOffsetX, wingY - normalizedOffsetY);
            }

            else {

                leftWing 	= new PointF(wingX + normalizedOffsetX, wingY + normalizedOffsetY);
                rightWing 	= new PointF(wingX - normalizedOffsetX, wingY - normalizedOffsetY);
            }
        }

        else {

            if (baseSegment.getY() > 0) {

                leftWing 	= new PointF(wingX - normalizedOffsetX, wingY - normalizedOffsetY);
                rightWing 	= new PointF(wingX + normalizedOffsetX, wingY + normalizedOffsetY);
            }

            else {

                leftWing 	= new PointF(wingX + normalizedOffsetX, wingY - normalizedOffsetY);
                rightWing 	= new PointF(wingX - normalizedOffsetX, wingY + normalizedOffsetY);
            }
        }

        baseCenter 	= new PointF(baseX, baseY);
    }
}
