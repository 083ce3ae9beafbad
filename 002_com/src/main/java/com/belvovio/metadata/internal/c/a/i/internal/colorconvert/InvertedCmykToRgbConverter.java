/*
 * Converts rows of inverted CMYK pixels, with an optional fifth alpha byte, into four-byte pixels.
 * Each ink byte is flipped as 255 minus its value and mapped to RGB by CmykRgbMapper. The three
 * outputs are written with the third one first, followed by the source alpha or an opaque 255.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

/**
 Implements conversion from inverted CMYK + Alpha space to RGB with alpha.
 */
class InvertedCmykToRgbConverter extends PixelConverterBase
{
    @Override
    protected void convertRow(byte[] data, int srcOffset, int rowOffset, int count, int rowCount, byte[] bufferData,
                          int bufferOffset, int bufferStride)
    {
        // Five channels means each pixel carries a trailing alpha byte, so each source pixel spans
        // five bytes instead of four.
        boolean hasAlpha = srcFormat.getChannelsCount() == 5;
        int[] export = new int[3];
        int[] color = new int[4];

        for (int y = 0; y < rowCount; ++y)
        {
            int nIndex = srcOffset + (srcLineSize * y);
            int nDestIndex = (y * bufferStride) + bufferOffset;
            int nSrcIndex = nIndex;
            for (int x = 0; x < count; ++x)
            {
                // Stored values are inverted before mapping, so 200 becomes 55.
                color[0] = (255 - (int) (data[nSrcIndex++] & 255));
                color[1] = (255 - (int) (data[nSrcIndex++] & 255));
                color[2] = (255 - (int) (data[nSrcIndex++] & 255));
                color[3] = (255 - (int) (data[nSrcIndex++] & 255));

                // Convert from CMYK color to RGB.
                CmykRgbMapper.cmykToRgb(color, export);

                // Copy to destination in reverse channel order, followed by alpha.
                bufferData[nDestIndex++] = (byte) export[2];
                bufferData[nDestIndex++] = (byte) export[1];
                bufferData[nDestIndex++] = (byte) export[0];
                bufferData[nDestIndex++] = hasAlpha ? data[nSrcIndex++] : (byte) 255;
            }
        }
    }
}
