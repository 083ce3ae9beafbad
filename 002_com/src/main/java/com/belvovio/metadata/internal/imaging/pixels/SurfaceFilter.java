/*
 * Smooths a decoded ARGB image by rewriting interior pixels from a 7x7 lattice that takes every
 * second pixel around each one. filter decodes the packed input, and writeFilteredPixels slides a
 * window over an unchanged copy of the result. For each window, extractRegion builds a PixelGrid,
 * and interpolatePixel writes one pixel at offset (5, 5) from the window origin. The blend weights
 * multiply three Gaussian factors over the 3x3 cells around the central cell: distance between
 * cell centres, Sobel gradient magnitude, and second differences along the four lines through the
 * centre. PixelGrid holds the padded lattice and supplies cell averages, gradients and a clamped
 * 3x3 basis-function evaluation.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.coreexceptions.ImageIOException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.coreexceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.collections.DoubleList;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.interop.Invoke;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.interop.ObjectConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.runtime.MathHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.runtime.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is static constants or lives in the PixelGrid built for one window, so an instance
 * keeps nothing between calls to filter.
 */
public class SurfaceFilter implements MarkerHandler {
    /**
     * Divisor in the spatial Gaussian of computeCenterWeights. Cell centres lie 2 pixels apart, so
     * an edge neighbour at squared distance 4 gets exp(-4/1981) ≈ 0.998 and a diagonal one at 8
     * gets about 0.996.
     */
    private static final double spatialSigmaSquared = 1981.000000001;
    /**
     * Divisor for the squared Sobel magnitude in computeNeighborWeights; a magnitude whose square
     * equals it yields exp(-1) ≈ 0.37.
     */
    private static final double intensitySigmaSquared = 127.500000001;
    /**
     * Divisor for the squared second differences in computeCornerWeights.
     */
    private static final double gradientSigmaSquared = 46.000000001;

    /**
     * Lattice of sample points padded by one on the leading side only: row 0 and column 0 of
     * paddedGrid stay null, so every index passed to its methods must be at least 1.
     */
    private static class PixelGrid {
        /**
         * Weight of one of nine lattice points at local coordinates (u, v), where (0, 0) is the
         * anchor point given to sampleAt and 1 is one cell further along an axis.
         */
        private interface BasisFunction {
            double evaluate(double u, double v);
        }

        /**
         * epsilon and bigWeight appear in both numerators and denominators of the basis functions,
         * so at u = 0 or v = 0 they cancel rather than divide by zero; mixWeight and 1 - mixWeight
         * weight the two terms and add to one.
         */
        final private static double epsilon = 0.000000001;
        final private static double bigWeight = 24688.140000001;
        final private static double mixWeight = 2.958360001;
        /**
         * Scales every cell average, so gradients and second differences use 0.03 units per
         * channel level; an average of 200 becomes 6.0.
         */
        final private static double scaleFactor = 0.03;

        final private double cellWidth;
        final private double cellHeight;
        /**
         * Indexed [x step][y step], each shifted by one relative to the input array.
         */
        final private GridPoint[][] paddedGrid;
        /**
         * The kernel row is chosen by the offset along the first (x) index, so sobelX responds to
         * change along x and sobelY to change along y.
         */
        final private double[][] sobelX = {{-1, -2, -1}, {0, 0, 0}, {1, 2, 1}};
        final private double[][] sobelY = {{-1, 0, 1}, {-2, 0, 2}, {-1, 0, 1}};

        /**
         * basisFunctions[a][b] weights the point at paddedGrid[x + a][y + b] in sampleAt.
         */
        final private BasisFunction[][] basisFunctions = {
                {
                        PixelGrid::basisFunction00,
                        PixelGrid::basisFunction01,
                        PixelGrid::basisFunction02
                },
                {
                        PixelGrid::basisFunction10,
                        PixelGrid::basisFunction11,
                        PixelGrid::basisFunction12
                },
                {
                        PixelGrid::basisFunction20,
                        PixelGrid::basisFunction21,
                        PixelGrid::basisFunction22
                }
        };

        public int getWidth() {
            // For a 7x7 input the padded array has length 8, giving 6; gradientMagnitude uses this
            // and getHeight as exclusive upper bounds.
            return this.paddedGrid.length - 2;
        }

