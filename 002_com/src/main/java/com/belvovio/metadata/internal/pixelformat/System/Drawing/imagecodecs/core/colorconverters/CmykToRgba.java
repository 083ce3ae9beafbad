/*
 * Converts each pixel of three input bytes into four output bytes. The bytes are inverted to
 * fractions, their common minimum is removed, and the rest is rescaled to fill 0..1. Input bytes
 * one to three drive output bytes one to three in the same order, and the minimum itself becomes
 * the fourth byte.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.lib.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/**
 * Converter for CMYK.
 */
public class CmykToRgba extends ColorConverter
{
    public CmykToRgba(int outputBitsPerPixel, int inputLineSize, int writeMarkerPosition, ColorModel2 sourceColorModel, FrameContext frame, ColorModel2 targetColorModel, int endianness)
    {
        super(outputBitsPerPixel,  inputLineSize,  writeMarkerPosition,  sourceColorModel,  frame.getFrameInfo(),  targetColorModel, endianness);
    }

    @Override
    protected void convertRows(byte[] input, int inputOffset, int x, int width, int rows, byte[] result, int strideOffset, int stride)
    {
        _sourceColorModel.getChannelsCount();

        for (int y = 0; y < rows; y++)
        {
            int inputIdx = inputOffset + _inputLineSize * y;
            int resultOffset = (y * stride) + strideOffset;
            int idx = inputIdx;

            for (int i = 0; i < width; i++)
            {
                double ik = 1.0 - (input[idx++] & 0xFF) / 255.0;
                double im = 1.0 - (input[idx++] & 0xFF) / 255.0;
                double iy = 1.0 - (input[idx++] & 0xFF) / 255.0;
                double ii = MathHelper.min(1.0, ik);
                ii = MathHelper.min(ii, im);
                ii = MathHelper.min(ii, iy);

                double scaledK = 0.0;
                double scaledM = 0.0;
                double scaledY = 0.0;
                // If the minimum is within 0.001 of 1.0, which happens when all three input bytes
                // are near 0, the division by 1 - ii is skipped. The color bytes then stay 0 and
                // the fourth byte becomes 255.
                if (MathHelper.abs(ii - 1.0) >= 0.001)
                {
                    scaledK = (ik - ii) / (1.0 - ii);
                    scaledM = (im - ii) / (1.0 - ii);
                    scaledY = (iy - ii) / (1.0 - ii);
                }

                // Values are clamped to 0..255 before the cast truncates. Input (255, 0, 255)
                // inverts to 0, 1 and 0, the minimum is 0, and the output is 0, 255, 0, 0.
                byte r = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * scaledK));
                byte g = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * scaledM));
                byte b = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * scaledY));
                byte alpha = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * ii));

                result[resultOffset++] = r;
                result[resultOffset++] = g;
                result[resultOffset++] = b;
                result[resultOffset++] = alpha;
            }
        }
    }
}
