/*
 * Computes a singular value decomposition A = U·S·Vᵀ in the constructor and keeps the factors for
 * the getters. The constructor first reduces a working array to bidiagonal form with alternating
 * column and row Householder reflections, storing each reflection vector in the U or V array. It
 * then expands those vectors into explicit U and V. Finally it drives the superdiagonal to zero
 * with shifted QR sweeps of Givens rotations, applying each rotation to U or V too. The getters
 * only read the finished arrays.
 */
package com.belvovio.metadata.internal.c.a.n.internal.graphics2;

import java.io.Serializable;

final class SingularValueDecomposition implements Serializable {

    /**
     * U is rowCount × min(rowCount, columnCount); during the reduction, column k holds the k-th
     * column Householder vector from row k down.
     */
    private final double[][] leftSingularVectors; // Arrays for internal storage of
    /**
     * V is columnCount × columnCount; during the reduction, column k holds the k-th row
     * Householder vector in rows k+1 and below.
     */
    private final double[][] rightSingularVectors; // singular values.
    /**
     * Length min(rowCount + 1, columnCount); it holds the bidiagonal's diagonal during the
     * reduction, and the convergence step leaves every entry non-negative and in descending order.
     */
    private final double[] singularValues;

    private final int rowCount;
    private final int columnCount;

