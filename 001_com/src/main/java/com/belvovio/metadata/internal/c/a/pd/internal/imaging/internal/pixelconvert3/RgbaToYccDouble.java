/*
 * Turns four-byte pixels into three bytes each. Three linear combinations of the first three
 * source bytes are each subtracted from 255 and clamped to 0..255. Each is then scaled by the
 * fourth byte as an unsigned fraction of 255 and stored with 0.5 added through
 * ValueConverter.doubleToByte. The output order is cr, cb, y_, and the fourth byte is not written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/// <summary>
/// 2=>0, 1=>1, 0=>2 ycbcr to rgb conversion
/// </summary>
public class RgbaToYccDouble extends PixelConverter {
    @Override
    protected void convert(byte[] srcArr, int srcOffset, int srcStep, int width, int height, byte[] dstArr, int dstOffset, int dstStep) {
        int srcOff;
        // Fixed limits: ymax supplies both the 255 base that each term is subtracted from and the
        // upper clamp, and ymin supplies the lower clamp.
        byte[] ymax = { (byte)0xFF, (byte)0xFF, (byte)0xFF };
        byte[] ymin = { 0, 0, 0 };

        for (int y = 0; y < height; y++) {
            srcOff = srcOffset + (srcStride * y);
            int dstOff = dstOffset + (dstStep * y);

            int srcIdx = srcOff;
            for (int x = 0; x < width; x++) {
                byte r = srcArr[srcIdx++];
                byte g = srcArr[srcIdx++];
                byte b = srcArr[srcIdx++];
                byte alpha = srcArr[srcIdx++];
                int ri = ymax[0] & 0xff;
                int gi = ymax[1] & 0xff;
                int bi = ymax[2] & 0xff;

                // With r = g = b = 128, the three terms give y_ = 127, cb = 127 and cr about
                // 127.03.
                double y_ = bi - ((1 * (r & 0xff)) + (1.402 * (b & 0xff)) - 179.456);
                double cb = gi - ((1 * (r & 0xff)) - (0.34414 * (g & 0xff)) - (0.71414 * (b & 0xff)) + 135.45984);
                double cr = ri - ((1 * (r & 0xff)) + (1.7718 * (g & 0xff)) - 226.816);

                // Undoes sign extension of the byte: -1 becomes 255 and m = 1.0, while -128
                // becomes 128 and m is about 0.502.
                double m = alpha < 0 ? (alpha + 256) / 255.0 : alpha / 255.0;

                int ymn = ymin[0] & 0xff;
                int ymx = ymax[0] & 0xff;
                double iy_ = y_ < ymn ? ymn : y_ > ymx ? ymx : y_;

                ymn = ymin[1] & 0xff;
                ymx = ymax[1] & 0xff;
                double cbi = cb < ymn ? ymn : cb > ymx ? ymx : cb;

                ymn = ymin[2] & 0xff;
                ymx = ymax[2] & 0xff;
                double cri = cr < ymn ? ymn : cr > ymx ? ymx : cr;

                // premultiply by alpha
                dstArr[dstOff++] = ValueConverter.doubleToByte(cri * m + .5);
                dstArr[dstOff++] = ValueConverter.doubleToByte(cbi * m + .5);
                dstArr[dstOff++] = ValueConverter.doubleToByte(iy_ * m + .5);
            }
        }
    }
}
