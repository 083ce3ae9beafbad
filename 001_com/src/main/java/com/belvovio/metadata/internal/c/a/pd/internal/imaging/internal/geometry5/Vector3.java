/*
 * Represents a point or direction as x, y and z plus a homogeneous w that defaults to 1. The
 * static helpers build new vectors for arithmetic, cross and dot products, distances and normals.
 * They ignore the inputs' w and set w to 1 in their results, except scale, which keeps it.
 * transform and transformHomogeneous instead change this vector in place through
 * Matrix4x4.transform. Equality is tolerance-based and covers all four components.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;

public class Vector3 {
    private double x;
    private double y;
    private double z;
    /**
     * Besides getW, only transform, transformHomogeneous, scale and the equality checks read w.
     */
    private double w;

    public Vector3() {
        this(0.0, 0.0, 0.0, 1.0F);
    }

    public Vector3(double x, double y, double z, double w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Vector3(double x, double y) {
        this(x, y, 0.0, 1.0F);
    }

    public Vector3(double x, double y, double z) {
        this(x, y, z, 1.0F);
    }

    public final double getX() {
        return this.x;
    }

    public final void setX(double value) {
        this.x = value;
    }

    public final double getY() {
        return this.y;
    }

    public final void setY(double value) {
        this.y = value;
    }

    public final double getZ() {
        return this.z;
    }

    public final void setZ(double value) {
        this.z = value;
    }

    public final double getW() {
        return this.w;
    }

    public final void setW(double value) {
        this.w = value;
    }

    public static double distance(Vector3 v1, Vector3 v2) {
        return MathUtils.sqrt(
                (v1.x - v2.x) * (v1.x - v2.x) + (v1.y - v2.y) * (v1.y - v2.y) + (v1.z - v2.z) * (v1.z - v2.z));
    }

    /**
     * Angles are in degrees, with theta measured from +Y and phi around it: x = r sinθ cosφ, y = r
     * cosθ, z = -r sinθ sinφ. Example: r = 2, theta = 90 and phi = 90 give about (0,0,-2).
     */
    public static Vector3 fromSpherical(double r, double theta, double phi) {
        Vector3 result = new Vector3();
        double s1 = MathUtils.sin(theta * 3.141592653589793 / 180.0);
        double c1 = MathUtils.cos(theta * 3.141592653589793 / 180.0);
        double s2 = MathUtils.sin(phi * 3.141592653589793 / 180.0);
        result.x = r * s1 * MathUtils.cos(phi * 3.141592653589793 / 180.0);
        result.y = r * c1;
        result.z = -r * s1 * s2;
        result.w = 1.0F;
        return result;
    }

    /**
     * Right-handed: cross((1,0,0),(0,1,0)) gives (0,0,1).
     */
    public static Vector3 cross(Vector3 a, Vector3 b) {
        return new Vector3(a.y * b.z - b.y * a.z, a.z * b.x - b.z * a.x, a.x * b.y - b.x * a.y, 1.0F);
    }

    public static double dot(Vector3 a, Vector3 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    /**
     * The direction follows the winding a, b, c. Collinear points give a zero cross product and
     * NaN components after normalize.
     */
    public static Vector3 triangleNormal(Vector3 a, Vector3 b, Vector3 c) {
        Vector3 result = subtract(b, a);
        Vector3 r2 = subtract(c, a);
        return cross(result, r2).normalize();
    }

    /**
     * Replaces all four components with M·(x, y, z, w), so w can change, for example under
     * perspective.
     */
    public final void transform(Matrix4x4 m) {
        double[] r = m.transform(new double[]{this.x, this.y, this.z, this.w});
        this.x = r[0];
        this.y = r[1];
        this.z = r[2];
        this.w = r[3];
    }

    /**
     * Divides by the transformed w and then resets w to 1. A transformed w of 0 yields infinite or
     * NaN components.
     */
    public final void transformHomogeneous(Matrix4x4 m) {
        this.transform(m);
        this.x /= this.w;
        this.y /= this.w;
        this.z /= this.w;
        this.w = 1.0F;
    }

    /**
     * Two nulls are equal, and a null a never equals a non-null b. A non-null a defers to equals,
     * which returns false for a null b.
     */
    public static boolean areEqual(Vector3 a, Vector3 b) {
        if (ObjectUtils.referenceEquals(a, null))
            return ObjectUtils.referenceEquals(b, null);
        return a.equals(b);
    }

    public static boolean areNotEqual(Vector3 a, Vector3 b) {
        return !areEqual(a, b);
    }

    public static Vector3 subtract(Vector3 a, Vector3 b) {
        return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z, 1);
    }

    public static Vector3 add(Vector3 a, Vector3 b) {
        return new Vector3(a.x + b.x, a.y + b.y, a.z + b.z, 1);
    }

    public static Vector3 scale(Vector3 v, double val) {
        return new Vector3(v.x * val, v.y * val, v.z * val, v.w);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Vector3)) {
            return false;
        }
        // equals compares x, y, z and w within 1e-7 each, a tighter tolerance than approxEquals'
        // default of 1e-4.
        return approxEquals(obj, 1.0E-7);
    }

    public final boolean approxEquals(Object val) {
        return approxEquals(val, 1.0E-4);
    }

    public final boolean approxEquals(Object val, double tolerance) {
        Vector3 other = TypeCast.tryCast(val, Vector3.class);
        return MathUtils.abs(this.x - other.x) < tolerance && MathUtils.abs(this.y - other.y) < tolerance &&
                MathUtils.abs(this.z - other.z) < tolerance && MathUtils.abs(this.w - other.w) < tolerance;
    }

    @Override
    public int hashCode() {
        // Combines only x, y and z.
        return DoubleFormatter.hash(this.x) ^ DoubleFormatter.hash(this.y) ^ DoubleFormatter.hash(this.z);
    }

    public final Vector3 withUnitW() {
        return new Vector3(this.x, this.y, this.z, 1.0F);
    }

    /**
     * The length comes from distance to the origin, which ignores w. The result has w = 1, and a
     * zero-length vector gives 0/0, so NaN components.
     */
    public final Vector3 normalize() {
        double len = distance(this, new Vector3(0.0, 0.0, 0.0, 1.0F));
        return new Vector3(this.x / len, this.y / len, this.z / len, 1.0F);
    }
}
