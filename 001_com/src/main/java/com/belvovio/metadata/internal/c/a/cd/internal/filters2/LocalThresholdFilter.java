/*
 * Binarises a region against local brightness. Each pixel becomes black when its value times the
 * window area is at most the window sum scaled by (1 - fraction), and white otherwise.
 * applyLocalThreshold walks the colour spans four times: it checks they tile the region,
 * normalises and counts their pixels, copies each pixel's low byte into a pooled buffer for an
 * integral image, and writes the results back into the span pixels. finish then dithers when the
 * target has a palette and fires the optional callback.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.filters2;

import com.belvovio.metadata.internal.c.a.cd.DitheringMethod;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.codec2.ColorSpan;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PaletteProvider;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.delegates.Accessor;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.delegates.Callbacks;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.processing.PixelFilterBase;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.raster.HistogramUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.IntArraySource;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.IGenericEnumerable;

import java.util.Iterator;

/**
 * Adaptive threshold: each pixel is compared with the mean of a window around it, computed from an integral image.
 */
public class LocalThresholdFilter extends PixelFilterBase {
    /**
     * Expected within [0, 1]; values outside that range fall back to 0.15 when the filter runs.
     */
    private final double threshold;
    /**
     * Full window width, or -1 to derive the window from the image width.
     */
    private final int windowSize;
    private Callbacks.ProgressCallback callback;

    public LocalThresholdFilter(ColorTarget target, Rectangle bounds, double threshold) {
        this(target, bounds, threshold, -1);
    }

    public LocalThresholdFilter(ColorTarget target, Rectangle bounds, double threshold, int windowSize) {
        super(target, bounds);
        this.threshold = threshold;
        this.windowSize = windowSize;
    }

    public final Callbacks.ProgressCallback getCallback() {
        return this.callback;
    }

    public final void setCallback(Callbacks.ProgressCallback value) {
        this.callback = value;
    }

    @Override
    protected boolean isInPlace() {
        return true;
    }

    @Override
    protected void process(Accessor.ValueGetter<IGenericEnumerable<ColorSpan>> colorValueGetter) {
        applyLocalThreshold(this.getTarget().getArrayPool(), colorValueGetter, this.getBounds().getSize(), this.threshold, this.windowSize);
    }

    @Override
    protected void finish() {
        // Only targets with a palette are dithered. The dither uses ThresholdDithering, the
        // target's bit count and the palette from PaletteProvider rather than the target's own.
        if (this.getTarget().getPalette() != null) {
            IColorPalette palette = PaletteProvider.getPalette();
            this.getTarget().dither(DitheringMethod.ThresholdDithering, this.getTarget().getBitsCount(), palette);
        }
        // The progress callback runs last, after any dithering.
        if (this.callback != null) {
            this.callback.invoke();
        }
    }

