package com.belvovio.metadata.internal.imaging.internal.ttf;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.conversion.ObjectConverter;

/// <summary>
/// Provides conversion from CMYK pixel formats to RGBA pixel formats.
/// </summary>
public class CmykToRgbaConverter extends PixelConverter {
    /// <summary>
    /// Carries out a raw conversion.
    /// </summary>
    /// <param name="sourceLine">The byte array to convert.</param>
    /// <param name="sourceLineOffset">The byte offset in the source buffer.</param>
    /// <param name="startPixel">The pixel number of the start pixel in the region within a line.</param>
    /// <param name="pixelsToCopy">Number of pixels to convert.</param>
    /// <param name="linesToCopy">Number of lines to convert.</param>
    /// <param name="destinationLine">The byte array to convert to.</param>
    /// <param name="destinationOffset">The byte offset in the destination buffer.</param>
    /// <param name="destinationLineSize">The length of a line in the destination buffer.</param>
    @Override
    protected void convertLine(byte[] sourceLine, int sourceLineOffset, int startPixel, int pixelsToCopy, int linesToCopy, byte[] destinationLine, int destinationOffset, int destinationLineSize) {
        // A fifth component is taken as alpha and read after the four ink bytes of each pixel.
        boolean hasAlpha = this.destFormat.getComponentCount() == 5;

        for (int y = 0; y < linesToCopy; y++) {
            int r, g, b, a;

            int inPos = sourceLineOffset + y * srcLineSize;
            int outPos = y * destinationLineSize + destinationOffset;
            for (int x = 0; x < pixelsToCopy; x++) {
                // Each channel is inverted here and again in the formula below, so red is simply C
                // times K divided by 255 on the raw bytes.
                double c = 1.0 - ((sourceLine[inPos++] & 0xFF) / 255.0);
                double m = 1.0 - ((sourceLine[inPos++] & 0xFF) / 255.0);
                double yt = 1.0 - ((sourceLine[inPos++] & 0xFF) / 255.0);
                double key = 1.0 - ((sourceLine[inPos++] & 0xFF) / 255.0);

                // Clamping keeps rounding from leaving 0 to 255 before the byte conversion.
                r = ObjectConverter.toByte(Double.valueOf(MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * (1.0 - c) * (1.0 - key)))), 14);
                g = ObjectConverter.toByte(Double.valueOf(MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * (1.0 - m) * (1.0 - key)))), 14);
                b = ObjectConverter.toByte(Double.valueOf(MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * (1.0 - yt) * (1.0 - key)))), 14);
                // Unlike the ink bytes, the alpha byte is stored as read with no inversion.
                a = hasAlpha ? sourceLine[inPos++] : 255;

                // Output order is blue, green, red, alpha, four bytes per pixel whatever the
                // source has.
                destinationLine[outPos++] = (byte) b;
                destinationLine[outPos++] = (byte) g;
                destinationLine[outPos++] = (byte) r;
                destinationLine[outPos++] = (byte) a;
            }
        }
    }
}
