/*
 * Halves a block of samples both ways by averaging each 2x2 group, with a bias alternating 1, 2
 * along each output row and restarting at 1 on each row. The output is (n/2) by (n/2) for n input
 * rows, so each row needs at least n columns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample;

public class AlternatingDownsampler implements Downsampler {

    @Override
    public short[][] downsample(short[][] toDownsample) {
        int sampleIndex1 = 0;
        short[][] _downsampled = new short[toDownsample.length / 2][];
        for (int index = 0; index < (toDownsample.length / 2); index++) {
            _downsampled[index] = new short[toDownsample.length / 2];
            int sampleIndex2 = 0;
            int skip = 1;

            for (int i = 0; i < (toDownsample.length / 2); i++) {
                // Example: 10 + 11 + 12 + 13 = 46 gives 47 >> 2 = 11 with skip 1 and 48 >> 2 = 12
                // with skip 2.
                _downsampled[index][i] = (short) ((toDownsample[sampleIndex1][sampleIndex2] + toDownsample[sampleIndex1][sampleIndex2 + 1] + toDownsample[sampleIndex1 + 1][sampleIndex2] + toDownsample[sampleIndex1 + 1][sampleIndex2 + 1] + skip) >> 2);
                skip = skip ^ 0x3; // Alternating between 1 and 2 for (value + 1 + value + 2) >> 2 calculation
                sampleIndex2 += 2;
            }

            sampleIndex1 += 2;
        }

        return _downsampled;
    }
}
