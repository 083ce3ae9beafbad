/*
 * Turns two points relative to an ellipse's bounding rectangle into the start angle and sweep, in
 * degrees, that ArcToBezier takes. The centre is the middle of the rectangle, and each point's
 * angle is measured from it with atan2. The sweep is the difference between the two angles,
 * adjusted for the requested AngleDirection.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.AngleMath;

public final class ArcAngleCalculator {
    public ArcToBezier computeArc(RectangleF2 bounds, FloatPoint start, FloatPoint end) {
        return computeArc(bounds, start, end, AngleDirection.SHORTEST);
    }

    public static ArcToBezier computeArc(RectangleF2 bounds, FloatPoint start, FloatPoint end, int direction) {
        SizeF2 size = new SizeF2(bounds.getWidth() / 2.0f, bounds.getHeight() / 2.0f);
        FloatPoint center = new FloatPoint(bounds.getX() + size.getWidth(), bounds.getY() + size.getHeight());
        // Angles stay in radians until the end, and only the values handed to ArcToBezier are
        // converted to degrees.
        double startAngle = MathUtils.atan2(start.getY() - center.getY(), start.getX() - center.getX());
        double sweepAngle = sweepAngle(startAngle, MathUtils.atan2(end.getY() - center.getY(), end.getX() - center.getX()), direction);
        return new ArcToBezier(bounds, AngleMath.toDegrees(startAngle), sweepAngle);
    }

    private static double sweepAngle(double startAngle, double endAngle, int direction) {
        double sweepAngle = directedDelta(startAngle, endAngle, direction);
        // Equal start and end angles mean a full ellipse rather than an empty arc. The 360 is
        // already in degrees, so it skips the conversion below.
        if (sweepAngle == 0.0d) {
            return 360.0d;
        }
        if (direction == AngleDirection.SHORTEST) {
            // Shortest keeps the raw difference, which can reach almost ±2π, and folds it into
            // [-π, π]. For example, start 3.0 and end -3.0 give -6.0, which wraps to about 0.283,
            // a short positive sweep.
            sweepAngle = wrapAngle(sweepAngle);
        }
        return AngleMath.toDegrees(sweepAngle);
    }

    private static double wrapAngle(double value) {
        if (value > 3.141592653589793d) {
            return value - 6.283185307179586d;
        }
        if (value >= -3.141592653589793d) {
            return value;
        }
        return value + 6.283185307179586d;
    }

    private static double directedDelta(double startAngle, double endAngle, int direction) {
        switch (direction) {
            case 0:
                // Clockwise lifts the end by a full turn when it lies below the start, so the
                // sweep is never negative. For example, start 1.0 and end 0.5 give 0.5 + 2π - 1.0
                // ≈ 5.78.
                if (endAngle < startAngle) {
                    endAngle += 6.283185307179586d;
                    break;
                }
                break;
            case 1:
                // Counterclockwise lifts the start instead, so for atan2 angles the sweep comes
                // out negative or zero.
                if (endAngle > startAngle) {
                    startAngle += 6.283185307179586d;
                    break;
                }
                break;
            case 2:
                break;
            default:
                break;
        }
        return endAngle - startAngle;
    }
}
