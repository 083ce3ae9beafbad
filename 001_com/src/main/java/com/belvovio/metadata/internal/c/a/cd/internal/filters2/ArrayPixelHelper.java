/*
 * Keeps four running per-channel sums for each pixel slot, stored as four consecutive ints
 * starting at index * 4, in either a plain int array or a PixelBuffer. Each call adds the change
 * from one packed ARGB pixel to another, and equal pixels leave the sums untouched.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.filters2;

import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;

public class ArrayPixelHelper {
    // Adds the per-channel (A, R, G, B) difference between two pixels to the four sums stored at the given index.
    protected static void accumulateChannelDelta(int oldPixel, int newPixel, int[] bytes, int index) {
        if (newPixel != oldPixel) {
            bytes[index << 2] += ((newPixel >> 24) & 0xff) - ((oldPixel >> 24) & 0xff);
            bytes[1 + (index << 2)] += ((newPixel >> 16) & 0xff) - ((oldPixel >> 16) & 0xff);
            bytes[2 + (index << 2)] += ((newPixel >> 8) & 0xff) - ((oldPixel >> 8) & 0xff);
            bytes[3 + (index << 2)] += (newPixel & 0xff) - (oldPixel & 0xff);
        }
    }

    /**
     * Same update made through PixelBuffer get and set. Example: old 0xFF102030 and new 0xFF153020
     * at index 3 add 0, 5, 16 and -16 to slots 12, 13, 14 and 15. The & 0xff after each shift
     * stops a set top bit from making the alpha value negative.
     */
    protected static void accumulateChannelDelta(int oldPixel, int newPixel, PixelBuffer pixelBuffer, int index) {
        if (newPixel != oldPixel) {
            pixelBuffer.set(index << 2, pixelBuffer.get(index << 2) + ((newPixel >> 24) & 0xff) - ((oldPixel >> 24) & 0xff));
            pixelBuffer.set(1 + (index << 2), pixelBuffer.get(1 + (index << 2)) + ((newPixel >> 16) & 0xff) - ((oldPixel >> 16) & 0xff));
            pixelBuffer.set(2 + (index << 2), pixelBuffer.get(2 + (index << 2)) + ((newPixel >> 8) & 0xff) - ((oldPixel >> 8) & 0xff));
            pixelBuffer.set(3 + (index << 2), pixelBuffer.get(3 + (index << 2)) + (newPixel & 0xff) - (oldPixel & 0xff));
        }
    }
}
