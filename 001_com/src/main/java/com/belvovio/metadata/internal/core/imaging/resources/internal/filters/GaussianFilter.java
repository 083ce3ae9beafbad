/*
 * Builds normalized square Gaussian matrices and convolves a four-byte-per-pixel image with such a
 * matrix. createGaussianMatrix fills a width x width matrix whose entries sum to 1. convolve
 * forwards to convolveScaled with scale 1, bias 1 and offset 0. convolveScaled copies the locked
 * source bytes into an array and unlocks the source, then computes each output pixel from its
 * neighborhood into a second array. It writes that array into a newly created image, so the input
 * image is only read.
 */
package com.belvovio.metadata.internal.core.imaging.resources.internal.filters;

import com.belvovio.metadata.internal.core.imaging.resources.internal.bitmaps.BitmapData;
import com.belvovio.metadata.internal.core.imaging.resources.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.imaging.resources.internal.drawing.ImageDescriptor;
import com.belvovio.metadata.internal.core.imaging.resources.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.core.imaging.resources.internal.interop.ArrayCopy;
import com.belvovio.metadata.internal.core.imaging.resources.ms.System.ArrayUtil;
import com.belvovio.metadata.internal.core.imaging.resources.ms.System.MathUtil;

public class GaussianFilter {

    // Creates a normalized square gaussian matrix of the given width.
    public static double[][] createGaussianMatrix(int width, double sigma) {
        double[][] gaussianMatrix = new double[width][width];
        double sum = 0;

            // x1 is the half-width: width 5 gives 2, so offsets run -2..2; an even width such as 4
            // gives 1, so only a 3x3 block is filled and the last row and column stay 0.
            int x1 = (width - 1) / 2; //integer division intentional!
            int y1 = x1;
            double q;
            // scale is the 2D Gaussian prefactor; it cancels in the normalization below, so only
            // the relative weights matter.
            double scale = 1 / (2.0 * Math.PI * MathUtil.pow(sigma, 2.0));
            for (int y = -y1; y <= y1; y++) {
                for (int x = -x1; x <= x1; x++) {
                    //Calculation of data
                    q = -(x * x + y * y) / (2.0 * (sigma * sigma));
                    // Example with width 3 and sigma 1: the center has q = 0, the four edge cells
                    // q = -0.5 and the four corners q = -1.
                    gaussianMatrix[y + y1][x + x1] = scale * MathUtil.exp(q);
                    sum += gaussianMatrix[y + y1][x + x1];
                }
            }
            //Normalize the matrix
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < width; j++) {
                    // Multiplying by 1 / sum makes the weights total 1; with width 3 and sigma 1
                    // the raw sum is about 4.90 times scale, giving a center of about 0.204, edges
                    // of about 0.124 and corners of about 0.075.
                    gaussianMatrix[i][j] *= 1.0 / sum;
                }
            }
            return gaussianMatrix;
    }

    // Applies the convolution matrix to the image and returns a new image.
    public static ImageDescriptor convolve(ImageDescriptor image, double[][] matrix) {
        // With these neutral arguments each channel is just the weighted neighborhood sum, clamped
        // to 0..255.
        return convolveScaled(image, matrix, (float) 1, (float) 1, 0);
    }

    // Applies the convolution matrix to the image; each sum is multiplied by bias, offset is added,
    // the result is clamped to 0..255 and the alpha channel is additionally multiplied by scale.
    public static ImageDescriptor convolveScaled(ImageDescriptor homeImage, double[][] matrix, float scale,
                                                 double bias, int offset) {
        ImageDescriptor img = homeImage;
        BitmapData img_bitmap = img.lockBits(new Rectangle2(0, 0, img.getWidth(), img.getHeight()), 1,
                2498570);

        // Both arrays span stride * height bytes, so row y starts at y * stride in either one.
        byte[] data = new byte[img_bitmap.getStride() * img_bitmap.getHeight()];

        byte[] result = new byte[img_bitmap.getStride() * img_bitmap.getHeight()];

        // Copy image data to array
        ArrayCopy.copy(img_bitmap.getScan0(), data, 0, data.length);

        // The source stays locked only for the copy; the filter loop below works on data alone.
        homeImage.unlockBits(img_bitmap);

        double valueRed = 0.0;
        double valueGreen = 0.0;
        double valueBlue = 0.0;
        double valueAlpha = 0.0;

        // The matrix width sets the border that is skipped on both axes
        int filterWidth = ArrayUtil.fromArray(matrix, 2).getLength(1);
        ArrayUtil.fromArray(matrix, 2).getLength(0);
        int xUpperBound = (filterWidth - 1) / 2;
        int yUpperBound = xUpperBound;
        int i = 0;
        int j = 0;

        // Pixels closer than the half-width to any edge are never visited, so their four bytes in
        // result stay 0.
        for (int y = yUpperBound; y < (homeImage.getHeight() - yUpperBound); y++) {
            for (int x = xUpperBound; x < (homeImage.getWidth() - xUpperBound); x++) {
                valueRed = 0;
                valueGreen = 0;
                valueBlue = 0;
                valueAlpha = 0;

                // Each pixel takes four bytes, so pixel (x, y) starts at y * stride + x * 4; with
                // stride 400, pixel (3, 2) starts at 812.
                int currentDataIndex = (y * img_bitmap.getStride() + x * 4); // location in 1D vector

                for (int fy = -yUpperBound; fy <= yUpperBound; fy++) {
                    for (int fx = -xUpperBound; fx <= xUpperBound; fx++) {
                        // Each tap shifts by 4 bytes per column and by stride per row; the skipped
                        // border keeps temp inside data.
                        int temp = currentDataIndex + fx * 4 + fy * img_bitmap.getStride();

                        // & 0xFF reads each byte as 0..255 rather than as a signed value.
                        valueRed += (data[temp] & 0xFF) * matrix[fy + yUpperBound][fx + xUpperBound];

                        valueGreen += (data[temp + 1] & 0xFF) * matrix[fy + yUpperBound][fx + xUpperBound];
                        valueBlue += (data[temp + 2] & 0xFF) * matrix[fy + yUpperBound][fx + xUpperBound];
                        valueAlpha += (data[temp + 3] & 0xFF) * matrix[fy + yUpperBound][fx + xUpperBound];
                    }
                }
                valueRed = bias * valueRed + offset;
                valueGreen = bias * valueGreen + offset;
                valueBlue = bias * valueBlue + offset;
                valueAlpha = bias * valueAlpha + offset;
                // clamp to 0..255
                valueRed = (valueRed > 255 ? 255 : (valueRed < 0 ? 0 : valueRed));
                valueGreen = (valueGreen > 255 ? 255 : (valueGreen < 0 ? 0 : valueGreen));
                valueBlue = (valueBlue > 255 ? 255 : (valueBlue < 0 ? 0 : valueBlue));
                valueAlpha = (valueAlpha > 255 ? 255 : (valueAlpha < 0 ? 0 : valueAlpha));

                result[currentDataIndex] = ByteConverter.toByte(valueRed, 14);
                result[currentDataIndex + 1] = ByteConverter.toByte(valueGreen, 14);
                result[currentDataIndex + 2] = ByteConverter.toByte(valueBlue, 14);
                // scale is applied after the clamp and only to the fourth byte.
                result[currentDataIndex + 3] = ByteConverter.toByte(valueAlpha * scale, 14);
            }
        }
        // Copy the result into a new image
        ImageDescriptor homeImage1 = new ImageDescriptor(homeImage.getWidth(), homeImage.getHeight());

        BitmapData img_bitmap1 = homeImage1.lockBits(new Rectangle2(0, 0, homeImage1.getWidth(), homeImage1.getHeight()), 2,
                2498570);

        // The result array, laid out with the source's stride, is copied whole into the new
        // image's pixels.
        ArrayCopy.copy(result, 0, img_bitmap1.getScan0(), result.length);
        homeImage1.unlockBits(img_bitmap1);

        return homeImage1;
    }

}