    private static void applyLocalThreshold(ArrayPool pool, Accessor.ValueGetter<IGenericEnumerable<ColorSpan>> colorValueGetter, Size imageAreaSize, double fraction, int windowSize) {
        Rectangle rect = Rectangle.getEmpty();
        Iterator bounds = colorValueGetter.getValue().iterator();

        try {
            // First pass: a span at left 0 must start at the current bottom of the union, and a
            // span further right must end on that bottom. Because the union starts empty, the
            // first span must begin at top 0.
            while (bounds.hasNext()) {
                ColorSpan buffer = (ColorSpan) bounds.next();
                Rectangle renderTempBuffer = buffer.getRectangle();
                if (renderTempBuffer.getLeft() == 0 && renderTempBuffer.getTop() != rect.getBottom() || renderTempBuffer.getLeft() > 0 && renderTempBuffer.getBottom() != rect.getBottom()) {
                    throw new ArgumentOutOfRangeException("colors", "Next rectangle is not adjacent to previous one.");
                }

                rect = Rectangle.union(rect, renderTempBuffer);
            }
        } finally {
            // Disposable iterators are disposed even when an exception leaves the loop.
            if (TypeConverter.typeIs(bounds, Disposable.class)) {
                Disposable renderBuffer = (Disposable) bounds;
                renderBuffer.dispose();
            }

        }

        // The image area must be non-empty and must fit within the spans' combined region.
        if (imageAreaSize.getWidth() <= rect.getWidth() && imageAreaSize.getHeight() <= rect.getHeight() && imageAreaSize.getWidth() > 0 && imageAreaSize.getHeight() > 0) {
            // The window must be larger than 1 (or exactly -1) and no larger than the region's
            // width or height.
            if ((windowSize > 1 || windowSize == -1) && windowSize <= rect.getWidth() && windowSize <= rect.getHeight()) {
                if (fraction < 0.0D || fraction > 1.0D) {
                    fraction = 0.15D;
                }

                int width = imageAreaSize.getWidth();
                int height = imageAreaSize.getHeight();
                // Converted to a radius. A width of 200 gives 200 / 8 | 1 = 25 and so radius 12,
                // and any width below 32 yields radius 1. An explicit size of 11 gives radius 5.
                if (windowSize == -1) {
                    windowSize = MathUtils.max(3, imageAreaSize.getWidth() / 8 | 1) / 2;
                } else {
                    windowSize /= 2;
                }

                int length = 0;
                // Second pass: each span's pixels are normalised in place by HistogramUtils, and
                // their lengths are totalled to size the buffers.
                Iterator lengthSpans = colorValueGetter.getValue().iterator();
                try {
                    while (lengthSpans.hasNext()) {
                        int[] pixels = ((ColorSpan) lengthSpans.next()).getPixels();
                        HistogramUtils.normalize(pixels);
                        length += pixels.length;
                    }
                } finally {
                    if (TypeConverter.typeIs(lengthSpans, Disposable.class)) {
                        ((Disposable) lengthSpans).dispose();
                    }
                }

                // Third pass: the low 8 bits of each pixel are copied in span order into a pooled
                // buffer, which is read below as a width-by-height grid.
                IntArraySource renderBuffer1 = pool.allocate(length, true);
                try {
                    int index = 0;
                    Iterator fillSpans = colorValueGetter.getValue().iterator();
                    try {
                        while (fillSpans.hasNext()) {
                            for (int argb : ((ColorSpan) fillSpans.next()).getPixels()) {
                                renderBuffer1.set(index++, argb & 255);
                            }
                        }
                    } finally {
                        if (TypeConverter.typeIs(fillSpans, Disposable.class)) {
                            ((Disposable) fillSpans).dispose();
                        }
                    }

                    IntArraySource integralBuffer = pool.allocate(length, true);
                    try {
                        int sum = 0;
                        int x0, x1, xBefore, y0, y1, yBefore;
                        int area, average;
                        int left, right, top, bottom;
                        // Integral image: each entry holds the sum of all values above and to the left of it.
                        int[] row = new int[width];
                        // row[x] keeps the running column total and sum the running row total.
                        // Example: the grid 1, 2 / 3, 4 becomes 1, 3 / 4, 10.
                        for (int y = 0; y < height; ++y) {
                            sum = 0;
                            int yWidth = y * width;
                            for (int x = 0; x < width; ++x) {
                                index = yWidth + x;
                                row[x] += renderBuffer1.get(index);
                                sum += row[x];
                                integralBuffer.set(index, sum);
                            }
                        }

                        // Fourth pass: each span's rectangle is clipped to the image, and position
                        // walks its pixel array in row-major order within that rectangle.
                        Iterator thresholdSpans = colorValueGetter.getValue().iterator();
                        try {
                            while (thresholdSpans.hasNext()) {
                                ColorSpan value = (ColorSpan) thresholdSpans.next();
                                left = MathUtils.max(value.getRectangle().getLeft(), 0);
                                right = MathUtils.min(value.getRectangle().getRight(), width);
                                top = MathUtils.max(value.getRectangle().getTop(), 0);
                                bottom = MathUtils.min(value.getRectangle().getBottom(), height);

                                int position = 0;
                                int[] themeColors = value.getPixels();
                                for (int y = top; y < bottom; ++y) {
                                    for (int x = left; x < right; ++x) {
                                        // Window bounds are clamped to the image; xBefore and
                                        // yBefore are the column and row just before the window,
                                        // clamped at 0.
                                        x0 = x - windowSize < 0 ? 0 : x - windowSize;
                                        x1 = x + windowSize >= width ? width - 1 : x + windowSize;
                                        xBefore = x0 - 1 < 0 ? 0 : x0 - 1;
                                        index = y * width + x;
                                        y0 = y - windowSize < 0 ? 0 : y - windowSize;
                                        y1 = y + windowSize >= height ? height - 1 : y + windowSize;
                                        yBefore = y0 - 1 < 0 ? 0 : y0 - 1;

                                        // The count of the pixels the sum covers, from the column and
                                        // row after xBefore and yBefore: a radius of 5 inside the
                                        // image gives 11 * 11 = 121.
                                        area = (x1 - xBefore) * (y1 - yBefore);

                                        // Box sum over columns xBefore+1..x1 and rows
                                        // yBefore+1..y1, taken from four integral lookups.
                                        sum = integralBuffer.get(y1 * width + x1) - integralBuffer.get(yBefore * width + x1) - integralBuffer.get(y1 * width + xBefore)
                                                + integralBuffer.get(yBefore * width + xBefore);
                                        // Compares pixel * area with the scaled sum, so no
                                        // division is needed. Example: 121 pixels averaging 100
                                        // sum to 12100, which becomes 10285 with fraction 0.15. A
                                        // pixel of 80 (9680) turns black, and a pixel of 90
                                        // (10890) turns white.
                                        average = renderBuffer1.get(index) * area <= TypeConverter.convertToInt(sum * (1.0 - fraction)) ? 0 : 255;

                                        // Alpha is kept, and red, green and blue all take the 0 or
                                        // 255 result.
                                        themeColors[position] =
                                                (themeColors[position] >> 24 & 0xff) << 24
                                                        | average << 16 | average << 8 | average;
                                        position++;
                                    }
                                }
                            }
                        } finally {
                            if (TypeConverter.typeIs(thresholdSpans, Disposable.class)) {
                                ((Disposable) thresholdSpans).dispose();
                            }
                        }
                    } finally {
                        // The pooled buffers are disposed in reverse order of allocation on every
                        // path, including exceptions.
                        if (integralBuffer != null) {
                            integralBuffer.dispose();
                        }
                    }
                } finally {
                    if (renderBuffer1 != null) {
                        renderBuffer1.dispose();
                    }

                }
            } else {
                throw new ArgumentOutOfRangeException("windowSize", "Parameter is incorrect due to too big value or is negative.");
            }
        } else {
            throw new ArgumentOutOfRangeException("imageAreaSize", "Parameter is incorrect due to too big or too small area size.");
        }
    }
}
