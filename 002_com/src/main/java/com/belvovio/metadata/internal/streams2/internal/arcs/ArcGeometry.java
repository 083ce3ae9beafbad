/*
 * Computes the start and end points of an elliptical arc inscribed in a rectangle. Angles are in
 * degrees, and results are rounded to integer points: the start goes into controlPoints[0] and the
 * end into curvePoints[0].
 */
package com.belvovio.metadata.internal.streams2.internal.arcs;

import com.belvovio.metadata.internal.streams2.DoubleIntPair;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.internal.mathutil.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.numbers.NumberConverter;

public final class ArcGeometry {

    public static void computeArcPoints(DoubleIntPair bounds, float startAngle, float sweepAngle, Point2[] controlPoints, Point2[] curvePoints) {
        // A sweep of whole turns: both points are copied from the point of the bounds
        if ((sweepAngle % 360) == 0) {
            // A zero sweep or a sweep of -720 also lands here, since its remainder is 0. Both
            // existing points are overwritten in place, so they must be non-null.
            Point2 centerPoint = bounds.toPoint();
            centerPoint.copyTo(controlPoints[0]);
            centerPoint.copyTo(curvePoints[0]);
            return;
        }
        // Semi-axes: a 100 by 40 rectangle gives a = 50 and b = 20.
        double a = bounds.getWidth() / 2.0;
        double b = bounds.getHeight() / 2.0;
        // Converting the angle to radians
        double startAngleRadians = Math.PI * startAngle / 180.0;
        double endAngleRadians = Math.PI * (startAngle + sweepAngle) / 180.0;
        // Computing the center position
        double centerX = bounds.getX() + a;
        double centerY = bounds.getY() + b;
        // For that rectangle at the origin with a start of 0 degrees, the centre is (50, 20), cos
        // is 1 and sin is 0, so the start point is (100, 20).
        Point2 curvePoint0 = new Point2(NumberConverter.toInt(a * MathHelper.cos(startAngleRadians) + centerX), NumberConverter.toInt(b * MathHelper.sin(startAngleRadians) + centerY));
        Point2 curvePoint1 = new Point2(NumberConverter.toInt(a * MathHelper.cos(endAngleRadians) + centerX), NumberConverter.toInt(b * MathHelper.sin(endAngleRadians) + centerY));
        controlPoints[0] = curvePoint0;
        curvePoints[0] = curvePoint1;
    }
}
