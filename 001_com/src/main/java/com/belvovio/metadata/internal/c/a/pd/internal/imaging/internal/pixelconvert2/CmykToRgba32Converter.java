/*
 * Maps 4-byte source pixels to 4-byte RGBA output row by row. The first three bytes go through
 * fixed linear formulas, and the red, green and blue results are clamped to 0..255. The fourth
 * byte is copied unchanged into the alpha slot. srcColorModel.prepare() runs once per call, before
 * any row is converted.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle;

/**
 * Converts pixels from CMYK to RGBA32.
 */
public class CmykToRgba32Converter extends PixelConverterBase {

    public CmykToRgba32Converter(int srcComponentCount, int destComponentCount, int srcLineSize,
                                 PixelFormat srcFormat, Rectangle srcRectangle,
                                 PixelFormat destFormat, int destLineBits) {
        super(srcComponentCount, destComponentCount, srcLineSize, srcFormat, srcRectangle.copy(),
                destFormat, destLineBits);

    }

    @Override
    protected void convertLine(byte[] srcData, int srcOffset, int srcStride, int pixelCount, int lines, byte[] arr, int destOffset, int destStride) {
        int cmykOffset;
        int rgbaOffset;
        byte C, M, Y, K;
        double R, G, B;

        srcColorModel.prepare();

        for (int y = 0; y < lines; y++) {
            // for each scan line..

            cmykOffset = srcOffset + y * srcRowStride;
            rgbaOffset = y * destStride + destOffset;
            int i = cmykOffset;
            for (int x = 0; x < pixelCount; x++) {

                C = srcData[i++];
                M = srcData[i++];
                Y = srcData[i++];
                K = srcData[i++];

                // Each channel is 255 minus a weighted sum of the unsigned source bytes. With C, M
                // and Y all 128, the formulas give 127, 127 and about 127.03, and the last
                // truncates to 127.
                R = 255 - ((C & 0xff) + 1.402 * (Y & 0xff) - 179.456);
                G = 255 - ((C & 0xff) - 0.34414 * (M & 0xff) - 0.71414 * (Y & 0xff) + 135.45984);
                B = 255 - ((C & 0xff) + 1.7718 * (M & 0xff) - 226.816);

                // Clamping before the byte cast stops out-of-range results from wrapping around. A
                // result of 255 is stored as byte 0xFF.
                arr[rgbaOffset++] = (byte) MathUtils.max(0, MathUtils.min(255, R));
                arr[rgbaOffset++] = (byte) MathUtils.max(0, MathUtils.min(255, G));
                arr[rgbaOffset++] = (byte) MathUtils.max(0, MathUtils.min(255, B));
                // The fourth source byte becomes alpha with no conversion.
                arr[rgbaOffset++] = K;
            }
        }
    }
}
