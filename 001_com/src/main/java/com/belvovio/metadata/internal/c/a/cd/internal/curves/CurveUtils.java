/*
 * Geometric helpers used when exporting curves, all static and sharing no state. Each spline
 * method decomposes a quadratic, cubic or quartic B-spline, with or without weights, into Bézier
 * segments by blending control points with knot-span ratios, and uses a SegmentFlags object to
 * skip segments it cannot build. It then samples every remaining segment at 65 evenly spaced
 * parameters and returns the points through a one-slot array argument. ellipticArcPoints turns two
 * end points, radii, a rotation and two 0..1 flags into a center and angle range, measures angles
 * with angleBetweenVectors, and calls ellipsePoint once per step. The plane helpers build on
 * determinant3.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.curves;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.splines.ControlPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.segments.CurveSplitter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Stateless holder of static helpers; every method works only on its arguments and on the objects
 * it creates.
 */
public final class CurveUtils {
    /**
     * Determinant of the 3×3 matrix whose rows are v1, v2 and v3, expanded by the rule of Sarrus.
     * For example, rows (1,0,0), (0,2,0) and (0,0,3) give 6. Swapping two rows flips the sign.
     */
    public static float determinant3(float[] v1, float[] v2, float[] v3) {
        // Each vector needs at least three components; components past the third are ignored.
        if (v2.length < 3) {
            throw new ArgumentException("Wrong point data.");
        }
        if (v1.length < 3) {
            throw new ArgumentException("Wrong point data.");
        }
        if (v3.length < 3) {
            throw new ArgumentException("Wrong point data.");
        }
        return (v1[0] * v2[1] * v3[2]) + (v1[1] * v2[2] * v3[0]) + (v1[2] * v2[0] * v3[1]) - (v1[2] * v2[1] * v3[0]) - (v1[1] * v2[0] * v3[2]) - (v1[0] * v2[2] * v3[1]);
    }

    /**
     * Returns four coefficients: the first three are pointOnPlane minus normalPoint, and the
     * fourth is minus the dot product of normal with that difference. normal takes part only in
     * the fourth value.
     */
    public static float[] planeFromPointAndNormal(float[] normalPoint, float[] pointOnPlane, float[] normal) {
        if (pointOnPlane.length < 3) {
            throw new ArgumentException("Wrong point data.");
        }
        if (normalPoint.length < 3) {
            throw new ArgumentException("Wrong point data.");
        }
        if (normal.length < 3) {
            throw new ArgumentException("Wrong point data.");
        }
        // Example: normalPoint (0,0,0), pointOnPlane (1,2,3) and normal (0,0,1) give (1, 2, 3,
        // -3).
        float[] plane = new float[4];
        plane[0] = pointOnPlane[0] - normalPoint[0];
        plane[1] = pointOnPlane[1] - normalPoint[1];
        plane[2] = pointOnPlane[2] - normalPoint[2];
        plane[3] = -((normal[0] * plane[0]) + (normal[1] * plane[1]) + (normal[2] * plane[2]));
        return plane;
    }

    /**
     * Returns coefficients A, B, C and D of the plane A·x + B·y + C·z + D = 0 through the three
     * points, each found as a 3×3 determinant. For example, (1,0,0), (0,1,0) and (0,0,1) give (1,
     * 1, 1, -1), that is x + y + z = 1. Collinear or coincident points give all four coefficients
     * as zero.
     */
    public static float[] planeFromThreePoints(float[] firstPoint, float[] secondPoint, float[] thirdPoint) {
        if (secondPoint.length < 3) {
            throw new ArgumentException("Wrong point data.");
        }
        if (firstPoint.length < 3) {
            throw new ArgumentException("Wrong point data.");
        }
        if (thirdPoint.length < 3) {
            throw new ArgumentException("Wrong point data.");
        }
        float[] plane = new float[4];
        // Each array holds one coordinate of all three points, so it is a row of the transposed
        // point matrix. determinant3 still gives the usual result, because transposing does not
        // change a determinant.
        float[] x_v = {firstPoint[0], secondPoint[0], thirdPoint[0]};
        float[] y_v = {firstPoint[1], secondPoint[1], thirdPoint[1]};
        float[] z_v = {firstPoint[2], secondPoint[2], thirdPoint[2]};
        float[] one_v = {1.0f, 1.0f, 1.0f};
        // Putting the all-ones row in place of the x, y or z row gives the A, B or C cofactor
        // respectively.
        plane[0] = determinant3(one_v, y_v, z_v);
        plane[1] = determinant3(x_v, one_v, z_v);
        plane[2] = determinant3(x_v, y_v, one_v);
        // D is minus the triple product of the three points, so any of the three points satisfies
        // the equation.
        plane[3] = -determinant3(x_v, y_v, z_v);
        return plane;
    }

    /**
     * Point on an ellipse in the plane spanned by semiXDirection and a second axis taken from
     * crossProduct(normal, semiXDirection). The point lies at angleDegrees from the first axis. It
     * is then rotated by zRotationAngleDeg and moved to center. semiXDirection is not normalized
     * here, so its length scales the X term.
     */
    public static Point3D ellipsePoint(float semiX, float semiY, Point3D center, Point3D semiXDirection, Point3D normal, float angleDegrees, float zRotationAngleDeg) {
        Point3D ellipsePt = new Point3D();
        Point3D ydir = Point3D.crossProduct(normal, semiXDirection);
        // The offset is semiX·cos θ along the first axis plus semiY·sin θ along the second, with θ
        // converted from degrees to radians. For example, θ = 90 gives just semiY times the second
        // axis.
        ellipsePt.setX((float) ((semiX * MathUtils.cos((angleDegrees * 3.141592653589793d) / 180.0d) * semiXDirection.getX()) + (semiY * MathUtils.sin((angleDegrees * 3.141592653589793d) / 180.0d) * ydir.getX())));
        ellipsePt.setY((float) ((semiX * MathUtils.cos((angleDegrees * 3.141592653589793d) / 180.0d) * semiXDirection.getY()) + (semiY * MathUtils.sin((angleDegrees * 3.141592653589793d) / 180.0d) * ydir.getY())));
        ellipsePt.setZ((float) ((semiX * MathUtils.cos((angleDegrees * 3.141592653589793d) / 180.0d) * semiXDirection.getZ()) + (semiY * MathUtils.sin((angleDegrees * 3.141592653589793d) / 180.0d) * ydir.getZ())));
        // W is set to 1 so that the translation matrix below takes effect on this point.
        ellipsePt.setW(1.0d);
        // The rotation is applied to the offset before the point is moved to center, so it turns
        // the point about the ellipse center and not about the origin.
        ellipsePt.transform(TransformationMatrix.rotateZ(zRotationAngleDeg));
        ellipsePt.transform(TransformationMatrix.translate(center.getX(), center.getY(), center.getZ()));
        return ellipsePt;
    }

