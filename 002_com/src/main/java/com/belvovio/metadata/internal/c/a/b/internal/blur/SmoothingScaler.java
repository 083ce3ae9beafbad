/*
 * Softens a bitmap that a render transform shrinks, using one of several blur or resampling
 * strategies. smooth reads the x and y scale, takes sigma per axis as the reciprocal of the
 * scale's magnitude, and hands it to the Smoother that getSmoother builds for the chosen
 * algorithm. The Gaussian strategies turn sigma into an odd kernel size with kernelSize and back
 * into a deviation with sigmaFor. The resampling strategies ignore sigma and resize the bitmap by
 * the scale instead.
 */
package com.belvovio.metadata.internal.c.a.b.internal.blur;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.scaling.ImageConverter;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.AbstractImage;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.pattern.Matrix;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.raster.BitmapData;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class SmoothingScaler {

    public enum SmootherAlgorithm {

        ASPOSE_MS_GAUSSIAN,
        FAST_GAUSSIAN,
        SLIDES_GAUSSIAN,
        SHARED_GAUSSIAN,
        SVG_GAUSSIAN,
        AWT_CONVOLVE_GAUSSIAN_1D,
        AWT_CONVOLVE_GAUSSIAN_2D,
        AWT_AREA_AVG_SCALE_SMOOTHER,
        ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER;

        public static SmootherAlgorithm[] cloneValues() {
            return (SmootherAlgorithm[]) values().clone();
        }
    }

    public SmoothingScaler() {
    }

    /**
     * Magnitudes below 0.01 are pushed out to 0.01, so sigma is at most 100; an exact 0 fails both
     * strict tests and is caught by the zero check. The image comes back unchanged only when
     * neither axis shrinks; one shrinking axis is enough to smooth.
     */
    public Bitmap smooth(Bitmap rasterImage, Matrix renderTransform, SmootherAlgorithm smootherAlgo) {
        float scaleX = (float) renderTransform.getTransform().getScaleX();
        float scaleY = (float) renderTransform.getTransform().getScaleY();

        // Special cases: "hi-frequency" and divison by zero/infinity
        if (scaleX < 0 && scaleX > -0.01) {
            scaleX = Math.min(scaleX, -0.01f);
        } else if (scaleX > 0 && scaleX < 0.01) {
            scaleX = Math.max(scaleX, 0.01f);
        }

        if (scaleY < 0 && scaleY > -0.01) {
            scaleY = Math.min(scaleY, -0.01f);
        } else if (scaleY > 0 && scaleY < 0.01) {
            scaleY = Math.max(scaleY, 0.01f);
        }

        // Only smooth down-scaling
        float absScaleX = Math.abs(scaleX);
        float absScaleY = Math.abs(scaleY);
        if (absScaleX >= 1 && absScaleY >= 1) {
            return rasterImage;
        }

        if (absScaleX == 0 || absScaleY == 0) {
            return rasterImage;
        }

        // Example: scale 0.25 gives sigma 4, which kernelSize turns into ceil(8) = 8, raised to 9.
        float sigmaX = 1 / absScaleX;
        float sigmaY = 1 / absScaleY;

        Smoother smoother = getSmoother(smootherAlgo);

        rasterImage = smoother.smooth(rasterImage, renderTransform, sigmaX, sigmaY);

        return rasterImage;
    }

    /**
     * A new Smoother is built on each call; a null algorithm makes the enum switch throw
     * NullPointerException.
     */
    Smoother getSmoother(SmootherAlgorithm smootherAlgo) {
        switch (smootherAlgo) {
            case ASPOSE_MS_GAUSSIAN:
                return new MsGaussianSmoother();
            case ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER:
                return new MsAreaAverageSmoother();
            case AWT_AREA_AVG_SCALE_SMOOTHER:
                return new AwtAreaAverageSmoother();
            case FAST_GAUSSIAN:
                return new FastGaussianSmoother();
            case AWT_CONVOLVE_GAUSSIAN_1D:
                return new AwtConvolve1DSmoother();
            case AWT_CONVOLVE_GAUSSIAN_2D:
                return new AwtConvolve2DSmoother();
            case SVG_GAUSSIAN:
                return new SvgGaussianSmoother();
            case SHARED_GAUSSIAN:
                return new SharedGaussianSmoother();
            case SLIDES_GAUSSIAN:
                return new SlidesGaussianSmoother();
            default:
                throw new IllegalArgumentException("Not processed smootherAlgo [" + smootherAlgo + "]");
        }
    }

    private static int maxKernelSize(float sigmaX, float sigmaY) {
        return Math.max(kernelSize(sigmaX), kernelSize(sigmaY));
    }

    /**
     * Raised by one when even so the kernel has a centre; sigma 4 gives 9, sigma 0.5 gives 1.
     */
    private static int kernelSize(float sigma) {
        int size = (int) Math.ceil(sigma * 2);

        if (size % 2 == 0) {
            ++size;
        }

        return size;
    }

    /**
     * (kernelSize + 1) / 2 is integer division before the division by 3.0, so size 9 gives 5 /
     * 3.0, about 1.67, and size 3 gives 2 / 3.0, about 0.67.
     */
    private static double sigmaFor(int kernelSize) {
        return (kernelSize + 1) / 2 / 3.0;
    }

    /**
     * Locks src with dst's pixel format, stages height * |stride| bytes, unlocks, then copies them
     * into dst's scan array. The source size is reused for dst, which relies on both locks having
     * the same rectangle and format and so the same stride. The casts require byte-array buffers.
     */
    private static void copyPixels(Bitmap src, Bitmap dst) {
        IntRect rect = new IntRect(0, 0, src.getWidth2(), src.getHeight2());

        BitmapData data = src.lockRegion(rect, 3, dst.getPixelFormat());

        int size = src.getHeight2() * MathUtil.abs(data.getStride());
        byte[] buffer = new byte[size];

        byte[] data1 = (byte[]) data.getScan0().getBuffer().getArray();
        System.arraycopy(data1, 0, buffer, 0, size);

        src.unlockRegion(data);


        data = dst.lockRegion(rect, 3, dst.getPixelFormat());
        byte[] data2 = (byte[]) data.getScan0().getBuffer().getArray();
        System.arraycopy(buffer, 0, data2, 0, size);
        dst.unlockRegion(data);
    }

    static interface Smoother {

        Bitmap smooth(Bitmap rasterImage, Matrix renderTransform, float sigmaX, float sigmaY);
    }

    static class MsGaussianSmoother implements Smoother {

        /**
         * Channels are held as data[x][y] in alpha, red, green, blue order, and the same array is
         * read back after ChannelGaussianBlur.blur; pixels are read from rasterImage and written
         * to dest.
         */
        public Bitmap smooth(Bitmap rasterImage, Matrix renderTransform, float sigmaX, float sigmaY) {
            Bitmap dest;

            if (AbstractImage.hasAlphaFlag(rasterImage.getPixelFormat())) {
                dest = new Bitmap(rasterImage.getWidth2(), rasterImage.getHeight2(), 2498570);
                GraphicsCanvas.fromImage(dest).drawImage(rasterImage, new PointI(0, 0));
            } else {
                dest = (Bitmap) rasterImage.deepClone();
            }

            int width = rasterImage.getWidth2();
            int height = rasterImage.getHeight2();

            int[][][] data = new int[width][height][4];
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    ArgbColor color = rasterImage.getPixel(x, y);
                    data[x][y][0] = color.getAlpha() & 0xff;
                    data[x][y][1] = color.getRed() & 0xff;
                    data[x][y][2] = color.getGreen() & 0xff;
                    data[x][y][3] = color.getBlue() & 0xff;
                }
            }

            ChannelGaussianBlur.blur(data, sigmaX, sigmaY);

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    dest.setPixel(x, y, ArgbColor.fromArgb(data[x][y][0], data[x][y][1], data[x][y][2], data[x][y][3]));
                }
            }

            return dest;
        }
    }

    static class FastGaussianSmoother implements Smoother {

        /**
         * Formats other than 2498570 and 137224 are copied into a new bitmap of one of them,
         * picked by bit 262144; otherwise the image is deep-cloned. Sigmas 4 and 2 give sizes 9
         * and 5, so sigmaFor(9), about 1.67, is used.
         */
        public Bitmap smooth(Bitmap rasterImage, Matrix renderTransform, float sigmaX, float sigmaY) {
            if (rasterImage.getPixelFormat() != 2498570 && rasterImage.getPixelFormat() != 137224) {
                boolean hasAlpha = (rasterImage.getPixelFormat() & 262144) != 0;
                Bitmap newBmp =
                        new Bitmap(rasterImage.getWidth2(), rasterImage.getHeight2(), hasAlpha ? 2498570 : 137224);

                copyPixels(rasterImage, newBmp);


                rasterImage = newBmp;
            } else {
                rasterImage = (Bitmap) rasterImage.deepClone();
            }

            BoxBlur.blur(rasterImage, sigmaFor(maxKernelSize(sigmaX, sigmaY)), 1);
            return rasterImage;
        }
    }

    static class SlidesGaussianSmoother implements Smoother {

        /**
         * Only a format conversion makes a copy; an image already in format 2498570 goes to
         * KernelGaussianBlur.blur as is.
         */
        public Bitmap smooth(Bitmap rasterImage, Matrix renderTransform, float sigmaX, float sigmaY) {
            if (rasterImage.getPixelFormat() != 2498570) {
                Bitmap newBmp = new Bitmap(rasterImage.getWidth2(), rasterImage.getHeight2(), 2498570);
                copyPixels(rasterImage, newBmp);
                rasterImage = newBmp;

            }

            return KernelGaussianBlur.blur(rasterImage, maxKernelSize(sigmaX, sigmaY));
        }
    }

    static class SharedGaussianSmoother implements Smoother {

        /**
         * The larger kernel size becomes the GaussianBlur radius, so sigma 4 gives radius 9, a
         * 19-tap kernel run in both directions, and every fourth output byte is 0xFF.
         */
        public Bitmap smooth(Bitmap rasterImage, Matrix renderTransform, float sigmaX, float sigmaY) {
            GaussianBlur blur = new GaussianBlur(maxKernelSize(sigmaX, sigmaY));
            return blur.blur(rasterImage);
        }
    }

    static class SvgGaussianSmoother implements Smoother {

        /**
         * One kernel size, the larger of the two axes, is used with its matching deviation.
         */
        public Bitmap smooth(Bitmap rasterImage, Matrix renderTransform, float sigmaX, float sigmaY) {
            int kernelSize = maxKernelSize(sigmaX, sigmaY);

            return ConvolutionFilter
                    .apply(rasterImage, ConvolutionFilter
                            .createGaussianKernel(kernelSize, sigmaFor(kernelSize)));
        }
    }

    static class AwtConvolve1DSmoother implements Smoother {

        /**
         * Each axis keeps its own kernel size and deviation; the result is wrapped back with
         * Bitmap.fromImage.
         */
        public Bitmap smooth(Bitmap rasterImage, Matrix renderTransform, float sigmaX, float sigmaY) {
            int kernelSizeX = kernelSize(sigmaX);
            int kernelSizeY = kernelSize(sigmaY);

            double stdDevX = sigmaFor(kernelSizeX);
            double stdDevY = sigmaFor(kernelSizeY);

            return Bitmap.fromImage(AwtGaussianConvolution
                    .convolve1D(Bitmap.toBufferedImage(rasterImage), kernelSizeX, kernelSizeY, stdDevX, stdDevY));
        }
    }

    static class AwtConvolve2DSmoother implements Smoother {

        public Bitmap smooth(Bitmap rasterImage, Matrix renderTransform, float sigmaX, float sigmaY) {
            int kernelSizeX = kernelSize(sigmaX);
            int kernelSizeY = kernelSize(sigmaY);

            double stdDevX = sigmaFor(kernelSizeX);
            double stdDevY = sigmaFor(kernelSizeY);

            return Bitmap.fromImage(AwtGaussianConvolution
                    .convolve2D(Bitmap.toBufferedImage(rasterImage), kernelSizeX, kernelSizeY, stdDevX, stdDevY));
        }
    }

    static abstract class ResamplingSmoother implements Smoother {

        /**
         * Reads the raw scale, not the clamped one; reached through smooth, a zero scale has
         * already returned, so the reciprocals passed to scale are finite. Example: 400 x 300 at
         * scales 0.25 and -0.5 becomes 100 x 150, and 0.001 on 400 pixels rounds to 0 and is
         * raised to 1.
         */
        public Bitmap smooth(Bitmap rasterImage, Matrix renderTransform, float sigmaX, float sigmaY) {
            float m11 = (float) renderTransform.getTransform().getScaleX();
            float m22 = (float) renderTransform.getTransform().getScaleY();

            renderTransform.getTransform().scale(1.0 / Math.abs(m11), 1.0 / Math.abs(m22));
            int newWidth = Math.max(1, Math.round(rasterImage.getWidth2() * Math.abs(m11)));
            int newHeight = Math.max(1, Math.round(rasterImage.getHeight2() * Math.abs(m22)));
            return resample(rasterImage, newWidth, newHeight);
        }

        abstract protected Bitmap resample(Bitmap rasterImage, int width, int height);
    }

    static class AwtAreaAverageSmoother extends ResamplingSmoother {

        @Override
        protected Bitmap resample(Bitmap rasterImage, int width, int height) {
            // Draws the SCALE_SMOOTH instance at the origin into a new 2498570-format bitmap
            // through a Graphics2D, which is disposed once drawing ends.
            Image scaledInstance =
                    Bitmap.toBufferedImage(rasterImage).getScaledInstance(width, height, Image.SCALE_SMOOTH);
            Bitmap image = new Bitmap(width, height, 2498570);
            Graphics2D g = Bitmap.toBufferedImage(image).createGraphics();
            g.drawImage(scaledInstance, 0, 0, null);
            g.dispose();
            return image;
        }
    }

    static class MsAreaAverageSmoother extends ResamplingSmoother {

        @Override
        protected Bitmap resample(Bitmap rasterImage, int width, int height) {
            // ImageConverter fills this TYPE_4BYTE_ABGR image of the target size from the source
            // before Bitmap.fromImage wraps it.
            BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
            new ImageConverter().convert(Bitmap.toBufferedImage(rasterImage), scaledImage);
            return Bitmap.fromImage(scaledImage);
        }
    }
}
