/*
 * Converts rows of four-byte CMYK-ordered pixels into three-byte pixels stored blue, green, red.
 * The ColorConverter base checks the buffers and calls convertRows with the first source byte
 * already located and the destination row stride. Each output channel is its source channel byte
 * times the fourth byte divided by 255, clamped and truncated.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.shared.runtime.ms.System.MathHelper;
import com.belvovio.metadata.internal.shared.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.shared.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;

public class CmykToBgr24 extends ColorConverter
{
    public CmykToBgr24(int frameWidth, int frameHeight, int sourceLineSize, ColorModel2 sourceFormat, FrameContext frameBounds, ColorModel2 destFormat, int destLineSize)
    {
        super(frameWidth, frameHeight, sourceLineSize, sourceFormat, frameBounds.copy(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] data, int sourceBufferOffset, int firstReadBits, int width, int height, byte[] outputData, int outputDataOffset, int destLineSize)
    {
        int rowOffset = sourceBufferOffset;
        for (int i = 0; i < height; ++i)
        {
            int destWriteOffset = (i * destLineSize) + outputDataOffset;
            // Reads move through the row four bytes per pixel, with no gap between pixels.
            int readOffset = rowOffset;
            for (int i2 = 0; i2 < width; ++i2)
            {
                // Each variable is one minus the byte over 255, so (1 - cyan) below is the byte
                // over 255 again; bytes (200, 100, 50, 128) give blue 25, green 50 and red 100.
                double cyan = 1.0 - (data[readOffset++] & 0xFF) / 255.0;
                double magenta = 1.0 - (data[readOffset++] & 0xFF) / 255.0;
                double yellow = 1.0 - (data[readOffset++] & 0xFF) / 255.0;
                double black = 1.0 - (data[readOffset++] & 0xFF) / 255.0;
                // Blue comes from the third source byte and is written first.
                outputData[destWriteOffset++] = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - yellow) * (1.0 - black)));
                outputData[destWriteOffset++] = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - magenta) * (1.0 - black)));
                outputData[destWriteOffset++] = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cyan) * (1.0 - black)));
            }
            // Row starts follow the source stride rather than the packed width, so any padding at
            // the end of a source row is skipped.
            rowOffset += this.sourceLineSize;
        }
    }
}