    // The argument is treated as an unsigned 32-bit value.
    static double factorial(long k) {
        // Computes k! as a double by repeated multiplication; 0 and 1 both give 1, and 5 gives
        // 120. Above 170 the product no longer fits in a double and becomes infinity.
        double result = 1.0d;
        // Both the counter and the bound are masked to 32 bits, so a negative long argument counts
        // as a large unsigned value.
        for (long i = 1; (i & 0xffffffffL) <= (k & 0xffffffffL); i++) {
            result *= (double) (i & 0xffffffffL);
        }
        return result;
    }

    /**
     * Bernstein basis value C(n,i)·t^i·(1−t)^(n−i), with the binomial taken from three factorials.
     * For example, i = 1, n = 3 and t = 0.5 give 6/1/2·0.5·0.25 = 0.375. Callers must keep i ≤ n,
     * since n − i is computed as an unsigned 32-bit difference.
     */
    public static double bernsteinBasis(long i, long n, double t) {
        return factorial(n) / factorial(i) / factorial((n & 0xffffffffL) - (i & 0xffffffffL) & 0xffffffffL) * MathUtils.pow(t, i & 0xffffffffL)
                * MathUtils.pow(1.0d - t, (n & 0xffffffffL) - (i & 0xffffffffL) & 0xffffffffL);
    }

    /**
     * Splits the knot and control-point data into segments and gathers the points of every segment
     * whose control points are not all identical. Segments made of a single repeated point are
     * dropped. t1, t2 and deg do not affect the result.
     */
    public static com.belvovio.metadata.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D[][] collectDegeneratePoints(double[] knots, ControlPoint[] points, double t1, double t2, int deg) {
        List pnts = new List<>();
        // Each element from splitSegments is one segment's control points, checked on its own.
        for (ControlPoint[] curve : CurveSplitter.splitSegments(knots, points)) {
            boolean isDegenerate = true;
            int i = 0;
            while (true) {
                // A segment with zero or one control point never enters the comparison, stays
                // marked degenerate, and is skipped.
                if (i >= curve.length - 1) {
                    break;
                }
                // Double.MIN_VALUE is the smallest positive double, so each test passes only when
                // two coordinates are exactly equal. A NaN difference fails the test and makes the
                // segment non-degenerate.
                if (!(MathUtils.abs(curve[i].x - curve[i + 1].x) < Double.MIN_VALUE) || !(MathUtils.abs(curve[i].y - curve[i + 1].y) < Double.MIN_VALUE) || !(MathUtils.abs(curve[i].z - curve[i + 1].z) < Double.MIN_VALUE)) {
                    isDegenerate = false;
                    break;
                }
                i++;
            }
            if (!isDegenerate) {
                // Everything toPoints yields for a kept segment is appended in segment order.
                pnts.addRange(CurveSplitter.toPoints(curve));
            }
        }
        // The list is raw, so its elements are cast into a two-dimensional array of the IGES
        // Point3D type.
        return (com.belvovio.metadata.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D[][]) pnts.toArray(new com.belvovio.metadata.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D[0][0]);
    }

