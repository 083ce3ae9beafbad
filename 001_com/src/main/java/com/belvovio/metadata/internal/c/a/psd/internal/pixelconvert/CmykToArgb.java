package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.psd.internal.mathutil.MathHelper;

// Reads three channel bytes per pixel and writes four bytes per pixel.
// Special cases: all three bytes 0 -> four 0 bytes; all three bytes 255 -> four 255 bytes.
class CmykToArgb extends PixelConverter {

    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcIdx = srcOffset + srcStride * y;
            int dstIdx = y * dstStride + dstOffset;
            int srcY = srcIdx;
            for (int col = 0; col < width; col++) {
                // read three channel bytes
                byte c = src[srcY++];
                byte m = src[srcY++];
                byte yCh = src[srcY++];
                // With 32 bits per pixel this skips one byte. With 24 it skips none.
                srcY += (bitsPerPixel - 24) / 8; // skip the remaining bytes of the pixel

                // All-zero input makes kd equal 1, and 1 - kd would be zero in the divisions
                // below. This branch avoids that division.
                if ((c & 0xFF) == 0 && (m & 0xFF) == 0 && (yCh & 0xFF) == 0) {
                    dst[dstIdx++] = 0;
                    dst[dstIdx++] = 0;
                    dst[dstIdx++] = 0;
                    dst[dstIdx++] = 0;
                } else if ((c & 0xFF) == 0xFF && (m & 0xFF) == 0xFF && (yCh & 0xFF) == 0xFF) {
                    dst[dstIdx++] = (byte) 0xFF;
                    dst[dstIdx++] = (byte) 0xFF;
                    dst[dstIdx++] = (byte) 0xFF;
                    dst[dstIdx++] = (byte) 0xFF;
                } else {
                    // invert the channels, take the smallest as the black part and normalize the rest by it
                    double cd = 1.0 - (c & 0xFF) / 255.0;
                    double md = 1.0 - (m & 0xFF) / 255.0;
                    double yd = 1.0 - (yCh & 0xFF) / 255.0;
                    // kd is the smallest inverted channel and never exceeds 1.0.
                    double kd = MathHelper.min(MathHelper.min(MathHelper.min(1.0, yd), md), cd);
                    double ya = (yd - kd) / (1.0 - kd);
                    double ma = (md - kd) / (1.0 - kd);
                    double ca = (cd - kd) / (1.0 - kd);

                    // The result is clamped to 0-255 before the cast so floating error cannot wrap
                    // the byte. The cast truncates rather than rounds.
                    byte br = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - ya) * (1.0 - kd)));
                    byte bg = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - ma) * (1.0 - kd)));
                    byte bb = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - ca) * (1.0 - kd)));
                    byte ba = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - kd)));

                    dst[dstIdx++] = br;
                    dst[dstIdx++] = bg;
                    dst[dstIdx++] = bb;
                    dst[dstIdx++] = ba;
                }
            }
        }
    }
}
