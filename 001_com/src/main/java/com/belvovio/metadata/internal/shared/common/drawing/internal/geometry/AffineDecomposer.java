/*
 * Splits the linear part of a six-element affine matrix into signed x and y scales. Elements 0-3
 * are the linear part and elements 4-5 the translation. The class also inverts such a matrix,
 * queries its singular values, converts it to and from a 3x3 Matrix with the translation in the
 * last row, tests for near-identity and transforms points in place. decomposeScale drives
 * computeScaleFactors, which tests sign pairs through matchesSigns. A three-element result means
 * no sign pair fitted.
 */
package com.belvovio.metadata.internal.shared.common.drawing.internal.geometry;

import com.belvovio.metadata.internal.shared.common.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.common.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.common.drawing.internal.drawing2d.RasterImage2;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class AffineDecomposer {
    /**
     * If the elements as given produce the three-element fallback, this retries once with elements
     * 1 and 2 swapped. It returns that second result whatever its length.
     */
    public static float[] decomposeScale(RasterImage2 matrix) {
        float[] scale;
        float[] m = matrix.getElements();
        scale = computeScaleFactors(new float[]{m[0], m[1], m[2], m[3]});
        if (scale.length == 2) {
            return scale;
        }
        return computeScaleFactors(new float[]{m[0], m[2], m[1], m[3]});
    }

    /**
     * A diagonal input returns early: {2,0,0,3} gives {2,3}. Otherwise sx is the length of (m0,m1)
     * and sy the length of (m2,m3). For a 90-degree rotation {0,1,-1,0}, both lengths are 1. The
     * diagonal-sign attempt is skipped because both diagonal signs are zero, and matchesSigns(1,1)
     * succeeds, giving {1,1}.
     */
    private static float[] computeScaleFactors(float[] m) {
        if (m[1] == 0.0f && m[2] == 0.0f) {
            return new float[]{m[0], m[3]};
        }

        float sy = (float) Math.sqrt(m[2] * m[2] + m[3] * m[3]);
        float sx = (float) Math.sqrt(m[0] * m[0] + m[1] * m[1]);

        float signumA = Math.signum(m[0]);
        float signumD = Math.signum(m[3]);

        if (signumA != 0 && signumD != 0 && matchesSigns(sx * signumA, sy * signumD, m)) {
            return new float[]{sx * signumA, sy * signumD};
        }

        if (matchesSigns(sx, sy, m)) {
            return new float[]{sx, sy};
        }

        if (matchesSigns(-sx, sy, m)) {
            return new float[]{-sx, sy};
        }

        if (matchesSigns(sx, -sy, m)) {
            return new float[]{sx, -sy};
        }

        if (matchesSigns(-sx, -sy, m)) {
            return new float[]{-sx, -sy};
        }

        return new float[]{m[0], m[3], 0.0f};
    }

    /**
     * Accepts a sign pair when dividing by it leaves a rotation-like matrix. Scaled d must match
     * scaled a, and scaled c must match minus scaled b, each within 1e-4. Scaled c and scaled b
     * must also differ in sign.
     */
    private static boolean matchesSigns(float sx, float sy, float[] m) {
        // Each ternary turns -0.0f into +0.0f before the divisions.
        float m3 = m[3] == 0 ? 0 : m[3];
        float m2 = m[2] == 0 ? 0 : m[2];
        float m0 = m[0] == 0 ? 0 : m[0];
        float m1 = m[1] == 0 ? 0 : m[1];
        float d2 = m3 / sy;
        float c2 = m2 / sy;
        float a2 = m0 / sx;
        float b2 = m1 / sx;
        float tolerance = 1.0E-4F;
        if (nearlyEqual(d2, a2, tolerance)) {
            if (nearlyEqual(c2, -b2, tolerance)) {
                return (Math.signum(c2) - Math.signum(b2)) != 0.0F;
            }
        }
        return false;
    }

    private static boolean nearlyEqual(float value, float other, float tolerance) {
        return value >= other - tolerance && value <= other + tolerance;
    }

    public static RasterImage2 invert(RasterImage2 matrix) {
        float[] m = matrix.getElements();
        double det = (double) m[0] * m[3] - (double) m[1] * m[2];
        // Builds the inverse for toMatrix's row-vector layout. A zero determinant gives infinite
        // or NaN elements, not an exception. Example: scale 2 with translation (4,6) inverts to
        // scale 0.5 with translation (-2,-3).
        return new RasterImage2(
                (float) (m[3] / det), (float) (-m[1] / det),
                (float) (-m[2] / det), (float) (m[0] / det),
                (float) (((double) m[2] * m[5] - (double) m[3] * m[4]) / det),
                (float) (((double) m[1] * m[4] - (double) m[0] * m[5]) / det));
    }

    public static float computeScalar(RasterImage2 matrix) {
        float[] values = matrix.getElements();
        // The translation is zeroed so only the linear part is decomposed, and the third entry of
        // the singular values is returned.
        Matrix transform = toMatrix(new RasterImage2(values[0], values[1], values[2], values[3], 0, 0));
        SingularValueDecomposition decomposition = new SingularValueDecomposition(transform);
        double[] singleValues = decomposition.getSingularValues();
        return (float)singleValues[2];
    }

    public static RasterImage2 fromMatrix(Matrix m) {
        double[][] mxx = m.getArray();
        return new RasterImage2(
                (float) mxx[0][0], (float) mxx[0][1],
                (float) mxx[1][0], (float) mxx[1][1],
                (float) mxx[2][0], (float) mxx[2][1]);
    }

    public static Matrix toMatrix(RasterImage2 matrix) {
        float[] m = matrix.getElements();

        return new Matrix(new double[][]{
                {m[0], m[1], 0},
                {m[2], m[3], 0},
                {m[4], m[5], 1}});
    }

    /**
     * The band is about ±1e-4, the same as the tolerance in matchesSigns; isNearOne uses the same
     * width around 1.
     */
    public static boolean isNearZero(double value) {
        return value >= -9.999999747378752E-5D && value <= 9.999999747378752E-5D;
    }

    public static boolean isNearOne(double value) {
        return value >= 0.9998999834060669D && value <= 1.000100016593933D;
    }

    public static boolean isIdentity(RasterImage2 value) {
        // A null matrix counts as identity.
        if (value == null) {
            return true;
        } else {
            float[] m = value.getElements();
            return isNearOne(m[0]) && isNearZero(m[1]) && isNearZero(m[2]) && isNearOne(m[3]) && isNearZero(m[4]) && isNearZero(m[5]);
        }
    }

    public static void transformPoints(AffineTransform transform, Point2D[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        } else if (pts.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        } else {
            // One scratch point is reused for every input, and each result is written back into
            // the caller's own point objects.
            Point2D.Double p = new Point2D.Double();
            for (Point2D pt : pts) {
                p.setLocation(pt.getX(), pt.getY());
                transform.transform(p, p);
                pt.setLocation(p.getX(), p.getY());
            }
        }
    }
}