        public int getHeight() {
            return this.paddedGrid[0].length - 2;
        }

        // Basis functions
        private static double basisFunction00(double u, double v) {
            // At u = v = 0 the first term is mixWeight * epsilon / epsilon and the second (1 -
            // mixWeight) * bigWeight / bigWeight, so this weight is exactly 1. Every other basis
            // function has a factor u or v there and gives 0, so sampleAt returns the anchor
            // point's channels.
            return (1 - u) * (1 - u) * (u + epsilon) * (1 - v) * (1 - v) * (1 + v) * mixWeight / ((1 - u) * epsilon + u) + (1 + u) * (1 - u) * (1 - u) * (1 - v) * (1 - v) * (v + bigWeight) * (1 - mixWeight) / ((1 - v) * bigWeight + v);
        }

        private static double basisFunction01(double u, double v) {
            // This and every other weight whose second index is 1 or 2 carries a factor v and
            // vanishes at v = 0.
            return (1 - u) * (1 - u) * (u + epsilon) * v * (1 + 2 * v - 2 * v * v) * mixWeight / ((1 - u) * epsilon + u) + (1 - u) * (1 - u) * (1 + u) * v * (3 * v - 2 * v * v + (1 - v) * bigWeight) * (1 - mixWeight) / ((1 - v) * bigWeight + v);
        }

        private static double basisFunction02(double u, double v) {
            return -((1 - u) * (1 - u) * (u + epsilon) * v * v * (1 - v) * mixWeight) / ((1 - u) * epsilon + u) - (1 - u) * (1 - u) * (1 + u) * v * v * (1 - v) * (1 - mixWeight) / ((1 - v) * bigWeight + v);
        }

        private static double basisFunction10(double u, double v) {
            // This and every other weight whose first index is 1 or 2 carries a factor u and
            // vanishes at u = 0.
            return u * (3 * u - 2 * u * u + (1 - u) * epsilon) * (1 - v) * (1 - v) * (1 + v) * mixWeight / ((1 - u) * epsilon + u) + u * (1 + 2 * u - 2 * u * u) * (1 - v) * (1 - v) * (v + bigWeight) * (1 - mixWeight) / ((1 - v) * bigWeight + v);
        }

        private static double basisFunction11(double u, double v) {
            return u * (3 * u - 2 * u * u + (1 - u) * epsilon) * v * (1 + 2 * v - 2 * v * v) * mixWeight / ((1 - u) * epsilon + u) + u * (1 + 2 * u - 2 * u * u) * v * (3 * v - 2 * v * v + (1 - v) * bigWeight) * (1 - mixWeight) / ((1 - v) * bigWeight + v);
        }

        private static double basisFunction12(double u, double v) {
            return -(u * (3 * u - 2 * u * u + (1 - u) * epsilon) * v * v * (1 - v) * mixWeight) / ((1 - u) * epsilon + u) - u * (1 + 2 * u - 2 * u * u) * v * v * (1 - v) * (1 - mixWeight) / ((1 - v) * bigWeight + v);
        }

        private static double basisFunction20(double u, double v) {
            return -(u * u * (1 - u) * (1 - v) * (1 - v) * (1 + v) * mixWeight) / ((1 - u) * epsilon + u) - u * u * (1 - u) * (1 - v) * (1 - v) * (v + bigWeight) * (1 - mixWeight) / ((1 - v) * bigWeight + v);
        }

        private static double basisFunction21(double u, double v) {
            return -(u * u * (1 - u) * v * (1 + 2 * v - 2 * v * v) * mixWeight) / ((1 - u) * epsilon + u) - u * u * (1 - u) * v * (3 * v - 2 * v * v + (1 - v) * bigWeight) * (1 - mixWeight) / ((1 - v) * bigWeight + v);
        }

        private static double basisFunction22(double u, double v) {
            return u * u * (1 - u) * v * v * (1 - v) * mixWeight / ((1 - u) * epsilon + u) + u * u * (1 - u) * v * v * (1 - v) * (1 - mixWeight) / ((1 - v) * bigWeight + v);
        }

