/*
 * Converts four-byte Y, Cb, Cr, alpha pixels to four-byte RGB plus alpha, copying the alpha byte
 * through untouched.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.util.MathUtils;

public class YCbCrAlphaConverter extends BaseFilter {
    @Override
    protected void convert(byte[] src, int srcOff, int srcExtent, int width, int height,
            byte[] dst, int dstOff, int dstStride) {
        for (int row = 0; row < height; row++) {
            int srcPos = srcOff + row * sourceStride;
            int dstPos = dstOff + row * dstStride;
            for (int col = 0; col < width; col++) {
				double y = src[srcPos++] & 255;
				double cb = src[srcPos++] & 255;
				double cr = src[srcPos++] & 255;
                byte alpha = src[srcPos++];

                // inverted YCbCr to RGB
                double red = 255d - (y + 1.402 * cr - 179.456);
                // The constants fold in the chroma offset of 128 (1.402 × 128 = 179.456, (0.34414
                // + 0.71414) × 128 = 135.45984). Each result is subtracted from 255, so Y, Cb and
                // Cr of 0 give 434.456, 119.54 and 481.816.
                double green = 255d - (y - 0.34414 * cb - 0.71414 * cr + 135.45984);
                double blue = 255d - (y + 1.7718 * cb - 226.816);
                // Each channel is clamped to 0..255 and truncated, so those example values become
                // 255, 119 and 255.
                dst[dstPos++] = (byte) ((int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, red)) & 255);
                dst[dstPos++] = (byte) ((int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, green)) & 255);
                dst[dstPos++] = (byte) ((int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, blue)) & 255);
                dst[dstPos++] = alpha;
            }
        }
    }
}
