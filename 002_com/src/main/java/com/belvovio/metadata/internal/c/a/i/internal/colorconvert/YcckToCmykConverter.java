/*
 * Converts YCbCr pixels to four-byte CMYK. Interleaved rows of three bytes per pixel go through
 * floating-point coefficients; separate Y, Cb and Cr planes go through the inherited lookup tables
 * and clamp table. Both paths take cyan, magenta and yellow as 1 minus each 0–1 RGB channel and
 * black as their minimum, capped at 1. Black is then removed from the other three, and four
 * clamped bytes are written per pixel.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;

/**
 Implements conversion from YCCK to CMYK color space.
 */
public class YcckToCmykConverter extends YcbcrConverterBase
{
    /**
     * Walks count pixels of each of rowCount rows, three bytes per pixel, and writes four CMYK
     * bytes per pixel from destOffset, one bufferStride per row.
     */
    @Override
    protected void convertRow(byte[] srcData, int srcOffset, int srcRowIndex, int count, int rowCount, byte[] bufferData,
                          int destOffset, int bufferStride)
    {
        for (int y = 0; y < rowCount; ++y)
        {
        int dstIndex = destOffset + (bufferStride * y);
        for (int i = srcOffset + (srcLineSize * y), end = i + count * 3; i < end; i+=3)
        {
            short yc = (short) (srcData[i] & 255);
            short cb = (short) (srcData[i + 1] & 255);
            short cr = (short) (srcData[i + 2] & 255);

            // Chroma is centred on 128, so when cb and cr are 128, yc alone gives red, green and
            // blue. Results may lie outside 0–255 and are bounded only at the end.
            float red = (float) (yc + 1.402 * (cr - 128));
            float green = (float) ((yc - 0.34414 * (cb - 128) - 0.71414 * (cr - 128)));
            float blue = (float) (yc + 1.772 * (cb - 128));

            float cyan = 1.0f - red / 255;
            float magenta = 1.0f - green / 255;
            float yellow = 1.0f - blue / 255;

            // Black is the smallest ink and never above 1; yc 0 with neutral chroma gives all inks
            // and black equal to 1.
            float black = MathHelper.min(MathHelper.min(MathHelper.min(1, cyan), magenta), yellow);
            // Near-total black makes 1 - black close to zero, so the other inks are set to 0
            // instead of being divided by it.
            if (MathHelper.abs(black-1) < 0.001)
            {
                cyan = 0;
                magenta = 0;
                yellow = 0;
            }
            else
            {
                cyan = (cyan - black) / (1 - black);
                magenta = (magenta - black) / (1 - black);
                yellow = (yellow - black) / (1 - black);
            }

            // Since (1 - (c - k)/(1 - k))(1 - k) equals 1 - c, each of the first three bytes is
            // 255 times the original 1 - c, which is the clamped red, green or blue. The fourth
            // byte is 255 × (1 - black). A white pixel gives 255, 255, 255, 255 and a black one
            // gives 0, 0, 0, 0.
            bufferData[dstIndex++] = ObjectConverter.floatToByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - cyan) * (1 - black))));
            bufferData[dstIndex++] = ObjectConverter.floatToByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - magenta) * (1 - black))));
            bufferData[dstIndex++] = ObjectConverter.floatToByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - yellow) * (1 - black))));
            bufferData[dstIndex++] = ObjectConverter.floatToByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - black))));
        }
        }
    }

    @Override
    protected void convertPlanarRegion(Rectangle2 r, byte[][] planes, int srcPlaneOffset, int stride, int offsetX, int rowCount, byte[] destBuffer, int destOffset, int destStride, int srcLineSize)
    {
        int destIndex = destOffset;
        // This skip moves from the rectangle's right edge to its left edge on the next source
        // line.
        int dataCount = srcLineSize - r.getWidth();
        int xStart = r.getLeft();
        int srcIndex = srcPlaneOffset + xStart + (r.getTop() * srcLineSize);
        int yBlockOffset = decodeBuffer.getClampOffset();
        byte[] clampTable = decodeBuffer.getClampTable();

        byte[] yPlane = planes[0];
        byte[] cbPlane = planes[1];
        byte[] crPlane = planes[2];
        int xEnd = r.getRight();

        int[] crToRed = crToRedTable;
        int[] crToGreen = crToGreenTable;
        int[] cbToGreen = cbToGreenTable;
        int[] cbToBlue = cbToBlueTable;

        int height = r.getHeight();
        for (int y = 0; y < height; ++y)
        {
            for (int x = xStart; x < xEnd; ++x)
            {
                byte yComp = yPlane[srcIndex];
                byte cbComp = cbPlane[srcIndex];
                byte crComp = crPlane[srcIndex];

                // The same table-and-clamp path as the BGR converter produces bytes in 0–255,
                // which are then normalised before the ink math.
                int value = (yComp & 255) + yBlockOffset;
                byte r1 = clampTable[value + crToRed[crComp & 255]];
                byte g1 = clampTable[value + ((cbToGreen[cbComp & 255]  + crToGreen[crComp & 255]) >> 16)];
                byte b1 = clampTable[value + cbToBlue[cbComp & 255]];

                // Unlike the interleaved path, these channels are already clamped, so the inks
                // stay within 0–1.
                float cyan = 1.0f - ((int)(r1 & 0xff)) / 255.0f;
                float magenta = 1.0f - ((int)(g1 & 0xff)) / 255.0f;
                float yellow = 1.0f - ((int)(b1 & 0xff)) / 255.0f;

                float black = MathHelper.min(MathHelper.min(MathHelper.min(1, cyan), magenta), yellow);
                if (MathHelper.abs(black-1) < 0.001)
                {
                    cyan = 0;
                    magenta = 0;
                    yellow = 0;
                }
                else
                {
                    cyan = (cyan - black) / (1 - black);
                    magenta = (magenta - black) / (1 - black);
                    yellow = (yellow - black) / (1 - black);
                }

                destBuffer[destIndex++] = ObjectConverter.floatToByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - cyan) * (1 - black))));
                destBuffer[destIndex++] = ObjectConverter.floatToByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - magenta) * (1 - black))));
                destBuffer[destIndex++] = ObjectConverter.floatToByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - yellow) * (1 - black))));
                destBuffer[destIndex++] = ObjectConverter.floatToByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - black))));
                ++srcIndex;
            }
            srcIndex += dataCount;
        }
    }
}