    /**
     * Samples a quadratic B-spline, optionally weighted, as a polyline: it builds one quadratic
     * Bézier segment per interior control point and evaluates each at 65 parameters. The points go
     * to snrbSpline[0]. It returns false for fewer than three control points, for too few weights,
     * or when any runtime exception occurs, for example when the knot array has fewer than
     * pointsCount + 2 entries.
     */
    public static boolean quadraticSplineCurve(int pointsCount, float[] crv_knots_v, float[] crv_weights_v, Point3D[] crv_cntrl_pnts_v, Point3D[][] snrbSpline) {
        List<Point3D> splinePoints = new List<>();
        // The slot is given an empty array before any check, so every false return leaves an empty
        // result rather than stale data. snrbSpline itself must have at least one slot, because
        // this assignment sits outside the try.
        snrbSpline[0] = (Point3D[]) splinePoints.toArray(new Point3D[0]);
        try {
            if (pointsCount <= 2) {
                return false;
            }
            // A null weight array means an unweighted curve; a non-null one needs a weight for
            // every control point.
            if (crv_weights_v != null && crv_weights_v.length < pointsCount) {
                return false;
            }
            // ii is both the number of interior control points and the number of Bézier segments.
            // pts holds the first control point, then alternately a new knot point Q and an
            // interior control point P, and ends with the last control point. With three control
            // points it reads P0, Q0, P1, Q1, P2.
            int ii = pointsCount - 2;
            Point3D[] pts = new Point3D[(2 * ii) + 3];
            // accepts keeps one flag per segment; a segment marked rejected is skipped when
            // sampling.
            SegmentFlags accepts = new SegmentFlags(ii);
            accepts.reset();
            if (crv_weights_v == null) {
                pts[0] = crv_cntrl_pnts_v[0];
                pts[pts.length - 1] = crv_cntrl_pnts_v[pointsCount - 1];
            } else {
                pts[0] = Point3D.op_Multiply(crv_cntrl_pnts_v[0], crv_weights_v[0]);
                pts[pts.length - 1] = Point3D.op_Multiply(crv_cntrl_pnts_v[pointsCount - 1], crv_weights_v[pointsCount - 1]);
            }
            // Interior control points go to the even slots 2i+2. The new points Q_i go to the odd
            // slots 2i+1, placed on the leg from control point i to i+1.
            for (int i = 0; i < ii; i++) {
                if (crv_weights_v == null) {
                    pts[(2 * i) + 2] = crv_cntrl_pnts_v[i + 1];
                } else {
                    pts[(2 * i) + 2] = Point3D.op_Multiply(crv_cntrl_pnts_v[i + 1], crv_weights_v[i + 1]);
                }
                // Q_i sits at the fraction (k[i+2]−k[i+1])/(k[i+3]−k[i+1]) along the leg. With
                // uniform knots 0,1,2,… that is 1/2, the midpoint. With knots 0,0,0,1,1,1 and
                // three points it is 0 here and 1 for the last Q, so the single segment is exactly
                // P0, P1, P2.
                float scaleFactorFrom12 = crv_knots_v[i + 3] - crv_knots_v[i + 1];
                if (MathUtils.abs(scaleFactorFrom12) > Float.MIN_VALUE) {
                    float scaleFactorTo12 = (crv_knots_v[i + 2] - crv_knots_v[i + 1]) / scaleFactorFrom12;
                    if (crv_weights_v == null) {
                        pts[(2 * i) + 1] = Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Subtraction(crv_cntrl_pnts_v[i + 1], crv_cntrl_pnts_v[i]), scaleFactorTo12), crv_cntrl_pnts_v[i]);
                    } else {
                        // denom is the blend of the two weights at the same fraction. The new
                        // point is the weighted blend of the two control points divided by denom.
                        // With all weights 1, denom is 1 and the result matches the unweighted
                        // branch.
                        float denom12 = ((crv_knots_v[i + 3] - crv_knots_v[i + 2]) * crv_weights_v[i]) / scaleFactorFrom12;
                        float denom22 = ((crv_knots_v[i + 2] - crv_knots_v[i + 1]) * crv_weights_v[i + 1]) / scaleFactorFrom12;
                        float denom = denom12 + denom22;
                        float weightTo12 = crv_weights_v[i] / denom;
                        float weightFrom12 = crv_weights_v[i + 1] / denom;
                        pts[(2 * i) + 1] = Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Subtraction(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 1], weightFrom12), Point3D.op_Multiply(crv_cntrl_pnts_v[i], weightTo12)), scaleFactorTo12), Point3D.op_Multiply(crv_cntrl_pnts_v[i], weightTo12));
                    }
                } else {
                    // A zero knot span leaves Q_i unset. Q_i is the start of segment i and the end
                    // of segment i−1, so both segments are rejected and the empty slot is never
                    // read.
                    accepts.markRejected(i);
                    if (0 < i) {
                        accepts.markRejected(i - 1);
                    }
                }
            }
            // The last Q is built the same way from the last two control points and ends the final
            // segment, so a zero span here rejects segment ii−1.
            float scaleFactorFrom2 = crv_knots_v[ii + 3] - crv_knots_v[ii + 1];
            if (MathUtils.abs(scaleFactorFrom2) > Float.MIN_VALUE) {
                float scaleFactorTo2 = (crv_knots_v[ii + 2] - crv_knots_v[ii + 1]) / scaleFactorFrom2;
                if (crv_weights_v == null) {
                    pts[pts.length - 2] = Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Subtraction(crv_cntrl_pnts_v[pointsCount - 1], crv_cntrl_pnts_v[pointsCount - 2]), scaleFactorTo2), crv_cntrl_pnts_v[pointsCount - 2]);
                } else {
                    float denom13 = ((crv_knots_v[ii + 3] - crv_knots_v[ii + 2]) * crv_weights_v[pointsCount - 2]) / scaleFactorFrom2;
                    float denom23 = ((crv_knots_v[ii + 2] - crv_knots_v[ii + 1]) * crv_weights_v[pointsCount - 1]) / scaleFactorFrom2;
                    float denom2 = denom13 + denom23;
                    float weightTo2 = crv_weights_v[pointsCount - 2] / denom2;
                    float weightFrom2 = crv_weights_v[pointsCount - 1] / denom2;
                    pts[pts.length - 2] = Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Subtraction(Point3D.op_Multiply(crv_cntrl_pnts_v[pointsCount - 1], weightFrom2), Point3D.op_Multiply(crv_cntrl_pnts_v[pointsCount - 2], weightTo2)), scaleFactorTo2), Point3D.op_Multiply(crv_cntrl_pnts_v[pointsCount - 2], weightTo2));
                }
            } else {
                accepts.markRejected(ii - 1);
            }
            // The first and last control points are dropped. The remaining run Q0, P1, Q1, …,
            // P_ii, Q_ii holds 2·ii+1 points, and segment i2 uses entries 2·i2 to 2·i2+2.
            Point3D[] dblSplCntrlPnts = new Point3D[pts.length - 2];
            SystemArray.copy(pts, 1, dblSplCntrlPnts, 0, dblSplCntrlPnts.length);
            // 64 steps give 65 samples per segment, from t = 0 to t = 1 inclusive. The end of one
            // segment equals the start of the next, so each shared point appears twice. Five
            // control points with every segment kept give 3·65 = 195 points.
            int nSplineSteps = 64;
            for (int i2 = 0; i2 < dblSplCntrlPnts.length / 2; i2++) {
                if (accepts.isAccepted(i2)) {
                    Point3D a1 = Point3D.op_Subtraction(dblSplCntrlPnts[(i2 * 2) + 1], dblSplCntrlPnts[i2 * 2]);
                    // a1 and a2 are the power-form coefficients of the quadratic Bézier, so the
                    // sample is B0 + 2t·a1 + t²·a2, evaluated in nested form. At t = 0.5 this is
                    // 0.25·B0 + 0.5·B1 + 0.25·B2.
                    Point3D a2 = Point3D.op_Addition(Point3D.op_Subtraction(dblSplCntrlPnts[(i2 * 2) + 2], Point3D.op_Multiply(dblSplCntrlPnts[(i2 * 2) + 1], 2.0d)), dblSplCntrlPnts[i2 * 2]);
                    for (int step = 0; step <= nSplineSteps; step++) {
                        float t = (float) step / nSplineSteps;
                        splinePoints.addItem(Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Addition(Point3D.op_Multiply(a2, t), Point3D.op_Multiply(a1, 2.0d)), t), dblSplCntrlPnts[i2 * 2]));
                    }
                }
            }
            snrbSpline[0] = (Point3D[]) splinePoints.toArray(new Point3D[0]);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Cubic counterpart of quadraticSplineCurve. It needs at least four control points and builds
     * pointsCount − 3 cubic Bézier segments, each sampled at 65 parameters into snrbSpline[0]. On
     * every false return the slot holds an empty array.
     */
    public static boolean cubicSplineCurve(int pointsCount, float[] crv_knots_v, float[] crv_weights_v, Point3D[] crv_cntrl_pnts_v, Point3D[][] snrbSpline) {
        List<Point3D> splinePoints = new List<>();
        snrbSpline[0] = (Point3D[]) splinePoints.toArray(new Point3D[0]);
        if (pointsCount <= 3) {
            return false;
        }
        if (crv_weights_v != null && crv_weights_v.length < pointsCount) {
            return false;
        }
        try {
            Point3D[] crv_End_Vectors_v = new Point3D[2];
            // pts holds a start point E0, then for each segment its start junction J_i and two
            // inner points A_i and B_i, then the last junction and an end point E1, for 3·ii+3
            // entries in all.
            int ii = pointsCount - 3;
            Point3D[] pts = new Point3D[(3 * ii) + 3];
            // E0 is a·P0 + (1−a)·P1 with a = (k4−k3)/(k4−k1). It is used only to place the first
            // junction J0.
            float d = crv_knots_v[4] - crv_knots_v[1];
            SegmentFlags accepts = new SegmentFlags(ii);
            accepts.reset();
            if (MathUtils.abs(d) > Float.MIN_VALUE) {
                float a = (crv_knots_v[4] - crv_knots_v[3]) / d;
                if (crv_weights_v == null) {
                    pts[0] = Point3D.op_Addition(Point3D.op_Multiply(crv_cntrl_pnts_v[0], a), Point3D.op_Multiply(crv_cntrl_pnts_v[1], 1.0f - a));
                } else {
                    float denom = (((crv_knots_v[4] - crv_knots_v[3]) * crv_weights_v[0]) / d) + (((crv_knots_v[3] - crv_knots_v[1]) * crv_weights_v[1]) / d);
                    float w0 = crv_weights_v[0] / denom;
                    float w1 = crv_weights_v[1] / denom;
                    pts[0] = Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[0], a), w0), Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[1], 1.0f - a), w1));
                }
            }
            // The loop must run in increasing i. J_i at slot 3i+1 blends A_i with slot 3i, and
            // slot 3i is E0 or the B point written by the previous pass.
            for (int i = 0; i < ii; i++) {
                float d1 = crv_knots_v[i + 5] - crv_knots_v[i + 2];
                if (MathUtils.abs(d1) > Float.MIN_VALUE) {
                    // A_i and B_i both lie on the leg from P_{i+1} to P_{i+2}. With uniform knots
                    // 0..7 and four points, A0 = 2/3·P1 + 1/3·P2 and B0 = 1/3·P1 + 2/3·P2.
                    float a1 = (crv_knots_v[i + 5] - crv_knots_v[i + 3]) / d1;
                    if (crv_weights_v == null) {
                        pts[(3 * i) + 2] = Point3D.op_Addition(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 1], a1), Point3D.op_Multiply(crv_cntrl_pnts_v[i + 2], 1.0f - a1));
                    } else {
                        // The weighted points are the weighted blend divided by the blended
                        // weight. With all weights 1 they equal the unweighted branch.
                        float denom1 = (((crv_knots_v[i + 5] - crv_knots_v[i + 3]) * crv_weights_v[i + 1]) / d1) + (((crv_knots_v[i + 3] - crv_knots_v[i + 2]) * crv_weights_v[i + 2]) / d1);
                        float w0 = crv_weights_v[i + 1] / denom1;
                        float w1 = crv_weights_v[i + 2] / denom1;
                        pts[(3 * i) + 2] = Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 1], w0), a1), Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 2], w1), 1.0f - a1));
                    }
                    float a2 = (crv_knots_v[i + 5] - crv_knots_v[i + 4]) / d1;
                    if (crv_weights_v == null) {
                        pts[(3 * i) + 3] = Point3D.op_Addition(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 1], a2), Point3D.op_Multiply(crv_cntrl_pnts_v[i + 2], 1.0f - a2));
                    } else {
                        float denom2 = (((crv_knots_v[i + 5] - crv_knots_v[i + 4]) * crv_weights_v[i + 1]) / d1) + (((crv_knots_v[i + 4] - crv_knots_v[i + 2]) * crv_weights_v[i + 2]) / d1);
                        float w02 = crv_weights_v[i + 1] / denom2;
                        float w12 = crv_weights_v[i + 2] / denom2;
                        pts[(3 * i) + 3] = Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 1], w02), a2), Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 2], w12), 1.0f - a2));
                    }
                    // J_i sits at the fraction (k[i+3]−k[i+2])/(k[i+4]−k[i+2]) between the
                    // previous point and A_i. With uniform knots this is the midpoint, which gives
                    // J0 = (P0 + 4·P1 + P2)/6.
                    float d2 = crv_knots_v[i + 4] - crv_knots_v[i + 2];
                    if (MathUtils.abs(d2) < Float.MIN_VALUE) {
                        accepts.markRejected(i);
                    } else {
                        float a3 = (crv_knots_v[i + 3] - crv_knots_v[i + 2]) / d2;
                        pts[(3 * i) + 1] = Point3D.op_Addition(Point3D.op_Multiply(pts[(3 * i) + 2], a3), Point3D.op_Multiply(pts[(3 * i) + 0], 1.0f - a3));
                    }
                } else {
                    accepts.markRejected(i);
                }
                // A rejected segment also rejects the one before it, because its junction J_i is
                // the end point of segment i−1.
                if (!accepts.isAccepted(i) && 0 < i) {
                    accepts.markRejected(i - 1);
                }
            }
            // The tail mirrors the head: E1 blends the last two control points, and the final
            // junction lies between the last B point and E1. A zero span rejects only the final
            // segment.
            float d3 = crv_knots_v[ii + 5] - crv_knots_v[ii + 2];
            if (MathUtils.abs(d3) > Float.MIN_VALUE) {
                float a4 = (crv_knots_v[ii + 5] - crv_knots_v[ii + 3]) / d3;
                if (crv_weights_v == null) {
                    pts[pts.length - 1] = Point3D.op_Addition(Point3D.op_Multiply(crv_cntrl_pnts_v[pointsCount - 2], a4), Point3D.op_Multiply(crv_cntrl_pnts_v[pointsCount - 1], 1.0f - a4));
                } else {
                    float denom3 = (((crv_knots_v[ii + 5] - crv_knots_v[ii + 3]) * crv_weights_v[pointsCount - 2]) / d3) + (((crv_knots_v[ii + 3] - crv_knots_v[ii + 2]) * crv_weights_v[pointsCount - 1]) / d3);
                    float w03 = crv_weights_v[pointsCount - 2] / denom3;
                    float w13 = crv_weights_v[pointsCount - 1] / denom3;
                    pts[pts.length - 1] = Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[pointsCount - 2], w03), a4), Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[pointsCount - 1], w13), 1.0f - a4));
                }
                float d4 = crv_knots_v[ii + 4] - crv_knots_v[ii + 2];
                if (MathUtils.abs(d4) < Float.MIN_VALUE) {
                    accepts.markRejected(ii - 1);
                } else {
                    float a5 = (crv_knots_v[ii + 3] - crv_knots_v[ii + 2]) / d4;
                    pts[pts.length - 2] = Point3D.op_Addition(Point3D.op_Multiply(pts[pts.length - 1], a5), Point3D.op_Multiply(pts[pts.length - 3], 1.0f - a5));
                }
            } else {
                accepts.markRejected(ii - 1);
            }
            crv_End_Vectors_v[0] = pts[0];
            crv_End_Vectors_v[1] = pts[pts.length - 1];
            // Dropping E0 and E1 leaves 3·ii+1 points, junction to junction, and segment i2 uses
            // entries 3·i2 to 3·i2+3.
            Point3D[] dblSplCntrlPnts = new Point3D[pts.length - 2];
            SystemArray.copy(pts, 1, dblSplCntrlPnts, 0, dblSplCntrlPnts.length);
            int nSplineSteps = 64;
            for (int i2 = 0; i2 < dblSplCntrlPnts.length / 3; i2++) {
                if (accepts.isAccepted(i2)) {
                    // The sample is B0 + 3t·a12 + 3t²·a22 + t³·a6, the power form of the cubic
                    // Bézier. At t = 1 it reduces to B3, so each segment ends on the next
                    // junction.
                    Point3D a6 = Point3D.op_Subtraction(Point3D.op_Subtraction(dblSplCntrlPnts[(i2 * 3) + 3], dblSplCntrlPnts[i2 * 3]), Point3D.op_Multiply(Point3D.op_Subtraction(dblSplCntrlPnts[(i2 * 3) + 2], dblSplCntrlPnts[(i2 * 3) + 1]), 3.0d));
                    Point3D a12 = Point3D.op_Subtraction(dblSplCntrlPnts[(i2 * 3) + 1], dblSplCntrlPnts[i2 * 3]);
                    Point3D a22 = Point3D.op_Addition(Point3D.op_Subtraction(dblSplCntrlPnts[(i2 * 3) + 2], Point3D.op_Multiply(dblSplCntrlPnts[(i2 * 3) + 1], 2.0d)), dblSplCntrlPnts[i2 * 3]);
                    for (int step = 0; step <= nSplineSteps; step++) {
                        float t = (float) step / nSplineSteps;
                        splinePoints.addItem(Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Multiply(a6, t), t), Point3D.op_Multiply(Point3D.op_Addition(Point3D.op_Multiply(a22, t), a12), 3.0d)), t), dblSplCntrlPnts[i2 * 3]));
                    }
                }
            }
            snrbSpline[0] = (Point3D[]) splinePoints.toArray(new Point3D[0]);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Quartic counterpart. It needs at least five control points and builds pointsCount − 4
     * quartic Bézier segments of five points each, sampled at 65 parameters into snrbSpline[0].
     * Failures return false with an empty array in the slot.
     */
    public static boolean quarticSplineCurve(int pointsCount, float[] crv_knots_v, float[] crv_weights_v, Point3D[] crv_cntrl_pnts_v, Point3D[][] snrbSpline) {
        List<Point3D> splinePoints = new List<>();
        snrbSpline[0] = (Point3D[]) splinePoints.toArray(new Point3D[0]);
        if (4 >= pointsCount) {
            return false;
        }
        if (crv_weights_v != null && crv_weights_v.length < pointsCount) {
            return false;
        }
        try {
            Point3D[] crv_End_Vectors_v = new Point3D[2];
            Point3D point3D = null;
            // pts holds a start point, then for each segment a junction and three inner points at
            // slots 4i+1 to 4i+4, then the last junction and an end point, for 4·ii+3 entries.
            int ii = pointsCount - 4;
            Point3D[] pts = new Point3D[(4 * ii) + 3];
            SegmentFlags accepts = new SegmentFlags(ii);
            accepts.reset();
            float t0 = 0.0f;
            float t1 = 0.0f;
            // The start point takes two levels of blending over P0, P1 and P2. It is computed only
            // when k5 − k2 is non-zero and otherwise stays unset.
            float d = crv_knots_v[5] - crv_knots_v[1];
            float d2 = crv_knots_v[6] - crv_knots_v[2];
            float d1 = crv_knots_v[5] - crv_knots_v[2];
            if (MathUtils.abs(d1) > Float.MIN_VALUE) {
                t0 = crv_knots_v[5] - crv_knots_v[4];
                t1 = crv_knots_v[4] - crv_knots_v[2];
                float a = t0 / d;
                float a2 = t1 / d2;
                float b = t0 / d1;
                if (crv_weights_v == null) {
                    pts[0] = Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Addition(Point3D.op_Multiply(crv_cntrl_pnts_v[0], a), Point3D.op_Multiply(crv_cntrl_pnts_v[1], 1.0f - a)), b), Point3D.op_Multiply(Point3D.op_Addition(Point3D.op_Multiply(crv_cntrl_pnts_v[2], a2), Point3D.op_Multiply(crv_cntrl_pnts_v[1], 1.0f - a2)), 1.0f - b));
                } else {
                    float denom = (((crv_knots_v[5] - crv_knots_v[4]) * crv_weights_v[0]) / d) + (((crv_knots_v[4] - crv_knots_v[1]) * crv_weights_v[1]) / d);
                    float w0 = crv_weights_v[0] / denom;
                    float w1 = crv_weights_v[1] / denom;
                    float denom2 = (((crv_knots_v[6] - crv_knots_v[4]) * crv_weights_v[1]) / d2) + (((crv_knots_v[4] - crv_knots_v[2]) * crv_weights_v[2]) / d2);
                    float w02 = crv_weights_v[1] / denom2;
                    float w12 = crv_weights_v[2] / denom2;
                    pts[0] = Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[0], w0), a), Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[1], w1), 1.0f - a)), b), Point3D.op_Multiply(Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[2], w12), a2), Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[1], w02), 1.0f - a2)), 1.0f - b));
                }
            }
            // t0, t1 and point3D are declared outside the loop. Each pass overwrites them, and the
            // code after the loop reads the values left by the last pass that reached them.
            for (int i = 0; i < ii; i++) {
                float d12 = crv_knots_v[i + 6] - crv_knots_v[i + 2];
                float d22 = crv_knots_v[i + 7] - crv_knots_v[i + 3];
                float d3 = crv_knots_v[i + 6] - crv_knots_v[i + 3];
                // A zero span k[i+6] − k[i+3] rejects segment i before any of its points are
                // written.
                if (MathUtils.abs(d3) < Float.MIN_VALUE) {
                    accepts.markRejected(i);
                } else {
                    // e0 blends P_{i+1} and P_{i+2}, and point3D blends P_{i+2} and P_{i+3}. The
                    // three inner points are combinations of these with P_{i+2}.
                    Point3D e0 = null;
                    float t22 = crv_knots_v[i + 4] - crv_knots_v[i + 3];
                    t1 = crv_knots_v[i + 6] - crv_knots_v[i + 4];
                    float t4 = crv_knots_v[i + 5] - crv_knots_v[i + 3];
                    float a = t1 / d12;
                    float b = t22 / d22;
                    float c = t22 / d3;
                    float d4 = t4 / d22;
                    if (crv_weights_v == null) {
                        e0 = Point3D.op_Addition(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 1], a), Point3D.op_Multiply(crv_cntrl_pnts_v[i + 2], 1.0f - a));
                    } else {
                        float denom3 = (((crv_knots_v[i + 6] - crv_knots_v[i + 4]) * crv_weights_v[i + 1]) / d12) + (((crv_knots_v[i + 4] - crv_knots_v[i + 2]) * crv_weights_v[i + 2]) / d12);
                        float w03 = crv_weights_v[i + 1] / denom3;
                        float w13 = crv_weights_v[i + 2] / denom3;
                        e0 = Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 1], w03), a), Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 2], w13), 1.0f - a));
                    }
                    if (crv_weights_v == null) {
                        point3D = Point3D.op_Addition(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 3], d4), Point3D.op_Multiply(crv_cntrl_pnts_v[i + 2], 1.0f - d4));
                    } else {
                        float denom4 = (((crv_knots_v[i + 7] - crv_knots_v[i + 5]) * crv_weights_v[i + 2]) / d22) + (((crv_knots_v[i + 5] - crv_knots_v[i + 3]) * crv_weights_v[i + 3]) / d22);
                        float w04 = crv_weights_v[i + 2] / denom4;
                        float w14 = crv_weights_v[i + 3] / denom4;
                        point3D = Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 3], w14), d4), Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 2], w04), 1.0f - d4));
                    }
                    if (crv_weights_v == null) {
                        pts[(4 * i) + 2] = Point3D.op_Addition(Point3D.op_Multiply(e0, 1.0f - c), Point3D.op_Multiply(Point3D.op_Addition(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 3], b), Point3D.op_Multiply(crv_cntrl_pnts_v[i + 2], 1.0f - b)), c));
                    } else {
                        float denom5 = (((crv_knots_v[i + 7] - crv_knots_v[i + 4]) * crv_weights_v[i + 2]) / d22) + (((crv_knots_v[i + 4] - crv_knots_v[i + 3]) * crv_weights_v[i + 3]) / d22);
                        float w05 = crv_weights_v[i + 2] / denom5;
                        float w15 = crv_weights_v[i + 3] / denom5;
                        pts[(4 * i) + 2] = Point3D.op_Addition(Point3D.op_Multiply(e0, 1.0f - c), Point3D.op_Multiply(Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 3], w15), b), Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 2], w05), 1.0f - b)), c));
                    }
                    t0 = crv_knots_v[i + 5] - crv_knots_v[i + 4];
                    float a2 = t0 / d3;
                    float b2 = (crv_knots_v[i + 5] - crv_knots_v[i + 2]) / d12;
                    // Slot 4i+3 uses the same formula whether or not weights are given, and takes
                    // P_{i+2} without a weight.
                    pts[(4 * i) + 3] = Point3D.op_Addition(Point3D.op_Addition(Point3D.op_Multiply(e0, ((1.0f - a2) - c)), Point3D.op_Multiply(point3D, c)), Point3D.op_Multiply(crv_cntrl_pnts_v[i + 2], a2));
                    float d5 = t4 / d3;
                    if (crv_weights_v == null) {
                        pts[(4 * i) + 4] = Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Addition(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 1], 1.0f - b2), Point3D.op_Multiply(crv_cntrl_pnts_v[i + 2], b2)), 1.0f - d5), Point3D.op_Multiply(point3D, d5));
                    } else {
                        float denom6 = (((crv_knots_v[i + 6] - crv_knots_v[i + 5]) * crv_weights_v[i + 1]) / d12) + (((crv_knots_v[i + 5] - crv_knots_v[i + 2]) * crv_weights_v[i + 2]) / d12);
                        float w06 = crv_weights_v[i + 1] / denom6;
                        float w16 = crv_weights_v[i + 2] / denom6;
                        pts[(4 * i) + 4] = Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 1], w06), 1.0f - b2), Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[i + 2], w16), b2)), 1.0f - d5), Point3D.op_Multiply(point3D, d5));
                    }
                    // The junction lies between the previous pass's slot 4i, or the start point,
                    // and slot 4i+2. As in the cubic case, the loop must therefore run in
                    // increasing i.
                    if (MathUtils.abs(t4) > Float.MIN_VALUE) {
                        float b3 = t0 / t4;
                        pts[(4 * i) + 1] = Point3D.op_Addition(Point3D.op_Multiply(pts[(4 * i) + 0], b3), Point3D.op_Multiply(pts[(4 * i) + 2], 1.0f - b3));
                    } else {
                        accepts.markRejected(i);
                    }
                }
                // The junction at slot 4i+1 also ends segment i−1, so rejecting i rejects i−1 as
                // well.
                if (!accepts.isAccepted(i) && 0 < i) {
                    accepts.markRejected(i - 1);
                }
            }
            // The end point and the last junction use t0, t1 and point3D as the final pass left
            // them. If that pass was rejected at its first span test, they keep the values from an
            // earlier pass or from the start block.
            float d6 = crv_knots_v[ii + 7] - crv_knots_v[ii + 3];
            float d32 = crv_knots_v[ii + 6] - crv_knots_v[ii + 3];
            if (MathUtils.abs(d32) > Float.MIN_VALUE) {
                float a3 = t0 / d6;
                float b4 = t0 / d32;
                if (crv_weights_v == null) {
                    pts[pts.length - 1] = Point3D.op_Addition(Point3D.op_Multiply(point3D, 1.0f - b4), Point3D.op_Multiply(Point3D.op_Addition(Point3D.op_Multiply(crv_cntrl_pnts_v[pointsCount - 1], a3), Point3D.op_Multiply(crv_cntrl_pnts_v[pointsCount - 2], 1.0f - a3)), b4));
                } else {
                    float denom7 = (((crv_knots_v[ii + 7] - crv_knots_v[ii + 4]) * crv_weights_v[pointsCount - 2]) / d6) + (((crv_knots_v[ii + 4] - crv_knots_v[ii + 3]) * crv_weights_v[pointsCount - 1]) / d6);
                    float w07 = crv_weights_v[pointsCount - 2] / denom7;
                    float w17 = crv_weights_v[pointsCount - 1] / denom7;
                    pts[pts.length - 1] = Point3D.op_Addition(Point3D.op_Multiply(point3D, 1.0f - b4), Point3D.op_Multiply(Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[pointsCount - 1], w17), a3), Point3D.op_Multiply(Point3D.op_Multiply(crv_cntrl_pnts_v[pointsCount - 2], w07), 1.0f - a3)), b4));
                }
                if (MathUtils.abs(t1) > Float.MIN_VALUE) {
                    float a4 = t0 / t1;
                    pts[pts.length - 2] = Point3D.op_Addition(Point3D.op_Multiply(pts[pts.length - 3], 1.0f - a4), Point3D.op_Multiply(pts[pts.length - 1], a4));
                } else {
                    accepts.markRejected(ii - 1);
                }
            } else {
                accepts.markRejected(ii - 1);
            }
            crv_End_Vectors_v[0] = pts[0];
            crv_End_Vectors_v[1] = pts[pts.length - 1];
            Point3D[] dblSplCntrlPnts = new Point3D[pts.length - 2];
            SystemArray.copy(pts, 1, dblSplCntrlPnts, 0, dblSplCntrlPnts.length);
            // After the start and end points are dropped, segment i2 uses the five entries 4·i2 to
            // 4·i2+4.
            for (int i2 = 0; i2 < dblSplCntrlPnts.length / 4; i2++) {
                if (accepts.isAccepted(i2)) {
                    // The sample is B0 + 4t·a23 + 6t²·a3 + 4t³·a13 + t⁴·a5, the power form of the
                    // quartic Bézier, evaluated in nested form.
                    Point3D a5 = Point3D.op_Subtraction(Point3D.op_Addition(Point3D.op_Addition(dblSplCntrlPnts[(i2 * 4) + 4], dblSplCntrlPnts[i2 * 4]), Point3D.op_Multiply(dblSplCntrlPnts[(i2 * 4) + 2], 6.0d)), Point3D.op_Multiply(Point3D.op_Addition(dblSplCntrlPnts[(i2 * 4) + 3], dblSplCntrlPnts[(i2 * 4) + 1]), 4.0d));
                    Point3D a13 = Point3D.op_Subtraction(Point3D.op_Subtraction(dblSplCntrlPnts[(i2 * 4) + 3], dblSplCntrlPnts[i2 * 4]), Point3D.op_Multiply(Point3D.op_Subtraction(dblSplCntrlPnts[(i2 * 4) + 2], dblSplCntrlPnts[(i2 * 4) + 1]), 3.0d));
                    Point3D a23 = Point3D.op_Subtraction(dblSplCntrlPnts[(i2 * 4) + 1], dblSplCntrlPnts[i2 * 4]);
                    Point3D a3 = Point3D.op_Addition(Point3D.op_Subtraction(dblSplCntrlPnts[(i2 * 4) + 2], Point3D.op_Multiply(dblSplCntrlPnts[(i2 * 4) + 1], 2.0d)), dblSplCntrlPnts[i2 * 4]);
                    int nSplineSteps = 64;
                    for (int step = 0; step <= nSplineSteps; step++) {
                        float t6 = (float) step / nSplineSteps;
                        float t2 = t6 * t6;
                        splinePoints.addItem(Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Addition(Point3D.op_Multiply(Point3D.op_Addition(Point3D.op_Multiply(a5, t2), Point3D.op_Multiply(a3, 6.0d)), t6), Point3D.op_Multiply(Point3D.op_Addition(Point3D.op_Multiply(a13, t2), a23), 4.0d)), t6), dblSplCntrlPnts[i2 * 4]));
                    }
                }
            }
            snrbSpline[0] = (Point3D[]) splinePoints.toArray(new Point3D[0]);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Tessellates an elliptic arc given by two end points, the radii in arrEllipseData[0] and [1],
     * a rotation in degrees and two flags startAngle and endAngle in [0,1]. It converts these to a
     * center and an angle range, then samples about one point per degree of sweep. The result goes
     * to ellipticArcPoints[0] as 2D vectors.
     */
    public static boolean ellipticArcPoints(double[] arrEllipseData, double zRotationAngleDeg, double startAngle, double endAngle, double[] arrP0, double[] arrP1, Vector3D[][] ellipticArcPoints) {
        // The output slot is cleared first, so every false return leaves null.
        ellipticArcPoints[0] = null;
        if (arrEllipseData == null) {
            return false;
        }
        if (arrEllipseData.length < 2) {
            return false;
        }
        if (DoubleUtils.isNaN(zRotationAngleDeg)) {
            return false;
        }
        if (DoubleUtils.isNaN(startAngle)) {
            return false;
        }
        if (startAngle < 0.0d || startAngle > 1.0d) {
            return false;
        }
        if (DoubleUtils.isNaN(endAngle)) {
            return false;
        }
        if (endAngle < 0.0d || endAngle > 1.0d) {
            return false;
        }
        if (arrP0 == null) {
            return false;
        }
        if (arrP0.length < 2) {
            return false;
        }
        if (arrP1 == null) {
            return false;
        }
        if (arrP1.length < 2) {
            return false;
        }
        // A zero radius cannot form an ellipse, so the arc becomes the straight line from P0 to
        // P1.
        if (MathUtils.abs(arrEllipseData[0]) < Double.MIN_VALUE || MathUtils.abs(arrEllipseData[1]) < Double.MIN_VALUE) {
            ellipticArcPoints[0] = new Vector3D[]{new Vector3D(arrP0[0], arrP0[1]), new Vector3D(arrP1[0], arrP1[1])};
            return true;
        }
        double a = MathUtils.abs(arrEllipseData[0]);
        double b = MathUtils.abs(arrEllipseData[1]);
        // (x0,y0) is the chord midpoint and (x1,y1) is half the chord from P1 to P0.
        double x0 = (arrP0[0] + arrP1[0]) / 2.0d;
        double y0 = (arrP0[1] + arrP1[1]) / 2.0d;
        double x1 = (arrP0[0] - arrP1[0]) / 2.0d;
        double y1 = (arrP0[1] - arrP1[1]) / 2.0d;
        // Rotating the half chord by minus the rotation angle puts it in the frame where the
        // ellipse axes lie along x and y.
        double x2 = (MathUtils.cos((zRotationAngleDeg * 3.141592653589793d) / 180.0d) * x1) + (MathUtils.sin((zRotationAngleDeg * 3.141592653589793d) / 180.0d) * y1);
        double y2 = (MathUtils.cos((zRotationAngleDeg * 3.141592653589793d) / 180.0d) * y1) - (MathUtils.sin((zRotationAngleDeg * 3.141592653589793d) / 180.0d) * x1);
        // Grow the radii until both end points lie on the ellipse.
        for (double D = (MathUtils.pow(x2, 2.0d) / MathUtils.pow(a, 2.0d)) + (MathUtils.pow(y2, 2.0d) / MathUtils.pow(b, 2.0d)); MathUtils.round(D, 5) > 1.0d; D = (MathUtils.pow(x2, 2.0d) / MathUtils.pow(a, 2.0d)) + (MathUtils.pow(y2, 2.0d) / MathUtils.pow(b, 2.0d))) {
            a *= MathUtils.sqrt(D);
            b *= MathUtils.sqrt(D);
        }
        // The center lies on one side of the chord when the two flags are equal and on the other
        // side when they differ.
        double sign = -1.0d;
        if (MathUtils.abs(endAngle - startAngle) > Double.MIN_VALUE) {
            sign = 1.0d;
        }
        double c = ((MathUtils.pow(a, 2.0d) * MathUtils.pow(b, 2.0d)) - (MathUtils.pow(a, 2.0d) * MathUtils.pow(y2, 2.0d))) - (MathUtils.pow(b, 2.0d) * MathUtils.pow(x2, 2.0d));
        double denom = (MathUtils.pow(a, 2.0d) * MathUtils.pow(y2, 2.0d)) + (MathUtils.pow(b, 2.0d) * MathUtils.pow(x2, 2.0d));
        double sqRt = 0.0d;
        // A negative quotient, which arises when the radii were just scaled, is treated as zero,
        // so the center falls on the chord midpoint.
        if (!(c / denom < 0.0d)) {
            sqRt = MathUtils.sqrt(c / denom);
        }
        double cx2 = (((sign * sqRt) * a) * y2) / b;
        double cy2 = ((((-sign) * sqRt) * b) * x2) / a;
        // The center found in the rotated frame is turned back by the rotation angle and shifted
        // by the chord midpoint.
        double xc = (MathUtils.cos((zRotationAngleDeg * 3.141592653589793d) / 180.0d) * cx2) - (MathUtils.sin((zRotationAngleDeg * 3.141592653589793d) / 180.0d) * cy2) + x0;
        double yc = (MathUtils.sin((zRotationAngleDeg * 3.141592653589793d) / 180.0d) * cx2) + (MathUtils.cos((zRotationAngleDeg * 3.141592653589793d) / 180.0d) * cy2) + y0;
        double dAng = 0.0d;
        double[] va = {1.0d, 0.0d, 0.0d};
        double[] vb = {(x2 - cx2) / a, (y2 - cy2) / b, 0.0d};
        double[] dAng_vo = {0.0d};
        // theata1 is the start angle: the angle from the x axis to the start point's direction
        // from the center, with the radii scaled to 1.
        boolean fff = !angleBetweenVectors(va, vb, dAng_vo);
        double theata1 = dAng_vo[0];
        if (fff) {
            return false;
        }
        // acos gives only 0 to 180 degrees. A direction below the x axis is mirrored to 360 − θ,
        // so (0,−1) gives 270.
        if (vb[1] < 0.0d) {
            if (theata1 > 0.0d) {
                theata1 = 360.0d - theata1;
            } else if (theata1 < 0.0d) {
                theata1 = 360.0d + theata1;
            }
        }
        double dAng2 = 0.0d;
        double[] va2 = {(x2 - cx2) / a, (y2 - cy2) / b, 0.0d};
        // The vector to the other end point uses the negated half chord, so dTheta is the unsigned
        // angle swept between the two end points.
        double[] vb2 = {((-x2) - cx2) / a, ((-y2) - cy2) / b, 0.0d};
        double[] dAng_vo12 = {0.0d};
        boolean fff2 = !angleBetweenVectors(va2, vb2, dAng_vo12);
        double dTheta = dAng_vo12[0];
        if (fff2) {
            return false;
        }
        // endAngle 0 makes the sweep negative, so 90 becomes −90. endAngle 1 replaces a positive
        // angle θ with 360 − θ, so 90 becomes 270. Any other value in (0,1) keeps the unsigned
        // angle.
        if (MathUtils.abs(endAngle) < Double.MIN_VALUE) {
            if (dTheta < 0.0d) {
                dTheta += 360.0d;
            }
            dTheta = -MathUtils.abs(dTheta);
        } else if (MathUtils.abs(endAngle - 1.0d) < Double.MIN_VALUE) {
            if (dTheta > 0.0d) {
                dTheta -= 360.0d;
            }
            dTheta = MathUtils.abs(dTheta);
        }
        // There are about as many steps as whole degrees of sweep. A sweep of −90 gives 91 steps
        // of −90/91 each, and i runs from 0 to divs, giving 92 points.
        int divs = TypeConverter.toInt32(MathUtils.abs(dTheta) + 1.0d);
        double dp = dTheta / divs;
        float[] p0 = {(float) xc, (float) yc, 0.0f};
        // p1 lies one semi-axis a from the center along the rotated major axis. Dividing its
        // offset by a below turns it into the unit direction (cos φ, sin φ, 0).
        float[] p1 = {(float) (xc + (MathUtils.cos((zRotationAngleDeg * 3.141592653589793d) / 180.0d) * a)), (float) (yc + (MathUtils.sin((zRotationAngleDeg * 3.141592653589793d) / 180.0d) * a)), 0.0f};
        Point3D dr = new Point3D(0.0d, 0.0d, 1.0d, 1.0d);
        Point3D dr1 = new Point3D(p0[0], p0[1], p0[2], 1.0d);
        Point3D dr2 = new Point3D(p1[0], p1[1], p1[2], 1.0d);
        float a_floor_max = (float) a;
        float b_floor_max = (float) b;
        Point3D dr3 = new Point3D((dr2.getX() - dr1.getX()) / a_floor_max, (dr2.getY() - dr1.getY()) / a_floor_max, (dr2.getZ() - dr1.getZ()) / a_floor_max, 1.0d);
        List<Point3D> arrPoints = new List<>();
        // Every point comes from ellipsePoint with the arc's center, the major-axis direction and
        // a +Z normal. The rotation is already in that direction, so zero is passed as the extra
        // rotation.
        for (int i = 0; i <= divs; i++) {
            double ta = theata1 + (i * dp);
            arrPoints.addItem(ellipsePoint(a_floor_max, b_floor_max, dr1, dr3, dr, (float) ta, 0.0f));
        }
        ellipticArcPoints[0] = new Vector3D[arrPoints.size()];
        for (int i2 = 0; i2 < arrPoints.size(); i2++) {
            // Only X and Y are kept; Z is dropped from the output.
            ellipticArcPoints[0][i2] = new Vector3D(arrPoints.get_Item(i2).getX(), arrPoints.get_Item(i2).getY());
        }
        return true;
    }

    // Angle between two 3D vectors, in degrees.
    private static boolean angleBetweenVectors(double[] a, double[] v2, double[] dAngleInDegrees_out) {
        // Computes the angle from the normalized dot product of the two vectors, in degrees from 0
        // to 180. It returns false, with 0 written to the output, if either array is null or has
        // fewer than three entries.
        dAngleInDegrees_out[0] = 0.0d;
        if (a == null) {
            return false;
        }
        if (a.length < 3) {
            return false;
        }
        if (v2 == null) {
            return false;
        }
        if (v2.length < 3) {
            return false;
        }
        double dDotProduct = (((a[0] * v2[0]) + (a[1] * v2[1])) + (a[2] * v2[2])) / (MathUtils.sqrt((MathUtils.pow(a[0], 2.0d) + MathUtils.pow(a[1], 2.0d)) + MathUtils.pow(a[2], 2.0d)) * MathUtils.sqrt((MathUtils.pow(v2[0], 2.0d) + MathUtils.pow(v2[1], 2.0d)) + MathUtils.pow(v2[2], 2.0d)));
        // Rounding can push the quotient slightly outside [−1,1], where acos has no real value.
        // The clamp keeps parallel and opposite vectors at exactly 0 and 180 degrees.
        if (dDotProduct > 1.0d) {
            dDotProduct = 1.0d;
        }
        if (dDotProduct < -1.0d) {
            dDotProduct = -1.0d;
        }
        dAngleInDegrees_out[0] = MathUtils.acos(dDotProduct) / 3.141592653589793d * 180.0d;
        return true;
    }
}
