/*
 * Smooths an image by sliding a 13-pixel window over it: each window samples every second pixel
 * into a 7x7 grid, wraps it in a BicubicSurface and yields one pixel near the window's centre. For
 * the eight cells around the centre cell it multiplies a spatial Gaussian, a Gaussian of the Sobel
 * gradient and a Gaussian of the second difference through the centre, then folds these into four
 * blend factors that sum to one per channel. The output pixel mixes four surface samples near the
 * centre with those factors. All windows read from an untouched copy, so earlier outputs never
 * feed later ones.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.IndexOutOFRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.ItemAttribute;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.primitives.DoubleList;

import java.util.ArrayList;
import java.util.List;

/**
 * Smooths an image by blending bicubic samples of each 7x7 neighbourhood
 * using spatial, gradient and edge weights.
 */
public class BicubicSmoother implements ImageFilter {
    private static final int CHANNELS = 4;
    /**
     * Divisors of the three Gaussians: sigmaA divides squared distances between cell centres,
     * sigmaC squared gradient magnitudes and sigmaD squared second differences, the last two
     * measured on SCALE-reduced cell averages.
     */
    private static final double sigmaA = 1981.000000001d;
    private static final double sigmaC = 127.500000001d;
    private static final double sigmaD = 46.000000001d;
    /**
     * Argument name reported by the ArgumentNullException each weight builder throws when its
     * surface is null.
     */
    private static final String regionLabel = "region";

    /**
     * Padded copy of a grid of samples whose first index grows in x and second in y, with
     * averages, Sobel gradients and a 3x3 weighted interpolation over it. Real points sit at
     * indices 1 up to the grid size; index 0 on each axis stays null, so every accessor needs
     * indices of at least 1.
     */
    private static class BicubicSurface {
        private static final int WINDOW_SIZE = 4;
        private static final int KERNEL_RADIUS = 3;
        /**
         * Keeps the x denominators of the basis functions above zero at tx = 0, where (x +
         * EPSILON) / ((1 - x) * EPSILON + x) comes out as 1.
         */
        private static final double EPSILON = 1.0E-9d;
        /**
         * Plays for y, in the second term of each basis function, the part EPSILON plays for x in
         * the first: at ty = 0 the ratio (y + SCALE_D) / ((1 - y) * SCALE_D + y) is 1. ALPHA
         * weights the first term and 1 - ALPHA the second.
         */
        private static final double SCALE_D = 24688.140000001d;
        private static final double ALPHA = 2.958360001d;
        /**
         * Applied to every four-point average, so cell averages of 0..255 channels lie in 0..7.65;
         * the outer Gaussian divisors act on these scaled values.
         */
        private static final double SCALE = 0.03d;
        /**
         * Spacing of samples along the first and second grid index, read from the first two points
         * of each axis; regions built by extractRegion give 2 for both.
         */
        private final double stepX;
        private final double stepY;
        private final Pixel[][] points;
        /**
         * Sobel kernels indexed [i2][j2] as gradientMagnitude reads them: kernelY changes sign
         * along i2, the first grid index, and kernelX along j2, the second.
         */
        private final double[][] kernelY = {new double[]{-1.0d, -2.0d, -1.0d}, new double[]{0.0d, 0.0d, 0.0d}, new double[]{1.0d, 2.0d, 1.0d}};
        private final double[][] kernelX = {new double[]{-1.0d, 0.0d, 1.0d}, new double[]{-2.0d, 0.0d, 2.0d}, new double[]{-1.0d, 0.0d, 1.0d}};
        /**
         * Table [r][c] giving the weight of the point at offset (r, c) from the sample origin; in
         * each hermiteBasisRC the digit R selects the polynomial factor in tx and C the factor in
         * ty.
         */
        private final BasisFunction[][] basisFunctions = {new BasisFunction[]{new BasisFunction() {
            @Override
            public double apply(double x, double y) {
                return BicubicSurface.hermiteBasis00(x, y);
            }
        }, new BasisFunction() {
            @Override
            public double apply(double x, double y) {
                return BicubicSurface.hermiteBasis01(x, y);
            }
        }, new BasisFunction() {
            @Override
            public double apply(double x, double y) {
                return BicubicSurface.hermiteBasis02(x, y);
            }
        }}, new BasisFunction[]{new BasisFunction() {
            @Override
            public double apply(double x, double y) {
                return BicubicSurface.hermiteBasis10(x, y);
            }
        }, new BasisFunction() {
            @Override
            public double apply(double x, double y) {
                return BicubicSurface.hermiteBasis11(x, y);
            }
        }, new BasisFunction() {
            @Override
            public double apply(double x, double y) {
                return BicubicSurface.hermiteBasis12(x, y);
            }
        }}, new BasisFunction[]{new BasisFunction() {
            @Override
            public double apply(double x, double y) {
                return BicubicSurface.hermiteBasis20(x, y);
            }
        }, new BasisFunction() {
            @Override
            public double apply(double x, double y) {
                return BicubicSurface.hermiteBasis21(x, y);
            }
        }, new BasisFunction() {
            @Override
            public double apply(double x, double y) {
                return BicubicSurface.hermiteBasis22(x, y);
            }
        }}};

