/*
 * Solves a square linear system in place, using Gaussian elimination with partial pivoting
 * followed by back substitution. Callers fill matrix and constants after construction, call solve,
 * then read the solution from constants. matrix ends as the identity, so the original coefficients
 * are lost.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.SingularMatrixException;

import java.security.InvalidParameterException;

public final class LinearSystemSolver {
    /**
     * Pivot magnitudes below this threshold count as zero.
     */
    static final double EPSILON = 0.000001d;

    public double[][] matrix;
    public double[] constants;

    public LinearSystemSolver(int size) {
        if (size < 0) {
            throw new InvalidParameterException("number must be greater than zero");
        }

        matrix = new double[size][];
        for (int i = 0; i < size; i++) {
            matrix[i] = new double[size];
        }

        constants = new double[size];
    }

    public void solve() throws SingularMatrixException {
        double maxValue;
        int num = matrix.length;

        for (int i = 0; i < num; i++) {
            int maxIndex = i;
            maxValue = Math.abs(matrix[i][i]);
            for (int j = i + 1; j < num; j++) {
                if (Math.abs(matrix[j][i]) > maxValue) {
                    maxValue = Math.abs(matrix[j][i]);
                    maxIndex = j;
                }
            }

            // If no entry left in column i reaches EPSILON, there is no usable pivot, and the
            // arrays stay partly reduced when the exception is thrown.
            if (maxValue < EPSILON) {
                throw new SingularMatrixException();
            }
            // Moves the largest-magnitude row into place to limit rounding error, and swapRows
            // moves its constant with it so each equation stays whole.
            swapRows(i, maxIndex);
            for (int j = i + 1; j < num; j++) {
                matrix[i][j] /= matrix[i][i];
            }
            constants[i] /= matrix[i][i];
            // The diagonal is set last because its old value is the divisor for the rest of the
            // row and for the constant.
            matrix[i][i] = 1;

            // Subtracts multiples of the pivot row so that every entry below the pivot in column i
            // becomes zero.
            for (int j = i + 1; j < num; j++) {
                double value = matrix[j][i];
                for (int k = i; k < num; k++) {
                    matrix[j][k] -= matrix[i][k] * value;
                }
                constants[j] -= constants[i] * value;
            }
        }

        // Back substitution works upward from the last row and removes each solved unknown from
        // the earlier rows. For example, rows [1,2],[0,1] with constants [5,2] make row 0 become 5
        // − 2·2 = 1, so x = (1, 2).
        for (int i = num - 1; i >= 0; i--) {
            for (int j = i - 1; j >= 0; j--) {
                constants[j] -= constants[i] * matrix[j][i];
                matrix[j][i] = 0;
            }
        }
    }

    void swapRows(int n1, int n2) {
        double[] row = matrix[n1];
        double c = constants[n1];

        matrix[n1] = matrix[n2];
        constants[n1] = constants[n2];

        matrix[n2] = row;
        constants[n2] = c;
    }
}
