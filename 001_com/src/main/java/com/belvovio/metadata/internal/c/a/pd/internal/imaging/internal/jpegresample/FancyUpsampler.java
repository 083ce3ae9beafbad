/*
 * Doubles the width of each line with a triangle filter: every source sample yields two outputs
 * weighted 3:1 toward it and its left or right neighbor. Each line's width / 2 source samples sit
 * at the start of its width-long slot in inputData, and the result for that line goes into the
 * same slot of a new array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;

class FancyUpsampler implements ByteResampler {
    public FancyUpsampler() {
    }

    @Override
    public byte[] resample(byte[] inputData, int width, int height) {
        Trace.check(width * height == inputData.length);

        final int blockWidth = width >> 1;
        byte[] result = new byte[width * height];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < 2; j++) {
                int inputLineStartIndex;
                if (j == 0) {
                    inputLineStartIndex = i * width;
                } else {
                    // The j = 1 pass takes the next line, or the current one again on the last
                    // line, and writes to that line's slot.
                    inputLineStartIndex = (i == height - 1) ? i * width : (i + 1) * width;
                }

                int fromOffset = inputLineStartIndex;
                int toOffset = inputLineStartIndex;
                int lastVal = inputData[fromOffset++] & 0xFF;
                result[toOffset++] = (byte)lastVal;

                int currentVal = inputData[fromOffset] & 0xFF;
                // Example: first samples 100 and 200 give 100, then (300 + 200 + 2) >> 2 = 125.
                result[toOffset++] = (byte)((lastVal * 3 + currentVal + 2) >> 2);

                for (int k = 0; k < blockWidth - 2; k++) {
                    int currVal3 = (inputData[fromOffset++] & 0xFF) * 3;
                    // Left outputs use bias 1 and right outputs bias 2, so rounding does not lean
                    // one way.
                    result[toOffset++] = (byte)((currVal3 + (inputData[fromOffset - 2] & 0xFF) + 1) >> 2);
                    result[toOffset++] = (byte)((currVal3 + (inputData[fromOffset] & 0xFF) + 2) >> 2);
                }

                currentVal = inputData[fromOffset] & 0xFF;
                result[toOffset++] = (byte)((currentVal * 3 + (inputData[fromOffset - 1] & 0xFF) + 1) >> 2);
                result[toOffset] = (byte)currentVal;
            }
        }
        return result;
    }
}