        private interface BasisFunction {
            double apply(double x, double y);
        }

        /**
         * Validates the grid, then copies every sample into a fresh Pixel at points[a + 1][b + 1],
         * so later changes to the caller's Pixel objects do not reach the surface.
         */
        public BicubicSurface(Pixel[][] pixels) {
            if (pixels != null) {
                // Runs before the step reads below, which need the [1][0] and [0][1] entries that
                // the three-per-axis minimum guarantees.
                validateGrid(pixels);
                this.stepX = pixels[1][0].x - pixels[0][0].x;
                this.stepY = pixels[0][1].y - pixels[0][0].y;
                int rows = pixels.length;
                int columns = pixels[0].length;
                // One extra row and column of padding on the low side
                this.points = new Pixel[(rows + 1)][(columns + 1)];
                for (int y = 0; y < rows; y++) {
                    for (int x = 0; x < columns; x++) {
                        Pixel source = pixels[y][x];
                        Pixel p = new Pixel();
                        this.points[y + 1][x + 1] = p;
                        p.setX(source.getX());
                        p.setY(source.getY());
                        p.setAlpha(source.getAlpha());
                        p.setRed(source.getRed());
                        p.setGreen(source.getGreen());
                        p.setBlue(source.getBlue());
                    }
                }
                return;
            }
            throw new ArgumentNullException("pixels");
        }

        /**
         * Averages the four corners (i, j), (i + 1, j), (i, j + 1), (i + 1, j + 1) per channel, in
         * alpha, red, green, blue order, then scales by SCALE; four alphas of 200 give 200 * 0.03
         * = 6. With an 8-slot array, i and j must be 1..6 so no corner falls on padding or past
         * the end.
         */
        public final double[] cellAverage(int i, int j) {
            double[] channels = new double[4];
            channels[0] = ((((this.points[i][j].getAlpha() + this.points[i + 1][j].getAlpha()) + this.points[i][j + 1].getAlpha()) + this.points[i + 1][j + 1].getAlpha()) / 4.0d) * SCALE;
            channels[1] = ((((this.points[i][j].getRed() + this.points[i + 1][j].getRed()) + this.points[i][j + 1].getRed()) + this.points[i + 1][j + 1].getRed()) / 4.0d) * SCALE;
            channels[2] = ((((this.points[i][j].getGreen() + this.points[i + 1][j].getGreen()) + this.points[i][j + 1].getGreen()) + this.points[i + 1][j + 1].getGreen()) / 4.0d) * SCALE;
            channels[3] = ((((this.points[i][j].getBlue() + this.points[i + 1][j].getBlue()) + this.points[i][j + 1].getBlue()) + this.points[i + 1][j + 1].getBlue()) / 4.0d) * SCALE;
            return channels;
        }

