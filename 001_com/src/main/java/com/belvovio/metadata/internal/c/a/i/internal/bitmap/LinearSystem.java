/*
 * Solves the square system matrix·x = rhs in place by Gaussian elimination with partial pivoting.
 * The solution is left in rhs and the matrix is reduced to the identity, so callers fill both
 * arrays and call solve once.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitmap;

import com.belvovio.metadata.internal.shared.drawing.imaging.internal.exceptions.SingularMatrixException;

import java.security.InvalidParameterException;

public final class LinearSystem {
    public double[][] matrix;
    public double[] rhs;

    public LinearSystem(int number) {
        // Zero is accepted and gives an empty system whose solve returns at once.
        if (number < 0)
            throw new InvalidParameterException("number must be greater than zero");
        matrix = new double[number][];
        for (int i = 0; i < number; ++i) {
            matrix[i] = new double[number];
        }
        rhs = new double[number];
    }

    public void solve() throws SingularMatrixException {
        int n = matrix.length;

        for (int i = 0; i < n; ++i) {
            int k = i;
            // The row with the largest magnitude in column i, from row i down, becomes the pivot,
            // which limits rounding growth.
            double maxMatrix = Math.abs(matrix[i][i]); // need absolute value here
            for (int j = i + 1; j < n; ++j) {
                if (Math.abs(matrix[j][i]) > maxMatrix) {
                    maxMatrix = Math.abs(matrix[j][i]); // need absolute value here
                    k = j;
                }
            }

            // check for singularity
            if (maxMatrix < 0.000001)
                throw new SingularMatrixException();

            swapRows(i, k);

            for (int j = i + 1; j < n; ++j) {
                // The pivot entry is divided last, after the rest of the row and rhs[i], because
                // those divisions still need its old value.
                matrix[i][j] /= matrix[i][i]; // normalize pivot row
            }
            rhs[i] /= matrix[i][i];
            matrix[i][i] = 1.0;

            for (int j = i + 1; j < n; ++j) {
                // k is reused below as the column index; the pivot row has already been swapped,
                // so its old value is no longer needed.
                double temp = matrix[j][i];
                // Perform row operation to eliminate matrix[j][i] and update rhs[j]
                for (k = i; k < n; ++k)
                    matrix[j][k] -= matrix[i][k] * temp;
                rhs[j] -= rhs[i] * temp;
            }
        }

        // Back substitution. For example, [[2,1],[4,3]]·x=[3,7] pivots on 4 and reaches
        // [[1,0.75],[0,1]] with rhs [1.75,1]; this pass then sets rhs[0] to 1.75-0.75=1, giving
        // x=(1,1).
        for (int i = n - 1; i >= 0; --i) {
            for (int j = i - 1; j >= 0; --j) {
                rhs[j] -= rhs[i] * matrix[j][i];
                matrix[j][i] = 0.0;
            }
        }
    }

    void swapRows(int m1, int m2) {
        final double[] oa = matrix[m1];
        final double os = rhs[m1];
        matrix[m1] = matrix[m2];
        rhs[m1] = rhs[m2];
        matrix[m2] = oa;
        rhs[m2] = os;
    }
}