    public SingularValueDecomposition(Matrix matrix) {
        // Reduced in place; its columns carry the Householder vectors before they are copied into
        // leftSingularVectors.
        final double[][] work = matrix.getArrayCopy(); // Copy of input
        // matrix

        this.rowCount = matrix.getRowCount();
        this.columnCount = matrix.getColumnCount();
        final int minDim = Math.min(this.rowCount, this.columnCount);

        // Initialize arrays.
        this.singularValues = new double[Math.min(this.rowCount + 1, this.columnCount)];
        this.leftSingularVectors = new double[this.rowCount][minDim];
        this.rightSingularVectors = new double[this.columnCount][this.columnCount];

        // Local variables
        final double[] superDiag = new double[this.columnCount]; // superdiagonal bidiagonal elements

        // Scratch for the row reflection: tmp[i] collects the dot product of row i, from column
        // k+1 on, with the row vector.
        final double[] tmp = new double[this.rowCount];

        // Iteration counter.
        int iter;

        // Flags for state of computation.
        final boolean wantU = true;
        // Both flags are constant true, so U and V are always generated and every guarded update
        // runs.
        final boolean wantV = true;

        // Reduce work to bidiagonal form, stored
        // - partly in leftSingularVectors and rightSingularVectors for the Householder vectors
        // - partly in work (and superDiag) for the bidiagonal matrix
        //
        // The Householder vector of the k-th reflection (to become singular[k])
        // is stored in leftSingularVectors[k:rowCount-1, k]
        final int qrCount = Math.min(this.rowCount - 1, this.columnCount);
        // qrCount is the number of column reflections and rowSteps the number of row reflections;
        // for a 4×3 matrix qrCount = min(3, 3) = 3 and rowSteps = min(1, 4) = 1, so the loop runs
        // three times and only k = 0 reflects a row.
        final int rowSteps = Math.max(0, Math.min(this.columnCount - 2, this.rowCount));
        final int maxSteps = Math.max(qrCount, rowSteps);
        // Step k first zeros column k below the diagonal, then row k beyond the superdiagonal, so
        // each reflection works on the other's result.
        for (int k = 0; k < maxSteps; k++) {
            if (k < qrCount) {
                // Compute 2-norm of k-th column without under/overflow.
                this.singularValues[k] = 0;
                for (int j = k; j < this.rowCount; j++) {
                    this.singularValues[k] = Matrix.Maths.hypot(this.singularValues[k], work[j][k]);
                }
                if (this.singularValues[k] != 0) {
                    // The norm takes the sign of the pivot, so after dividing, work[k][k] is
                    // non-negative and adding 1 gives a value of at least 1 that never cancels.
                    if (work[k][k] < 0) {
                        this.singularValues[k] = -this.singularValues[k];
                    }
                    for (int j = k; j < this.rowCount; j++) {
                        work[j][k] /= this.singularValues[k];
                    }
                    work[k][k] += 1;
                }
                // The reduced diagonal entry is minus the signed norm; a zero norm leaves it zero
                // and skips the reflection.
                this.singularValues[k] = -this.singularValues[k];
            }
            // Row k of each later column is copied into superDiag even when no reflection was
            // applied, because the row step below works on it.
            for (int j = k + 1; j < this.columnCount; j++) {
                if ((k < qrCount) & (this.singularValues[k] != 0.0)) {
                    // Apply the Householder vector to the right columns of the given matrix
                    double wurzel, alpha;
                    wurzel = 0.0;
                    for (int i = k; i < this.rowCount; i++)
                        wurzel += work[i][k] * work[i][j];
                    // Reflection H = I − v·vᵀ/v_k with v = work[k..][k]: alpha is −(v·column
                    // j)/v_k, then column j gets alpha·v added.
                    alpha = -wurzel / work[k][k];
                    for (int i = k; i < this.rowCount; i++)
                        work[i][j] += alpha * work[i][k];
                }
                // Place the k-th row value of work into superDiag for the next step.
                superDiag[j] = work[k][j];
            }
            if (wantU & (k < qrCount)) {
                // Place the transformation on the left vector.
                for (int i = k; i < this.rowCount; i++)
                    this.leftSingularVectors[i][k] = work[i][k];
            }
            // Mirrors the column step on superDiag[k+1..]: afterwards superDiag[k] is the
            // superdiagonal entry and superDiag[k+1..] the reflection vector.
            if (k < rowSteps) {
                // Compute 2-norm of k-th row without under/overflow.
                superDiag[k] = 0;
                for (int i = k + 1; i < this.columnCount; i++)
                    superDiag[k] = Matrix.Maths.hypot(superDiag[k], superDiag[i]);
                if (superDiag[k] != 0) {
                    // The sign is taken from superDiag[k+1] so that adding 1 to it cannot cancel,
                    // as in the column step.
                    if (superDiag[k + 1] < 0)
                        superDiag[k] = -superDiag[k];
                    for (int i = k + 1; i < this.columnCount; i++)
                        superDiag[i] /= superDiag[k];
                    superDiag[k + 1] += 1;
                }
                superDiag[k] = -superDiag[k];
                // Applied in two passes over rows k+1 onward: tmp first gathers each row's dot
                // product with the vector, then column j gets −superDiag[j]/superDiag[k+1] times
                // tmp added. It is skipped when there are no rows below k.
                if ((k + 1 < this.rowCount) & (superDiag[k] != 0.0)) {

                    // Apply the Householder vector to the inner columns of the given matrix.
                    for (int i = k + 1; i < this.rowCount; i++)
                        tmp[i] = 0;
                    for (int j = k + 1; j < this.columnCount; j++) {
                        for (int i = k + 1; i < this.rowCount; i++)
                            tmp[i] += superDiag[j] * work[i][j];
                    }

                    for (int j = k + 1; j < this.columnCount; j++) {
                        double wurzel;
                        wurzel = -superDiag[j] / superDiag[k + 1];
                        for (int i = k + 1; i < this.rowCount; i++)
                            work[i][j] += wurzel * tmp[i];
                    }
                }
                if (wantV) {
                    // Place the transformation on the right row vector.
                    for (int i = k + 1; i < this.columnCount; i++)
                        this.rightSingularVectors[i][k] = superDiag[i];
                }
            }
        }

        // Set up the final bidiagonal matrix of order q.
        int q = Math.min(this.columnCount, this.rowCount + 1);
        // Finishes the bidiagonal of order q = min(columnCount, rowCount + 1) from entries no
        // reflection produced. For 2×3: q = 3, singularValues[1] = work[1][1], singularValues[2] =
        // 0 and superDiag[1] = work[1][2].
        if (qrCount < this.columnCount)
            this.singularValues[qrCount] = work[qrCount][qrCount];
        if (this.rowCount < q)
            this.singularValues[q - 1] = 0;
        if (rowSteps + 1 < q)
            superDiag[rowSteps] = work[rowSteps][q - 1];
        // The slot past the last superdiagonal entry must be zero for the convergence tests below.
        superDiag[q - 1] = 0;

        // If required, generate U.
        if (wantU) {
            // Columns past the last reflection start as identity columns.
            for (int j = qrCount; j < minDim; j++) {
                for (int i = 0; i < this.rowCount; i++)
                    this.leftSingularVectors[i][j] = 0.0;
                this.leftSingularVectors[j][j] = 1.0;
            }
            // Reflections are applied from last to first, so each acts only on the columns already
            // formed to its right.
            for (int k = qrCount - 1; k >= 0; k--) {
                if (this.singularValues[k] != 0.0) {
                    for (int j = k + 1; j < minDim; j++) {
                        double t = 0;
                        for (int i = k; i < this.rowCount; i++)
                            t += this.leftSingularVectors[i][k] * this.leftSingularVectors[i][j];
                        // Same reflection formula as in the reduction, applied to column j of U.
                        t = -t / this.leftSingularVectors[k][k];
                        for (int i = k; i < this.rowCount; i++)
                            this.leftSingularVectors[i][j] += t * this.leftSingularVectors[i][k];
                    }
                    // Column k becomes H·e_k: the negated vector with 1 added on the diagonal, and
                    // the rows above are cleared.
                    for (int i = k; i < this.rowCount; i++)
                        this.leftSingularVectors[i][k] = -this.leftSingularVectors[i][k];
                    this.leftSingularVectors[k][k] = 1 + this.leftSingularVectors[k][k];
                    for (int i = 0; i < k - 1; i++)
                        this.leftSingularVectors[i][k] = 0;
                } else {
                    // No reflection was made at this step, so column k is the identity column.
                    for (int i = 0; i < this.rowCount; i++)
                        this.leftSingularVectors[i][k] = 0;
                    this.leftSingularVectors[k][k] = 1;
                }
            }
        }

        // If required, generate V.
        if (wantV) {
            // V is built the same way from the row vectors; their leading entry sits in row k+1,
            // which is why it is the divisor.
            for (int k = this.columnCount - 1; k >= 0; k--) {
                if ((k < rowSteps) & (superDiag[k] != 0.0)) {
                    for (int j = k + 1; j < this.columnCount; j++) {
                        double t = 0;
                        for (int j0 = k + 1; j0 < this.columnCount; j0++)
                            t += this.rightSingularVectors[j0][k] * this.rightSingularVectors[j0][j];
                        t = -t / this.rightSingularVectors[k + 1][k];
                        for (int j0 = k + 1; j0 < this.columnCount; j0++)
                            this.rightSingularVectors[j0][j] += t * this.rightSingularVectors[j0][k];
                    }
                }
                // Column k only stored the vector; it is reset to e_k because row reflection k
                // acts on indices k+1 and above.
                for (int i = 0; i < this.columnCount; i++)
                    this.rightSingularVectors[i][k] = 0.0;
                this.rightSingularVectors[k][k] = 1.0;
            }
        }

        // Main iteration loop for the singular values.
        final int pp = q - 1;
        iter = 0;

        // eps is the double spacing at 1.0 and tiny a small absolute floor; together they decide
        // when an entry counts as zero relative to its neighbours.
        double eps = Math.pow(2.0, -52.0);
        double tiny = Math.pow(2.0, -966.0);
        // q is the size of the block still being worked on; each pass splits, deflates, runs one
        // QR sweep, or finalizes singularValues[q−1] and decrements q, until q reaches 0.
        while (q > 0) {
            // This part of the routine marks small elements on the superdiagonal and
            // decides whether the current block has converged or has to be split
            int k = q - 2;
            // Scans upward for the nearest negligible superdiagonal entry; k = −1 means none, so
            // the unreduced block starts at index 0.
            for (; k >= -1; k--) {
                if (k == -1) {
                    break;
                }
                if (Math.abs(superDiag[k]) <= tiny + eps * (Math.abs(this.singularValues[k]) + Math.abs(this.singularValues[k + 1]))) {
                    superDiag[k] = 0.0;
                    break;
                }
            }

            int kase;
            // For q = 4: a negligible superDiag[2] gives k = 2 and value 3 has converged (kase 4).
            // Otherwise a zero singular value at ks = q−1 gives kase 1, one inside the block gives
            // kase 2, and none gives a QR step (kase 3).
            if (k == q - 2) {
                // The last singular value has converged.
                kase = 4;
            } else {
                int ks;
                // Check for convergence or splitting,
                // thereby beginning the next iteration.
                for (ks = q - 1; ks >= k; ks--) {
                    if (ks == k)
                        break;
                    // A singular value is compared with the superdiagonal entries beside it.
                    double t = (ks != q ? Math.abs(superDiag[ks]) : 0.0) + (ks != k + 1 ? Math.abs(superDiag[ks - 1]) : 0.0);
                    if (Math.abs(this.singularValues[ks]) <= tiny + eps * t) {
                        this.singularValues[ks] = 0.0;
                        break;
                    }
                }
                if (ks == k) {
                    kase = 3;
                } else if (ks == q - 1) {
                    kase = 1;
                } else {
                    kase = 2;
                    k = ks;
                }
            }

            // k now indexes the first element of the block to process; for kase 2 that is the
            // element after the zero singular value.
            k++;
            double f, g;
            // Perform the task indicated by kase.
            switch (kase) {

                // Deflate a negligible superdiagonal element.
                case 1:
                    // singularValues[q−1] is zero, so rotations chase superDiag[q−2] upward
                    // through the block, pairing column j with column q−1 of V, until it leaves at
                    // index k.
                    f = superDiag[q - 2];
                    superDiag[q - 2] = 0.0;
                    for (int j = q - 2; j >= k; j--) {
                        double t = Matrix.Maths.hypot(this.singularValues[j], f);
                        double cs = this.singularValues[j] / t;
                        double sn = f / t;
                        this.singularValues[j] = t;
                        // At the top of the block there is no earlier superdiagonal entry to carry
                        // f into.
                        if (j != k) {
                            f = -sn * superDiag[j - 1];
                            superDiag[j - 1] = cs * superDiag[j - 1];
                        }
                        if (wantV) {
                            for (int i = 0; i < this.columnCount; i++) {
                                t = cs * this.rightSingularVectors[i][j] + sn * this.rightSingularVectors[i][q - 1];
                                this.rightSingularVectors[i][q - 1] = -sn * this.rightSingularVectors[i][j] + cs * this.rightSingularVectors[i][q - 1];
                                this.rightSingularVectors[i][j] = t;
                            }
                        }
                    }
                    break;

                // Split in front of zero singular values.
                case 2:

                    // singularValues[k−1] is zero; rotations push superDiag[k−1] down through the
                    // block, updating U columns j and k−1, which splits the matrix at k−1.
                    f = superDiag[k - 1];
                    superDiag[k - 1] = 0.0;
                    for (int j = k; j < q; j++) {
                        double t = Matrix.Maths.hypot(this.singularValues[j], f);
                        double cs = this.singularValues[j] / t;
                        double sn = f / t;
                        this.singularValues[j] = t;
                        f = -sn * superDiag[j];
                        superDiag[j] = cs * superDiag[j];
                        if (wantU) {
                            for (int i = 0; i < this.rowCount; i++) {
                                t = cs * this.leftSingularVectors[i][j] + sn * this.leftSingularVectors[i][k - 1];
                                this.leftSingularVectors[i][k - 1] = -sn * this.leftSingularVectors[i][j] + cs * this.leftSingularVectors[i][k - 1];
                                this.leftSingularVectors[i][j] = t;
                            }
                        }
                    }
                    break;

                // Perform one qr step.
                case 3:

                    // Calculate the shift.
                    final double scale = Math.max(
                            Math.max(
                                    Math.max(
                                            Math.max(
                                                    Math.abs(this.singularValues[q - 1]),
                                                    Math.abs(this.singularValues[q - 2])),
                                            Math.abs(superDiag[q - 2])),
                                    Math.abs(this.singularValues[k])),
                            Math.abs(superDiag[k]));
                    // Dividing by the largest of the five magnitudes keeps the products below from
                    // overflowing; sn and shift are the last two diagonal entries and ef the
                    // superdiagonal between them.
                    final double sn = this.singularValues[q - 1] / scale;
                    final double shift = this.singularValues[q - 2] / scale;
                    final double ef = superDiag[q - 2] / scale;
                    final double sk = this.singularValues[k] / scale;
                    final double ek = superDiag[k] / scale;
                    // shiftb is the correction taken from the trailing 2×2 block, computed as
                    // bb/(cc ± √(cc²+bb)) with the sign of cc so the denominator does not cancel;
                    // it stays 0 when cc and bb are both 0.
                    double cc = ((shift + sn) * (shift - sn) + ef * ef) / 2.0;
                    final double bb = sn * ef * (sn * ef);
                    double shiftb = 0.0;
                    if ((cc != 0.0) | (bb != 0.0)) {
                        shiftb = Math.sqrt(cc * cc + bb);
                        if (cc < 0.0)
                            shiftb = -shiftb;
                        shiftb = bb / (cc + shiftb);
                    }
                    // f and g seed the first rotation of the sweep; each later rotation chases the
                    // resulting bulge one position down the block.
                    f = (sk + sn) * (sk - sn) + shiftb;
                    g = sk * ek;

                    // Perform one qr transformation and update the
                    // singular vectors.
                    for (int j = k; j < q - 1; j++) {
                        // cs is hypot(f, g) here and sn0, sn1 are the cosine and sine; cs is then
                        // reused as a temporary.
                        double cs = Matrix.Maths.hypot(f, g);
                        double sn0 = f / cs;
                        double sn1 = g / cs;
                        // From the second rotation on, the previous superdiagonal entry absorbs
                        // the bulge and equals this hypot.
                        if (j != k)
                            superDiag[j - 1] = cs;
                        f = sn0 * this.singularValues[j] + sn1 * superDiag[j];
                        superDiag[j] = sn0 * superDiag[j] - sn1 * this.singularValues[j];
                        g = sn1 * this.singularValues[j + 1];
                        this.singularValues[j + 1] = sn0 * this.singularValues[j + 1];
                        if (wantV) {
                            for (int i = 0; i < this.columnCount; i++) {
                                cs = sn0 * this.rightSingularVectors[i][j] + sn1 * this.rightSingularVectors[i][j + 1];
                                this.rightSingularVectors[i][j + 1] = -sn1 * this.rightSingularVectors[i][j] + sn0 * this.rightSingularVectors[i][j + 1];
                                this.rightSingularVectors[i][j] = cs;
                            }
                        }
                        // The second rotation of each pair removes the bulge below the diagonal
                        // and updates U; the guard keeps j + 1 below rowCount.
                        cs = Matrix.Maths.hypot(f, g);
                        sn0 = f / cs;
                        sn1 = g / cs;
                        this.singularValues[j] = cs;
                        f = sn0 * superDiag[j] + sn1 * this.singularValues[j + 1];
                        this.singularValues[j + 1] = -sn1 * superDiag[j] + sn0 * this.singularValues[j + 1];
                        g = sn1 * superDiag[j + 1];
                        superDiag[j + 1] = sn0 * superDiag[j + 1];
                        if (wantU && (j < this.rowCount - 1)) {
                            for (int i = 0; i < this.rowCount; i++) {
                                cs = sn0 * this.leftSingularVectors[i][j] + sn1 * this.leftSingularVectors[i][j + 1];
                                this.leftSingularVectors[i][j + 1] = -sn1 * this.leftSingularVectors[i][j] + sn0 * this.leftSingularVectors[i][j + 1];
                                this.leftSingularVectors[i][j] = cs;
                            }
                        }
                    }
                    // The value carried out of the last rotation becomes the new trailing
                    // superdiagonal entry.
                    superDiag[q - 2] = f;
                    iter += 1;
                    break;

                // Convergence
                case 4:
                    // makes the singular value positive
                    if (this.singularValues[k] <= 0.0) {
                        // A negative value is negated and its V column flipped, which leaves
                        // U·S·Vᵀ unchanged; a zero is stored as +0.0.
                        this.singularValues[k] = (this.singularValues[k] < 0.0 ? -this.singularValues[k] : 0.0);
                        if (wantV) {
                            for (int i = 0; i <= pp; i++)
                                this.rightSingularVectors[i][k] = -this.rightSingularVectors[i][k];
                        }
                    }

                    // sorts the singular values
                    while (k < pp) {
                        // The new value bubbles toward higher indices while the next is larger,
                        // swapping U and V columns with it. The values past k are already sorted,
                        // so one pass suffices: pp = 2, k = 0, {1, 4, 2} becomes {4, 1, 2}, then
                        // {4, 2, 1}.
                        if (this.singularValues[k] >= this.singularValues[k + 1])
                            break;
                        f = this.singularValues[k];
                        this.singularValues[k] = this.singularValues[k + 1];
                        this.singularValues[k + 1] = f;
                        if (wantV && (k < this.columnCount - 1)) {
                            for (int i = 0; i < this.columnCount; i++) {
                                f = this.rightSingularVectors[i][k + 1];
                                this.rightSingularVectors[i][k + 1] = this.rightSingularVectors[i][k];
                                this.rightSingularVectors[i][k] = f;
                            }
                        }
                        if (wantU && (k < this.rowCount - 1)) {
                            for (int i = 0; i < this.rowCount; i++) {
                                f = this.leftSingularVectors[i][k + 1];
                                this.leftSingularVectors[i][k + 1] = this.leftSingularVectors[i][k];
                                this.leftSingularVectors[i][k] = f;
                            }
                        }
                        k++;
                    }
                    iter = 0;
                    // Shrinks the active block; the value at q−1 is now final.
                    q--;
                    break;
            }
        }
    }

