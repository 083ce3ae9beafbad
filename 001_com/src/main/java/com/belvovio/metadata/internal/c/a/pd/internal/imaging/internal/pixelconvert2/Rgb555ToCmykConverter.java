package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

/**
 * Expands 5-bit RGB to 8 bits, then derives CMY with black folded back in, writing 3 bytes per
 * pixel.
 */
public class Rgb555ToCmykConverter extends PixelConverterBase {

    // two bytes per pixel
    private static final int BYTES_PER_PIXEL = 2;

    /// <summary>
    /// Initializes a new instance of the <see cref="Rgb555ToCmykConverter"/> class.
    /// </summary>
    /// <param name="width">The width in pixels.</param>
    /// <param name="height">The height in pixels.</param>
    /// <param name="srcLineSize">Size of the the source data line in bytes.</param>
    /// <param name="srcPixelFormat">The source pixel format.</param>
    /// <param name="bounds">The source bounds.</param>
    /// <param name="destPixelFormat">The destination pixel format.</param>
    /// <param name="destLineSize">The destination line size.</param>
    public Rgb555ToCmykConverter(int width, int height, int srcLineSize, PixelFormat srcPixelFormat, Rectangle bounds, PixelFormat destPixelFormat, int destLineSize) {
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

            int offset = 0;
            for (int pixelIndex = 0; pixelIndex < width; pixelIndex++) {
                // Convert an RGB 555 value (2 bytes) into an RGB 888 (3 bytes)

                int nP1 = 0XFF & srcData[startOffset + offset];
                int nP2 = 0XFF & srcData[startOffset + offset + 1];
                // Little-endian 16-bit value: low byte first. Bit 15 is ignored.
                int nByte3, value = ((nP2 << 8) | nP1);
                // byte 3 (Red)

                nByte3 = (((value & 0x7C00) >> 10));

                // Scales 0..31 to 0..255 with rounding: 31 gives 255 and 16 gives 132.
                byte Red = (byte) (255d / 31d * nByte3 + 0.5d);
                // byte 2 (Green)
                nByte3 = (((value & 0x03E0) >> 5));
                byte Green = (byte) (255d / 31d * nByte3 + 0.5d);
                // byte 1 (Blue)
                nByte3 = (value & 0x001F);
                byte Blue = (byte) (255d / 31d * nByte3 + 0.5d);

                double R = (0xFF & Red) / 255d;
                double G = (0xFF & Green) / 255d;
                double B = (0xFF & Blue) / 255d;

                // K is 1 minus the brightest channel, so pure white gives k = 0.
                double k = 1d - MathUtils.max(R, MathUtils.max(G, B));

                double c;
                double m;
                double y;
                // Avoids dividing by 1 - k when it is close to zero.
                if (MathUtils.abs(k - 1d) < 0.001d) // black, k is almost 1
                {
                    c = 0d;
                    m = 0d;
                    y = 0d;
                } else {
                    c = (1d - R - k) / (1d - k);
                    m = (1d - G - k) / (1d - k);
                    y = (1d - B - k) / (1d - k);
                }
                // map to 255
                c = MathUtils.max(0d, MathUtils.min(255d, 255d * (1d - c) * (1d - k)));
                m = MathUtils.max(0d, MathUtils.min(255d, 255d * (1d - m) * (1d - k)));
                y = MathUtils.max(0d, MathUtils.min(255d, 255d * (1d - y) * (1d - k)));
                // Assign the values
                destData[dstOffset++] = (byte) c;
                destData[dstOffset++] = (byte) m;
                destData[dstOffset++] = (byte) y;

                offset += BYTES_PER_PIXEL;
            }
        }
    }


}
