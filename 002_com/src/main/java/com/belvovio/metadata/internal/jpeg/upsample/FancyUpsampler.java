/*
 * Doubles a component in both directions with a triangle filter. Each output row pairs an input
 * row with its upper or lower neighbour to form column sums of three parts near row and one part
 * far row. Each output column then weighs those sums three to one with the left or right column.
 * Input rows come from the top half of the buffer, using the output width as stride.
 */
package com.belvovio.metadata.internal.jpeg.upsample;

import com.belvovio.metadata.internal.imaging.common.core.internal.diagnostics.Log;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;

class FancyUpsampler implements Upsampler {
    private final ComponentInfo component;
    private final int componentIndex;
    private final int height;

    public FancyUpsampler(ComponentInfo component, int componentIndex, int height) {
        this.component = component;
        this.componentIndex = componentIndex;
        this.height = height;
    }

    public final byte[] upsample(byte[] source, int width, int height) {
        Log.require((width * height) == source.length);
        int inputWidth = width >> 1;
        int inputHeight = height >> 1;
        byte[] res = new byte[width * height];
        int sIndex = 0;
        int dIndex = 0;
        for (int y = 0; y < inputHeight; y++) {
            for (int inRow = 0; inRow < 2; inRow++) {
                int line = y * width;
                int yOffset;
                // Blend with the row above for the first output row, with the row below for the second
                if (inRow == 0) {
                    // For y 0, yOffset equals line, so the top row blends with itself; likewise
                    // the last input row blends with itself below.
                    yOffset = y == 0 ? 0 : (y - 1) * width;
                }
                else{
                    yOffset = y == inputHeight-1 ? y * width : (y + 1) * width;
                }

                // dIndex counts output rows, so the row written is 2*y+inRow.
                int lineoffset = dIndex++ * width;

                int thiscolsum = (source[line++] & 0xff) * 3 + (source[yOffset++] & 0xff);
                int nextcolsum = (source[line++] & 0xff) * 3 + (source[yOffset++] & 0xff);

                // A column sum carries four times a sample, so totals hold sixteen times the value
                // and >>4 divides it back out. With column sums 400 and 800, the first output is
                // 1608>>4 = 100 and the second is (1200+800+7)>>4 = 125. The bias alternates 8 and
                // 7.
                res[lineoffset++] = (byte) ((thiscolsum * 4 + 8) >> 4);
                res[lineoffset++] = (byte) ((thiscolsum * 3 + nextcolsum + 7) >> 4);
                int lastcolsum = thiscolsum;
                thiscolsum = nextcolsum;

                for (int x = 0; x < inputWidth - 2; x++) {
                    nextcolsum = (source[line++] & 0xff) * 3 + (source[yOffset++] & 0xff);
                    res[lineoffset++] = (byte) ((thiscolsum * 3 + lastcolsum + 8) >> 4);
                    res[lineoffset++] = (byte) ((thiscolsum * 3 + nextcolsum + 7) >> 4);
                    lastcolsum = thiscolsum;
                    thiscolsum = nextcolsum;
                }

                res[lineoffset++] = (byte) ((thiscolsum * 3 + lastcolsum + 8) >> 4);
                res[lineoffset] = (byte) ((thiscolsum * 4 + 7) >> 4);
            }
        }

        return res;
    }
}
