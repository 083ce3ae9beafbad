package com.belvovio.metadata.internal.imaging.engine.psd.internal.optimization;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.RangeException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.quantization.QuantizationIndex;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.entropy.BlockBase;

/**
 * Integer binary cost per block and quantization index, consumed by QuantizationOptimizer.
 */
public class CostTable extends BlockBase {
    private double[] costCache;
    private int[][] quantized;
    private int blockSize;
    private final int maxValue;
    private final int scale;

    public CostTable(int blockCount, int maxValue, int scale) {
        // create table, bind it to rectangular table
        quantized = new int[blockCount][];
        for (int i = 0; i < blockCount; i++) {
            getQuantized()[i] = new int[maxValue];
        }

        this.blockSize = blockCount;
        this.maxValue = maxValue;
        this.scale = scale;
    }

    public int[][] getQuantized() {
        return quantized;
    }

    public int getBlockSize() {
        return blockSize;
    }

    /**
     * Assign binary entropy in bits multiplied by {@link #scale} to block.
     *
     * @param blockNo     Number of block.
     * @param quantValue  Quantization value which we capture.
     * @param entropyx100 The encoded binary entropy multiplied by {@link #scale} to
     *                    sustain accuracy.
     */
    public void setCost(int blockNo, int quantValue, double entropyx100) {

        if (blockNo > this.blockSize) {
            throw new RangeException("Pixel number exceeds block size");
        }

        if (quantValue > this.maxValue) {
            throw new RangeException("Quantization value exceeds configured maximum");

        }

        // Entropy is spread over 64 coefficients, scaled and truncated: 640 with scale 100 gives
        // 1000.
        double cost = (entropyx100 / 64.0) * this.scale;
        getQuantized()[blockNo][QuantizationIndex.indexOf(quantValue)] = (int) cost;
    }

    public double costOf(int quantValues, int totalWeight) {
        if (costCache == null) {
            // Slot 0 records the totalWeight the cache serves; slot q+1 caches the cost for q
            // occurrences.
            costCache = new double[5000];
            costCache[0] = totalWeight;
        }

        OccurrenceEntropy entropy = new OccurrenceEntropy(quantValues, totalWeight);

        double cost = 0;
        // Cached only for occurrence counts below 4999 and a matching totalWeight. A cached 0 is
        // recomputed each call.
        boolean cache = (costCache.length > quantValues + 1) && ((int) costCache[0] == totalWeight);
        if (cache) {
            cost = costCache[quantValues + 1];
        }

        if (cost == 0) {
            cost = computeCost(entropy);
            if (cache) {
                costCache[quantValues + 1] = cost;
            }
        }

        return cost;
    }

    public int[] lookupCosts(int[] quantSet) {
        int[] res = new int[quantSet.length];
        int[][] temp = getQuantized();
                        // total blocks covered by quatization value array

        for (int i = 0; i < quantSet.length; i++) {
            int j = QuantizationIndex.indexOf(quantSet[i]);
                        // quantSet index in cost table

            if (i < this.blockSize && j < this.maxValue) // check the bounds, remembering index starts from the 0
            {
                // Out-of-range positions stay 0.
                res[i] = temp[i][j];
            }
        }

        return res;
    }
}
