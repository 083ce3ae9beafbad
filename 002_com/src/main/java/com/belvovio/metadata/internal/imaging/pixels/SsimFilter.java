/*
 * Refines a deblocked image of 64-bit pixels, each packing four 16-bit channels with channel 0 in
 * the top bits. After the deblocker runs, writeResult slides a window over the image. Each window
 * is a 7x7 grid taken at every second pixel and wrapped in a Region. computePixel builds
 * per-channel neighbour weights from cell distance, Sobel gradient magnitude and second
 * differences along the four lines through the centre. It uses them to blend four samples
 * interpolated near the window centre, and writes the result back at that centre. All windows read
 * from a copy of the deblocked pixels, while the results go into the array that process returns.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.coreexceptions.ImageIOException;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.coreexceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.lists.DoubleList;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.system.collections.Generic.ObjectList;

/**
 * Has no instance fields, so its behaviour depends only on the arguments and the static constants
 * below.
 */
public class SsimFilter implements ImageFilter {

    /**
     * Divides the squared cell-centre distance in spatialWeights; with a step of 2, the orthogonal
     * neighbours get exp(-4/1981) ≈ 0.998 and the diagonal ones exp(-8/1981) ≈ 0.996.
     */
    private static double gaussianScaleA = 1981.000000001;
    /**
     * Divides the squared per-channel gradient magnitude in gradientWeights, so a magnitude of 0
     * gives weight 1 and steeper cells give less.
     */
    private static double gaussianScaleB = 127.500000001;
    /**
     * Divides the squared second difference in directionalWeights; a difference of 12 gives
     * exp(-144/46) ≈ 0.044.
     */
    private static double gaussianScaleC = 46.000000001;


    /**
     * Deblocks through a new DecodeContext and Deblocker, then refines the deblocked array in
     * place and returns that same array. A null image is rejected before any work. The array is
     * read as width * height pixels in row-major order, and bitsPerChannel only reaches the
     * deblocker.
     */
    @Override
    public final long[] process(final long[] packedImage, int width, int height, int bitsPerChannel) {
        if (packedImage == null) {
            throw new ArgumentNullException("packedImage");
        }

        final DecodeContext context = new DecodeContext();
        final Deblocker deblocker = new Deblocker(context);

        long[] blocks = deblocker.deblock(packedImage, width, height, bitsPerChannel);

        writeResult(blocks, width, height);

        return blocks;
    }

