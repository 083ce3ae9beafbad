/*
 * Packs 4-byte pixels, read as blue, green, red and an ignored byte, into 16-bit 5-5-5 values
 * stored low byte first.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class Rgb555Converter extends LineConverter {

    public Rgb555Converter(int imageWidth, int imageHeight, int bytesPerRow, ChannelLayout sourceColorModel, PixelFormat sourcePixelFormat, ChannelLayout destinationColorModel, int destinationBitsPerPixel) {
        super(imageWidth, imageHeight, bytesPerRow, sourceColorModel, sourcePixelFormat.bitsPerPixel(), destinationColorModel, destinationBitsPerPixel);
    }

    /**
     * 255 / 31 is about 8.226; dividing a 0..255 channel by it maps the channel onto 0..31.
     */
    private static final double RGB_555_COEFF = 255 / 31d;

    @Override
    protected void convertLine(byte[] sourceData, int sourceLineOffset, int sourceLineStartScan, int scanLength, int lineCount, byte[] destinationData, int destinationOffset, int destBytesPerRow) {
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int sIndex = sourceLineOffset + (sourceLineSize * lineIndex);
            int dIndex = (lineIndex * destBytesPerRow) + destinationOffset;

            for (int scanIndex = 0; scanIndex < scanLength; scanIndex++) {
                int b = sourceData[sIndex++] & 0xff;
                int g = sourceData[sIndex++] & 0xff;
                int r = sourceData[sIndex] & 0xff;
                sIndex++;

                // Adding 0.5 before truncation rounds to nearest, so 128 gives 15.56 + 0.5 and
                // therefore 16; the 0x1f mask keeps five bits.
                b = 0x1f & (int) (b / RGB_555_COEFF + 0.5);
                g = 0x1f & (int) (g / RGB_555_COEFF + 0.5);
                r = 0x1f & (int) (r / RGB_555_COEFF + 0.5);

                // Blue takes bits 0..4, green 5..9 and red 10..14, and bit 15 stays 0; pure red
                // (r=255) gives 0x7C00.
                int value = b | (g << 5) | (r << 10);

                // Little-endian order: 0x7C00 is written as 0x00 and then 0x7C.
                destinationData[dIndex++] = (byte) (value & 0xff);
                destinationData[dIndex++] = (byte) ((value & 0xff00) >> 8);
            }
        }
    }
}
