/*
 * Holds an integer rate for each pair of block position and quantization value. setQuantized fills
 * it, the optimizer reads whole rows, and lookupQuantized reads one entry per position. Rates are
 * scaled and truncated to int when stored. getRate supplies the per-bucket values that callers sum
 * before storing, and it memoizes them by occurrence count for a single totalBlocks value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dctstatistics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p321.RateMatrixBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrayhelpers.ArrayMath;

/**
 * Rates between blocks and quantization values
 */
public class BlockRateMatrix extends RateMatrixBase {
    /**
     * Capacity of the rate cache; occurrence counts of 4999 or more always bypass it.
     */
    private static final int MAX_ENTRIES = 5000;
    private final int[][] quantized;
    private final int blockCount;
    private final int maxQuantization;
    private final int scale;
    /**
     * Created on the first getRate call; slot 0 keeps that call's totalBlocks and slot n+1 keeps
     * the rate for n occurrences.
     */
    private double[] cache;

    public BlockRateMatrix(int blockCount, int maxQuantization, int scale) {
        quantized = new int[blockCount][];
        for (int i = 0; i < blockCount; i++) {
            // Every row gets maxQuantization columns, which getMax and getSum rely on when they
            // use row 0's length for all rows.
            getQuantized()[i] = new int[maxQuantization];
        }
        this.blockCount = blockCount;
        this.maxQuantization = maxQuantization;
        this.scale = scale;
    }

    public int[][] getQuantized() {
        return quantized;
    }

    public int getMax() {
        int max = 0;
        for (int[] row : getQuantized()) {
            for (int i = 0; i < getQuantized()[0].length; i++) {
                if (row[i] > max) {
                    max = row[i];
                }
            }
        }
        return max;
    }

    public int getSum() {
        int sum = 0;
        for (int[] row : getQuantized()) {
            for (int i = 0; i < getQuantized()[0].length; i++) {
                sum += row[i];
            }
        }
        return sum;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public void setQuantized(int block, int quantization, double value) {
        if (block > blockCount) {
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        }
        if (quantization > maxQuantization) {
            throw new IndexOutOfRangeException("Quantization value exceeds configured maximum");
        }
        // Stores value / 64 * scale truncated toward zero, so value 12.8 with scale 10 stores 2;
        // the column is ArrayMath.predecessor(quantization).
        getQuantized()[block][ArrayMath.predecessor(quantization)] = (int) (value / 64.0 * scale);
    }

    public double getRate(int occurrences, int totalBlocks) {
        if (cache == null) {
            cache = new double[MAX_ENTRIES];
            cache[0] = totalBlocks;
        }

        Entropy entropy = new Entropy(occurrences, totalBlocks);

        // the cache is indexed by occurrences and only valid for the total it was created with
        boolean useCache = cache.length > (occurrences + 1) && ((int) cache[0]) == totalBlocks;
        // A zero slot counts as empty, so a rate that computes to 0 is recomputed on every call;
        // with another totalBlocks, such as 200 after a cache built for 100, nothing is read or
        // stored.
        double cachedValue = useCache ? cache[occurrences + 1] : 0;
        if (cachedValue == 0) {
            cachedValue = calculateRate(entropy);
            if (useCache) {
                cache[occurrences + 1] = cachedValue;
            }
        }
        return cachedValue;
    }

    public int[] lookupQuantized(int[] componentIndices) {
        int[] result = new int[componentIndices.length];
        int[][] quantized = getQuantized();
        for (int i = 0; i < componentIndices.length; i++) {
            int qIndex = ArrayMath.predecessor(componentIndices[i]);
            // Positions past blockCount, or columns at or past maxQuantization, leave 0 in the
            // result.
            if (i < blockCount && qIndex < maxQuantization) {
                result[i] = quantized[i][qIndex];
            }
        }
        return result;
    }
}
