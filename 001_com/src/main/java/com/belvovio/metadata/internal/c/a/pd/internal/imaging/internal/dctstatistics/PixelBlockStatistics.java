/*
 * Collects per-pixel statistics for one block. addValue routes each sample to a PixelStatistics
 * slot that is created on first use. Once every slot has received samples, computeBounds derives a
 * lower and an upper bound per pixel, and isUniform checks that every pixel saw the same number of
 * samples. The slot array is the only shared state, and both whole-block methods assume that no
 * slot is still empty.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dctstatistics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntIntDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

import java.util.Iterator;

public class PixelBlockStatistics {
    /**
     * One slot per pixel, filled on first addValue; the array length comes from the first
     * constructor argument.
     */
    private final PixelStatistics[] pixelStats;
    private final int blockSize;

    public int getBlockSize() {
        return this.blockSize;
    }

    /**
     * The arguments cross over: blockSize sets how many pixel slots exist, while pixelCount is
     * what getBlockSize later returns.
     */
    public PixelBlockStatistics(int blockSize, int pixelCount) {
        this.pixelStats = new PixelStatistics[blockSize];
        this.blockSize = pixelCount;
    }

    public void addValue(double delta, int pixelIndex) {
        if (pixelIndex >= this.pixelStats.length) {
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        }
        // The slot's statistics object is created on its first sample and tagged with its pixel
        // index.
        if (this.pixelStats[pixelIndex] == null) {
            this.pixelStats[pixelIndex] = new PixelStatistics(pixelIndex);
        }
        this.pixelStats[pixelIndex].addSample(delta);
    }

    public PixelStatistics getPixelStatistics(int pixelIndex) {
        if (pixelIndex >= this.pixelStats.length) {
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        }
        // A pixel that never received addValue has no statistics yet, so this throws instead of
        // returning null.
        if (this.pixelStats[pixelIndex] == null) {
            throw new IndexOutOfRangeException("The statistics for pixel is not ready");
        }
        return this.pixelStats[pixelIndex];
    }

    public int[][] computeBounds(int quantTableAverageValue, int preQuantLimit, int postQuantLimit) {
        int[][] result = new int[2][pixelStats.length];
        for (int i = 0; i < pixelStats.length; i++) {
            // Row 0 gets quantTableAverageValue unchanged for every pixel, and row 1 gets that
            // pixel's own limit.
            result[0][i] = pixelStats[i].passThrough(quantTableAverageValue);
            result[1][i] = pixelStats[i].computeLimit(preQuantLimit, postQuantLimit);
            // Keeps the upper bound at least as large as the lower one: with an average of 3 and a
            // computed limit of 2, both rows hold 3.
            if (result[1][i] < result[0][i]) {
                result[1][i] = result[0][i];
            }
        }
        return result;
    }

    public boolean isUniform(int expectedCount) {
        for (PixelStatistics pixelStats : pixelStats) {
            int count = 0;
            {
                // Adds up all histogram counts, which equals the number of samples added to this
                // pixel.
                Iterator iterator = pixelStats.getHistogram().iterator();
                try {
                    while (iterator.hasNext()) {
                        IntIntDictionary.IntIntPair pair = (IntIntDictionary.IntIntPair) iterator.next();
                        count = count + pair.getValue();
                    }
                } finally {
                    if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            // Stops at the first pixel whose sample count differs from expectedCount.
            if (count != expectedCount) {
                return false;
            }
        }
        return true;
    }
}