        /**
         * Writes the centre of the cell whose low corner is points[i][j] into x[0] and y[0], so
         * both arrays need one slot. For a region taken at (x, y), points[3][3] lies at x + 4.5, y
         * + 4.5 and the centre of cell (3, 3) at x + 5.5, y + 5.5.
         */
        public void getCellCenter(int i, int j, double[] x, double[] y) {
            x[0] = this.points[i][j].x + (this.stepX / 2.0d);
            y[0] = this.points[i][j].y + (this.stepY / 2.0d);
        }

        /**
         * Runs both Sobel kernels over the 3x3 block of cell averages centred on cell (i, j) and
         * returns sqrt(gy * gy + gx * gx) per channel. Outside 2..5 on either index it returns
         * zeros, since the block would reach null padding or past the last point. A uniform block
         * gives 0 in every channel.
         */
        public final double[] gradientMagnitude(int i, int j) {
            double[] result = new double[4];
            if (i < 2 || j < 2 || i >= getWidth() || j >= getHeight()) {
                return result;
            }
            double[] gradY = new double[4];
            double[] gradX = new double[4];
            for (int j2 = 0; j2 < this.kernelY.length; j2++) {
                for (int i2 = 0; i2 < this.kernelY.length; i2++) {
                    double[] averagedY = cellAverage((i + i2) - 1, (j + j2) - 1);
                    double[] averagedX = cellAverage((i + i2) - 1, (j + j2) - 1);
                    double wy = this.kernelY[i2][j2];
                    double wx = this.kernelX[i2][j2];
                    for (int k = 0; k < 4; k++) {
                        gradY[k] = gradY[k] + (averagedY[k] * wy);
                        gradX[k] = gradX[k] + (averagedX[k] * wx);
                    }
                }
            }
            for (int k2 = 0; k2 < 4; k2++) {
                result[k2] = MathUtils.sqrt((gradY[k2] * gradY[k2]) + (gradX[k2] * gradX[k2]));
            }
            return result;
        }

        /**
         * Requires at least 3 samples on each axis; then, for each point with a following
         * neighbour on both axes, x must grow strictly along the first index with y equal within
         * 1e-8, y must grow strictly along the second index with x equal, and both must grow along
         * the diagonal. Any failure throws ImageException.
         */
        private static void validateGrid(Pixel[][] pixels) {
            int rows = pixels.length;
            int columns = pixels[0].length;
            if (rows < 3 || columns < 3) {
                throw new ImageException(StringHelper.format("The region should be at least {0} points along each axis", new Object[]{3}));
            }
            for (int i = 0; i < rows - 1; i++) {
                for (int j = 0; j < columns - 1; j++) {
                    if (!(pixels[i][j].x < pixels[i + 1][j].x) || !(MathUtils.abs(pixels[i][j].y - pixels[i + 1][j].y) <= 1.0E-8d) || !(MathUtils.abs(pixels[i][j].x - pixels[i][j + 1].x) <= 1.0E-8d) || !(pixels[i][j].y < pixels[i][j + 1].y) || !(pixels[i][j].x < pixels[i + 1][j + 1].x) || !(pixels[i][j].y < pixels[i + 1][j + 1].y)) {
                        throw new ImageException("Invalid region structure");
                    }
                }
            }
        }

        /**
         * Number of points along the first index minus one, since points has one padding slot; a
         * 7x7 region gives 6, the upper bound gradientMagnitude checks against.
         */
        public int getWidth() {
            return this.points.length - 2;
        }

        public int getHeight() {
            return this.points[0].length - 2;
        }

        /**
         * At tx = ty = 0 this evaluates to ALPHA + (1 - ALPHA) = 1, while every other basis
         * function carries a factor of x or y and gives 0, so sampling at the origin point
         * reproduces that point's channels up to rounding.
         */
        private static double hermiteBasis00(double x, double y) {
            return (1.0d - x) * (1.0d - x) * (x + EPSILON) * (1.0d - y) * (1.0d - y) * (1.0d + y) * ALPHA / ((1.0d - x) * EPSILON + x)
                    + (1.0d + x) * (1.0d - x) * (1.0d - x) * (1.0d - y) * (1.0d - y) * (y + SCALE_D) * (1.0d - ALPHA)
                    / ((1.0d - y) * SCALE_D + y);
        }