    /**
     * Visits every window origin (x, y) whose grid fits in the image, and writes one blended pixel
     * per window into image.
     */
    private static void writeResult(long[] image, int width, int height) {
        // A window starting at y reaches row y + 12, so there are h = height - 13 origins. For
        // example, height 20 gives origins 0..6, and the last row read is 18. A width or height of
        // 13 or less gives no origins and leaves the image as deblocked.
        int h = height - 7 - 6;
        int w = width - 7 - 6;

        // Windows read from this copy, so pixels already rewritten in this pass never feed later
        // windows, and the result does not depend on loop order.
        long[] targetBuffer = image.clone();

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                Region region = extractRegion(targetBuffer, width, x, y);
                PixelDescriptor pixel = computePixel(region);
                // The target is the rounded window centre, about (x + 5.5, y + 5.5). The four
                // channels are repacked into the same layout extractRegion unpacks.
                image[pixel.getY() * width + pixel.getX()] = ((pixel.getChannel0() & 0xFFFFL) << 48) |
                        ((pixel.getChannel1() & 0xFFFFL) << 32) |
                        ((pixel.getChannel2() & 0xFFFFL) << 16) |
                        (pixel.getChannel3() & 0xFFFFL);
            }
        }
    }

    /**
     * Builds the grid of one window: cell (i, j) is pixel (x + 2i, y + 2j), so neighbouring cells
     * are two pixels apart.
     */
    private static Region extractRegion(long[] image, int width, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        GridPoint[][] pixels = new GridPoint[7][7];
        for (int j = 0; j < 7; j++) {
            // Row y + 2j; for example, y = 3 reads rows 3, 5, ..., 15.
            int row = (y + j) + j;
            for (int i = 0; i < 7; i++) {
                int column = (x + i) + i;
                long currentPixel = image[row * width + column];
                // The first index is the column offset and the second the row offset, which
                // validateGrid and Region rely on.
                pixels[i][j] = new GridPoint();
                // Coordinates are pixel centres, hence the + 0.5; Region derives its step of 2
                // from the differences between them.
                pixels[i][j].setX(column + 0.5);
                pixels[i][j].setY(row + 0.5);
                // Unpacks from the top bits down; the mask also drops the sign bits that the
                // arithmetic shift copies in.
                pixels[i][j].setChannel0((int) (currentPixel >> 48) & 0xFFFF);
                pixels[i][j].setChannel1((int) (currentPixel >> 32) & 0xFFFF);
                pixels[i][j].setChannel2((int) (currentPixel >> 16) & 0xFFFF);
                pixels[i][j].setChannel3((int) currentPixel & 0xFFFF);
            }
        }

        return new Region(pixels);
    }

    /**
     * Returns ten weights in the slot layout that computeWeights expects. Slot 0 is unused, and
     * cell (x, y) with x, y in 2..4 goes to slot 1 + (y - 2) * 3 + (x - 2), so slot 5 is the
     * centre cell (3, 3). Each weight is a Gaussian of the distance between that cell's centre and
     * the centre cell's centre.
     */
    private static DoubleList spatialWeights(Region region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        DoubleList weights = new DoubleList();

        // Placeholder so the cells start at slot 1.
        weights.append(0.0); // offset 0
        double dx, dy;
        double cx = 0.0, cy = 0.0;
        double[] centerX = {0.0};
        double[] centerY = {0.0};
        // The centre of cell (3, 3) is the reference point for all distances.
        region.cellCenter(3, 3, centerX, centerY);
        double c = centerX[0], cc = centerY[0];

        for (int y = 2; y < 7 - 2; y++) {
            for (int x = 2; x < 7 - 2; x++) {
                double[] cellX = {cx};
                double[] cellY = {cy};
                region.cellCenter(x, y, cellX, cellY);
                cx = cellX[0];
                cy = cellY[0];
                dx = cx - c;
                dy = cy - cc;
                weights.append(MathHelper.exp(-(dx * dx + dy * dy) / gaussianScaleA));
            }
        }
        // The centre cell would weigh exp(0) = 1; zeroing it leaves only the eight neighbours.
        weights.set(5, 0.0); // offset 0
        return weights;
    }

    /**
     * Uses the same ten-slot layout as spatialWeights, but each slot holds four per-channel
     * weights exp(-g² / 127.5) of the gradient magnitude g at that cell, so flat cells weigh near
     * 1.
     */
    private static ObjectList<double[]> gradientWeights(Region region) {
        if (region == null)
            throw new ArgumentNullException("region");

        ObjectList<double[]> weights = new ObjectList<>();
        weights.addItem(new double[4]); // offset 0

        for (int y = 2; y < 7 - 2; y++)
            for (int x = 2; x < 7 - 2; x++) {
                // gradientMagnitude allocates a new array on each call, so converting it in place
                // and storing it does not touch other slots.
                double[] gx = region.gradientMagnitude(x, y);
                for (int i = 0; i < gx.length; i++)
                    gx[i] = MathHelper.exp(-(gx[i] * gx[i]) / gaussianScaleB);
                weights.addItem(gx);
            }

        // The centre slot is zeroed as in spatialWeights.
        weights.set_Item(5, new double[4]); // offset 0
        return weights;
    }

    /**
     * Scores per channel how straight the cell averages run along each of the four lines through
     * the centre cell.
     */
    private static ObjectList<double[]> directionalWeights(Region region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        double[] vecMinusPi4 = new double[4];
        double[] vecMinus_3_Pi4 = new double[4];
        double[] vecPi4 = new double[4];
        double[] vec3Pi4 = new double[4];
        // The centre and its eight neighbours; the pairs used below lie opposite each other
        // through (3, 3): (2,2)-(4,4), (3,2)-(3,4), (4,2)-(2,4) and (2,3)-(4,3).
        double[] vec0a = region.sampleCell(3, 3);
        double[] vecMinusPi4a = region.sampleCell(2, 2);
        double[] vec3Pi4a = region.sampleCell(4, 4);
        double[] vecMinus_3_Pi4a = region.sampleCell(3, 2);
        double[] vec3Pi4b = region.sampleCell(3, 4);
        double[] vecPi4a = region.sampleCell(4, 2);
        double[] vecMinusPi4b = region.sampleCell(2, 4);
        double[] vecMinus_3_Pi4b = region.sampleCell(2, 3);
        double[] vecPi4b = region.sampleCell(4, 3);
        double alpha, beta, gamma, delta;

        // Each direction subtracts both cells of a pair opposite through the centre from twice
        // the centre average. That value then goes through exp(-d^2 / 46), so 0 gives weight 1 and
        // larger magnitudes give less.
        for (int i = 0; i < 4; i++) {
            // For example, a centre of 10 with neighbours 9 and 11 gives 0, a straight ramp;
            // neighbours 4 and 4 give 12.
            vecMinusPi4[i] = 2 * vec0a[i] - vecMinusPi4a[i] - vec3Pi4a[i];
            vecMinus_3_Pi4[i] = 2 * vec0a[i] - vecMinus_3_Pi4a[i] - vec3Pi4b[i];
            vecPi4[i] = 2 * vec0a[i] - vecPi4a[i] - vecMinusPi4b[i];
            vec3Pi4[i] = 2 * vec0a[i] - vecMinus_3_Pi4b[i] - vecPi4b[i];

            // The sign flip has no effect once the value is squared below.
            alpha = -vecMinusPi4[i];
            beta = -vecMinus_3_Pi4[i];
            gamma = -vecPi4[i];
            delta = -vec3Pi4[i];

            vecMinusPi4[i] = MathHelper.exp(-(alpha * alpha) / gaussianScaleC);
            vecMinus_3_Pi4[i] = MathHelper.exp(-(beta * beta) / gaussianScaleC);
            vecPi4[i] = MathHelper.exp(-(gamma * gamma) / gaussianScaleC);
            vec3Pi4[i] = MathHelper.exp(-(delta * delta) / gaussianScaleC);
        }

        // Slots follow the cell layout of spatialWeights, and each neighbour gets the weight of
        // the line through it: slots 1 and 9 the (2,2)-(4,4) diagonal, 2 and 8 the vertical pair,
        // 3 and 7 the other diagonal, and 4 and 6 the horizontal pair.
        ObjectList<double[]> result = new ObjectList<double[]>();
        result.addItem(new double[4]); // offset = 0
        result.addItem(vecMinusPi4);
        result.addItem(vecMinus_3_Pi4);
        result.addItem(vecPi4);
        result.addItem(vec3Pi4);
        result.addItem(new double[4]); // offset = 0
        result.addItem(vec3Pi4);
        result.addItem(vecPi4);
        result.addItem(vecMinus_3_Pi4);
        result.addItem(vecMinusPi4);

        return result;
    }

    /**
     * Fills alpha, beta, gamma and delta, one entry per channel, with the blend factors for
     * computePixel's four samples; the caller allocates the four arrays with length 4.
     */
    private static void computeWeights(Region region, double[] alpha, double[] beta, double[] gamma, double[] delta) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        DoubleList spatialWeights = spatialWeights(region);
        ObjectList<double[]> gradientWeights = gradientWeights(region);
        ObjectList<double[]> directionalWeights = directionalWeights(region);

        // aij = spatialW * gradientW * directionalW
        ObjectList<double[]> aij = new ObjectList<>();
        // All three lists have ten slots in the same cell order, so slots 0 and 5 come out zero
        // here.
        for (int i = 0; i < spatialWeights.getSize(); i++) {
            double spatialWeight = spatialWeights.at(i);
            double[] gradientWeight = gradientWeights.get_Item(i);
            double[] vec4b = directionalWeights.get_Item(i);
            double[] a4 = new double[4];
            for (int j = 0; j < 4; j++) {
                a4[j] = spatialWeight * gradientWeight[j] * vec4b[j];
            }

            aij.addItem(a4);
        }

        // normalise the four corner weights per channel
        for (int i = 0; i < 4; i++) {
            // fw counts corner slots (1, 3, 7, 9) once and edge slots (2, 4, 6, 8) twice, as often
            // as each appears in the four sums below, so alpha + beta + gamma + delta = 1 per
            // channel. If all eight weights equal w, fw = 12w and each factor is 3w / 12w = 0.25.
            double fw = aij.get_Item(1)[i] +
                    aij.get_Item(3)[i] +
                    aij.get_Item(7)[i] +
                    aij.get_Item(9)[i] +
                    2 * (aij.get_Item(2)[i] +
                            aij.get_Item(4)[i] +
                            aij.get_Item(6)[i] +
                            aij.get_Item(8)[i]);

            // alpha sums cells (4,3), (3,4) and (4,4); beta sums (3,2), (4,2) and (4,3); gamma
            // sums (2,2), (3,2) and (2,3); delta sums (2,3), (2,4) and (3,4).
            alpha[i] = (aij.get_Item(6)[i] + aij.get_Item(8)[i] + aij.get_Item(9)[i]) / fw;
            beta[i] = (aij.get_Item(2)[i] +
                    aij.get_Item(3)[i] +
                    aij.get_Item(6)[i]) / fw;
            gamma[i] = (aij.get_Item(1)[i] +
                    aij.get_Item(2)[i] +
                    aij.get_Item(4)[i]) / fw;
            delta[i] = (aij.get_Item(4)[i] +
                    aij.get_Item(7)[i] +
                    aij.get_Item(8)[i]) / fw;
        }
    }

    /**
     * Produces the output pixel of one window. Its position is the rounded centre of cell (3, 3),
     * and each channel blends four samples interpolated from grid cells 3..5.
     */
    private static PixelDescriptor computePixel(Region region) {
        double[] alpha = new double[4];
        double[] beta = new double[4];
        double[] gamma = new double[4];
        double[] delta = new double[4];

        computeWeights(region, alpha, beta, gamma, delta);

        double xx = 0.0, yy = 0.0;
        double[] xx3a = {0.0};
        double[] yy3a = {0.0};
        // For a window at (x, y), grid[3][3] is pixel (x + 4, y + 4) with centre x + 4.5, so this
        // gives (x + 5.5, y + 5.5).
        region.cellCenter(3, 3, xx3a, yy3a);

        xx = xx3a[0];
        yy = yy3a[0];

        // Relative to grid[3][3] with a step of 2, the four points sit at (u, v) = (0.5, 0.5), (0,
        // 0.5), (0, 0) and (0.5, 0). At (0, 0) only H00 is non-zero and equals 1, so vec01 holds
        // grid[3][3]'s own channels.
        double[] vec00 = region.sampleAt(3, 3, xx, yy);
        double[] vec10 = region.sampleAt(3, 3, xx - 1, yy);
        double[] vec01 = region.sampleAt(3, 3, xx - 1, yy - 1);
        double[] vec11 = region.sampleAt(3, 3, xx, yy - 1);

        PixelDescriptor p = new PixelDescriptor();
        // The centre coordinate lies half way between two pixels, so the written position follows
        // MathHelper.round's handling of .5.
        p.setX(ObjectConverter.doubleToInt(MathHelper.round(xx)));
        p.setY(ObjectConverter.doubleToInt(MathHelper.round(yy)));
        // alpha pairs with the (0.5, 0.5) sample, beta with (0, 0.5), gamma with (0, 0) and delta
        // with (0.5, 0). Since the factors sum to 1, four equal samples of 1000 give 1000. The
        // result is rounded, clamped to 0..65535 and masked to 16 bits.
        p.setChannel0(MathHelper.max(MathHelper.min(ObjectConverter.doubleToInt(MathHelper.round(alpha[0] * vec00[0] +
                beta[0] * vec10[0] +
                gamma[0] * vec01[0] +
                delta[0] * vec11[0])), 0xFFFF), 0) & 0xFFFF);

        p.setChannel1(MathHelper.max(MathHelper.min(ObjectConverter.doubleToInt(MathHelper.round(alpha[1] * vec00[1] +
                beta[1] * vec10[1] +
                gamma[1] * vec01[1] +
                delta[1] * vec11[1])), 0xFFFF), 0) & 0xFFFF);

        p.setChannel2(MathHelper.max(MathHelper.min(ObjectConverter.doubleToInt(MathHelper.round(alpha[2] * vec00[2] +
                beta[2] * vec10[2] +
                gamma[2] * vec01[2] +
                delta[2] * vec11[2])), 0xFFFF), 0) & 0xFFFF);

        p.setChannel3(MathHelper.max(MathHelper.min(ObjectConverter.doubleToInt(MathHelper.round(alpha[3] * vec00[3] +
                beta[3] * vec10[3] +
                gamma[3] * vec01[3] +
                delta[3] * vec11[3])), 0xFFFF), 0) & 0xFFFF);

        return p;
    }

    /**
     * A grid of four-channel points copied into an array with one empty slot at index 0 on each
     * axis, so grid indices are the caller's indices plus one. It requires a regular, increasing
     * grid of at least 3x3, and takes stepX and stepY from the first spacing.
     */
    private static class Region {
        private final double stepX;
        private final double stepY;

        /**
         * Sobel kernels. gradientMagnitude reads both as [i][j] with i the x offset, so Sy
         * supplies the weights that differ along x and Sx those that differ along y.
         */
        private final double[][] Sy = {
                {-1, -2, -1},
                {0, 0, 0},
                {1, 2, 1}};

        private final double[][] Sx = {
                {-1, 0, 1},
                {-2, 0, 2},
                {-1, 0, 1}};

        /**
         * Row 0 and column 0 stay null, so callers index from 1.
         */
        private final GridPoint[][] grid;
        /**
         * A 3x3 table of the blending functions, so sampleAt can pick the one for offset (x, y) by
         * index; entry [x][y] calls Hxy.
         */
        private final Region.Kernel[][] basisFunctions =
                {{new Region.Kernel() {
                    @Override
                    public double evaluate(double u, double v) {
                        return H00(u, v);
                    }
                }, new Region.Kernel() {
                    @Override
                    public double evaluate(double u, double v) {
                        return H01(u, v);
                    }
                }, new Region.Kernel() {
                    @Override
                    public double evaluate(double u, double v) {
                        return H02(u, v);
                    }
                }},
                        {new Region.Kernel() {
                            @Override
                            public double evaluate(double u, double v) {
                                return H10(u, v);
                            }
                        }, new Region.Kernel() {
                            @Override
                            public double evaluate(double u, double v) {
                                return H11(u, v);
                            }
                        }, new Region.Kernel() {
                            @Override
                            public double evaluate(double u, double v) {
                                return H12(u, v);
                            }
                        }},
                        {new Region.Kernel() {
                            @Override
                            public double evaluate(double u, double v) {
                                return H20(u, v);
                            }
                        }, new Region.Kernel() {
                            @Override
                            public double evaluate(double u, double v) {
                                return H21(u, v);
                            }
                        }, new Region.Kernel() {
                            @Override
                            public double evaluate(double u, double v) {
                                return H22(u, v);
                            }
                        }}};

        /**
         * Fixed parameters shared by the nine H functions; epsilon cancels at u = 0, as in H00(0,
         * 0) = lambdaSmall + (1 - lambdaSmall) = 1.
         */
        private static double epsilon = 1e-9;
        private static final double lambdaLarge = 24688.140000001;
        private static final double lambdaSmall = 2.958360001;
        /**
         * Scales sampleCell averages, so channel values of 0..65535 become 0 to about 1966, the
         * range the gaussianScale divisors see.
         */
        private static final double scaleFactor = 3.0 / 100;

        /**
         * A function of the local coordinates (u, v) measured in steps from a grid point.
         */
        private interface Kernel {
            double evaluate(double x, double y);
        }

        /**
         * Rejects null, then checks shape and order before reading any spacing.
         */
        public Region(GridPoint[][] pixels) {
            if (pixels == null) {
                throw new ArgumentNullException("pixels");
            }
            // verify basic constraints
            validateGrid(pixels);

            // determine the i/x resolution
            stepX = pixels[1][0].getX() - pixels[0][0].getX();
            // With the points from extractRegion, both steps are 2.
            stepY = pixels[0][1].getY() - pixels[0][0].getY();

            // copy the points into a grid shifted by one cell in each direction
            int columns = pixels.length;
            int rows = pixels[0].length;
            // A 7x7 input gives an 8x8 grid with data at indices 1..7.
            grid = new GridPoint[columns + 1][rows + 1];

            for (int x = 0; x < columns; x++)
                for (int y = 0; y < rows; y++) {
                    GridPoint pixel = pixels[x][y];
                    grid[x + 1][y + 1] = new GridPoint();
                    grid[x + 1][y + 1].setX(pixel.getX());
                    grid[x + 1][y + 1].setY(pixel.getY());
                    grid[x + 1][y + 1].setChannel0(pixel.getChannel0());
                    grid[x + 1][y + 1].setChannel1(pixel.getChannel1());
                    grid[x + 1][y + 1].setChannel2(pixel.getChannel2());
                    grid[x + 1][y + 1].setChannel3(pixel.getChannel3());
                }
        }

        /**
         * Averages the four points whose lowest-index corner is grid[x][y] and scales the result
         * by scaleFactor, per channel; values of 100, 200, 300 and 400 give 250 * 0.03 = 7.5. x
         * and y must be at least 1, and x + 1 and y + 1 must stay within the grid.
         */
        public final double[] sampleCell(int x, int y) {
            double[] brightness = new double[4];
            brightness[0] = ((double) grid[x][y].getChannel0() +
                    (double) grid[x + 1][y].getChannel0() +
                    (double) grid[x][y + 1].getChannel0() +
                    (double) grid[x + 1][y + 1].getChannel0()) / 4f * scaleFactor;
            brightness[1] = ((double) grid[x][y].getChannel1() +
                    (double) grid[x + 1][y].getChannel1() +
                    (double) grid[x][y + 1].getChannel1() +
                    (double) grid[x + 1][y + 1].getChannel1()) / 4f * scaleFactor;
            brightness[2] = ((double) grid[x][y].getChannel2() +
                    (double) grid[x + 1][y].getChannel2() +
                    (double) grid[x][y + 1].getChannel2() +
                    (double) grid[x + 1][y + 1].getChannel2()) / 4f * scaleFactor;
            brightness[3] = ((double) grid[x][y].getChannel3() +
                    (double) grid[x + 1][y].getChannel3() +
                    (double) grid[x][y + 1].getChannel3() +
                    (double) grid[x + 1][y + 1].getChannel3()) / 4f * scaleFactor;
            return brightness;
        }

        /**
         * Returns, through the one-element arrays, the point half a step past grid[x][y], using
         * the uniform step rather than the neighbour's coordinates.
         */
        public final void cellCenter(int x, int y, double[] xx, double[] yy) {
            xx[0] = grid[x][y].getX() + stepX / 2;
            yy[0] = grid[x][y].getY() + stepY / 2;
        }

        /**
         * Gives the per-channel Sobel magnitude over the cell averages of cells x - 1..x + 1 and y
         * - 1..y + 1. It returns zeros for x or y below 2, or from getRowCount or getColumnCount
         * upward, so the cells read stay off index 0 and inside the grid.
         */
        public final double[] gradientMagnitude(int x, int y) {
            double[] image = new double[4];
            double[] xx = new double[4];
            double[] yy = new double[4];
            if (x < 2 || y < 2 || x >= getRowCount() || y >= getColumnCount()) {
                return image;
            }

            for (int j = 0; j < Sy.length; j++)
                for (int i = 0; i < Sy[0].length; i++) {
                    // nx and ny read the same cell; only the kernel weight applied differs.
                    double[] nx = sampleCell(i + x - 1, j + y - 1);
                    double[] ny = sampleCell(i + x - 1, j + y - 1);
                    double kx = Sy[i][j];
                    double ky = Sx[i][j];

                    for (int k = 0; k < 4; k++) {
                        xx[k] += nx[k] * kx;
                        yy[k] += ny[k] * ky;
                    }
                }

            // For example, differences of 3 along x and 4 along y give 5.
            for (int i = 0; i < 4; i++)
                image[i] = Math.sqrt(xx[i] * xx[i] + yy[i] * yy[i]);

            return image;
        }


        /**
         * Requires at least 3 points per axis. For each point with a neighbour along both indices:
         * X rises along the first index with Y equal within 1e-8, Y rises along the second index
         * with X equal, and both rise toward the diagonal neighbour.
         */
        private static void validateGrid(GridPoint[][] pixels) {
            int columns = pixels.length;
            int rows = pixels[0].length;
            if (columns < 3 || rows < 3) {
                throw new ImageIOException(StringHelper.format("The region should be at least {0} points along each axis", new Object[]{3}));
            }

            for (int x = 0; x < columns - 1; x++) {
                for (int y = 0; y < rows - 1; y++) {
                    if (pixels[x][y].getX() < pixels[x + 1][y].getX() &&
                            MathHelper.abs(pixels[x][y].getY() - pixels[x + 1][y].getY()) <= 1e-8 &&
                            (MathHelper.abs(pixels[x][y].getX() - pixels[x][y + 1].getX())) <= 1e-8 &&
                            pixels[x][y].getY() < pixels[x][y + 1].getY() &&
                            pixels[x][y].getX() < pixels[x + 1][y + 1].getX() &&
                            pixels[x][y].getY() < pixels[x + 1][y + 1].getY())
                        ;
                    else {
                        // Every breach of these ordering rules throws this same error.
                        throw new ImageIOException("Invalid region structure");
                    }
                }
            }
        }

        // Blending functions of the 3x3 neighbourhood; Hxy weighs the point at offset (x, y)
        private static double H00(double u, double v) {
            // Equals 1 at (0, 0), while every other H is 0 there because each has a factor of u or
            // v.
            return (((((((((1 - u) * (1 - u) * (u + epsilon) * (1 - v)) * (1 - v)) * (1 + v)) * lambdaSmall) / ((1 - u) * epsilon + u)) + ((((((1 + u) * (1 - u) * (1 - u) * (1 - v)) * (1 - v)) * (v + lambdaLarge)) * (1 - lambdaSmall)) / ((1 - v) * lambdaLarge + v)))));
        }

        /**
         * Zero at v = 0 through the v factor in both terms.
         */
        private static double H01(double u, double v) {
            return (1 - u) * (1 - u) * (u + epsilon) * v * (1 + 2 * v - 2 * v * v) * lambdaSmall / ((1 - u) * epsilon + u)
                    + (1 - u) * (1 - u) * (1 + u) * v * (3 * v - 2 * v * v + (1 - v) * lambdaLarge) * (1 - lambdaSmall) / ((1 - v) * lambdaLarge + v);
        }

        /**
         * Vanishes at v = 0 and v = 1 through the v * v * (1 - v) factor in both terms.
         */
        private static double H02(double u, double v) {
            return -((1 - u) * (1 - u) * (u + epsilon) * v * v * (1 - v) * lambdaSmall) / ((1 - u) * epsilon + u)
                    - (1 - u) * (1 - u) * (1 + u) * v * v * (1 - v) * (1 - lambdaSmall) / ((1 - v) * lambdaLarge + v);
        }

        /**
         * Zero at u = 0 through the u factor in both terms.
         */
        private static double H10(double u, double v) {
            return u * (3 * u - 2 * u * u + (1 - u) * epsilon) * (1 - v) * (1 - v) * (1 + v) * lambdaSmall / ((1 - u) * epsilon + u)
                    + u * (1 + 2 * u - 2 * u * u) * (1 - v) * (1 - v) * (v + lambdaLarge) * (1 - lambdaSmall) / ((1 - v) * lambdaLarge + v);
        }

        /**
         * Zero whenever u or v is 0.
         */
        private static double H11(double u, double v) {
            return u * (3 * u - 2 * u * u + (1 - u) * epsilon) * v * (1 + 2 * v - 2 * v * v) * lambdaSmall / ((1 - u) * epsilon + u)
                    + u * (1 + 2 * u - 2 * u * u) * v * (3 * v - 2 * v * v + (1 - v) * lambdaLarge) * (1 - lambdaSmall) / ((1 - v) * lambdaLarge + v);
        }

        /**
         * Vanishes at v = 0 and v = 1, and at u = 0.
         */
        private static double H12(double u, double v) {
            return -(u * (3 * u - 2 * u * u + (1 - u) * epsilon) * v * v * (1 - v) * lambdaSmall) / ((1 - u) * epsilon + u)
                    - u * (1 + 2 * u - 2 * u * u) * v * v * (1 - v) * (1 - lambdaSmall) / ((1 - v) * lambdaLarge + v);
        }

        /**
         * Vanishes at u = 0 and u = 1 through the u * u * (1 - u) factor in both terms.
         */
        private static double H20(double u, double v) {
            return (((((-((u * u) * (1 - u)) * (1 - v)) * (1 - v)) * (1 + v)) * lambdaSmall) / ((1 - u) * epsilon + u) - (((((((u * u) * (1 - u)) * (1 - v)) * (1 - v)) * (v + lambdaLarge)) * (1 - lambdaSmall)) / ((1 - v) * lambdaLarge + v)));
        }

        /**
         * Vanishes at u = 0 and u = 1, and at v = 0.
         */
        private static double H21(double u, double v) {
            return -(u * u * (1 - u) * v * (1 + 2 * v - 2 * v * v) * lambdaSmall) / ((1 - u) * epsilon + u)
                    - u * u * (1 - u) * v * (3 * v - 2 * v * v + (1 - v) * lambdaLarge) * (1 - lambdaSmall) / ((1 - v) * lambdaLarge + v);
        }

        /**
         * Vanishes whenever u or v is 0 or 1.
         */
        private static double H22(double u, double v) {
            return u * u * (1 - u) * v * v * (1 - v) * lambdaSmall / ((1 - u) * epsilon + u)
                    + u * u * (1 - u) * v * v * (1 - v) * (1 - lambdaSmall) / ((1 - v) * lambdaLarge + v);
        }

        // Interpolates the channels at (i, j) from the 3x3 points starting at grid cell (gridx, gridy)
        public final double[] sampleAt(int gridx, int gridy, double i, double j) {
            // The 3x3 block starting at grid[gridx][gridy] must avoid index 0 and fit in the grid;
            // for the 8x8 grid, gridx and gridy may be 1..5.
            if (gridx < 1 || gridy < 1 || gridx + 3 > grid.length || gridy + 3 > grid[0].length) {
                throw new IndexOutOfRangeException(StringHelper.format("Indices i = {0}, j = {1} are out of range", new Object[]{gridx, gridy}));
            }

            // Only offsets beyond one step are rejected; a point before grid[gridx][gridy] passes
            // and gives a negative u or v.
            if (i - grid[gridx][gridy].getX() > stepX
                    || j - grid[gridx][gridy].getY() > stepY) {
                throw new ImageIOException("Invalid point value");
            }

            // u and v are offsets in steps; an X one unit past the point with a step of 2 gives u
            // = 0.5.
            double u = (i - grid[gridx][gridy].getX()) / stepX;
            double v = (j - grid[gridx][gridy].getY()) / stepY;
            double[] brightness = new double[4];
            for (int x = 0; x < 3; x++)
                for (int y = 0; y < 3; y++) {
                    GridPoint point = grid[gridx + x][gridy + y];
                    double value = basisFunctions[x][y].evaluate(u, v);
                    brightness[0] += value * point.getChannel0();
                    brightness[1] += value * point.getChannel1();
                    brightness[2] += value * point.getChannel2();
                    brightness[3] += value * point.getChannel3();
                }

            for (int k = 0; k < 4; k++) {
                // The clamp keeps each sample in 0..65535, and computePixel's factors are
                // non-negative and sum to 1, so its blend starts in that range before rounding.
                brightness[k] = MathHelper.max(MathHelper.min(brightness[k], 0xFFFF), 0);
            }

            return brightness;
        }

        /**
         * The first index's length minus two: 6 for a 7x7 input. gradientMagnitude uses it as the
         * bound for x.
         */
        public final int getRowCount() {
            return grid.length - 2;
        }

        /**
         * The same for the second index, which gradientMagnitude uses as the bound for y.
         */
        public final int getColumnCount() {
            return grid[0].length - 2;
        }
    }
}
