/*
 * Expands 16-bit pixels with five bits per channel into 24-bit pixels written blue first. Each
 * pixel is read as a little-endian 16-bit value, and its three 5-bit fields are scaled to 0..255
 * with rounding. Rows are located from sourceLineSize and bufferWidth.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Rgb555ToBgrConverter extends BaseColorConverter {
    private static final int bytesPerPixel = 2;

    public Rgb555ToBgrConverter(int srcBPC, int destBPC, int npixels, ColorModel2 sourceColorModel, ImageRectangle part, ColorModel2 destinationColorModel, int newBitsPerComponent) {
        super(srcBPC, destBPC, npixels, sourceColorModel, part.getBounds(), destinationColorModel, newBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceOffset, int sourceLine, int width, int height, byte[] destinationBuffer, int destOffset, int bufferWidth) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + bufferWidth * y;
            for (int x = 0; x < width; x++) {
                // The low byte comes first: bytes 0xFF,0x7F form 0x7FFF. Bit 15 is masked off
                // below and never used.
                int pixelValue = (sourceBuffer[sourceIndex + 2 * x] & 0xFF) | ((sourceBuffer[sourceIndex + 2 * x + 1] & 0xFF) << 8);

                // scale the 5-bit channels to 0..255
                byte red = (byte) ((8.225806451612904 * ((pixelValue & 0x7C00) >> 10)) + 0.5);
                // The factor is 255/31, and adding 0.5 before the cast rounds each field. So 31
                // becomes 255, 16 becomes 132 (131.6 + 0.5), and 0 stays 0.
                byte green = (byte) ((8.225806451612904 * ((pixelValue & 0x03E0) >> 5)) + 0.5);
                byte blue = (byte) ((8.225806451612904 * (pixelValue & 0x001F)) + 0.5);

                // Each pixel writes three destination bytes, so bufferWidth must allow three times
                // the width.
                destinationBuffer[destIndex++] = blue;
                destinationBuffer[destIndex++] = green;
                destinationBuffer[destIndex++] = red;
            }
        }
    }
}
