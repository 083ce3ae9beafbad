/*
 * Resizes a packed ARGB pixel array to a target width and height with a separable filter whose
 * support and weights come from a KernelStrategy. resample splits the source into alpha, red,
 * green and blue byte planes, pads each plane with mirrored rows above and below, and runs a
 * horizontal pass into rowBuffers and then a vertical pass into colBuffers. It then crops the
 * scaled padding away and repacks the planes into ints. Tap weights per output position come from
 * computeContributions and are shared by every component. For color components whose taps mix zero
 * and nonzero alpha, zero-alpha taps are kept out of the weighted color sum. The buffer fields
 * carry state between these steps, so the horizontal pass must finish before the vertical pass
 * reads rowBuffers.
 */
package com.belvovio.metadata.internal.imaging.raster.core.internal.arrayutil;

import com.belvovio.metadata.internal.imaging.raster.core.coreexceptions.InvalidImageException;
import com.belvovio.metadata.internal.imaging.raster.core.internal.util.MathHelper;
import com.belvovio.metadata.internal.imaging.raster.core.internal.util.StringHelper;
import com.belvovio.metadata.internal.imaging.raster.core.internal.valuetypes.CopyableObject;

import java.util.Iterator;

class Resampler implements PixelResampler {

    final private KernelStrategy kernelStrategy;
    /**
     * Horizontal-pass output per component, targetWidth columns by padded-height rows, addressed
     * as (column, row).
     */
    private com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix[] rowBuffers;
    /**
     * Vertical-pass output per component, targetWidth by scaledHeight; it still holds the scaled
     * padding rows until packPixels crops them.
     */
    private com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix[] colBuffers;
    /**
     * Source planes after vertical mirror padding, in A, R, G, B order; index 0 (alpha) is the
     * reference plane that applyPass and hasMixedSigns test for zero.
     */
    private com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix[] paddedKernels;

    public Resampler(KernelStrategy kernelStrategy) {
        this.kernelStrategy = kernelStrategy;
        if (this.kernelStrategy == null) {
            throw new com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.ArgumentNullException2("kernelStrategy");
        }
        // Placeholder of four slots; each resample call replaces this array with one sized to the
        // image's component count.
        this.colBuffers = new com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix[4];
    }

    @Override
    public int[] resample(int[] pixels, int originalStride, int targetWidth, int targetHeight) {
        PackedImage sourceImage = new PackedImage(pixels, originalStride);
        int pixelFormatComponentsCount = sourceImage.getComponentCount();
        // The buffer arrays are rebuilt on every call, so results from a previous resample never
        // leak into the next.
        rowBuffers = new com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix[pixelFormatComponentsCount];
        colBuffers = new com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix[pixelFormatComponentsCount];

        int originalWidth = sourceImage.getWidth();
        int originalHeight = sourceImage.getHeight();

        // Five mirrored rows on each side give the vertical filter real neighbours near the top
        // and bottom edges; the width is not padded, so horizontal edge taps are instead dropped
        // in computeContributions.
        int border = 5;
        int expandedHeight = originalHeight + 2 * border;
        double ratioWH = targetWidth / (double) originalWidth;
        double ratioHT = targetHeight / (double) originalHeight;
        // The padding is scaled along with the image so it can be cropped back out later; e.g.
        // height 100 to 50 gives ratio 0.5, expanded height 110 and scaledHeight ceil(55) = 55.
        int scaledHeight = (int) MathHelper.ceiling(ratioHT * expandedHeight);

        // Always four planes, whatever the component count; applyPass treats index 0 as alpha and
        // packPixels places the indices 0 to 3 into ARGB bit positions.
        paddedKernels = new com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix[]{
                padImage(sourceImage.getAlpha(), border), //A
                padImage(sourceImage.getRed(), border), //R
                padImage(sourceImage.getGreen(), border), //G
                padImage(sourceImage.getBlue(), border)  //B
        };

        for (int i = 0; i < pixelFormatComponentsCount; i++) {
            rowBuffers[i] = new com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix(targetWidth, expandedHeight);
            colBuffers[i] = new com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix(targetWidth, scaledHeight);
        }

        // Horizontal weights map the original width to the target width. Vertical weights map the
        // padded height with the same height ratio, so they are computed over expandedHeight
        // rather than the original height.
        ColumnWeights[] weightsx = computeContributions(originalWidth, targetWidth, ratioWH);
        applyPass(targetWidth, expandedHeight, pixelFormatComponentsCount, weightsx, true);
        ColumnWeights[] weightsy = computeContributions(expandedHeight, scaledHeight, ratioHT);
        applyPass(targetWidth, scaledHeight, pixelFormatComponentsCount, weightsy, false);

        // packPixels crops the padding rows and returns exactly targetWidth * targetHeight pixels.
        int[] newPixels = packPixels(targetWidth, targetHeight);
        return newPixels;
    }

