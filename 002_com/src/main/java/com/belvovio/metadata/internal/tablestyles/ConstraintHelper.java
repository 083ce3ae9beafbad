/*
 * Static geometry helpers for fitting and placing shapes: the largest box that fits once rotated,
 * line and segment crossings, clipping from a box's center, radial and ellipse projections, and
 * angle and aspect-ratio conversions. Several methods return extra results through one-element
 * arrays. Some replace that slot with a new Point2, and others fill the existing object with
 * copyTo, so callers should pass arrays that already hold an object. No fields exist, so calls
 * share no state.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.drawing.Paint2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

class ConstraintHelper {
    /**
     * bounds[0] is filled through copyTo rather than reassigned. It receives the bounding box of
     * the inscribed size after rotating it about its own center.
     */
    public static Point2 getRotatedInscribedSize(Point2 size, double angle, BoundsD[] bounds) {
        Point2 result;
        result = getInscribedSize(size.coordX, size.coordY, angle).copy();
        getRotatedBounds(result.copy(), angle).copyTo(bounds[0]);
        return result;
    }

    /**
     * The band of 0.001 on each side is inclusive. It snaps angles that lie close to multiples of
     * 90.
     */
    private static boolean nearlyEqual(double value, double target) {
        double tolerance = 0.001;
        return value <= target + tolerance && value >= target - tolerance;
    }

    // Samples candidate sizes for the given angle and keeps the one with the largest area.
    private static Point2 getInscribedSize(double width, double height, double angle) {
        Point2 best;
        best = new Point2();
        // Only one 360 is added, so -30 becomes 330. Below -360 the value stays negative through
        // %, and foldAngle adds 360 again.
        if (angle < 0) {
            angle = 360.0 + angle;
        }
        double normalized = angle % 360.0;
        // At multiples of 180 the box keeps its sides, and at multiples of 90 the sides swap, so
        // both cases skip the sampling.
        if (nearlyEqual(normalized, 0) || nearlyEqual(normalized, 180.0)) {
            return new Point2(width, height);
        }
        if (nearlyEqual(normalized, 90.0) || nearlyEqual(normalized, 270.0)) {
            return new Point2(height, width);
        }
        // Folding keeps sin and cos non-negative. The snaps above keep the angle off 0 and 90, so
        // sin and cos are nonzero divisors below.
        double radians = foldAngle(normalized) * 0.017453292519943295;
        double sin = MathHelper.sin(radians);
        double cos = MathHelper.cos(radians);
        double max = MathHelper.max(width, height);
        double min = MathHelper.min(width, height);
        // The loop makes 101 tries, with share falling from max to 0 in steps of max/100.
        double steps = 100.0;
        for (int i = 0; i <= steps; i++) {
            double share = max * ((steps - i) / steps);
            double first = (max - share) / sin;
            double firstCos = first * cos;
            double second = share / cos;
            double secondSin = second * sin;
            double excess = firstCos + secondSin - min;
            double excessSin = excess * sin;
            double remaining = min - secondSin + excessSin * sin;

            // If no split passes this test, the default-constructed best is returned. Example: for
            // 2x1 at 45 degrees with i=50, share=1, first=second=1.414, excess=1 and
            // remaining=0.5. That passes and gives the candidate (0.707, 0.707).
            if (excess >= 0 && remaining <= min && remaining >= 0) {
                double excessCos = excess * cos;

                Point2 candidate;
                candidate = new Point2();
                // For a box taller than wide, the two lengths are stored in swapped order.
                if (width < height) {
                    candidate = new Point2(second - excessSin, first - excessCos);
                } else {
                    candidate = new Point2(first - excessCos, second - excessSin);
                }

                // A strict comparison keeps the earlier candidate, with the larger share, when
                // areas tie.
                if (candidate.coordY * candidate.coordX > best.coordX * best.coordY) {
                    candidate.copyTo(best);
                }
            }

        }

        return best;
    }

    public static double distance(Point2 first, Point2 second) {
        double dx = (second.coordX - first.coordX);
        double dy = (second.coordY - first.coordY);
        return MathHelper.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns 0 for near-parallel lines, 1 with the crossing in result[0], and -1 otherwise. On a
     * hit, result[0] is replaced; on a miss, it is filled with zero. Example: (0,0)-(2,0) against
     * (1,-1)-(1,1) gives denominator -4, numerator -2 and t=0.5, so the crossing is (1,0).
     */
    public static int intersectSegments(Point2 start1, Point2 end1, Point2 start2, Point2 end2, Point2[] result) {
        double epsilon = 1e-07;
        double denominator = ((start1.coordX - end1.coordX) * (end2.coordY - start2.coordY) - (start1.coordY - end1.coordY) * (end2.coordX - start2.coordX));
        double numerator = ((start1.coordX - start2.coordX) * (end2.coordY - start2.coordY) - (start1.coordY - start2.coordY) * (end2.coordX - start2.coordX));
        double otherNumerator = ((start1.coordX - end1.coordX) * (start1.coordY - start2.coordY) - (start1.coordY - end1.coordY) * (start1.coordX - start2.coordX));

        if (MathHelper.abs(denominator) < epsilon) {
            Point2.zero.copyTo(result[0]);
            return 0;
        }

        double t = numerator / denominator;
        // t is the position along the first segment, 0 at start1 and 1 at end1, and it is accepted
        // with 1e-7 of slack.
        if (-epsilon <= t && t <= (1.0 + epsilon) && -epsilon <= otherNumerator / denominator) {
            result[0] = new Point2(start1.coordX + t * (end1.coordX - start1.coordX), start1.coordY + t * (end1.coordY - start1.coordY));
            return 1;
        }

        Point2.zero.copyTo(result[0]);
        return -1;
    }

    /**
     * The foot is where the line through the center, along direction.perpendicular(), meets the
     * segment's line. The method then steps back toward start by sqrt(r^2-d^2). Example: center
     * (0,0), radius 5 and segment (-10,3)-(10,3) give foot (0,3), offset 4 and result (-4,3).
     */
    public static boolean intersectCircleWithSegment(Point2 center, double radius, Point2 start, Point2 end, Point2[] result) {
        Point2 direction = new Point2(end.coordX - start.coordX, end.coordY - start.coordY);

        Point2 foot;
        foot = new Point2();
        Point2[] footRef = {foot};
        boolean found = intersectLines(center.copy(), new Point2(center.coordX + direction.perpendicular().coordX, center.coordY + direction.perpendicular().coordY), start.copy(), end.copy(), footRef) > 0;
        // intersectLines replaces the array slot with a new Point2 on a hit, so the result is
        // copied back into foot.
        footRef[0].copyTo(foot);
        if (found) {
            double footDistance = distance(foot.copy(), center.copy());
            double offset = MathHelper.sqrt(radius * radius - footDistance * footDistance);
            Point2 unit = direction.normalize().copy();
            result[0] = new Point2(foot.coordX - unit.coordX * offset, foot.coordY - unit.coordY * offset);

            if (isPointOnSegment(start.copy(), end.copy(), result[0].copy()))
                return true;
        }
        Point2.zero.copyTo(result[0]);
        return false;
    }

    /**
     * This uses the same determinant as intersectSegments without the range check, so it returns
     * the crossing of the infinite lines. It returns 0 only when the lines are near-parallel.
     */
    public static int intersectLines(Point2 start1, Point2 end1, Point2 start2, Point2 end2, Point2[] result) {
        double denominator = ((start1.coordX - end1.coordX) * (end2.coordY - start2.coordY) - (start1.coordY - end1.coordY) * (end2.coordX - start2.coordX));
        double numerator = ((start1.coordX - start2.coordX) * (end2.coordY - start2.coordY) - (start1.coordY - start2.coordY) * (end2.coordX - start2.coordX));

        if (MathHelper.abs(denominator) < 1e-07) {
            Point2.zero.copyTo(result[0]);
            return 0;
        }

        double t = numerator / denominator;

        result[0] = new Point2(start1.coordX + t * (end1.coordX - start1.coordX), start1.coordY + t * (end1.coordY - start1.coordY));
        return 1;
    }

    public static boolean isZero(double value, double tolerance) {
        return MathHelper.abs(value) <= tolerance;
    }

    /**
     * The tolerance is checked per axis, so the match region is a square, not a circle.
     */
    public static boolean pointsEqual(Point2 first, Point2 second, double tolerance) {
        return MathHelper.abs(first.coordX - second.coordX) <= tolerance
                && MathHelper.abs(first.coordY - second.coordY) <= tolerance;
    }

    /**
     * Endpoint matches are tried first, with a tolerance of about 1e-5. After that the point must
     * be collinear and between the ends: the projection from start must be non-negative and the
     * projection from end non-positive. Example: on (0,0)-(4,0), the point (2,0) gives dotStart 8
     * and dotEnd -8, so true, while (5,0) gives dotEnd 4, so false.
     */
    public static boolean isPointOnSegment(Point2 start, Point2 end, Point2 point) {
        double tolerance = 9.999999747378752e-06;
        if (pointsEqual(start.copy(), point.copy(), tolerance))
            return true;
        if (pointsEqual(end.copy(), point.copy(), tolerance))
            return true;

        Point2 segment = Point2.subtract(end, start).copy();
        Point2 fromStart = Point2.subtract(point, start).copy();
        Point2 fromEnd = Point2.subtract(point, end).copy();
        double cross = segment.coordX * fromStart.coordY - fromStart.coordX * segment.coordY;
        double dotStart = segment.coordX * fromStart.coordX + segment.coordY * fromStart.coordY;
        double dotEnd = segment.coordX * fromEnd.coordX + segment.coordY * fromEnd.coordY;
        // The cross-product tolerance is absolute and is not scaled by the segment length.
        if (isZero(cross, 1e-07) && dotStart > -0.0000001 && dotEnd < 1e-07)
            return true;
        return false;
    }

    /**
     * 127 units equal 360 degrees, so 31.75 units is 90 degrees; degreesToScaled is the inverse.
     */
    public static double scaledToDegrees(double value) {
        return value * 360.0 / 127.0;
    }

    public static double degreesToScaled(double degrees) {
        return degrees / 360.0 * 127.0;
    }

    /**
     * Java % keeps the dividend's sign, so -30 stays -30 and is then lifted to 330. Results lie in
     * [0, 360).
     */
    public static double normalizeAngle(double angle) {
        double result = angle % 360.0;
        if (result < 0)
            result += 360.0;
        return result;
    }

    /**
     * Signs are ignored, and two zeros count as equal, which avoids 0/0. Example: 3 and 4 give
     * 0.75, so true; 1 and -1 give 1, so false.
     */
    public static boolean hasUnequalSides(double first, double second) {
        if (first == 0.0 && second == 0.0)
            return false;

        double absFirst = MathHelper.abs(first);
        double absSecond = MathHelper.abs(second);
        return isRatioBelowOne(MathHelper.min(absFirst, absSecond) / MathHelper.max(absFirst, absSecond));
    }

    public static boolean isRatioBelowOne(double ratio) {
        return ratio < 0.9999;
    }

    /**
     * ratio is width over height. The box is trimmed to that ratio, then scaled so it fits inside
     * width x height. Example: ratio 2 on 100x30 gives fitHeight 50 and heightScale 0.6, so the
     * result is 60x30.
     */
    public static Point2 fitToAspectRatio(double ratio, double width, double height) {
        if (width == 0.0 || height == 0.0) {
            return new Point2(width, height);
        }

        double fitHeight = height;
        double fitWidth = width;
        if (ratio < 1) {
            fitWidth = height * ratio;
        } else if (ratio == 1) {
            if (width < height)
                fitHeight = width;
            else
                fitWidth = height;
        } else {
            fitHeight = width / ratio;
        }

        double widthScale = MathHelper.min(1.0, width / fitWidth);
        double heightScale = MathHelper.min(1.0, height / fitHeight);
        double resultHeight = fitHeight * MathHelper.min(widthScale, heightScale);
        double resultWidth = fitWidth * MathHelper.min(widthScale, heightScale);
        return new Point2(resultWidth, resultHeight);
    }

    public static boolean isType15Or61(int type) {
        return type == 61 || type == 15;
    }

    public static boolean isType22Or27(int type) {
        return type == 22 || type == 27;
    }

    public static boolean isTypeFrom35To60(int type) {
        return type >= 35 && type <= 60;
    }

    /**
     * The rectangle from (0,0) to size is rotated about its center, and the axis-aligned bounds of
     * the result are returned, computed in float precision.
     */
    private static BoundsD getRotatedBounds(Point2 size, double angle) {

        Paint2 paint;
        paint = new Paint2();
        paint.rotateAt((float) angle, new PointF((float) (size.coordX / 2), (float) (size.coordY / 2)));
        RectF rect = paint.transformRect(new RectF(0.0F, 0.0F, (float) size.coordX, (float) size.coordY)).getBounds();
        return new BoundsD(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    // Folds the angle into the first quadrant.
    private static double foldAngle(double angle) {
        // Example: 300 becomes 60, 120 becomes 60, and 200 is shifted rather than reflected,
        // giving 20.0001. Values from 0 to 90 are unchanged.
        if (angle < 0.0) {
            angle = 360.0 + angle;
        }

        if (angle > 270.0) {
            angle = 360.0 - angle;
        } else if (angle >= 180.0) {
            angle = angle - 180.0 + 0.0001;
        } else if (angle > 90.0) {
            angle = 180.0 - angle;
        }

        return angle;
    }

    // Clips the segment from the center of the bounds to the point against the bounds
    // and returns the clipped end of the point's side.
    public static Point2 clipFromCenter(BoundsD bounds, Point2 point) {
        double left = bounds.getLeft();
        double right = bounds.getRight();
        double top = bounds.getTop();
        double bottom = bounds.getBottom();
        double centerX = left + (right - left) / 2.0;
        double centerY = top + (bottom - top) / 2.0;
        double x = point.coordX;
        double y = point.coordY;
        int centerCode = outCode(bounds.copy(), centerX, centerY);
        int pointCode = outCode(bounds.copy(), x, y);

        // This is a Cohen-Sutherland loop on the segment from center to point. It stops once both
        // ends are inside, or once both lie beyond the same edge. Example: bounds 0..10 on both
        // axes with point (20,5) give pointCode 16, and the point is clipped to (10,5). A point
        // already inside is returned unchanged.
        while ((centerCode | pointCode) != 0 && (centerCode & pointCode) == 0) {
            int code = centerCode != 0 ? centerCode : pointCode;
            double newX;
            double newY;
            // Top is handled first, then bottom, right and left, so a corner point is clipped over
            // two passes.
            if ((code & 4096) == 4096) {
                newX = centerX + (x - centerX) * (top - centerY) / (y - centerY);
                newY = top;
            } else if ((code & 256) == 256) {
                newX = centerX + (x - centerX) * (bottom - centerY) / (y - centerY);
                newY = bottom;
            } else if ((code & 16) == 16) {
                newY = centerY + (y - centerY) * (right - centerX) / (x - centerX);
                newX = right;
            } else if ((code & 1) == 1) {
                newY = centerY + (y - centerY) * (left - centerX) / (x - centerX);
                newX = left;
            } else {
                newX = 0.0;
                newY = 0.0;
            }

            if (code == centerCode) {
                centerX = newX;
                centerY = newY;
                centerCode = outCode(bounds.copy(), centerX, centerY);
            } else {
                x = newX;
                y = newY;
                pointCode = outCode(bounds.copy(), x, y);
            }
        }

        return new Point2(x, y);
    }

    /**
     * The radius is half the larger side. Example: bounds 10x4 centered at (0,0) move (0,2) to
     * (0,5). A point within 1e-6 of the center returns the center.
     */
    public static Point2 pointOnCircle(BoundsD bounds, Point2 point) {
        double radius = MathHelper.max(bounds.getWidth(), bounds.getHeight()) / 2.0;
        Point2 center = bounds.getCenter().copy();
        Point2 offset = Point2.subtract(point, center).copy();
        Point2 scaled;
        scaled = (isZero(offset.length(), 1e-06) ? Point2.zero : Point2.multiply(offset.normalize(), radius)).copy();
        return new Point2(center.coordX + scaled.coordX, center.coordY + scaled.coordY);
    }

    /**
     * Points on the boundary count as inside because the test is <= 1.
     */
    public static boolean isInsideEllipse(BoundsD bounds, Point2 point) {
        double dx = (point.coordX - bounds.getCenter().coordX);
        double dy = point.coordY - bounds.getCenter().coordY;
        return dx * dx / (bounds.getWidth() * bounds.getWidth()) + dy * dy / (bounds.getHeight() * bounds.getHeight()) <= 1;
    }

    /**
     * axes are the semi-axes of an ellipse centered on the origin. The point is mirrored into the
     * first quadrant and solved there, then its signs and any axis swap are restored. The closest
     * point goes into closest[0] through copyTo.
     */
    public static double distanceToEllipse(Point2 axes, Point2 point, Point2[] closest) {
        double x1 = axes.coordX;
        double y1 = axes.coordY;
        double x2 = point.coordX;
        double y2 = point.coordY;

        // The axes and point are swapped so the first axis is the larger one. Example: axes (2,5)
        // and point (1,3) are solved as axes (5,2) and point (3,1).
        if (y1 > x1) {
            x1 = axes.coordY;
            y1 = axes.coordX;
            x2 = point.coordY;
            y2 = point.coordX;
        }

        double absX = MathHelper.abs(x2);
        double absY = MathHelper.abs(y2);
        double closestX = 0;
        double closestY = 0;
        double[] closestXRef = {0};
        double[] closestYRef = {0};

        double result = distanceInQuadrant(x1, y1, absX, absY, closestXRef, closestYRef);
        closestX = closestXRef[0];
        closestY = closestYRef[0];

        // The absolute values are undone here by mirroring the closest point back into the point's
        // quadrant.
        if (x2 < 0.0)
            closestX = -closestX;

        if (y2 < 0.0)
            closestY = -closestY;

        (axes.coordX < axes.coordY ?
                new Point2(closestY, closestX) :
                new Point2(closestX, closestY)
        ).copyTo(closest[0]);

        return result;
    }

    // Distance from a point in the first quadrant to an ellipse whose first semi-axis is the larger one.
    private static double distanceInQuadrant(double axisX, double axisY, double pointX, double pointY, double[] closestX, double[] closestY) {
        double result;
        // A point on the y axis maps to the top of the ellipse. g is zero only for a point exactly
        // on the ellipse.
        if (pointY > 0) {
            if (pointX > 0) {
                double z0 = pointX / axisX;
                double z1 = pointY / axisY;
                double g = square(z0) + square(z1) - 1.0;

                if (g != 0.0) {
                    double axisRatio = square(axisX / axisY);
                    double root = findRoot(axisRatio, z0, z1, g);
                    closestX[0] = axisRatio * pointX / (root + axisRatio);
                    closestY[0] = pointY / (root + 1.0);
                    result = MathHelper.sqrt(square(closestX[0] - pointX) + square(closestY[0] - pointY));
                } else {
                    closestX[0] = pointX;
                    closestY[0] = pointY;
                    result = 0.0;
                }
            } else {
                closestX[0] = 0.0;
                closestY[0] = axisY;
                result = MathHelper.abs(pointY - axisY);
            }
        } else {
            double numerator = axisX * pointX;
            double denominator = square(axisX) - square(axisY);

            // On the x axis, the closest point moves off the axis while numerator < denominator.
            // Example: axes 5 and 3 with pointX 2 give ratio 0.625 and closest (3.125, 2.342);
            // with pointX 10 the closest point is (5,0) at distance 5.
            if (numerator < denominator) {
                double ratio = numerator / denominator;
                closestX[0] = axisX * ratio;
                closestY[0] = axisY * MathHelper.sqrt(1.0 - ratio * ratio);
                result = MathHelper.sqrt(square(closestX[0] - pointX) + square(closestY[0]));
            } else {
                closestX[0] = axisX;
                closestY[0] = 0.0;
                result = MathHelper.abs(pointX - axisX);
            }
        }

        return result;
    }

    private static double square(double value) {
        return value * value;
    }

    // Bisection search for the root used by the ellipse distance computation.
    private static double findRoot(double ratio, double z0, double z1, double g) {
        // The root is bracketed between z1-1 and either 0, for a point inside where g<0, or
        // |(ratio*z0, z1)|-1. The bracket is halved at most 10 times, so the last midpoint is
        // returned after that even if the bracket is still wide.
        int maxIterations = 10;
        double scaledZ0 = ratio * z0;
        double low = z1 - 1;
        double high = g < 0.0 ? 0.0 : length(scaledZ0, z1) - 1.0;
        double middle = 0;

        for (int i = 0; i < maxIterations; i++) {
            middle = (low + high) / 2.0;
            // Once the midpoint equals an end, doubles can no longer split the bracket.
            if (middle == low || middle == high)
                break;

            double value = square(scaledZ0 / (middle + ratio)) + square(z1 / (middle + 1.0)) - 1.0;
            if (value > 0.0)
                low = middle;
            else if (value < 0.0)
                high = middle;
            else
                return middle;
        }

        return middle;
    }

    private static double length(double x, double y) {
        return MathHelper.sqrt(x * x + y * y);
    }

    // Cohen-Sutherland region code of the point relative to the bounds.
    private static int outCode(BoundsD bounds, double x, double y) {
        // The bits are 1 for x left of the bounds, 16 for right, 4096 for y above top and 256 for
        // below bottom. Points on an edge get 0.
        int code = 0;

        if (x < bounds.getLeft())
            code |= 1;
        else if (x > bounds.getRight())
            code |= 16;

        if (y < bounds.getTop())
            code |= 4096;
        else if (y > bounds.getBottom())
            code |= 256;

        return code;
    }
}
