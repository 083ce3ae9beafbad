package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.security.InvalidParameterException;

// this class solves system of linear equations using the Gauss-Jordan elimination method
final class LinearSolver {
    /**
     * Pivots smaller than this in absolute value are treated as zero.
     */
    final static double EPSILON = 1e-6;
    double[][] matrix;
    double[] rhs;

    LinearSolver(int numEquations) {
        // Zero equations are accepted, and solve then does nothing.
        if (numEquations < 0) throw new InvalidParameterException("number must be greater than zero");
        matrix = new double[numEquations][];
        for (int i = 0; i < numEquations; i++) matrix[i] = new double[numEquations];
        rhs = new double[numEquations];
    }

    // solves the system, the result will be stored in the rhs
    void solve() throws MatrixException {
        int length = matrix.length;
        for (int i = 0; i < length; i++) {
            int maxRow = i;
            // Partial pivoting takes the largest absolute value in the column to limit rounding
            // error.
            double maxValue = Math.abs(matrix[i][i]);
            // choose the row with the maximal value in the column i
            for (int j = i + 1; j < length; j++) {
                if (Math.abs(matrix[j][i]) > maxValue) {
                    maxValue = Math.abs(matrix[j][i]);
                    maxRow = j;
                }
            }
            // if all values in the column i are zeroes
            // the system does not have a unique solution
            if (maxValue < EPSILON)
                throw new MatrixException();
            swapRows(i, maxRow);
            // divide the row i by its pivot
            for (int j = i + 1; j < length; j++)
                matrix[i][j] /= matrix[i][i];
            // The pivot is read before it is reset to 1, so this must precede the next line.
            rhs[i] /= matrix[i][i];
            matrix[i][i] = 1d;
            // eliminate the column i from the rows below
            for (int j = i + 1; j < length; j++) {
                double factor = matrix[j][i];
                // Columns left of i are already zero in these rows, so work starts at column i.
                for (int k = i; k < length; k++)
                    matrix[j][k] -= matrix[i][k] * factor;
                rhs[j] -= rhs[i] * factor;
            }
        }
        // back substitution
        for (int i = length - 1; i >= 0; i--) {
            for (int j = i - 1; j >= 0; j--) {
                rhs[j] -= rhs[i] * matrix[j][i];
                matrix[j][i] = 0.0;
            }
        }
    }

    // swaps the rows i and j
    void swapRows(int i, int j) {
        double[] deltaRowTemp = matrix[i];
        double deltaValue = rhs[i];
        matrix[i] = matrix[j];
        rhs[i] = rhs[j];
        matrix[j] = deltaRowTemp;
        rhs[j] = deltaValue;
    }
}
