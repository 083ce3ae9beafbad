package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;

/**
 * Represents a pixel color accumulator
 * based on their alpha and RGB components.
 */
public class ArgbDeltaAccumulator {

    /**
     * Each pixel index i owns four slots starting at i*4, in the order alpha, red, green, blue.
     * The change in each channel between the old and new ARGB value is added to its slot.
     */
    protected static void accumulateDelta(int oldValue, int newValue, int[] sums, int i) {
        // Equal values add nothing, so the channel math is skipped for them.
        if (newValue != oldValue) {
            // accumulate alpha channel
            sums[i << 2] += ((newValue >> 24) & 0xff) - ((oldValue >> 24) & 0xff);

            // accumulate red channel
            sums[(i << 2) + 1] += ((newValue >> 16) & 0xff) - ((oldValue >> 16) & 0xff);

            // accumulate green channel
            sums[(i << 2) + 2] += ((newValue >> 8) & 0xff) - ((oldValue >> 8) & 0xff);

            // accumulate blue channel
            sums[(i << 2) + 3] += (newValue & 0xff) - (oldValue & 0xff);
        }
    }

    /**
     * This is the PixelBuffer form of the method, with the same four-slot layout as the array
     * form.
     */
    protected static void accumulateDelta(int oldValue, int newValue, PixelBuffer sums, int i) {
        if (newValue != oldValue) {
            // accumulate alpha channel
            sums.setElement(i << 2, sums.getElement(i << 2) + ((newValue >> 24) & 0xff) - ((oldValue >> 24) & 0xff));

            // accumulate red channel
            sums.setElement((i << 2) + 1, sums.getElement((i << 2) + 1) + ((newValue >> 16) & 0xff) - ((oldValue >> 16) & 0xff));

            // accumulate green channel
            sums.setElement((i << 2) + 2, sums.getElement((i << 2) + 2) + ((newValue >> 8) & 0xff) - ((oldValue >> 8) & 0xff));

            // accumulate blue channel
            sums.setElement((i << 2) + 3, sums.getElement((i << 2) + 3) + (newValue & 0xff) - (oldValue & 0xff));
        }
    }
}
