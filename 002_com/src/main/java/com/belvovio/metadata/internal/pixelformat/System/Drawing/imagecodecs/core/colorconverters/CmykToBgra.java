/*
 * Turns each pixel of three input bytes into four output bytes by inverting the bytes to
 * fractions, removing their common minimum and rescaling what remains. The first input byte drives
 * the third output byte, the second the second, and the third the first. The shared minimum
 * becomes the fourth byte.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.lib.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/**
 * Converter for CMYK.
 */
public class CmykToBgra extends ColorConverter
{
    public CmykToBgra(int outputBitsPerPixel, int inputLineSize, int writeMarkerPosition, ColorModel2 sourceColorModel, FrameContext frame, ColorModel2 targetColorModel, int endianness)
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
                double ik = 1.0 - (input[idx++] & 0xFF) / 255.0;
                double im = 1.0 - (input[idx++] & 0xFF) / 255.0;
                double iy = 1.0 - (input[idx++] & 0xFF) / 255.0;
                double ii = MathHelper.min(1.0, iy);
                ii = MathHelper.min(ii, im);
                ii = MathHelper.min(ii, ik);

                double scaledY = 0.0;
                double scaledM = 0.0;
                double scaledK = 0.0;
                // When the minimum is within 0.001 of 1.0, meaning all input bytes are near 0, the
                // division by 1 - ii is skipped. The three color bytes then stay 0 and the fourth
                // becomes 255.
                if (MathHelper.abs(ii - 1.0) >= 0.001)
                {
                    scaledY = (iy - ii) / (1.0 - ii);
                    scaledM = (im - ii) / (1.0 - ii);
                    scaledK = (ik - ii) / (1.0 - ii);
                }

                // Results are clamped to 0..255 before the cast truncates. For input bytes (0,
                // 255, 255) the inverted values are 1, 0 and 0, the minimum is 0, and the output
                // is 0, 0, 255, 0.
                byte b = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * scaledY));
                byte g = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * scaledM));
                byte r = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * scaledK));
                byte a = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * ii));

                result[resultOffset++] = b;
                result[resultOffset++] = g;
                result[resultOffset++] = r;
                result[resultOffset++] = a;
            }
        }
    }
}