    /**
     * Builds one ColumnWeights per destination index listing every in-range source index with a
     * nonzero kernel weight, plus the sum of those weights. When shrinking, the kernel is
     * stretched by 1/scale and its values scaled by scale, so each output averages over a wider
     * source span.
     */
    private ColumnWeights[] computeContributions(int srcSize, int dstSize, double scale) {
        final ColumnWeights[] weightss = (ColumnWeights[]) com.belvovio.metadata.internal.imaging.raster.core.internal.util.ArrayHelper.unboxArray(com.belvovio.metadata.internal.imaging.raster.core.internal.util.ArrayHelper.createInstance(com.belvovio.metadata.internal.imaging.raster.core.internal.valuetypes.ColorMath.typeOf(ColumnWeights.class), dstSize));

        // Search radius in source units; e.g. support 2 and scale 0.5 give r = 4, while any scale
        // of 1 or more keeps r = 2.
        final double r = (scale < 1) ? kernelStrategy.getSupport() / scale : kernelStrategy.getSupport();

        for (int i = 0; i < dstSize; i++) {
            weightss[i].contributions = new com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.ObjectList<Contribution>();
            weightss[i].weightSum = 0.0D;
            // Centre of destination sample i in source coordinates, measured from pixel edges;
            // e.g. i = 0 at scale 2 gives 0.25.
            final double center = (i + 0.5D) / scale;

            // Floor and ceiling widen the range by up to one index each side, so no tap inside the
            // radius is missed; zero-weight extras are filtered below.
            int j0 = (int) MathHelper.floor(center - r);
            int j1 = (int) MathHelper.ceiling(center + r);

            for (int j = j0; j <= j1; j++) {
                double w = (scale < 1) ? scale * kernelStrategy.evaluate((center - j - 0.5D) * scale) : kernelStrategy.evaluate(center - j - 0.5D);

                // Out-of-range taps are dropped instead of clamped, so weightSum counts only the
                // taps kept and dividing by it renormalises at the left and right edges.
                if ((w == 0.0D) || (j < 0) || (j >= srcSize))
                    continue;

                Contribution c = new Contribution();
                c.index = j;
                c.weight = w;

                weightss[i].contributions.addItem(c);
                weightss[i].weightSum += w;
            }

        }
        return weightss;
    }

