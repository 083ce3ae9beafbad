/*
 * Computes 3x3 projective transforms that carry one four-corner quadrilateral onto another, and
 * the axis-aligned bounding box of a point set. mapQuadToQuad uses computeBasisMatrix to build,
 * for each quad, a matrix taking the unit square corners onto it. It then composes the target's
 * matrix with the adjugate of the source's, so points travel from the source quad to the unit
 * square and on to the target quad. The helpers share no state; every matrix is a fresh 3x3 array
 * indexed [row][column] and applied to column vectors (x, y, 1).
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public final class PerspectiveTransforms {
    /**
     * The tolerance used in the matrix computations.
     */
    static final double Epsilon = 0.0000000000001;

    private PerspectiveTransforms() {
    }

    // Returns the 3x3 matrix mapping quad p1 onto quad p2, or null if either quad is degenerate.
    public static double[][] mapQuadToQuad(DoublePoint[] p1, DoublePoint[] p2) {
        // Both arrays must hold at least four corners listed in order around the quad; M2 comes
        // from the source quad p1 and M1 from the target p2.
        double[][] M2 = computeBasisMatrix(p1);
        double[][] M1 = computeBasisMatrix(p2);
        if ((M1 != null) && (M2 != null)) {
            // The adjugate equals the inverse times the determinant. Homogeneous results are
            // divided by their third component, so that scale factor cancels and no division is
            // needed.
            return multiplyMatrices(M1, adjugate(M2));
        }
        return null;
    }


    /**
     * Results come back through element zero of topLeft and bottomRight, so callers pass arrays of
     * length at least one.
     */
    public static void getBounds(Enumerable<DoublePoint> points, DoublePoint[] topLeft, DoublePoint[] bottomRight) {
        double minX = Integer.MAX_VALUE;
        double maxX = Integer.MIN_VALUE;
        double minY = Integer.MAX_VALUE;
        double maxY = Integer.MIN_VALUE;
        Iterator iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                DoublePoint p = (DoublePoint) iterator.next();
                double x = p.getX();
                double y = p.getY();
                if (x < minX)
                    minX = x;
                if (x > maxX)
                    maxX = x;
                if (y < minY)
                    minY = y;
                if (y > maxY)
                    maxY = y;
            }
        } finally {
            // Runs even when a cast or element access throws, so a disposable iterator is always
            // released.
            if (TypeCast.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // minX can only stay above maxX if no point ever updated the extremes, so this flags an
        // empty collection.
        if (minX > maxX)
            throw new ArgumentException("Collection of points cannot be empty.");

        topLeft[0] = new DoublePoint(minX, minY);
        bottomRight[0] = new DoublePoint(maxX, maxY);
    }

    /**
     * Gives the determinant of the 2x2 matrix with rows (a, b) and (c, d).
     */
    private static double determinant(double a, double b, double c, double d) {
        return (a * d) - (b * c);
    }

    private static double[][] multiplyMatrices(double[][] m1, double[][] m2) {
        double[][] matrix = new double[3][3];

        matrix[0][0] = m1[0][0] * m2[0][0] + m1[0][1] * m2[1][0] + m1[0][2] * m2[2][0];
        matrix[0][1] = m1[0][0] * m2[0][1] + m1[0][1] * m2[1][1] + m1[0][2] * m2[2][1];
        matrix[0][2] = m1[0][0] * m2[0][2] + m1[0][1] * m2[1][2] + m1[0][2] * m2[2][2];

        matrix[1][0] = m1[1][0] * m2[0][0] + m1[1][1] * m2[1][0] + m1[1][2] * m2[2][0];
        matrix[1][1] = m1[1][0] * m2[0][1] + m1[1][1] * m2[1][1] + m1[1][2] * m2[2][1];
        matrix[1][2] = m1[1][0] * m2[0][2] + m1[1][1] * m2[1][2] + m1[1][2] * m2[2][2];

        matrix[2][0] = m1[2][0] * m2[0][0] + m1[2][1] * m2[1][0] + m1[2][2] * m2[2][0];
        matrix[2][1] = m1[2][0] * m2[0][1] + m1[2][1] * m2[1][1] + m1[2][2] * m2[2][1];
        matrix[2][2] = m1[2][0] * m2[0][2] + m1[2][1] * m2[1][2] + m1[2][2] * m2[2][2];
        return matrix;
    }

    //NOTE: this returns the pseudo-adjugate matrix - that is, the transposed cofactor matrix
    private static double[][] adjugate(double[][] m) {
        double[][] matrix = new double[3][3];

        // Entry [i][j] is the cofactor of m[j][i]. Taking rows and columns in the cyclic order
        // (1,2), (2,0), (0,1) yields the cofactor signs without explicit negation.
        matrix[0][0] = determinant(m[1][1], m[1][2], m[2][1], m[2][2]);
        matrix[1][0] = determinant(m[1][2], m[1][0], m[2][2], m[2][0]);
        matrix[2][0] = determinant(m[1][0], m[1][1], m[2][0], m[2][1]);

        matrix[0][1] = determinant(m[2][1], m[2][2], m[0][1], m[0][2]);
        matrix[1][1] = determinant(m[2][2], m[2][0], m[0][2], m[0][0]);
        matrix[2][1] = determinant(m[2][0], m[2][1], m[0][0], m[0][1]);

        matrix[0][2] = determinant(m[0][1], m[0][2], m[1][1], m[1][2]);
        matrix[1][2] = determinant(m[0][2], m[0][0], m[1][2], m[1][0]);
        matrix[2][2] = determinant(m[0][0], m[0][1], m[1][0], m[1][1]);
        return matrix;
    }

    private static double[][] computeBasisMatrix(DoublePoint[] p) {
        double m20;
        double m21;

        double[][] m = new double[3][3];

        // sx and sy are zero exactly when p0 + p2 equals p1 + p3, that is, when the quad is a
        // parallelogram and needs no perspective terms.
        double sx = p[0].getX() - p[1].getX() + p[2].getX() - p[3].getX();
        double sy = p[0].getY() - p[1].getY() + p[2].getY() - p[3].getY();
        // For example, the unit square (0,0), (1,0), (1,1), (0,1) gives sx = sy = 0 and an
        // identity matrix.
        if ((sx < Epsilon && sx > -Epsilon) && (sy < Epsilon && sy > -Epsilon)) {
            // affine, no perspective
            m[0][0] = p[1].getX() - p[0].getX();
            // Square corners (0,0), (1,0) and (1,1) map to p0, p1 and p2. Corner (0,1) lands on p3
            // only because the quad is a parallelogram.
            m[0][1] = p[2].getX() - p[1].getX();
            m[0][2] = p[0].getX();

            m[1][0] = p[1].getY() - p[0].getY();
            m[1][1] = p[2].getY() - p[1].getY();
            m[1][2] = p[0].getY();

            m[2][0] = 0.0;
            m[2][1] = 0.0;
            m[2][2] = 1.0;
        } else {
            double dx1 = p[1].getX() - p[2].getX();
            double dx2 = p[3].getX() - p[2].getX();
            double dy1 = p[1].getY() - p[2].getY();
            double dy2 = p[3].getY() - p[2].getY();

            // Det is near zero when the edges from p2 to p1 and from p2 to p3 are collinear. No
            // finite perspective terms exist then, so null is returned and mapQuadToQuad returns
            // null as well.
            double Det = determinant(dx1, dx2, dy1, dy2);
            if (MathUtils.abs(Det) < Epsilon)
                return null;

            // Cramer's rule solves for the perspective terms so that corner (1,1) maps to p2. The
            // rows below then put (1,0) on p1 and (0,1) on p3 once the result is divided by 1 +
            // m20 and 1 + m21 respectively.
            m20 = determinant(sx, dx2, sy, dy2) / Det;
            m21 = determinant(dx1, sx, dy1, sy) / Det;

            m[0][0] = p[1].getX() - p[0].getX() + m20 * p[1].getX();
            m[0][1] = p[3].getX() - p[0].getX() + m21 * p[3].getX();
            m[0][2] = p[0].getX();

            m[1][0] = p[1].getY() - p[0].getY() + m20 * p[1].getY();
            m[1][1] = p[3].getY() - p[0].getY() + m21 * p[3].getY();
            m[1][2] = p[0].getY();

            m[2][0] = m20;
            m[2][1] = m21;
            m[2][2] = 1.0;
        }
        return m;
    }
}
