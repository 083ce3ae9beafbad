/*
 * Turns four-byte pixels, read as blue, green, red and one ignored byte, into one float per pixel
 * holding 0.2126 R + 0.7152 G + 0.0722 B. Each float takes four bytes through
 * ByteOrderSupport.DEFAULT_CONVERTER.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;

public class RgbToGrayscaleFloat extends PixelConverter {
    @Override
    protected void convert(byte[] srcArr, int srcOffset, int srcStep, int width, int height, byte[] dstArr, int dstOffset, int dstStep) {
        int srcOff;
        for (int y = 0; y < height; y++) {
            srcOff = srcOffset + (srcStride * y);
            int dstOff = dstOffset + (dstStep * y);
            int srcIdx = srcOff;
            for (int x = 0; x < width; x++) {
                byte b = srcArr[srcIdx++];
                byte g = srcArr[srcIdx++];
                byte r = srcArr[srcIdx++];
                srcIdx++; // ignored

                // The result stays on the 0 to 255 scale rather than 0 to 1, so white gives about
                // 255.0.
                float gray = 0.2126f * (r & 0xff) + 0.7152f * (g & 0xff) + 0.0722f * (b & 0xff);

                ByteOrderSupport.DEFAULT_CONVERTER.writeFloat(gray, dstArr, dstOff);
                dstOff += 4;
            }
        }
    }
}