        private static double hermiteBasis01(double x, double y) {
            return (1.0d - x) * (1.0d - x) * (x + EPSILON) * y * (1.0d + 2.0d * y - 2.0d * y * y) * ALPHA
                    / ((1.0d - x) * EPSILON + x) + (1.0d - x) * (1.0d - x) * (1.0d + x) * y
                    * (3.0d * y - 2.0d * y * y + (1.0d - y) * SCALE_D) * (1.0d - ALPHA) / ((1.0d - y) * SCALE_D + y);
        }

        private static double hermiteBasis02(double x, double y) {
            return -((1.0d - x) * (1.0d - x) * (x + EPSILON) * y * y * (1.0d - y) * ALPHA) / ((1.0d - x) * EPSILON + x)
                    - (1.0d - x) * (1.0d - x) * (1.0d + x) * y * y * (1.0d - y) * (1.0d - ALPHA) / ((1.0d - y) * SCALE_D + y);
        }

        private static double hermiteBasis10(double x, double y) {
            return x * (3.0d * x - 2.0d * x * x + (1.0d - x) * EPSILON) * (1.0d - y) * (1.0d - y) * (1.0d + y) * ALPHA
                    / ((1.0d - x) * EPSILON + x) + x * (1.0d + 2.0d * x - 2.0d * x * x) * (1.0d - y) * (1.0d - y) * (y + SCALE_D)
                    * (1.0d - ALPHA) / ((1.0d - y) * SCALE_D + y);
        }

        private static double hermiteBasis11(double x, double y) {
            return x * (3.0d * x - 2.0d * x * x + (1.0d - x) * EPSILON) * y * (1.0d + 2.0d * y - 2.0d * y * y) * ALPHA
                    / ((1.0d - x) * EPSILON + x) + x * (1.0d + 2.0d * x - 2.0d * x * x) * y
                    * (3.0d * y - 2.0d * y * y + (1.0d - y) * SCALE_D) * (1.0d - ALPHA) / ((1.0d - y) * SCALE_D + y);
        }

        private static double hermiteBasis12(double x, double y) {
            return -(x * (3.0d * x - 2.0d * x * x + (1.0d - x) * EPSILON) * y * y * (1.0d - y) * ALPHA)
                    / ((1.0d - x) * EPSILON + x)
                    - x * (1.0d + 2.0d * x - 2.0d * x * x) * y * y * (1.0d - y) * (1.0d - ALPHA) / ((1.0d - y) * SCALE_D + y);
        }

        private static double hermiteBasis20(double x, double y) {
            return -(x * x * (1.0d - x) * (1.0d - y) * (1.0d - y) * (1.0d + y) * ALPHA) / ((1.0d - x) * EPSILON + x)
                    - x * x * (1.0d - x) * (1.0d - y) * (1.0d - y) * (y + SCALE_D) * (1.0d - ALPHA) / ((1.0d - y) * SCALE_D + y);
        }

        private static double hermiteBasis21(double x, double y) {
            return -(x * x * (1.0d - x) * y * (1.0d + 2.0d * y - 2.0d * y * y) * ALPHA) / ((1.0d - x) * EPSILON + x) - x * x
                    * (1.0d - x) * y * (3.0d * y - 2.0d * y * y + (1.0d - y) * SCALE_D) * (1.0d - ALPHA) / ((1.0d - y) * SCALE_D + y);
        }

        private static double hermiteBasis22(double x, double y) {
            return x * x * (1.0d - x) * y * y * (1.0d - y) * ALPHA / ((1.0d - x) * EPSILON + x)
                    + x * x * (1.0d - x) * y * y * (1.0d - y) * (1.0d - ALPHA) / ((1.0d - y) * SCALE_D + y);
        }

