/*
 * Converts three-byte pixels to two output bytes each: a gray value weighted 0.2126, 0.7152 and
 * 0.0722 over the third, second and first input bytes, followed by a constant 0xFF.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/**
 * Converter for BGR source to gray with alpha target.
 */
public class BgrToGrayAlpha extends ColorConverter
{
    public BgrToGrayAlpha(int outputBitsPerPixel, int inputLineSize, int writeMarkerPosition, ColorModel2 sourceColorModel, FrameContext frame, ColorModel2 targetColorModel, int endianness)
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

                // Input bytes are masked with 0xFF before weighting, so values above 127 are not
                // read as negative. For input (0, 255, 0) the sum is 0.7152 * 255 = 182.376, and
                // the output pair is 182, 0xFF.
                result[resultOffset++] = (byte)((0.2126 * (r & 0xFF)) + (0.7152 * (g & 0xFF)) + (0.0722 * (b & 0xFF)));
                result[resultOffset++] = (byte)0xFF;
            }
        }
    }
}
