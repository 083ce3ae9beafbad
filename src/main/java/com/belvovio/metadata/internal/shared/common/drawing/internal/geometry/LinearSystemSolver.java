package com.belvovio.metadata.internal.shared.common.drawing.internal.geometry;

/**
 * Solves linear systems of equations.
 */
final class LinearSystemSolver {

    /** Swap two double vectors.
     @param arr1     arr1[0..length-1] vector 1
     @param arr2     arr2[0..length-1] vector 2
     @param length   number of elements to swap
     */
    static void swapVectors(double[] arr1, double[] arr2, int length) {
        // Only the first length entries are swapped; longer arrays keep their tails.
        for (int i = 0; i < length; i++) {
            double temp = arr1[i];
            arr1[i] = arr2[i];
            arr2[i] = temp;
        }
    }

    /** Find the row in the matrix with the largest magnitude at the
     * specified column, searching rows searchColumn..numRows-1, and swap
     * it into row searchColumn.
     *
     * @param numRows is the number of rows in the matrix.
     *
     * @param numColumns is the number of columns to swap.
     *
     * @param a[numRows][numColumns] is a coefficient matrix.
     *
     * @param searchColumn is the column to search at and the first row searched.
     *
     * @return index of the row that was swapped in, 0 if no swap was needed,
     * or -1 if the column has no nonzero value.
     */
    static int findPivotRow(int numRows, int numColumns, double a[][], int searchColumn) {
        double max;
        int maxRow = searchColumn;

        // Starting below any magnitude lets the first nonzero entry become the pivot.
        max = -1.0;

        for (int i = searchColumn; i < numRows; i++) {
            double mag = a[i][searchColumn];
            if (Math.abs(mag) > max && mag != 0.0) {
                maxRow = i;
                max = Math.abs(mag);
            }
        }

        // If the column is all zero, maxRow is still searchColumn and that entry is 0.
        if (a[maxRow][searchColumn] == 0.0) {
            return -1;
        }

        // A swapped-in row is always greater than searchColumn, so the return value 0 cannot be
        // mistaken for row 0; callers only test for a negative result.
        if (maxRow != searchColumn) {
            // Whole rows are swapped, including the appended answer columns, so b moves with a.
            swapVectors(a[maxRow], a[searchColumn], numColumns);
            return maxRow;
        }
        return 0;
    }

    /** Solve the linear system using Gaussian elimination.
     * This routine solves several linear systems simultaneously.
     *
     * @param nEqn is the number of equations in the system.
     *
     * @param nAns is the number of answer vectors in the system.
     *
     * @param a is nEqn * nEqn matrix of coefficients.
     *
     * @param b is nEqn * nAns matrix of right hand side answers.
     *
     * @param x is the nEqn * nAns answer matrix returned.
     *
     * @return false if a pivot could not be found.
     */
    static boolean solveLinearSystem(int nEqn, int nAns, double[][] a, double[][] b, double[][] x) {
        // The work happens on an augmented copy, so a and b are left unchanged; e.g. nEqn 4 and
        // nAns 2 give a 4x6 grid.
        double[][] grid = new double[nEqn][];
        for (int h = 0; h < grid.length; h++) {
            grid[h] = new double[nEqn + nAns];
        }

        for (int i = 0; i < nEqn; i++) {
            for (int j = 0; j < nEqn; j++) {
                grid[i][j] = a[i][j];
            }

            for (int j = 0; j < nAns; j++) {
                grid[i][nEqn + j] = b[i][j];
            }
        }

        for (int cc = 0; cc < nEqn; cc++) {
            int maxRow = findPivotRow(nEqn, nEqn + nAns, grid, cc);
            if (maxRow < 0) {
                // On failure x is not written at all.
                return false;
            }

            double pivotValue = grid[cc][cc];
            for (int j = cc; j < nEqn + nAns; j++) {
                // Each pivot row is scaled to a diagonal of 1, so back substitution needs no
                // division.
                grid[cc][j] /= pivotValue;
            }

            // Force zeros in the cells below the pivot row.
            for (int i = cc + 1; i < nEqn; i++) {
                double pivotMod = grid[i][cc];

                // Update the entire row one value at a time.
                for (int j = cc; j < nEqn + nAns; j++) {
                    grid[i][j] -= pivotMod * grid[cc][j];
                }
            }
        }

        for (int j = 0; j < nAns; j++) {
            for (int i = nEqn - 1; i >= 0; i--) {
                x[i][j] = grid[i][nEqn + j];
                for (int k = i + 1; k < nEqn; k++) {
                    x[i][j] -= grid[i][k] * x[k][j];
                }
            }
        }
        return true;
    }
}