        /**
         * Interpolates all four channels at (x, y) from the 3x3 points starting at points[i][j],
         * weighting point (i + r, j + c) by basisFunctions[r][c](tx, ty), where tx and ty are the
         * offsets from points[i][j] measured in steps. i and j must be 1..5 so the block avoids
         * the null padding and fits the 8-slot array.
         */
        @ItemAttribute(name = "Item")
        public final double[] sample(int i, int j, double x, double y) {
            if (i < 1 || j < 1 || i + 3 > this.points.length || j + 3 > this.points[0].length) {
                throw new IndexOutOFRangeException(StringHelper.format("Indices i = {0}, j = {1} are out of range", new Object[]{Integer.valueOf(i), Integer.valueOf(j)}));
            } else if (x - this.points[i][j].x > this.stepX || y - this.points[i][j].y > this.stepY) {
                throw new ImageException("Invalid point value");
            } else {
                // For cell (3, 3) the centre is 1 unit past points[3][3], so tx = 1 / 2 = 0.5; one
                // unit less gives tx = 0.
                double tx = (x - this.points[i][j].x) / this.stepX;
                double ty = (y - this.points[i][j].y) / this.stepY;
                double[] result = new double[4];
                for (int j2 = 0; j2 < 3; j2++) {
                    for (int i2 = 0; i2 < 3; i2++) {
                        Pixel p = this.points[i + j2][j + i2];
                        double w = this.basisFunctions[j2][i2].apply(tx, ty);
                        result[0] = result[0] + (w * p.getAlpha());
                        result[1] = result[1] + (w * p.getRed());
                        result[2] = result[2] + (w * p.getGreen());
                        result[3] = result[3] + (w * p.getBlue());
                    }
                }
                // Clamp each channel to [0, 255]
                for (int k = 0; k < 4; k++) {
                    result[k] = MathUtils.max(MathUtils.min(result[k], 255.0d), 0.0d);
                }
                return result;
            }
        }
    }

    @Override
    public int[] applyFilter(int[] packedImage, int stride, int width, int height) {
        if (packedImage == null) {
            throw new ArgumentNullException("packedImage");
        }
        int[] unpacked = new PixelUnpacker(new UnpackOptions()).unpack(packedImage, stride, width, height);
        applyFilter(unpacked, width, height);
        return unpacked;
    }

    /**
     * The window origin runs over x < width - 13 and y < height - 13; each window reads up to 12
     * further along each axis, so the largest index touched is width - 2 in x and height - 2 in y.
     * Images 13 pixels or less on either side are returned unchanged.
     */
    private static void applyFilter(int[] pixels, int width, int height) {
        int xLimit = height - 13;
        int yLimit = width - 13;
        // Windows read only from this snapshot, so pixels already rewritten in this pass never
        // feed later windows.
        int[] copy = new int[pixels.length];
        System.arraycopy(pixels, 0, copy, 0, pixels.length);
        for (int y = 0; y < xLimit; y++) {
            for (int x = 0; x < yLimit; x++) {
                // Each window produces one pixel positioned at its rounded cell-(3, 3) centre, not
                // at the origin (x, y).
                OutputPixel results = interpolatePixel(extractRegion(copy, width, x, y));
                // Repack the four channel bytes into one int, first channel in the top byte
                pixels[(results.y * width) + results.x] = ((results.alpha & 255) << 24) | ((results.red & 255) << 16) | ((results.green & 255) << 8) | (results.blue & 255);
            }
        }
    }

    /**
     * Builds a surface from the 13x13 block whose low corner is (x, y), taking pixels at even
     * offsets 0..12; the caller keeps that block inside the image.
     */
    private static BicubicSurface extractRegion(int[] image, int width, int x, int y) {
        if (image != null) {
            // Sample every second pixel into a 7x7 grid of pixel centres
            Pixel[][] regionPixels = new Pixel[7][7];
            for (int outerY = 0; outerY < 7; outerY++) {
                int globalY = y + outerY + outerY;
                for (int outerX = 0; outerX < 7; outerX++) {
                    int globalX = x + outerX + outerX;
                    int pixel = image[(globalY * width) + globalX];
                    Pixel p = new Pixel();
                    // Samples sit at pixel centres, so neighbouring grid points are 2 apart on
                    // both axes.
                    p.setX(((double) globalX) + 0.5d);
                    p.setY(((double) globalY) + 0.5d);
                    p.setAlpha((pixel >>> 24) & 255);
                    p.setRed((pixel >>> 16) & 255);
                    p.setGreen((pixel >>> 8) & 255);
                    p.setBlue(pixel & 255);
                    // Stored as [outerX][outerY] because validateGrid requires x to grow along the
                    // first index.
                    regionPixels[outerX][outerY] = p;
                }
            }
            return new BicubicSurface(regionPixels);
        }
        throw new ArgumentNullException("image");
    }

