/*
 * Doubles a block both ways with a triangle filter: each output combines the nearer source row 3:1
 * with the row above or below, then the nearer column 3:1 with its neighbor, for a total weight of
 * 16. Source rows are width apart, but only the first height / 2 rows and width / 2 columns are
 * read; output rows are written in order, two per source row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample;

class FancyUpsampler2x2 implements ByteResampler {
    public FancyUpsampler2x2() {
    }

    @Override
    public byte[] resample(byte[] inputData, int width, int height) {
        final int blockWidth = width >> 1;
        final int blockHeight = height >> 1;

        byte[] result = new byte[width * height];
        int outputDestIndex = 0;
        for (int i = 0; i < blockHeight; i++) {
            for (int j = 0; j < 2; j++) {
                int inputLineStartIndex = i * width;

                int secondaryLineStartIndex;
                if (j == 0) {
                    // The top output row of a pair blends with the source row above and the bottom
                    // one with the row below; the first and last source rows blend with
                    // themselves.
                    secondaryLineStartIndex = (i == 0) ? 0 : (i - 1) * width;
                } else {
                    secondaryLineStartIndex = (i == blockHeight - 1) ? i * width : (i + 1) * width;
                }

                int align = (outputDestIndex++) * width;

                int colSum0 = (inputData[inputLineStartIndex++] & 0xFF) * 3 + (inputData[secondaryLineStartIndex++] & 0xFF);
                int colSum1 = (inputData[inputLineStartIndex++] & 0xFF) * 3 + (inputData[secondaryLineStartIndex++] & 0xFF);

                // With every sample 100, colSum0 is 400 and (400 * 4 + 8) >> 4 = 100, so flat
                // areas stay flat; the +8 and +7 biases alternate.
                result[align++] = (byte)((colSum0 * 4 + 8) >> 4);
                result[align++] = (byte)((colSum0 * 3 + colSum1 + 7) >> 4);

                int currColSum3 = colSum0;
                int currColSum4 = colSum1;
                for (int k = 0; k < blockWidth - 2; k++) {
                    int currColSum5 = (inputData[inputLineStartIndex++] & 0xFF) * 3 + (inputData[secondaryLineStartIndex++] & 0xFF);
                    result[align++] = (byte)((currColSum4 * 3 + currColSum3 + 8) >> 4);
                    result[align++] = (byte)((currColSum4 * 3 + currColSum5 + 7) >> 4);

                    currColSum3 = currColSum4;
                    currColSum4 = currColSum5;
                }

                result[align++] = (byte)((currColSum4 * 3 + currColSum3 + 8) >> 4);
                result[align] = (byte)((currColSum4 * 4 + 7) >> 4);
            }
        }

        return result;
    }
}
