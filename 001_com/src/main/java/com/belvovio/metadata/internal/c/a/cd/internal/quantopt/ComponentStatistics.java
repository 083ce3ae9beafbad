/*
 * Keeps one PixelStatistics per position of a block for a single colour component, and creates
 * each one the first time a value arrives for that position. Callers add values through addValue.
 * They then read them back with getPixel, derive quantizer ranges per position with computeBounds,
 * and check sample totals with allHaveCount or isConsistent. The pixels array is sized once from
 * the block size, so position indices must stay below it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.quantopt;

import com.belvovio.metadata.internal.bundled.imaging.cd.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.collections.dictionaries.IntIntDictionary;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.Disposable;

import java.util.Iterator;

public class ComponentStatistics {
    /**
     * One slot per block position; a slot stays null until addValue first targets that position.
     */
    private final PixelStatistics[] pixels;
    private int componentIndex;

    public ComponentStatistics(int blockSize, int componentIndex) {
        this.pixels = new PixelStatistics[blockSize];
        this.componentIndex = componentIndex;
    }

    public int getComponentIndex() {
        return this.componentIndex;
    }

    private void setComponentIndex(int value) {
        this.componentIndex = value;
    }

    /**
     * Buckets the value into that position's histogram, creating the position's PixelStatistics on
     * first use.
     */
    public void addValue(double value, int pixelIndex) {
        if (pixelIndex > this.pixels.length) {
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        } else {
            if (this.pixels[pixelIndex] == null) {
                this.pixels[pixelIndex] = new PixelStatistics(pixelIndex);
            }

            this.pixels[pixelIndex].addValue(value);
        }
    }

    /**
     * Throws rather than returning null when no value has been added at this position yet, so
     * callers must have filled every position first.
     */
    public PixelStatistics getPixel(int pixelIndex) {
        if (pixelIndex > this.pixels.length) {
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        } else if (this.pixels[pixelIndex] == null) {
            throw new IndexOutOfRangeException("The statistics for pixel is not ready");
        } else {
            return this.pixels[pixelIndex];
        }
    }

    /**
     * Builds a two-row table: row 0 holds each position's lowest quantizer, which is minQ
     * unchanged, and row 1 its highest, from computeBucketLimit. Every position must have received
     * values, since each slot is read.
     */
    public int[][] computeBounds(int minQ, int maxQ, int maxBuckets) {
        int[][] bounds = new int[2][];
        bounds[0] = new int[this.pixels.length];
        bounds[1] = new int[this.pixels.length];

        for (int pixelIndex = 0; pixelIndex < this.pixels.length; ++pixelIndex) {
            bounds[0][pixelIndex] = this.pixels[pixelIndex].identity(minQ);
            bounds[1][pixelIndex] = this.pixels[pixelIndex].computeBucketLimit(maxQ, maxBuckets);
            // Lifts the upper bound so the range always holds at least one step; for example, minQ
            // 2 with a limit of 1 gives the range 2..2.
            if (bounds[1][pixelIndex] < bounds[0][pixelIndex]) {
                bounds[1][pixelIndex] = bounds[0][pixelIndex];
            }
        }

        return bounds;
    }

    /**
     * True only if each position's histogram counts add up to number; it stops at the first
     * position that differs.
     */
    public boolean allHaveCount(int number) {
        for (PixelStatistics pixel : this.pixels) {
            int counter = 0;
            Iterator iter = pixel.getHistogram().iterator();

            try {
                while (iter.hasNext()) {
                    IntIntDictionary.Entry entry = (IntIntDictionary.Entry) iter.next();
                    counter += entry.getValue();
                }
            } finally {
                // The iterator is disposed in finally, so it is released even if reading an entry
                // throws.
                if (TypeConverter.isIteratorOf(iter, Disposable.class)) {
                    ((Disposable) iter).dispose();
                }
            }

            if (counter != number) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares each position's total count with the previous position's total. A previous total of
     * 0 is never compared, so totals 0,5,5 pass while 5,0 fails.
     */
    public boolean isConsistent() {
        int prevCounter = 0;

        for (PixelStatistics pixel : this.pixels) {
            int counter = 0;
            Iterator iter = pixel.getHistogram().iterator();

            try {
                while (iter.hasNext()) {
                    IntIntDictionary.Entry entry = (IntIntDictionary.Entry) iter.next();
                    counter += entry.getValue();
                }
            } finally {
                if (TypeConverter.isIteratorOf(iter, Disposable.class)) {
                    ((Disposable) iter).dispose();
                }
            }

            if (prevCounter > 0 && prevCounter != counter) {
                return false;
            }

            prevCounter = counter;
        }

        return true;
    }
}
