/*
 * Upsamples a component through a helper that writes two identical output rows per input row. Each
 * output sample blends the current input row three to one with the row above, then interpolates
 * columns three to one with their left or right neighbour. The first input row is paired with
 * itself. One row size, the component's widthInBlocks*8 samples doubled, serves as stride for both
 * the input and output buffers.
 */
package com.belvovio.metadata.internal.jpeg.upsample;

import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;

class FancyVerticalUpsampler implements Upsampler {
    private final ComponentInfo component;
    private final int componentIndex;

    public FancyVerticalUpsampler(ComponentInfo component, int componentIndex)
    {
        this.component = component;
        this.componentIndex = componentIndex;
    }

    public final byte [] upsample(byte [] source, int width, int height)
    {
        int mSamp = 2;
        int iRowsIn = component.widthInBlocks * 8 * mSamp;
        // This is the number of rows in the buffer, filled two at a time. Rows 0–1 come from input
        // row 0 alone, rows 2–3 from input rows 1 and 0, and so on.
        int iRowsOut = source.length/iRowsIn;
        byte [] res = new byte[iRowsIn * iRowsOut];
        // The one-element array lets the helper write into res through output[0].
        byte[][] resh = new byte[][]{ res };

        int inrows = 0;
        int outrows = 0;
        upsampleRowPair(source, inrows, inrows, iRowsIn, resh, outrows);
        res = resh[0];
        inrows++;
        outrows += 2;
        while (outrows < iRowsOut) {
            resh[0] = res;
            upsampleRowPair(source, inrows, inrows-1, iRowsIn, resh, outrows);
            res = resh[0];
            outrows += 2;
            inrows++;
        }

        return res;
    }

    // Writes two output rows, each blending the current input row with the previous one
    private void upsampleRowPair(byte[] input, int inRow, int prevRow, int rowSize, byte[][] output, int orow)
    {
        int inRow_0 = inRow;
        int prevRow_0 = prevRow;
        for (int j = 0; j < 2; j++) {
            int pixSum, lastPixSum;
            int nextPixVal;

            int counter = 0;
            int inIndex = 0;

            // The first sum reads the first sample and the lookahead reads the sample after it.
            pixSum = (input[inRow_0 * rowSize + inIndex] & 0xff) * 3 + (input[prevRow_0 * rowSize + inIndex] & 0xff);
            inIndex++;
            nextPixVal = (input[inRow_0 * rowSize + inIndex] & 0xff) * 3 + (input[prevRow_0 * rowSize + inIndex] & 0xff);
            inIndex++;

            // With a current sample of 100 and a previous one of 200, pixSum is 500 and the first
            // output is (2000+8)>>4 = 125. The sample read one ahead lets each input column yield
            // a left and a right output.
            output[0][rowSize * orow + counter++] = (byte) ((pixSum * 4 + 8) >> 4);
            output[0][rowSize * orow + counter++] = (byte) ((pixSum * 3 + nextPixVal + 7) >> 4);
            lastPixSum = pixSum;
            pixSum = nextPixVal;

            // Columns 1 through widthInBlocks*8-2 each yield two outputs. Together with the edge
            // pairs, a row of widthInBlocks*8 input samples yields exactly rowSize outputs.
            for (int i = 1; i < component.widthInBlocks*8-1; i++) {
                nextPixVal = (input[inRow_0 * rowSize + inIndex] & 0xff) * 3 + (input[prevRow_0 * rowSize + inIndex] & 0xff);
                inIndex++;
                output[0][rowSize*orow+ counter++] = (byte) ((pixSum * 3 + lastPixSum + 8) >> 4);
                output[0][rowSize*orow+ counter++] = (byte) ((pixSum * 3 + nextPixVal + 7) >> 4);
                lastPixSum = pixSum;
                pixSum = nextPixVal;
            }
            output[0][rowSize*orow+ counter++] = (byte) ((pixSum * 3 + lastPixSum + 8) >> 4);
            output[0][rowSize*orow+ counter] = (byte) ((pixSum * 4 + 7) >> 4);

            orow++;
        }
    }
}
