package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.endian.EndianConverter;

/**
 * Writes each pixel's gray value as a 4-byte little-endian float in 0..255, without normalizing it
 * to 0..1.
 */
public class Bgr32ToGrayFloatConverter extends PixelConverter
{
    @Override
    protected void convertRow(byte[] srcData, int startRow, int rowsToCopy, int width, int height, byte[] destData, int destOffset, final int destStride)
    {
        for (int heightIdx = 0; heightIdx < height; heightIdx++)
        {
            int curSrcOffset = startRow + heightIdx * this.lineSize;
            int curDestOffset = destOffset + heightIdx * destStride;
            for (int widthIdx = 0; widthIdx < width; widthIdx++)
            {
                byte b = srcData[curSrcOffset++];
                byte g = srcData[curSrcOffset++];
                byte r = srcData[curSrcOffset++];
                curSrcOffset++;

                // The 0.0722 weight is applied to the first byte (b) and 0.2126 to the third (r),
                // matching the integer gray converters.
                float val = 0.0722f * (b & 255);
                val += 0.7152f * (g & 255);
                val += 0.2126f * (r & 255);

                // write the gray value as a 4-byte float
                EndianConverter.LITTLE_ENDIAN.putFloat(val, destData, curDestOffset);
                // Each output pixel takes 4 bytes, so destStride must be at least width * 4.
                curDestOffset += 4;
            }
        }
    }
}
