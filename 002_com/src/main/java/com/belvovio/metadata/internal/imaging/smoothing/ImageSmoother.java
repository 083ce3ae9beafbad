/*
 * Smooths a bitmap when a transform would shrink it. smooth reads the transform's X and Y scale
 * and raises magnitudes below 0.01 to 0.01. It returns the bitmap unchanged when both axes keep a
 * scale of 1 or more, or when one scale is exactly zero. Otherwise it passes 1/scale per axis to
 * the Smoother that SmootherAlgo picks. The Gaussian smoothers turn those factors into odd kernel
 * sizes and sigmas through the shared static helpers, while the two area-average smoothers ignore
 * them and resize the image by the transform's scale instead. Some smoothers first copy or convert
 * the input into a pixel format their blur routine accepts.
 */
package com.belvovio.metadata.internal.imaging.smoothing;

import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.data.DecodeResult;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resampling.AreaAveragingScaler;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.MathHelper;

/**
 * Smooth image.
 */
public class ImageSmoother {

    /**
     * A negative scale counts by its magnitude. Example: scales 0.25 and -0.5 give factors 4 and
     * 2. If only one axis shrinks, smoothing still runs and the other axis gets a factor of at
     * most 1.
     */
    public Bitmap smooth(Bitmap bitmap, Matrix transform, ImageSmoother.SmootherAlgo smootherAlgo) {
        float scaleX = (float) transform.getTransform().getScaleX();
        float scaleY = (float) transform.getTransform().getScaleY();

        // Keeps the sign while raising the magnitude to 0.01, so no factor passed on exceeds 100;
        // an exact 0 matches neither branch and stays 0.
        if (scaleX < 0 && scaleX > -0.01) {
            scaleX = (float) Math.min((float) scaleX, -0.01f);
        } else if (scaleX > 0 && scaleX < 0.01) {
            scaleX = (float) Math.max((float) scaleX, 0.01f);
        }

        if (scaleY < 0 && scaleY > -0.01) {
            scaleY = (float) Math.min((float) scaleY, -0.01f);
        } else if (scaleY > 0 && scaleY < 0.01) {
            scaleY = (float) Math.max((float) scaleY, 0.01f);
        }

        scaleX = Math.abs((float) scaleX);
        scaleY = Math.abs((float) scaleY);

        // Both axes at 1 or more means nothing shrinks, so the same bitmap object is returned, not
        // a copy.
        if (scaleX >= 1 && scaleY >= 1) {
            return bitmap;
        }

        // Only an exact zero can get here, so this stops 1/scale from becoming infinite.
        if (scaleX == 0 || scaleY == 0) {
            return bitmap;
        }

        return createSmoother(smootherAlgo).smoothImage(
                bitmap, transform, 1 / scaleX, 1 / scaleY);
    }

    /**
     * Returns a new instance on each call; the default branch throws for any constant without a
     * case here.
     */
    Smoother createSmoother(ImageSmoother.SmootherAlgo smootherAlgo) {
        switch (smootherAlgo) {
            case ASPOSE_MS_GAUSSIAN:
                return new MsGaussian();
            case FAST_GAUSSIAN:
                return new FastGaussian();
            case SLIDES_GAUSSIAN:
                return new SlidesGaussian();
            case SHARED_GAUSSIAN:
                return new SharedGaussian();
            case SVG_GAUSSIAN:
                return new SvgGaussian();
            case AWT_CONVOLVE_GAUSSIAN_1D:
                return new AwtConvolveGaussian1D();
            case AWT_CONVOLVE_GAUSSIAN_2D:
                return new AwtConvolveGaussian2D();
            case AWT_AREA_AVG_SCALE_SMOOTHER:
                return new AwtAreaAvgSmoother();
            case ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER:
                return new MsAreaAvgSmoother();
            default:
                throw new IllegalArgumentException("Not processed smootherAlgo [" + smootherAlgo + "]");
        }
    }

    /**
     * Value of smooth algorithm.
     */
    public enum SmootherAlgo {

