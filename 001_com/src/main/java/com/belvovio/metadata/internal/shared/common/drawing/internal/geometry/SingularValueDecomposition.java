package com.belvovio.metadata.internal.shared.common.drawing.internal.geometry;

import java.io.Serializable;

/**
 * Singular Value Decomposition
 * <P>
 * For an m-by-n matrix A, the singular value decomposition is an
 * m-by-min(m, n) matrix U, a diagonal matrix S, and an n-by-n
 * matrix V so that A = U*S*V'.
 * <P>
 * The singular values, sigma[k] = S[k][k], are ordered so
 * that sigma[0] >= sigma[1] >= ... .
 * <P>
 * The matrix condition number and the effective numerical rank
 * can be computed from this decomposition.
 */

final class SingularValueDecomposition implements Serializable {
    /* ------------------------
      Class variables
     * ------------------------ */

    /** Arrays for internal storage of U and V.
     @serial internal storage of U.
     @serial internal storage of V.
     */
    private final double[][] leftVectors;
    private final double[][] rightVectors;

    /** Array for internal storage of singular values.
     @serial internal storage of singular values.
     */
    private final double[] singularValues;

    /** Row and column dimensions.
     @serial row dimension.
     @serial column dimension.
     */
    private final int rows;
    private final int cols;

    /* ------------------------
      Constructor
     * ------------------------ */

    /** Construct the singular value decomposition
     @param matrix    Rectangular matrix
     */

