/*
 * Builds a 256-entry lookup table from control points by fitting a cubic spline between each
 * neighbouring pair and writing the sampled y at each x it passes. fillCurveTable sets the flat
 * ends first, calls interpolateSegment once per pair with the outer neighbours clamped at the
 * ends, and then stamps the control points exactly. interpolateSegment turns four points into
 * polynomial coefficients with multiplyMatrix and walks them by forward differences. Only row 0 of
 * the table is written, and it must have room for every x reached, up to 255.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.stroke;

import com.belvovio.metadata.internal.c.a.psd.internal.codecs.ByteUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;

final class CurveTables {
    /**
     * maxIndex is cut to the shortest of the three arrays, so a larger count cannot index past
     * them; a count of zero or less leaves the table untouched.
     */
    public static void fillCurveTable(byte[][] curveTable, int maxIndex, byte[] xpoints, byte[] ypoints, byte[] cornerPoints) {
        maxIndex = Math.min(maxIndex, Math.min(xpoints.length, Math.min(ypoints.length, cornerPoints.length)));
        if (maxIndex <= 0) {
            return;
        }
        int i, j;
        // Entries left of the first point's x take its y; with a first x of 10, entries 0 to 9
        // become ypoints[0].
        for (i = 0; i < (xpoints[0] & 0xff); ++i) {
            curveTable[0][i] = ypoints[0];
        }
        // Entries from the last point's x through 255 take the last y, so with a single point the
        // whole row becomes that point's y.
        for (i = (xpoints[maxIndex - 1] & 0xff); i < 256; ++i) {
            curveTable[0][i] = ypoints[maxIndex - 1];
        }
        // Each pair j, j+1 is drawn with j-1 and j+2 as outer neighbours, and a missing neighbour
        // at either end is replaced by the end point itself; with 3 points the index sets are
        // (0,0,1,2) and (0,1,2,2).
        for (j = 0; j < maxIndex - 1; j++) {
            int[] before = {j == 0 ? j : j - 1};
            int[] left = {j};
            int[] right = {j + 1};
            int[] after = {j == maxIndex - 2 ? j + 1 : j + 2};
            interpolateSegment(curveTable, xpoints, ypoints, cornerPoints, before, left, right, after);
        }

        // Control points are written last so rounding during the spline walk cannot change the
        // value stored at a point's own x.
        for (i = 0; i < maxIndex; i++) {
            curveTable[0][xpoints[i] & 0xff] = (ypoints[i]);
        }
    }

    /**
     * The four indexes arrive in one-element arrays. A corner flag of 1 on the left or right point
     * replaces that side's outer neighbour with the point itself and writes the change back
     * through the array, so the neighbour no longer shapes the segment.
     */
    public static void interpolateSegment(byte[][] curve, byte[] xPoints, byte[] yPoints, byte[] cornerPoints,
                                          int[] beforeIndexRef, int[] curveIndexRef, int[] afterIndexRef, int[] veryAfterIndexRef) {
        final int NUM_SEGMENTS = 512;
        double a[][] = new double[4][4];
        double prod[][] = new double[4][4];
        double beta[][] = new double[4][4];
        double coef[][] = new double[4][4];

        int previous = beforeIndexRef[0];
        int left = curveIndexRef[0];
        int right = afterIndexRef[0];
        int next = veryAfterIndexRef[0];

        // Take into account corner points
        if ((cornerPoints[left] & 0xff) == 1) {
            previous = left;
            beforeIndexRef[0] = previous;
        }

        if ((cornerPoints[right] & 0xff) == 1) {
            next = right;
            veryAfterIndexRef[0] = next;
        }

        int i;
        // Matrix a holds the four points as rows, with x in column 0 and y in column 1; columns 2
        // and 3 stay zero, so the products carry only x and y.
        for (i = 0; i < 4; i++) {
            a[i][2] = 0.0;
            a[i][3] = 0.0;
        }

        a[0][0] = xPoints[previous] & 0xff;
        a[1][0] = xPoints[left] & 0xff;
        a[2][0] = xPoints[right] & 0xff;
        a[3][0] = xPoints[next] & 0xff;
        a[0][1] = yPoints[previous] & 0xff;
        a[1][1] = yPoints[left] & 0xff;
        a[2][1] = yPoints[right] & 0xff;
        a[3][1] = yPoints[next] & 0xff;

        double delta = 1.0 / NUM_SEGMENTS;
        double delta2 = delta * delta;
        double delta3 = delta * delta * delta;

        // Each row of beta turns the polynomial coefficients (t^3 first, constant last) into one
        // value: row 0 gives the start value, and rows 1 to 3 give the first, second and third
        // forward differences for step delta. After that, each sample needs only additions.
        beta[0][0] = 0.0;
        beta[0][1] = 0.0;
        beta[0][2] = 0.0;
        beta[0][3] = 1.0;
        beta[1][0] = delta3;
        beta[1][1] = delta2;
        beta[1][2] = delta;
        beta[1][3] = 0.0;
        beta[2][0] = 6.0 * delta3;
        beta[2][1] = 2.0 * delta2;
        beta[2][2] = 0.0;
        beta[2][3] = 0.0;
        beta[3][0] = 6.0 * delta3;
        beta[3][1] = 0.0;
        beta[3][2] = 0.0;
        beta[3][3] = 0.0;

        // basis × points gives the cubic's coefficients for x and y; beta × those coefficients
        // gives the starting value and the differences.
        double[][][] args1 = new double[][][]{prod};
        multiplyMatrix(DropShadowSettings.CUBIC_COEFFICIENTS, a, args1);
        prod = args1[0];
        double[][][] args2 = new double[][][]{coef};
        multiplyMatrix(beta, prod, args2);
        coef = args2[0];

        double x = coef[0][0];
        double dx1 = coef[1][0];
        double dx2 = coef[2][0];
        double dx3 = coef[3][0];
        double y = coef[0][1];
        double dy1 = coef[1][1];
        double dy2 = coef[2][1];
        double dy3 = coef[3][1];

        // The start is clamped to 0 to 255 before indexing, so overshoot of the spline cannot
        // index outside the 256-entry row.
        int lastX = TypeUtils.toInt(ByteUtils.clampBetween(x, 0.0, 255.0));
        int lastY = TypeUtils.toInt(ByteUtils.clampBetween(y, 0.0, 255.0));
        curve[0][lastX] = (byte) lastY;

        // Walk the segment by forward differences
        int step = 0;
        while (step < NUM_SEGMENTS) {
            x += dx1;
            dx1 += dx2;
            dx2 += dx3;
            y += dy1;
            dy1 += dy2;
            dy2 += dy3;

            // With this basis, t = 1 lands on the right point, so after 512 steps the walk reaches
            // its x and y up to rounding. A sample that rounds to the same cell as the previous
            // one is not written again.
            int newX = TypeUtils.toInt(ByteUtils.clampBetween(TypeUtils.toInt(x + 0.5), 0.0, 255.0));
            int newY = TypeUtils.toInt(ByteUtils.clampBetween(TypeUtils.toInt(y + 0.5), 0.0, 255.0));
            if ((lastX != newX) || (lastY != newY)) {
                curve[0][newX] = (byte) newY;
            }
            lastX = newX;
            lastY = newY;
            step++;
        }
    }

    /**
     * Computes the 4×4 product a × b into the array held at wrapped[0], overwriting it in place;
     * that array must already be 4×4 and must be distinct from a and b.
     */
    public static void multiplyMatrix(double[][] a, double[][] b, double[][][] wrapped) {
        double[][] c = wrapped[0];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                c[i][j] = a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j] + a[i][3] * b[3][j];
            }
        }
    }
}
