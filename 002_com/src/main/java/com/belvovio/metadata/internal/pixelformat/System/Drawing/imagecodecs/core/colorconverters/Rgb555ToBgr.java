/*
 * Unpacks little-endian 16-bit pixels into three bytes each. The fields at bits 10-14, 5-9 and 0-4
 * are expanded from five to eight bits and written in reverse order: bits 0-4 first, bits 10-14
 * last.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/**
 * Converter for packed RGB555.
 */
public class Rgb555ToBgr extends ColorConverter
{
    public Rgb555ToBgr(int outputBitsPerPixel, int inputLineSize, int writeMarkerPosition, ColorModel2 sourceColorModel, FrameContext frame, ColorModel2 targetColorModel, int endianness)
    {
        super(outputBitsPerPixel,  inputLineSize,  writeMarkerPosition,  sourceColorModel,  frame.getFrameInfo(),  targetColorModel, endianness);
    }

    @Override
    protected void convertRows(byte[] input, int inputOffset, int x, int width, int rows, byte[] result, int strideOffset, int stride)
    {
        for (int y = 0; y < rows; y++)
        {
            int inputIdx = inputOffset + _inputLineSize * y;
            int resultOffset = (y * stride) + strideOffset;

            for (int i = 0; i < width; i++)
            {
                // Each pixel takes two input bytes starting at inputIdx + 2 * i, low byte first.
                int idx = i * 2;
                int pixel = ((input[inputIdx + idx] & 0xFF)) |
                    ((input[inputIdx + idx + 1] & 0xFF) << 8);

                // Bit 15 is ignored. Each five-bit field is multiplied by 255 / 31 and rounded, so
                // 31 becomes 255 and 16 becomes 132.
                byte r = (byte)(int)(8.225806451612904 * ((pixel & (0x1F << 10)) >>> 10) + 0.5);
                byte g = (byte)(int)(8.225806451612904 * ((pixel & (0x1F << 5)) >>> 5) + 0.5);
                byte b = (byte)(int)(8.225806451612904 * (pixel & 0x1F) + 0.5);
                result[resultOffset++] = b;
                result[resultOffset++] = g;
                result[resultOffset++] = r;
            }
        }
    }
}
