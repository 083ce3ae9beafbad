/*
 * Resamples a block of 16-bit-per-channel pixels, packed into longs, to a new size with a filter
 * chosen by id, and passes the result to a downstream long-pixel sink. resample maps the source
 * rectangle and pads the input with a replicated border when either axis grows. It then splits the
 * pixels into four channel planes, runs a horizontal and then a vertical filter pass, and crops
 * and repacks the centre of the result. Both passes build per-output tap lists whose dropped
 * weights are spread back over the kept taps. Colour channels are handled differently wherever a
 * tap set spans both positive and non-positive alpha values.
 */
package com.belvovio.metadata.internal.c.a.i.internal.resampling;

import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LongPixelProcessor;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.libs.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.filters.CubicFilter;
import com.belvovio.metadata.internal.libs.graphics.imaging.internal.options.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.lookup.BaseObject;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class LanczosResampler extends ResamplerBase implements LongPixelProcessor {
    /**
     * Handed to CubicFilter.createFilter on every resample call, so each call builds its own
     * filter object.
     */
    private final int filterId;

    /**
     * Dimensions, sink and options go to ResamplerBase; only the filter id is kept here.
     */
    public LanczosResampler(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, IntPixelSink sink, int filterId, ImageOptions options) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, sink, options);
        this.filterId = filterId;
    }

    @Override
    public void resampleInt(Rectangle2 source, int[] destination, Point2 destinationTopLeft, Point2 destinationBottomRight) {
        // Int-packed pixels are rejected outright; callers must use resample with long pixels.
        throw new NotSupportedException2();
    }

    @Override
    public final void resample(Rectangle2 source, long[] destination, Point2 destinationTopLeft, Point2 destinationBottomRight) {
        // The target rectangle comes from the base class's mapRectangle; an empty result, with
        // zero or negative width or height, ends the call without anything reaching the sink.
        Rectangle2 destinationRectangle = mapRectangle(source.copy()).copy();
        if (destinationRectangle.getWidth() <= 0 || destinationRectangle.getHeight() <= 0) {
            return;
        }
        int startX = destinationRectangle.getLeft();
        int startY = destinationRectangle.getTop();
        // The cast requires the sink given to the constructor to be a LongPixelProcessor.
        LongPixelProcessor sink = (LongPixelProcessor) getSink();
        CubicFilter filter = CubicFilter.createFilter(this.filterId);
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int destinationWidth = destinationRectangle.getWidth();
        int destinationHeight = destinationRectangle.getHeight();
        // Growth on either axis counts as upscaling, which turns on both the border padding and
        // the alpha complement in expandPixels and packPixels.
        boolean isUpscaling = destinationWidth > sourceWidth || destinationHeight > sourceHeight;
        // The border is the filter's support radius rounded up, so output pixels at the edge see a
        // full kernel of replicated edge samples; downscaling uses no border.
        int border = isUpscaling ? ObjectConverter.doubleToInt(MathHelper.ceiling(filter.getParameter())) : 0;
        int sourceBufferWidth = sourceWidth + (border * 2);
        int sourceBufferHeight = sourceHeight + (border * 2);
        // Scales the padded size by the same ratio as the visible size. For example, 100 source
        // pixels scaled to 200 with a border of 3 give a 106-pixel buffer and round(106 * 2.0) =
        // 212 output columns, of which packPixels later keeps the central 200. With no border this
        // is the destination width itself, up to rounding.
        int destinationBufferWidth = ObjectConverter.doubleToInt(MathHelper.round(sourceBufferWidth * (destinationWidth / ((double) sourceWidth))));
        int destinationBufferHeight = ObjectConverter.doubleToInt(MathHelper.round(sourceBufferHeight * (destinationHeight / ((double) sourceHeight))));
        // The destination array is read as input here: packed pixels in row-major order,
        // sourceWidth per row.
        int[][][] pixels = expandPixels(destination, sourceWidth, sourceHeight, border, isUpscaling);
        int[][][] pixels2 = computeWeights(pixels, destinationBufferWidth, destinationBufferHeight, filter);
        // Crops the padded result back to destinationWidth by destinationHeight and undoes the
        // alpha complement when upscaling.
        long[] upscaledDestination = packPixels(pixels2, destinationWidth, destinationHeight, isUpscaling);
        Rectangle2 newDestination = new Rectangle2(startX, startY, destinationWidth, destinationHeight);
        // The result is forwarded with its top-left at the mapped position and its bottom-right
        // taken from the rectangle's right and bottom edges.
        sink.resample(newDestination.copy(), upscaledDestination, newDestination.toPoint().copy(), new Point2(newDestination.getRight(), newDestination.getBottom()));
    }

    // Separable resampling: a horizontal pass into a temporary buffer, then a vertical pass.
    private static int[][][] computeWeights(int[][][] src, int dstWdth, int dstHgt, CubicFilter filter) {
        // An empty plane set or a non-positive target size yields an empty array instead of an
        // exception.
        if (src == null || src.length == 0 || dstWdth < 1 || dstHgt < 1) {
            return new int[0][][];
        }
        // Planes are indexed [component][x][y], so the second dimension is the width and the third
        // the height.
        int srcWdth = src[0].length;
        int srcHgt = src[0][0].length;
        int numColorComponents = src.length;
        int[][][] tmp = new int[numColorComponents][][];
        int[][][] dst = new int[numColorComponents][][];
        for (int xc = 0; xc < numColorComponents; xc++) {
            // The intermediate buffer already has the target width but keeps the source height;
            // the vertical pass then fills dst.
            tmp[xc] = new int[dstWdth][srcHgt];
            dst[xc] = new int[dstWdth][dstHgt];
        }
        double xscale = dstWdth / ((double) srcWdth);
        double yscale = dstHgt / ((double) srcHgt);
        FilterRow[] columnFilters = (FilterRow[]) SystemArray.adopt(SystemArray.createInstance(ObjectConverter.getTypeInfo(FilterRow.class), dstWdth));
        // When shrinking, the kernel is stretched by 1/xscale so every source pixel under an
        // output pixel contributes, and the kernel argument is multiplied by xscale to compress it
        // back. Example: a filter parameter of 3 at xscale 0.5 gives halfSupport 6 and room for
        // floor(13) = 13 taps.
        if (xscale < 1.0d) {
            double halfSupport = filter.getParameter() / xscale;
            for (int dstX = 0; dstX < dstWdth; dstX++) {
                columnFilters[dstX].count = 0;
                columnFilters[dstX].taps = (TapWeight[]) SystemArray.adopt(SystemArray.createInstance(ObjectConverter.getTypeInfo(TapWeight.class), ObjectConverter.doubleToInt(MathHelper.floor((2.0d * halfSupport) + 1.0d))));
                columnFilters[dstX].sum = 0.0d;
                // Maps the centre of output pixel dstX into source coordinates; the 0.5 subtracted
                // when evaluating the kernel refers to source pixel centres.
                double center = (dstX + 0.5d) / xscale;
                int startX = ObjectConverter.doubleToInt(center - halfSupport);
                int endX = ObjectConverter.doubleToInt(center + halfSupport);
                double remainingValue = 0.0d;
                for (int x2 = startX; x2 <= endX; x2++) {
                    double value = filter.interpolate((center - x2 - 0.5d) * xscale);
                    // Near-zero weights and taps outside the source are not stored, but their
                    // weight is gathered in remainingValue so that the total is preserved
                    // afterwards.
                    if (!(MathHelper.abs(value) < 1.0E-8d) && x2 >= 0 && x2 < srcWdth) {
                        columnFilters[dstX].taps[columnFilters[dstX].count].index = x2;
                        columnFilters[dstX].taps[columnFilters[dstX].count].weight = value;
                        columnFilters[dstX].sum += value;
                        columnFilters[dstX].count++;
                    } else {
                        remainingValue += value;
                    }
                }
                // The one-element array serves as a reference box; distributeRemainder edits the
                // boxed row in place, and the box holds the same object as this slot.
                FilterRow[] filterBox = {columnFilters[dstX]};
                distributeRemainder(filterBox, remainingValue);
                filterBox[0].copyTo(columnFilters[dstX]);
            }
        } else {
            // When enlarging, the kernel keeps its natural width, and floor and ceiling widen the
            // tap range so that the support is fully covered.
            for (int dstX2 = 0; dstX2 < dstWdth; dstX2++) {
                columnFilters[dstX2].count = 0;
                columnFilters[dstX2].taps = (TapWeight[]) SystemArray.adopt(SystemArray.createInstance(ObjectConverter.getTypeInfo(TapWeight.class), ObjectConverter.doubleToInt(MathHelper.floor((2.0d * filter.getParameter()) + 1.0d))));
                columnFilters[dstX2].sum = 0.0d;
                double center2 = (dstX2 + 0.5d) / xscale;
                int startX2 = ObjectConverter.doubleToInt(MathHelper.floor(center2 - filter.getParameter()));
                int endX2 = ObjectConverter.doubleToInt(MathHelper.ceiling(center2 + filter.getParameter()));
                double remainingValue2 = 0.0d;
                for (int x22 = startX2; x22 <= endX2; x22++) {
                    double value2 = filter.interpolate(center2 - x22 - 0.5d);
                    if (!(MathHelper.abs(value2) < 1.0E-8d) && x22 >= 0 && x22 < srcWdth) {
                        columnFilters[dstX2].taps[columnFilters[dstX2].count].index = x22;
                        columnFilters[dstX2].taps[columnFilters[dstX2].count].weight = value2;
                        columnFilters[dstX2].sum += value2;
                        columnFilters[dstX2].count++;
                    } else {
                        remainingValue2 += value2;
                    }
                }
                FilterRow[] filterBox = {columnFilters[dstX2]};
                distributeRemainder(filterBox, remainingValue2);
                filterBox[0].copyTo(columnFilters[dstX2]);
            }
        }
        // Every source row of every plane is filtered along x into tmp, using the column filter of
        // each output x.
        for (int xc2 = 0; xc2 < numColorComponents; xc2++) {
            for (int y = 0; y < srcHgt; y++) {
                for (int x3 = 0; x3 < dstWdth; x3++) {
                    double valueSum = 0.0d;
                    double weightSum = 0.0d;
                    FilterRow columnFilter = columnFilters[x3].copy();
                    boolean skipLightness = false;
                    // Only the three colour planes check for mixed alpha; plane 3, the alpha
                    // itself, is always a plain weighted sum.
                    if (xc2 < 3) {
                        skipLightness = hasMixedSupport(src, columnFilter.copy(), y, true);
                    }
                    double[] valueSumBox = {valueSum};
                    double[] weightSumBox = {weightSum};
                    accumulateColumn(src, columnFilter.copy(), xc2, y, skipLightness, weightSumBox, valueSumBox);
                    double weightSum2 = weightSumBox[0];
                    double valueSum2 = valueSumBox[0];
                    // With mixed support only taps with positive alpha were summed, so the result
                    // is normalised by their weight sum; otherwise by the full row sum. Example:
                    // weights 0.25, 0.5, 0.25 with only the first and last positive give (0.25*c0
                    // + 0.25*c2) / 0.5.
                    double divisor = skipLightness ? weightSum2 : columnFilter.sum;
                    // Clamps to the int range before conversion; packPixels later clamps again to
                    // 16 bits.
                    double val = MathHelper.min(MathHelper.max(valueSum2 / divisor, -2.147483648E9d), 2.147483647E9d);
                    tmp[xc2][x3][y] = ObjectConverter.doubleToInt(val);
                }
            }
        }
        // Row filters are built the same way as the column filters, over source rows.
        FilterRow[] rowFilters = (FilterRow[]) SystemArray.adopt(SystemArray.createInstance(ObjectConverter.getTypeInfo(FilterRow.class), dstHgt));
        if (yscale < 1.0d) {
            double halfSupport2 = filter.getParameter() / yscale;
            for (int y2 = 0; y2 < dstHgt; y2++) {
                rowFilters[y2].count = 0;
                rowFilters[y2].taps = (TapWeight[]) SystemArray.adopt(SystemArray.createInstance(ObjectConverter.getTypeInfo(TapWeight.class), ObjectConverter.doubleToInt(MathHelper.floor((2.0d * halfSupport2) + 1.0d))));
                rowFilters[y2].sum = 0.0d;
                double center3 = (y2 + 0.5d) / yscale;
                int startY = ObjectConverter.doubleToInt(center3 - halfSupport2);
                int endY = ObjectConverter.doubleToInt(center3 + halfSupport2);
                double remainingValue3 = 0.0d;
                for (int y22 = startY; y22 <= endY; y22++) {
                    double value3 = filter.interpolate((center3 - y22 - 0.5d) * yscale);
                    if (!(MathHelper.abs(value3) < 1.0E-8d) && y22 >= 0 && y22 < srcHgt) {
                        rowFilters[y2].taps[rowFilters[y2].count].index = y22;
                        rowFilters[y2].taps[rowFilters[y2].count].weight = value3;
                        rowFilters[y2].sum += value3;
                        rowFilters[y2].count++;
                    } else {
                        remainingValue3 += value3;
                    }
                }
                FilterRow[] filterBox = {rowFilters[y2]};
                distributeRemainder(filterBox, remainingValue3);
                filterBox[0].copyTo(rowFilters[y2]);
            }
        } else {
            for (int y3 = 0; y3 < dstHgt; y3++) {
                rowFilters[y3].count = 0;
                rowFilters[y3].taps = (TapWeight[]) SystemArray.adopt(SystemArray.createInstance(ObjectConverter.getTypeInfo(TapWeight.class), ObjectConverter.doubleToInt(MathHelper.floor((2.0d * filter.getParameter()) + 1.0d))));
                rowFilters[y3].sum = 0.0d;
                double center4 = (y3 + 0.5d) / yscale;
                // Unlike the horizontal enlarging branch, the ends of the range are converted here
                // without floor or ceiling.
                int startY2 = ObjectConverter.doubleToInt(center4 - filter.getParameter());
                int endY2 = ObjectConverter.doubleToInt(center4 + filter.getParameter());
                double remainingValue4 = 0.0d;
                for (int y23 = startY2; y23 <= endY2; y23++) {
                    double value4 = filter.interpolate(center4 - y23 - 0.5d);
                    if (!(MathHelper.abs(value4) < 1.0E-8d) && y23 >= 0 && y23 < srcHgt) {
                        rowFilters[y3].taps[rowFilters[y3].count].index = y23;
                        rowFilters[y3].taps[rowFilters[y3].count].weight = value4;
                        rowFilters[y3].sum += value4;
                        rowFilters[y3].count++;
                    } else {
                        remainingValue4 += value4;
                    }
                }
                FilterRow[] filterBox = {rowFilters[y3]};
                distributeRemainder(filterBox, remainingValue4);
                filterBox[0].copyTo(rowFilters[y3]);
            }
        }
        // The vertical pass does not divide by the row sum; this factor is the only scaling it
        // applies, yscale when shrinking vertically and 1 otherwise.
        double overFlowMultiplier = yscale < 1.0d ? yscale : 1.0d;
        for (int xc3 = 0; xc3 < numColorComponents; xc3++) {
            for (int x4 = 0; x4 < dstWdth; x4++) {
                for (int y4 = 0; y4 < dstHgt; y4++) {
                    double valueSum3 = 0.0d;
                    FilterRow rowFilter = rowFilters[y4].copy();
                    boolean skipLightness2 = false;
                    int numSkipped = 0;
                    int numUsed = 0;
                    long sumUsed = 0;
                    // For colour planes, mixed alpha support switches accumulateRow and
                    // addRemainder into fill mode.
                    if (xc3 < 3) {
                        skipLightness2 = hasMixedSupport(tmp, rowFilter.copy(), x4, false);
                    }
                    int[] numSkippedBox = {numSkipped};
                    double[] valueSumBox2 = {valueSum3};
                    long[] sumUsedBox = {sumUsed};
                    int[] numUsedBox = {numUsed};
                    accumulateRow(rowFilter.copy(), tmp, xc3, x4, skipLightness2, numSkippedBox, valueSumBox2, sumUsedBox, numUsedBox);
                    int numSkipped2 = numSkippedBox[0];
                    double valueSum4 = valueSumBox2[0];
                    long sumUsed2 = sumUsedBox[0];
                    int numUsed2 = numUsedBox[0];
                    // Adds the share of the taps that accumulateRow left out, valued at the mean
                    // colour of the taps it kept.
                    double colorValue = addRemainder(skipLightness2, numUsed2, numSkipped2, sumUsed2, rowFilter.copy(), tmp, x4, valueSum4);
                    double val2 = MathHelper.min(MathHelper.max(colorValue * overFlowMultiplier, -2.147483648E9d), 2.147483647E9d);
                    int destA = ObjectConverter.doubleToInt(val2);
                    dst[xc3][x4][y4] = destA;
                }
            }
        }
        return dst;
    }

    /**
     * Spreads the weight of dropped taps evenly over the kept ones and adds it to sum, so sum
     * still equals the total kernel weight that was evaluated. Example: a remainder of 0.1 over 4
     * taps adds 0.025 to each. With no kept taps, only sum changes.
     */
    private static void distributeRemainder(FilterRow[] filterBox, double remainingValue) {
        if (remainingValue == 0.0d) {
            return;
        }
        for (int x = 0; x < filterBox[0].count; x++) {
            TapWeight[] tapWeightArr = filterBox[0].taps;
            tapWeightArr[x].weight = tapWeightArr[x].weight + (remainingValue / filterBox[0].count);
        }
        filterBox[0].sum += remainingValue;
    }

    /**
     * Accumulates along y at a fixed x; the y parameter holds the column. Without dim, every
     * non-negligible tap is added. With dim, taps with positive alpha add their weighted colour to
     * valueSum and their raw colour to sumUsed and are counted in numSkipped; the other taps are
     * only counted in numUsed and contribute later through addRemainder. Results return through
     * the one-element arrays.
     */
    private static void accumulateRow(FilterRow row, int[][][] src, int xc, int y, boolean dim, int[] numSkipped, double[] valueSum, long[] sumUsed, int[] numUsed) {
        for (int x = 0; x < row.count; x++) {
            double weight = row.taps[x].weight;
            if (!(MathHelper.abs(weight) < 1.0E-8d)) {
                // Both reads index [plane][fixed column][tap row], matching the [x][y] layout of
                // tmp.
                int columnColor = src[xc][y][row.taps[x].index];
                int columnAlpha = src[3][y][row.taps[x].index];
                if (dim) {
                    if (columnAlpha > 0) {
                        numSkipped[0] = numSkipped[0] + 1;
                        valueSum[0] = valueSum[0] + (weight * columnColor);
                        sumUsed[0] = sumUsed[0] + columnColor;
                    } else {
                        numUsed[0] = numUsed[0] + 1;
                    }
                } else {
                    valueSum[0] = valueSum[0] + (weight * columnColor);
                }
            }
        }
    }

    /**
     * Accumulates along x at a fixed source row; the x parameter holds that row. Without dim,
     * every non-negligible tap is summed. With dim, only taps with positive alpha contribute, and
     * their weights are gathered in weightSum for normalisation.
     */
    private static void accumulateColumn(int[][][] src, FilterRow row, int xc, int x, boolean dim, double[] weightSum, double[] valueSum) {
        for (int y = 0; y < row.count; y++) {
            double weight = row.taps[y].weight;
            if (!(MathHelper.abs(weight) < 1.0E-8d)) {
                int rowColor = src[xc][row.taps[y].index][x];
                if (!dim) {
                    valueSum[0] = valueSum[0] + (weight * rowColor);
                } else if (src[3][row.taps[y].index][x] > 0) {
                    weightSum[0] = weightSum[0] + weight;
                    valueSum[0] = valueSum[0] + (weight * rowColor);
                }
            }
        }
    }

    private static double addRemainder(boolean dim, int numUsed, int numSkipped, long sumUsed, FilterRow row, int[][][] src, int x, double valueSum) {
        // Runs only when both kinds of taps were counted; taps under the 1e-8 cut-off count for
        // neither, so mixed support alone does not ensure both counts are positive. Example:
        // alphas 1000, 0, 500, colours 100, 999, 200 and weights 0.25, 0.5, 0.25 give valueSum 75
        // and fill 300 / 2 = 150; the middle tap then adds 0.5 * 150 = 75, for 150.
        if (dim && numUsed > 0 && numSkipped > 0) {
            // Integer mean of the kept colours; the long division truncates.
            long fill = sumUsed / numSkipped;
            for (int y = 0; y < row.count; y++) {
                double weight = row.taps[y].weight;
                if (!(MathHelper.abs(weight) < 1.0E-8d)) {
                    int tint = src[3][x][row.taps[y].index];
                    if (dim && tint <= 0) {
                        valueSum += weight * fill;
                    }
                }
            }
        }
        return valueSum;
    }

    /**
     * Reports whether the row's taps see both positive and non-positive alpha values, stopping at
     * the first tap that completes the pair. The horizontal flag picks whether tap indices address
     * the x or the y axis of the buffer. It checks every stored tap, including those with
     * near-zero weight.
     */
    private static boolean hasMixedSupport(int[][][] buffer, FilterRow row, int fixed, boolean horizontal) {
        boolean hasOpaque = false;
        boolean hasTransparent = false;
        boolean mixed = false;
        for (int x = 0; x < row.count; x++) {
            int alpha;
            if (horizontal) {
                alpha = buffer[3][row.taps[x].index][fixed];
            } else {
                alpha = buffer[3][fixed][row.taps[x].index];
            }
            if (alpha > 0) {
                hasTransparent = true;
            } else {
                hasOpaque = true;
            }
            if (hasOpaque && hasTransparent) {
                mixed = true;
                break;
            }
        }
        return mixed;
    }

    // Splits packed 16-bit channels into planes, clamping reads at the edges to fill the border.
    private static int[][][] expandPixels(long[] destination, int sourceWidth, int sourceHeight, int border, boolean preAllocateAlpha) {
        // Each plane is allocated [width][height] with the border included on both sides.
        int buffWidth = sourceWidth + (border * 2);
        int buffHeight = sourceHeight + (border * 2);
        int[][][] expandedSrc = new int[4][][];
        for (int c = 0; c < 4; c++) {
            expandedSrc[c] = new int[buffWidth][buffHeight];
        }
        for (int y = 0; y < buffHeight; y++) {
            // Clamping copies the nearest edge pixel into the border; sourceWidth and sourceHeight
            // must be at least 1.
            int srcY = y - border;
            if (srcY < 0) {
                srcY = 0;
            }
            if (srcY >= sourceHeight) {
                srcY = sourceHeight - 1;
            }
            for (int x = 0; x < buffWidth; x++) {
                int srcX = x - border;
                if (srcX < 0) {
                    srcX = 0;
                }
                if (srcX >= sourceWidth) {
                    srcX = sourceWidth - 1;
                }
                long pixel = destination[(srcY * sourceWidth) + srcX];
                // Layout: alpha in bits 48-63, red in 32-47, green in 16-31 and blue in 0-15; the
                // planes hold them in reverse, blue at 0 and alpha at 3.
                int red = (int) ((pixel >> 32) & 65535);
                int green = (int) ((pixel >> 16) & 65535);
                int blue = (int) (pixel & 65535);
                int alpha = (int) ((pixel >> 48) & 65535);
                if (preAllocateAlpha) {
                    // The alpha value is complemented within 16 bits. For example, alpha
                    // 0xFFFF becomes 0x0000 and alpha 0x0000 becomes 0xFFFF. This runs only when
                    // upscaling, and packPixels applies the same step so the value is mapped back.
                    alpha = ~alpha & 0xffff;
                }
                expandedSrc[3][x][y] = alpha & 65535;
                expandedSrc[2][x][y] = red & 65535;
                expandedSrc[1][x][y] = green & 65535;
                expandedSrc[0][x][y] = blue & 65535;
            }
        }
        return expandedSrc;
    }

    /**
     * Copies the centred outputWidth by outputHeight window of the planes into row-major packed
     * longs. The offset is half the surplus, rounded: a 212-wide buffer for 200 outputs starts at
     * column 6. Each channel is clamped to 0..65535 first, since filtering can overshoot.
     */
    private static long[] packPixels(int[][][] src, int outputWidth, int outputHeight, boolean inverstAlpha) {
        int dstXOff = ObjectConverter.doubleToInt(MathHelper.round(((double) src[0].length - outputWidth) / 2.0d));
        int dstYOff = ObjectConverter.doubleToInt(MathHelper.round(((double) src[0][0].length - outputHeight) / 2.0d));
        long[] array = new long[outputWidth * outputHeight];
        int pos = 0;
        for (int y = 0; y < outputHeight; y++) {
            for (int i = 0; i < outputWidth; i++) {
                int sx = i + dstXOff;
                int sy = y + dstYOff;
                int alpha = MathHelper.min(MathHelper.max(src[3][sx][sy], 0), 65535) & 65535;
                int red = MathHelper.min(MathHelper.max(src[2][sx][sy], 0), 65535) & 65535;
                int green = MathHelper.min(MathHelper.max(src[1][sx][sy], 0), 65535) & 65535;
                int blue = MathHelper.min(MathHelper.max(src[0][sx][sy], 0), 65535) & 65535;
                // Reverses the complement from expandPixels and must match its preAllocateAlpha
                // flag.
                if (inverstAlpha) {
                    alpha = ~alpha & 0xffff;
                }
                // Uses the same bit layout that expandPixels reads.
                array[pos] = ((((long) alpha) & 65535) << 48) | ((((long) red) & 65535) << 32) | ((((long) green) & 65535) << 16) | (((long) blue) & 65535);
                pos++;
            }
        }
        return array;
    }

    /**
     * One filter tap: the index of a source sample on the filtered axis, and its weight.
     */
    private static class TapWeight extends BaseObject {
        public int index;
        public double weight;

        public TapWeight() {
        }

        public void copyTo(TapWeight target) {
            target.index = this.index;
            target.weight = this.weight;
        }

        public TapWeight copy() {
            TapWeight result = new TapWeight();
            copyTo(result);
            return result;
        }

        private boolean valueEquals(TapWeight other) {
            return other.index == this.index && other.weight == this.weight;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TapWeight)) {
                return false;
            }
            return valueEquals((TapWeight) obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((TapWeight) obj);
        }
    }

    /**
     * Taps for one output coordinate. count is how many leading entries of taps are in use, since
     * the array is allocated from the support width; sum is the weight total, including any spread
     * remainder.
     */
    private static class FilterRow extends BaseObject {
        public int count;
        public TapWeight[] taps;
        public double sum;

        public FilterRow() {
        }

        public void copyTo(FilterRow target) {
            target.count = this.count;
            // Shares the taps array without copying it, so copy() is shallow and changes to tap
            // weights through one row show in all its copies.
            target.taps = this.taps;
            target.sum = this.sum;
        }

        public FilterRow copy() {
            FilterRow result = new FilterRow();
            copyTo(result);
            return result;
        }

        private boolean valueEquals(FilterRow other) {
            return other.count == this.count && AnnotationTypeMatcher.matches(other.taps, this.taps) && other.sum == this.sum;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof FilterRow)) {
                return false;
            }
            return valueEquals((FilterRow) obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((FilterRow) obj);
        }
    }
}