        ASPOSE_MS_GAUSSIAN,
        FAST_GAUSSIAN,
        SLIDES_GAUSSIAN,
        SHARED_GAUSSIAN,
        SVG_GAUSSIAN,
        AWT_CONVOLVE_GAUSSIAN_1D,
        AWT_CONVOLVE_GAUSSIAN_2D,
        AWT_AREA_AVG_SCALE_SMOOTHER,
        ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER;

        /**
         * Hands out a copy, so callers may change the array without affecting others.
         */
        public static SmootherAlgo[] getValues() {
            return (SmootherAlgo[]) values().clone();
        }
    }

    /**
     * Smoothers that take a single size thus blur both axes as strongly as the more shrunken axis
     * needs.
     */
    private static int maxKernelSize(float scaleX, float scaleY) {
        return Math.max(kernelSize(scaleX), kernelSize(scaleY));
    }

    /**
     * Rounds twice the factor up and makes the result odd so the kernel has a centre: factor 4
     * gives 8, then 9; factor 1.5 gives 3.
     */
    private static int kernelSize(float scale) {
        int size = (int) Math.ceil(scale * 2);
        if (size % 2 == 0) {
            size++;
        }
        return size;
    }

    /**
     * The half-width comes from integer division and is then divided by 3.0: size 9 gives 5 / 3.0,
     * about 1.67; size 3 gives 2 / 3.0, about 0.67.
     */
    private static double sigmaFor(int kernelSize) {
        return ((kernelSize + 1) / 2) / 3.0;
    }

    /**
     * lockRegion converts the source to targetBmp's pixel format. The bytes are buffered and the
     * source is unlocked before the target is locked. The target buffer must hold as many bytes as
     * the converted source, or arraycopy throws.
     */
    private static void transferPixels(Bitmap sourceBmp, Bitmap targetBmp) {
        Rectangle2 bounds = new Rectangle2(0, 0, sourceBmp.getWidth10(), sourceBmp.getHeight8());
        DecodeResult sourceData = sourceBmp.lockRegion(bounds, 3, targetBmp.getPixelFormat());
        // Total bytes of the region, not the stride of one row.
        int stride = MathHelper.abs(sourceData.getStride()) * sourceBmp.getHeight8();
        byte[] pixlevValues = new byte[stride];
        System.arraycopy((byte[]) sourceData.getBitmapBuffer().getStorage().getArray(), 0, pixlevValues, 0, stride);
        sourceBmp.unlockRegion(sourceData);

        DecodeResult destData = targetBmp.lockRegion(bounds, 3, targetBmp.getPixelFormat());
        System.arraycopy(pixlevValues, 0, (byte[]) destData.getBitmapBuffer().getStorage().getArray(), 0, stride);
        targetBmp.unlockRegion(destData);

    }

    interface Smoother {
        Bitmap smoothImage(Bitmap image, Matrix transform, float scaleX, float scaleY);
    }

    static class MsGaussian implements Smoother {

        /**
         * Only reads from source; the result goes into a copy, which is a fresh fixed-format
         * bitmap with source drawn on it when the format has an alpha bit, or a deep clone
         * otherwise. Channels are masked to 0..255, blurred in place by ChannelBlur with the raw
         * factors, then written back pixel by pixel.
         */
        @Override
        public Bitmap smoothImage(Bitmap source, Matrix transform, float scaleX, float scaleY) {
            Bitmap dest;
            if (AbstractImageWriter.hasAlphaBit(source.getPixelFormat())) {
                dest = new Bitmap(source.getWidth10(), source.getHeight8(), 2498570);
                Canvas.fromImage(dest).drawImage(source, new IntPoint(0, 0));
            } else {
                // otherwise work on a deep copy of the input
                dest = (Bitmap) source.deepClone();
            }

            int width = source.getWidth10();
            int height = source.getHeight8();
            // Indexed [x][y][channel]; the channel order must match the fromComponents call below.
            int[][][] pixels = new int[width][height][4]; // r, g, b, transparrecny
            // extract RGBT
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    ColorValue pixel = source.getPixel(i, j);
                    pixels[i][j][0] = pixel.getR() & 0xFF; // R
                    pixels[i][j][1] = pixel.getG() & 0xFF; // G
                    pixels[i][j][2] = pixel.getB() & 0xFF; // B
                    pixels[i][j][3] = pixel.getA() & 0xFF; // A
                }
            }

