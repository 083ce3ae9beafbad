/*
 * Finds the real roots of a cubic with the classic closed-form method. It divides by a to get a
 * monic form, computes Cardano's q and r, then branches on the sign of r² + q³. Results are left
 * in the public fields, which callers read after solve. When three roots are reported they are
 * sorted in descending order; with one root, root2 and root3 are NaN.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

/**
 * Solves cubic equation: a x^3 + b x^2 + c x + d = 0
 */
class CubicSolver {
    public int rootCount;
    public double root1;
    public double root2;
    public double root3;
    private static final double TWO_PI = Math.PI * 2.0d;
    private static final double FOUR_PI = Math.PI * 4.0d;

    public CubicSolver() {}

    /**
     * Every coefficient is divided by a, so a zero leading term is rejected up front with
     * ArgumentException.
     */
    public void solve(double a, double b, double c, double d) {
        if (a == 0.0d) {
            throw new ArgumentException("Cubic.solve(): a = 0");
        }
        double a1 = a;
        double b1 = b / a1;
        double c1 = c / a1;
        double d1 = d / a1;
        double q = (3.0d * c1 - b1 * b1) / 9.0d;
        double r = (9.0d * b1 * c1 - 27.0d * d1 - 2.0d * b1 * b1 * b1) / 54.0d;
        double r2AddQ3 = r * r + q * q * q;
        double b13 = b1 / 3.0d;

        double temp;
        // A negative value forces q < 0, so sqrt(-q³) and sqrt(-q) are real and the three cosine
        // terms give three distinct real roots.
        if (r2AddQ3 < 0.0d) {
            this.rootCount = 3;
            double theta = r / Math.sqrt(-(q * q * q));
            theta = Math.acos(theta);
            temp = 2.0d * Math.sqrt(-q);
            this.root1 = temp * Math.cos(theta / 3.0d) - b13;
            this.root2 = temp * Math.cos((theta + TWO_PI) / 3.0d) - b13;
            this.root3 = temp * Math.cos((theta + FOUR_PI) / 3.0d) - b13;
            this.sortRoots();
        } else if (r2AddQ3 > 0.0d) {
            this.rootCount = 1;
            temp = Math.sqrt(r2AddQ3);
            this.root1 = Math.cbrt(r + temp) + Math.cbrt(r - temp) - b13;
            this.root2 = Double.NaN;
            this.root3 = Double.NaN;
        } else {
            this.rootCount = 3;
            this.root1 = 2.0d * Math.cbrt(r) - b13;
            this.root2 = -Math.cbrt(r) - b13;
            this.root3 = -Math.cbrt(r) - b13;
            this.sortRoots();
        }

    }

    /**
     * Three compare-and-swap passes over the three fields are enough to order them largest first.
     */
    private void sortRoots() {
        if (this.root1 < this.root2) {
            double temp = this.root1;
            this.root1 = this.root2;
            this.root2 = temp;
        }

        if (this.root2 < this.root3) {
            double temp = this.root2;
            this.root2 = this.root3;
            this.root3 = temp;
        }

        if (this.root1 < this.root2) {
            double temp = this.root1;
            this.root1 = this.root2;
            this.root2 = temp;
        }

    }
}
