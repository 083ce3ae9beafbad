/*
 * Packs four-byte pixels into two-byte 5-5-5 values. Each of the first three bytes is scaled from
 * 0..255 to 0..31 with rounding, while the fourth byte is read past but never used. The three
 * fields form a 15-bit integer, which is written low byte first. Rows step by the inherited source
 * line size and by bytesPerLine in the destination.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Rgba32ToRgb555Converter extends BaseColorConverter
{
	private static final int MaxFiveBit = 31;

    /**
     * Source stride per pixel; the fourth byte of each pixel is not read.
     */
    private static final int Channels = 4;

    public Rgba32ToRgb555Converter(int width, int height, int bytesPerLine, ColorModel2 sourceColorModel2, ImageRectangle sourceFormat, ColorModel2 destinationColorModel2, int bitsPerPixel)
    {
        super(width, height, bytesPerLine, sourceColorModel2, sourceFormat.getBitsPerPixel(), destinationColorModel2, bitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] sourceBytes, int sourceIndex, int y, int length, int lineNumbers, byte[] destinationBytes, int destinationIndex, int bytesPerLine)
    {


        for(int rowIndex = 0; rowIndex < lineNumbers; ++rowIndex)
        {
            int startSourceIndex = sourceIndex + sourceLineSize * rowIndex;
            int targetPixelIndex = rowIndex * bytesPerLine + destinationIndex;

            for(int columnIndex = 0; columnIndex < length; ++columnIndex)
            {
                // Each pixel's offset is recomputed from the column, so pixels are always exactly
                // four bytes apart.
                int sourcePixelIndex = startSourceIndex + columnIndex * Channels;

                // Scale each 8-bit channel down to 5 bits with rounding
                int blue = (int) ((sourceBytes[sourcePixelIndex++] & 255) / (255D / MaxFiveBit) + 0.5D) & MaxFiveBit;
                // 64 becomes 64 / 8.226 + 0.5 = 8.28, so 8. 255 becomes 31.5, so 31.
                int green = (int) ((sourceBytes[sourcePixelIndex++] & 255) / (255D / MaxFiveBit) + 0.5D) & MaxFiveBit;
                int red = (int) ((sourceBytes[sourcePixelIndex] & 255) / (255D / MaxFiveBit) + 0.5D) & MaxFiveBit;
                // The first byte fills bits 0 to 4, the second bits 5 to 9, the third bits 10 to
                // 14, and bit 15 stays zero.
                int rgbShort = blue | green << 5 | red << 10;

                destinationBytes[targetPixelIndex++] = (byte) (rgbShort & 255);
                // Source bytes 255, 0, 0 give 0x001F, written as 0x1F then 0x00.
                destinationBytes[targetPixelIndex++] = (byte) ((rgbShort & 65280) >> 8);
            }
        }
    }
}
