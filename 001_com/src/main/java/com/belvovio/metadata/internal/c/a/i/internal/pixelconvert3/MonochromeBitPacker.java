package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.i.internal.converters.PixelWriter;
import com.belvovio.metadata.internal.c.a.i.internal.mathutil.MathUtils;

/**
 * Writes one bit per color, most significant bit first, into a shared byte.
 */
public class MonochromeBitPacker implements PixelWriter
{
    private final static int[] maskBits = new int[8];
    private final static int[] antimaskBits = new int[8];

    static
    {
        for (int i = 0; i < 8; i++)
        {
            // Bit 0 maps to mask 0x80 and bit 7 to 0x01.
            maskBits[i] = 1 << (7 - (i % 8));
            antimaskBits[i] = ~maskBits[i];
        }
    }

    /**
     * Converts colors to pixel bytes
     *
     * @param workColorBits Channel index
     * @param colors Colors to convert
     * @param index index of colors to start from
     * @param length length of colors
     * @param pixels Array of pixel bytes to put result to
     * @param pixelsIndex index of pixels to start from. This index points to first element of array
     * @param pixelsStartShift shift to apply to first pixel element. This value has to be in range [0, bitsPerPixel-1]
     */
    @Override
    public void write(int workColorBits, int[] colors, int index, int length, byte[] pixels, int pixelsIndex, int pixelsStartShift)
    {
        while (length > 0)
        {
            // Example: shift 5 and length 10 gives end 8, so this byte takes three colors and the
            // rest go to the next byte.
            int end = MathUtils.min(8 - pixelsStartShift, length) + pixelsStartShift;
            // Adding 256 before masking leaves only the existing byte value; bits outside this run
            // are kept.
            int bits = 256 + pixels[pixelsIndex] & 255;

            for (int j = pixelsStartShift; j < end; j++)
            {
                int color = colors[index++];
                // the bit is cleared only when every channel is above 127
                if (((color >> 16) & 255) > 127 && ((color >> 8) & 255) > 127 && (color & 255) > 127 && (color >>> 24 & 255) > 127)
                    bits = bits & antimaskBits[j];
                else
                    bits = bits | maskBits[j];
            }

            length -= (end - pixelsStartShift);
            // Only the first byte is partial; every later byte starts at bit 0.
            pixelsStartShift = 0;
            pixels[pixelsIndex] = (byte) (bits & 255);
            // The index advances only when the byte is full, so a partial last byte can be
            // continued by the next call.
            if (end % 8 == 0)
                pixelsIndex++;
        }
    }
}
