package com.belvovio.metadata.internal.imaging.engine.psd.internal.optimization;

import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.CoreException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.RangeException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.quantization.QuantizationIndex;

/**
 * Per block and quantization index, holds the distortion weights the optimizer minimises.
 */
public class DistortionTable {
    private double[][] coefficients;
    private final int blockCount;
    private final int maxValue;

    public DistortionTable(int blockCount, int maxValue) {
        // create table, bind it to rectangular table
        coefficients = new double[blockCount][];
        for (int i = 0; i < blockCount; i++) {
            // Rows are indexed by QuantizationIndex.indexOf, so maxValue is the number of indices
            // rather than a quant value.
            getCoefficients()[i] = new double[maxValue];
        }

        this.blockCount = blockCount;
        this.maxValue = maxValue;
    }

    public double[][] getCoefficients() {
        return coefficients;
    }

    public void setQuantized(int blockNo, int quantValue, double distributionX100, int uniqueGroupCount) {
        if (blockNo > this.blockCount) {
            throw new RangeException("Pixel number exceeds block size");
        }

        if (quantValue > this.maxValue) {
            throw new RangeException("Quantization value exceeds configured maximum");

        }

        getCoefficients()[blockNo][QuantizationIndex.indexOf(quantValue)] = distributionX100 / uniqueGroupCount;
    }

    /**
     * Calculates the weighted squared difference between the pixel value and its quantized approximation.
     *
     * @param pixelValue          The pixel value.
     * @param potentialQuantValue The quantization value which we test.
     * @param pixelGroupCount     Pixels group. Pixels might have same value.
     * @param quantValue          Quantization value.
     * @return The distortion value.
     */
    public double distortion(double pixelValue, int potentialQuantValue, int pixelGroupCount, int quantValue) {
        // quant value to use
        double temp = pixelValue - quantValue * (potentialQuantValue / (quantValue * 2));
        // Multiple by coeff
        return pixelGroupCount * temp * temp;
    }

    public double[] getValues(int[] quants) {
        double[] result = new double[quants.length];
        for (int i = 0; i < quants.length; i++) {
            int j = QuantizationIndex.indexOf(quants[i]);
            // Entries outside the table stay 0.
            if (i < this.blockCount && j < this.maxValue) {
                result[i] = getCoefficients()[i][j];
            }
        }

        return result;
    }

    /**
     * Discretize distortions to the INT accuracy.
     *
     * @return The INT accuracy distortions matrix.
     */
    public int[][] discretize() {
        int[][] result = new int[this.blockCount][];
        for (int i = 0; i < this.blockCount; i++) {
            result[i] = new int[this.maxValue];
        }

        // The discretization value decreased
        for (int ms = 5000; ms >= 0; ms -= 1000) {
            // The holder lets discretizeInto hand its filled array back.
            int[][][] holder = {result};
            boolean ok = discretizeInto(holder, ms);
            result = holder[0];
            if (ok) {
                return result;
            }
        }

        throw new CoreException("Distortions discretization error");
    }

    private boolean discretizeInto(int[][][] result, int multiplier) {
        // The last attempt scales by 1 rather than zeroing every entry.
        if (multiplier == 0) {
            multiplier++;
        }

        for (int blockNo = 0; blockNo < this.blockCount; blockNo++) {
            for (int quantNo = 0; quantNo < this.maxValue; quantNo++) {
                double dist = getCoefficients()[blockNo][quantNo] * multiplier;
                int distN = (int) dist;
                // Negative distortions are rejected
                if (distN < 0) {
                    return false;
                }
                result[0][blockNo][quantNo] = distN;
            }
        }
        return true;
    }
}
