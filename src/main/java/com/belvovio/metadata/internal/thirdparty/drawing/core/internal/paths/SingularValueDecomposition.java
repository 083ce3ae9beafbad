/*
 * Computes the singular values of a Matrix, together with left and right singular vectors kept in
 * leftVectors and rightVectors. The constructor reduces a private copy of the data to bidiagonal
 * form with alternating column and row reflections, builds both vector sets from the stored
 * reflections, then runs shifted QR sweeps made of plane rotations until each super-diagonal entry
 * is negligible. Converged values are made non-negative and sorted in decreasing order, and
 * getSingularValues returns the internal array, not a copy.
 */
package com.belvovio.metadata.internal.thirdparty.drawing.core.internal.paths;

import java.io.Serializable;

final class SingularValueDecomposition implements Serializable {
    
    /**
     * singularValues has min(rowCount + 1, columnCount) slots, 3 for the 3x3 input from
     * AffineTransforms; leftVectors is rowCount by min(rowCount, columnCount) and rightVectors is
     * columnCount square.
     */
    private final double[] singularValues;
    private final double[][] leftVectors, rightVectors;
    
    private final int rowCount, columnCount;
    
    /**
     * Gets singular values ordered in decreasing size.
     * @return double[] singular values.
     */
    public double[] getSingularValues() {
        return singularValues;
    }
    
