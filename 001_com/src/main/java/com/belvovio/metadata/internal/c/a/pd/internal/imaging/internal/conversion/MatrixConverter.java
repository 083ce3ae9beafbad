/*
 * Copies the six elements of a BoundsRecord into a new Matrix2 in the order M11, M12, M21, M22,
 * M31, M32; a null input yields null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;

/**
 * Handles matrix conversion.
 */
public final class MatrixConverter {
    public static Matrix2 toMatrix(BoundsRecord matrix) {
        Matrix2 result = null;
        if (matrix != null) {
            result = new Matrix2(
                    matrix.getM11(),
                    matrix.getM12(),
                    matrix.getM21(),
                    matrix.getM22(),
                    matrix.getM31(),
                    matrix.getM32());
        }

        return result;
    }

    private MatrixConverter() {
    }
}
