/*
 * Builds normalized Gaussian kernels and convolves a bitmap's 4-byte pixels with a square kernel.
 * convolve and convolveScaled copy the source pixels into a byte array and sum each interior
 * pixel's neighbourhood times the kernel. They then copy the result into a new bitmap of the same
 * size, and pixels within half a kernel of the edge keep zero bytes.
 */
package com.belvovio.metadata.internal.imaging.smoothing;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.interop.BlockCopy;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.imagedata.PixelRegion;
import com.belvovio.metadata.internal.bundled.imaging.core.ms.System.MathHelper;
import com.belvovio.metadata.internal.bundled.imaging.core.ms.System.SystemArray;

public class GaussianBlur {
    // region Methods
    public static double[][] gaussianKernel(int radius, double weight) {
        double[][] kernel = new double[radius][radius];

        double sum = 0d;

        int start = radius / 2;

        double f = 0d;
        double constant = (1d / (2d * Math.PI * MathHelper.pow(weight, 2d)));

        for (int y = -start; y < radius - start; y++) {
            for (int x = -start; x < radius - start; x++) {
                f = (x * x + y * y) / (2d * (weight * weight));
                kernel[y + start][x + start] = constant * MathHelper.exp(-f);
                sum += kernel[y + start][x + start];
            }
        }

        // Dividing by the sum makes the entries add up to 1, so flat areas keep their brightness.
        for (int i = 0; i < radius; i++) {
            for (int j = 0; j < radius; j++) {
                kernel[i][j] = kernel[i][j] * (1d / sum);
            }
        }

        return kernel;
    }

    /**
     * Plain convolution with alpha factor 1, scale 1 and offset 0.
     */
    public static Bitmap convolve(Bitmap bitmap, double[][] kernel) {
        return convolveScaled(bitmap, kernel, 1f, 1d, 0);
    }

    public static Bitmap convolveScaled(Bitmap bitmap, double[][] kernel, float alpha, double scale,
                                        int offset) {
        PixelRegion srcPixels = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth12(),
                bitmap.getHeight10()), 1, 2498570);

        byte[] buffer = new byte[srcPixels.getStride() * srcPixels.getHeight()];
        byte[] dstBuffer = new byte[srcPixels.getStride() * srcPixels.getHeight()];

        BlockCopy.readBytes(srcPixels.getScan0(), buffer, 0, buffer.length);

        bitmap.unlockRegion(srcPixels);

        double blue = 0d;
        double green = 0d;
        double red = 0d;
        double newAlpha = 0d;

        // Only the column count is used, so the kernel is taken as square; size 5 reaches 2 pixels
        // each way.
        int kernelSize = SystemArray.wrapRank(kernel, 2).getDimensionLength(1);
        SystemArray.wrapRank(kernel, 2).getDimensionLength(0);

        int xOffset = (kernelSize - 1) / 2;
        int yOffset = (kernelSize - 1) / 2;

        int stride = 0;
        int index = 0;

        // Starting and stopping one reach inside the edges keeps every neighbour index within the
        // buffer.
        for (int y = yOffset; y < bitmap.getHeight10() - yOffset; y++) {
            for (int x = xOffset; x < bitmap.getWidth12() - xOffset; x++) {
                red = 0.0;
                green = 0.0;
                blue = 0.0;
                newAlpha = 0.0;

                stride = (y * srcPixels.getStride()) + (x * 4);

                for (int k = -yOffset; k <= yOffset; k++) {
                    for (int l = -xOffset; l <= xOffset; l++) {
                        index = stride + (l * 4) + (k * srcPixels.getStride());

                        red += (((int) buffer[index]) & 0xFF) * kernel[k + yOffset][l + xOffset];
                        green += (((int) buffer[index + 1]) & 0xFF) * kernel[k + yOffset][l + xOffset];
                        blue += (((int) buffer[index + 2]) & 0xFF) * kernel[k + yOffset][l + xOffset];
                        newAlpha += (((int) buffer[index + 3]) & 0xFF) * kernel[k + yOffset][l + xOffset];
                    }
                }

                // Scale and offset act on the weighted sum before clamping to 0..255; a sum of 270
                // at scale 1 and offset 0 becomes 255.
                double r = scale * red + offset;
                double g = scale * green + offset;
                double b = scale * blue + offset;
                double a = scale * newAlpha + offset;

                r = r > 255d ? 255d : r < 0 ? 0 : r;
                g = g > 255d ? 255d : g < 0 ? 0 : g;
                b = b > 255d ? 255d : b < 0 ? 0 : b;
                a = a > 255d ? 255d : a < 0 ? 0 : a;

                dstBuffer[stride] = TypeConverter.toByte((double) r, 14);
                dstBuffer[stride + 1] = TypeConverter.toByte((double) g, 14);
                dstBuffer[stride + 2] = TypeConverter.toByte((double) b, 14);
                // The alpha factor is applied after clamping.
                dstBuffer[stride + 3] = TypeConverter.toByte((double) (a * alpha), 14);
            }
        }

        Bitmap dstImage = new Bitmap(bitmap.getWidth12(), bitmap.getHeight10());

        PixelRegion dstPixels = dstImage.lockRegion(new Rectangle2(0, 0, dstImage.getWidth12(),
                dstImage.getHeight10()), 2, 2498570);

        BlockCopy.writeBytes(dstBuffer, 0, dstPixels.getScan0(), dstBuffer.length);

        dstImage.unlockRegion(dstPixels);

        return dstImage;
    }
    // endregion
}
