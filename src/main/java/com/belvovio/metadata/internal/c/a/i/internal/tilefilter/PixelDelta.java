/*
 * Used by processRow in IntRowFilter and LongRowFilter. Each channel is 8 bits wide for int pixels
 * and 16 bits wide for long pixels.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tilefilter;

// Adds the per-channel difference between two packed pixels to four accumulator slots.
public final class PixelDelta {

    static void addDiff(int a, int b, int[] accumulator, int index) {
        // Identical pixels add nothing; a = 0xFF000010 and b = 0xFF000020 add 16 to slot 3 only.
        if (b != a) {
            int i = index << 2;
            // Each channel adds a value between -255 and 255.
            accumulator[i] += ((b >> 24) & 0xFF) - ((a >> 24) & 0xFF);
            accumulator[1 + i] += ((b >> 16) & 0xFF) - ((a >> 16) & 0xFF);
            accumulator[2 + i] += ((b >> 8) & 0xFF) - ((a >> 8) & 0xFF);
            accumulator[3 + i] += (b & 0xFF) - (a & 0xFF);
        }
    }

    static void addDiff(long a, long b, long[] accumulator, int index) {
        if (b != a) {
            int i = index << 2;
            // Each channel adds a value between -65535 and 65535.
            accumulator[i] += ((b >> 48) & 0xFFFF) - ((a >> 48) & 0xFFFF);
            accumulator[1 + i] += ((b >> 32) & 0xFFFF) - ((a >> 32) & 0xFFFF);
            accumulator[2 + i] += ((b >> 16) & 0xFFFF) - ((a >> 16) & 0xFFFF);
            accumulator[3 + i] += (b & 0xFFFF) - (a & 0xFFFF);
        }
    }
}
