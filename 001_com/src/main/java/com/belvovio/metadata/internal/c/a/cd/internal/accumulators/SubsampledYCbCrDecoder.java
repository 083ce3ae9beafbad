/*
 * Converts rows of chroma-subsampled YCbCr data to opaque ARGB pixels, using the base class's
 * fixed-point tables. The SampleConverter tracks the position within the subsampling pattern.
 * startRow resets it, emitSegment has it skip a chunk of samples without producing output, and
 * convertPixels asks it for one Y, Cb, Cr triple per pixel.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.sc.RasterConverterKind;
import com.belvovio.metadata.internal.c.a.cd.internal.subsampling.SampleConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

public class SubsampledYCbCrDecoder extends YCbCrDecoderBase {
    /**
     * Supplies the Y, Cb, Cr triple for each pixel and decides how far srcOffset advances after
     * each one.
     */
    private final SampleConverter subsampler;

    public SubsampledYCbCrDecoder(int samplesPerPixel, int bitsPerSample, int orientation, Rectangle area, RasterConverterKind converterKind, SampleConverter subsampler) {
        super(samplesPerPixel, bitsPerSample, orientation, area.Clone(), converterKind);
        this.subsampler = subsampler;
    }

    @Override
    protected void startRow() {
        this.subsampler.reset();
    }

    @Override
    protected void emitSegment(ArrayHolder src, int srcOffset, int srcLimit, int chunkWidth) {
        this.subsampler.skipSamples(src, srcOffset, srcLimit, chunkWidth);
    }

    @Override
    protected void convertPixels(Object dst, int[] dstIndex, ArrayHolder src, int srcOffset, int srcLimit, int chunkWidth) {
        int[] localDstPixels = TypeConverter.checkedCast(dst, int[].class);
        int yRgbX = 0;
        int idxCbCrR = 768;
        int idxCbCrG = CB_GREEN_OFFSET;
        int idxCbCrB = CR_GREEN_OFFSET;
        int[] conversionTable = this.conversionTable;

        for (int x = 0; x < chunkWidth; x++) {
            // The one-element array lets readSample hand back the advanced offset together with
            // the sample.
            int[] offsetRef = new int[]{srcOffset};
            byte[] ycbcr = this.subsampler.readSample(src, offsetRef);
            srcOffset = offsetRef[0];
            byte yValue = ycbcr[0];
            byte cbValue = ycbcr[1];
            byte crValue = ycbcr[2];
            // Addition binds tighter than >>, so the 16.16 fixed-point terms are summed first and
            // then shifted once to get the integer channel.
            int red = conversionTable[(yValue & 0xFF) + yRgbX] + conversionTable[(crValue & 0xFF) + idxCbCrR] >> 16;
            int green = conversionTable[(yValue & 0xFF) + yRgbX + 256] + conversionTable[(cbValue & 0xFF) + idxCbCrG] + conversionTable[(crValue & 0xFF) + idxCbCrB] >> 16;
            // Blue uses the Cb-to-blue segment at idxCbCrG + 512, which is offset 1536.
            int blue = conversionTable[(yValue & 0xFF) + yRgbX + 512] + conversionTable[(cbValue & 0xFF) + idxCbCrG + 512] >> 16;

            // The chroma terms can push a channel below 0 or above 255, so each channel is
            // clamped.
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

            // Alpha is fixed at 0xFF, and dstIndex[0] advances by one for each pixel.
            localDstPixels[dstIndex[0]++] = 0xFF000000 | (red << 16) | (green << 8) | blue;
        }
    }
}
