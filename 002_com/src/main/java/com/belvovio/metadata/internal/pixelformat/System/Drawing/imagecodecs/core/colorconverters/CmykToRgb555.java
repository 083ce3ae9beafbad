/*
 * Converts four-byte CMYK-ordered pixels into 16-bit pixels holding 5 bits each of red, green and
 * blue. Each pixel first becomes 8-bit red, green and blue, as in the other CMYK converters. Each
 * channel is then rounded to 5 bits and packed, with blue in bits 0 to 4, green in bits 5 to 9 and
 * red in bits 10 to 14. The packed value is written as two bytes, low byte first.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.shared.runtime.ms.System.MathHelper;
import com.belvovio.metadata.internal.shared.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.shared.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;

public class CmykToRgb555 extends ColorConverter
{
    public CmykToRgb555(int frameWidth, int frameHeight, int sourceLineSize, ColorModel2 sourceFormat, FrameContext frameBounds, ColorModel2 destFormat, int destLineSize)
    {
        super(frameWidth, frameHeight, sourceLineSize, sourceFormat, frameBounds.copy(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] data, int sourceBufferOffset, int firstReadBits, int width, int height, byte[] outputData, int outputDataOffset, int destLineSize)
    {
        for (int i = 0; i < height; ++i)
        {
            int writeOffset = sourceBufferOffset + (this.sourceLineSize * i);
            int destWriteOffset = (i * destLineSize) + outputDataOffset;
            for (int i2 = 0; i2 < width; ++i2)
            {
                // The read index is recomputed from the pixel number with a fixed four-byte step,
                // so writeOffset itself stays at the row start.
                int index = i2 * 4 + writeOffset;
                double cyan = 1.0 - ((data[index++] & 0xFF) / 255.0);
                double magenta = 1.0 - ((data[index++] & 0xFF) / 255.0);
                double yellow = 1.0 - ((data[index++] & 0xFF) / 255.0);
                double black = 1.0 - ((data[index] & 0xFF) / 255.0);
                byte r = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cyan) * (1.0 - black)));
                byte g = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - magenta) * (1.0 - black)));
                byte b = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - yellow) * (1.0 - black)));
                // 8.225806451612904 is 255 / 31, scaling each 8-bit channel to 5 bits
                int pixel = 0x1f & (int) ((b & 0xff) / 8.225806451612904 + 0.5)
                        | (0x1f & (int) ((g & 0xff) / 8.225806451612904 + 0.5)) << 5
                        | (0x1f & (int) ((r & 0xff) / 8.225806451612904 + 0.5)) << 10;
                // Rounding adds 0.5 before truncation: red 255 becomes 31, and green 128 becomes
                // 15.56 + 0.5, so 16; with blue 0 the pixel is 0x7E00, written as bytes 0x00 then
                // 0x7E, and bit 15 stays 0.
                outputData[destWriteOffset++] = (byte) (pixel & 0xFF);
                // Masking with 0xFF00 and shifting by 8 yields the high byte.
                outputData[destWriteOffset++] = (byte) ((pixel & 0xFF00) >> 8);
            }
        }
    }
}
