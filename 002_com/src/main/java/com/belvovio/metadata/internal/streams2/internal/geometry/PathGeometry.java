/*
 * Builds projective transforms between quadrilaterals and finds the axis-aligned bounds of a point
 * set. computeTransform turns each corner array into a 3x3 matrix with buildMatrix, where corner 0
 * goes to (0,0), 1 to (1,0), 2 to (1,1) and 3 to (0,1). It then multiplies the destination matrix
 * by the adjugate of the source matrix. getBounds is independent of the matrix helpers and returns
 * its two corners through one-element output arrays. The class holds no state.
 */
package com.belvovio.metadata.internal.streams2.internal.geometry;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.lookup.ObjectExtensions;
import com.belvovio.metadata.internal.streams2.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.Enumerable;

import java.util.Iterator;

public final class PathGeometry {
    public PathGeometry() {
    }

    // Projective transform mapping the source quadrilateral onto the destination one; null if either is degenerate.
    public static double[][] computeTransform(PointD[] source, PointD[] destination) {
        double[][] sourceMatrix = buildMatrix(source);
        double[][] destinationMatrix = buildMatrix(destination);
        // buildMatrix returns null when three corners are collinear, so either degenerate
        // quadrilateral makes the whole transform unavailable.
        if (destinationMatrix == null || sourceMatrix == null) {
            return (double[][]) null;
        }
        // The adjugate equals the determinant times the inverse, so the product is the true
        // composition scaled by that determinant. The scale cancels once homogeneous coordinates
        // are divided by their third component.
        return multiply(destinationMatrix, adjugate(sourceMatrix));
    }