    public SingularValueDecomposition(Matrix matrix) {

        // Initialize.
        double[][] work = matrix.getArrayCopy();
        rows = matrix.getRowDimension();
        cols = matrix.getColumnDimension();
        int minDim = Math.min(rows, cols);
        // Holds one more than min(rows, cols) when cols > rows so the trailing diagonal entry of
        // the order-mm bidiagonal fits; e.g. 2x3 gives length 3 while minDim is 2.
        singularValues = new double[Math.min(rows + 1, cols)];
        leftVectors = new double[rows][minDim];
        // V is always square, cols by cols, whatever the shape of A.
        rightVectors = new double[cols][cols];

        // Reduce A to bidiagonal form, storing the diagonal elements
        // in singularValues and the super-diagonal elements in superdiag.

        double[] superdiag = new double[cols];
        double[] auxVec = new double[rows];
        boolean wantU = true;
        boolean wantV = true;
        // Step k applies a column reflection while k < nrt and a row reflection while k < nct;
        // e.g. a 4x3 matrix gives nrt = 3 and nct = 1.
        int nrt = Math.min(rows - 1, cols);
        int nct = Math.max(0, Math.min(cols - 2, rows));
        for (int k = 0; k < Math.max(nrt, nct); k++) {
            if (k < nrt) {

                // Compute the transformation for the k-th column and
                // place the k-th diagonal in singularValues[k].
                // Compute 2-norm of k-th column without under/overflow.
                singularValues[k] = 0;
                for (int r = k; r < rows; r++) {
                    singularValues[k] = Matrix.Util.hypot(singularValues[k], work[r][k]);
                }
                if (singularValues[k] != 0.0) {
                    // The norm takes the sign of the diagonal entry so that adding 1.0 below can
                    // never cancel; after scaling, work[k][k] is at least 1.
                    if (work[k][k] < 0.0) {
                        singularValues[k] = -singularValues[k];
                    }
                    for (int r = k; r < rows; r++) {
                        work[r][k] /= singularValues[k];
                    }
                    work[k][k] += 1.0;
                }
                // Negated so singularValues[k] holds the diagonal value the reflection leaves in
                // place of the column.
                singularValues[k] = -singularValues[k];
            }
            for (int j = k + 1; j < cols; j++) {
                if (k < nrt & singularValues[k] != 0.0) {

                    // Apply the transformation.

                    double dot = 0.0;
                    for (int s = k; s < rows; s++) {
                        dot += work[s][k] * work[s][j];
                    }
                    // work[k][k] is at least 1 in magnitude after the scaling above, so this
                    // division cannot be by zero.
                    double t = -dot / work[k][k];
                    for (int s = k; s < rows; s++) {
                        work[s][j] += t * work[s][k];
                    }
                }

                // Place the k-th row of A into superdiag for the
                // subsequent calculation of the row transformation.

                superdiag[j] = work[k][j];
            }
            if (wantU & (k < nrt)) {

                // Place the transformation in U for subsequent back
                // multiplication.

                for (int r = k; r < rows; r++) {
                    leftVectors[r][k] = work[r][k];
                }
            }
            if (k < nct) {

                // Compute the k-th row transformation and place the
                // k-th super-diagonal in superdiag[k].
                // Compute 2-norm without under/overflow.
                superdiag[k] = 0;
                for (int j = k + 1; j < cols; j++) {
                    superdiag[k] = Matrix.Util.hypot(superdiag[k], superdiag[j]);
                }
                if (superdiag[k] != 0.0) {
                    // Same sign rule as for the columns: superdiag[k + 1] ends up at least 1,
                    // which later divisions rely on.
                    if (superdiag[k + 1] < 0.0) {
                        superdiag[k] = -superdiag[k];
                    }
                    for (int j = k + 1; j < cols; j++) {
                        superdiag[j] /= superdiag[k];
                    }
                    superdiag[k + 1] += 1.0;
                }
                superdiag[k] = -superdiag[k];
                if (k + 1 < rows & superdiag[k] != 0.0) {

                    // Apply the transformation.

                    for (int r = k + 1; r < rows; r++) {
                        // auxVec collects the trailing block times the reflection vector, so the
                        // row reflection becomes one rank-one update.
                        auxVec[r] = 0.0;
                    }
                    for (int j = k + 1; j < cols; j++) {
                        for (int r = k + 1; r < rows; r++) {
                            auxVec[r] += superdiag[j] * work[r][j];
                        }
                    }
                    for (int j = k + 1; j < cols; j++) {
                        double t = -superdiag[j] / superdiag[k + 1];
                        for (int r = k + 1; r < rows; r++) {
                            work[r][j] += t * auxVec[r];
                        }
                    }
                }
                if (wantV) {

                    // Place the transformation in V for subsequent
                    // back multiplication.

                    for (int j = k + 1; j < cols; j++) {
                        rightVectors[j][k] = superdiag[j];
                    }
                }
            }
        }

        // Set up the final bidiagonal matrix of order mm.

        int mm = Math.min(cols, rows + 1);
        if (nrt < cols) {
            singularValues[nrt] = work[nrt][nrt];
        }
        // Only true when cols > rows; that extra diagonal entry has no row in A and is zero.
        if (rows < mm) {
            singularValues[mm - 1] = 0.0;
        }
        if (nct + 1 < mm) {
            superdiag[nct] = work[nct][mm - 1];
        }
        // A zero last superdiagonal makes the iteration treat the bottom entry as already split
        // off.
        superdiag[mm - 1] = 0.0;

        // If required, generate U.

        if (wantU) {
            // Columns of U with no stored reflection start as unit vectors.
            for (int k = nrt; k < minDim; k++) {
                for (int r = 0; r < rows; r++) {
                    leftVectors[r][k] = 0.0;
                }
                leftVectors[k][k] = 1.0;
            }
            // Reflections are accumulated backwards so each one acts on columns that the later
            // reflections have already built.
            for (int k = nrt - 1; k >= 0; k--) {
                if (singularValues[k] != 0.0) {
                    for (int j = k + 1; j < minDim; j++) {
                        double dot = 0.0;
                        for (int s = k; s < rows; s++) {
                            dot += leftVectors[s][k] * leftVectors[s][j];
                        }
                        double t = -dot / leftVectors[k][k];
                        for (int s = k; s < rows; s++) {
                            leftVectors[s][j] += t * leftVectors[s][k];
                        }
                    }
                    for (int r = k; r < rows; r++) {
                        leftVectors[r][k] = -leftVectors[r][k];
                    }
                    leftVectors[k][k] = 1.0 + leftVectors[k][k];
                    // Entries above the reflection in column k are reset to zero.
                    for (int r = 0; r < k - 1; r++) {
                        leftVectors[r][k] = 0.0;
                    }
                } else {
                    for (int r = 0; r < rows; r++) {
                        leftVectors[r][k] = 0.0;
                    }
                    leftVectors[k][k] = 1.0;
                }
            }
        }

        // If required, generate V.

        if (wantV) {
            // V is built backwards like U; its reflection vectors start at row k+1, not k.
            for (int k = cols - 1; k >= 0; k--) {
                if (k < nct & superdiag[k] != 0.0) {
                    for (int j = k + 1; j < cols; j++) {
                        double dot = 0.0;
                        for (int s = k + 1; s < cols; s++) {
                            dot += rightVectors[s][k] * rightVectors[s][j];
                        }
                        // rightVectors[k + 1][k] holds a value of at least 1 from the row
                        // reflection, so this division cannot be by zero.
                        double t = -dot / rightVectors[k + 1][k];
                        for (int s = k + 1; s < cols; s++) {
                            rightVectors[s][j] += t * rightVectors[s][k];
                        }
                    }
                }
                for (int r = 0; r < cols; r++) {
                    rightVectors[r][k] = 0.0;
                }
                rightVectors[k][k] = 1.0;
            }
        }

        // Main iteration loop for the singular values.

        int last = mm - 1;
        int sweeps = 0;
        // eps is the spacing of doubles at 1.0; tiny is an absolute floor so the negligibility
        // tests still pass for values near zero.
        double eps = Math.pow(2.0, -52.0);
        double tiny = Math.pow(2.0, -966.0);
        // Only case 4 lowers mm, so the loop ends only once every singular value has converged.
        while (mm > 0) {
            int p, q;
            int caseId;

            // This section of the program inspects for
            // negligible elements in the singular values and
            // superdiagonal elements. Four cases arise:
            // superdiag[mm-2] negligible: converged (caseId 4)
            // singularValues[mm-1] negligible (caseId 1)
            // some singularValues[q] with p < q < mm-1 negligible (caseId 2)
            // no negligible singular value: QR step (caseId 3)
            for (p = mm - 2; p >= -1; p--) {
                // p == -1 means no negligible superdiagonal was found, so the whole leading block
                // is still coupled.
                if (p == -1) {
                    break;
                }
                // The test is relative to the neighbouring diagonal values, and a hit is set to
                // exactly zero so later passes see the split.
                if (Math.abs(superdiag[p]) <= tiny + eps * (Math.abs(singularValues[p]) + Math.abs(singularValues[p + 1]))) {
                    superdiag[p] = 0.0;
                    break;
                }
            }
            if (p == mm - 2) {
                caseId = 4;
            } else {
                for (q = mm - 1; q >= p; q--) {
                    if (q == p) {
                        break;
                    }
                    double t = (q != mm ? Math.abs(superdiag[q]) : 0.0) + (q != p + 1 ? Math.abs(superdiag[q - 1]) : 0.0);
                    if (Math.abs(singularValues[q]) <= tiny + eps * t) {
                        singularValues[q] = 0.0;
                        break;
                    }
                }
                if (q == p) {
                    caseId = 3;
                } else if (q == mm - 1) {
                    caseId = 1;
                } else {
                    caseId = 2;
                    p = q;
                }
            }
            // From here on, p is the first index of the unreduced block ending at mm-1.
            p++;

            switch (caseId) {

                // Deflate negligible singularValues[mm-1].
                case 1: {
                    // The entry freed by the zero diagonal is chased upwards with rotations that
                    // mix V columns k and mm-1.
                    double f = superdiag[mm - 2];
                    superdiag[mm - 2] = 0.0;
                    for (int k = mm - 2; k >= p; k--) {
                        // Determine rotation matrix to zero out f.
                        double t = Matrix.Util.hypot(singularValues[k], f);
                        double cs = singularValues[k] / t;
                        double sn = f / t;
                        singularValues[k] = t;
                        if (k != p) {
                            f = -sn * superdiag[k - 1];
                            superdiag[k - 1] = cs * superdiag[k - 1];
                        }
                        if (wantV) {
                            for (int r = 0; r < cols; r++) {
                                t = cs * rightVectors[r][k] + sn * rightVectors[r][mm - 1];
                                rightVectors[r][mm - 1] = -sn * rightVectors[r][k] + cs * rightVectors[r][mm - 1];
                                rightVectors[r][k] = t;
                            }
                        }
                    }
                }
                break;

                // Split at negligible singularValues[p-1].
                case 2: {
                    // The coupling left by the zero singularValues[p-1] is chased down the row
                    // with rotations on U columns k and p-1.
                    double f = superdiag[p - 1];
                    superdiag[p - 1] = 0.0;
                    for (int k = p; k < mm; k++) {
                        // Determine rotation matrix to zero out f.
                        double t = Matrix.Util.hypot(singularValues[k], f);
                        double cs = singularValues[k] / t;
                        double sn = f / t;
                        singularValues[k] = t;
                        f = -sn * superdiag[k];
                        superdiag[k] = cs * superdiag[k];
                        if (wantU) {
                            for (int r = 0; r < rows; r++) {
                                t = cs * leftVectors[r][k] + sn * leftVectors[r][p - 1];
                                leftVectors[r][p - 1] = -sn * leftVectors[r][k] + cs * leftVectors[r][p - 1];
                                leftVectors[r][k] = t;
                            }
                        }
                    }
                }
                break;

                // Perform one step of the QR algorithm.
                case 3: {
                    // Scaling by the largest entry involved keeps the squares in the shift
                    // computation from overflowing or underflowing.
                    double scale = Math.max(Math.max(Math.max(Math.max(Math.abs(singularValues[mm - 1]), Math.abs(singularValues[mm - 2])), Math.abs(superdiag[mm - 2])), Math.abs(singularValues[p])), Math.abs(superdiag[p]));
                    double sm = singularValues[mm - 1] / scale;
                    double smm1 = singularValues[mm - 2] / scale;
                    double emm1 = superdiag[mm - 2] / scale;
                    double sp = singularValues[p] / scale;
                    double ep = superdiag[p] / scale;
                    double b = ((smm1 + sm) * (smm1 - sm) + emm1 * emm1) / 2.0;
                    double c = sm * emm1 * (sm * emm1);
                    double shift = 0.0;
                    // With b and c both zero the shift stays 0, which avoids evaluating 0/0 below.
                    if (b != 0.0 | c != 0.0) {
                        shift = Math.sqrt(b * b + c);
                        if (b < 0.0) {
                            shift = -shift;
                        }
                        // b and shift share a sign, so b + shift has no cancellation; this form
                        // gives the shift more accurately than b minus the root.
                        shift = c / (b + shift);
                    }
                    // f and g start the bulge that the rotations below chase down the bidiagonal.
                    double f = (sp + sm) * (sp - sm) + shift;
                    double g = sp * ep;
                    for (int k = p; k < mm - 1; k++) {
                        // Determine rotation matrix to zero out f.
                        double t = Matrix.Util.hypot(f, g);
                        double cs = f / t;
                        double sn = g / t;
                        if (k != p) {
                            superdiag[k - 1] = t;
                        }
                        f = cs * singularValues[k] + sn * superdiag[k];
                        superdiag[k] = cs * superdiag[k] - sn * singularValues[k];
                        g = sn * singularValues[k + 1];
                        singularValues[k + 1] = cs * singularValues[k + 1];
                        if (wantV) {
                            for (int r = 0; r < cols; r++) {
                                t = cs * rightVectors[r][k] + sn * rightVectors[r][k + 1];
                                rightVectors[r][k + 1] = -sn * rightVectors[r][k] + cs * rightVectors[r][k + 1];
                                rightVectors[r][k] = t;
                            }
                        }
                        // Rotate to keep A upper bidiagonal.
                        t = Matrix.Util.hypot(f, g);
                        cs = f / t;
                        sn = g / t;
                        singularValues[k] = t;
                        f = cs * superdiag[k] + sn * singularValues[k + 1];
                        singularValues[k + 1] = -sn * superdiag[k] + cs * singularValues[k + 1];
                        g = sn * superdiag[k + 1];
                        superdiag[k + 1] = cs * superdiag[k + 1];
                        if (wantU && (k < rows - 1)) {
                            for (int r = 0; r < rows; r++) {
                                t = cs * leftVectors[r][k] + sn * leftVectors[r][k + 1];
                                leftVectors[r][k + 1] = -sn * leftVectors[r][k] + cs * leftVectors[r][k + 1];
                                leftVectors[r][k] = t;
                            }
                        }
                    }
                    // The bulge leaves the block here, and what remains becomes the last
                    // superdiagonal.
                    superdiag[mm - 2] = f;
                    sweeps++;
                }
                break;

                // Convergence
                case 4: {
                    // Make the singular values positive
                    if (singularValues[p] <= 0.0) {
                        // A value of -0.0 or 0.0 becomes +0.0; flipping the matching V column
                        // keeps the product unchanged.
                        singularValues[p] = singularValues[p] < 0.0 ? -singularValues[p] : 0.0;
                        if (wantV) {
                            for (int r = 0; r <= last; r++) {
                                rightVectors[r][p] = -rightVectors[r][p];
                            }
                        }
                    }
                    // Order the singular values
                    while (p < last) {
                        if (singularValues[p] >= singularValues[p + 1]) {
                            break;
                        }
                        double t = singularValues[p];
                        singularValues[p] = singularValues[p + 1];
                        singularValues[p + 1] = t;
                        if (wantV && (p < cols - 1)) {
                            for (int r = 0; r < cols; r++) {
                                t = rightVectors[r][p + 1];
                                rightVectors[r][p + 1] = rightVectors[r][p];
                                rightVectors[r][p] = t;
                            }
                        }
                        if (wantU && (p < rows - 1)) {
                            for (int r = 0; r < rows; r++) {
                                t = leftVectors[r][p + 1];
                                leftVectors[r][p + 1] = leftVectors[r][p];
                                leftVectors[r][p] = t;
                            }
                        }
                        p++;
                    }
                    sweeps = 0;
                    // Shrinking mm removes the converged value from all further work.
                    mm--;
                }
                break;
            }
        }
    }

