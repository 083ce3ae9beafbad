/*
 * Reads a brush's affine transform either as per-axis scale factors or as a Matrix copied from its
 * six components.
 */
package com.belvovio.metadata.internal.imaging3;

import com.belvovio.metadata.internal.shaded.vendor.imaging.Brush;
import com.belvovio.metadata.internal.shaded.vendor.imaging.FloatPoint;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.geometry.Matrix;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.runtime.MathUtils;

/**
 * Provides affine transformations.
 */
public final class AffineHelper {
    /**
     * Maps (0,0) and (1,1) and stores the absolute differences, so translation cancels: scale 2,3
     * with shift 5,5 gives (5,5) and (7,8), hence sx[0]=2 and sy[0]=3.
     */
    public static void computeScale(final Brush mat, float[] sx, float[] sy) {
        FloatPoint[] points = new FloatPoint[]{FloatPoint.zero(), new FloatPoint(1.0F, 1.0F)};
        mat.transform(points);

        sx[0] = MathUtils.abs(points[1].getX() - points[0].getX()); // by X
        sy[0] = MathUtils.abs(points[1].getY() - points[0].getY()); // by Y
    }

    public static Matrix toMatrix(final Brush mat) {
        return new Matrix(mat.getM11(), mat.getM12(), mat.getM21(), mat.getM22(), mat.getM31(), mat.getM32());
    }
}
