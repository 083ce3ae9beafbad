/*
 * Samples points along circular and elliptical arcs as 3D homogeneous vectors. arcFromEndpoints
 * calls arcToBeziers, and arcToBeziers calls arcSegments, which picks a point count from the sweep
 * and an accuracy mode through arcStepAngle. arcSegmentsInRange steps whole degrees between two
 * radian angles. Both hand each angle, in degrees, to arcPointTransformed, which builds the point
 * from an axis, a normal, two radii and the angle, then rotates it about Z and moves it to the
 * centre. arcFromEndpoints first turns two endpoints and a bulge value into a centre, radius,
 * start angle and sweep.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public final class ArcBezier {
    /**
     * Uses the X axis as the arc's first axis and Z as its normal. Their cross product Z×X is the
     * Y axis, so points lie on an ellipse in the XY plane with radius f along X and f2 along Y.
     * The arc starts at f4 degrees and sweeps f3 degrees, and it is rotated by f5 about Z before
     * being moved to the centre.
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3[] arcToBeziers(float f, float f2, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector3, float f3, float f4, float f5, int i) {
        return arcSegments(f, f2, vector3, new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3(1.0d, 0.0d, 0.0d, 1.0d), new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3(0.0d, 0.0d, 1.0d, 1.0d), f3, f4, f5, i);
    }

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3[] arcSegments(float f, float f2, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector3, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector32, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector33, float f3, float f4, float f5, int i) {
        // A zero sweep yields an empty array, so callers must cope with getting no points.
        if (f3 == 0.0f) {
            return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3[0];
        }
        int i3 = 0;
        // A sweep with a fractional part adds one slot to the point count.
        if (f3 % 1.0f != 0.0f) {
            i3 = 1;
        }
        int i4 = 1;
        // Sign of the sweep; the intermediate angles advance from the start angle in this
        // direction.
        if (f3 < 0.0f) {
            i4 = -1;
        }
        // Points per degree of sweep. For example, sweep 40 in mode 1 gives max(1, 0.25) / 4 =
        // 0.25, so the array holds 40 × 0.25 = 10 points.
        float arcStepAngle = arcStepAngle(f3, i);
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3[] vector3Arr = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3[com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.doubleToInt(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(f3) * arcStepAngle + i3)];
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4 translation = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4.getTranslation(vector3.getX(), vector3.getY(), vector3.getZ());
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4 rotationZ = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4.rotationZ(f5);
        // All but the last slot are spaced 1 / step degrees apart from f4, in the sweep's
        // direction; in the example above they sit at f4 + 0, 4, ..., 32.
        for (int i2 = 0; i2 < vector3Arr.length - 1; i2++) {
            vector3Arr[i2] = arcPointTransformed(f, f2, translation, vector32, vector33, (i2 / arcStepAngle) * i4 + f4, rotationZ);
        }
        // The final point is placed at exactly f4 + f3 rather than on the grid, so the arc ends at
        // the requested angle even when the sweep is not a multiple of the spacing.
        vector3Arr[vector3Arr.length - 1] = arcPointTransformed(f, f2, translation, vector32, vector33, f3 + f4, rotationZ);
        return vector3Arr;
    }

    /**
     * Points per degree: at least 1, or 10 / |sweep| when the sweep is under 10 degrees. The value
     * is then divided by 4 in mode 1 and by 10 in mode 0, and any other mode keeps it. For
     * example, sweep 5 in mode 0 gives 2 / 10 = 0.2, a point every 5 degrees.
     */
    public static float arcStepAngle(float f, int i) {
        float max = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.max(1.0f, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(10.0f / f));
        if (i == 1) {
            max /= 4.0f;
        } else if (i == 0) {
            max /= 10.0f;
        }
        return max;
    }

    /**
     * Samples the arc at whole-degree steps between f3 and f4, radians rounded to degrees, aiming
     * at i points. The step is the rounded span over i - 1, and at least 1. For example, 0 to 90
     * degrees with i = 4 gives a step of 30 and points at 0, 30, 60 and 90. The end angle is
     * included only when the span is a multiple of the step, and a start above the end gives no
     * points.
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3[] arcSegmentsInRange(float f, float f2, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector3, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector32, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector33, float f3, float f4, int i) {
        int doubleToInt = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.doubleToInt(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.round((double) GeometryUtils.toDegrees(f3), 0));
        int doubleToInt2 = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.doubleToInt(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.round((double) GeometryUtils.toDegrees(f4), 0));
        int doubleToInt3 = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.doubleToInt(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.max(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.round((double) (doubleToInt2 - doubleToInt) / (i - 1), 0), 1.0d));
        ObjectList objectList = new ObjectList();
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4 translation = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4.getTranslation(vector3.getX(), vector3.getY(), vector3.getZ());
        for (int i2 = doubleToInt; i2 <= doubleToInt2; i2 += doubleToInt3) {
            // The second radius is f scaled by f2, so here f2 acts as a ratio to f; no Z rotation
            // is applied.
            objectList.addItem(arcPoint(f, f * f2, translation, vector32, vector33, i2));
        }
        return (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3[]) objectList.toArray(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3[0]);
    }

    /**
     * Same as arcPointTransformed with a zero-angle Z rotation.
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 arcPoint(float f, float f2, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4 matrix4x4, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector3, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector32, float f3) {
        return arcPointTransformed(f, f2, matrix4x4, vector3, vector32, f3, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4.rotationZ(0.0d));
    }

    /**
     * Builds cos(a)·f·axis + sin(a)·f2·(normal × axis), with a being f3 in degrees, so for
     * perpendicular unit axis and normal the point lies on an ellipse in their plane. W is set to
     * 1 so the later matrices apply their translation. The rotation is applied before the
     * translation so the ellipse turns about its own centre.
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 arcPointTransformed(float f, float f2, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4 matrix4x4, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector3, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector32, float f3, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4 matrix4x42) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector33 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3();
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 cross = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3.cross(vector32, vector3);
        double sin = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.sin((f3 * 3.141592653589793d) / 180.0d);
        double cos = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.cos((f3 * 3.141592653589793d) / 180.0d);
        vector33.setX((float) ((cos * f * vector3.getX()) + (f2 * sin * cross.getX())));
        vector33.setY((float) ((cos * f * vector3.getY()) + (f2 * sin * cross.getY())));
        vector33.setZ((float) ((cos * f * vector3.getZ()) + (f2 * sin * cross.getZ())));
        vector33.setW(1.0d);
        vector33.transform(matrix4x42);
        vector33.transform(matrix4x4);
        return vector33;
    }

    /**
     * Converts the chord from vector3 to vector32 into an arc and samples it with mode i. The
     * bulge d is the tangent of a quarter of the included angle, and its sign chooses the side.
     * The result is a centre, radius, start angle and sweep in the XY plane. Returns null when
     * both endpoints coincide within 1e-13.
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3[] arcFromEndpoints(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector3, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector32, double d, int i) {
        int i2 = 0;
        double epsilon = 1e-13;
        // i3 records direction: 1 when the chord runs towards larger X, or for a vertical chord
        // towards larger Y. It picks which angle fix-up below applies.
        if (vector3.getX() < vector32.getX()) {
            i2 = 1;
        }
        int i3 = i2;
        if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(vector3.getX() - vector32.getX()) < epsilon) {
            i3 = vector3.getY() < vector32.getY() ? 1 : 0;
            if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(vector3.getY() - vector32.getY()) < epsilon) {
                return null;
            }
        }
        // included angle of the arc derived from the bulge value
        double includedAngle = 4.0d * com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.atan(d);
        double distance = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3.distance(vector3, vector32);
        // Sagitta h = chord × tan(angle / 4) / 2 = chord × d / 2, and the next line gives the
        // radius (4h² + c²) / (8h). For example, endpoints (0,0) and (2,0) with d = 1 give angle
        // π, h = 1 and radius (4 + 4) / 8 = 1.
        double tan = (distance * com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.tan(includedAngle / 4.0d)) / 2.0d;
        double d2 = ((4.0d * tan * tan) + (distance * distance)) / (8.0d * tan);
        int i4 = 1;
        if (d < 0.0d) {
            i4 = -1;
        }
        // Unit chord direction; (-y, x) is its left normal, used to offset the centre from the
        // chord midpoint.
        double x = (vector32.getX() - vector3.getX()) / distance;
        double y = (vector32.getY() - vector3.getY()) / distance;
        // Distance from the chord midpoint to the centre. A negative radicand gives NaN, which is
        // taken as 0 so the centre falls on the midpoint. The example above gives sqrt(1 - 1) = 0
        // and centre (1, 0).
        double sqrt = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.sqrt((d2 * d2) - ((distance * distance) / 4.0d));
        if (DoubleFormatter.isNaN(sqrt)) {
            sqrt = 0.0d;
        }
        double x2 = ((vector3.getX() + vector32.getX()) / 2.0d) - ((i4 * sqrt) * y);
        double y2 = ((vector3.getY() + vector32.getY()) / 2.0d) + (i4 * sqrt * x);
        // When |radius| < |sagitta| the arc is more than a half circle, so the centre moves to the
        // other side of the chord.
        if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(d2) < com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(tan)) {
            x2 = ((vector3.getX() + vector32.getX()) / 2.0d) + (i4 * sqrt * y);
            y2 = ((vector3.getY() + vector32.getY()) / 2.0d) - (i4 * sqrt * x);
        }
        double slopeAngle = GeometryUtils.slopeAngle(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D(vector3.getX(), vector3.getY()), new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D(vector32.getX(), vector32.getY()));
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector33 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3(x2, y2, 0.0d, 1.0d);
        double degrees = GeometryUtils.toDegrees(includedAngle);
        // Start and sweep are in degrees. The sweep is -i4 × degrees, which equals -|included
        // angle|, so it starts out zero or negative.
        double start = -slopeAngle - i4 * (180.0d - degrees) / 2.0d;
        double end = -i4 * degrees;
        // For chords running towards smaller X (or Y), the start is turned half a turn. In the
        // branches that also negate the sweep, starting at start + sweep with the negated sweep
        // covers the same angles traced from the other end.
        if (i3 == 0) {
            if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(start) < 180.0d) {
                double add = start + 180.0d;
                if (add < 0.0d) {
                    double end2 = end * (-1.0d);
                    start = add + end;
                    end = end2;
                } else if (i4 > 0) {
                    double end3 = end * (-1.0d);
                    start = add + end;
                    end = end3;
                } else {
                    start = add;
                }
            } else {
                start -= 180.0d;
            }
        }
        // For forward chords with |start| < 180, the start is rewritten as start + sweep (plus 360
        // when the start is negative) and the sweep is negated. This keeps the same angles but
        // traces them from the opposite end.
        if (i3 != 0 && com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(start) < 180.0d) {
            if (start < 0.0d) {
                start = (360.0d + start) + end;
                end *= -1.0d;
            } else if (i4 > 0) {
                end *= -1.0d;
                start -= end;
            }
        }
        // The radius magnitude is used for both axes, giving a circle. The rewritten end becomes
        // the sweep and start becomes the start angle.
        double abs = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(d2);
        return arcToBeziers((float) abs, (float) abs, vector33, (float) end, (float) start, 0.0f, i);
    }

    private ArcBezier() {
    }
}