    /**
     * Returns ten weights: slot 0 is a placeholder and slot 1 + 3 * (y - 2) + (x - 2) holds cell
     * (x, y) for x and y in 2..4. Each is exp(-d squared / sigmaA), d being the distance to the
     * centre of cell (3, 3); slot 5 is that cell and is zeroed. Centres are 2 apart, so edge
     * neighbours get exp(-4 / sigmaA) and diagonal ones exp(-8 / sigmaA).
     */
    private static DoubleList buildSpatialWeights(BicubicSurface surface) {
        if (surface != null) {
            double startX = 0.0d;
            double startY = 0.0d;
            double cellX = 0.0d;
            double cellY = 0.0d;
            DoubleList spatialWeights = new DoubleList(10);
            spatialWeights.append(0.0d);
            double[] xOut = {0.0d};
            double[] yOut = {0.0d};
            surface.getCellCenter(3, 3, xOut, yOut);
            double cx = xOut[0];
            double cy = yOut[0];
            for (int y = 2; y < 5; y++) {
                for (int x = 2; x < 5; x++) {
                    xOut[0] = cellX;
                    yOut[0] = cellY;
                    surface.getCellCenter(x, y, xOut, yOut);
                    cellX = xOut[0];
                    cellY = yOut[0];
                    spatialWeights.append(MathUtils.exp((-(((cellX - cx) * (cellX - cx)) + ((cellY - cy) * (cellY - cy)))) / sigmaA));
                }
            }
            spatialWeights.setItem(5, 0.0d);
            return spatialWeights;
        }
        throw new ArgumentNullException(regionLabel);
    }

    /**
     * Same ten-slot order as buildSpatialWeights, each slot holding exp(-g squared / sigmaC) per
     * channel for the gradient magnitude g of that cell; slots 0 and 5 hold zeros. Cells 2..4 lie
     * inside the 2..5 range where gradientMagnitude computes a real value, and a flat
     * neighbourhood gives g = 0 and weight 1.
     */
    private static List<double[]> buildRangeWeights(BicubicSurface surface) {
        if (surface != null) {
            List<double[]> rangeWeights = new ArrayList<>(6);
            rangeWeights.add(new double[4]);
            for (int y = 2; y < 5; y++) {
                for (int x = 2; x < 5; x++) {
                    double[] gradients = surface.gradientMagnitude(x, y);
                    for (int i = 0; i < gradients.length; i++) {
                        gradients[i] = MathUtils.exp((-(gradients[i] * gradients[i])) / sigmaC);
                    }
                    rangeWeights.add(gradients);
                }
            }
            rangeWeights.set(5, new double[4]);
            return rangeWeights;
        }
        throw new ArgumentNullException(regionLabel);
    }

