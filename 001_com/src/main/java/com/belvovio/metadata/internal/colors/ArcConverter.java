/*
 * Turns an elliptical arc between two points, given radii, an axis rotation in degrees and
 * large-arc and sweep flags, into segments written to a PathSink. arcToBeziers asks
 * computeArcPoints for control points. That method maps the ellipse onto a unit circle and finds
 * the center there. It then lets computeArcAngles choose one to four segments and the per-segment
 * rotation, takes the handle length from computeAngleDelta, and maps the points back through one
 * matrix.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.bitmap2.CubicSegment;
import com.belvovio.metadata.internal.bitmap2.LineSegment;
import com.belvovio.metadata.internal.bitmap2.PathSink;
import com.belvovio.metadata.internal.drawing.vector.svg.platform.runtime.collections.ListHelper;
import com.belvovio.metadata.internal.drawing.vector.svg.platform.runtime.geometry.ArcRadii;
import com.belvovio.metadata.internal.drawing.vector.svg.platform.runtime.geometry.Point2;
import com.belvovio.metadata.internal.drawing.vector.svg.platform.runtime.geometry.transforms.Matrix;

import java.util.ArrayList;

class ArcConverter {
    /**
     * The inputs are unit vectors, so their dot and cross products are the cosine and sine of the
     * angle between them; the segment count and one segment's cosine and sine go into the
     * one-element arrays.
     */
    private static void computeArcAngles(Point2 start, Point2 end, boolean largeArc, boolean sweep, float[] cosOut, float[] sinOut, int[] segments) {
        cosOut[0] = start.x() * end.x() + start.y() * end.y();
        sinOut[0] = start.x() * end.y() - start.y() * end.x();
        float angle;
        // A small arc of at most 90 degrees fits one segment, and the raw dot and cross products
        // already are the step values, so no trigonometry runs; the large arc over such a chord
        // covers at least 270 degrees and takes four.
        if (cosOut[0] >= 0.0F) {
            if (!largeArc) {
                segments[0] = 1;
                return;
            }

            segments[0] = 4;
        } else {
            // With an obtuse chord the small arc spans 90 to 180 degrees (two segments) and the
            // large arc 180 to 270 (three), keeping each segment at most 90 degrees.
            segments[0] = largeArc ? 3 : 2;
        }

        angle = (float)Math.atan2((double)sinOut[0], (double)cosOut[0]);
        // Sweep forces the angle into 0..2π and no sweep into -2π..0, giving a signed step; from
        // (-1,0) to (1,0) with sweep gives atan2(0,-1)=π, two segments, and a step of π/2 (cos 0,
        // sin 1).
        if (sweep) {
            if (angle < 0.0F) {
                angle += 6.2831855F;
            }
        } else if (angle > 0.0F) {
            angle -= 6.2831855F;
        }

        angle /= (float)segments[0];
        cosOut[0] = (float)Math.cos((double)angle);
        sinOut[0] = (float)Math.sin((double)angle);
    }

    /**
     * With radius 1, as called here, half is cos²(θ/2) and rest sin²(θ/2), so the result is the
     * Bézier handle factor 4/3·tan(θ/4); cosine 0 (90°) gives 4·(1-0.7071)/(3·0.7071) ≈ 0.5523.
     */
    private static float computeAngleDelta(float cosine, float radius) {
        float radiusSq = radius * radius;
        float half = (radiusSq + cosine) / 2.0F;
        if (half < 0.0F) {
            return 0.0F;
        } else {
            float rest = radiusSq - half;
            if (rest <= 0.0F) {
                return 0.0F;
            } else {
                rest = (float)Math.sqrt((double)rest);
                float root = (float)Math.sqrt((double)half);
                if (4.0F * (radius - root) / 3.0F <= rest * 1.0E-6F) {
                    rest = 0.0F;
                } else {
                    rest = 4.0F * (radius - root) / rest / 3.0F;
                }

                return rest;
            }
        }
    }
    /**
     * Each three returned points form one cubic starting at p0 for the first group and at the
     * previous group's last point afterwards; with six points the second cubic starts at
     * points[2].
     */
    static void arcToBeziers(Point2 p0, Point2 p1, ArcRadii radius, float angle, boolean largeArc, boolean sweep, PathSink sink) {
        int[] count = new int[] { 0 };
        ArrayList<Point2> points = computeArcPoints(p0.x(), p0.y(), radius.rx(), radius.ry(), angle, largeArc, sweep, p1.x(), p1.y(), count);
        if (count[0] == -1) {
            sink.add(new LineSegment(new Point2[] { p0, p0 }));
        } else if (count[0] == 0) {
            sink.add(new LineSegment(new Point2[] { p0, p1 }));
        } else {
            for (int i = 0; i < points.size(); i += 3) {
                Point2 delta = p0;
                if (i != 0) {
                    delta = points.get(i - 1);
                }

                sink.add(new CubicSegment(delta, points.get(i), points.get(i + 1), points.get(i + 2)));
            }
        }
    }

    /**
     * A radius counts only if its square exceeds the squared half-chord times epsilon; a negative
     * radius that passes is clamped to zero, which then selects the straight-line branch.
     */
    private static boolean isDiscriminantValid(float distanceSq, float epsilon, float[] radius) {
        boolean valid = radius[0] * radius[0] > distanceSq * epsilon;
        if (valid && radius[0] < 0.0F) {
            radius[0] = 0.0F;
        }

        return valid;
    }

    // Sets count[0] to -1 when start and end coincide, to 0 when a straight line is needed,
    // otherwise to the number of cubic segments; returns three points per segment.
    private static ArrayList computeArcPoints(float startX, float startY, float radiusX, float radiusY, float angle, boolean largeArc, boolean sweep, float endX, float endY, int[] count) {
        float degToRad = 0.017453292F;
        float epsilon = 1.0E-12F;
        boolean scaled = false;
        count[0] = -1;
        float halfDx = (endX - startX) / 2.0F;
        float halfDy = (endY - startY) / 2.0F;
        float halfDistSq = halfDx * halfDx + halfDy * halfDy;
        if (halfDistSq < 1.0E-12F) {
            return null;
        } else {
            float[] radiusXOut = new float[] { radiusX };
            float[] radiusYOut = new float[] { radiusY };
            boolean degenerate = !isDiscriminantValid(halfDistSq, epsilon, radiusXOut) || !isDiscriminantValid(halfDistSq, epsilon, radiusYOut);
            radiusX = radiusXOut[0];
            radiusY = radiusYOut[0];
            if (degenerate) {
                count[0] = 0;
                return null;
            } else if (radiusX != 0.0F && radiusY != 0.0F) {
                float[] cosOut = new float[] { 0.0F };
                float[] sinOut = new float[] { 0.0F };
                // Rotating the half-chord by the negative axis angle aligns it with the ellipse
                // axes, and dividing by the radii maps the ellipse onto a unit circle.
                float rotation = -angle * degToRad;
                float cos = (float)Math.cos((double)rotation);
                float sin = (float)Math.sin((double)rotation);
                float localX = halfDx * cos - halfDy * sin;
                float localY = halfDx * sin + halfDy * cos;
                float unitX = localX / radiusX;
                float unitY = localY / radiusY;
                float lengthSq = unitX * unitX + unitY * unitY;
                float centerX;
                float centerY;
                // Above 1 the radii cannot reach both points, so they are scaled by the half-chord
                // length and the chord becomes a diameter centered at the midpoint; radii 1 with a
                // unit half-chord of length 2 become 2.
                if (lengthSq > 1.0F) {
                    float length = (float)Math.sqrt((double)lengthSq);
                    float scaledRadiusX = radiusX * length;
                    float scaledRadiusY = radiusY * length;
                    centerX = 0.0F;
                    centerY = 0.0F;
                    scaled = true;
                    radiusX = scaledRadiusX;
                    radiusY = scaledRadiusY;
                    unitX /= length;
                    unitY /= length;
                } else {
                    // This offset puts the center perpendicular to the half-chord so that from and
                    // to both have length 1; whether largeArc and sweep differ picks the side.
                    float factor = (float)Math.sqrt((double)((1.0F - lengthSq) / lengthSq));
                    if (largeArc != sweep) {
                        centerX = -factor * unitY;
                        centerY = factor * unitX;
                    } else {
                        centerX = factor * unitY;
                        centerY = -factor * unitX;
                    }
                }

                Point2 from = new Point2(-unitX - centerX, -unitY - centerY);
                Point2 to = new Point2(unitX - centerX, unitY - centerY);
                Matrix matrix = new Matrix(cos * radiusX, -sin * radiusX, sin * radiusY, cos * radiusY, (endX + startX) / 2.0F, (endY + startY) / 2.0F);
                if (!scaled) {
                    matrix.translate(centerX, centerY, 1);
                }

                computeArcAngles(from, to, largeArc, sweep, cosOut, sinOut, count);
                float stepCos = cosOut[0];
                float stepSin = sinOut[0];
                float handle = computeAngleDelta(stepCos, 1.0F);
                if (!sweep) {
                    handle = -handle;
                }

                // The tangent at unit point (x, y) is (-y, x); scaled by handle it is the offset
                // from an on-curve point to its adjacent control point.
                float tangentX = -handle * from.y();
                float tangentY = handle * from.x();
                ArrayList points = new ArrayList();

                // Runs count-1 times, rotating from by one step each time; the last segment is
                // built below so it ends at to.
                for (int i = 1; i < count[0]; i++) {
                    Point2 next = new Point2(from.x() * stepCos - from.y() * stepSin, from.x() * stepSin + from.y() * stepCos);
                    float nextTangentX = -handle * next.y();
                    float nextTangentY = handle * next.x();
                    Point2[] segment = new Point2[] { new Point2(from.x() + tangentX, from.y() + tangentY), new Point2(next.x() - nextTangentX, next.y() - nextTangentY), new Point2(next.x(), next.y()) };
                    matrix.transformPoints(segment);
                    ListHelper.add(points, segment[0]);
                    ListHelper.add(points, segment[1]);
                    ListHelper.add(points, segment[2]);
                    from = next;
                    tangentX = nextTangentX;
                    tangentY = nextTangentY;
                }

                float endTangentX = -handle * to.y();
                float endTangentY = handle * to.x();
                Point2[] last = new Point2[] { new Point2(from.x() + tangentX, from.y() + tangentY), new Point2(to.x() - endTangentX, to.y() - endTangentY) };
                matrix.transformPoints(last);
                ListHelper.add(points, last[0]);
                ListHelper.add(points, last[1]);
                // The given end point is appended untransformed, so rounding in the rotations and
                // the matrix cannot move the arc's end.
                ListHelper.add(points, new Point2(endX, endY));
                return points;
            } else {
                count[0] = 0;
                return null;
            }
        }
    }
}
