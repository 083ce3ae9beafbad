/*
 * Provides a shared identity AbsFunction and helpers that test or copy the six M11 to M32
 * components of a Brush.
 */
package com.belvovio.metadata.internal.matrix2;

import com.belvovio.metadata.internal.common.graphics.imaging.Brush;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.transforms.AbsFunction;

public final class MatrixUtils {
    public static final AbsFunction IDENTITY = new AbsFunction();

    public static AbsFunction getIdentity() {
        // Every call returns the same shared instance rather than a new one.
        return IDENTITY;
    }

    public static boolean isIdentity(Brush brush) {
        // The comparison is exact, so an M11 of 0.9999 makes the result false.
        return (brush.getM11() == 1
                && brush.getM12() == 0
                && brush.getM21() == 0
                && brush.getM22() == 1
                && brush.getM31() == 0
                && brush.getM32() == 0);
    }

    public static Brush copyMatrix(Brush brush) {
        return new Brush(brush.getM11(), brush.getM12(), brush.getM21(), brush.getM22(), brush.getM31(), brush.getM32());
    }


}
