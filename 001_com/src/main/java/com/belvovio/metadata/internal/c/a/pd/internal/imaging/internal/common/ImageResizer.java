/*
 * Resizes images, either on a RasterImage3 through a locked pixel region or on plain Color2 arrays
 * stored row by row at index x + y * width. For images, resizeImage and resizeWithSettings lock a
 * region of the new size, run a ResizeProcessor through ImageProcessor, then complete and dispose
 * the region. The settings variant also sets a filter and may quantize colors afterwards. For
 * arrays, resizePixels chooses by an int type: a new array, an anchored copy of the overlapping
 * area, a Lanczos-weighted resample or nearest-neighbor sampling. The Lanczos path uses a 7 by 7
 * weight table that is built once when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.progress.ProgressReporter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resampling.FilteredResampler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resampling.ResizeProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.metadata.internal.c.a.pd.internal.quantization.ColorQuantizer;

/// <summary>
/// Resizing utilities for raster images and pixel arrays.
/// </summary>
public final class ImageResizer {

    /**
     * RADIUS is the reach of the Lanczos window: offsets -3..3 on each axis, which makes the
     * weight table 7 by 7.
     */
    private static final int RADIUS = 3;
    private static final double[][] LANCZOS_WEIGHTS = new double[2 * RADIUS + 1][2 * RADIUS + 1];
    private static final String PIXELS_NAME = "pixels";

    static {
        // Each cell is the product of two one-dimensional weights, RADIUS * sin(pi x) * sin(pi x /
        // RADIUS) / (pi^2 x^2). An offset of 0 is set to 1 to avoid dividing by zero, so the
        // centre cell [3][3] is 1.
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int y = -RADIUS; y <= RADIUS; y++) {
                int index_x = x + RADIUS;
                int index_y = y + RADIUS;

                double weight_x = (x == 0) ? 1 : ((RADIUS * MathUtils.sin(x * Math.PI) * MathUtils.sin(x * Math.PI / RADIUS)) / (Math.PI * Math.PI * x * x));
                double weight_y = (y == 0) ? 1 : ((RADIUS * MathUtils.sin(y * Math.PI) * MathUtils.sin(y * Math.PI / RADIUS)) / (Math.PI * Math.PI * y * y));
                double weight = weight_x * weight_y;

                LANCZOS_WEIGHTS[index_x][index_y] = weight;
            }
        }
    }

    /// <summary>
    /// Resizes the image.
    /// </summary>
    /// <param name="img">The image.</param>
    /// <param name="newWidth">New width.</param>
    /// <param name="newHeight">New height.</param>
    /// <param name="resizeType">Type of the resize.</param>
    public static void resizeImage(RasterImage3 img, int newWidth, int newHeight, int resizeType) {
        ProgressReporter.report(img, 3);

        // The region is locked at the new size. The finally blocks below close the processor and
        // dispose the region even when resampling throws.
        PixelRegion pixels = img.lockRegion(newWidth, newHeight);
        try {
            // A resize type of 0 skips resampling, but the region is still completed and disposed.
            if (resizeType != 0) {
                ProgressReporter.report(img, ProgressStage.Initialization);
                PixelRegionProcessor pixelProcessor = new PixelRegionProcessor(pixels);
                // The processor maps the image's current width and height to the requested size
                // and writes its output through PixelRegionProcessor into the locked region.
                ResizeProcessor processr = ResizeProcessor.create(resizeType, img.getWidth(), img.getHeight(), newWidth, newHeight, pixelProcessor, img.getProcessingContext());
                try {
                    ResamplingSource resizeData = new ResamplingSource(img, processr);

                    ProgressReporter.report(img, ProgressStage.Processing);

                    ImageProcessor processor = ImageProcessor.getInstance();
                    processor.process(img, processor.hashCode() ^ img.hashCode());
                    // The second call drives the resampler over the full image bounds; it runs
                    // after the first call on the same shared instance.
                    processor.process(img, img.getBounds(), resizeData);
                } finally {
                    processr.close();
                }
            }
            ProgressReporter.report(img, ProgressStage.Finalization);
            // complete is reached only after a pass that did not throw; on failure the region is
            // disposed without being completed.
            pixels.complete();
        } finally {
            pixels.dispose();
        }
    }

    /// <summary>
    /// Resizes the image.
    /// </summary>
    /// <param name="img">The image.</param>
    /// <param name="newWidth">New width.</param>
    /// <param name="newHeight">New height.</param>
    /// <param name="settings">The resize settings.</param>
    /// <exception cref="ArgumentNullException"/>
    public static void resizeWithSettings(RasterImage3 img, int newWidth, int newHeight, ResizeSettings settings) {
        // This check runs before the region is locked, so a null argument leaves the image
        // untouched.
        if (settings == null) {
            throw new ArgumentNullException("Resize settings should not be null");
        }

        PixelRegion pixels = img.lockRegion(newWidth, newHeight);
        try {
            if (settings.getMode() != 0) {
                PixelRegionProcessor pixelProcessor = new PixelRegionProcessor(pixels);
                ResizeProcessor processr = ResizeProcessor.create(settings.getMode(), img.getWidth(), img.getHeight(), newWidth, newHeight, pixelProcessor, img.getProcessingContext());
                try {
                    // Only a processor that is a FilteredResampler takes the filter from settings;
                    // any other resampler runs without it.
                    FilteredResampler filteredResampler = TypeCast.tryCast(processr, FilteredResampler.class);

                    if (filteredResampler != null) {
                        filteredResampler.setFilter(settings);
                    }

                    ResamplingSource resizeData = new ResamplingSource(img, processr);

                    ImageProcessor processor = ImageProcessor.getInstance();
                    processor.process(img, processor.hashCode() ^ img.hashCode());
                    processor.process(img, img.getBounds(), resizeData);
                } finally {
                    processr.close();
                }
            }

            pixels.complete();
        } finally {
            pixels.dispose();
        }

        // Quantization runs on the resized image after the region is disposed, and only for a
        // non-zero method. It takes the entry count and compare method from the same settings.
        if (settings.getColorQuantizationMethod() != 0) {
            ColorQuantizer.quantize(img, settings.getEntriesCount(), settings.getColorQuantizationMethod(), settings.getColorCompareMethod());
        }
    }

    /// <summary>
    /// Resizes the pixels.
    /// </summary>
    /// <param name="pixels">The pixels.</param>
    /// <param name="oldWidth">The old width.</param>
    /// <param name="oldHeight">The old height.</param>
    /// <param name="newWidth">New width.</param>
    /// <param name="newHeight">New height.</param>
    /// <param name="resizeType">Type of the resize.</param>
    /// <returns>Resized pixels array</returns>
    public static Color2[] resizePixels(Color2[] pixels, int oldWidth, int oldHeight, int newWidth, int newHeight, int resizeType) {
        // Any type outside 0..7 throws ArgumentOutOfRangeException. Only types 6 and 7 check that
        // pixels.length equals oldWidth * oldHeight.
        Color2[] newPixels = null;
        switch (resizeType) {
            case 0:
                // blank canvas of the new size
                newPixels = (Color2[]) SystemArray.unwrap(SystemArray.newArray(TypeCast.getTypeDescriptor(Color2.class), newWidth * newHeight));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // anchored copy without scaling
                newPixels = alignPixels(pixels, oldWidth, oldHeight, newWidth, newHeight, resizeType);
                break;
            case 6:
                newPixels = resizeLanczos(pixels, oldWidth, oldHeight, newWidth, newHeight);
                break;
            case 7:
                newPixels = resizeNearest(pixels, oldWidth, oldHeight, newWidth, newHeight);
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }
        return newPixels;
    }

    private static Color2[] alignPixels(final Color2[] pixels, final int oldWidth, final int oldHeight, final int newWidth, final int newHeight, final int resizeType) {
        int offXOld = 0, offYOld = 0, offXNew = 0, offYNew = 0;
        // Only the overlap of the two sizes is copied, minWidth by minHeight pixels; the offsets
        // below choose which corner, or the centre, both rectangles align to.
        final int minWidth = MathUtils.min(oldWidth, newWidth);
        final int minHeight = MathUtils.min(oldHeight, newHeight);

        switch (resizeType) {
            case 1: // top left
                offXOld = 0;
                offYOld = 0;
                offXNew = 0;
                offYNew = 0;
                break;
            case 2: // top right
                offXOld = oldWidth - minWidth;
                offYOld = 0;
                offXNew = newWidth - minWidth;
                offYNew = 0;
                break;
            case 3: // bottom right
                offXOld = oldWidth - minWidth;
                offYOld = oldHeight - minHeight;
                offXNew = newWidth - minWidth;
                offYNew = newHeight - minHeight;
                break;
            case 4: // bottom left
                offXOld = 0;
                offYOld = oldHeight - minHeight;
                offXNew = 0;
                offYNew = newHeight - minHeight;
                break;
            case 5: // center
                // Example: an old width of 10 and a new width of 6 give minWidth 6, offXOld (10 -
                // 6) / 2 = 2 and offXNew 0, so source columns 2..7 land in target columns 0..5.
                // Integer division rounds odd margins down.
                offXOld = (oldWidth - minWidth) / 2;
                offYOld = (oldHeight - minHeight) / 2;
                offXNew = (newWidth - minWidth) / 2;
                offYNew = (newHeight - minHeight) / 2;
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }

        // copyTo writes into the element already at each target slot, so this array needs an
        // instance in every slot. Slots outside the overlap keep what the new array holds.
        Color2[] newPixels = (Color2[]) SystemArray.unwrap(SystemArray.newArray(TypeCast.getTypeDescriptor(Color2.class), newWidth * newHeight));

        for (int i = 0; i < minHeight; i++) {
            for (int j = 0; j < minWidth; j++) {
                pixels[j + offXOld + (i + offYOld) * oldWidth].copyTo(newPixels[j + offXNew + (i + offYNew) * newWidth]);
            }
        }

        return newPixels;
    }

    private static Color2[] resizeLanczos(final Color2[] pixels, final int widthBefore, final int heightBefore, final int widthAfter, final int heightAfter) {
        if (pixels == null) {
            throw new ArgumentNullException(PIXELS_NAME);
        }
        if (pixels.length != widthBefore * heightBefore) {
            throw new ArgumentOutOfRangeException(PIXELS_NAME, "The pixels length should be equal to the width*height");
        }

        // scale_x_2 and scale_y_2 are the old size over the new size, and they map a target pixel
        // centre back to a source coordinate.
        double scale_x = (double) widthAfter / widthBefore;
        double scale_y = (double) heightAfter / heightBefore;

        double scale_x_2 = 1.0 / scale_x;
        double scale_y_2 = 1.0 / scale_y;

        double[][] sumRed = new double[heightAfter][widthAfter];
        double[][] sumGreen = new double[heightAfter][widthAfter];
        double[][] sumBlue = new double[heightAfter][widthAfter];
        double[][] sumAlpha = new double[heightAfter][widthAfter];

        double[][] divider = new double[heightAfter][widthAfter];

        for (int i = 0; i < widthAfter; i++) {
            for (int j = 0; j < heightAfter; j++) {
                // Example: going from width 4 to width 2 gives scale_x_2 = 2, so column 0 maps to
                // 2 * 0.5 = 1.0, giving x0 1, and column 1 maps to 2 * 1.5 = 3.0, giving x0 3. The
                // window then spans source columns x0 - 3 to x0 + 3.
                int x0 = TypeCast.doubleToInt(scale_x_2 * (i + 0.5));
                int y0 = TypeCast.doubleToInt(scale_y_2 * (j + 0.5));

                for (int di = -RADIUS; di <= RADIUS; di++) {
                    for (int dj = -RADIUS; dj <= RADIUS; dj++) {
                        int x, y;
                        x = x0 + di;
                        y = y0 + dj;

                        // Taps outside the source are skipped and add no weight to divider, so
                        // pixels near an edge are averaged over only the taps that exist.
                        if ((x < 0) || (x >= widthBefore) || (y < 0) || (y >= heightBefore)) {
                            continue;
                        }

                        double pixel_weight = LANCZOS_WEIGHTS[di + RADIUS][dj + RADIUS];
                        // divider collects the weights actually used, and the final division turns
                        // each sum into a weighted average.
                        divider[j][i] += pixel_weight;

                        int argb32 = pixels[x + y * widthBefore].toArgb();

                        // The channels are pulled out with shifts and masks, then widened back to
                        // 0..255 through & 0xff; for 0x80FF4020 this gives alpha 128, red 255,
                        // green 64 and blue 32.
                        long arg;
                        arg = argb32;
                        arg = arg & 0xffffffffL;
                        arg = arg >> 24;
                        arg = arg & 0xffffffffL;
                        byte a = (byte) arg;
                        arg = argb32;
                        arg = arg & 0xffffffffL;
                        arg = arg >> 16;
                        arg = arg & 0xffffffffL;
                        arg = arg & 0xffL;
                        arg = arg & 0xffffffffL;
                        byte r = (byte) arg;
                        arg = argb32;
                        arg = arg & 0xffffffffL;
                        arg = arg >> 8;
                        arg = arg & 0xffffffffL;
                        arg = arg & 0xffL;
                        arg = arg & 0xffffffffL;
                        byte g = (byte) arg;
                        arg = argb32;
                        arg = arg & 0xffffffffL;
                        arg = arg & 0xffL;
                        arg = arg & 0xffffffffL;
                        byte b = (byte) arg;
                        int red = r & 0xff;
                        int green = g & 0xff;
                        int blue = b & 0xff;
                        int alpha = a & 0xff;

                        double dred = red;
                        double dgreen = green;
                        double dblue = blue;
                        double dalpha = alpha;

                        // The sum arrays are indexed [row][column], that is [j][i], while the
                        // output array uses i + j * widthAfter.
                        sumRed[j][i] += dred * pixel_weight;
                        sumGreen[j][i] += dgreen * pixel_weight;
                        sumBlue[j][i] += dblue * pixel_weight;
                        sumAlpha[j][i] += dalpha * pixel_weight;
                    }
                }
            }
        }

        Color2[] rv = new Color2[heightAfter * widthAfter];

        for (int i = 0; i < widthAfter; i++) {
            for (int j = 0; j < heightAfter; j++) {
                // Adding 0.5 before the conversion rounds the average, and the checks below clamp
                // each channel to 0..255 before the color is built.
                int red = TypeCast.doubleToInt(sumRed[j][i] / divider[j][i] + 0.5);
                int green = TypeCast.doubleToInt(sumGreen[j][i] / divider[j][i] + 0.5);
                int blue = TypeCast.doubleToInt(sumBlue[j][i] / divider[j][i] + 0.5);
                int alpha = TypeCast.doubleToInt(sumAlpha[j][i] / divider[j][i] + 0.5);

                if (alpha > 255) {
                    alpha = 255;
                }
                if (alpha < 0) {
                    alpha = 0;
                }

                if (red > 255) {
                    red = 255;
                }
                if (green > 255) {
                    green = 255;
                }
                if (blue > 255) {
                    blue = 255;
                }

                if (red < 0) {
                    red = 0;
                }
                if (green < 0) {
                    green = 0;
                }
                if (blue < 0) {
                    blue = 0;
                }

                // Each output slot gets a new Color2 built from the clamped channels.
                rv[i + j * widthAfter] = Color2.fromArgb(alpha, red, green, blue);
            }
        }
        return rv;
    }

    private static Color2[] resizeNearest(final Color2[] pixels, final int widthBefore, final int heightBefore, final int widthAfter, final int heightAfter) {
        if (pixels == null) {
            throw new ArgumentNullException(PIXELS_NAME);
        }
        if (pixels.length != widthBefore * heightBefore) {
            throw new ArgumentOutOfRangeException(PIXELS_NAME, "The pixels length should be equal to the width*height");
        }

        // The centre mapping is the same as in the Lanczos path, but one source pixel is taken per
        // target pixel; going from width 4 to width 2, target columns 0 and 1 take source columns
        // 1 and 3.
        double scale_x = (double) widthAfter / widthBefore;
        double scale_y = (double) heightAfter / heightBefore;

        double scale_x_2 = 1.0 / scale_x;
        double scale_y_2 = 1.0 / scale_y;

        Color2[] rv = new Color2[widthAfter * heightAfter];

        for (int i = 0; i < widthAfter; i++) {
            for (int j = 0; j < heightAfter; j++) {
                // Each output element is the result of copy() on the chosen source pixel, not the
                // source element itself.
                rv[i + j * widthAfter] = pixels[TypeCast.doubleToInt(scale_x_2 * (i + 0.5)) + TypeCast.doubleToInt(scale_y_2 * (j + 0.5)) * widthBefore].copy();
            }
        }

        return rv;
    }

    /**
     * The private constructor blocks instances, since the class has only static members.
     */
    private ImageResizer() {
    }

    /**
     * Adapts PixelRegion to the PixelProcessor interface that the resize processor writes to. It
     * forwards each block with its rectangle, offset and stride, and passes the pixels before the
     * rectangle.
     */
    private static class PixelRegionProcessor implements PixelProcessor {
        private final PixelRegion source;

        PixelRegionProcessor(PixelRegion source) {
            this.source = source;
        }

        @Override
        public void process(Rectangle2 rect, int[] pixels, Point2 offset, Point2 stride) {
            source.process(pixels, rect, offset, stride);
        }
    }
}
