/*
 * Halves a block both ways by averaging each 2x2 group with truncation; the output is (n/2) by
 * (n/2) for n input rows, so each row needs at least n columns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample;

public class Downsampler2x2 implements Downsampler {
    @Override
    public short[][] downsample(short[][] toDownsample) {
        int sampleIndex1 = 0;
        short[][] _downsampled = new short[toDownsample.length / 2][];
        for (int index = 0; index < (toDownsample.length / 2); index++) {
            _downsampled[index] = new short[toDownsample.length / 2];
            int sampleIndex2 = 0;

            for (int i = 0; i < (toDownsample.length / 2); i++) {
                // Example: 10 + 11 + 12 + 13 = 46, and 46 >> 2 = 11.
                _downsampled[index][i] = (short) ((toDownsample[sampleIndex1][sampleIndex2] + toDownsample[sampleIndex1][sampleIndex2 + 1] + toDownsample[sampleIndex1 + 1][sampleIndex2] + toDownsample[sampleIndex1 + 1][sampleIndex2 + 1]) >> 2);
                sampleIndex2 += 2;
            }

            sampleIndex1 += 2;
        }

        return _downsampled;
    }
}
