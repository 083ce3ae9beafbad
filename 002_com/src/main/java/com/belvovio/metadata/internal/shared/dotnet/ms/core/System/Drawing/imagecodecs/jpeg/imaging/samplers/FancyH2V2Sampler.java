/*
 * Doubles one component in both directions and replaces data[0][componentIndex] with a new array.
 * Each output row blends one input row 3:1 with its nearer vertical neighbour. Each column sum
 * then gives two outputs blended 3:1 with the previous or next column, and >> 4 divides out the
 * total weight of 16. Input and output share the row stride, so only the left half of the first
 * outStride / 2 input rows is read.
 */
package com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.jpeg.imaging.samplers;

import com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponent;
import com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.samplers.Upsampler;

public class FancyH2V2Sampler implements Upsampler
{
    private final JpegComponent component;
    private final int componentIndex;

    public FancyH2V2Sampler(JpegComponent component, int componentIndex)
    {
        this.component = component;
        this.componentIndex = componentIndex;
    }

    @Override
    public void upsample(byte[][][] data)
    {

        int stride = this.component.blocksPerLine* 8*2 ;
        int outStride = data[0][this.componentIndex].length / stride;

        byte[] result = new byte[stride * outStride];


        int resOffset = 0;

        int inRow = 0;
        int outRow = 0;

        int stack1 = 0;
        int stackIn1=0;
        int stackIn2=0;

        // each input row yields two output rows, blended 3:1 with the nearer neighbouring row
        while (outRow < outStride) {
            for (int v = 0; v < 2; v++) {
                int stack2 = 0;
                int stackIn3 =0;
                int stackIn4= 0;
                 int rowOffset = inRow;
                // v = 0 blends with the row above and v = 1 with the row below, each clamped to
                // the first or the last input row.
                int rowOffsetClose = v == 0 ? (inRow == 0 ? inRow : inRow-1): (inRow == outStride/2-1 ? inRow : inRow+1);

                stackIn1 = this.sampleAt(data,stride,rowOffset,stackIn3++)*3 + this.sampleAt(data,stride,rowOffsetClose,stackIn4++);
                stackIn2 = this.sampleAt(data,stride,rowOffset,stackIn3++)*3 + this.sampleAt(data,stride,rowOffsetClose,stackIn4++);

                // The first column has no left neighbour, so four times its sum is used. For
                // example, samples that are all 100 give a sum of 400 and (1600 + 8) >> 4 = 100.
                result[resOffset++] = (byte) ((stackIn1*4+8) >> 4);
                result[resOffset++] = (byte) ((stackIn1*3+stackIn2+7) >> 4);

                stack1 = stackIn1;
                stack2 = stackIn2;
                // Two columns are read before the loop and n inside it, blocksPerLine * 8 in all,
                // each giving two bytes. One output row therefore fills exactly stride bytes.
                int n = this.component.blocksPerLine*8  - 2;
                while ( n > 0) {

                    stackIn1 = this.sampleAt(data,stride,rowOffset,stackIn3++)*3 + this.sampleAt(data,stride,rowOffsetClose,stackIn4++);
                    // stack2 is the current column, stack1 the previous one and stackIn1 the next
                    // one. The rounding alternates between +8 and +7.
                    result[resOffset++] = (byte) ((stack2*3+stack1+8) >> 4);
                    result[resOffset++] = (byte) ((stack2*3+stackIn1+7) >> 4);

                    stack1 = stack2;
                    stack2 = stackIn1;
                    n--;
                }

                result[resOffset++] = (byte) ((stack2*3+stack1+8) >> 4);
                result[resOffset++] = (byte) ((stack2*4+7) >> 4);


                outRow++;


            }


            inRow++;

        }

        data[0][this.componentIndex] = result;
    }

    private int sampleAt(byte[][][] data, int stride, int y, int x)
    {
        return data[0][this.componentIndex][stride * y + x] & 0xff;
    }
}