    /**
     * Results are written to min[0] and max[0], so each array needs at least one slot. The initial
     * extremes are the int range limits.
     */
    public static void getBounds(Enumerable<PointD> points, PointD[] min, PointD[] max) {
        double minX = 2.147483647E9d;
        double maxX = -2.147483648E9d;
        double minY = 2.147483647E9d;
        double maxY = -2.147483648E9d;
        Iterator<PointD> iterator = points.getEnumerator();
        try {
            while (iterator.hasNext()) {
                PointD point = iterator.next();
                double x = point.getX();
                double y = point.getY();
                if (x < minX) {
                    minX = x;
                }
                if (x > maxX) {
                    maxX = x;
                }
                if (y < minY) {
                    minY = y;
                }
                if (y > maxY) {
                    maxY = y;
                }
            }
        } finally {
            // This runs in finally, so a disposable iterator is released even when reading a point
            // throws.
            if (ObjectExtensions.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // With no points, minX keeps its start value 2147483647 and maxX keeps -2147483648, so
        // minX > maxX marks the empty case.
        if (minX > maxX) {
            throw new ArgumentException("Collection of points cannot be empty.");
        }
        min[0] = new PointD(minX, minY);
        max[0] = new PointD(maxX, maxY);
    }

    /**
     * This is the 2x2 determinant of [[a, b], [c, d]].
     */
    private static double determinant(double a, double b, double c, double d) {
        return (a * d) - (b * c);
    }

    /**
     * Row-by-column product of two 3x3 matrices, returned as a new array without touching either
     * input.
     */
    private static double[][] multiply(double[][] left, double[][] right) {
        return new double[][]{new double[]{(left[0][0] * right[0][0]) + (left[0][1] * right[1][0]) + (left[0][2] * right[2][0]), (left[0][0] * right[0][1]) + (left[0][1] * right[1][1]) + (left[0][2] * right[2][1]), (left[0][0] * right[0][2]) + (left[0][1] * right[1][2]) + (left[0][2] * right[2][2])}, new double[]{(left[1][0] * right[0][0]) + (left[1][1] * right[1][0]) + (left[1][2] * right[2][0]), (left[1][0] * right[0][1]) + (left[1][1] * right[1][1]) + (left[1][2] * right[2][1]), (left[1][0] * right[0][2]) + (left[1][1] * right[1][2]) + (left[1][2] * right[2][2])}, new double[]{(left[2][0] * right[0][0]) + (left[2][1] * right[1][0]) + (left[2][2] * right[2][0]), (left[2][0] * right[0][1]) + (left[2][1] * right[1][1]) + (left[2][2] * right[2][1]), (left[2][0] * right[0][2]) + (left[2][1] * right[1][2]) + (left[2][2] * right[2][2])}};
    }

    /**
     * Each entry is the cofactor of the transposed position, and the argument order of each 2x2
     * determinant supplies the sign. For example, result[1][0] = m12*m20 - m10*m22, which is
     * -(m10*m22 - m12*m20).
     */
    private static double[][] adjugate(double[][] matrix) {
        double[][] result = new double[3][3];
        result[0][0] = determinant(matrix[1][1], matrix[1][2], matrix[2][1], matrix[2][2]);
        result[1][0] = determinant(matrix[1][2], matrix[1][0], matrix[2][2], matrix[2][0]);
        result[2][0] = determinant(matrix[1][0], matrix[1][1], matrix[2][0], matrix[2][1]);
        result[0][1] = determinant(matrix[2][1], matrix[2][2], matrix[0][1], matrix[0][2]);
        result[1][1] = determinant(matrix[2][2], matrix[2][0], matrix[0][2], matrix[0][0]);
        result[2][1] = determinant(matrix[2][0], matrix[2][1], matrix[0][0], matrix[0][1]);
        result[0][2] = determinant(matrix[0][1], matrix[0][2], matrix[1][1], matrix[1][2]);
        result[1][2] = determinant(matrix[0][2], matrix[0][0], matrix[1][2], matrix[1][0]);
        result[2][2] = determinant(matrix[0][0], matrix[0][1], matrix[1][0], matrix[1][1]);
        return result;
    }

    // Maps the unit square onto the quadrilateral; affine when the quadrilateral is a parallelogram.
    private static double[][] buildMatrix(PointD[] points) {
        double dx2;
        double dy1;
        double dy2;
        double det;
        double[][] matrix = new double[3][3];
        // This is p0 - p1 + p2 - p3, which is zero exactly when p0 + p2 = p1 + p3, i.e. a
        // parallelogram. For the square (0,0),(1,0),(1,1),(0,1): 0 - 1 + 1 - 0 = 0 on x and 0 - 0
        // + 1 - 1 = 0 on y.
        double sumX = (((points[0].getX() - points[1].getX()) + points[2].getX()) - points[3].getX());
        double sumY = (((points[0].getY() - points[1].getY()) + points[2].getY()) - points[3].getY());
        if (!(sumX < 1.0E-13d && sumX > -1.0E-13d && sumY < 1.0E-13d && sumY > -1.0E-13d)) {
            double dx1 = points[1].getX() - points[2].getX();
            dx2 = points[3].getX() - points[2].getX();
            dy1 = points[1].getY() - points[2].getY();
            dy2 = points[3].getY() - points[2].getY();
            // det is zero when p1, p2 and p3 are collinear, and the perspective terms cannot be
            // solved.
            det = determinant(dx1, dx2, dy1, dy2);
            if (MathHelper.abs(det) < 1.0E-13d) {
                return (double[][]) null;
            }
            // Cramer's rule solves the 2x2 system [dx1 dx2; dy1 dy2]·(g, h) = (sumX, sumY) for the
            // two perspective terms in the bottom row.
            matrix[2][0] = determinant(sumX, dx2, sumY, dy2) / det;
            matrix[2][1] = determinant(dx1, sumX, dy1, sumY) / det;
            matrix[2][2] = 1.0d;
            matrix[0][0] = (points[1].getX() - points[0].getX()) + (matrix[2][0] * points[1].getX());
            matrix[0][1] = (points[3].getX() - points[0].getX()) + (matrix[2][1] * points[3].getX());
            matrix[0][2] = points[0].getX();
            matrix[1][0] = (points[1].getY() - points[0].getY()) + (matrix[2][0] * points[1].getY());
            matrix[1][1] = (points[3].getY() - points[0].getY()) + (matrix[2][1] * points[3].getY());
            matrix[1][2] = points[0].getY();
        } else {
            // The second column uses p2 - p1 rather than p3 - p0. These are equal for a
            // parallelogram, so (0,1) still maps to p3.
            matrix[0][0] = points[1].getX() - points[0].getX();
            matrix[0][1] = points[2].getX() - points[1].getX();
            matrix[0][2] = points[0].getX();
            matrix[1][0] = points[1].getY() - points[0].getY();
            matrix[1][1] = points[2].getY() - points[1].getY();
            matrix[1][2] = points[0].getY();
            matrix[2][0] = 0.0d;
            matrix[2][1] = 0.0d;
            matrix[2][2] = 1.0d;
        }
        return matrix;
    }
}
