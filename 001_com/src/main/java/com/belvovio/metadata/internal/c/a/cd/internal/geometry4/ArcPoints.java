/*
 * Converts between the two descriptions of an elliptical arc inscribed in a bounding rectangle: a
 * start angle plus sweep in degrees, and a pair of endpoints. computeArcPoints places the angles
 * on the ellipse centred in the rectangle and rounds to whole coordinates; computeSweepAngles
 * measures the angles of two points from the rectangle centre. Both return their results through
 * one-element arrays that the caller supplies.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry4;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.numeric.MathHelper;

public final class ArcPoints
{
    private ArcPoints()
    {
    }

    // A sweep of a whole number of turns yields the rectangle location for both points.
    public static void computeArcPoints(Rectangle boundsRectangle, float startAngle, float sweepAngle, Point[] startPoint, Point[] endPoint)
    {
        // The test uses the float remainder, so a zero sweep and sweeps such as -360 or 720 also
        // take this path. Here startPoint[0] and endPoint[0] are cloned into, so they must already
        // hold points; the path below replaces them instead.
        if (sweepAngle % 360 == 0)
        {
            Point location = boundsRectangle.getLocation();
            location.CloneTo(startPoint[0]);
            location.CloneTo(endPoint[0]);
            return;
        }

        // Semi-axes and centre of the ellipse. Example: rectangle x=10, y=20, w=100, h=50 and
        // start 90° give centre (60,45) and start point (60+50·cos90°, 45+25·sin90°) = (60,70).
        double width = boundsRectangle.getWidth() / 2.0;
        double height = boundsRectangle.getHeight() / 2.0;
        double angle = startAngle * Math.PI / 180.0;
        double angle2 = (startAngle + sweepAngle) * Math.PI / 180.0;
        double dx = boundsRectangle.getX() + width;
        double dy = boundsRectangle.getY() + height;

        startPoint[0] = new Point(MathHelper.roundToInt(width * MathUtils.cos(angle) + dx),
                MathHelper.roundToInt(height * MathUtils.sin(angle) + dy));
        endPoint[0] = new Point(MathHelper.roundToInt(width * MathUtils.cos(angle2) + dx),
                MathHelper.roundToInt(height * MathUtils.sin(angle2) + dy));
    }

    // Direction 1 makes the sweep non-positive, any other value non-negative.
    public static void computeSweepAngles(IntRectangle rect, IntPoint startPoint, IntPoint endPoint, int sign, float[] startAngle, float[] sweepAngle)
    {
        float centerX = rect.getX() + rect.getWidth() / 2.0f;
        float centerY = rect.getY() + rect.getHeight() / 2.0f;
        // atan2 gives angles in (-180,180], so the raw sweep lies in (-360,360) before the
        // direction fix below.
        startAngle[0] = (float) (MathUtils.atan2(startPoint.getY() - centerY, startPoint.getX() - centerX) * 180.0 / Math.PI);
        sweepAngle[0] = (float) (MathUtils.atan2(endPoint.getY() - centerY, endPoint.getX() - centerX) * 180.0 / Math.PI) - startAngle[0];

        // Example: start 170° and end -170° give a raw sweep of -340; direction 1 keeps -340,
        // while any other direction adds 360 and yields 20.
        switch (sign)
        {
            case 1:
                if (sweepAngle[0] > 0)
                    sweepAngle[0] -= 360;
                break;
            default:
                if (sweepAngle[0] < 0)
                    sweepAngle[0] += 360;
                break;
        }
    }
}
