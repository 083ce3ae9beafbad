/*
 * Computes the singular values of a matrix entirely inside the constructor; getSingularValues then
 * hands back the resulting array. The constructor first reduces the matrix to upper bidiagonal
 * form with alternating column and row Householder reflections, keeping the diagonal in
 * singularValues and the super-diagonal in a local array. It then builds the left and right vector
 * matrices from the stored reflections. A loop splits or deflates the bidiagonal with Givens
 * rotations, applied to both vector sets, until p reaches zero, leaving each value non-negative.
 */
package com.belvovio.metadata.internal.geometry.path;

import java.io.Serializable;

/**
 * Singular value decomposition of a matrix: Householder bidiagonalization
 * followed by implicit shifted QR iterations on the bidiagonal form.
 */
final class SingularValueDecomposition implements Serializable {
    /**
     * One column per index up to min(rows, columns); column reflections are stored here first and
     * later expanded into the final vectors.
     */
    private final double[][] leftVectors;
    private final double[][] rightVectors;
    /**
     * Sized min(rows + 1, columns), which can exceed min(rows, columns): a 2x3 matrix gets three
     * slots, and the last is set to zero after the reduction.
     */
    private final double[] singularValues;
    private final int rowCount;
    private final int columnCount;

    public SingularValueDecomposition(Dimensions matrix) {
        // work is overwritten during the reduction; each reduced column keeps its Householder
        // vector from the diagonal down.
        double[][] work = matrix.getArrayCopy();
        rowCount = matrix.getRowDimension();
        columnCount = matrix.getColumnDimension();

        int minMN = Math.min(rowCount, columnCount);

        singularValues = new double[Math.min(rowCount + 1, columnCount)];
        leftVectors = new double[rowCount][minMN];
        rightVectors = new double[columnCount][columnCount];

        // Holds the super-diagonal of the bidiagonal form, and during the reduction also each
        // row's Householder vector.
        double[] superdiag = new double[columnCount];
        // Scratch space holding each remaining row's dot product with the current row reflection.
        double[] tmp = new double[rowCount];

        // Both flags are 1, so the left and right vectors are always accumulated; the bitwise
        // tests below only combine them with loop conditions.
        int wantU = 1;
        int wantV = 1;

        // Reduce to bidiagonal form, storing the diagonal in singularValues
        // and the super-diagonal in superdiag.
        int nct = Math.min(rowCount - 1, columnCount);
        // nct counts column reflections and nrt row reflections: a 3x2 matrix gives nct 2 and nrt
        // 0, a 2x3 matrix gives nct 1 and nrt 1.
        int nrt = Math.max(0, Math.min(columnCount - 2, rowCount));
        for (int k = 0; k < Math.max(nct, nrt); k++) {
            if (k < nct) {
                singularValues[k] = 0.0;
                for (int j = k; j < rowCount; j++) {
                    // Builds the Euclidean norm of column k from the diagonal down, one entry at a
                    // time through hypot.
                    singularValues[k] = Dimensions.MathUtils.hypot(singularValues[k], work[j][k]);
                }

                if (singularValues[k] != 0.0) {
                    // Giving the norm the sign of the diagonal entry makes the 1.0 added below
                    // increase that entry instead of cancelling it.
                    if (work[k][k] < 0.0) {
                        singularValues[k] = -singularValues[k];
                    }

                    for (int j = k; j < rowCount; j++) {
                        work[j][k] /= singularValues[k];
                    }

                    // After scaling by the norm, adding 1 turns column k into the Householder
                    // vector; its leading entry is the divisor used when the reflection is
                    // applied.
                    work[k][k] += 1.0;
                }

                // The diagonal keeps the negated norm, the value the reflection leaves on the
                // diagonal.
                singularValues[k] = -singularValues[k];
            }

            for (int j = k + 1; j < columnCount; j++) {
                // Runs only for column steps whose norm was non-zero, since otherwise no
                // reflection was formed.
                if (((k < nct ? 1 : 0) & (singularValues[k] != 0.0 ? 1 : 0)) != 0) {
                    double dot = 0.0;

                    for (int i = k; i < rowCount; i++) {
                        dot += work[i][k] * work[i][j];
                    }

                    // dot divided by the leading entry is the reflection coefficient; adding
                    // factor times the vector reflects column j.
                    double factor = -dot / work[k][k];

                    for (int i = k; i < rowCount; i++) {
                        work[i][j] += factor * work[i][k];
                    }
                }

                // Row k is copied out after the column update, so the row reflection works on
                // already reflected values.
                superdiag[j] = work[k][j];
            }

            // The column Householder vector is kept in U for the back-accumulation after the loop.
            if ((wantU & (k < nct ? 1 : 0)) != 0) {
                for (int j = k; j < rowCount; j++) {
                    leftVectors[j][k] = work[j][k];
                }
            }

            if (k < nrt) {
                superdiag[k] = 0.0;

                for (int j = k + 1; j < columnCount; j++) {
                    superdiag[k] = Dimensions.MathUtils.hypot(superdiag[k], superdiag[j]);
                }

                if (superdiag[k] != 0.0) {
                    // The sign is matched to the first entry, for the same cancellation reason as
                    // in the column case.
                    if (superdiag[k + 1] < 0.0) {
                        superdiag[k] = -superdiag[k];
                    }

                    for (int j = k + 1; j < columnCount; j++) {
                        superdiag[j] /= superdiag[k];
                    }

                    superdiag[k + 1] += 1.0;
                }

                superdiag[k] = -superdiag[k];

                // Applies the row reflection to the rows below k: tmp first gathers each row's dot
                // product with the vector, then every column is updated from it.
                if (((k + 1 < rowCount ? 1 : 0) & (superdiag[k] != 0.0 ? 1 : 0)) != 0) {
                    for (int j = k + 1; j < rowCount; j++) {
                        tmp[j] = 0.0;
                    }

                    for (int j = k + 1; j < columnCount; j++) {
                        for (int i = k + 1; i < rowCount; i++) {
                            tmp[i] += superdiag[j] * work[i][j];
                        }
                    }

                    for (int j = k + 1; j < columnCount; j++) {
                        double factor = -superdiag[j] / superdiag[k + 1];
                        for (int i = k + 1; i < rowCount; i++) {
                            work[i][j] += factor * tmp[i];
                        }
                    }
                }
                if (wantV != 0) {
                    for (int j = k + 1; j < columnCount; j++) {
                        // The row reflection vector is kept in V below the diagonal of column k.
                        rightVectors[j][k] = superdiag[j];
                    }
                }
            }
        }

        // p is the order of the bidiagonal the iteration handles; the entries left outside the
        // loop are filled from work or set to zero here.
        int p = Math.min(columnCount, rowCount + 1);
        if (nct < columnCount) {
            singularValues[nct] = work[nct][nct];
        }
        if (rowCount < p) {
            singularValues[p - 1] = 0.0;
        }
        if (nrt + 1 < p) {
            superdiag[nrt] = work[nrt][p - 1];
        }
        // A zero final super-diagonal entry lets the convergence test treat the last value as
        // already split off.
        superdiag[p - 1] = 0.0;
        if (wantU != 0) {
            // Columns of U that have no reflection start as identity columns.
            for (int k = nct; k < minMN; k++) {
                for (int j = 0; j < rowCount; j++) {
                    leftVectors[j][k] = 0.0;
                }
                leftVectors[k][k] = 1.0;
            }
            // Reflections are applied from last to first, so each acts on the columns already
            // built for later indices and U comes out explicitly.
            for (int k = nct - 1; k >= 0; k--) {
                if (singularValues[k] != 0.0) {
                    for (int j = k + 1; j < minMN; j++) {
                        double dot = 0.0;

                        for (int i = k; i < rowCount; i++) {
                            dot += leftVectors[i][k] * leftVectors[i][j];
                        }

                        double factor = -dot / leftVectors[k][k];

                        for (int i = k; i < rowCount; i++) {
                            leftVectors[i][j] += factor * leftVectors[i][k];
                        }
                    }
                    for (int j = k; j < rowCount; j++) {
                        leftVectors[j][k] = -leftVectors[j][k];
                    }
                    leftVectors[k][k] = 1.0 + leftVectors[k][k];
                    for (int j = 0; j < k - 1; j++) {
                        leftVectors[j][k] = 0.0;
                    }
                } else {
                    // A zero diagonal means no reflection was formed for this column, so it
                    // becomes a unit vector.
                    for (int j = 0; j < rowCount; j++) {
                        leftVectors[j][k] = 0.0;
                    }
                    leftVectors[k][k] = 1.0;
                }
            }
        }
        if (wantV != 0) {
            for (int k = columnCount - 1; k >= 0; k--) {
                // V is built the same way from the row reflections only; column k itself then
                // becomes the unit vector at k, because its reflection acts from row k+1 on.
                if (((k < nrt ? 1 : 0) & (superdiag[k] != 0.0 ? 1 : 0)) != 0) {
                    for (int j = k + 1; j < columnCount; j++) {
                        double dot = 0.0;

                        for (int i = k + 1; i < columnCount; i++) {
                            dot += rightVectors[i][k] * rightVectors[i][j];
                        }

                        double factor = -dot / rightVectors[k + 1][k];

                        for (int i = k + 1; i < columnCount; i++) {
                            rightVectors[i][j] += factor * rightVectors[i][k];
                        }
                    }
                }
                for (int j = 0; j < columnCount; j++) {
                    rightVectors[j][k] = 0.0;
                }
                rightVectors[k][k] = 1.0;
            }
        }
        // pp stays the last index, bounding the sign fix and the sort in the convergence case
        // while p shrinks.
        int pp = p - 1;
        // iter counts shifted QR steps since the last convergence; case 4 resets it to zero.
        int iter = 0;
        // Machine epsilon and a tiny threshold used for negligibility tests.
        double eps = Math.pow(2.0, -52.0);
        double tiny = Math.pow(2.0, -966.0);
        while (p > 0) {
            int l;
            int caseId;
            // Searches down from p-2 for a super-diagonal entry that is negligible next to its two
            // diagonal neighbours; that entry is zeroed to split the problem, and l ends at -1
            // when none qualifies.
            for (l = p - 2; l >= -1 && l != -1; l--) {
                if (Math.abs(superdiag[l]) <= tiny + eps * (Math.abs(singularValues[l]) + Math.abs(singularValues[l + 1]))) {
                    superdiag[l] = 0.0;
                    break;
                }
            }
            // A negligible last super-diagonal entry means the value at p-1 has converged.
            if (l == p - 2) {
                caseId = 4;
            } else {
                int kk;
                // Otherwise looks from p-1 down to l+1 for a negligible diagonal value, judged
                // against its adjacent super-diagonal entries; kk ends at l if none is found.
                for (kk = p - 1; kk >= l && kk != l; kk--) {
                    double ts = kk != p ? Math.abs(superdiag[kk]) : 0.0;
                    double tt = kk != l + 1 ? Math.abs(superdiag[kk - 1]) : 0.0;
                    if (Math.abs(singularValues[kk]) <= tiny + eps * (ts + tt)) {
                        singularValues[kk] = 0.0;
                        break;
                    }
                }

                // With no small diagonal a QR step runs (case 3); a small last diagonal is handled
                // by case 1; a small interior diagonal at kk splits the block there (case 2).
                if (kk == l) {
                    caseId = 3;
                } else if (kk == p - 1) {
                    caseId = 1;
                } else {
                    caseId = 2;
                    l = kk;
                }
            }
            // l now indexes the first row of the active block.
            l++;

            switch (caseId) {
                case 1: {
                    // Case 1 zeroes superdiag[p-2] with right rotations, carrying the fill-in
                    // upward toward l and mixing V's columns kk and p-1.
                    double carry = superdiag[p - 2];
                    superdiag[p - 2] = 0.0;
                    for (int kk = p - 2; kk >= l; kk--) {
                        double h = Dimensions.MathUtils.hypot(singularValues[kk], carry);
                        double cs = singularValues[kk] / h;
                        double sn = carry / h;
                        singularValues[kk] = h;
                        if (kk != l) {
                            carry = -sn * superdiag[kk - 1];
                            superdiag[kk - 1] = cs * superdiag[kk - 1];
                        }
                        if (wantV != 0) {
                            for (int r = 0; r < columnCount; r++) {
                                double t = cs * rightVectors[r][kk] +
                                        sn * rightVectors[r][p - 1];
                                rightVectors[r][p - 1] =
                                        -sn * rightVectors[r][kk] +
                                                cs * rightVectors[r][p - 1];
                                rightVectors[r][kk] = t;
                            }
                        }
                    }
                    break;
                }
                case 2: {
                    // Case 2: singularValues[l-1] is zero, so left rotations push superdiag[l-1]
                    // rightward until it drops out, mixing U's columns kk and l-1.
                    double carry = superdiag[l - 1];
                    superdiag[l - 1] = 0.0;
                    for (int kk = l; kk < p; kk++) {
                        double h = Dimensions.MathUtils.hypot(singularValues[kk], carry);
                        double cs = singularValues[kk] / h;
                        double sn = carry / h;
                        singularValues[kk] = h;

                        carry = -sn * superdiag[kk];
                        superdiag[kk] = cs * superdiag[kk];
                        if (wantU != 0) {
                            for (int r = 0; r < rowCount; r++) {
                                double t = cs * leftVectors[r][kk] +
                                        sn * leftVectors[r][l - 1];
                                leftVectors[r][l - 1] =
                                        -sn * leftVectors[r][kk] +
                                                cs * leftVectors[r][l - 1];
                                leftVectors[r][kk] = t;
                            }
                        }
                    }
                    break;
                }
                case 3: {
                    // Dividing by the largest relevant magnitude keeps the squares below from
                    // overflowing or underflowing.
                    double scale = Math.max(
                            Math.max(
                                    Math.max(
                                            Math.max(
                                                    Math.abs(singularValues[p - 1]),
                                                    Math.abs(singularValues[p - 2])
                                            ),
                                            Math.abs(superdiag[p - 2])
                                    ),
                                    Math.abs(singularValues[l])
                            ),
                            Math.abs(superdiag[l]));
                    double sn = singularValues[p - 1] / scale;
                    double sp = singularValues[p - 2] / scale;
                    double sq = superdiag[p - 2] / scale;
                    double sr = singularValues[l] / scale;
                    double ss = superdiag[l] / scale;
                    // The shift comes from the trailing 2x2 block; half and prod are the terms of
                    // its quadratic.
                    double half = ((sp + sn) * (sp - sn) + sq * sq) / 2.0;
                    double prod = sn * sq * (sn * sq);
                    double shift = 0.0;
                    if (((half != 0.0 ? 1 : 0) | (prod != 0.0 ? 1 : 0)) != 0) {
                        double sqrt = Math.sqrt(half * half + prod);
                        // Taking the root with the sign of half keeps half + sqrt from cancelling;
                        // when both terms are zero the shift stays 0, avoiding 0 divided by 0.
                        if (half < 0.0) {
                            sqrt = -sqrt;
                        }
                        shift = prod / (half + sqrt);
                    }

                    // f and g seed the first rotation from the shifted leading entries; each later
                    // rotation chases the bulge g one position down the band.
                    double f = (sr + sn) * (sr - sn) + shift;
                    double g = sr * ss;
                    for (int kk = l; kk < p - 1; kk++) {
                        double h = Dimensions.MathUtils.hypot(f, g);
                        double cs = f / h;
                        double sn2 = g / h;
                        if (kk != l) {
                            superdiag[kk - 1] = h;
                        }

                        // The right rotation mixes columns kk and kk+1 and creates the fill-in gx
                        // below the diagonal.
                        double fx = cs * singularValues[kk] + sn2 * superdiag[kk];
                        superdiag[kk] = cs * superdiag[kk] - sn2 * singularValues[kk];
                        double gx = sn2 * singularValues[kk + 1];
                        singularValues[kk + 1] = cs * singularValues[kk + 1];

                        if (wantV != 0) {
                            for (int r = 0; r < columnCount; r++) {
                                double rz = cs * rightVectors[r][kk] +
                                        sn2 * rightVectors[r][kk + 1];
                                rightVectors[r][kk + 1] =
                                        -sn2 * rightVectors[r][kk] +
                                                cs * rightVectors[r][kk + 1];
                                rightVectors[r][kk] = rz;
                            }
                        }

                        // The left rotation removes that fill-in and produces the next bulge g
                        // beyond the super-diagonal.
                        double h1 = Dimensions.MathUtils.hypot(fx, gx);
                        double csx = fx / h1;
                        double snx = gx / h1;
                        singularValues[kk] = h1;

                        f = csx * superdiag[kk] + snx * singularValues[kk + 1];
                        singularValues[kk + 1] =
                                -snx * superdiag[kk] + csx * singularValues[kk + 1];
                        g = snx * superdiag[kk + 1];
                        superdiag[kk + 1] = csx * superdiag[kk + 1];
                        // U is rotated only while kk+1 stays below rowCount.
                        if ((wantU != 0) && (kk < rowCount - 1)) {
                            for (int r = 0; r < rowCount; r++) {
                                double tz = csx * leftVectors[r][kk] +
                                        snx * leftVectors[r][kk + 1];
                                leftVectors[r][kk + 1] =
                                        -snx * leftVectors[r][kk] +
                                                csx * leftVectors[r][kk + 1];
                                leftVectors[r][kk] = tz;
                            }
                        }
                    }
                    // The last f becomes the final super-diagonal entry of the block.
                    superdiag[p - 2] = f;
                    iter++;
                    break;
                }
                case 4: {
                    // Case 4 makes the converged value non-negative by negating its V column,
                    // which leaves the product of U, S and V transposed unchanged.
                    if (singularValues[l] <= 0.0) {
                        singularValues[l] = singularValues[l] < 0.0 ? -singularValues[l] : 0.0;
                        if (wantV != 0) {
                            for (int kk = 0; kk <= pp; kk++) {
                                rightVectors[kk][l] = -rightVectors[kk][l];
                            }
                        }
                    }
                    // Moves the value toward the end while the next value is larger, swapping the
                    // matching columns of U and V, so larger values come first.
                    while ((l < pp) && !(singularValues[l] >= singularValues[l + 1])) {
                        double swap = singularValues[l];
                        singularValues[l] = singularValues[l + 1];
                        singularValues[l + 1] = swap;

                        if (wantV != 0 && l < columnCount - 1) {
                            for (int kk = 0; kk < columnCount; kk++) {
                                double t = rightVectors[kk][l + 1];
                                rightVectors[kk][l + 1] = rightVectors[kk][l];
                                rightVectors[kk][l] = t;
                            }
                        }
                        if (wantU != 0 && l < rowCount - 1) {
                            for (int kk = 0; kk < rowCount; kk++) {
                                double t = leftVectors[kk][l + 1];
                                leftVectors[kk][l + 1] = leftVectors[kk][l];
                                leftVectors[kk][l] = t;
                            }
                        }
                        l++;
                    }
                    iter = 0;
                    // Shrinking p removes the converged value from the active block; the loop ends
                    // once p reaches zero.
                    p--;
                    break;
                }
            }
        }
    }

    /**
     * Returns the field's array itself, so a caller who changes it changes this object's values.
     */
    public double[] getSingularValues() {
        return singularValues;
    }

}
