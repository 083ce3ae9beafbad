/*
 * Solves A·X = B for an n×n matrix A and p right-hand sides by Gaussian elimination with partial
 * pivoting on an augmented copy, followed by back substitution.
 */
package com.belvovio.metadata.internal.c.a.n.internal.graphics2;

final class LinearSolver {
    static void swap(double[] a, double[] b, int length) {
        for (int i = 0; i < length; i++) {
            final double tmp = a[i];
            a[i] = b[i];
            b[i] = tmp;
        }
    }

    /**
     * Swaps the row at or below j with the largest |a[i][j]|, taking the first on ties, into row
     * j. It returns −1 for an all-zero column and r or 0 otherwise, so only the sign is
     * meaningful.
     */
    static int findPivotRow(int n, int m, double[][] a, int j) {
        double p = -1;
        int r = j;
        for (int i = j; i < n; i++) {
            final double abs = Math.abs(a[i][j]);
            if (abs > p && abs != 0) {
                p = abs;
                r = i;
            }
        }

        if (a[r][j] == 0)
            return -1;

        if (r != j) {
            swap(a[r], a[j], m);
            return r;
        }

        return 0;
    }

    /**
     * a and b are copied into t and left unchanged; x is written only on success, and false means
     * a zero pivot. For a = {{0,2},{1,1}} and b = {{4},{3}}, the rows swap and x = {{1},{2}}.
     */
    static boolean solve(int n, int p, double[][] a, double[][] b, double[][] x) {
        int cols = p + n;

        double[][] t = new double[n][cols];

        for (int i = 0; i < n; i++) {
            double[] row = a[i];
            for (int j = 0; j < n; j++) {
                t[i][j] = row[j];
            }
            row = b[i];
            for (int j = 0; j < p; j++) {
                t[i][n + j] = row[j];
            }
        }

        for (int i = 0; i < n; i++) {
            if (findPivotRow(n, cols, t, i) < 0)
                return false;

            final double Tii = t[i][i];
            // Each pivot becomes 1, so back substitution needs no division.
            for (int j = i; j < cols; j++)
                t[i][j] = t[i][j] / Tii;

            for (int k = i + 1; k < n; k++) {
                final double Tki = t[k][i];
                for (int j = i; j < cols; j++)
                    t[k][j] = t[k][j] - Tki * t[i][j];
            }
        }

        for (int j = 0; j < p; j++) {
            for (int i = n - 1; i >= 0; i--) {
                x[i][j] = t[i][n + j];
                for (int k = i + 1; k < n; k++)
                    x[i][j] = x[i][j] - t[i][k] * x[k][j];
            }
        }

        return true;
    }
}
