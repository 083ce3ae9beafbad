/*
 * Converts four-byte CMYK-ordered pixels into two-byte grayscale-plus-alpha pixels. For each pixel
 * it derives red, green and blue from the channel bytes scaled by the fourth byte. It combines
 * them into one luma byte and follows it with an alpha byte of 0xFF. Rows are handled
 * independently, using the source stride and the destination stride given by the base class.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.shared.runtime.ms.System.MathHelper;
import com.belvovio.metadata.internal.shared.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.shared.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;

public class CmykToGrayscaleAlpha extends ColorConverter
{
    public CmykToGrayscaleAlpha(int frameWidth, int frameHeight, int sourceLineSize, ColorModel2 sourceFormat, FrameContext frameBounds, ColorModel2 destFormat, int destLineSize)
    {
        super(frameWidth, frameHeight, sourceLineSize, sourceFormat, frameBounds.copy(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] data, int sourceBufferOffset, int firstReadBits, int width, int height, byte[] outputData, int outputDataOffset, int destLineSize)
    {
        for (int i = 0; i < height; ++i)
        {
            int writeOffset = sourceBufferOffset + (this.sourceLineSize * i);
            // Each destination pixel takes two bytes, so a row of width pixels fills 2 * width
            // bytes from this start.
            int destWriteOffset = (i * destLineSize) + outputDataOffset;
            for (int i2 = 0; i2 < width; ++i2)
            {
                double cyan = 1.0 - (data[writeOffset++] & 0xFF) / 255.0;
                double magenta = 1.0 - (data[writeOffset++] & 0xFF) / 255.0;
                double yellow = 1.0 - (data[writeOffset++] & 0xFF) / 255.0;
                double black = 1.0 - (data[writeOffset++] & 0xFF) / 255.0;
                // Source bytes (0, 255, 0, 255) give red 0, green 255 and blue 0, so the gray byte
                // is 0.7152 * 255 = 182.376, truncated to 182; a fourth byte of 0 makes all three
                // channels 0.
                double red = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cyan) * (1.0 - black)));
                double green = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - magenta) * (1.0 - black)));
                double blue = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - yellow) * (1.0 - black)));
                // Luma from the BT.709 weights, then an opaque alpha
                outputData[destWriteOffset++] = (byte) (int) (0.2126 * red + 0.7152 * green + 0.0722 * blue);
                outputData[destWriteOffset++] = -1;
            }
        }
    }
}
