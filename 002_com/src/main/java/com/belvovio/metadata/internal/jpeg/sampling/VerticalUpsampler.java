/*
 * Stretches one component's plane by whole-number repeat counts derived from the total image size
 * and the channel's sampling factors. Each sample is repeated compHeight times along a row, and
 * each finished row is repeated compWidth times downward. The result is sized w*h from the source
 * length and replaces the component's entry in pixelArrays[0].
 */
package com.belvovio.metadata.internal.jpeg.sampling;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ArrayCopy;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ChannelInfo;

public class VerticalUpsampler implements ComponentUpsampler {
    private final ChannelInfo component;
    private final int componentIndex;
    private final int totalHeight;
    private final int totalWidth;

    public VerticalUpsampler(ChannelInfo component, int componentIndex, int totalHeight, int totalWidth) {
        this.component = component;
        this.componentIndex = componentIndex;
        this.totalHeight = totalHeight;
        this.totalWidth = totalWidth;
    }

    @Override
    public void upsample(byte[][][] pixelArrays) {
        // compHeight divides by the horizontal factor and becomes the along-row repeat count,
        // while compWidth divides by the vertical factor and becomes the row repeat count. A
        // factor of 0 throws ArithmeticException.
        int compHeight = this.totalHeight / (this.component.getHorizontalSamplingFactor() & 0xff);
        int compWidth = this.totalWidth / (this.component.getVerticalSamplingFactor() & 0xff);

        int oldWidth = this.component.blocksPerLine * compHeight * 8;
        int w = this.component.blocksPerLine * compHeight * 8;
        byte[][] array = pixelArrays[0]; //array of pixels before transformations
        // Source rows and output rows share the stride w. For example, blocksPerLine 2 and
        // compHeight 2 give w = 32, so a 320-byte plane gives h = 10.
        int h = array[componentIndex].length / w;

        byte[] interpolatedPixels = new byte[w * h];

        int oldY = 0;
        for (int y = 0; y < h; y++) {
            int offset = 0;
            for (int i = 0; i < component.blocksPerLine * 8; i++) {
                byte v = array[componentIndex][oldY * oldWidth + i];
                // Each sample is written compHeight times in a row, e.g. a scale of 2 turns a,b
                // into a,a,b,b.
                for (int j = 0; j < compHeight; j++) {
                    interpolatedPixels[y * w + offset] = v;
                    offset += 1;
                }
            }
            // Each extra copy advances y. With compWidth 2, rows 0-1 come from source row 0 and
            // rows 2-3 from source row 1, because oldY moves only once per group of rows.
            if (compWidth > 1) {
                for (int i = 1; i < compWidth; i++) {
                    ArrayCopy.copy(interpolatedPixels, y * w, interpolatedPixels, (y + 1) * w,
                            this.component.blocksPerLine * 8 * compHeight);
                    y += 1;
                }
            }
            oldY += 1;
        }

        pixelArrays[0][componentIndex] = interpolatedPixels;
    }
}
