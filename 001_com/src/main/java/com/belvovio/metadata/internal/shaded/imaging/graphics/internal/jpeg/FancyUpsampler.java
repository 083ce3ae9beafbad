/*
 * Doubles one component plane in both directions with a 3:1 triangle filter and writes the new
 * array back into data[0]. Each input row v produces two output rows. The upper row blends with
 * the previous input row and the lower row with the next one, and the edge rows reuse themselves.
 * Within an output row, vertical column sums are mixed 3:1 with the neighbouring column sum and
 * divided by 16.
 */
package com.belvovio.metadata.internal.shaded.imaging.graphics.internal.jpeg;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.upsampling.Upsampler;

/**
 * Doubles a component in both directions, blending each sample 3:1 with its neighbouring row and column.
 */
public class FancyUpsampler implements Upsampler {

    private final FrameComponent component;
    private final int componentIndex;

    public FancyUpsampler(FrameComponent component, int componentIndex) {
        this.component = component;
        this.componentIndex = componentIndex;
    }

    @Override
    public void upsample(byte[][][] data) {
        // Serves as the row stride for both input and output, twice the input width.
        final int bpl = blocksPerLineTimes8() * 2;

        int v = 0;
        int outV = 0;
        // Number of output rows; input rows 0 to maxV/2-1 are read.
        int maxV = data[0][componentIndex].length / bpl;
        int maxH = blocksPerLineTimes8();
        byte[] out = new byte[bpl * maxV];
        while (outV < maxV) {

            for (int flip = 0; flip < 2; flip++) {

                int thisCSU = 0;
                int nextCSU = 0;
                int outIndex = 0;
                int thisRow = v;

                // the neighbouring row is the previous one for the upper output row and the next one for the lower
                int nextRow;
                if (flip == 0) {
                    if (v == 0) {
                        // The top input row has no previous row, so it pairs with itself.
                        nextRow = v;
                    } else {
                        nextRow = v - 1;
                    }
                } else if (v == maxV / 2 - 1) {
                    // The last input row has no next row, so it pairs with itself.
                    nextRow = v;
                } else {
                    nextRow = v + 1;
                }

                // Weights the current row 3 and the neighbour row 1, giving a sum from 0 to 1020.
                int thiscolsum = 3 * sample(data, bpl, thisRow, thisCSU++) + sample(data, bpl, nextRow, nextCSU++);
                int nextcolsum = 3 * sample(data, bpl, thisRow, thisCSU++) + sample(data, bpl, nextRow, nextCSU++);
                // The first column has no left neighbour, so its own sum is weighted 4; for all
                // samples at 100 this gives (1600+8)>>4 = 100.
                out[bpl * outV + outIndex++] = (byte) ((4 * thiscolsum + 8) >> 4);
                // The bias alternates between 8 and 7 across each pair of outputs, so values
                // halfway between round up in one output and down in the other.
                out[bpl * outV + outIndex++] = (byte) ((3 * thiscolsum + nextcolsum + 7) >> 4);
                int lastcolsum = thiscolsum;
                thiscolsum = nextcolsum;
                // Runs maxH-2 times and reads input columns 2 to maxH-1.
                for (int h = maxH - 2; h > 0; h--) {
                    nextcolsum = 3 * sample(data, bpl, thisRow, thisCSU++) + sample(data, bpl, nextRow, nextCSU++);

                    out[bpl * outV + outIndex++] = (byte) ((3 * thiscolsum + lastcolsum + 8) >> 4);
                    out[bpl * outV + outIndex++] = (byte) ((3 * thiscolsum + nextcolsum + 7) >> 4);
                    lastcolsum = thiscolsum;
                    thiscolsum = nextcolsum;
                }

                out[bpl * outV + outIndex++] = (byte) ((3 * thiscolsum + lastcolsum + 8) >> 4);
                // The last column has no right neighbour, so its sum is weighted 4.
                out[bpl * outV + outIndex++] = (byte) ((4 * thiscolsum + 7) >> 4);

                outV++;
            }
            v++;
        }

        data[0][componentIndex] = out;
    }

    private int blocksPerLineTimes8() {
        return component.blocksPerLine * 8;
    }

    private int sample(byte[][][] data, int bpl, int row, int column) {
        // Masks the byte to read it as unsigned 0 to 255.
        return data[0][componentIndex][bpl * row + column] & 0xff;
    }
}
