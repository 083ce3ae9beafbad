/*
 * Turns each 2-byte pixel with 5-bit red, green and blue fields into a 4-byte C, M, Y, K pixel,
 * row by row, after scaling the fields to 0..255. Pure black and pure white are written directly
 * as four 0 or four 255 bytes.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.BitMath;
import com.belvovio.metadata.internal.imaging.engine.core.internal.system.MathUtils;

public class Rgb555ToCmykConverter extends ImageConverter {
    @Override
    protected void convertRows(byte[] sourceData, int sourceStartBytes, int sourceStridePadding, int width,
                               int height, byte[] targetData, int targetStartBytes, int targetStridePadding) {
        for (int h = 0; h < height; h++) {
            // Source rows advance by the sourceStride field and target rows by
            // targetStridePadding; each pixel reads two bytes and writes four.
            int srcRow = sourceStartBytes + sourceStride * h;
            int dstRow = h * targetStridePadding + targetStartBytes;
            int srcCol = srcRow;
            for (int w = 0; w < width; srcCol += 2, w++) {
                // The low byte comes first: red is bits 10-14, green bits 5-9, blue bits 0-4, and
                // bit 15 is unused.
                int rgb = sourceData[srcCol] & 0xff | (sourceData[srcCol + 1] & 0xff) << 8;
                // The factor is 255/31, so 31 maps to 255 and 16 to about 131.6, before the 0.5
                // offset is added.
                byte r = BitMath.castToByte((8.225806451612904 * ((rgb & 0x7c00) >> 10) + 0.5d), 14);
                byte g = BitMath.castToByte((8.225806451612904 * ((rgb & 0x03e0) >> 5) + 0.5d), 14);
                byte b = BitMath.castToByte((8.225806451612904 * (rgb & 0x001f) + 0.5d), 14);
                // Black is handled separately because k is 1 there, and the 1 - k divisor below
                // would be zero.
                if ((b & 0xff) == 0 && (g & 0xff) == 0 && (r & 0xff) == 0) {
                    targetData[dstRow++] = 0;
                    targetData[dstRow++] = 0;
                    targetData[dstRow++] = 0;
                    targetData[dstRow++] = 0;
                } else if ((b & 0xff) == 255 && (g & 0xff) == 255 && (r & 0xff) == 255) {
                    targetData[dstRow++] = -1;
                    targetData[dstRow++] = -1;
                    targetData[dstRow++] = -1;
                    targetData[dstRow++] = -1;
                } else {
                    double bf = 1.0 - ((double) (b & 0xff)) / 255;
                    double gf = 1.0 - ((double) (g & 0xff)) / 255;
                    double rf = 1.0 - ((double) (r & 0xff)) / 255;
                    double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0d, (double)rf), (double)gf), (double)bf);
                    double cf = (rf - k) / (1.0 - k);
                    double mf = (gf - k) / (1.0 - k);
                    double yf = (bf - k) / (1.0 - k);

                    // Since (1 - cf) * (1 - k) equals 1 - rf, C, M and Y equal red, green and
                    // blue, and K is their maximum. For example, red (255, 0, 0) gives the bytes
                    // 255, 0, 0, 255.
                    byte c = BitMath.castToByte(MathUtils.max(0.0d, MathUtils.min(255.0d, 255.0 * (1.0 - cf) * (1.0 - k))), 14);
                    byte m = BitMath.castToByte(MathUtils.max(0.0d, MathUtils.min(255.0d, 255.0 * (1.0 - mf) * (1.0 - k))), 14);
                    byte y = BitMath.castToByte(MathUtils.max(0.0d, MathUtils.min(255.0d, 255.0 * (1.0 - yf) * (1.0 - k))), 14);
                    byte d = BitMath.castToByte(MathUtils.max(0.0d, MathUtils.min(255.0d, 255.0 * (1.0 - k))), 14);

                    targetData[dstRow++] = c;
                    targetData[dstRow++] = m;
                    targetData[dstRow++] = y;
                    targetData[dstRow++] = d;
                }
            }
        }
    }
}
