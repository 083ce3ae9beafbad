package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

// Converts four-byte pixels to one gray byte per pixel using the weights 0.2126/0.7152/0.0722,
// computed in integer math scaled by 10000 and rounded to nearest.
class LumaGray extends PixelConverter {

    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        // Each row starts at srcOffset plus y source strides; destination rows advance by
        // dstStride.
        for (int y = 0; y < height; y++) {
            int srcIdx = srcOffset + srcStride * y;
            int dstIdx = y * dstStride + dstOffset;
            int srcY = srcIdx;
            for (int col = 0; col < width; col++) {
                // read B, G, R bytes, skip the fourth byte
                byte b = src[srcY++]; // B
                byte g = src[srcY++]; // G
                byte r = src[srcY++]; // R
                srcY++;              // skip A
                // luminance scaled by 10000 for integer math, rounded to nearest
                int lum = 2126 * (r & 0xFF) + 7152 * (g & 0xFF) + 722 * (b & 0xFF);
                int val = lum / 10000;
                // Round half up. For example, lum 1275000 gives 127 with remainder 5000, so the
                // result becomes 128.
                if (lum % 10000 >= 5000) {
                    val++;
                }
                dst[dstIdx++] = (byte) val;
            }
        }
    }
}