    /**
     * Takes, per channel, the second difference of scaled cell averages through cell (3, 3) along
     * four lines: the diagonal (2,2)-(4,4), the second-index line (3,2)-(3,4), the anti-diagonal
     * (4,2)-(2,4) and the first-index line (2,3)-(4,3), each mapped through exp(-e squared /
     * sigmaD).
     */
    private static List<double[]> buildEdgeWeights(BicubicSurface surface) {
        if (surface != null) {
            double[] edgeH1 = new double[4];
            double[] edgeH2 = new double[4];
            double[] edgeV1 = new double[4];
            double[] edgeV2 = new double[4];
            double[] center = surface.cellAverage(3, 3);
            double[] topLeft = surface.cellAverage(2, 2);
            double[] bottomRight = surface.cellAverage(4, 4);
            double[] top = surface.cellAverage(3, 2);
            double[] bottom = surface.cellAverage(3, 4);
            double[] left = surface.cellAverage(4, 2);
            double[] right = surface.cellAverage(2, 4);
            double[] leftMid = surface.cellAverage(2, 3);
            double[] rightMid = surface.cellAverage(4, 3);
            for (int i = 0; i < 4; i++) {
                // Twice the centre minus both neighbours, a second difference; flat regions give
                // 0 and weight 1.
                edgeH1[i] = (2 * center[i] - topLeft[i]) - bottomRight[i];
                edgeH2[i] = (2 * center[i] - top[i]) - bottom[i];
                edgeV1[i] = (2 * center[i] - left[i]) - right[i];
                edgeV2[i] = (2 * center[i] - leftMid[i]) - rightMid[i];
                // Centre averages of 100 with both neighbours at 0 scale to 3, 0 and 0, so e = 6
                // and the weight is exp(-36 / 46), about 0.46.
                edgeH1[i] = MathUtils.exp((-(edgeH1[i] * edgeH1[i])) / sigmaD);
                edgeH2[i] = MathUtils.exp((-(edgeH2[i] * edgeH2[i])) / sigmaD);
                edgeV1[i] = MathUtils.exp((-(edgeV1[i] * edgeV1[i])) / sigmaD);
                edgeV2[i] = MathUtils.exp((-(edgeV2[i] * edgeV2[i])) / sigmaD);
            }
            // Laid out in the spatial weights' ten-slot order: each neighbour slot holds the
            // weight of the line through that cell, so slots k and 10 - k share one array, and
            // slots 0 and 5 are zeros.
            List<double[]> edgeWeights = new ArrayList<>(10);
            edgeWeights.add(new double[4]);
            edgeWeights.add(edgeH1);
            edgeWeights.add(edgeH2);
            edgeWeights.add(edgeV1);
            edgeWeights.add(edgeV2);
            edgeWeights.add(new double[4]);
            edgeWeights.add(edgeV2);
            edgeWeights.add(edgeV1);
            edgeWeights.add(edgeH2);
            edgeWeights.add(edgeH1);
            return edgeWeights;
        }
        throw new ArgumentNullException(regionLabel);
    }

    /**
     * Multiplies the spatial, range and edge weights slot by slot into one weight per cell and
     * channel, then splits them into four blend factors written into the caller's arrays, which
     * need four slots each. The loop relies on all three builders producing ten slots.
     */
    private static void computeBlendWeights(BicubicSurface region, double[] topLeft, double[] topRight, double[] bottomRight, double[] bottomLeft) {
        if (region != null) {
            DoubleList spatialWeights = buildSpatialWeights(region);
            List<double[]> rangeWeights = buildRangeWeights(region);
            List<double[]> edgeWeights = buildEdgeWeights(region);
            List<double[]> weightSets = new ArrayList<>();
            int weightsCount = spatialWeights.size();
            for (int weightIndex = 0; weightIndex < weightsCount; weightIndex++) {
                double spatial = spatialWeights.itemAt(weightIndex);
                double[] range = rangeWeights.get(weightIndex);
                double[] edge = edgeWeights.get(weightIndex);
                double[] combined = new double[4];
                for (int channel = 0; channel < 4; channel++) {
                    combined[channel] = (spatial * range[channel]) * edge[channel];
                }
                weightSets.add(combined);
            }
            for (int channel2 = 0; channel2 < 4; channel2++) {
                // Corner cells (slots 1, 3, 7, 9) count once and edge cells (2, 4, 6, 8) twice,
                // matching how often each appears in the four sums below, so the factors sum to 1
                // per channel. With all eight neighbour weights equal to w, total = 12w and each
                // factor is 3w / 12w = 0.25.
                double total = (weightSets.get(1)[channel2] + weightSets.get(3)[channel2] + weightSets.get(7)[channel2] + weightSets.get(9)[channel2] + (2.0d * (weightSets.get(2)[channel2] + weightSets.get(4)[channel2] + weightSets.get(6)[channel2] + weightSets.get(8)[channel2])));
                // Each factor sums one corner cell and its two edge neighbours: slots 6, 8, 9
                // surround cell (4, 4), slots 2, 3, 6 cell (4, 2), slots 1, 2, 4 cell (2, 2) and
                // slots 4, 7, 8 cell (2, 4).
                topLeft[channel2] = (weightSets.get(6)[channel2] + weightSets.get(8)[channel2] + weightSets.get(9)[channel2]) / total;
                topRight[channel2] = (weightSets.get(2)[channel2] + weightSets.get(3)[channel2] + weightSets.get(6)[channel2]) / total;
                bottomRight[channel2] = (weightSets.get(1)[channel2] + weightSets.get(2)[channel2] + weightSets.get(4)[channel2]) / total;
                bottomLeft[channel2] = (weightSets.get(4)[channel2] + weightSets.get(7)[channel2] + weightSets.get(8)[channel2]) / total;
            }
            return;
        }
        throw new ArgumentNullException(regionLabel);
    }