    /**
     * Runs one filter pass for every component. In the horizontal pass x walks target columns and
     * y walks padded rows, reading paddedKernels. In the vertical pass the roles swap: x is the
     * output row index into weightss and y is the column, reading rowBuffers.get(y, xx) and
     * writing colBuffers.set(y, x).
     */
    private void applyPass(int w, int h, int componentCount, ColumnWeights[] weightss, boolean isHorizontal) {
        int ow = isHorizontal ? w : h;
        int oh = isHorizontal ? h : w;
        // One-element arrays serve as out-parameters so accumulate can update these sums and
        // counts besides returning the total.
        double[] wSum = new double[]{0.0D};
        double[] valSum = new double[]{0.0D};
        int[] nonZeroCount = new int[]{0};
        int[] zeroCount = new int[]{0};

        for (int component = 0; component < componentCount; component++) {
            for (int y = 0; y < oh; y++) {
                for (int x = 0; x < ow; x++) {
                    double total = 0.0D;
                    boolean skipEdgeCorrection = false;
                    double wSum1 = 0.0D;
                    double valSum1 = 0.0D;
                    ColumnWeights ws = weightss[x];
                    int numContributions = ws.contributions.size();

                    // Counts are reset per output sample, since correctWeight reads them after the
                    // tap loop.
                    nonZeroCount[0] = 0;
                    zeroCount[0] = 0;

                    // Alpha itself (component 0) always uses plain weighting; only color
                    // components check whether their taps mix zero and nonzero alpha.
                    if (component > 0) {
                        skipEdgeCorrection = hasMixedSigns(ws, y, isHorizontal);
                    }
                    for (int i = 0; i < numContributions; i++) {

                        Contribution contributions1 = ws.contributions.get_Item(i);
                        double weight = contributions1.weight;
                        if (weight == 0.0D)
                            continue;
                        int xx = contributions1.index;

                        // The arrays are reloaded from the per-sample locals before each call, so
                        // sums from an earlier output sample never carry over.
                        wSum[0] = wSum1;
                        valSum[0] = valSum1;

                        byte refColor;
                        byte color;
                        // The reference byte is the alpha at the same tap; in the vertical pass it
                        // comes from the horizontal alpha result in rowBuffers[0], which is
                        // complete because component 0 is processed first.
                        if (isHorizontal) {
                            if (component == 0) {
                                color = paddedKernels[component].get(xx, y);
                                refColor = color;
                            } else {
                                color = paddedKernels[component].get(xx, y);
                                refColor = paddedKernels[0].get(xx, y);
                            }
                        } else {
                            if (component == 0) {
                                color = rowBuffers[component].get(y, xx);
                                refColor = color;
                            } else {
                                color = rowBuffers[component].get(y, xx);
                                refColor = rowBuffers[0].get(y, xx);
                            }
                        }
                        total = accumulate(skipEdgeCorrection, refColor, total, color, weight, wSum, valSum, nonZeroCount, zeroCount);

                        wSum1 = wSum[0];
                        valSum1 = valSum[0];
                    }
                    // Horizontal result is the weighted mean, divided either by all kept weights
                    // or, when zero-alpha taps were skipped, by the weights of nonzero-alpha taps
                    // only, then clamped to 0 to 255.
                    if (isHorizontal) {
                        double divisor = effectiveSum(skipEdgeCorrection, wSum1, ws);
                        rowBuffers[component].set(x, y, com.belvovio.metadata.internal.imaging.raster.core.internal.valuetypes.ColorMath.toByte(MathHelper.min(MathHelper.max(total / divisor, 0.0D), 255.D)));
                    } else {
                        // The vertical result is not divided by a weight sum; correctWeight may
                        // add back a share for zero-alpha taps before clamping to 0 to 255.
                        total = correctWeight(skipEdgeCorrection, zeroCount[0], nonZeroCount[0], valSum1, ws, y, total);
                        colBuffers[component].set(y, x, com.belvovio.metadata.internal.imaging.raster.core.internal.valuetypes.ColorMath.toByte(MathHelper.min(MathHelper.max(total, 0.0D), 255.D)));
                    }
                }
            }
        }
    }

    /**
     * With the flag set, only taps whose alpha is nonzero add weight * value to the total, and
     * their weight, raw value and count are recorded; zero-alpha taps only raise zeroCount.
     * Without the flag every tap adds weight * value. Bytes are masked with 255 to read them as 0
     * to 255.
     */
    private static double accumulate(boolean skipEdgeCorrection, byte componentRef, double total, byte c, double weight, double[] wSum, double[] valSum, int[] nonZeroCount, int[] zeroCount) {
        if (skipEdgeCorrection) {
            if ((componentRef & 255) > 0) {
                total += weight * (c & 255);
                wSum[0] += weight;
                valSum[0] += (c & 255);
                nonZeroCount[0] += 1;
            } else {
                zeroCount[0] += 1;
            }
        } else {
            total += weight * (c & 255);
        }
        return total;
    }

    /**
     * For mixed taps, each zero-alpha tap gets the plain, unweighted mean of the nonzero-alpha tap
     * values times its own weight. E.g. values 100 and 200 with nonzero alpha give avg 150, and a
     * zero-alpha tap of weight 0.25 adds 37.5. Without both kinds of taps the total is returned
     * unchanged.
     */
    private double correctWeight(boolean skipEdgeCorrection, int zeroCount, int nonZeroCount, double valSum, ColumnWeights weightss, int y, double total) {
        if ((!skipEdgeCorrection) || (zeroCount <= 0) || (nonZeroCount <= 0))
            return total;
        double avg = valSum / nonZeroCount;
        for (int i = 0; i < weightss.contributions.size(); i++) {
            double weight = weightss.contributions.get_Item(i).weight;
            int offset = weightss.contributions.get_Item(i).index;
            if ((rowBuffers[0].get(y, offset) & 255) <= 0)
                total += avg * weight;
        }
        return total;
    }

