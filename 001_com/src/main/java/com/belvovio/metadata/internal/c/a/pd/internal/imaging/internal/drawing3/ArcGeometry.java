/*
 * Converts an elliptical arc, given by its endpoints, radii, rotation in degrees and large-arc and
 * sweep flags, into cubic Bezier segments appended to a PathFigure. addArcSegments calls
 * computeArcPoints. That method maps the arc onto a unit circle, gets the segment count and step
 * angle from computeArcAngles and the control-handle length from bezierHandleLength, then maps the
 * control points back to user space. An int[] status out-parameter tells the caller whether to
 * draw nothing, a straight line or curves.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.SimpleList;

final class ArcGeometry {

    private static final float epsilon = 1e-6f;

    /**
     * pt1 and pt0 are the start and end on the unit circle relative to the center, so their dot
     * and cross products are the cosine and sine of the angle between them. One to four segments
     * are chosen so that no segment spans more than 90 degrees; for example, a negative dot
     * product with a small arc gives 2 segments. The count goes into cbezier, which the caller
     * then uses as its status.
     */
    private static void computeArcAngles(FloatPoint pt1, FloatPoint pt0, boolean isLargeArc, boolean sweepClockwise, float[] cos, float[] sin, /* out */
                                         int[] cbezier /* out */) {
        cos[0] = pt1.getX() * pt0.getX() + pt1.getY() * pt0.getY();
        sin[0] = pt1.getX() * pt0.getY() - pt1.getY() * pt0.getX();

        if (cos[0] >= 0) {
            if (!isLargeArc) {
                cbezier[0] = 1;
                // a single segment keeps the dot and cross products as they are
                return;
            } else {
                cbezier[0] = 4;
            }
        } else {
            cbezier[0] = isLargeArc ? 3 : 2;
        }

        float deltaAngle = (float) MathUtils.atan2(sin[0], cos[0]);
        // atan2 gives a signed angle in (-π, π], which is shifted by a full turn so it is positive
        // for a clockwise sweep and negative otherwise, turning -π/2 into 3π/2, for instance.
        if (sweepClockwise) {
            if (deltaAngle < 0) {
                deltaAngle += (float) (Math.PI * 2);
            }
        } else {
            if (deltaAngle > 0) {
                deltaAngle -= (float) (Math.PI * 2);
            }
        }

        // split the sweep evenly across the Bezier segments
        deltaAngle /= cbezier[0];
        cos[0] = (float) MathUtils.cos(deltaAngle);
        sin[0] = (float) MathUtils.sin(deltaAngle);
    }

    /**
     * With r = 1, denom starts as cos²(θ/2) and k as sin²(θ/2), so the result 4(1 - cos(θ/2)) / (3
     * sin(θ/2)) is the cubic handle length for a segment of angle θ. For θ = 90 degrees, cos = 0
     * gives denom 0.5, k 0.5 and about 0.5523. Zero is returned when the angle is zero or the
     * handle would be negligible next to epsilon.
     */
    private static float bezierHandleLength(float cos, float r) {
        float denom = (r * r + cos) / 2;

        if (denom < 0) {
            return 0;
        }

        float k = r * r - denom;
        if (k <= 0) {
            return 0;
        }

        float k2 = (float) MathUtils.sqrt(k);
        denom = (float) MathUtils.sqrt(denom);

        if (4 * (r - denom) / 3 <= k2 * epsilon) {
            return 0;
        }

        return 4 * (r - denom) / k2 / 3;
    }

    static void addArcSegments(FloatPoint start, FloatPoint end, SizeF2 radius, float rotationAngle, boolean isLargeArc, boolean sweepClockwise, PathFigure figure) {
        int[] status = new int[]{0};
        SimpleList<FloatPoint> beziers = computeArcPoints(start.getX(), start.getY(), radius.getWidth(), radius.getHeight(), rotationAngle, isLargeArc, sweepClockwise, end.getX(), end.getY(), status);

        // Status -1 means the endpoints coincide, so only a zero-length polyline at start is
        // added; status 0 means a radius is zero or negligible, so a straight line replaces the
        // arc.
        if (status[0] == -1) {
            figure.addSegments(new PolyLineSegment(start, start));
            return;
        } else if (status[0] == 0) {
            figure.addSegments(new PolyLineSegment(start, end));
            return;
        }

        if (beziers != null) {
            // Each group of three points is one cubic: two control points and an end point. The
            // first curve starts at start, and each later one starts at the previous end point at
            // index - 1.
            for (int index = 0; index < beziers.size(); index += 3) {
                figure.addSegments(new BezierSegment((index == 0
                        ? start
                        : beziers.get_Item(index - 1)), beziers.get_Item(index), beziers.get_Item(index + 1), beziers.get_Item(index + 2)));
            }
        }
    }

    /**
     * Returns whether r² exceeds x·y, that is, whether the radius is not negligible against the
     * squared half chord. A negative radius that passes is reset to 0, which the caller's zero
     * check then turns into a straight line.
     */
    private static boolean clampRadius(float x, float y, /* ref */
                                       float[] r) {
        boolean factor = r[0] * r[0] > x * y;

        if (factor) {
            if (r[0] < 0) {
                r[0] = 0;
            }
        }

        return factor;
    }

    private static SimpleList<FloatPoint> computeArcPoints(float fromX, float fromY, float rx, float ry, float rotation, boolean isLargeArc, boolean sweepClockwise, float toX, float toY, int[] status) {
        float cx = 0;
        float cy = 0;
        float cbezier = 0;

        boolean rxIsZero;
        boolean ryIsZero;
        // Status starts at -1 so the coincident-endpoint return reports that nothing is drawn;
        // later early returns set 0, and computeArcAngles overwrites it with the segment count.
        status[0] = -1;

        // if the start and end points coincide, don't draw anything
        float dx = (toX - fromX) / 2.0f;
        float dy = (toY - fromY) / 2.0f;

        float X1P2pY1P2 = (dx) * (dx) + (dy) * (dy);

        if (X1P2pY1P2 < 1e-12f) {
            return null;
        }

        // clamp the radii against the half chord
        float[] rx1 = {rx};
        float[] ry1 = {ry};
        // rxIsZero is true when either radius fails the check, not just rx.
        rxIsZero = !(clampRadius(X1P2pY1P2, 1e-12f, rx1) && clampRadius(X1P2pY1P2, 1e-12f, ry1));
        rx = rx1[0];
        ry = ry1[0];

        // radii too small for the chord: draw a straight line instead
        if (rxIsZero) {
            status[0] = 0;
            return null;
        }

        // if either radius is zero, the ellipse is elided and we simply draw a
        // straight line
        if (rx == 0 || ry == 0) {
            status[0] = 0;
            return null;
        }

        // rotate the half chord into the ellipse's frame
        rotation *= 0.0174532925f; // degrees to radians
        float cosTheta = (float) MathUtils.cos(-rotation);
        float sinTheta = (float) MathUtils.sin(-rotation);
        float x1P = dx * cosTheta - dy * sinTheta;
        float y1P = dx * sinTheta + dy * cosTheta;

        // Dividing the rotated half chord by rx and ry maps the ellipse onto a unit circle.
        float x1PSq = x1P / rx;
        float y1PSq = y1P / ry;
        float lambdaSqr = x1PSq * x1PSq + y1PSq * y1PSq;

        boolean fScaledUp = false;

        // lambdaSqr above 1 means the radii cannot reach both endpoints, so they are scaled up by
        // sqrt(lambdaSqr) until the chord is a diameter and the center sits at its midpoint. For
        // example, a half chord of 2 along x with radii 1 gives lambdaSqr 4 and radii 2.
        if (lambdaSqr > 1) {
            float sqrtLambdaSqr = (float) MathUtils.sqrt(lambdaSqr);
            rx *= sqrtLambdaSqr;
            ry *= sqrtLambdaSqr;

            cx = cy = 0;
            fScaledUp = true;
            x1PSq /= sqrtLambdaSqr;
            y1PSq /= sqrtLambdaSqr;
        } else {
            // The center's offset from the chord midpoint is perpendicular to the half chord and
            // has length sqrt(1 - lambdaSqr), which puts both endpoints on the unit circle. Its
            // side is chosen by whether isLargeArc and sweepClockwise differ. Here cbezier holds
            // that coefficient, not a segment count.
            cbezier = (float) MathUtils.sqrt((1 - lambdaSqr) / lambdaSqr);

            if (isLargeArc != sweepClockwise) {
                cx = -cbezier * y1PSq;
                cy = cbezier * x1PSq;
            } else {
                cx = cbezier * y1PSq;
                cy = -cbezier * x1PSq;
            }
        }

        // Start lies at the midpoint minus the half chord and end at the midpoint plus it, so p1
        // and p0 are those points relative to the center.
        FloatPoint p1 = new FloatPoint(-x1PSq - cx, -y1PSq - cy);
        FloatPoint p0 = new FloatPoint(x1PSq - cx, y1PSq - cy);

        // maps points on the unit circle back to user space
        Matrix2 matrix = new Matrix2((cosTheta) * rx, -sinTheta * rx, sinTheta * ry, cosTheta * ry, (toX + fromX) / 2, (toY + fromY) / 2);

        if (!fScaledUp) {
            // Without scaling, the center is off the chord midpoint, so the origin is shifted by
            // the offset (cx, cy) passed through the matrix's linear part.
            matrix.translate(matrix.getA() * cx + matrix.getC() * cy, matrix.getB() * cx + matrix.getD() * cy, 1);
        }

        float[] cosContainer = {0};
        float[] sinContainer = {0};
        ArcGeometry.computeArcAngles(p1, p0, isLargeArc, sweepClockwise, cosContainer, sinContainer, status);
        float cos = cosContainer[0];
        float sin = sinContainer[0];

        float handleLength = ArcGeometry.bezierHandleLength(cos, 1);
        if (!sweepClockwise) {
            handleLength = -handleLength;
        }

        // The tangent at a unit-circle point (x, y) is (-y, x) times the handle length, and its
        // sign follows the sweep direction. A segment's first control point is its start plus that
        // tangent, and its second is its end minus the end's tangent.
        float tangentX = -handleLength * p1.getY();
        float tangentY = handleLength * p1.getX();

        SimpleList<FloatPoint> coords = new SimpleList<FloatPoint>();
        // Runs count - 1 times, rotating p1 by the per-segment step each time; the last segment is
        // added after the loop so that it ends on p0.
        for (int i = 1; i < status[0]; i++) {
            FloatPoint p2 = new FloatPoint((p1.getX() * cos - p1.getY() * sin), (p1.getX() * sin + p1.getY() * cos));
            float nextTangentX = -handleLength * p2.getY();
            float nextTangentY = handleLength * p2.getX();

            coords.addItem(matrix.transform(new FloatPoint(p1.getX() + tangentX, p1.getY() + tangentY)));
            coords.addItem(matrix.transform(new FloatPoint(p2.getX() - nextTangentX, p2.getY() - nextTangentY)));
            coords.addItem(matrix.transform(p2));

            // p1 is overwritten in place and the tangent carried over, so the next segment starts
            // where this one ended.
            p2.copyTo(p1);
            tangentX = nextTangentX;
            tangentY = nextTangentY;
        }

        float endTangentX = -handleLength * p0.getY();
        float endTangentY = handleLength * p0.getX();

        coords.addItem(matrix.transform(new FloatPoint(p1.getX() + tangentX, p1.getY() + tangentY)));
        coords.addItem(matrix.transform(new FloatPoint(p0.getX() - endTangentX, p0.getY() - endTangentY)));
        // The final end point is the given target itself rather than a transformed p0, so rounding
        // cannot move the arc's end.
        coords.addItem(new FloatPoint(toX, toY));

        return coords;
    }

    private ArcGeometry() {

    }
}
