/*
 * Dense row-by-column double matrix with its size fixed at construction, used here as the input
 * form for SingularValueDecomposition; Hypot supplies overflow-safe Euclidean lengths for that
 * algorithm.
 */
package com.belvovio.metadata.internal.thirdparty.drawing.core.internal.paths;

import java.io.Serializable;

final class Matrix implements Serializable, Cloneable {
    
    private final int rowCount;
    private final int columnCount;
    private final double[][] data;
    
    public Matrix(int m, int n) {
        rowCount = m;
        columnCount = n;
        data = new double[m][n];
    }
    
    /**
     * Keeps the caller's array rather than copying it, so writes through either are seen by both.
     * At least one row is needed because data[0] is read, and ragged rows throw
     * IllegalArgumentException.
     */
    public Matrix(double[][] data) {
        rowCount = data.length;
        columnCount = data[0].length;
        for (int i = 0; i < rowCount; i++) {
            if (data[i].length != columnCount) {
                throw new IllegalArgumentException("All rows must have the same length.");
            }
        }
        
        this.data = data;
    }
    
    public Matrix copy() {
        Matrix x = new Matrix(rowCount, columnCount);
        // Writes straight into the new matrix's backing array, which getData exposes, giving a
        // deep copy.
        double[][] c = x.getData();
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                c[i][j] = data[i][j];
            }
        }
        return x;
    }
    
    @Override
    public Object clone() {
        return copy();
    }
    
    public double[][] getData() {
        return data;
    }
    
    /**
     * Unlike getData, returns fresh arrays that callers may overwrite without touching this
     * matrix.
     */
    public double[][] getDataCopy() {
        double[][] c = new double[rowCount][columnCount];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                c[i][j] = data[i][j];
            }
        }
        return c;
    }
    
    public int getRowCount() {
        return rowCount;
    }
    
    public int getColumnCount() {
        return columnCount;
    }
    
    public static class Hypot {
        // sqrt(a^2 + b^2) without under/overflow.
        public static double hypot(double a, double b) {
            double r;
            // Divides by the larger magnitude so the squared ratio is at most 1; for (3, 4), d =
            // 0.75 and r = 4 × sqrt(1.5625) = 5, and two zeros give 0.
            if (Math.abs(a) > Math.abs(b)) {
                double d = b / a;
                r = Math.abs(a) * Math.sqrt(1 + (d * d));
            }
            else if (b != 0) {
                double d = a / b;
                r = Math.abs(b) * Math.sqrt(1 + (d * d));
            }
            else {
                r = 0;
            }
            
            return r;
        }
    }
}
