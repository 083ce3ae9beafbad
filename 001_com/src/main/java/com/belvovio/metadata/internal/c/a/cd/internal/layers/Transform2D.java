package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.rle.MatrixUtils;

/**
 * Represent a transformation data.
 */
public class Transform2D {
    
    /**
     * Represents an accuracy for comparing affine transformation matrix elements.
     */
    public static final double EPSILON = 0.0001;

    private double[] matrix;

    /**
     * Returns an affine transform matrix.
     */
    public final double[] getMatrix() {
        return matrix;
    }

    /**
     * Sets an affine transform matrix.
     */
    public final void setMatrix(double[] value) {
        // The matrix is laid out as m11, m12, m21, m22, dx, dy. Setting it decomposes the matrix
        // again, so all derived values stay in sync with it.
        if (value.length != 6) {
            throw new ArgumentException2("The length of transform matrix must be 6");
        }
        matrix = value;
        decompose();
    }

    private boolean transformed;

    /**
     * Returns a value indicating whether the normalized matrix differs from
     * the identity matrix.
     */
    public final boolean getTransformed() {
        return transformed;
    }

    /**
     * Sets a value indicating whether the normalized matrix differs from
     * the identity matrix.
     */
    private void setTransformed(boolean value) {
        transformed = value;
    }

    private double rotation;

    /**
     * Gets the rotation angle in radians.
     */
    public final double getRotation() {
        return rotation;
    }

    /**
     * Sets the rotation angle in radians.
     */
    private void setRotation(double value) {
        rotation = value;
    }

    private PointF scale = new PointF();

    /**
     * Gets a value indicating the scale factor how measured in each dimension
     * content have been changed.
     */
    public final PointF getScale() {
        return scale.Clone();
    }

    /**
     * Sets a value indicating the scale factor how measured in each dimension
     * content have been changed.
     */
    private void setScale(PointF value) {
        scale = value.Clone();
    }

    private PointF skew = new PointF();

    /**
     * Returns a value indicating a skew transformation applied to the layout.
     */
    public final PointF getSkew() {
        return skew.Clone();
    }

    /**
     * Sets a value indicating a skew transformation applied to the layout.
     */
    private void setSkew(PointF value) {
        skew = value.Clone();
    }

    private PointF translation = new PointF();

    /**
     * Gets a value indicating the translation in each dimension a content have
     * been moved.
     */
    public final PointF getTranslation() {
        return translation.Clone();
    }

    /**
     * Sets a value indicating the translation in each dimension a content have
     * been moved.
     */
    private void setTranslation(PointF value) {
        translation = value.Clone();
    }

    private double[] normalizedMatrix;

    /**
     * Gets the affine transform matrix whose linear part is divided by the
     * matrix norm.
     */
    public final double[] getNormalizedMatrix() {
        return normalizedMatrix;
    }

    /**
     * Sets a normalized affine transform matrix.
     */
    private void setNormalizedMatrix(double[] value) {
        normalizedMatrix = value;
    }

    private double norm;

    /**
     * Gets a norm of a transform matrix.
     */
    public final double getNorm() {
        return norm;
    }

    /**
     * Sets a norm of a transform matrix.
     */
    private void setNorm(double value) {
        norm = value;
    }

    /**
     * Initializes an instance of {@link Transform2D} class.
     */
    public Transform2D() {
        matrix = new double[6];
        matrix[0] = 1;
        matrix[3] = 1;
        // The identity matrix gives rotation 0, scale (1, 1), zero skew and transformed == false.
        decompose();
    }

    /**
     * Splits the matrix into rotation, scale, skew and translation. When the first row is non-zero
     * it is used as the rotation axis; otherwise the second row is used. An all-zero linear part
     * leaves rotation, scale and skew at zero.
     */
    private void decompose() {
        final double m11 = matrix[0];
        final double m12 = matrix[1];
        final double m21 = matrix[2];
        final double m22 = matrix[3];
        final double dx = matrix[4];
        final double dy = matrix[5];

        final double determinant = m11 * m22 - m12 * m21;

        final PointF translations = new PointF((float) dx, (float) dy);
        double rotation = 0.0d;
        final PointF scales = new PointF();
        final PointF skews = new PointF();

        if (m11 != 0 || m12 != 0) {
            double r = MathUtils.sqrt(m11 * m11 + m12 * m12);

            // The sign of m12 picks the half-plane of the angle, because acos alone only covers 0
            // to pi. For example, m11 = 0 and m12 = 1 give rotation pi/2.
            rotation = m12 > 0.0d ? MathUtils.acos(m11 / r) : -MathUtils.acos(m11 / r);

            scales.setX((float) r);
            // Dividing the determinant by r keeps any reflection in the sign of the y scale.
            scales.setY((float) (determinant / r));
            skews.setX((float) MathUtils.atan((m11 * m21 + m12 * m22) / (r * r)));
            skews.setY(0.0f);
        } else if (m21 != 0 || m22 != 0) {
            double s = MathUtils.sqrt(m21 * m21 + m22 * m22);
            rotation = Math.PI / 2 - (m22 > 0.0d ? MathUtils.acos(-m21 / s) : -MathUtils.acos(m21 / s));

            scales.setX((float) (determinant / s));
            scales.setY((float) s);
            skews.setX(0.0f);
            skews.setY((float) MathUtils.atan((m11 * m21 + m12 * m22) / (s * s)));
        }

        setRotation(rotation);
        setScale(scales.Clone());
        setSkew(skews.Clone());
        setTranslation(translations.Clone());

        // The normalized matrix must be computed first, because the transformed check reads it.
        computeNormalizedMatrix();
        computeTransformed();
        computeNorm();
    }

    private void computeNorm() {
        setNorm(MatrixUtils.norm(matrix));
    }

    private void computeTransformed() {
        final double[] matrix = getNormalizedMatrix();
        setTransformed(
                !(MathUtils.abs(matrix[0] - 1.0d) < EPSILON
                && MathUtils.abs(matrix[1] - 0.0d) < EPSILON
                && MathUtils.abs(matrix[2] - 0.0d) < EPSILON
                && MathUtils.abs(matrix[3] - 1.0d) < EPSILON));
    }

    private void computeNormalizedMatrix() {
        final double[] matrix = new double[6];
        // The norm comes back as a float. A zero norm would turn the linear entries into NaN or
        // infinity.
        float norm = MatrixUtils.norm(this.matrix);

        for (int i = 0; i < 4; i++) {
            matrix[i] = (this.matrix[i]) / norm;

            // Values within EPSILON of 1 are snapped to exactly 1, so the identity check is not
            // upset by rounding.
            if (MathUtils.abs(matrix[i] - 1.0d) < EPSILON) {
                matrix[i] = 1d;
            }
        }

        // Translation is copied through unscaled.
        matrix[4] = this.matrix[4];
        matrix[5] = this.matrix[5];

        setNormalizedMatrix(matrix);
    }
}
