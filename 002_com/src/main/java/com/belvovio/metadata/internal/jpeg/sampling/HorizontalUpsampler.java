/*
 * Widens one component's samples horizontally by writing each sample twice. It reads the first
 * blocksPerLine*8 samples of every source row into a new buffer, and that buffer then replaces the
 * component's plane in pixelArrays[0].
 */
package com.belvovio.metadata.internal.jpeg.sampling;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ChannelInfo;

public class HorizontalUpsampler implements ComponentUpsampler {
    private final int componentIndex;
    private final ChannelInfo component;

    public HorizontalUpsampler(ChannelInfo component, int componentIndex) {
        this.component = component;
        this.componentIndex = componentIndex;
    }

    @Override
    public void upsample(byte[][][] pixelArrays) {
        int matrixWidth = this.component.blocksPerLine * 8;

        byte[][] componentPixels = pixelArrays[0];
        // Source rows are taken as 2*matrixWidth bytes long. For example, blocksPerLine 2 gives
        // matrixWidth 16 and a row length of 32, so a 320-byte plane gives height 10; integer
        // division drops any trailing partial row.
        int height = componentPixels[componentIndex].length / (2 * matrixWidth);
        byte[] interpolatedPixels = new byte[2 * matrixWidth * height];

        for (int oldY = 0, y = 0; y < height; oldY++, y++) {
            int offset = 0;
            for (int i = 0; i < matrixWidth; i++) {
                byte v = componentPixels[componentIndex][2 * matrixWidth * oldY + i];
                interpolatedPixels[y * matrixWidth * 2 + offset] = v;
                interpolatedPixels[y * matrixWidth * 2 + offset + 1] = v;
                offset += 2;
            }
        }

        pixelArrays[0][componentIndex] = interpolatedPixels;
    }
}
