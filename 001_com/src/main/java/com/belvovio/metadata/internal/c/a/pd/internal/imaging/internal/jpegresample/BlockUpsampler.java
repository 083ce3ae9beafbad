/*
 * Doubles a component in both directions with a triangle filter: each output weights the nearer
 * source row 3:1 against the adjacent one, then the nearer column 3:1 against its neighbor, for a
 * total weight of 16. resample calls resampleRow once per source row, and resampleRow writes two
 * identical output rows through the one-element array b.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;

class BlockUpsampler implements ByteResampler {

    private final FrameComponent component;

    public BlockUpsampler(FrameComponent component) {
        this.component = component;
    }

    @Override
    public byte[] resample(byte[] inputData, int width, int height) {
        // Output rows hold componentIndex * 8 * 2 values, twice the componentIndex * 8 columns
        // read from each source row; source rows use the same stride.
        int dataStride = (component.componentIndex * 8) * 2;
        int index1 = 0;
        int index2 = 0;
        byte[] output = new byte[dataStride * (inputData.length / dataStride)];
        byte[][] b = new byte[][]{output};
        int index3 = index1;
        int index4 = index1;
        int index5 = index2;
        // Source row 0 has no row above, so it is paired with itself and fills output rows 0 and
        // 1.
        resampleRow(inputData, index3, index4, dataStride, b, index5);
        output = b[0];
        index3 = index1;
        index2 += 2;
        int srcIndex = index3 + 1;
        // Source row r is paired with row r - 1 and fills output rows 2r and 2r + 1; the loop
        // stops at the row count inputData.length / dataStride.
        for (index3 = srcIndex; index2 < (inputData.length / dataStride); index2 += 2) {
            resampleRow(inputData, index3, index3 - 1, dataStride, b, index2);
            output = b[0];
            ++index3;
        }

        return output;
    }

    private void resampleRow(byte[] inData, int srcIndex, int adjSrcIndex, int stride, byte[][] outData, int destRow) {
        for (int k = 0; k < 2; k++) {
            int outputOffset = 0;
            int col = 0;
            // The first sum comes from column 0 and the lookahead from column 1.
            int index1 = 3 * (inData[srcIndex * stride + col] & 0xFF) + (inData[adjSrcIndex * stride + col] & 0xFF);
            col++;
            int index2 = 3 * (inData[srcIndex * stride + col] & 0xFF) + (inData[adjSrcIndex * stride + col] & 0xFF);
            col++;
            int cur2 = index1;
            int cur1 = index2;

            // The edge column has no left neighbor, so its sum is taken four times; +8 and >> 4
            // round the division by 16, while the other output of each pair uses +7.
            outData[0][destRow * stride + outputOffset] = (byte)((index1 * 4 + 8) >> 4);
            outputOffset++;

            outData[0][destRow * stride + outputOffset] = (byte)((index1 * 3 + index2 + 7) >> 4);
            outputOffset++;

            for (int i = 1; i < component.componentIndex * 8 - 1; i++) {
                int nextSum = 3 * (inData[srcIndex * stride + col] & 0xFF) + (inData[adjSrcIndex * stride + col] & 0xFF);
                col++;
                int next = nextSum;
                outData[0][destRow * stride + outputOffset] = (byte)((cur1 * 3 + cur2 + 8) >> 4);
                outputOffset++;

                outData[0][destRow * stride + outputOffset] = (byte)((cur1 * 3 + nextSum + 7) >> 4);
                outputOffset++;
                cur2 = cur1;
                cur1 = next;
            }

            outData[0][destRow * stride + outputOffset] = (byte)((cur1 * 3 + cur2 + 8) >> 4);
            outputOffset++;

            outData[0][destRow * stride + outputOffset] = (byte)((cur1 * 4 + 7) >> 4);
            destRow++;
        }
    }
}
