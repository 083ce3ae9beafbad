package com.belvovio.metadata.internal.streams2.internal.utils;

import com.belvovio.metadata.internal.streams2.Matrix2;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.geometry.Matrix;

public final class TransformHelper {
    // Returns horizontal and vertical 'direction' within graphic transform
    // \param m matrix representing the transform to extract the direction from
    // \param dX returned horizontal direction within 'm' coordinates
    // \param dY returned vertical direction within 'm' coordinates
    public static void measureDirection(Matrix2 m, float[] dX, float[] dY) {
        // Transforming (0,0) and (1,1) and taking the absolute differences gives the scale per
        // axis, including shear terms; a 2x scale yields 2 and 2.
        PointF[] pp = new PointF[2];
        pp[0] = PointF.origin();
        pp[1] = new PointF(1.0f, 1.0f);
        m.transformPoints(pp);
        dX[0] = MathHelper.abs(pp[1].getX() - pp[0].getX());
        dY[0] = MathHelper.abs(pp[1].getY() - pp[0].getY());
    }

    public static Matrix toAffine(Matrix2 m) {
        // Arguments follow the row-major order m11, m12, m21, m22, m31, m32, where the last pair
        // is the translation.
        return new Matrix(m.getM11(), m.getM12(), m.getM21(), m.getM22(), m.getM31(), m.getM32());
    }
}
