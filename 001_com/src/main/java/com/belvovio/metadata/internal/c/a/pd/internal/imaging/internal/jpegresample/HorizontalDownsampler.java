/*
 * Halves every row's length by averaging neighboring pairs, with a bias alternating 0, 1 that
 * restarts at 0 on each row; rows may differ in length, and a trailing odd sample is dropped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample;

public class HorizontalDownsampler implements Downsampler {

    @Override
    public short[][] downsample(short[][] toDownsample) {
        short[][] _downsampled = new short[toDownsample.length][];
        for (int index1 = 0; index1 < toDownsample.length; index1++) {
            _downsampled[index1] = new short[toDownsample[index1].length / 2];
            int index2 = 0;
            int sampleIndex = 0;
            int skip = 0;
            while (index2 < _downsampled[index1].length) {
                // Example: 3 and 4 give 7 >> 1 = 3 with bias 0 and 8 >> 1 = 4 with bias 1.
                _downsampled[index1][index2] = (short) ((toDownsample[index1][sampleIndex] + toDownsample[index1][sampleIndex + 1] + skip) >> 1);
                skip = skip ^ 0x1; // Alternating between 0 and 1 (value + 0 + value + 1) >> 1
                index2++;
                sampleIndex += 2;
             }
        }

        return _downsampled;
    }
}
