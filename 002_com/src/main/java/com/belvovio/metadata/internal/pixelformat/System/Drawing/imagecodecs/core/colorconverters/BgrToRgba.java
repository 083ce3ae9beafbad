/*
 * Reorders three-byte pixels into four-byte pixels: the third input byte goes first, the second
 * stays second, the first moves to third, and a constant 0xFF fills the fourth.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.FrameContext;

public class BgrToRgba extends ColorConverter
{
    public BgrToRgba(int outputBitsPerPixel, int inputLineSize, int writeMarkerPosition, ColorModel2 sourceColorModel, FrameContext frame, ColorModel2 targetColorModel, int endianness)
    {
        super(outputBitsPerPixel,  inputLineSize,  writeMarkerPosition,  sourceColorModel,  frame.getFrameInfo(),  targetColorModel, endianness);
    }

    @Override
    protected void convertRows(byte[] input, int inputOffset, int x, int width, int rows, byte[] result, int strideOffset, int stride)
    {
        for (int y = 0; y < rows; y++)
        {
            // Each row is addressed from its own base: inputOffset + y * _inputLineSize in the
            // source and strideOffset + y * stride in the result. The method reads 3 * width bytes
            // and writes 4 * width bytes per row, leaving any padding untouched.
            int inputIdx = inputOffset + _inputLineSize * y;
            int resultOffset = (y * stride) + strideOffset;

            int idx = inputIdx;
            for (int i = 0; i < width; i++)
            {
                byte b = input[idx++];
                byte g = input[idx++];
                byte r = input[idx++];

                result[resultOffset++] = r;
                result[resultOffset++] = g;
                result[resultOffset++] = b;
                result[resultOffset++] = (byte)0xFF;
            }
        }
    }
}
