/*
 * Holds a distortion for each pair of block position and quantization value, computed by
 * calculateDistortion and stored through setDistortion. getValuesFor reads back one entry per
 * position for a chosen table. discretize converts the matrix to non-negative ints for the integer
 * optimizer, retrying with smaller multipliers when truncation goes negative.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dctstatistics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrayhelpers.ArrayMath;
import com.belvovio.metadata.internal.c.a.pd.internal.l51n.CalculationException;

public class DistortionMatrix {
    private final int blockSize;
    private final int maxQuantization;
    private final double[][] values;

    public DistortionMatrix(int blockSize, int maxQuantization) {
        values = new double[blockSize][];
        for (int i = 0; i < blockSize; i++) {
            getValues()[i] = new double[maxQuantization];
        }
        this.blockSize = blockSize;
        this.maxQuantization = maxQuantization;
    }

    public double[][] getValues() {
        return values;
    }

    public double getMax() {
        double max = 0;
        for (double[] row : getValues()) {
            for (int i = 0; i < getValues()[0].length; i++) {
                if (row[i] > max) {
                    max = row[i];
                }
            }
        }
        return max;
    }

    public double getSum() {
        double sum = 0;
        for (double[] row : getValues()) {
            for (int i = 0; i < getValues()[0].length; i++) {
                sum += row[i];
            }
        }
        return sum;
    }

    public void setDistortion(int block, int quantization, double dist, int voc) {
        if (block > blockSize) {
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        }
        if (quantization > maxQuantization) {
            throw new IndexOutOfRangeException("Quantization value exceeds configured maximum");
        }
        // Divides the summed distortion by voc; the builder passes the sample set's secondary
        // index here.
        values[block][ArrayMath.predecessor(quantization)] = dist / voc;
    }

    public static double calculateDistortion(double value, int quantization, int number, int voc) {
        // quantization / (voc << 1) is integer division: value 10.0, quantization 20 and voc 4
        // give 20 / 8 = 2 and err 10 - 8 = 2, so number 3 yields 12. A voc of 0 throws
        // ArithmeticException.
        double err = value - voc * (quantization / (voc << 1));
        return number * err * err;
    }

    public double[] getValuesFor(int[] indices) {
        double[] result = new double[indices.length];
        for (int i = 0; i < indices.length; i++) {
            int qIndex = ArrayMath.predecessor(indices[i]);
            if (i < blockSize && qIndex < maxQuantization) {
                result[i] = getValues()[i][qIndex];
            }
        }
        return result;
    }

    public int[][] discretize() {
        int[][] ret = new int[blockSize][];
        for (int i = 0; i < blockSize; i++) {
            ret[i] = new int[maxQuantization];
        }
        // Multipliers run 5000, 4000, 3000, 2000, 1000 and 0, which tryDiscretize raises to 1. An
        // entry of -0.0003 yields -1 at 5000 and 4000 but 0 at 3000, which succeeds.
        for (int quantDepth = 5000; quantDepth >= 0; quantDepth -= 1000) {
            // One-element out-parameter; tryDiscretize writes into the array in place, and the
            // next attempt overwrites a failed attempt's partial writes.
            int[][][] ref = {ret};
            boolean done = tryDiscretize(ref, quantDepth);
            ret = ref[0];
            if (done) {
                return ret;
            }
        }
        throw new CalculationException("Distortions discretization error");
    }

    private boolean tryDiscretize(int[][][] result, int depth) {
        if (depth == 0) {
            depth++;
        }
        for (int i = 0; i < blockSize; i++) {
            for (int j = 0; j < maxQuantization; j++) {
                int val = (int) (getValues()[i][j] * depth);
                // Truncation toward zero lets small negatives pass as 0; only products at or below
                // -1 fail the attempt.
                if (val < 0) {
                    return false;
                }
                result[0][i][j] = val;
            }
        }
        return true;
    }
}
