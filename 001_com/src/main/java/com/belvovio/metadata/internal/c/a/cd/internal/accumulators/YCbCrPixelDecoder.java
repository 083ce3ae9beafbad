/*
 * Converts interleaved, non-subsampled YCbCr pixels to opaque ARGB using the base class's tables.
 * No per-row state is kept here: each pixel is converted from its own three bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.sc.RasterConverterKind;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

public class YCbCrPixelDecoder extends YCbCrDecoderBase {
    /**
     * Byte step from one pixel's start to the next. The first three bytes of each pixel are read
     * as Y, Cb and Cr.
     */
    private final int pixelStride;

    public YCbCrPixelDecoder(int samplesPerPixel, int bitsPerSample, int orientation, Rectangle area, RasterConverterKind converterKind) {
        super(samplesPerPixel, bitsPerSample, orientation, area.Clone(), converterKind);
        this.pixelStride = samplesPerPixel / 8;
    }

    @Override
    protected void convertPixels(Object dst, int[] dstIndex, ArrayHolder src, int srcOffset, int srcLimit, int chunkWidth) {
        int[] localDstPixels = TypeConverter.checkedCast(dst, int[].class);

        int yRgbX = 0;
        int idxCbCrR = 768;
        int idxCbCrG = CB_GREEN_OFFSET;
        int idxCbCrB = CR_GREEN_OFFSET;

        for (int i = 0; i < chunkWidth; i++) {
            byte yValue = src.getByte(srcOffset);
            byte cbValue = src.getByte(srcOffset + 1);
            byte crValue = src.getByte(srcOffset + 2);

            // The sum is shifted only after adding, because + binds tighter than >>. When Y, Cb
            // and Cr are all 128, the chroma terms are zero and every channel comes out as 128.
            int red = this.conversionTable[(yValue & 0xFF) + yRgbX] + this.conversionTable[(crValue & 0xFF) + idxCbCrR] >> 16;
            int green = this.conversionTable[(yValue & 0xFF) + yRgbX + 256] + this.conversionTable[(cbValue & 0xFF) + idxCbCrG] + this.conversionTable[(crValue & 0xFF) + idxCbCrB] >> 16;
            int blue = this.conversionTable[(yValue & 0xFF) + yRgbX + 512] + this.conversionTable[(cbValue & 0xFF) + idxCbCrG + 512] >> 16;

            // The chroma terms can push a channel outside 0..255, so each channel is clamped.
            if (red < 0) {
                red = 0;
            } else if (red > 255) {
                red = 255;
            }

            if (green < 0) {
                green = 0;
            } else if (green > 255) {
                green = 255;
            }

            if (blue < 0) {
                blue = 0;
            } else if (blue > 255) {
                blue = 255;
            }

            // Alpha is opaque, and dstIndex[0] advances so the caller sees the write position.
            localDstPixels[dstIndex[0]++] = 0xFF000000 | (red << 16) | (green << 8) | blue;
            srcOffset += this.pixelStride;
        }
    }
}