            // make and apply gaussian kernels
            ChannelBlur.blur(pixels, scaleX, scaleY);

            // set RGBT back
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    dest.setPixel(i, j, ColorValue.fromComponents(pixels[i][j][0], pixels[i][j][1], pixels[i][j][2], pixels[i][j][3]));
                }
            }

            return dest;
        }
    }

    static class FastGaussian implements Smoother {
        /**
         * Works on a copy because StackBlur.blur writes into the bitmap it receives. That method
         * accepts only the two formats that are cloned here; any other format is converted into
         * one of them, chosen by whether the 262144 bit is set.
         */
        @Override
        public Bitmap smoothImage(Bitmap source, Matrix transform, float scaleX, float scaleY) {
            Bitmap targetBmp;
            if (source.getPixelFormat() == 137224
                    || source.getPixelFormat() == 2498570) {
                targetBmp = (Bitmap) source.deepClone();
            } else {
                boolean hasAlpha = (source.getPixelFormat() & 262144) != 0;
                targetBmp = new Bitmap(
                        source.getWidth10(), source.getHeight8(),
                        hasAlpha ? 2498570 : 137224
                );
                transferPixels(source, targetBmp);
            }

            // Factors 4 and 2 give size 9 and sigma about 1.67, which StackBlur turns into a
            // single box of width 5, radius 2.
            int maxKernelSize = maxKernelSize(scaleX, scaleY);
            double sigma = sigmaFor(maxKernelSize);
            StackBlur.blur(targetBmp, sigma, 1);

            return targetBmp;
        }
    }

    static class SlidesGaussian implements Smoother {
        /**
         * A bitmap in any other format is first converted into a new 2498570 copy, and that copy
         * is what SlidesBlur receives.
         */
        @Override
        public Bitmap smoothImage(Bitmap image, Matrix transform, float scaleX, float scaleY) {
            if (image.getPixelFormat() != 2498570) {
                Bitmap suitableCopy = new Bitmap(
                        image.getWidth10(),
                        image.getHeight8(),
                        2498570
                );
                transferPixels(image, suitableCopy);

                image = suitableCopy;
            }

            int upperBoundKernelSize = maxKernelSize(scaleX, scaleY);
            return SlidesBlur.blur(image, upperBoundKernelSize);
        }
    }

    static class SharedGaussian implements Smoother {
        @Override
        public Bitmap smoothImage(Bitmap image, Matrix transform, float scaleX, float scaleY) {

            int upperBoundKernelSize = maxKernelSize(scaleX, scaleY);
            SharedBlur sharedBlur = new SharedBlur(upperBoundKernelSize);
            return sharedBlur.apply(image);
        }
    }

    static class SvgGaussian implements Smoother {
        /**
         * Both axes share the larger kernel size and its sigma.
         */
        @Override
        public Bitmap smoothImage(Bitmap image, Matrix transform, float scaleX, float scaleY) {

            int upperBoundKernelSize = maxKernelSize(scaleX, scaleY);
            return KernelGaussian.apply(image, KernelGaussian.createKernel(
                    upperBoundKernelSize, sigmaFor(upperBoundKernelSize)));
        }
    }

    static class AwtConvolveGaussian1D implements Smoother {
        /**
         * Keeps separate sizes and sigmas per axis: factors 4 and 1.5 give sizes 9 and 3 and
         * sigmas about 1.67 and 0.67. The image goes through a BufferedImage and back.
         */
        @Override
        public Bitmap smoothImage(Bitmap image, Matrix transform, float scaleX, float scaleY) {

            int kernelSizeX = kernelSize(scaleX);
            int kernelSizeY = kernelSize(scaleY);

            double sigmaX = sigmaFor(kernelSizeX);
            double sigmaY = sigmaFor(kernelSizeY);

            java.awt.image.BufferedImage bufferedImage = Bitmap.imageOf(image);

            return Bitmap.fromBufferedImage(ConvolveKernels.convolve1D(
                    bufferedImage, kernelSizeX, kernelSizeY, sigmaX, sigmaY));
        }
    }

    static class AwtConvolveGaussian2D implements Smoother {
        /**
         * Uses the same per-axis values as the 1D variant, but passes them to the 2D convolution.
         */
        @Override
        public Bitmap smoothImage(Bitmap image, Matrix transform, float scaleX, float scaleY) {

            int kernelSizeX = kernelSize(scaleX);
            int kernelSizeY = kernelSize(scaleY);

            double sigmaX = sigmaFor(kernelSizeX);
            double sigmaY = sigmaFor(kernelSizeY);

            java.awt.image.BufferedImage bufferedImage = Bitmap.imageOf(image);

            return Bitmap.fromBufferedImage(ConvolveKernels.convolve2D(
                    bufferedImage, kernelSizeX, kernelSizeY, sigmaX, sigmaY));
        }

    }

    abstract static class AbstractSizeSmoother implements Smoother {
        /**
         * Ignores the scaleX and scaleY arguments; the target size comes from the transform's own
         * scale.
         */
        @Override
        public Bitmap smoothImage(Bitmap image, Matrix transform, float scaleX, float scaleY) {

            float widthF = (float) transform.getTransform().getScaleX();
            float heightF = (float) transform.getTransform().getScaleY();
            // Scales the transform from getTransform by 1/|scale| per axis, since the resize below
            // takes over that scaling. The raw scales are read first because this call changes the
            // transform. smooth returns early on a zero scale, so no division by zero happens when
            // the call comes from there.
            transform.getTransform().scale(1. / Math.abs(widthF), 1. / Math.abs(heightF));

            widthF = Math.abs(widthF);
            heightF = Math.abs(heightF);

            // Rounds and keeps at least one pixel: a 200 x 30 image at scales 0.25 and -0.1
            // becomes 50 x 3, and a 3-pixel side at 0.1 rounds to 0 and becomes 1.
            int newWidth = Math.max(1, Math.round(image.getWidth10() * widthF));
            int newHeight = Math.max(1, Math.round(image.getHeight8() * heightF));

            return scaleTo(image, newWidth, newHeight);
        }

        protected abstract Bitmap scaleTo(Bitmap image, int newWidth, int newHeight);
    }

    static class AwtAreaAvgSmoother extends AbstractSizeSmoother {
        /**
         * Scales with the AWT smooth hint, then draws the result into a new 2498570 bitmap of the
         * target size; the Graphics2D is disposed after drawing.
         */
        @Override
        protected Bitmap scaleTo(Bitmap image, int newWidth, int newHeight) {
            final java.awt.Image scaledImage = Bitmap.imageOf(image).getScaledInstance(
                    newWidth,
                    newHeight,
                    java.awt.Image.SCALE_SMOOTH
            );
            Bitmap target = new Bitmap(
                    newWidth, newHeight,
                    2498570
            );
            java.awt.Graphics2D g2d = Bitmap.imageOf(target).createGraphics();
            g2d.drawImage(scaledImage, 0, 0, null);
            g2d.dispose();
            return target;
        }
    }

    static class MsAreaAvgSmoother extends AbstractSizeSmoother {
        /**
         * AreaAveragingScaler fills a new four-byte ABGR image of the target size, which is then
         * wrapped back as a Bitmap.
         */
        @Override
        protected Bitmap scaleTo(Bitmap image, int newWidth, int newHeight) {
            java.awt.image.BufferedImage buffImage = new java.awt.image.BufferedImage(
                    newWidth,
                    newHeight,
                    java.awt.image.BufferedImage.TYPE_4BYTE_ABGR
            );
            new AreaAveragingScaler().scale(Bitmap.imageOf(image), buffImage);
            return Bitmap.fromBufferedImage(buffImage);
        }
    }
}