    /**
     * Returns 1 for a zero sum so the caller's division cannot divide by zero; the total is then
     * used as is.
     */
    private static double effectiveSum(boolean skipEdgeCorrection, double valSum, ColumnWeights v) {
        double sum = skipEdgeCorrection ? valSum : v.weightSum;
        return sum == 0.0D ? 1.0D : sum;
    }

    /**
     * Returns true once the taps have seen both a zero and a nonzero alpha byte, stopping at the
     * first point where both are found; taps of a single kind give false.
     */
    private boolean hasMixedSigns(ColumnWeights v, int y, boolean isHorizontal) {
        boolean hasPositive = false;
        boolean hasZero = false;
        boolean result = false;
        int count = v.contributions.size();
        for (int i = 0; i < count; i++) {
            int offset = v.contributions.get_Item(i).index;
            byte kernelA;
            if (isHorizontal) {
                kernelA = paddedKernels[0].get(offset, y);
            } else {
                kernelA = rowBuffers[0].get(y, offset);
            }
            if ((kernelA & 255) > 0)
                hasPositive = true;
            else
                hasZero = true;

            if (hasZero && hasPositive) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Crops the four vertical-pass planes to targetHeight and interleaves them as ARGB ints in
     * row-major order, bufferWidth pixels per row.
     */
    private int[] packPixels(int bufferWidth, int targetHeight) {
        int[] modifiedPixels = new int[bufferWidth * targetHeight];
        int index = 0;
        com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix[] colBuffersA = {
                cropImage(colBuffers[0], targetHeight),
                cropImage(colBuffers[1], targetHeight),
                cropImage(colBuffers[2], targetHeight),
                cropImage(colBuffers[3], targetHeight)
        };
        for (int y = 0; y < targetHeight; y++) {
            for (int x = 0; x < bufferWidth; x++) {
                // Plane 0 goes to bits 24 to 31 as alpha, plane 1 to red, 2 to green and 3 to
                // blue.
                modifiedPixels[index++] = (colBuffersA[1].get(x, y) & 255) << 16 | (colBuffersA[2].get(x, y) & 255) << 8 | (colBuffersA[3].get(x, y) & 255) << 0 | (colBuffersA[0].get(x, y) & 255) << 24;
            }
        }
        return modifiedPixels;
    }

    /**
     * Returns a copy of the plane with border extra rows above and below, filled by mirroring the
     * edge rows; columns are unchanged.
     */
    private static com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix padImage(final com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix image, int border) {
        int width = image.getWidth();
        int height = image.getHeight();
        com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix result = new com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix(width, height + 2 * border);

        // Copy original image into the center of the result
        for (int row = 0; row < height; row++) {
            int ty = row + border;
            for (int col = 0; col < width; col++) {
                result.set(col, ty, image.get(col, row));
            }
        }
        // Mirror the rows next to the top and bottom edges into the border
        int y = 0;
        // next = 2y + 1 makes topBound = border - 1 - y and bottomBound = height + border - 1 - y.
        // With border 5, row 4 gets row 5, row 3 gets row 6, and row height+5 gets row height+4,
        // so each edge row is repeated once before the reflection continues inward.
        int next = y + 1;
        while (y < border) {
            int top = y + border;
            int topBound = top - next;
            int bottom = y + height + border;
            int bottomBound = bottom - next;
            for (int x = 0; x < width; x++) {
                result.set(x, topBound, result.get(x, top));
                result.set(x, bottom, result.get(x, bottomBound));
            }
            y++;
            next += 2;
        }
        return result;
    }

    /**
     * Keeps targetHeight rows from the vertical middle of src and throws InvalidImageException
     * when src is shorter than targetHeight.
     */
    private static com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix cropImage(com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix src, int targetHeight) {
        int w = src.getWidth();
        int h = src.getHeight();
        if (h < targetHeight)
            throw new InvalidImageException(StringHelper.format("Invalid image height", new Object[0]));
        int dh = h - targetHeight;
        // Inset is half the surplus rounded up; e.g. 55 rows cropped to 50 gives dh 5 and inset 3,
        // keeping rows 3 through 52.
        int inset = dh % 2 == 0 ? dh / 2 : 1 + dh / 2;
        com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix result = new com.belvovio.metadata.internal.imaging.raster.core.internal.matrix.ByteMatrix(w, targetHeight);
        for (int y = 0; y < targetHeight; y++) {
            int srcY = y + inset;
            for (int x = 0; x < w; x++) {
                result.set(x, y, src.get(x, srcY));
            }
        }
        return result;
    }

    static {
        // The ColumnWeights factory is registered under the class token that computeContributions
        // passes through ColorMath.typeOf when it builds its array; that method then uses each
        // element without a null check.
        com.belvovio.metadata.internal.imaging.raster.core.internal.valuetypes.ColorMath.registerFactory(ColumnWeights.class, new com.belvovio.metadata.internal.imaging.raster.core.internal.valuetypes.ObjectFactory() {
            public ColumnWeights newInstance() {
                return new ColumnWeights();
            }

            @Override
            public Object create() {
                return newInstance();
            }
        });
        com.belvovio.metadata.internal.imaging.raster.core.internal.valuetypes.ColorMath.registerFactory(Contribution.class, new com.belvovio.metadata.internal.imaging.raster.core.internal.valuetypes.ObjectFactory() {
            public Contribution newInstance() {
                return new Contribution();
            }

            @Override
            public Object create() {
                return newInstance();
            }
        });
    }

    /**
     * Taps and weight total for one destination index; built once per pass and read for every row
     * or column and every component.
     */
    private static class ColumnWeights extends CopyableObject {
        private com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.ObjectList<Contribution> contributions;
        private double weightSum;

        /**
         * Scratch buffer that hashCode fills with the bytes of weightSum.
         */
        private final byte[] weightBytes = new byte[8];

        /**
         * Copies share the same contributions list object rather than duplicating it.
         */
        public void copyTo(ColumnWeights target) {
            target.contributions = contributions;
            target.weightSum = weightSum;
            return;
        }

        public ColumnWeights createCopy() {
            ColumnWeights target = new ColumnWeights();
            copyTo(target);
            return target;
        }

        private boolean isEqualTo(ColumnWeights other) {
            return (com.belvovio.metadata.internal.imaging.raster.core.internal.util.ObjectHelper.areEqual(other.contributions, contributions)) && (other.weightSum == weightSum);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ColumnWeights)) {
                return false;
            }
            return isEqualTo((ColumnWeights) obj);
        }

        /**
         * XORs the hashes of all taps, which ignores their order, with the eight bytes of
         * weightSum folded into four byte lanes.
         */
        @Override
        public int hashCode() {
            com.belvovio.metadata.internal.imaging.raster.core.internal.conversion.ByteConverter.alternate.writeDouble(this.weightSum, this.weightBytes, 0);

            int result = 0;

            if (this.contributions != null) {
                Iterator iterator = this.contributions.getIterator();
                while (iterator.hasNext()) {
                    result ^= ((Contribution) iterator.next()).hashCode();
                }
            }

            for (int index = 0; index < this.weightBytes.length; index++) {
                result ^= (int) this.weightBytes[index] << 8 * (index & 3);
            }
            return result;
        }

        @Override
        public Object Clone() {
            return createCopy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((ColumnWeights) target);
            return;
        }

        public ColumnWeights() {
        }
    }

    /**
     * One tap: a source index and its kernel weight.
     */
    private static class Contribution extends CopyableObject {
        private int index;
        private double weight;

        private final byte[] weightBytes = new byte[8];

        public void copyTo(Contribution target) {
            target.index = index;
            target.weight = weight;
            return;
        }

        public Contribution createCopy() {
            Contribution target = new Contribution();
            copyTo(target);
            return target;
        }

        private boolean isEqualTo(Contribution other) {
            return (other.index == index) && (other.weight == weight);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Contribution)) {
                return false;
            }
            return isEqualTo((Contribution) obj);
        }

        /**
         * Starts from the index and XORs in the weight's bytes, folded into four byte lanes the
         * same way as in ColumnWeights.
         */
        @Override
        public int hashCode() {
            com.belvovio.metadata.internal.imaging.raster.core.internal.conversion.ByteConverter.alternate.writeDouble(this.weight, this.weightBytes, 0);

            int result = this.index;


            for (int i = 0; i < this.weightBytes.length; i++) {
                result ^= (int) this.weightBytes[i] << 8 * (i & 3);
            }
            return result;
        }

        @Override
        public Object Clone() {
            return createCopy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((Contribution) target);
            return;
        }

        public Contribution() {
        }
    }
}
