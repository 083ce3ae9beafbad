/*
 * Solves an n-by-n system held in matrix and rhs by Gaussian elimination with partial pivoting
 * followed by back substitution. Callers allocate with the constructor, fill both arrays and call
 * solve, which overwrites them, leaving the identity in matrix and the solution in rhs.
 */
package com.belvovio.metadata.internal.imaging.bmp;

import com.belvovio.metadata.internal.imaging.awt.elements.internal.exceptions.CalculationException;

/**
 * Solves systems of linear equations.
 */
public final class LinearSolver {
    
    /**
     * matrix.
     */
    public double[][] matrix;
    /**
     * Right hand side.
     */
    public double[] rhs;

    /**
     * Initializes a new instance of the LinearSolver class.
     * Allocates storage for a system of linear equations.
     * @param number the int
     * @throws java.security.InvalidParameterException 
     */
    public LinearSolver(int number) {
        super();
        // Zero is accepted and gives an empty system for which solve does nothing; only negative
        // sizes are rejected.
        if (number < 0) {
            throw new java.security.InvalidParameterException("number must be greater than zero"); //$NON-NLS-1$
        }

        matrix = new double[number][];
        for (int i = 0; i < number; i++) {
            matrix[i] = new double[number];
        }

        rhs = new double[number];
    }

    /**
     * Method for solving systems of linear equations.
     * The solution is left in the right hand side.
     * @throws CalculationException if the system has no stable solution
     */
    public void solve() throws CalculationException {
        int n = matrix.length;
        for (int k = 0; k < n; k++) {
            int i_max = k;
            double max_A = Math.abs(matrix[k][k]);

            for (int i = k + 1; i < n; i++) {
                if (Math.abs(matrix[i][k]) > max_A) {
                    max_A = Math.abs(matrix[i][k]);
                    i_max = i;
                }
            }

            // If the largest remaining entry in column k is below 1e-6 the system is treated as
            // singular and the call fails, leaving both arrays partly reduced.
            if (max_A < 1e-6) {
                throw new CalculationException();
            }

            swapRows(k, i_max);

            // The loop starts after the pivot, so the pivot is still intact when rhs[k] is divided
            // by it; only then is it set to exactly 1.
            for (int j = k + 1; j < n; j++) {
                matrix[k][j] /= matrix[k][k];
            }

            rhs[k] /= matrix[k][k];
            matrix[k][k] = 1.0;

            for (int i = k + 1; i < n; i++) {
                double temp = matrix[i][k];
                for (int j = k; j < n; j++) {
                    matrix[i][j] -= matrix[k][j] * temp;
                }

                rhs[i] -= rhs[k] * temp;
            }
        }

        // Back substitution on the unit upper-triangular matrix, from the last unknown upward:
        // with row 0 = [1, 0.5], rhs[0] = 3 and solved rhs[1] = 2, rhs[0] becomes 3 - 2 * 0.5 = 2.
        for (int k = n - 1; k >= 0; k--) {
            for (int i = k - 1; i >= 0; i--) {
                rhs[i] -= rhs[k] * matrix[i][k];
                matrix[i][k] = 0.0d;
            }
        }
    }

    void swapRows(int row1, int row2) {
        double[] temp = matrix[row1];
        double temp_rhs = rhs[row1];

        matrix[row1] = matrix[row2];
        rhs[row1] = rhs[row2];

        matrix[row2] = temp;
        rhs[row2] = temp_rhs;
    }
}
