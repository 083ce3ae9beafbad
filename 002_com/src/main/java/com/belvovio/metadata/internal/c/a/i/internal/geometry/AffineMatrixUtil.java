/*
 * Static helpers for six-component matrices: a shared Matrix instance, an exact test of whether a
 * Matrix2 holds the values 1, 0, 0, 1, 0, 0, and a copy that rebuilds a Matrix2 from its six
 * getters.
 */
package com.belvovio.metadata.internal.c.a.i.internal.geometry;

import com.belvovio.metadata.internal.streams2.Matrix2;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;

public final class AffineMatrixUtil {
    
    /**
     * getIdentity hands out this same instance on every call rather than creating a new one.
     */
    public static final Matrix identity = new Matrix();
    
    public static Matrix getIdentity() {
        return identity;
    }
    
    public static boolean isIdentity(Matrix2 matrix) {
        // Float comparison is exact, so an M11 of 0.99999994f left by rounding makes this return
        // false.
        return matrix.getM11() == 1.0f && matrix.getM12() == 0.0f && matrix.getM21() == 0.0f && matrix.getM22() == 1.0f && matrix.getM31() == 0.0f && matrix.getM32() == 0.0f;
    }
    
    public static Matrix2 copyMatrix(Matrix2 matrix) {
        return new Matrix2(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getM31(), matrix.getM32());
    }
}
