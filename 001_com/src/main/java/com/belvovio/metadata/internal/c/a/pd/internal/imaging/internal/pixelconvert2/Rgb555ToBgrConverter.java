package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Rectangle;

/**
 * Writes 3 bytes per pixel in B, G, R order.
 */
public class Rgb555ToBgrConverter extends PixelConverterBase {

    // two bytes per pixel
    private static final int BYTES_PER_PIXEL = 2;

    /// <summary>
    /// Initializes a new instance of the <see cref="Rgb555ToBgrConverter"/> class.
    /// </summary>
    /// <param name="width">The width in pixels.</param>
    /// <param name="height">The height in pixels.</param>
    /// <param name="srcLineSize">Size of the the source data line in bytes.</param>
    /// <param name="srcPixelFormat">The source pixel format.</param>
    /// <param name="bounds">The source bounds.</param>
    /// <param name="destPixelFormat">The destination pixel format.</param>
    /// <param name="destLineSize">The destination line size.</param>
    public Rgb555ToBgrConverter(int width, int height, int srcLineSize, PixelFormat srcPixelFormat, Rectangle bounds, PixelFormat destPixelFormat, int destLineSize) {
        super(width, height, srcLineSize, srcPixelFormat, bounds.copy(), destPixelFormat, destLineSize);

    }

    /// <inheritdoc/>
    @Override
    protected void convertLine(byte[] srcData, int srcOffset, int srcX, int width, int height, byte[] destData, int destOffset, int destLineSize) {
        // process one line at a time
        for (int lineIndex = 0; lineIndex < height; lineIndex++) {
            // create offsets to process the current line
            int startOffset = srcOffset + (lineIndex * this.srcLineSize);
            int dstOffset = (lineIndex * destLineSize) + destOffset;

            for (int pixelIndex = 0; pixelIndex < width; pixelIndex++) {
                int bOffset = pixelIndex * BYTES_PER_PIXEL;
                // Convert an RGB 555 value (2 bytes) into an RGB 888 (3 bytes)

                int nP1 = 0XFF & srcData[startOffset + bOffset];
                int nP2 = 0XFF & srcData[startOffset + bOffset + 1];
                // Little-endian 16-bit pixel: red is bits 14-10, green 9-5, blue 4-0, and bit 15
                // is ignored.
                int nByte3, value = ((nP2 << 8) | nP1);
                // byte 3 (Red)

                nByte3 = (((value & 0x7C00) >> 10));

                // Scales 0..31 to 0..255 with rounding, for example 1 gives 8 and 31 gives 255.
                byte Red = (byte) (255d / 31d * nByte3 + 0.5d);
                // byte 2 (Green)
                nByte3 = (((value & 0x03E0) >> 5));
                byte Green = (byte) (255d / 31d * nByte3 + 0.5d);
                // byte 1 (Blue)
                nByte3 = (value & 0x001F);
                byte Blue = (byte) (255d / 31d * nByte3 + 0.5d);


                // Assign the values
                destData[dstOffset++] = (byte) Blue;
                destData[dstOffset++] = (byte) Green;
                destData[dstOffset++] = (byte) Red;
            }
        }
    }


}