        private static void validateGrid(GridPoint[][] pixels) {
            int rows = pixels.length;
            int columns = pixels[0].length;
            // Only the first row's length is read as the column count.
            if (!(rows >= 3 && columns >= 3))
                throw new ImageIOException(StringHelper.format("The region should be at least {0} points along each axis", new Object[]{3}));
            for (int i = 0; i < rows - 1; ++i) {
                for (int j = 0; j < columns - 1; ++j) {
                    // Along the first index x must strictly rise while y stays within 1e-8. Along
                    // the second index x stays within 1e-8 while y strictly rises, and each
                    // diagonal step raises both. The lattice from extractRegion, stepping 2 pixels
                    // on both axes, meets all of these.
                    if (!(pixels[i][j].x < pixels[i + 1][j].x) || !(MathHelper.abs(pixels[i][j].y - pixels[i + 1][j].y) <= 0.00000001) ||
                            !(MathHelper.abs(pixels[i][j].x - pixels[i][j + 1].x) <= 0.00000001) || !(pixels[i][j].y < pixels[i][j + 1].y) ||
                            !(pixels[i][j].x < pixels[i + 1][j + 1].x) || !(pixels[i][j].y < pixels[i + 1][j + 1].y)) {
                        throw new ImageIOException("Invalid region structure");
                    }

                }
            }
        }

        public PixelGrid(GridPoint[][] pixels) {
            if (pixels == null)
                throw new ArgumentNullException("pixels");
            validateGrid(pixels);
            // Calculate grid step
            this.cellWidth = (pixels[1][0].x - pixels[0][0].x);
            this.cellHeight = (pixels[0][1].y - pixels[0][0].y);
            // Create grid with padding
            int rows = pixels.length;
            int columns = pixels[0].length;
            // Input point (i, j) lands at (i + 1, j + 1); each is copied into a new GridPoint, so
            // the grid shares no point objects with the caller's array.
            this.paddedGrid = new GridPoint[rows + 1][columns + 1];
            for (int i = 0; i < rows; ++i) {
                for (int j = 0; j < columns; ++j) {
                    GridPoint original = pixels[i][j];
                    GridPoint duplicate = new GridPoint();
                    this.paddedGrid[i + 1][j + 1] = duplicate;
                    duplicate.setX(original.getX());
                    duplicate.setY(original.getY());
                    duplicate.setAlpha(original.getAlpha());
                    duplicate.setRed(original.getRed());
                    duplicate.setGreen(original.getGreen());
                    duplicate.setBlue(original.getBlue());
                }
            }
        }

        /**
         * Per-channel average of the points at (i, j), (i + 1, j), (i, j + 1) and (i + 1, j + 1),
         * scaled by scaleFactor. Valid for i and j from 1 to getWidth and getHeight. Example: red
         * values 100, 100, 200, 200 give 150 * 0.03 = 4.5.
         */
        public final double[] sampleCell(int i, int j) {
            double[] result = new double[4];
            result[0] = (this.paddedGrid[i][j].getAlpha() + this.paddedGrid[i + 1][j].getAlpha() + this.paddedGrid[i][j + 1].getAlpha() + this.paddedGrid[i + 1][j + 1].getAlpha()) / 4.0 * scaleFactor;
            result[1] = (this.paddedGrid[i][j].getRed() + this.paddedGrid[i + 1][j].getRed() + this.paddedGrid[i][j + 1].getRed() + this.paddedGrid[i + 1][j + 1].getRed()) / 4.0 * scaleFactor;
            result[2] = (this.paddedGrid[i][j].getGreen() + this.paddedGrid[i + 1][j].getGreen() + this.paddedGrid[i][j + 1].getGreen() + this.paddedGrid[i + 1][j + 1].getGreen()) / 4.0 * scaleFactor;
            result[3] = (this.paddedGrid[i][j].getBlue() + this.paddedGrid[i + 1][j].getBlue() + this.paddedGrid[i][j + 1].getBlue() + this.paddedGrid[i + 1][j + 1].getBlue()) / 4.0 * scaleFactor;
            return result;
        }

        /**
         * Returns through one-element arrays the point at (i, j) moved half a cell along each
         * axis, the centre of the cell that sampleCell(i, j) averages.
         */
        public void getCellCenter(int i, int j, double[] x, double[] y) {
            x[0] = this.paddedGrid[i][j].x + this.cellWidth / 2;
            y[0] = this.paddedGrid[i][j].y + this.cellHeight / 2;
        }

