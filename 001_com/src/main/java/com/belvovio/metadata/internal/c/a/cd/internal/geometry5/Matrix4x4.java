/*
 * Stores a 4×4 float matrix as sixteen public fields named by row and then column. It supplies
 * factories for identity, rotation, translation, scale, view and projection matrices, plus
 * product, sum, scalar product, transpose, determinant and inverse. Translations sit in the last
 * column (m03, m13, m23), so the matrices act on column vectors, and multiply(a, b) applied to a
 * vector applies b first. Factories and arithmetic return new instances; transpose changes the
 * receiver, and copyTo and CloneTo overwrite their argument.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry5;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

@ApiMarker
public class Matrix4x4 extends CloneableValue implements Cloneable {
    public float m00;
    public float m01;
    public float m02;
    public float m03;
    public float m10;
    public float m11;
    public float m12;
    public float m13;
    public float m20;
    public float m21;
    public float m22;
    public float m23;
    public float m30;
    public float m31;
    public float m32;
    public float m33;

    public Matrix4x4() {
    }

    public Matrix4x4(float m00, float m01, float m02, float m03, float m10, float m11, float m12, float m13,
                     float m20, float m21, float m22, float m23, float m30, float m31, float m32, float m33) {
        this.m00 = m00;
        this.m01 = m01;
        this.m02 = m02;
        this.m03 = m03;
        this.m10 = m10;
        this.m11 = m11;
        this.m12 = m12;
        this.m13 = m13;
        this.m20 = m20;
        this.m21 = m21;
        this.m22 = m22;
        this.m23 = m23;
        this.m30 = m30;
        this.m31 = m31;
        this.m32 = m32;
        this.m33 = m33;
    }

    /**
     * Full cofactor expansion written as 24 signed products that each take one entry from every
     * row and every column; for identity() only the first product is nonzero, giving 1.
     */
    public final float determinant() {
        return m00 * m11 * m22 * m33 - m00 * m11 * m23 * m32 + m00 * m12 * m23 * m31 - m00 * m12 * m21 * m33 + m00 * m13 * m21 * m32 - m00 * m13 * m22 * m31 - m01 * m12 * m23 * m30 + m01 * m12 * m20 * m33 - m01 * m13 * m20 * m32 + m01 * m13 * m22 * m30 - m01 * m10 * m22 * m33 + m01 * m10 * m23 * m32 + m02 * m13 * m20 * m31 - m02 * m13 * m21 * m30 + m02 * m10 * m21 * m33 - m02 * m10 * m23 * m31 + m02 * m11 * m23 * m30 - m02 * m11 * m20 * m33 - m03 * m10 * m21 * m32 + m03 * m10 * m22 * m31 - m03 * m11 * m22 * m30 + m03 * m11 * m20 * m32 - m03 * m12 * m20 * m31 + m03 * m12 * m21 * m30;
    }

    /**
     * Builds the adjugate entry by entry and scales it by the reciprocal of the determinant.
     * Float.MIN_VALUE is the smallest positive float, so the check rejects only a determinant that
     * is exactly zero, positive or negative.
     */
    public final Matrix4x4 inverse() {
        float det = determinant();
        if (MathUtils.abs(det) < Float.MIN_VALUE)
            throw new InvalidOperationException("Determinant equal to zero!");

        // Example: for scale(2) the determinant is 8, so det becomes 0.125; m00 is then 0.125 · 2
        // · (2 · 1) = 0.5 and m33 is 0.125 · 2 · (2 · 2) = 1, which gives scale(0.5).
        det = 1.0f / det;

        Matrix4x4 result = new Matrix4x4();

        result.m00 = det * (m11 * (m22 * m33 - m23 * m32) + m12 * (m23 * m31 - m21 * m33) + m13 * (m21 * m32 - m22 * m31));
        result.m01 = -det * (m01 * (m22 * m33 - m23 * m32) + m02 * (m23 * m31 - m21 * m33) + m03 * (m21 * m32 - m22 * m31));
        result.m02 = det * (m01 * (m12 * m33 - m13 * m32) + m02 * (m13 * m31 - m11 * m33) + m03 * (m11 * m32 - m12 * m31));
        result.m03 = -det * (m01 * (m12 * m23 - m13 * m22) + m02 * (m13 * m21 - m11 * m23) + m03 * (m11 * m22 - m12 * m21));
        result.m10 = -det * (m10 * (m22 * m33 - m23 * m32) + m12 * (m23 * m30 - m20 * m33) + m13 * (m20 * m32 - m22 * m30));
        result.m11 = det * (m00 * (m22 * m33 - m23 * m32) + m02 * (m23 * m30 - m20 * m33) + m03 * (m20 * m32 - m22 * m30));
        result.m12 = -det * (m00 * (m12 * m33 - m13 * m32) + m02 * (m13 * m30 - m10 * m33) + m03 * (m10 * m32 - m12 * m30));
        result.m13 = det * (m00 * (m12 * m23 - m13 * m22) + m02 * (m13 * m20 - m10 * m23) + m03 * (m10 * m22 - m12 * m20));
        result.m20 = det * (m10 * (m21 * m33 - m23 * m31) + m11 * (m23 * m30 - m20 * m33) + m13 * (m20 * m31 - m21 * m30));
        result.m21 = -det * (m00 * (m21 * m33 - m23 * m31) + m01 * (m23 * m30 - m20 * m33) + m03 * (m20 * m31 - m21 * m30));
        result.m22 = det * (m00 * (m11 * m33 - m13 * m31) + m01 * (m13 * m30 - m10 * m33) + m03 * (m10 * m31 - m11 * m30));
        result.m23 = -det * (m00 * (m11 * m23 - m13 * m21) + m01 * (m13 * m20 - m10 * m23) + m03 * (m10 * m21 - m11 * m20));
        result.m30 = -det * (m10 * (m21 * m32 - m22 * m31) + m11 * (m22 * m30 - m20 * m32) + m12 * (m20 * m31 - m21 * m30));
        result.m31 = det * (m00 * (m21 * m32 - m22 * m31) + m01 * (m22 * m30 - m20 * m32) + m02 * (m20 * m31 - m21 * m30));
        result.m32 = -det * (m00 * (m11 * m32 - m12 * m31) + m01 * (m12 * m30 - m10 * m32) + m02 * (m10 * m31 - m11 * m30));
        result.m33 = det * (m00 * (m11 * m22 - m12 * m21) + m01 * (m12 * m20 - m10 * m22) + m02 * (m10 * m21 - m11 * m20));
        return result;
    }

    /**
     * Exchanges the values held in slot 0 of two one-element arrays.
     */
    private static void swap(float[] f1, float[] f2) {
        float buf = f2[0];
        f2[0] = f1[0];
        f1[0] = buf;
    }

    /**
     * Транспонированная копия.
     */
    public final Matrix4x4 transposed() {
        // Transposes a copy, so this matrix keeps its layout.
        Matrix4x4 result = copy();
        result.transpose();
        return result;
    }

    /**
     * Swaps in place the six pairs mirrored across the diagonal; the four diagonal entries stay
     * put. Each pair goes through fresh one-element arrays because swap works on array slots, and
     * both values are written back to the fields after each call.
     */
    public final void transpose() {
        float[] buf1 = new float[]{m10};
        float[] buf2 = new float[]{m01};
        swap(buf1, buf2);
        m10 = buf1[0];
        m01 = buf2[0];
        buf1 = new float[]{m20};
        buf2 = new float[]{m02};
        swap(buf1, buf2);
        m20 = buf1[0];
        m02 = buf2[0];
        buf1 = new float[]{m21};
        buf2 = new float[]{m12};
        swap(buf1, buf2);
        m21 = buf1[0];
        m12 = buf2[0];
        buf1 = new float[]{m30};
        buf2 = new float[]{m03};
        swap(buf1, buf2);
        m30 = buf1[0];
        m03 = buf2[0];
        buf1 = new float[]{m31};
        buf2 = new float[]{m13};
        swap(buf1, buf2);
        m31 = buf1[0];
        m13 = buf2[0];
        buf1 = new float[]{m32};
        buf2 = new float[]{m23};
        swap(buf1, buf2);
        m32 = buf1[0];
        m23 = buf2[0];
    }

    public static Matrix4x4 identity() {
        return new Matrix4x4(
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        );
    }

    public static Matrix4x4 rotationX(float a) {
        float ch = (float) MathUtils.cos(a);
        float sh = (float) MathUtils.sin(a);
        return new Matrix4x4(
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, ch, -sh, 0.0f,
                0.0f, sh, ch, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        );
    }

    /**
     * Unlike rotationX and rotationZ, the positive sine sits above the diagonal (m02) and the
     * negative one below it (m20), which turns about y in the same sense as the others turn about
     * their own axes.
     */
    public static Matrix4x4 rotationY(float a) {
        float ch = (float) MathUtils.cos(a);
        float sh = (float) MathUtils.sin(a);
        return new Matrix4x4(
                ch, 0.0f, sh, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                -sh, 0.0f, ch, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        );
    }

    /**
     * Example: for an angle whose cosine is 0 and sine is 1, column 0 becomes (0, 1, 0, 0), so the
     * x unit vector is carried onto the y axis.
     */
    public static Matrix4x4 rotationZ(float a) {
        float ch = (float) MathUtils.cos(a);
        float sh = (float) MathUtils.sin(a);
        return new Matrix4x4(
                ch, -sh, 0.0f, 0.0f,
                sh, ch, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        );
    }

    /**
     * Axis-angle rotation with xx + cos·(1 − xx) on the diagonal and terms such as xy − cos·xy ∓
     * sin·z off it. These form a rotation only when axis has length one, because nothing here
     * normalizes it. Example: axis (0, 0, 1) gives xx = yy = 0 and zz = 1, so m00 = m11 = cos, m01
     * = −sin, m10 = sin and m22 = 1, the same matrix as rotationZ.
     */
    public static Matrix4x4 rotation(Vector3 axis, float a) {
        float x = axis.x;
        float y = axis.y;
        float z = axis.z;

        float sh = (float) MathUtils.sin(a);
        float ch = (float) MathUtils.cos(a);

        float xx = x * x;
        float yy = y * y;
        float zz = z * z;
        float xy = x * y;
        float xz = x * z;
        float yz = y * z;

        Matrix4x4 result = new Matrix4x4();

        result.m00 = xx + ch * (1.0f - xx);
        result.m01 = xy - ch * (xy) - sh * z;
        result.m02 = xz - ch * (xz) + sh * y;
        result.m03 = 0.0f;

        result.m10 = xy - ch * (xy) + sh * z;
        result.m11 = yy + ch * (1.0f - yy);
        result.m12 = yz - ch * (yz) - sh * x;
        result.m13 = 0.0f;

        result.m20 = xz - ch * (xz) - sh * y;
        result.m21 = yz - ch * (yz) + sh * x;
        result.m22 = zz + ch * (1.0f - zz);
        result.m23 = 0.0f;

        result.m30 = 0.0f;
        result.m31 = 0.0f;
        result.m32 = 0.0f;
        result.m33 = 1.0f;
        return result;
    }

    /**
     * Because the offset is in the last column, a point (px, py, pz, 1) moves to (px + t.x, py +
     * t.y, pz + t.z, 1), while a direction with w = 0 does not move.
     */
    public static Matrix4x4 translation(Vector3 t) {
        return new Matrix4x4(
                1.0f, 0.0f, 0.0f, t.x,
                0.0f, 1.0f, 0.0f, t.y,
                0.0f, 0.0f, 1.0f, t.z,
                0.0f, 0.0f, 0.0f, 1.0f
        );
    }

    public static Matrix4x4 scale(float s) {
        return scale(new Vector3(s));
    }

    public static Matrix4x4 scale(Vector3 s) {
        return new Matrix4x4(
                s.x, 0.0f, 0.0f, 0.0f,
                0.0f, s.y, 0.0f, 0.0f,
                0.0f, 0.0f, s.z, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        );
    }

    /**
     * View matrix: zaxis points from target back to eye, xaxis = up × zaxis and yaxis = zaxis ×
     * xaxis, stored as rows, and the last column holds minus each axis dotted with eye, so eye
     * maps to the origin. Example: eye (0, 0, 5), target at the origin and up (0, 1, 0) give the
     * three unit axes and a last column of (0, 0, −5), so the target lands at (0, 0, −5). up must
     * not be parallel to eye − target, or their cross product is zero.
     */
    public static Matrix4x4 lookAt(Vector3 eye, Vector3 target, Vector3 up) {
        Vector3 zaxis = Vector3.subtract(eye, target).normalized().copy();
        Vector3 xaxis = Vector3.cross(up.copy(), zaxis.copy()).normalized().copy();
        Vector3 yaxis = Vector3.cross(zaxis.copy(), xaxis.copy()).normalized().copy();

        return new Matrix4x4(
                xaxis.x, xaxis.y, xaxis.z, -Vector3.dot(xaxis.copy(), eye.copy()),
                yaxis.x, yaxis.y, yaxis.z, -Vector3.dot(yaxis.copy(), eye.copy()),
                zaxis.x, zaxis.y, zaxis.z, -Vector3.dot(zaxis.copy(), eye.copy()),
                0.0f, 0.0f, 0.0f, 1.0f
        );
    }

    /**
     * f is the cotangent of half the field of view and scales y, while x is scaled by f /
     * aspectRatio. The last two rows make clip w equal to −z, so after division z = −near gets
     * depth 0 and z = −far gets depth 1. near and far must differ, since the third row divides by
     * near − far.
     */
    public static Matrix4x4 perspective(float fieldOfView, float aspectRatio, float near, float far) {
        float f = 1.0f / (float) MathUtils.tan(fieldOfView * 0.5f);

        return new Matrix4x4(
                f / aspectRatio, 0.0f, 0.0f, 0.0f,
                0.0f, f, 0.0f, 0.0f,
                0.0f, 0.0f, far / (near - far), near * far / (near - far),
                0.0f, 0.0f, -1.0f, 0.0f
        );
    }

    /**
     * Centered box: x from −width/2 to width/2 and y from −height/2 to height/2 map to −1..1, and
     * the factor 1 / (near − far) with offset near / (near − far) sends z = −near to 0 and z =
     * −far to 1.
     */
    public static Matrix4x4 orthographic(float width, float height, float near, float far) {
        return new Matrix4x4(
                2.0f / width, 0.0f, 0.0f, 0.0f,
                0.0f, 2.0f / height, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f / (near - far), near / (near - far),
                0.0f, 0.0f, 0.0f, 1.0f
        );
    }

    /**
     * Entry (i, j) is row i of a dotted with column j of b. Order matters:
     * multiply(translation(t), scale(s)) scales a point first and then moves it.
     */
    public static Matrix4x4 multiply(Matrix4x4 a, Matrix4x4 b) {
        return new Matrix4x4(
                a.m00 * b.m00 + a.m01 * b.m10 + a.m02 * b.m20 + a.m03 * b.m30,
                a.m00 * b.m01 + a.m01 * b.m11 + a.m02 * b.m21 + a.m03 * b.m31,
                a.m00 * b.m02 + a.m01 * b.m12 + a.m02 * b.m22 + a.m03 * b.m32,
                a.m00 * b.m03 + a.m01 * b.m13 + a.m02 * b.m23 + a.m03 * b.m33,
                a.m10 * b.m00 + a.m11 * b.m10 + a.m12 * b.m20 + a.m13 * b.m30,
                a.m10 * b.m01 + a.m11 * b.m11 + a.m12 * b.m21 + a.m13 * b.m31,
                a.m10 * b.m02 + a.m11 * b.m12 + a.m12 * b.m22 + a.m13 * b.m32,
                a.m10 * b.m03 + a.m11 * b.m13 + a.m12 * b.m23 + a.m13 * b.m33,
                a.m20 * b.m00 + a.m21 * b.m10 + a.m22 * b.m20 + a.m23 * b.m30,
                a.m20 * b.m01 + a.m21 * b.m11 + a.m22 * b.m21 + a.m23 * b.m31,
                a.m20 * b.m02 + a.m21 * b.m12 + a.m22 * b.m22 + a.m23 * b.m32,
                a.m20 * b.m03 + a.m21 * b.m13 + a.m22 * b.m23 + a.m23 * b.m33,
                a.m30 * b.m00 + a.m31 * b.m10 + a.m32 * b.m20 + a.m33 * b.m30,
                a.m30 * b.m01 + a.m31 * b.m11 + a.m32 * b.m21 + a.m33 * b.m31,
                a.m30 * b.m02 + a.m31 * b.m12 + a.m32 * b.m22 + a.m33 * b.m32,
                a.m30 * b.m03 + a.m31 * b.m13 + a.m32 * b.m23 + a.m33 * b.m33);
    }

    public static Matrix4x4 add(Matrix4x4 v1, Matrix4x4 v2) {
        return new Matrix4x4(v1.m00 + v2.m00, v1.m01 + v2.m01, v1.m02 + v2.m02, v1.m03 + v2.m03,
                v1.m10 + v2.m10, v1.m11 + v2.m11, v1.m12 + v2.m12, v1.m13 + v2.m13,
                v1.m20 + v2.m20, v1.m21 + v2.m21, v1.m22 + v2.m22, v1.m23 + v2.m23,
                v1.m30 + v2.m30, v1.m31 + v2.m31, v1.m32 + v2.m32, v1.m33 + v2.m33);
    }

    public static Matrix4x4 multiplyByScalar(float v1, Matrix4x4 v2) {
        return new Matrix4x4(
                v2.m00 * v1, v2.m01 * v1, v2.m02 * v1, v2.m03 * v1,
                v2.m10 * v1, v2.m11 * v1, v2.m12 * v1, v2.m13 * v1,
                v2.m20 * v1, v2.m21 * v1, v2.m22 * v1, v2.m23 * v1,
                v2.m30 * v1, v2.m31 * v1, v2.m32 * v1, v2.m33 * v1);
    }

    /**
     * Writes all sixteen fields into the given destination; this matrix is not changed.
     */
    public void copyTo(Matrix4x4 self) {
        self.m00 = m00;
        self.m01 = m01;
        self.m02 = m02;
        self.m03 = m03;
        self.m10 = m10;
        self.m11 = m11;
        self.m12 = m12;
        self.m13 = m13;
        self.m20 = m20;
        self.m21 = m21;
        self.m22 = m22;
        self.m23 = m23;
        self.m30 = m30;
        self.m31 = m31;
        self.m32 = m32;
        self.m33 = m33;
    }

    public Matrix4x4 copy() {
        Matrix4x4 v = new Matrix4x4();
        copyTo(v);
        return v;
    }

    /**
     * Returns a field-by-field copy instead of calling Object.clone.
     */
    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Matrix4x4)) return false;
        return equalsFields((Matrix4x4) obj);
    }

    /**
     * Compares every field with ==, so 0.0f equals −0.0f, and a matrix holding NaN never equals
     * another matrix, even a copy of itself; only the same-reference check in equals returns true
     * for it. All sixteen comparisons run, because &= does not short-circuit.
     */
    private boolean equalsFields(Matrix4x4 other) {
        boolean result;
        result = other.m00 == m00;

        result &= other.m01 == m01;
        result &= other.m02 == m02;
        result &= other.m03 == m03;
        result &= other.m10 == m10;
        result &= other.m11 == m11;
        result &= other.m12 == m12;
        result &= other.m13 == m13;
        result &= other.m20 == m20;
        result &= other.m21 == m21;
        result &= other.m22 == m22;
        result &= other.m23 == m23;
        result &= other.m30 == m30;
        result &= other.m31 == m31;
        result &= other.m32 == m32;
        result &= other.m33 == m33;
        return result;
    }

    @Override
    public int hashCode() {
        // Combines every field so value-equal matrices hash alike; 0.0f and -0.0f hash the same.
        int h = 0;
        for (float f : new float[]{m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33})
            h = 31 * h + (f == 0.0f ? 0 : Float.floatToIntBits(f));
        return h;
    }

    /**
     * Delegates to a.equals, so a must not be null; a null b gives false.
     */
    public static boolean areEqual(Matrix4x4 a, Matrix4x4 b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * The argument is cast, so anything other than a Matrix4x4 throws ClassCastException.
     */
    @Override
    public void CloneTo(Object a) {
        copyTo((Matrix4x4) a);
    }
}
