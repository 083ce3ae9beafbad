/*
 * Measures how much of an image is covered, as the mean per-pixel opacity from 0 to 1, fed one
 * rectangle at a time through the FillRenderer callback. For a composite source, the pixels each
 * part places inside the rectangle are combined by multiplying their transparencies. Otherwise the
 * source's pixels are streamed into a row accumulator that sums alpha / 255. In both paths a pixel
 * equal to the source's transparent color counts as fully transparent. A rectangle at (0, 0)
 * restarts the totals, so the top-left rectangle must come first, and getCoverage expects the
 * rectangles to have covered the source's bounds exactly once.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p458;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImagePart;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CompositeImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l51n.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;

import java.util.Arrays;

public class CoverageCalculator implements FillRenderer {
    private final ImageSource source;

    /**
     * Sum of per-pixel coverage over all rectangles so far, not yet divided.
     */
    private float coverage = 0;
    /**
     * Number of pixels the accumulated rectangles span; it is a long so large images do not
     * overflow int.
     */
    private long pixelCount = 0;

    public CoverageCalculator(ImageSource source) {
        this.source = source;
    }

    @Override
    public void accumulate(Rectangle2 bulk_face) {
        float blended = 0f;
        CompositeImageSource source2 = TypeCast.tryCast(source, CompositeImageSource.class);
        ImagePart[] rgbSources = source2 != null ? source2.getParts() : null;

        if (rgbSources != null && rgbSources.length != 0) {
            // Guards the float buffer before it is allocated; the estimate uses 8 bytes per pixel,
            // and a non-positive limit disables the check.
            if (BufferUtils.getMaxAllocation() > 0 &&
                    bulk_face.getWidth() * bulk_face.getHeight() * 8 > BufferUtils.getMaxAllocation()) {
                throw new OutOfMemoryError();
            }

            float[] alpha = new float[bulk_face.getWidth() * bulk_face.getHeight()];
            // Each entry holds the fraction of light still passing through that pixel, starting
            // fully clear; pixels that no part touches stay at 1 and add nothing.
            Arrays.fill(alpha, 1f);
            for (ImagePart rgba2 : rgbSources) {
                ImageSource child = (ImageSource) rgba2;
                Rectangle2 region = rgba2.getRegion();
                Rectangle2 intersection = Rectangle2.intersect(bulk_face, region);
                if (intersection.getWidth() != 0 && intersection.getHeight() != 0) {
                    // Offset of the intersection's top-left corner inside the rectangle-sized
                    // buffer, in row-major order; bufferGap is added at each row end to skip the
                    // columns outside the intersection.
                    int bufferStart =
                            (intersection.getY() - bulk_face.getY()) * bulk_face.getWidth() + (intersection.getX() - bulk_face.getX());
                    int bufferGap = bulk_face.getWidth() - intersection.getWidth();
                    // The intersection is moved into the part's own coordinates for loading, after
                    // the buffer offsets were taken from rectangle coordinates.
                    intersection.setX(intersection.getX() - region.getX());
                    intersection.setY(intersection.getY() - region.getY());
                    int[] imagePixels = child.loadArgb32Pixels(intersection);
                    if (imagePixels == null) {
                        throw new InvalidDataException2(StringHelper.concatAll(new String[]{"Couldn't load pixels for ",
                                ObjectUtils.describe(child).getName()}));
                    }

                    int index = 0;
                    if (source.hasTransparentColor()) {
                        int transparentArgbValue = source.getTransparentColor().toArgb();
                        for (int y2 = 0, yTo = intersection.getHeight(), xTo = intersection.getWidth(); y2 < yTo; y2++) {
                            for (int x = 0; x < xTo; x++) {
                                int pixel = imagePixels[index];
                                int childAlpha =
                                        transparentArgbValue == pixel ? 0 : ((pixel >> 24) & 0xFF);
                                // Transparencies multiply: two parts of alpha 51 over one pixel
                                // leave 0.8 * 0.8 = 0.64, so the pixel adds 0.36 below, while an
                                // opaque part sets it to 0 and the pixel counts fully.
                                alpha[bufferStart] *= (1 - childAlpha / 255f);
                                index++;
                                bufferStart++;
                            }

                            bufferStart += bufferGap;
                        }
                    } else {
                        for (int y2 = 0, yTo = intersection.getHeight(), xTo = intersection.getWidth(); y2 < yTo; y2++) {
                            for (int x = 0; x < xTo; x++) {
                                int childAlpha = (imagePixels[index] >> 24) & 0xFF;
                                alpha[bufferStart] *= (1 - childAlpha / 255f);
                                index++;
                                bufferStart++;
                            }

                            bufferStart += bufferGap;
                        }
                    }
                }
            }

            for (float value : alpha) {
                // A pixel's coverage is one minus its remaining transparency.
                blended += (1 - value);
            }
        } else {
            RowAccumulator _r;
            if (source.hasTransparentColor()) {
                _r = new TransparentCoverage(source.getTransparentColor().toArgb());
            } else {
                _r = new OpaqueCoverage();
            }

            source.loadPartialArgb32Pixels(bulk_face, _r);
            blended = (float) _r.getSum();
        }

        // Only the rectangle at the origin resets the totals; any other rectangle adds to them.
        if (bulk_face.getX() == 0 && bulk_face.getY() == 0) {
            coverage = blended;
            pixelCount = (long) bulk_face.getWidth() * bulk_face.getHeight();
        } else {
            coverage += blended;
            pixelCount += (long) bulk_face.getWidth() * bulk_face.getHeight();
        }
    }

    public float getCoverage() {
        // Checks the pixels seen against the bounds area; the result is the mean coverage, so 50
        // fully opaque pixels out of 100 give 0.5.
        Trace.assertTrue(pixelCount == (long) source.getBounds().getWidth() * (long) source.getBounds().getHeight());
        return coverage / pixelCount;
    }

    /**
     * Sums alpha / 255 for each pixel, so alpha 255 adds 1 and alpha 51 adds 0.2.
     */
    private static class OpaqueCoverage extends RowAccumulator {
        @Override
        protected double accumulateRow(int[] pixels, int offset, int length) {
            double sum = 0.0;
            for (int x = offset, to = offset + length; x < to; x++) {
                int value = (pixels[x] >> 24) & 0xFF;
                sum += value / 255.0;
            }

            return sum;
        }
    }

    private static class TransparentCoverage extends RowAccumulator {
        /**
         * Packed ARGB value that is scored 0 whatever its alpha byte says.
         */
        private final int transparentArgb;

        public TransparentCoverage(int transparentArgb) {
            this.transparentArgb = transparentArgb;
        }

        @Override
        protected double accumulateRow(int[] pixels, int offset, int length) {
            double sum = 0.0;
            for (int x = offset, to = offset + length; x < to; x++) {
                int value = transparentArgb == pixels[x] ? 0 : ((pixels[x] >> 24) & 0xFF);
                sum += value / 255.0;
            }

            return sum;
        }
    }

    /**
     * Collects pixel callbacks from loadPartialArgb32Pixels into one running total; each process
     * call adds to sum, so a rectangle delivered in several pieces is summed in full.
     */
    private static abstract class RowAccumulator implements PixelProcessor {
        private double sum;

        public final double getSum() {
            return sum;
        }

        @Override
        public final void process(Rectangle2 rectangle, int[] pixels, Point2 sourceOffset, Point2 targetOffset) {
            // Reads only the first width * height entries, or fewer if the array is shorter; the
            // offset points are not used.
            sum += accumulateRow(pixels, 0, MathUtils.min(pixels.length, rectangle.getWidth() * rectangle.getHeight()));
        }

        protected abstract double accumulateRow(int[] pixels, int offset, int length);
    }
}