    /**
     * Computes one output pixel for the window: four surface samples around cell (3, 3) are mixed
     * with the four blend factors, then each channel is rounded and clamped.
     */
    private static OutputPixel interpolatePixel(BicubicSurface region) {
        double[] blendTL = new double[4];
        double[] blendTR = new double[4];
        double[] blendBL = new double[4];
        double[] blendBR = new double[4];
        // Arguments go by position: blendBL receives the third computed factor, from slots 1, 2,
        // 4, and blendBR the fourth, from slots 4, 7, 8.
        computeBlendWeights(region, blendTL, blendTR, blendBL, blendBR);
        double centerX = 0.0d;
        double centerY = 0.0d;
        double[] xOut = {0.0d};
        double[] yOut = {0.0d};
        region.getCellCenter(3, 3, xOut, yOut);
        double cx = xOut[0];
        double cy = yOut[0];
        // The four samples sit at offsets of 0 or half a step from points[3][3] on each axis; d11,
        // at offset 0 on both, reproduces points[3][3] through the basis values at the origin.
        double[] d00 = region.sample(3, 3, cx, cy);
        double[] d10 = region.sample(3, 3, cx - 1.0d, cy);
        double[] d11 = region.sample(3, 3, cx - 1.0d, cy - 1.0d);
        double[] d01 = region.sample(3, 3, cx, cy - 1.0d);
        OutputPixel result = new OutputPixel();
        // The output position is the rounded centre of cell (3, 3), about 5.5 pixels past the
        // window origin on each axis.
        result.x = (int) MathUtils.round(cx);
        result.y = (int) MathUtils.round(cy);
        // The factors are non-negative and sum to 1, and every sample is clamped to 0..255, so the
        // mix already lies in that range; the clamp bounds the rounded int before the cast, which
        // stores values above 127 as negative bytes.
        result.alpha = (byte) MathUtils.max(MathUtils.min(TypeConverter.toInt32(MathUtils.round((blendTL[0] * d00[0]) + (blendTR[0] * d10[0]) + (blendBL[0] * d11[0]) + (blendBR[0] * d01[0]))), 255), 0);
        result.red = (byte) MathUtils.max(MathUtils.min(TypeConverter.toInt32(MathUtils.round((blendTL[1] * d00[1]) + (blendTR[1] * d10[1]) + (blendBL[1] * d11[1]) + (blendBR[1] * d01[1]))), 255), 0);
        result.green = (byte) MathUtils.max(MathUtils.min(TypeConverter.toInt32(MathUtils.round((blendTL[2] * d00[2]) + (blendTR[2] * d10[2]) + (blendBL[2] * d11[2]) + (blendBR[2] * d01[2]))), 255), 0);
        result.blue = (byte) MathUtils.max(MathUtils.min(TypeConverter.toInt32(MathUtils.round((blendTL[3] * d00[3]) + (blendTR[3] * d10[3]) + (blendBL[3] * d11[3]) + (blendBR[3] * d01[3]))), 255), 0);
        return result;
    }
}
