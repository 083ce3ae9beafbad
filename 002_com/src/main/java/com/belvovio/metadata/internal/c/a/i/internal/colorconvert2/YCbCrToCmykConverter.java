/*
 * Converts interleaved 8-bit Y, Cb, Cr samples into four bytes per pixel by first computing
 * floating-point RGB, then deriving cyan, magenta, yellow and black fractions and writing them
 * back as 255-scaled values. No tables are built, so each pixel costs several floating-point
 * multiplications and divisions.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.shared.libs.imaging.internal.pixels.ColorModel;
import com.belvovio.metadata.internal.shared.libs.imaging.internal.pixels.PixelRegion;

public class YCbCrToCmykConverter extends PixelConverter
{
   public YCbCrToCmykConverter(int x, int y, int width,
                                ColorModel inputModel,
                                PixelRegion sourceEntry,
                                ColorModel outputModel, int bufHeight)
   {
        super(x, y, width, inputModel,sourceEntry.copy(), outputModel, bufHeight);
   }

   @Override
   protected void convert(byte[] src, int srcIndex, int srcStride, int width, int rows,byte[] dst, int dstIndex, int dstStride) {


        // Consumes width triplets of each row, from srcIndex and dstIndex.
        for (int row = 0; row < rows; row++) {
        for (int dataIndex = srcIndex + sourceLineSize * row, end = dataIndex + width * 3, cmykCount = dstIndex + dstStride * row; dataIndex < end; dataIndex+=3) {
            short Y = (short) (src[dataIndex] & 0xFF);
            short Cb = (short) (src[dataIndex+1] & 0xFF);
            short Cr = (short) (src[dataIndex+2] & 0xFF);

            float red, green, blue;
            float cyan, magenta, yellow, black;
            float temp1, temp2;


            // The intermediate RGB is not clamped, so it can leave 0..255 and make the CMY
            // fractions negative or greater than 1.
            red = (float) (Y + 1.40200 * (Cr - 128));
            green = (float) (Y - 0.34414 * (Cb - 128) - 0.71414 * (Cr - 128));
            blue = (float) (Y + 1.77200 * (Cb - 128));


            cyan = 1 - red / 255;
            magenta = 1 - green / 255;
            yellow = 1 - blue / 255;


            // Capping at 1 keeps black at most 1 even when a channel went below zero and its
            // fraction exceeds 1.
            temp1 = MathHelper.min(1, cyan);
            temp2 = MathHelper.min(temp1, magenta);
            black = MathHelper.min(temp2, yellow);
            // When black is within 0.001 of 1, 1 − black would be zero or nearly so, and this
            // branch clears the other channels instead of dividing. Example: Y=0, Cb=Cr=128 gives
            // red=green=blue=0, all fractions 1, black 1, and all four outputs 0.
            if (MathHelper.abs(black - 1) < 0.001)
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


            // Each value is clamped to 0..255 and then truncated by the cast; for Y=255, Cb=Cr=128
            // every fraction and black are 0, so all four bytes are 255. Values above 127 keep
            // their bit pattern but read back negative as Java bytes.
            dst[cmykCount++] = (byte) MathHelper.max(0, MathHelper.min(255, 255*(1 - cyan) * (1 - black)));
            dst[cmykCount++] = (byte) MathHelper.max(0, MathHelper.min(255, 255*(1 - magenta) * (1 - black)));
            dst[cmykCount++] = (byte) MathHelper.max(0, MathHelper.min(255, 255*(1 - yellow) * (1 - black)));
            dst[cmykCount++] = (byte) MathHelper.max(0, MathHelper.min(255, 255*(1 - black)));
        }
        }

    }

}