        public final double[] gradientMagnitude(int i, int j) {
            double[] result = new double[4];
            // Cells whose 3x3 neighbourhood would reach index 0 or past the array give all zeros;
            // with a 7x7 input, i and j from 2 to 5 are computed.
            if (i < 2 || j < 2 || i >= this.getWidth() || j >= this.getHeight())
                return result;
            double[] gradientX = new double[4];
            double[] gradientY = new double[4];
            for (int ii = 0; ii < sobelX.length; ++ii) {
                for (int jj = 0; jj < sobelX.length; ++jj) {
                    // Both samples read the same cell; only the kernel weights differ between the
                    // two sums.
                    double[] sampleX = sampleCell(jj + i - 1, ii + j - 1);
                    double[] sampleY = sampleCell(jj + i - 1, ii + j - 1);
                    double filterX = sobelX[jj][ii];
                    double filterY = sobelY[jj][ii];
                    for (int p = 0; p < 4; ++p) {
                        gradientX[p] += sampleX[p] * filterX;
                        gradientY[p] += sampleY[p] * filterY;
                    }
                }
            }
            for (int p = 0; p < 4; ++p) {
                result[p] = MathHelper.sqrt(gradientX[p] * gradientX[p] + gradientY[p] * gradientY[p]);
            }
            return result;
        }

        /**
         * Evaluates the 3x3 points starting at (x, y) at local coordinates (u, v) and clamps each
         * channel to 0..255. x and y must lie in 1..length-3 so the block holds no null. The point
         * check covers only offsets beyond the anchor; offsets before it yield negative u or v.
         */
        @Invoke("Item")
        public final double[] sampleAt(int x, int y, double i, double j) {
            if (!(x >= 1 && y >= 1 && x + 3 <= this.paddedGrid.length && y + 3 <= this.paddedGrid[0].length))
                throw new IndexOutOfRangeException(StringHelper.format("Indices i = {0}, j = {1} are out of range", new Object[]{x, y}));
            if ((i - this.paddedGrid[x][y].x > this.cellWidth) || (j - this.paddedGrid[x][y].y > this.cellHeight)) {
                throw new ImageIOException("Invalid point value");
            }
            // In interpolatePixel the anchor is padded (3, 3) and cellWidth is 2, so a point one
            // pixel right of the anchor gives u = 0.5 and the anchor itself u = 0.
            double u = (i - this.paddedGrid[x][y].x) / this.cellWidth;
            double v = (j - this.paddedGrid[x][y].y) / this.cellHeight;
            // Weighted sum over the 3x3 neighbourhood
            double[] result = new double[4];
            for (int ii = 0; ii < 3; ++ii) {
                for (int jj = 0; jj < 3; ++jj) {
                    GridPoint pixel = this.paddedGrid[x + ii][y + jj];
                    double phi = this.basisFunctions[ii][jj].evaluate(u, v);
                    result[0] += phi * pixel.getAlpha();
                    result[1] += phi * pixel.getRed();
                    result[2] += phi * pixel.getGreen();
                    result[3] += phi * pixel.getBlue();
                }
            }
            // The weighted sum can leave 0..255, so each channel is clamped before returning.
            for (int p = 0; p < 4; ++p) {
                result[p] = MathHelper.max(MathHelper.min(result[p], 255.0), 0.0);
            }
            return result;
        }
    }

