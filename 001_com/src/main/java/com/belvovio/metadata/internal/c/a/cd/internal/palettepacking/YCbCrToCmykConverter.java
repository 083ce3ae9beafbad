/*
 * Turns pixels into four-byte outputs by way of RGB and CMYK. convertRow reads interleaved Y, Cb,
 * Cr triplets and converts them to RGB with floating-point formulas. convertRegion reads a
 * rectangle from three planes and gets RGB from PaletteHelper's lookup table and the inherited
 * channel tables. Both then derive C, M, Y and K, writing each output as 255 times one minus a
 * channel times one minus K, then 255 times one minus K.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class YCbCrToCmykConverter extends PixelTransformBase {
    @Override
    protected void convertRow(byte[] src, int srcOffset, int dstBitsPerPixel, int width, int y, byte[] dest, int destIndex, int stride) {
        int step = 3;

        // Rows start lineSize apart in the source and stride apart in the destination.
        for (int row = 0; row < y; row++) {
        int pointer = row * stride + destIndex;
        // Each row's loop runs from the row start for width triplets, so any bytes past width × 3
        // within lineSize are skipped.
        for (int col = srcOffset + (lineSize * row), end = col + width * step; col < end; col += step) {
            short Y = (short) (src[col] & 0xFF);
            short Cb = (short) (src[col + 1] & 0xFF);
            short Cr = (short) (src[col + 2] & 0xFF);

            // YCbCr to RGB
            float R = (float) (Y + (1.402 * (Cr - 128)));
            float G = (float) (Y - (0.34414 * (Cb - 128)) - (0.71414 * (Cr - 128)));
            float B = (float) (Y + (1.772 * (Cb - 128)));

            // RGB to CMYK, K being the smallest of C, M and Y
            float C = 1.0f - R / 255;
            float M = 1.0f - G / 255;
            float cY = 1.0f - B / 255;
            float K = MathUtils.min(MathUtils.min(MathUtils.min(1.0f, C), M), cY);

            // Pure black leaves C, M and Y at zero.
            if (MathUtils.abs(K - 1) < 0.001) {
                C = 0;
                M = 0;
                cY = 0;
            } else {
                // Since (1 - (C - K) / (1 - K)) × (1 - K) equals 1 - C, the first three bytes
                // written below come back to R, G and B clamped to 0..255 whenever this branch
                // runs.
                C = (C - K) / (1 - K);
                M = (M - K) / (1 - K);
                cY = (cY - K) / (1 - K);
            }

            dest[pointer++] = TypeConverter.toByteWrapped(MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f * (1 - C) * (1 - K))), 13);
            dest[pointer++] = TypeConverter.toByteWrapped(MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f * (1 - M) * (1 - K))), 13);
            dest[pointer++] = TypeConverter.toByteWrapped(MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f * (1 - cY) * (1 - K))), 13);
            dest[pointer++] = TypeConverter.toByteWrapped(MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f * (1 - K))), 13);
        }
        }
    }
    @Override
    protected void convertRegion(Rectangle src, byte[][] planes, int pLook, int srcBitsPerPixel, int width, int height, byte[] dest, int destIndex, int stride, int srcStride) {
        int planeOffset = srcStride - src.getWidth();
        // Plane positions use srcStride while destination rows use stride; planeOffset skips from
        // the right edge of one rectangle row to the left edge of the next.
        int startSrc = pLook + src.getLeft() + src.getTop() * srcStride;
        int xMin = src.getLeft();

        int baseOffset = PaletteHelper.getLookupOffset();
        byte[] gamma = PaletteHelper.getLookupTable();

        byte[] rPix = planes[0];
        byte[] gPix = planes[1];
        byte[] bPix = planes[2];

        for (int gap = 0; gap < src.getHeight(); gap++) {
            int pointer = destIndex + gap * stride;
            for (int col = xMin; col < src.getRight(); col++) {
                byte red2 = rPix[startSrc];
                byte green2 = gPix[startSrc];
                byte blue2 = bPix[startSrc];

                // These are the same table lookups as the palette converter, producing the RGB
                // values converted below.
                int bRow = baseOffset + (red2 & 0xFF);

                byte blueLutIndex = gamma[bRow + blueTable2[blue2 & 0xFF]];
                byte greenLutIndex = gamma[bRow + ((greenTable[green2 & 0xFF] + blueTable[blue2 & 0xFF]) >> 16)];
                byte redLutIndex = gamma[bRow + redTable[green2 & 0xFF]];

                // RGB to CMYK, K being the smallest of C, M and Y
                float C = 1.0f - ((float)(redLutIndex & 0xFF)) / 255;
                float M = 1.0f - ((float)(greenLutIndex & 0xFF)) / 255;
                float cY = 1.0f - ((float)(blueLutIndex & 0xFF)) / 255;
                float K = MathUtils.min(MathUtils.min(MathUtils.min(1.0f, C), M), cY);

                // Pure black leaves C, M and Y at zero.
                if (MathUtils.abs(K - 1) < 0.001) {
                    C = 0;
                    M = 0;
                    cY = 0;
                } else {
                    C = (C - K) / (1 - K);
                    M = (M - K) / (1 - K);
                    cY = (cY - K) / (1 - K);
                }

                // This method writes the cY-derived byte first and the C-derived byte third, the
                // reverse of convertRow's order.
                dest[pointer++] = TypeConverter.toByte(MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f * (1 - cY) * (1 - K))));
                dest[pointer++] = TypeConverter.toByte(MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f * (1 - M) * (1 - K))));
                dest[pointer++] = TypeConverter.toByte(MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f * (1 - C) * (1 - K))));
                dest[pointer++] = TypeConverter.toByte(MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f * (1 - K))));
                startSrc++;
            }

            startSrc += planeOffset;
        }
    }
}
