/*
 * Converts 16-bit little-endian pixels into four output bytes each. convertPlain decodes 5-5-5
 * channels and convertAlternate decodes 5-6-5. Each channel is scaled to a byte, pure black and
 * pure white get fixed bytes, and other pixels go through a K-extraction formula. Both methods
 * walk height rows of width pixels; source rows start at startRow and step by lineSize, and
 * destination rows step by destStride.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class Rgb16ToCmykConverter extends ConverterSelector
{
    @Override
    protected void convertPlain(byte[] srcData, int startRow, int rowsToCopy, int width, int height, byte[] destData, int destOffset, final int destStride)
    {
        for (int heightIdx = 0; heightIdx < height; heightIdx++)
        {
            int curDestOffset = destOffset + heightIdx * destStride;
            // curSrcOffset counts bytes within the current row and is reset for each row.
            int curSrcOffset = 0;
            for (int widthIdx = 0; widthIdx < width; widthIdx++)
            {
                // The low byte comes first: bytes 0x1F, 0x7C give 0x7C1F, which decodes as red 31,
                // green 0, blue 31; bit 15 is masked out.
                int row = startRow + (heightIdx * this.lineSize);
                // combine two source bytes to get RGB555 value (skip leftmost bit)
                int val = (srcData[row + curSrcOffset] & 0xFF) | ((srcData[row + curSrcOffset + 1] & 0xFF) << 8);
                //Extract rgb values
                byte rr = TypeConverter.toByteWrapped((((val & 0x7c00) >> 10) * 255 / 31.0) + 0.5);
                // Each 5-bit field is scaled by 255/31 with 0.5 added before byte conversion, so
                // 31 gives 255.5 and 16 gives about 132.1.
                byte gg = TypeConverter.toByteWrapped((((val & 0x03e0) >> 5) * 255 / 31.0) + 0.5);
                byte bb = TypeConverter.toByteWrapped(((val & 0x001f) * 255 / 31.0) + 0.5);
                // Only a pixel whose three scaled bytes are all 0 lands here, which also keeps 1 -
                // kk away from 0 below.
                if ((bb & 255) == 0 && (gg & 255) == 0 && (rr & 255) == 0)
                {
                    destData[curDestOffset++] = 0;
                    destData[curDestOffset++] = 0;
                    destData[curDestOffset++] = 0;
                    destData[curDestOffset++] = 0;
                }
                else if ((bb & 255) == 255 && (gg & 255) == 255 && (rr & 255) == 255)
                {
                    destData[curDestOffset++] = (byte) 0xff;
                    destData[curDestOffset++] = (byte) 0xff;
                    destData[curDestOffset++] = (byte) 0xff;
                    destData[curDestOffset++] = (byte) 0xff;
                }
                else
                {
                    double cc = 1 - ((bb & 255) / 255.0);
                    double mm = 1 - ((gg & 255) / 255.0);
                    double yy = 1 - ((rr & 255) / 255.0);
                    // Finds the minimum of 3 numbers
                    double kk = MathUtils.min(MathUtils.min(MathUtils.min(1, yy), mm), cc);
                    // kk is the smallest of cc, mm and yy and at most 1; dividing by 1 - kk
                    // rescales the other three to 0..1.
                    cc = (cc - kk) / (1 - kk);
                    mm = (mm - kk) / (1 - kk);
                    yy = (yy - kk) / (1 - kk);
                    // (1 - yy)(1 - kk) simplifies to the unrescaled 1 - yy, so the first three
                    // bytes track the scaled red, green and blue, and the fourth tracks the
                    // largest channel, each clamped to 0..255 before conversion.
                    destData[curDestOffset++] = TypeConverter.toByteWrapped(MathUtils.max(0, MathUtils.min(255, 255 * (1 - yy) * (1 - kk))));
                    destData[curDestOffset++] = TypeConverter.toByteWrapped(MathUtils.max(0, MathUtils.min(255, 255 * (1 - mm) * (1 - kk))));
                    destData[curDestOffset++] = TypeConverter.toByteWrapped(MathUtils.max(0, MathUtils.min(255, 255 * (1 - cc) * (1 - kk))));
                    destData[curDestOffset++] = TypeConverter.toByteWrapped(MathUtils.max(0, MathUtils.min(255, 255 * (1 - kk))));
                }
                // Moves to the next 2-byte pixel; the row base is recomputed from heightIdx for
                // every pixel.
                curSrcOffset += 2;
            }
        }
    }

    /**
     * Runs the same pipeline as convertPlain, but decodes the 16 bits as 5-bit red, 6-bit green
     * and 5-bit blue.
     */
    @Override
    protected void convertAlternate(byte[] srcData, int startRow, int rowsToCopy, int width, int height, byte[] destData, int destOffset, final int destStride)
    {
        for (int heightIdx = 0; heightIdx < height; heightIdx++)
        {
            int curDestOffset = destOffset + heightIdx * destStride;
            int curSrcOffset = 0;
            for (int widthIdx = 0; widthIdx < width; widthIdx++)
            {
                // Bytes 0x00, 0xF8 give 0xF800, which decodes as red 31, green 0, blue 0.
                int row = startRow + (heightIdx * this.lineSize);
                // combine two source bytes to get RGB565 value
                int val = (srcData[row + curSrcOffset] & 0xFF) | ((srcData[row + curSrcOffset + 1] & 0xFF) << 8);
                //Extract rgb values
                byte rr = TypeConverter.toByteWrapped((((val & 0xf800) >> 11) * 255 / 31.0) + 0.5);
                // Green has six bits, so it is scaled by 255/63: 63 gives 255.5 and 32 gives about
                // 130.0.
                byte gg = TypeConverter.toByteWrapped((((val & 0x07e0) >> 5) * 255 / 63.0) + 0.5);
                byte bb = TypeConverter.toByteWrapped(((val & 0x001f) * 255 / 31.0) + 0.5);
                // As in convertPlain, handling the all-zero case first avoids a zero 1 - kk in the
                // division below.
                if ((bb & 255) == 0 && (gg & 255) == 0 && (rr & 255) == 0)
                {
                    destData[curDestOffset++] = 0;
                    destData[curDestOffset++] = 0;
                    destData[curDestOffset++] = 0;
                    destData[curDestOffset++] = 0;
                }
                else if ((bb & 255) == 255 && (gg & 255) == 255 && (rr & 255) == 255)
                {
                    destData[curDestOffset++] = (byte) 0xff;
                    destData[curDestOffset++] = (byte) 0xff;
                    destData[curDestOffset++] = (byte) 0xff;
                    destData[curDestOffset++] = (byte) 0xff;
                }
                else
                {
                    double cc = 1 - ((bb & 255) / 255.0);
                    double mm = 1 - ((gg & 255) / 255.0);
                    double yy = 1 - ((rr & 255) / 255.0);
                    // Finds the minimum of 3 numbers
                    double kk = MathUtils.min(MathUtils.min(MathUtils.min(1, yy), mm), cc);
                    // For scaled values rr=204, gg=102, bb=51 this step sees cc=0.8, mm=0.6,
                    // yy=0.2 and kk=0.2, and yields 0.75, 0.5 and 0.
                    cc = (cc - kk) / (1 - kk);
                    mm = (mm - kk) / (1 - kk);
                    yy = (yy - kk) / (1 - kk);
                    // Those values produce 204, 102, 51 and 204 before byte conversion.
                    destData[curDestOffset++] = TypeConverter.toByteWrapped(MathUtils.max(0, MathUtils.min(255, 255 * (1 - yy) * (1 - kk))));
                    destData[curDestOffset++] = TypeConverter.toByteWrapped(MathUtils.max(0, MathUtils.min(255, 255 * (1 - mm) * (1 - kk))));
                    destData[curDestOffset++] = TypeConverter.toByteWrapped(MathUtils.max(0, MathUtils.min(255, 255 * (1 - cc) * (1 - kk))));
                    destData[curDestOffset++] = TypeConverter.toByteWrapped(MathUtils.max(0, MathUtils.min(255, 255 * (1 - kk))));
                }
                curSrcOffset += 2;
            }
        }

    }
}