    // Gaussian weights by distance from the central cell
    private static DoubleList computeCenterWeights(PixelGrid region) {
        if (region == null)
            throw new ArgumentNullException("region");
        double u = 0;
        double v = 0;
        double w = 0;
        double z = 0;
        // Ten slots: slot 0 is a placeholder and slots 1..9 follow the 3x3 cells in order, cell
        // (j, i) at 1 + 3(i - 2) + (j - 2). The other two weight lists and blendRegion rely on
        // this layout.
        DoubleList result = new DoubleList(10);
        result.append(0.0);
        double[] x = new double[1];
        double[] y = new double[1];
        region.getCellCenter(3, 3, x, y);
        double ux = x[0];
        double uy = y[0];
        for (int i = 2; i < 5; ++i) {
            for (int j = 2; j < 5; ++j) {
                // These values are overwritten, because getCellCenter sets x[0] and y[0] itself.
                x[0] = w;
                y[0] = z;
                region.getCellCenter(j, i, x, y);
                w = x[0];
                z = y[0];
                // Centres are 2 pixels apart, so edge neighbours sit at squared distance 4 and
                // diagonal ones at 8.
                result.append(MathHelper.exp(-((w - ux) * (w - ux) + (z - uy) * (z - uy)) / spatialSigmaSquared));
            }
        }
        // Slot 5 is the central cell, which would otherwise get exp(0) = 1; zeroing it keeps the
        // centre out of the blend.
        result.set(5, 0.0);
        return result;
    }

    // Gaussian weights of the gradient magnitude of each cell
    private static List<double[]> computeNeighborWeights(PixelGrid region) {
        if (region == null)
            throw new ArgumentNullException("region");
        // Same ten-slot layout as computeCenterWeights.
        List<double[]> result = new ArrayList<>(6);
        result.add(new double[4]);
        for (int i = 2; i < 5; ++i) {
            for (int j = 2; j < 5; ++j) {
                double[] image = region.gradientMagnitude(j, i);
                for (int p = 0; p < image.length; ++p) {
                    // A flat cell (magnitude 0) weighs 1, and the weight falls as the gradient
                    // grows.
                    image[p] = MathHelper.exp(-(image[p] * image[p]) / intensitySigmaSquared);
                }
                result.add(image);
            }
        }
        // The central cell is excluded, as in computeCenterWeights.
        result.set(5, new double[4]);
        return result;
    }

    // Gaussian weights of the differences along the four directions through the central cell
    private static List<double[]> computeCornerWeights(PixelGrid region) {
        if (region == null)
            throw new ArgumentNullException("region");
        double[] diagA = new double[4];
        double[] diagB = new double[4];
        double[] diagC = new double[4];
        double[] diagD = new double[4];
        double[] center = region.sampleCell(3, 3);
        double[] aCorner = region.sampleCell(2, 2);
        double[] another = region.sampleCell(4, 4);
        double[] aBoundary = region.sampleCell(3, 2);
        double[] anotherBoundary = region.sampleCell(3, 4);
        double[] theLastBoundary = region.sampleCell(4, 2);
        double[] stop = region.sampleCell(2, 4);
        double[] left = region.sampleCell(2, 3);
        double[] right = region.sampleCell(4, 3);
        // Each pair lies on a line through the centre: (2,2)-(4,4), (3,2)-(3,4), (4,2)-(2,4) and
        // (2,3)-(4,3). 2c - a - b is zero when the centre lies midway between its pair, giving
        // weight 1.
        for (int i = 0; i < 4; ++i) {
            diagA[i] = 2 * center[i] - aCorner[i] - another[i];
            diagB[i] = 2 * center[i] - aBoundary[i] - anotherBoundary[i];
            diagC[i] = 2 * center[i] - theLastBoundary[i] - stop[i];
            diagD[i] = 2 * center[i] - left[i] - right[i];
            diagA[i] = MathHelper.exp(-diagA[i] * diagA[i] / gradientSigmaSquared);
            diagB[i] = MathHelper.exp(-diagB[i] * diagB[i] / gradientSigmaSquared);
            diagC[i] = MathHelper.exp(-diagC[i] * diagC[i] / gradientSigmaSquared);
            diagD[i] = MathHelper.exp(-diagD[i] * diagD[i] / gradientSigmaSquared);
        }
        // Mirrored layout: slots k and 10 - k hold the same array object, matching the cell order
        // of computeCenterWeights. Each neighbour is therefore weighted by the second difference
        // along its own line through the centre, and slots 0 and 5 are zero.
        List<double[]> result = new ArrayList<>(10);
        result.add(new double[4]);
        result.add(diagA);
        result.add(diagB);
        result.add(diagC);
        result.add(diagD);
        result.add(new double[4]);
        result.add(diagD);
        result.add(diagC);
        result.add(diagB);
        result.add(diagA);
        return result;
    }

