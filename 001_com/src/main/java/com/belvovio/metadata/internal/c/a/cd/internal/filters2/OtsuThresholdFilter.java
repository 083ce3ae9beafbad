/*
 * Binarises spans with a threshold taken from the image itself. process first builds a 256-bin
 * luminance histogram over every span pixel, passes it with the pixel count to
 * HistogramUtils.otsuThreshold, and stores the result through setThreshold. Only then does
 * ThresholdFilter's process apply the threshold, so that order must be kept.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.filters2;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.codec2.ColorSpan;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.delegates.Accessor;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.raster.HistogramUtils;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.IGenericEnumerable;

import java.util.Iterator;

public class OtsuThresholdFilter extends ThresholdFilter {
    public OtsuThresholdFilter(ColorTarget target, Rectangle bounds) {
        // The 0 passed here is replaced in process before any pixel is compared.
        super(target, bounds.Clone(), (byte) 0);
    }

    @Override
    protected boolean isInPlace() {
        return true;
    }

    @Override
    protected void process(Accessor.ValueGetter<IGenericEnumerable<ColorSpan>> colorValueGetter) {
        this.setThreshold(computeOtsuThreshold(colorValueGetter));
        super.process(colorValueGetter);
    }

    // Builds a luminance histogram over all spans and derives the threshold from it.
    private static byte computeOtsuThreshold(Accessor.ValueGetter<IGenericEnumerable<ColorSpan>> colorValueGetter) {
        int[] histogram = new int[256];
        int total = 0;

        Iterator spans = colorValueGetter.getValue().iterator();
        try {
            while (spans.hasNext()) {
                ColorSpan colorSpan = (ColorSpan) spans.next();
                for (int pixel : colorSpan.getPixels()) {
                    // The luminance weights add up to 1, so 8-bit channels give a bin index from 0
                    // to 255, with white landing in bin 255; alpha is ignored.
                    ++histogram[TypeConverter.castToInt(0.2126D * (double) (pixel >> 16 & 255) + 0.7152D * (double) (pixel >> 8 & 255) + 0.0722D * (double) (pixel & 255))];
                }

                // total counts every pixel, matching the number of histogram entries added.
                total += colorSpan.getPixels().length;
            }
        } finally {
            if (TypeConverter.typeIs(spans, Disposable.class)) {
                ((Disposable) spans).dispose();
            }
        }

        return HistogramUtils.otsuThreshold(histogram, total);
    }
}
