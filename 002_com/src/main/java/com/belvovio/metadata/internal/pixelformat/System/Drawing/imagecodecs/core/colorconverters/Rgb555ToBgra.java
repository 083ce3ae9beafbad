/*
 * Unpacks little-endian 16-bit pixels into four bytes each. The five-bit fields at bits 0-4, 5-9
 * and 10-14 are expanded to eight bits and written in that order, followed by a constant 0xFF; bit
 * 15 is ignored.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.FrameContext;

public class Rgb555ToBgra extends ColorConverter
{
    public Rgb555ToBgra(int outputBitsPerPixel, int inputLineSize, int writeMarkerPosition, ColorModel2 sourceColorModel, FrameContext frame, ColorModel2 targetColorModel, int endianness)
    {
        super(outputBitsPerPixel,  inputLineSize,  writeMarkerPosition,  sourceColorModel,  frame.getFrameInfo(),  targetColorModel, endianness);
    }

    @Override
    protected void convertRows(byte[] input, int inputOffset, int x, int width, int rows, byte[] result, int strideOffset, int stride)
    {
        for (int y = 0; y < rows; y++)
        {
            int inputIdx = inputOffset + _inputLineSize * y;
            // Output row y starts at strideOffset + y * stride and receives 4 * width bytes.
            int resultOffset = (y * stride) + strideOffset;

            for (int i = 0; i < width; i++)
            {
                int idx = i * 2;
                int pixel = ((input[inputIdx + idx] & 0xFF)) |
                    ((input[inputIdx + idx + 1] & 0xFF) << 8);

                // Scaling by 255 / 31 with rounding maps 0 to 0, 16 to 132 and 31 to 255. For the
                // word 0x7C00 the output is 0, 0, 255, 0xFF.
                byte r = (byte)(int)(8.225806451612904 * ((pixel & (0x1F << 10)) >>> 10) + 0.5);
                byte g = (byte)(int)(8.225806451612904 * ((pixel & (0x1F << 5)) >>> 5) + 0.5);
                byte b = (byte)(int)(8.225806451612904 * (pixel & 0x1F) + 0.5);
                result[resultOffset++] = b;
                result[resultOffset++] = g;
                result[resultOffset++] = r;
                result[resultOffset++] = (byte)0xFF;
            }
        }
    }
}
