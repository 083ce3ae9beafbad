/*
 * Resizes ARGB pixel data in one of eight modes numbered 0 to 7: an empty canvas, an anchored copy
 * with no scaling, a 7x7 weighted resample, or nearest-neighbour sampling. resizePixels works on a
 * packed int array of width*height pixels in row-major order (index x + y*width). It dispatches on
 * the mode to one private helper, and each helper returns a new array of newWidth*newHeight.
 * applyTransform instead streams a cached image's pixels through a resampler into a sink of the
 * new size, and the nested PixelSink forwards each written block to that sink. The static weight
 * table is filled once when the class loads and is shared by every Lanczos call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelDestination;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.IPixelSink;

class ImageResizer {
    /**
     * Holds the weight for each source offset (i, j) in -3..3 on both axes, stored at [i+3][j+3].
     * It depends only on the integer offset, not on where the target pixel centre falls between
     * source pixels.
     */
    private static final double[][] LANCZOS_WEIGHTS = new double[7][7];
    /**
     * The kernel reaches 3 pixels on each side, so each target pixel reads at most 7x7 = 49 source
     * pixels. The table size 7 must stay equal to 2*KERNEL_RADIUS+1.
     */
    private static final int KERNEL_RADIUS = 3;

    static {
        // Precalculate Lanczos weights
        for (int i = -KERNEL_RADIUS; i <= KERNEL_RADIUS; i++) {
            for (int j = -KERNEL_RADIUS; j <= KERNEL_RADIUS; j++) {
                double wI = 1.0;

                // Offset 0 takes weight 1 directly, because the formula would divide 0 by 0 there.
                if (i != 0) {
                    wI = KERNEL_RADIUS * MathUtils.sin(Math.PI * i) * MathUtils.sin(Math.PI * i / KERNEL_RADIUS) /
                            (Math.PI * Math.PI * i * i);
                }

                double wJ = 1.0;

                if (j != 0) {
                    wJ = KERNEL_RADIUS * MathUtils.sin(Math.PI * j) * MathUtils.sin(Math.PI * j / KERNEL_RADIUS) /
                            (Math.PI * Math.PI * j * j);
                }

                // The 2D weight is the product of the two per-axis weights.
                LANCZOS_WEIGHTS[i + KERNEL_RADIUS][j + KERNEL_RADIUS] = wI * wJ;
            }
        }
    }

    /**
     * Mode 0 never reads the source, so the sink is committed as it was created. Any other mode
     * goes to Resampler.create together with both sizes. Dispose runs in finally, so the sink is
     * released even when loading or commit throws.
     */
    public static void applyTransform(CachedRasterImage image, int newWidth, int newHeight,
                                      int resizeType)
    {
        IPixelSink sink = image.createSink(newWidth, newHeight);

        try {
            if (resizeType != 0x00) {
                PixelSink pixelSink = new PixelSink(sink);
                Resampler resampler = Resampler.create(resizeType, image.getWidth(), image.getHeight(),
                        newWidth, newHeight, pixelSink);
                // Passes a new copy of the bounds, so any change the loader makes to it does not
                // reach the image's own rectangle; the whole image area is read.
                image.loadPixels(image.getBounds().copy(), resampler);
            }

            // Commit runs only after loadPixels has returned.
            sink.commit();
        }
        finally {
            if (sink != null) {
                sink.dispose();
            }
        }
    }

    /**
     * Expects pixels to hold oldWidth*oldHeight ARGB values. Modes 6 and 7 check this, but modes 1
     * to 5 index into the array without a check. Unknown modes throw ArgumentOutOfRangeException.
     */
    public static int[] resizePixels(
            int[] pixels,
            int oldWidth,
            int oldHeight,
            int newWidth,
            int newHeight,
            int resizeType)
    {
        int[] result;
        switch (resizeType) {
            case 0: // empty canvas of the new size
                result = ArrayHelper.createIntArray(newWidth * newHeight);
                break;
            case 1: // anchored copy without scaling
            case 2:
            case 3:
            case 4:
            case 5:
                result = copyRegion(pixels, oldWidth, oldHeight, newWidth, newHeight, resizeType);
                break;
            case 6: // Lanczos resampling
                result = ImageResizer.resampleLanczos(pixels, oldWidth, oldHeight, newWidth, newHeight);
                break;
            case 7: // nearest neighbour resampling
                result = ImageResizer.resampleNearest(pixels, oldWidth, oldHeight, newWidth, newHeight);
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }

        return result;
    }

    /**
     * Copies the overlapping copyWidth x copyHeight block, aligned at the same anchor in source
     * and target, so a larger target gets a margin and a smaller one crops. Example, mode 5, old
     * 10x10 to new 6x4: the block is 6x4, with oldLeft 2, oldTop 3, newLeft 0 and newTop 0, so the
     * middle of the source is kept.
     */
    private static int[] copyRegion(
            int[] pixels,
            int oldWidth,
            int oldHeight,
            int newWidth,
            int newHeight,
            int resizeType)
    {
        int newLeft;
        int newTop;

        int oldLeft;
        int oldTop;

        int copyWidth = MathUtils.min(oldWidth, newWidth);
        int copyHeight = MathUtils.min(oldHeight, newHeight);

        switch (resizeType) {
            case 1: // left top
                oldLeft = 0;
                oldTop = 0;
                newLeft = 0;
                newTop = 0;
                break;
            case 4: // left bottom
                oldLeft = 0;
                oldTop = oldHeight - copyHeight;
                newLeft = 0;
                newTop = newHeight - copyHeight;
                break;
            case 5: // center
                // Integer division rounds the centring offset down. For example, old width 5 into
                // new width 2 gives oldLeft (5-2)/2 = 1, which drops 1 column on the left and 2 on
                // the right.
                oldLeft = (oldWidth - copyWidth) / 2;
                oldTop = (oldHeight - copyHeight) / 2;
                newLeft = (newWidth - copyWidth) / 2;
                newTop = (newHeight - copyHeight) / 2;
                break;
            case 2: // right top
                oldLeft = oldWidth - copyWidth;
                oldTop = 0;
                newLeft = newWidth - copyWidth;
                newTop = 0;
                break;
            case 3: // right bottom
                oldLeft = oldWidth - copyWidth;
                oldTop = oldHeight - copyHeight;
                newLeft = newWidth - copyWidth;
                newTop = newHeight - copyHeight;
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }

        // Only the copied block is written below; cells outside it keep the values the array was
        // created with.
        int[] result = ArrayHelper.createIntArray(newWidth * newHeight);

        for (int y = 0; y < copyHeight; y++) {
            for (int x = 0; x < copyWidth; x++) {
                result[newLeft + x + (newTop + y) * newWidth] =
                        pixels[oldLeft + x + (oldTop + y) * oldWidth];
            }
        }

        return result;
    }

    /**
     * Sums the weighted channels for each target pixel, then divides by the summed weight. Taps
     * that fall outside the source are skipped and left out of that total, so they do not pull the
     * result toward zero.
     */
    private static int[] resampleLanczos(
            int[] pixels,
            int oldWidth,
            int oldHeight,
            int newWidth,
            int newHeight)
    {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        if (pixels.length != (oldWidth * oldHeight)) {
            throw new ArgumentOutOfRangeException("pixels",
                    "The pixels length should be equal to the width*height");
        }

        double scaleWidth = (double) newWidth / oldWidth;
        double scaleHeight = (double) newHeight / oldHeight;
        double scaleWidthInverse = 1.0 / scaleWidth;
        double scaleHeightInverse = 1.0 / scaleHeight;

        double[][] a = new double[newHeight][newWidth];
        double[][] r = new double[newHeight][newWidth];
        double[][] g = new double[newHeight][newWidth];
        double[][] b = new double[newHeight][newWidth];
        double[][] weight = new double[newHeight][newWidth];

        for (int newX = 0; newX < newWidth; newX++) {
            for (int newY = 0; newY < newHeight; newY++) {
                // Maps the target pixel centre back to the source and truncates. Example: old
                // width 4 and new width 2 give inverse scale 2, so newX 0 centres on source x 1
                // and newX 1 on x 3. For positive sizes this index stays below oldWidth, so the
                // centre tap always lies inside the image.
                int oldXRound = (int) (scaleWidthInverse * (newX + 0.5));
                int oldYRound = (int) (scaleHeightInverse * (newY + 0.5));

                for (int i = -KERNEL_RADIUS; i <= KERNEL_RADIUS; i++) {
                    for (int j = -KERNEL_RADIUS; j <= KERNEL_RADIUS; j++) {
                        int x = oldXRound + i;
                        int y = oldYRound + j;

                        if (x >= 0 && x < oldWidth && y >= 0 && y < oldHeight) {
                            double w = LANCZOS_WEIGHTS[i + KERNEL_RADIUS][j + KERNEL_RADIUS];
                            weight[newY][newX] += w;
                            int pixel = pixels[x + y * oldWidth];
                            // Pixels are packed as 0xAARRGGBB, and alpha is filtered with the same
                            // weights as the colour channels.
                            int alpha = (pixel >> 24) & 0xff;
                            int red = (pixel >> 16) & 0xff;
                            int green = (pixel >> 8) & 0xff;
                            int blue = pixel & 0xff;
                            a[newY][newX] += w * alpha;
                            r[newY][newX] += w * red;
                            g[newY][newX] += w * green;
                            b[newY][newX] += w * blue;
                        }
                    }
                }
            }
        }

        int[] result = ArrayHelper.createIntArray(newHeight * newWidth);

        for (int newX = 0; newX < newWidth; newX++) {
            for (int newY = 0; newY < newHeight; newY++) {
                // Adding 0.5 before the int cast rounds non-negative values to nearest. The clamps
                // below then keep each channel in 0..255 before it is packed.
                int red = (int) ((r[newY][newX] / weight[newY][newX]) + 0.5);
                int green = (int) ((g[newY][newX] / weight[newY][newX]) + 0.5);
                int blue = (int) ((b[newY][newX] / weight[newY][newX]) + 0.5);
                int alpha = (int) ((a[newY][newX] / weight[newY][newX]) + 0.5);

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

                // Builds the output int from the four clamped channels through ColorUtils.
                result[newX + newY * newWidth] = ColorUtils.colorToArgb(
                        ColorUtils.colorFromArgb(alpha, red, green, blue));
            }
        }

        return result;
    }

    /**
     * Uses the same centre mapping as resampleLanczos but reads one source pixel with no blending,
     * so every output value is a pixel copied from the source.
     */
    private static int[] resampleNearest(
            int[] pixels,
            int oldWidth,
            int oldHeight,
            int newWidth,
            int newHeight)
    {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        if (pixels.length != (oldWidth * oldHeight)) {
            throw new ArgumentOutOfRangeException("pixels",
                    "The pixels length should be equal to the width*height");
        }

        double scaleWidth = (double) newWidth / oldWidth;
        double scaleHeight = (double) newHeight / oldHeight;
        double scaleWidthInverse = 1.0 / scaleWidth;
        double scaleHeightInverse = 1.0 / scaleHeight;

        int[] result = ArrayHelper.createIntArray(newWidth * newHeight);

        for (int newX = 0; newX < newWidth; newX++) {
            for (int newY = 0; newY < newHeight; newY++) {
                int oldXRound = (int) (scaleWidthInverse * (newX + 0.5));
                int oldYRound = (int) (scaleHeightInverse * (newY + 0.5));
                result[newX + newY * newWidth] = pixels[oldXRound + oldYRound * oldWidth];
            }
        }

        return result;
    }

    /**
     * Adapts an IPixelSink to the PixelDestination callback that the resampler writes to. It
     * passes copy() of the bounds and of both points rather than the caller's objects.
     */
    private static class PixelSink implements PixelDestination {
        private final IPixelSink target;

        public PixelSink(IPixelSink target) {
            this.target = target;
        }

        @Override
        public void processPixels(Rectangle2 bounds, int[] argb32, Point2 sourceStartPoint, Point2 destination) {
            target.writePixels(argb32, bounds.copy(), sourceStartPoint.copy(), destination.copy());
        }
    }
}
