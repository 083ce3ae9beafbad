package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;

/**
 * Provides utilities for inspecting transformation matrices.
 */
public final class MatrixHelper {
    /**
     * Project an arbitrary scale value through the supplied matrix returning the transformed X coordinate.
     *
     * @param matrix Transformation matrix to interrogate.
     * @param value  Arbitrary scalar value.
     * @return Transformed scalar.
     */
    public static float scaleValue(Matrix2 matrix, float value) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }

        // Both coordinates are set to the value but only X is returned, so the result includes the
        // matrix's X translation and shear.
        float v = matrix.transform(new FloatPoint(value, value)).getX();
        return v;
    }

    /**
     * Determines whether the matrix contains a non-empty X/Y scale.
     *
     * @param matrix Transformation matrix.
     * @return <c>true</c> when both scale components are non-zero after rounding.
     */
    public static boolean hasNonZeroScale(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }

        // Rounding to five places treats tiny scales such as 0.000001 as zero.
        boolean xScaleNonZero = MathUtils.round((double) matrix.getM11(), 5) != 0;
        boolean yScaleNonZero = MathUtils.round((double) matrix.getM22(), 5) != 0;
        return xScaleNonZero && yScaleNonZero;
    }

    /**
     * Returns a copy of the matrix while keeping only the scale component.
     *
     * @param matrix  Transformation matrix.
     * @return Scale-only version of the matrix.
     */
    public static Matrix2 getScaleOnly(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }

        // Translation and shear are dropped; only M11 and M22 are kept in a new matrix.
        float offsetX = 0f;
        float offsetY = 0f;
        return new Matrix2(matrix.getM11(), offsetX, 0f, matrix.getM22(), offsetY, 0f);
    }

    /**
     * Hides the helper constructor.
     */
    private MatrixHelper() {
    }
}
