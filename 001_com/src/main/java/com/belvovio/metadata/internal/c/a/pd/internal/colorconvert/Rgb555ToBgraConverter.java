/*
 * Expands 16-bit pixels with five bits per channel into four-byte pixels ending in an opaque alpha
 * byte. Each pixel is read as a little-endian value, and its fields are taken from bits 10..14,
 * 5..9 and 0..4. Each field is scaled to 0..255 with rounding.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Rgb555ToBgraConverter extends BaseColorConverter {
    private static final int bytesPerPixel = 2;

    public Rgb555ToBgraConverter(int srcBPC, int destBPC, int npixels, ColorModel2 sourceColorModel, ImageRectangle part, ColorModel2 destinationColorModel, int newBitsPerComponent) {
        super(srcBPC, destBPC, npixels, sourceColorModel, part.getBounds(), destinationColorModel, newBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceOffset, int sourceLine, int width, int height, byte[] destinationBuffer, int destOffset, int bufferWidth) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + bufferWidth * y;
            // indexInLine advances two bytes per pixel, so it runs up to 2*width and addresses
            // both bytes of each pixel from the row start.
            for (int indexInLine = 0; indexInLine < 2 * width; indexInLine += 2) {
                // Example: bytes 0x1F,0x00 form 0x001F, so only the lowest field is set. The
                // fields are 0, 0, 31, and they scale to 0, 0, 255.
                int pixelValue = (sourceBuffer[sourceIndex + indexInLine] & 0xFF) |
                        ((sourceBuffer[sourceIndex + indexInLine + 1] & 0xFF) << 8);

                // scale the 5-bit channels to 0..255
                byte red = (byte) ((8.225806451612904 * ((pixelValue & 0x7C00) >> 10)) + 0.5);
                // Multiplying by 255/31 and adding 0.5 rounds: a field of 16 gives 131.6 + 0.5,
                // which is stored as 132.
                byte green = (byte) ((8.225806451612904 * ((pixelValue & 0x03E0) >> 5)) + 0.5);
                byte blue = (byte) ((8.225806451612904 * (pixelValue & 0x001F)) + 0.5);

                destinationBuffer[destIndex++] = red;
                destinationBuffer[destIndex++] = green;
                destinationBuffer[destIndex++] = blue;
                // Alpha is always 0xFF, so each pixel occupies four destination bytes.
                destinationBuffer[destIndex++] = (byte) 0xFF;
            }
        }
    }
}
