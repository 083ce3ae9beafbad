/*
 * Stores, for each pixel position, the distortion caused by each candidate quantization step, with
 * the column chosen by the step's bit length rather than by the step itself. RdOptimizer fills it
 * through computeDistortion and setDistortion and reads it back through getDistortionsFor.
 * discretize turns the doubles into integers using the first multiplier, counting down from 5000,
 * that keeps every value non-negative.
 */
package com.belvovio.metadata.internal.tablestyles.internal.quantization;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.internal.bits.IntUtils;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.errors.InvalidOperationException;

// Describes distortion values for each pixel, its quantization values and different bits number of coefficient
class DistortionMatrix {
    private double[][] distortions;
    private final int rowCount;
    private final int columnCount;

    public final double[][] getDistortions() {
        return distortions;
    }

    private void setDistortions(double[][] value) {
        distortions = value;
    }


    public DistortionMatrix(int pixels, int values) {
        setDistortions(new double[pixels][]);
        for (int i = 0; i < pixels; i++) {
            getDistortions()[i] = new double[values];
        }
        rowCount = pixels;
        columnCount = values;
    }
    // Sets distortion for the coefficient of given pixel for specific quantization coefficient value
    public final void setDistortion(int pixelNum, int quantValue, double distortionValue, int scaleFactor) {
        if (pixelNum > rowCount) {
            throw new ArgumentException("Pixel number exceeds block size");
        }
        if (quantValue > columnCount) {
            throw new ArgumentException("Quantization value exceeds configured maximum");
        }
        int bitsNum = IntUtils.bitLength(quantValue);
        // The stored value is the sum divided by scaleFactor; steps with equal bit length map to
        // the same cell, so the last one set wins.
        getDistortions()[pixelNum][bitsNum] = distortionValue / scaleFactor;
    }

    public final double computeDistortion(double cRec, int sample, int count, int a) {
        // sample is a doubled histogram key and the integer division truncates: with a = 1, sample
        // 3, cRec 1.75 and count 4, recStep is 1, d is 0.75 and the result is 2.25.
        double recStep = a * (sample / (2 * a)); // calculate the reconstructed values
        double d = (cRec - recStep); // distortion given for reconstructed values
        double dKj = count * d * d; // overall distortion
        return dKj;
    }

    // Extracts distortions for given array of quantization values
    public final double[] getDistortionsFor(int[] quantization) {
        double[] dists = new double[quantization.length];
        for (int i = 0; i < quantization.length; i++) {
            int bitsNum = IntUtils.bitLength(quantization[i]);
            // Entries for positions beyond the matrix's rows or columns stay 0.
            if (i < rowCount && bitsNum < columnCount) {
                dists[i] = getDistortions()[i][bitsNum];
            }
        }

        return dists;
    }
    // Discretizes the distortion array
    public final int[][] discretize() {
        int[][] output = new int[rowCount][];
        for (int i = 0; i < rowCount; i++) {
            output[i] = new int[columnCount];
        }

        // Tries the multipliers 5000, 4000, 3000, 2000, 1000 and 0, which tryDiscretize raises to
        // 1, and the first attempt with no negative result wins. A failed attempt's partial writes
        // are harmless, because the next successful attempt rewrites every cell.
        for (int d = 5000; d >= 0; d -= 1000) {
            int[][][] outputwrapper = new int[][][]{output};
            boolean res = tryDiscretize(outputwrapper, d);
            output = outputwrapper[0];
            if (res) {
                return output;
            }
        }
        throw new InvalidOperationException("Distortions discretization error");
    }

    private boolean tryDiscretize(int[][][] output, int d) {
        if (d == 0) {
            d++;
        }
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                // A distortion of 0.5 at d = 5000 gives 2500.0 before the conversion.
                int outVal = TypeConverter.toInt32(getDistortions()[i][j] * d, 14);
                if (outVal < 0) {
                    // discretized value overflows
                    return false;
                }

                output[0][i][j] = outVal;
            }
        }

        return true;
    }
}