    /* ------------------------
      Public Methods
     * ------------------------ */

    /** Return the left singular vectors
     @return     U
     */

    public Matrix getLeftVectors() {
        return new Matrix(leftVectors, rows, Math.min(rows, cols));
    }

    /** Return the right singular vectors
     @return     V
     */

    public Matrix getRightVectors() {
        return new Matrix(rightVectors, cols, cols);
    }

    /** Return the one-dimensional array of singular values
     @return     diagonal of S.
     */

    public double[] getSingularValues() {
        // Returns the internal array itself, so writes to it change this decomposition.
        return singularValues;
    }

    /** Return the diagonal matrix of singular values
     @return     S
     */

    public Matrix getSingularValueMatrix() {
        Matrix s = new Matrix(cols, cols);
        double[][] sa = s.getArray();
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < cols; j++) {
                sa[i][j] = 0.0;
            }
            sa[i][i] = i < singularValues.length ? singularValues[i] : 0.0;
        }
        return s;
    }

    /** Two norm
     @return     max(S)
     */

    public double getNorm2() {
        // Values are in descending order, so the first is the largest; it is 0 for an all-zero
        // matrix.
        return singularValues[0];
    }

    /** Two norm condition number
     @return     max(S)/min(S)
     */

    public double getCondition() {
        // Double division gives Infinity when the smallest value is 0, and NaN when all values are
        // 0.
        return singularValues[0] / singularValues[Math.min(rows, cols) - 1];
    }

    /** Effective numerical matrix rank
     @return     Number of nonnegligible singular values.
     */

    public int getRank() {
        double eps = Math.pow(2.0, -52.0);
        // The tolerance grows with size and the largest value; e.g. 4x3 with singularValues[0] = 2
        // gives tol = 4*2*2^-52 = 2^-49.
        double tol = Math.max(rows, cols) * singularValues[0] * eps;
        int count = 0;
        for (int i = 0; i < singularValues.length; i++) {
            if (singularValues[i] > tol) {
                count++;
            }
        }
        return count;
    }
}
