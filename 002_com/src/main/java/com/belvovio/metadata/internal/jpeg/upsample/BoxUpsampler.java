/*
 * Enlarges one component's plane by whole-number factors through plain replication. Each input
 * sample is repeated xFactor times along its row, and each finished row is then copied into the
 * next yFactor-1 rows. Both factors come from the fields set at construction, which UpsamplerMap
 * fills with the frame's maximum sampling factors.
 */
package com.belvovio.metadata.internal.jpeg.upsample;

import com.belvovio.metadata.internal.imaging.common.core.internal.jpegls.ArrayCopy;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;

class BoxUpsampler implements Upsampler {
    private final ComponentInfo component;
    private final int componentIndex;
    private final int width;
    private final int height;

    public BoxUpsampler(ComponentInfo component, int componentIndex, int width, int height)
    {
        this.component = component;
        this.componentIndex = componentIndex;
        this.width = width;
        this.height = height;
    }

    public final byte [] upsample(byte [] source, int width, int height)
    {
        int hSamp = component.getHSamp() & 0xff;
        int vSamp = component.getVSamp() & 0xff;
        // Worked example: a maximum of 4 with hSamp 2 gives xFactor 2. Note that the inner loop
        // replicates by xFactor.
        int xFactor = this.width/hSamp;
        int yFactor = this.height/vSamp;
        int sourceWidth = component.widthInBlocks;
        // Each output row holds widthInBlocks*8 samples times xFactor, so with 2 blocks and
        // xFactor 2 the 16 input samples become 32.
        int rowSize = sourceWidth * xFactor * 8;
        int outRowSize = sourceWidth * xFactor * 8;

        int rows = source.length/outRowSize;
        byte [] res = new byte[outRowSize * rows];
        // i counts input rows and j counts output rows. j also advances inside the vertical copy
        // loop, so with yFactor 2, rows 0 and 1 come from input row 0 and rows 2 and 3 from input
        // row 1.
        int i = 0;
        for (int j = 0; j < rows; j++) {
            int l = 0;
            for (int i1 = 0; i1 < sourceWidth * 8; i1++) {
                byte v = source[i * rowSize + i1];
                for (int k1 = xFactor; k1 > 0; k1--) {
                    res[j * rowSize + l] = v;
                    l++;
                }
            }
            // Repeat the row just written into the following rows
            if (yFactor > 1) {
                for (int c = 1; c < yFactor; c++) {
                    ArrayCopy.copy(res, j * rowSize, res, (j+1)*rowSize, rowSize);
                    j++;
                }
            }
            i++;
        }
        return res;
    }
}
