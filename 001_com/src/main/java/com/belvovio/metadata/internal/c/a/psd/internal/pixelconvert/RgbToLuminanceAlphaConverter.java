/*
 * Computes a float luminance for each three-byte pixel and stores it with
 * ByteConverter.instance.putFloat. Each output pixel therefore occupies four bytes.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ByteConverter;

public class RgbToLuminanceAlphaConverter extends PixelConverter {
    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset,
                                 int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcY = srcOffset + rowStride * y;
            int dstY = y * dstStride + dstOffset;
            for (int x = 0, xs = srcY; x < width; x++) {
                // The first byte is read as b and the third as r. So the 0.0722 weight applies to
                // the first byte and 0.2126 to the third.
                float b = (src[xs++] & 0xff);
                float g = (src[xs++] & 0xff);
                float r = (src[xs++] & 0xff);
                float l = 0.2126F * r + 0.7152F * g + 0.0722F * b;
                ByteConverter.instance.putFloat(l, dst, dstY);
                // Advances by four bytes, the size of the float just written.
                dstY += 4;
            }
        }
    }
}
