/*
 * Packs three-byte pixels into 16-bit values with 5 bits per channel, written low byte first: the
 * first source byte fills bits 0-4, the second bits 5-9 and the third bits 10-14, leaving bit 15
 * zero.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class Rgb555Packer extends PixelConverter {
    private static final int channelCount = 3;
    private static final int channelMask = 31;

    public Rgb555Packer(int offset, int width, int height, ColorFormat sourceFormat, ByteSink sink, ColorFormat targetFormat, int lineSize) {
        super(offset, width, height, sourceFormat, sink.unwrap(), targetFormat, lineSize);
    }

    @Override
    protected void convertRow(byte[] src, int srcOffset, int firstRow, int width, int rows, byte[] dest, int destOffset, int destStride) {
        for (int row = 0; row < rows; ++row) {
            int rowStart = srcOffset + this.sourceLineSize * row;
            int destIndex = row * destStride + destOffset;
            int pixel = 0;
            while (pixel < width) {
                int srcIndex = pixel * 3 + rowStart;
                // Scale each 8-bit channel down to 5 bits (255 / 31)
                int blue = (int)((double)(src[srcIndex++] & 255) / 8.225806451612904 + 0.5);
                // Adding 0.5 before truncating rounds: 128 gives 15.56 + 0.5, so 16, and 255 gives
                // 31.
                int green = (int)((double)(src[srcIndex++] & 255) / 8.225806451612904 + 0.5);
                int red = (int)((double)(src[srcIndex] & 255) / 8.225806451612904 + 0.5);
                int blueMask = 31;
                int maskedBlue = blueMask & blue;
                int greenMask = 31;
                int maskedGreen = greenMask & green;
                // Each 5-bit channel is masked to 31 before being shifted into place, so no
                // channel can spill into its neighbour.
                int blueGreen = maskedBlue | maskedGreen << 5;
                int redMask = 31;
                int packed = blueGreen | (redMask & red) << 10;
                // First byte 255 with the others 0 packs to 31, written as 0x1F then 0x00.
                dest[destIndex++] = (byte)(packed & 255);
                dest[destIndex++] = (byte)((packed & 65280) >> 8);
                ++pixel;
            }
        }
    }
}