    /**
     * Fills the four output arrays with one weight per channel from the product of the three
     * weight lists. One index walks all three lists, so they must share the ten-slot layout.
     */
    private static void blendRegion(PixelGrid region, double[] upperLeft, double[] upperRight, double[] lowerLeft, double[] lowerRight) {
        if (region == null)
            throw new ArgumentNullException("region");
        DoubleList centerWeights = computeCenterWeights(region);
        List<double[]> neighborWeights = computeNeighborWeights(region);
        List<double[]> cornerWeights = computeCornerWeights(region);
        List<double[]> convolution = new ArrayList<>();
        // count is 10; slots 0 and 5 give zero products.
        int count = centerWeights.getSize();
        for (int i = 0; i < count; i++) {
            double centerWeight = centerWeights.at(i);
            double[] neighborWeight = neighborWeights.get(i);
            double[] cornerWeight = cornerWeights.get(i);
            double[] product = new double[4];
            for (int p = 0; p < 4; ++p) {
                product[p] = centerWeight * neighborWeight[p] * cornerWeight[p];
            }
            convolution.add(product);
        }
        for (int p = 0; p < 4; ++p) {
            // Corners count once and edge cells twice, because each edge cell feeds two of the
            // four outputs and each corner one. The four weights therefore add to 1 per channel.
            // Example: if all eight products equal w, the normaliser is 12w and each weight is 3w
            // / 12w = 0.25.
            double normalizer = convolution.get(1)[p] + convolution.get(3)[p] + convolution.get(7)[p] + convolution.get(9)[p] +
                                2.0 * (convolution.get(2)[p] + convolution.get(4)[p] + convolution.get(6)[p] + convolution.get(8)[p]);
            // Each output takes one corner and its two adjacent edge cells; upperLeft uses slots
            // 6, 8 and 9, the cells (4,3), (3,4) and (4,4).
            upperLeft[p] = (convolution.get(6)[p] + convolution.get(8)[p] + convolution.get(9)[p]) / normalizer;
            upperRight[p] = (convolution.get(2)[p] + convolution.get(3)[p] + convolution.get(6)[p]) / normalizer;
            lowerLeft[p] = (convolution.get(1)[p] + convolution.get(2)[p] + convolution.get(4)[p]) / normalizer;
            lowerRight[p] = (convolution.get(4)[p] + convolution.get(7)[p] + convolution.get(8)[p]) / normalizer;
        }
    }

    // Weighted blend of the four samples around the central cell
    private static PixelSample interpolatePixel(PixelGrid neighbours) {
        double[] upperLeft = new double[4];
        double[] upperRight = new double[4];
        double[] lowerLeft = new double[4];
        double[] lowerRight = new double[4];
        // Weights must exist before the samples below are combined.
        blendRegion(neighbours, upperLeft, upperRight, lowerLeft, lowerRight);
        double nx = 0;
        double ny = 0;
        double[] x = new double[1];
        double[] y = new double[1];
        // The centre of cell (3, 3) lies one pixel past the anchor point on each axis.
        neighbours.getCellCenter(3, 3, x, y);
        double xx = x[0];
        double xy = y[0];
        // All four samples share anchor (3, 3). This one sits at u = v = 0.5, the next at u = 0, v
        // = 0.5, the third at u = v = 0 (the anchor itself), and the last at u = 0.5, v = 0.
        // One-pixel shifts become half cells because the step is 2.
        double[] upperLeftValue = neighbours.sampleAt(3, 3, xx, xy);
        double[] upperRightValue = neighbours.sampleAt(3, 3, xx - 1, xy);
        double[] lowerLeftValue = neighbours.sampleAt(3, 3, xx - 1, xy - 1);
        double[] lowerRightValue = neighbours.sampleAt(3, 3, xx, xy - 1);
        PixelSample interpolated = new PixelSample();
        // With window origin (x, y) the anchor is at x + 4.5 and the centre at x + 5.5, so the
        // written pixel is (x + 5, y + 5).
        interpolated.x = (int) MathHelper.floor(xx);
        interpolated.y = (int) MathHelper.floor(xy);
        // Each channel is floored, clamped to 0..255 and stored as a byte, so values above 127
        // become negative until masked with 0xff when packed.
        interpolated.alpha = (byte) MathHelper.max(MathHelper.min(ObjectConverter.doubleToInt(MathHelper.floor(upperLeft[0] * upperLeftValue[0] + upperRight[0] * upperRightValue[0] + lowerLeft[0] * lowerLeftValue[0] + lowerRight[0] * lowerRightValue[0])), 255), 0);
        interpolated.red = (byte) MathHelper.max(MathHelper.min(ObjectConverter.doubleToInt((MathHelper.floor(upperLeft[1] * upperLeftValue[1] + upperRight[1] * upperRightValue[1] + lowerLeft[1] * lowerLeftValue[1] + lowerRight[1] * lowerRightValue[1]))), 255), 0);
        interpolated.green = (byte) MathHelper.max(MathHelper.min(ObjectConverter.doubleToInt((MathHelper.floor(upperLeft[2] * upperLeftValue[2] + upperRight[2] * upperRightValue[2] + lowerLeft[2] * lowerLeftValue[2] + lowerRight[2] * lowerRightValue[2]))), 255), 0);
        interpolated.blue = (byte) MathHelper.max(MathHelper.min(ObjectConverter.doubleToInt((MathHelper.floor(upperLeft[3] * upperLeftValue[3] + upperRight[3] * upperRightValue[3] + lowerLeft[3] * lowerLeftValue[3] + lowerRight[3] * lowerRightValue[3]))), 255), 0);
        return interpolated;
    }