    public SingularValueDecomposition(Matrix arg) {
        // The reflections overwrite this private copy, so the argument Matrix keeps its values.
        double[][] data = arg.getDataCopy();
        
        rowCount = arg.getRowCount();
        columnCount = arg.getColumnCount();
        
        int nu = Math.min(rowCount, columnCount);
        singularValues = new double[Math.min(rowCount + 1, columnCount)];
        leftVectors = new double[rowCount][nu];
        rightVectors = new double[columnCount][columnCount];
        
        // Reduce the data to bidiagonal form, storing the diagonal elements in singularValues and the super-diagonal elements in superDiagonal.
        int nct = Math.min(rowCount - 1, columnCount);
        // nct counts column reflections and nrt row reflections; for 3x3 they are 2 and 1, so the
        // loop runs for k = 0 and 1, with a row step only at k = 0.
        int nrt = Math.max(0, Math.min(columnCount - 2, rowCount));
        
        // superDiagonal ends as the super-diagonal but serves meanwhile as scratch for row k;
        // workingSpace holds the products of the later rows with the row reflector.
        double superDiagonal[] = new double[columnCount];
        double workingSpace[] = new double[rowCount];
        
        // Both flags stay true, so U and V are always accumulated.
        boolean isPerformWantU = true, isPerformWantV = true;
        
        for (int k = 0; k < Math.max(nct, nrt); k++) {
            if (k < nct)
            {
                // Compute the transformation for the k-th column and place the k-th diagonal in singularValues[k].
                // Compute 2-norm of k-th column without under/overflow.
                singularValues[k] = 0;
                for (int i = k; i < rowCount; i++) {
                    singularValues[k] = Matrix.Hypot.hypot(singularValues[k], data[i][k]);
                }
                
                if (singularValues[k] != 0.0) {
                    // The norm takes the pivot's sign, so after the column is divided by it
                    // data[k][k] lies in [0, 1] and adding 1 puts it in [1, 2]; the later division
                    // by data[k][k] in the column update therefore never divides by zero.
                    if (data[k][k] < 0.0D) {
                        singularValues[k] = -singularValues[k];
                    }
                    
                    for (int i = k; i < rowCount; i++) {
                        data[i][k] /= singularValues[k];
                    }
                    data[k][k] += 1.0D;
                }
                
                // Negated so the stored diagonal is the value the reflection leaves in the pivot;
                // a zero column leaves -0.0 here.
                singularValues[k] = -singularValues[k];
            }
            
            for (int j = k + 1; j < columnCount; j++) {
                if (((k < nct) & (singularValues[k] != 0.0D))) {
                    // Apply the transformation.
                    double t = 0;
                    for (int i = k; i < rowCount; i++) {
                        t += data[i][k] * data[i][j];
                    }
                    // With v the stored column, t = -(v·a_j)/v_k, and a_j += t·v applies the
                    // reflection I - v·vᵀ/v_k to column j without forming the matrix.
                    t = -t / data[k][k];
                    for (int i = k; i < rowCount; i++) {
                        data[i][j] += t * data[i][k];
                    }
                }
                
                // Place the k-th row of the data into superDiagonal for the subsequent calculation of the row transformation.
                superDiagonal[j] = data[k][j];
            }
            
            if (isPerformWantU & (k < nct)) {
                // Place the transformation in U for subsequent back multiplication.
                for (int i = k; i < rowCount; i++) {
                    leftVectors[i][k] = data[i][k];
                }
            }
            
            if (k < nrt) {
                // Compute the k-th row transformation and place the k-th super-diagonal in superDiagonal[k].
                superDiagonal[k] = 0;
                for (int i = k + 1; i < columnCount; i++) {
                    superDiagonal[k] = Matrix.Hypot.hypot(superDiagonal[k], superDiagonal[i]);
                }
                
                // Mirrors the column step on entries k+1 onward, taking the sign from
                // superDiagonal[k + 1] so that entry becomes at least 1 before it is later used as
                // a divisor.
                if (superDiagonal[k] != 0.0D) {
                    if (superDiagonal[k + 1] < 0.0D) {
                        superDiagonal[k] = -superDiagonal[k];
                    }
                    
                    for (int i = k + 1; i < columnCount; i++) {
                        superDiagonal[i] /= superDiagonal[k];
                    }
                    superDiagonal[k + 1] += 1.0D;
                }
                
                superDiagonal[k] = -superDiagonal[k];
                if (((k + 1 < rowCount) & (superDiagonal[k] != 0.0D))) {
                    // Apply the transformation.
                    for (int i = k + 1; i < rowCount; i++) {
                        workingSpace[i] = 0;
                    }
                    
                    // workingSpace first collects, for each later row, the dot product of its
                    // trailing part with the reflector; the next loop subtracts the scaled
                    // reflector from each such row.
                    for (int i = k + 1; i < columnCount; i++) {
                        for (int j = k + 1; j < rowCount; j++) {
                            workingSpace[j] += superDiagonal[i] * data[j][i];
                        }
                    }
                    
                    for (int i = k + 1; i < columnCount; i++) {
                        double t = -superDiagonal[i] / superDiagonal[k + 1];
                        
                        for (int j = k + 1; j < rowCount; j++) {
                            data[j][i] += t * workingSpace[j];
                        }
                    }
                }
                
                if (isPerformWantV) {
                    // Place the transformation in V for subsequent back multiplication.
                    for (int i = k + 1; i < columnCount; i++) {
                        rightVectors[i][k] = superDiagonal[i];
                    }
                }
            }
        }
        
        // Set up the final bidiagonal matrix of order p.
        int p = Math.min(columnCount, rowCount + 1);
        // p is the order of the remaining bidiagonal matrix; for 3x3, p = 3, singularValues[2]
        // takes data[2][2], superDiagonal[1] takes data[1][2] and superDiagonal[2] becomes 0.
        if (nct < columnCount) {
            singularValues[nct] = data[nct][nct];
        }
        
        if (rowCount < p) {
            singularValues[p - 1] = 0;
        }
        
        if (nrt + 1 < p) {
            superDiagonal[nrt] = data[nrt][p - 1];
        }
        superDiagonal[p - 1] = 0;
        
        if (isPerformWantU) {
            // Generate U.
            for (int j = nct; j < nu; j++) {
                for (int i = 0; i < rowCount; i++) {
                    leftVectors[i][j] = 0;
                }
                leftVectors[j][j] = 1;
            }
            
            // Reflections are applied from last to first, so each column ends as the product of
            // the later reflections applied to a unit vector; a zero diagonal means no reflection
            // was made there, so that column is just a unit vector.
            for (int k = nct - 1; k >= 0; k--) {
                if (singularValues[k] != 0.0D) {
                    for (int j = k + 1; j < nu; j++) {
                        double t = 0;
                        for (int i = k; i < rowCount; i++) {
                            t += leftVectors[i][k] * leftVectors[i][j];
                        }
                        
                        t = -t / leftVectors[k][k];
                        for (int i = k; i < rowCount; i++) {
                            leftVectors[i][j] += t * leftVectors[i][k];
                        }
                    }
                    
                    for (int i = k; i < rowCount; i++) {
                        leftVectors[i][k] = -leftVectors[i][k];
                    }
                    leftVectors[k][k] = 1.0D + leftVectors[k][k];
                    for (int i = 0; i < k - 1; i++) {
                        leftVectors[i][k] = 0;
                    }
                }
                else {
                    for (int i = 0; i < rowCount; i++) {
                        leftVectors[i][k] = 0;
                    }
                    leftVectors[k][k] = 1;
                }
            }
        }
        
        if (isPerformWantV) {
            // Generate V.
            for (int k = columnCount - 1; k >= 0; k--) {
                // Built like U from the stored row reflections, which start one place below the
                // diagonal, hence the k + 1 offsets.
                if (((k < nrt) & (superDiagonal[k] != 0.0D))) {
                    for (int j = k + 1; j < nu; j++) {
                        double t = 0;
                        for (int i = k + 1; i < columnCount; i++) {
                            t += rightVectors[i][k] * rightVectors[i][j];
                        }
                        
                        t = -t / rightVectors[k + 1][k];
                        for (int i = k + 1; i < columnCount; i++) {
                            rightVectors[i][j] += t * rightVectors[i][k];
                        }
                    }
                }
                
                for (int i = 0; i < columnCount; i++) {
                    rightVectors[i][k] = 0;
                }
                rightVectors[k][k] = 1;
            }
        }
        
        // Main iteration loop for the singular values.
        int pp = p - 1;
        // pp stays at the last index of the full block while p shrinks, bounding the sign fix and
        // the ordering pass.
        int iter = 0;
        
        // eps scales the relative negligibility tests; tiny is an absolute floor so entries beside
        // zero diagonals can still count as negligible.
        double eps = Math.pow(2.0D, -52.0D);
        double tiny = Math.pow(2.0D, -966.0D);
        
        while (p > 0) {
            int k, kase;
            
            // This section of the program inspects for negligible elements in the singularValues and superDiagonal arrays.  
            // On completion the variables kase and k are set as follows.
            
            // kase = 1     if s(p) and e[k-1] are negligible and k<p
            // kase = 2     if s(k) is negligible and k<p
            // kase = 3     if e[k-1] is negligible, k<p, and s(k), ..., s(p) are not negligible (qr step).
            // kase = 4     if e(p-1) is negligible (convergence).
            
            for (k = p - 2; k >= -1; k--) {
                if (k == -1) {
                    break;
                }
                // Scans from e[p-2] down to e[0] for the first negligible entry and sets it to
                // exactly zero, splitting the problem; k reaches -1 if none is found.
                if (Math.abs(superDiagonal[k]) <= tiny + eps * (Math.abs(singularValues[k]) + Math.abs(singularValues[k + 1]))) {
                    superDiagonal[k] = 0;
                    break;
                }
            }
            
            if (k == p - 2) {
                kase = 4;
            }
            else {
                int ks;
                for (ks = p - 1; ks >= k; ks--) {
                    if (ks == k) {
                        break;
                    }
                    
                    // Tests each diagonal entry from p-1 down to k+1 against its neighbouring
                    // super-diagonal entries; a negligible one is zeroed and ends the scan, and ks
                    // == k means none was.
                    double t = (ks != p ? Math.abs(superDiagonal[ks]) : 0) + (ks != k + 1 ? Math.abs(superDiagonal[ks - 1]) : 0);
                    if (Math.abs(singularValues[ks]) <= tiny + eps * t) {
                        singularValues[ks] = 0;
                        break;
                    }
                }
                if (ks == k) {
                    kase = 3;
                }
                else if (ks == p - 1) {
                    kase = 1;
                }
                else {
                    kase = 2;
                    k = ks;
                }
            }
            
            // From here k is the first index of the block being reduced.
            k++;
            
            // Perform the task indicated by kase.
            switch (kase) {
                // Deflate negligible s(p).
                case 1:
                    double f = superDiagonal[p - 2];
                    superDiagonal[p - 2] = 0;
                    
                    // Rotations on columns j and p-1 move f, the old e[p-2], upward until it
                    // leaves the block at k, folding it into the diagonal; being right-side
                    // rotations, they update only V.
                    for (int j = p - 2; j >= k; j--) {
                        double t = Matrix.Hypot.hypot(singularValues[j], f);
                        double cs = singularValues[j] / t;
                        double sn = f / t;
                        singularValues[j] = t;
                        if (j != k) {
                            f = -sn * superDiagonal[j - 1];
                            superDiagonal[j - 1] = cs * superDiagonal[j - 1];
                        }
                        
                        if (isPerformWantV) {
                            for (int i = 0; i < columnCount; i++) {
                                t = cs * rightVectors[i][j] + sn * rightVectors[i][p - 1];
                                rightVectors[i][p - 1] = -sn * rightVectors[i][j] + cs * rightVectors[i][p - 1];
                                rightVectors[i][j] = t;
                            }
                        }
                    }
                    break;
                
                // Split at negligible s(k).
                case 2:
                    // The old e[k-1] is pushed rightward through rows k to p-1 by left rotations,
                    // which update U columns j and k-1.
                    f = superDiagonal[k - 1];
                    superDiagonal[k - 1] = 0;
                    for (int j = k; j < p; j++) {
                        double t = Matrix.Hypot.hypot(singularValues[j], f);
                        double cs = singularValues[j] / t;
                        double sn = f / t;
                        singularValues[j] = t;
                        f = -sn * superDiagonal[j];
                        superDiagonal[j] = cs * superDiagonal[j];
                        
                        if (isPerformWantU) {
                            for (int i = 0; i < rowCount; i++) {
                                t = cs * leftVectors[i][j] + sn * leftVectors[i][k - 1];
                                leftVectors[i][k - 1] = -sn * leftVectors[i][j] + cs * leftVectors[i][k - 1];
                                leftVectors[i][j] = t;
                            }
                        }
                    }
                    break;
                
                // Perform one qr step.
                case 3:
                    // Calculate the shift.
                    double maxPivot = Math.max(Math.max(Math.max(Math.max(Math.abs(singularValues[p - 1]), Math.abs(singularValues[p - 2])), Math.abs(superDiagonal[p - 2])), Math.abs(singularValues[k])), Math.abs(superDiagonal[k]));
                    // Dividing the five entries by their largest magnitude keeps the products in
                    // the shift from overflowing.
                    double sp = singularValues[p - 1] / maxPivot;
                    double spm1 = singularValues[p - 2] / maxPivot;
                    double epm1 = superDiagonal[p - 2] / maxPivot;
                    double sk = singularValues[k] / maxPivot;
                    double ek = superDiagonal[k] / maxPivot;
                    
                    double b = ((spm1 + sp) * (spm1 - sp) + epm1 * epm1) / 2;
                    double c = sp * epm1 * (sp * epm1);
                    double shift = 0;
                    // The shift is the root of x² + 2bx − c = 0 nearer zero, written as c / (b +
                    // sign(b)·sqrt(b² + c)) to avoid cancellation; for sp = spm1 = epm1 = 1, b =
                    // 0.5, c = 1, sqrt(1.25) ≈ 1.118 and shift ≈ 0.618.
                    if ((b != 0) | (c != 0)) {
                        shift = Math.sqrt(b * b + c);
                        if (b < 0) {
                            shift = -shift;
                        }
                        shift = c / (b + shift);
                    }
                    
                    f = (sk + sp) * (sk - sp) + shift;
                    double g = sk * ek;
                    
                    // Chase zeros.
                    for (int j = k; j < p - 1; j++) {
                        // Each pass applies a right rotation on V columns j and j+1, then a left
                        // rotation on U columns j and j+1, pushing the bulge g one step down the
                        // band; the last f is stored in e[p-2] after the loop.
                        double t = Matrix.Hypot.hypot(f, g);
                        double cs = f / t;
                        double sn = g / t;
                        if (j != k) {
                            superDiagonal[j - 1] = t;
                        }
                        f = cs * singularValues[j] + sn * superDiagonal[j];
                        superDiagonal[j] = cs * superDiagonal[j] - sn * singularValues[j];
                        g = sn * singularValues[j + 1];
                        singularValues[j + 1] = cs * singularValues[j + 1];
                        
                        if (isPerformWantV) {
                            for (int i = 0; i < columnCount; i++) {
                                t = cs * rightVectors[i][j] + sn * rightVectors[i][j + 1];
                                rightVectors[i][j + 1] = -sn * rightVectors[i][j] + cs * rightVectors[i][j + 1];
                                rightVectors[i][j] = t;
                            }
                        }
                        
                        t = Matrix.Hypot.hypot(f, g);
                        cs = f / t;
                        sn = g / t;
                        singularValues[j] = t;
                        f = cs * superDiagonal[j] + sn * singularValues[j + 1];
                        
                        singularValues[j + 1] = -sn * superDiagonal[j] + cs * singularValues[j + 1];
                        g = sn * superDiagonal[j + 1];
                        superDiagonal[j + 1] = cs * superDiagonal[j + 1];
                        
                        // Skips the U update when column j + 1 would lie past U's last column.
                        if (isPerformWantU & j < rowCount - 1) {
                            for (int i = 0; i < rowCount; i++) {
                                t = cs * leftVectors[i][j] + sn * leftVectors[i][j + 1];
                                leftVectors[i][j + 1] = -sn * leftVectors[i][j] + cs * leftVectors[i][j + 1];
                                leftVectors[i][j] = t;
                            }
                        }
                    }
                    superDiagonal[p - 2] = f;
                    // iter counts QR steps on the current block and is cleared once a value
                    // converges.
                    iter = iter + 1;
                    break;
                
                // Convergence.
                case 4:
                    // Make the singular values positive
                    if (singularValues[k] <= 0.0D) {
                        // Makes s[k] non-negative, turning zero and negative zero into +0, and
                        // negates column k of V over rows 0 to pp so the product is unchanged.
                        singularValues[k] = singularValues[k] < 0.0D ? -singularValues[k] : 0;
                        
                        if (isPerformWantV) {
                            for (int i = 0; i <= pp; i++) {
                                rightVectors[i][k] = -rightVectors[i][k];
                            }
                        }
                    }
                    
                    // Order the singular values.
                    while (k < pp) {
                        // A converged value smaller than its right neighbour swaps with it,
                        // together with the matching U and V columns, and keeps moving right until
                        // it is in place, which gives decreasing order.
                        if (singularValues[k] >= singularValues[k + 1]) {
                            break;
                        }
                        
                        double t = singularValues[k];
                        singularValues[k] = singularValues[k + 1];
                        singularValues[k + 1] = t;
                        if (isPerformWantV & k < columnCount - 1) {
                            for (int i = 0; i < columnCount; i++) {
                                t = rightVectors[i][k + 1];
                                rightVectors[i][k + 1] = rightVectors[i][k];
                                rightVectors[i][k] = t;
                            }
                        }
                        if (isPerformWantU & k < rowCount - 1) {
                            for (int i = 0; i < rowCount; i++) {
                                t = leftVectors[i][k + 1];
                                leftVectors[i][k + 1] = leftVectors[i][k];
                                leftVectors[i][k] = t;
                            }
                        }
                        k++;
                    }
                    
                    iter = 0;
                    // Shrinking p drops the converged last value from the active block; the loop
                    // ends once p reaches 0.
                    p--;
                    break;
                default:
                    break;
            }
        }
    }
}