    /**
     * Returns the left singular vectors
     *
     * @return U
     */
    public Matrix getLeftVectors() {
        return new Matrix(this.leftSingularVectors, this.rowCount, Math.min(this.rowCount, this.columnCount));
    }

    /**
     * Returns the right singular vectors
     *
     * @return V
     */
    public Matrix getRightVectors() {
        return new Matrix(this.rightSingularVectors, this.columnCount, this.columnCount);
    }

    /**
     * Returns one-dimensional array of singular values
     *
     * @return diagonal of S.
     */
    public double[] getSingularValues() {
        // Returns the internal array itself, so changes by the caller alter this object and later
        // getter results.
        return this.singularValues;
    }

    /**
     * Returns the diagonal matrix of \Sigma
     *
     * @return S
     */
    public Matrix getSigma() {
        // S is columnCount × columnCount; diagonal positions past the stored values, which occur
        // when rowCount + 1 < columnCount, stay 0.
        final Matrix matrix = new Matrix(this.columnCount, this.columnCount);
        final double[][] arr = matrix.getArray();
        for (int i = 0; i < this.columnCount; i++) {
            for (int j = 0; j < this.columnCount; j++) {
                arr[i][j] = 0.0;
            }
            arr[i][i] = i < this.singularValues.length ? this.singularValues[i] : 0.0;
        }
        return matrix;
    }



    /**
     * Returns the two norm
     *
     * @return max(S)
     */
    public double getNorm() {
        // Relies on the descending sort, so index 0 holds the largest value.
        return this.singularValues[0];
    }

    /**
     * Returns condition
     *
     * @return max(S) / min(S)
     */
    public double getCondition() {
        // Divides the largest value by the last of the min(rowCount, columnCount) values; a zero
        // there gives infinity, or NaN if all values are zero.
        return this.singularValues[0] / this.singularValues[Math.min(this.rowCount, this.columnCount) - 1];
    }

    /**
     * Evaluates the rank of the matrix
     *
     * @return the matrix rank.
     */
    public int getRank() {
        final double eps = Math.pow(2.0, -52.0);
        // Counts values above max(rowCount, columnCount)·largest·eps; for 3×2 with values {5,
        // 1e−20}, tol ≈ 3.3e−15 and the rank is 1.
        final double tol = Math.max(this.rowCount, this.columnCount) * this.singularValues[0] * eps;
        int rank = 0;
        // The extra zero slot that exists when rowCount < columnCount is scanned too, but it never
        // exceeds tol.
        for (double singularValue : this.singularValues) {
            if (singularValue > tol) {
                rank++;
            }
        }
        return rank;
    }
}