    private static void writeFilteredPixels(int[] argb, int width, int height) {
        // Each window spans 13 pixels per axis (7 points, 2 apart), so origins run 0..height-14
        // and 0..width-14. Images of 13 or fewer pixels on an axis are returned unchanged.
        // Example: a 20x20 image rewrites pixels 5..11 on both axes.
        int countRows = height - 13;
        int countHoles = width - 13;
        // Windows read from this snapshot, so each output depends only on decoded input and not on
        // pixels already rewritten.
        int[] copy = new int[argb.length];
        System.arraycopy(argb, 0, copy, 0, argb.length);
        for (int i = 0; i < countRows; i++) {
            for (int j = 0; j < countHoles; j++) {
                // extractRegion takes x then y, so the column j goes first.
                PixelSample pixelData = interpolatePixel(extractRegion(copy, width, j, i));
                int index = pixelData.y * width + pixelData.x;
                argb[index] = (pixelData.alpha & 0xff) << 24 |
                        (pixelData.red & 0xff) << 16 |
                        (pixelData.green & 0xff) << 8 |
                        (pixelData.blue & 0xff);
            }
        }
    }

    /**
     * The caller must keep x + 12 and y + 12 inside the image, or the read goes out of range.
     */
    private static PixelGrid extractRegion(int[] argb, int width, int x, int y) {
        if (argb == null)
            throw new ArgumentNullException("image");
        GridPoint[][] pixelData = new GridPoint[7][7];
        for (int j = 0; j < 7; ++j) {
            int yy = y + j + j;
            for (int i = 0; i < 7; ++i) {
                int xx = x + i + i;
                int pixel = argb[yy * width + xx];
                GridPoint gridPoint = new GridPoint();
                // Coordinates are pixel centres (+0.5), and pixelData[i][j] puts the x step first
                // as PixelGrid expects.
                gridPoint.setX(xx + 0.5);
                gridPoint.setY(yy + 0.5);
                // The unsigned shift leaves alpha in 0..255 without a mask.
                gridPoint.setAlpha(pixel >>> 24);
                gridPoint.setRed((pixel >>> 16) & 0xff);
                gridPoint.setGreen((pixel >>> 8) & 0xff);
                gridPoint.setBlue((pixel) & 0xff);
                pixelData[i][j] = gridPoint;
            }
        }
        return new PixelGrid(pixelData);
    }

    @Override
    public int[] filter(int[] argb, int offset, int width, int height) {
        if (argb == null)
            throw new ArgumentNullException("packedImage");
        // The offset reaches only the decoder; the decoded array is filtered in place and
        // returned, with width and height applied to it.
        DecodeContext context = new DecodeContext();
        PackedImageDecoder decoder = new PackedImageDecoder(context);
        int[] image = decoder.decode(argb, offset, width, height);
        writeFilteredPixels(image, width, height);
        return image;
    }
}
