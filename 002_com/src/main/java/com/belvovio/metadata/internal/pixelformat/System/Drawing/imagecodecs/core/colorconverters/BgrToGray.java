/*
 * Turns three-byte pixels into one gray byte each, using a weighted sum in which the third input
 * byte gets weight 0.2126, the second 0.7152 and the first 0.0722.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.FrameContext;

public class BgrToGray extends ColorConverter
{
    public BgrToGray(int outputBitsPerPixel, int inputLineSize, int writeMarkerPosition, ColorModel2 sourceColorModel, FrameContext frame, ColorModel2 targetColorModel, int endianness)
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

            int idx = inputIdx;
            for (int i = 0; i < width; i++)
            {
                byte b = input[idx++];
                byte g = input[idx++];
                byte r = input[idx++];

                // The weights add up to 1.0, so the sum stays within 0 to 255 and the cast only
                // truncates. For input bytes (0, 0, 255) the sum is 54.213, stored as 54.
                result[resultOffset++] = (byte)((0.2126 * (r & 0xFF)) + (0.7152 * (g & 0xFF)) + (0.0722 * (b & 0xFF)));
            }
        }
    }
}
