package com.belvovio.metadata.internal.imaging.internal.ttf;

import com.belvovio.metadata.internal.conversion.ObjectConverter;

/// <summary>
/// Provides conversion from CMYK pixel formats to RGB pixel formats.
/// </summary>
public class CmykToRgbConverter extends PixelConverter {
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
        // The component count is read and its result discarded; output is always three bytes per
        // pixel.
        this.destFormat.getComponentCount();

        for (int y = 0; y < linesToCopy; y++) {
            int r, g, b;

            int inPos = sourceLineOffset + y * srcLineSize;
            int outPos = y * destinationLineSize + destinationOffset;
            for (int x = 0; x < pixelsToCopy; x++) {
                // Inverted here and again below, so each channel equals the raw ink byte times the
                // raw key byte over 255.
                double c = 1.0 - ((sourceLine[inPos++] & 0xFF) / 255.0);
                double m = 1.0 - ((sourceLine[inPos++] & 0xFF) / 255.0);
                double yt = 1.0 - ((sourceLine[inPos++] & 0xFF) / 255.0);
                double key = 1.0 - ((sourceLine[inPos++] & 0xFF) / 255.0);

                r = ObjectConverter.toByte(Double.valueOf(clamp(255 * (1.0 - c) * (1.0 - key), 0, 255)), 14);
                g = ObjectConverter.toByte(Double.valueOf(clamp(255 * (1.0 - m) * (1.0 - key), 0, 255)), 14);
                b = ObjectConverter.toByte(Double.valueOf(clamp(255 * (1.0 - yt) * (1.0 - key), 0, 255)), 14);

                // Output order is red, green, blue, reversed from the CMYK to RGBA converter
                // above.
                destinationLine[outPos++] = (byte) r;
                destinationLine[outPos++] = (byte) g;
                destinationLine[outPos++] = (byte) b;
            }
        }
    }

    /**
     * Returns low below the range, high above it, and the value otherwise; a NaN passes through
     * unchanged.
     */
    private static double clamp(double value, double low, double high) {
        return value < low ? low : value > high ? high : value;
    }
}
