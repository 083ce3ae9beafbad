/*
 * Resizes ARGB pixel data to a new width and height. It either places the source at a corner or
 * the center without scaling, or resamples it with a Lanczos kernel or by nearest neighbour.
 * resize works on whole row-major arrays and picks the method from a ResizeType2 value.
 * renderResampled streams a canvas through a Resizer into a target-size pixel region. Both
 * resampling paths map each target pixel to the source pixel under its center.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.external.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.external.imaging.core.internal.buffers.IntArrayFactory;
import com.belvovio.metadata.internal.external.imaging.core.internal.pixels.PixelRegion;
import com.belvovio.metadata.internal.external.imaging.core.internal.pixels.PixelSink;

class ImageResampler {
    private static final int KERNEL_RADIUS = 3;
    /**
     * A 7x7 table indexed by offset plus radius, so offset -3 is row 0 and offset 0 is the center.
     */
    private static final double[][] LANCZOS_WEIGHTS = new double[KERNEL_RADIUS * 2 + 1][KERNEL_RADIUS * 2 + 1];

    // Precomputed two-dimensional Lanczos kernel weights.
    static {
        // Each weight is the product of a horizontal and a vertical one-dimensional factor; at
        // offset 0 the factor is set to 1 instead of evaluating a formula that would divide by
        // zero.
        for (int i = -KERNEL_RADIUS; i <= KERNEL_RADIUS; i++) {
            for (int j = -KERNEL_RADIUS; j <= KERNEL_RADIUS; j++) {
                double lx = 1.0;
                if (i != 0) {
                    lx = (KERNEL_RADIUS * MathUtils.sin(i * Math.PI) * MathUtils.sin(i * Math.PI / KERNEL_RADIUS)) / (Math.PI * Math.PI * i * i);
                }
                double ly = 1.0;
                if (j != 0) {
                    ly = (KERNEL_RADIUS * MathUtils.sin(j * Math.PI) * MathUtils.sin(j * Math.PI / KERNEL_RADIUS)) / (Math.PI * Math.PI * j * j);
                }
                LANCZOS_WEIGHTS[i + KERNEL_RADIUS][j + KERNEL_RADIUS] = lx * ly;
            }
        }
    }

    public static void renderResampled(ImageCanvas canvas, int targetWidth, int targetHeight, int resizeType) {
        // The region is opened at the target size before any drawing, and the finally block
        // disposes it even if resizing throws.
        PixelRegion region = canvas.regionAt(targetWidth, targetHeight);
        try {
            // With NONE nothing is drawn, and the region is only flushed.
            if (resizeType != ResizeType2.NONE) {
                PixelSink sink = new RegionWriter(region);
                Resizer resizer = Resizer.create(resizeType, canvas.getWidth(), canvas.getHeight(), targetWidth, targetHeight, sink);
                // The canvas pushes its pixels into the resizer, which forwards the results
                // through RegionWriter into the region.
                canvas.drawResampled(canvas.getBounds().copy(), resizer);
            }
            region.flush();
        } finally {
            if (region != null) {
                region.dispose();
            }
        }
    }

    public static int[] resize(int[] pixels, int sw, int sh, int tw, int th, int resizeType) {
        switch (resizeType) {
            case ResizeType2.NONE:
                // NONE copies nothing and just returns a fresh tw*th array.
                return IntArrayFactory.create(tw * th);
            case ResizeType2.LEFT_TOP_TO_LEFT_TOP:
            case ResizeType2.RIGHT_TOP_TO_RIGHT_TOP:
            case ResizeType2.RIGHT_BOTTOM_TO_RIGHT_BOTTOM:
            case ResizeType2.LEFT_BOTTOM_TO_LEFT_BOTTOM:
            case ResizeType2.CENTER_TO_CENTER:
                return resizeAligned(pixels, sw, sh, tw, th, resizeType);
            case ResizeType2.LANCZOS_RESAMPLE:
                return resizeLanczos(pixels, sw, sh, tw, th);
            case ResizeType2.NEAREST_NEIGHBOUR_RESAMPLE:
                return resizeNearest(pixels, sw, sh, tw, th);
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }
    }

    private static int[] resizeAligned(int[] pixels, int sw, int sh, int tw, int th, int resizeType) {
        // Only the overlap of the two sizes is copied; the rest of the target keeps whatever
        // IntArrayFactory.create put there.
        int width = MathUtils.min(sw, tw);
        int height = MathUtils.min(sh, th);
        int sx;
        int sy;
        int tx;
        int ty;
        switch (resizeType) {
            case ResizeType2.LEFT_TOP_TO_LEFT_TOP:
                sx = 0;
                sy = 0;
                tx = 0;
                ty = 0;
                break;
            case ResizeType2.RIGHT_TOP_TO_RIGHT_TOP:
                sx = sw - width;
                sy = 0;
                tx = tw - width;
                ty = 0;
                break;
            case ResizeType2.RIGHT_BOTTOM_TO_RIGHT_BOTTOM:
                sx = sw - width;
                sy = sh - height;
                tx = tw - width;
                ty = th - height;
                break;
            case ResizeType2.LEFT_BOTTOM_TO_LEFT_BOTTOM:
                sx = 0;
                sy = sh - height;
                tx = 0;
                ty = th - height;
                break;
            case ResizeType2.CENTER_TO_CENTER:
                // Example: source width 100 and target width 60 give width 60, sx 20, tx 0; source
                // 100 and target 120 give width 100, sx 0, tx 10.
                sx = (sw - width) / 2;
                sy = (sh - height) / 2;
                tx = (tw - width) / 2;
                ty = (th - height) / 2;
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }

        int[] target = IntArrayFactory.create(tw * th);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sourceIndex = (x + sx) + ((y + sy) * sw);
                int targetIndex = (x + tx) + ((y + ty) * tw);
                target[targetIndex] = pixels[sourceIndex];
            }
        }
        return target;
    }

    private static int[] resizeLanczos(int[] pixels, int sw, int sh, int tw, int th) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }
        // A length mismatch is rejected before any indexing.
        if (pixels.length != sw * sh) {
            throw new ArgumentOutOfRangeException("pixels", "The pixels length should be equal to the width*height");
        }
        double scaleWidth = tw / (double) sw;
        double scaleHeight = th / (double) sh;
        double invScaleWidth = 1 / scaleWidth;
        double invScaleHeight = 1 / scaleHeight;
        // Running sums of the weighted channels and of the weights for each target pixel, stored
        // [row][column]: five th by tw double arrays.
        double[][] sumization_r = new double[th][tw];
        double[][] sumization_g = new double[th][tw];
        double[][] sumization_b = new double[th][tw];
        double[][] sumization_a = new double[th][tw];
        double[][] sumization_w = new double[th][tw];
        for (int x_t = 0; x_t < tw; x_t++) {
            for (int y_t = 0; y_t < th; y_t++) {
                // The source pixel under the target pixel's center; e.g. with sw 100 and tw 50,
                // x_t 0 maps to 1 and x_t 10 maps to 21.
                int x_s = (int) (invScaleWidth * (x_t + 0.5));
                int y_s = (int) (invScaleHeight * (y_t + 0.5));

                for (int x_k = -KERNEL_RADIUS; x_k <= KERNEL_RADIUS; x_k++) {
                    for (int y_k = -KERNEL_RADIUS; y_k <= KERNEL_RADIUS; y_k++) {
                        int xi_s = x_s + x_k;
                        int yi_s = y_s + y_k;
                        // Kernel taps outside the source are skipped without adding their weight,
                        // so edge pixels are normalized by a smaller weight sum.
                        if (xi_s < 0 || xi_s >= sw || yi_s < 0 || yi_s >= sh) {
                            continue;
                        }
                        double w = LANCZOS_WEIGHTS[x_k + KERNEL_RADIUS][y_k + KERNEL_RADIUS];
                        sumization_w[y_t][x_t] += w;
                        int argb = pixels[xi_s + (yi_s * sw)];
                        int a = (argb >> 24) & 0xFF;
                        int r = (argb >> 16) & 0xFF;
                        int g = (argb >> 8) & 0xFF;
                        int b = (argb >> 0) & 0xFF;
                        sumization_r[y_t][x_t] += w * r;
                        sumization_g[y_t][x_t] += w * g;
                        sumization_b[y_t][x_t] += w * b;
                        sumization_a[y_t][x_t] += w * a;
                    }
                }
            }
        }

        int[] target = IntArrayFactory.create(th * tw);

        for (int x = 0; x < tw; x++) {
            for (int y = 0; y < th; y++) {
                // Dividing by the weight sum normalizes the kernel; adding 0.5 before the int cast
                // rounds non-negative results to the nearest integer.
                int zr = (int) (sumization_r[y][x] / sumization_w[y][x] + 0.5);
                int zg = (int) (sumization_g[y][x] / sumization_w[y][x] + 0.5);
                int zb = (int) (sumization_b[y][x] / sumization_w[y][x] + 0.5);
                int za = (int) (sumization_a[y][x] / sumization_w[y][x] + 0.5);
                // Each channel is clamped to 0..255 so it fits in a byte before packing.
                if (za > 255) {
                    za = 255;
                }
                if (za < 0) {
                    za = 0;
                }
                if (zr > 255) {
                    zr = 255;
                }
                if (zg > 255) {
                    zg = 255;
                }
                if (zb > 255) {
                    zb = 255;
                }

                if (zr < 0) {
                    zr = 0;
                }
                if (zg < 0) {
                    zg = 0;
                }
                if (zb < 0) {
                    zb = 0;
                }
                // The four channels are combined through ColorUtils into one int at the row-major
                // position.
                target[x + (y * tw)] = ColorUtils.toArgb(ColorUtils.makeArgb(za, zr, zg, zb));
            }
        }
        return target;
    }

    private static int[] resizeNearest(int[] pixels, int sw, int sh, int tw, int th) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }
        if (pixels.length != sw * sh) {
            throw new ArgumentOutOfRangeException("pixels", "The pixels length should be equal to the width*height");
        }
        double scaleWidth = tw / (double) sw;
        double scaleHeight = th / (double) sh;
        double invScaleWidth = 1 / scaleWidth;
        double invScaleHeight = 1 / scaleHeight;

        int[] target = IntArrayFactory.create(tw * th);

        for (int x_t = 0; x_t < tw; x_t++) {
            for (int y_t = 0; y_t < th; y_t++) {
                // Same center mapping as the Lanczos path; (tw - 0.5) * sw / tw stays below sw, so
                // indices stay in range. Example: sw 3 and tw 2 map columns 0, 1 to 0, 2; sw 2 and
                // tw 4 map 0, 1, 2, 3 to 0, 0, 1, 1.
                int x_s = (int) (invScaleWidth * (x_t + 0.5));
                int y_s = (int) (invScaleHeight * (y_t + 0.5));
                target[x_t + (y_t * tw)] = pixels[x_s + (y_s * sw)];
            }
        }
        return target;
    }

    /**
     * Adapts the PixelSink interface used by resizers to a PixelRegion, passing on a copy of the
     * rectangle.
     */
    private static class RegionWriter implements PixelSink {
        private final PixelRegion region;

        public RegionWriter(PixelRegion region) {
            this.region = region;
        }

        @Override
        public void write(Rectangle2 rect, int[] pixels, ImageBounds source, ImageBounds target) {
            region.writePixels(pixels, rect.copy(), source.getSize(), target.getSize());
        }
    }
}
