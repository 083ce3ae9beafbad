/*
 * Resizes a block of packed ARGB pixels with a separable cubic-filter convolution and writes the
 * result into the element's pixel sink. render splits the source into four padded channel planes
 * (blue, green, red, then alpha), resampleChannels filters every plane along x into an
 * intermediate buffer and then along y into the final buffer, and packChannels crops the centred
 * target area and packs it back into ARGB ints. Each output column or row gets a ContributionSet
 * that lists the source indices and weights (Tap) feeding it. For colour channels, source taps
 * whose channel-3 value is zero are left out or replaced by an average when a window mixes zero
 * and non-zero channel-3 values. Because of this, channel 3 must be fully filtered along x before
 * the vertical pass reads it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.resampling;

import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.imaging.engine.core.internal.filters.CubicFilter;
import com.belvovio.metadata.internal.lookup.ActivatorFactory;
import com.belvovio.metadata.internal.lookup.BaseObject;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.options.ImageOptions;

/**
 * Scales the area given to render into its scaled bounds and draws the resampled pixels there
 * through the inherited pixel sink.
 */
public class ImageResampler extends ScalingAwareElement {

    /**
     * Filter selector passed to CubicFilter.createFilter on every render call; a new filter is
     * built each time.
     */
    private final int filterKind;

    public ImageResampler(int x, int y, int width, int height, IntPixelSink g, int filterKind, ImageOptions options) {
        super(x, y, width, height, g, options);
        this.filterKind = filterKind;
    }

    @Override
    public void render(Rectangle2 bounds, int[] source, Point2 sourceStart, Point2 targetStart) {
        // The target size and position come from the scaled bounds, while the source size comes
        // from the unscaled bounds.
        Rectangle2 scaledBounds = scaleBounds(bounds);
        // Nothing is drawn when the scaled area is empty.
        if (scaledBounds.getWidth() <= 0 || scaledBounds.getHeight() <= 0) return;

        int targetWidth = scaledBounds.getWidth();
        int targetHeight = scaledBounds.getHeight();
        int offsetY = scaledBounds.getTop();
        int offsetX = scaledBounds.getLeft();
        IntPixelSink g = getPixelSink();
        CubicFilter filter = CubicFilter.createFilter(filterKind);

        int sourceWidth = bounds.getWidth();
        int sourceHeight = bounds.getHeight();
        int windowLen = 0;

        // Upscaling in either direction pads the source by the filter radius on each side, so the
        // kernel near the edges reads replicated border pixels instead of falling off the image.
        boolean resize = targetWidth > sourceWidth || targetHeight > sourceHeight;
        if (resize) windowLen = ObjectConverter.castToInt(MathHelper.ceiling(filter.getParameter()));

        // Padded source sizes are scaled by the same ratio as the image. For example, source width
        // 10, target width 20 and window 2 give round(14 * 2) = 28 columns, and packChannels later
        // cuts the middle 20 out of these.
        int dirSrcW = ObjectConverter.castToInt(MathHelper.round((sourceWidth + windowLen * 2) * ((double) targetWidth / sourceWidth)));
        int dirSrcH = ObjectConverter.castToInt(MathHelper.round((sourceHeight + windowLen * 2) * ((double) targetHeight / sourceHeight)));
        // while upscaling the alpha channel is inverted on split and restored on pack
        int[][][] channels_res = resampleChannels(splitChannels(source, sourceWidth, sourceHeight, windowLen, resize), dirSrcW, dirSrcH, filter);

        // Crops the centred targetWidth by targetHeight area from the padded result and undoes the
        // alpha complement when resize is true.
        int[] resampledPixels = packChannels(channels_res, targetWidth, targetHeight, resize);
        Rectangle2 copyRect = new Rectangle2(offsetX, offsetY, targetWidth, targetHeight);
        g.writePixels(copyRect, resampledPixels, copyRect.toPoint(), new Point2(copyRect.getRight(), copyRect.getBottom()));
    }

    /**
     * Returns planes sized [depth][dirSrcW][dirSrcH] from planes sized [depth][srcW][srcH]. Colour
     * channels 0 to 2 read plane 3 to detect mixed alpha, so the input needs at least four planes
     * whenever it has more than three.
     */
    private static int[][][] resampleChannels(int[][][] dirSrc,
                                              int dirSrcW, int dirSrcH,
                                              CubicFilter filter) {
        // Null or empty input, or a target size below 1, yields an empty array rather than an
        // exception.
        if (dirSrc == null || dirSrc.length == 0 || dirSrcW < 1 || dirSrcH < 1)
            return new int[0][][];

        ContributionSet[] contrib;
        // Planes are indexed [x][y], so the first array length is the width and the second is the
        // height.
        int srcWx = dirSrc[0].length, srcHx = dirSrc[0][0].length, depth = dirSrc.length,
                resWx = dirSrcW, resHx = dirSrcH;

        // ires holds the x-filtered planes at the new width and the old height; ires2 holds the
        // final planes.
        int[][][] ires = new int[depth][][],
                ires2 = new int[depth][][];

        for (int u = 0; u < depth; u++) {
            ires[u] = new int[resWx][srcHx];
            ires2[u] = new int[resWx][resHx];
        }

        double scaleX = (double) resWx / srcWx;
        double scaleY = (double) resHx / srcHx;

        // The elements are used below without being assigned, so this relies on createInstance
        // filling every slot. The static block registers the factories for ContributionSet and
        // Tap.
        contrib = (ContributionSet[]) SystemArray.unwrap(SystemArray.createInstance(ObjectConverter.typeOf(ContributionSet.class), resWx));

        // When shrinking, the kernel is stretched by 1/scale, so each output pixel averages over
        // more source pixels.
        if (scaleX < 1.0) // minification
        {
            // Example: with filter parameter 2 and scale 0.5, the radius is 4 source pixels and
            // each set has room for floor(9) = 9 taps.
            double width = filter.getParameter() / scaleX;
            double a;
            double weight;
            double tweight;
            int left, right;

            for (int i = 0; i < resWx; i++) {
                contrib[i].index = 0;
                contrib[i].taps = (Tap[]) SystemArray.unwrap(SystemArray.createInstance(ObjectConverter.typeOf(Tap.class),
                        ObjectConverter.castToInt(MathHelper.floor((width * 2.0) + 1))));
                contrib[i].weightSum = 0.0;
                // Centre of output pixel i, mapped into source coordinates.
                a = (i + 0.5) / scaleX;
                // The int casts truncate toward zero. For i = 0 with a = 1 and radius 4, this
                // gives j from -3 to 5.
                left = ObjectConverter.castToInt(a - width);
                right = ObjectConverter.castToInt(a + width);
                tweight = 0.0;

                for (int j = left; j <= right; j++) {
                    // The distance is multiplied back by scaleX, so the raw weights sum to about
                    // 1/scaleX. The vertical pass relies on this when it multiplies its sum by
                    // scaleY.
                    weight = filter.interpolate((a - j - 0.5) * scaleX);
                    // Weights for indices outside the image, or with magnitude below 1e-8, are not
                    // stored. They are added to tweight so addRemainder can spread them over the
                    // kept taps.
                    if (MathHelper.abs(weight) < 1e-8 || j < 0 || j >= srcWx) {
                        tweight += weight;
                        continue;
                    }

                    contrib[i].taps[contrib[i].index].sourceIndex = j;
                    contrib[i].taps[contrib[i].index].weight = weight;

                    contrib[i].weightSum += weight;
                    contrib[i].index++;
                }

                // addRemainder takes a one-element array and changes element 0, which is
                // contrib[i] itself, in place.
                ContributionSet[] pcontrib = new ContributionSet[1];
                pcontrib[0] = contrib[i];
                addRemainder(pcontrib, tweight);
                pcontrib[0].copyTo(contrib[i]);
            }
        } else // magnification
        {
            double a;
            double weight;
            double tweight;
            int left, right;
            // When enlarging, the kernel keeps its own radius in source pixels and the distance is
            // not rescaled.
            double width = filter.getParameter();

            for (int i = 0; i < resWx; i++) {
                contrib[i].index = 0;
                contrib[i].taps = (Tap[]) SystemArray.unwrap(SystemArray.createInstance(ObjectConverter.typeOf(Tap.class),
                        ObjectConverter.castToInt(MathHelper.floor((width * 2.0) + 1))));
                contrib[i].weightSum = 0.0;
                a = (i + 0.5) / scaleX;
                left = ObjectConverter.castToInt(MathHelper.floor(a - filter.getParameter()));
                right = ObjectConverter.castToInt(MathHelper.ceiling(a + filter.getParameter()));
                tweight = 0.0;

                for (int j = left; j <= right; j++) {
                    weight = filter.interpolate((a - j - 0.5));
                    if (MathHelper.abs(weight) < 1e-8 || j < 0 || j >= srcWx) {
                        tweight += weight;
                        continue;
                    }

                    contrib[i].taps[contrib[i].index].sourceIndex = j;
                    contrib[i].taps[contrib[i].index].weight = weight;

                    contrib[i].weightSum += weight;
                    contrib[i].index++;
                }

                ContributionSet[] pcontrib = new ContributionSet[1];
                pcontrib[0] = contrib[i];
                addRemainder(pcontrib, tweight);
                pcontrib[0].copyTo(contrib[i]);
            }
        }

        // One-element arrays serve as output parameters for accumulateHorizontal.
        double[] tr = new double[]{0},
                tg = new double[]{0};

        // resize horizontal
        for (int u = 0; u < depth; u++) // channels
            for (int v = 0; v < srcHx; v++)
                for (int i = 0; i < dirSrcW; i++) {
                    boolean mixtr = false;

                    // ~ init mixtr
                    ContributionSet cont = contrib[i].copy();

                    // Only colour channels check for mixed alpha; channel 3 itself is always
                    // filtered plainly.
                    if (u < 3) {
                        mixtr = hasMixedAlpha(dirSrc, cont.copy(), v, true);
                    }

                    // Both sums are reset for every output pixel because the arrays are shared
                    // across the whole loop.
                    tr[0] = tg[0] = 0;
                    // ~ collect values
                    accumulateHorizontal(dirSrc, cont, u, v, mixtr, tr, tg);

                    // The arrays are passed to accumulateHorizontal in the opposite order to its
                    // parameter names. As a result, tg[0] ends up with the weighted value sum and
                    // tr[0] with the weight total, and this line swaps the names back.
                    double ttg = tr[0], ttr = tg[0];

                    // With mixed alpha, the sum is divided by the weight of the taps whose
                    // channel-3 value is non-zero, so zero-alpha pixels do not darken the result.
                    // Otherwise it is divided by the full weightSum. The result is clamped to 0 to
                    // 65535.
                    ires[u][i][v] = ObjectConverter.convertToInt(MathHelper.min(MathHelper.max(ttr / (mixtr ? ttg : cont.weightSum), 0.0), 65535.0));
                }

        // A new set of contributions is built for the rows; the horizontal pass has finished with
        // the column sets.
        contrib = (ContributionSet[]) SystemArray.unwrap(SystemArray.createInstance(ObjectConverter.typeOf(ContributionSet.class), resHx));

        if (scaleY < 1.0) // minification
        {
            // Same stretched kernel as the horizontal minification, now measured along y.
            double width = filter.getParameter() / scaleY;
            double a;
            double weight;
            double tweight;
            int left, right;

            for (int i = 0; i < resHx; i++) {
                contrib[i].index = 0;
                contrib[i].taps = (Tap[]) SystemArray.unwrap(SystemArray.createInstance(ObjectConverter.typeOf(Tap.class),
                        ObjectConverter.castToInt(MathHelper.floor((width * 2.0) + 1))));
                contrib[i].weightSum = 0.0;
                a = (i + 0.5) / scaleY;
                left = ObjectConverter.castToInt(a - width);
                right = ObjectConverter.castToInt(a + width);
                tweight = 0.0;

                for (int j = left; j <= right; j++) {
                    weight = filter.interpolate((a - j - 0.5) * scaleY);
                    if (MathHelper.abs(weight) < 1e-8 || j < 0 || j >= srcHx) {
                        tweight += weight;
                        continue;
                    }

                    contrib[i].taps[contrib[i].index].sourceIndex = j;
                    contrib[i].taps[contrib[i].index].weight = weight;

                    contrib[i].weightSum += weight;
                    contrib[i].index++;
                }

                ContributionSet[] pcontrib = new ContributionSet[1];
                pcontrib[0] = contrib[i];
                addRemainder(pcontrib, tweight);
                pcontrib[0].copyTo(contrib[i]);
            }
        } else // magnification
        {
            double a;
            double weight;
            double tweight;
            int left, right;
            double width = filter.getParameter();

            for (int i = 0; i < resHx; i++) {
                contrib[i].index = 0;
                contrib[i].taps = (Tap[]) SystemArray.unwrap(SystemArray.createInstance(ObjectConverter.typeOf(Tap.class),
                        ObjectConverter.castToInt(MathHelper.floor((width * 2.0) + 1))));
                contrib[i].weightSum = 0.0;
                a = (i + 0.5) / scaleY;
                // The bounds here are truncated with int casts rather than taken from floor and
                // ceiling.
                left = ObjectConverter.castToInt(a - filter.getParameter());
                right = ObjectConverter.castToInt(a + filter.getParameter());
                tweight = 0.0;

                for (int j = left; j <= right; j++) {
                    weight = filter.interpolate((a - j - 0.5));
                    if (MathHelper.abs(weight) < 1e-8 || j < 0 || j >= srcHx) {
                        tweight += weight;
                        continue;
                    }

                    contrib[i].taps[contrib[i].index].sourceIndex = j;
                    contrib[i].taps[contrib[i].index].weight = weight;

                    contrib[i].weightSum += weight;
                    contrib[i].index++;
                }

                ContributionSet[] pcontrib = new ContributionSet[1];
                pcontrib[0] = contrib[i];
                addRemainder(pcontrib, tweight);
                pcontrib[0].copyTo(contrib[i]);
            }
        }

        // resize vertical
        scaleY = scaleY < 1.0 ? scaleY : 1;
        // The vertical sum is not divided by weightSum. Instead it is multiplied by scaleY, which
        // is capped at 1 above. When shrinking, the raw weights add up to about 1/scaleY, so for
        // scale 0.5 the sum of about 2 times 0.5 gives about 1.
        for (int u = 0; u < depth; u++) // channels
            for (int v = 0; v < resHx; v++)
                for (int i = 0; i < resWx; i++) {
                    int[] nnz = new int[]{0};
                    int[] alph = new int[]{0};
                    int[] tnz = new int[]{0};

                    boolean mixtr = false;

                    // ~ init mixtr
                    ContributionSet cont = contrib[v].copy();

                    // The mixed-alpha test reads ires[3], which the horizontal pass above has
                    // already completed for every column.
                    if (u < 3) {
                        mixtr = hasMixedAlpha(ires, cont.copy(), i, false);
                    }

                    nnz[0] = 0;
                    tr[0] = 0.0;
                    alph[0] = 0;
                    tnz[0] = 0;

                    // ~ collect values
                    accumulateVertical(cont, ires, u, i, mixtr, nnz, tr, alph, tnz);

                    // fill
                    double s = fillTransparentWeight(mixtr, tnz[0], nnz[0], alph[0], cont, ires, i, tr[0]);
                    // Clamped to 0 to 65535 like the horizontal pass; packChannels clamps again to
                    // 0 to 255.
                    ires2[u][i][v] = ObjectConverter.convertToInt(MathHelper.min(MathHelper.max(s * scaleY, 0.0), 65535.0));
                }

        return ires2;
    }

    /**
     * Spreads a leftover weight evenly over the stored taps and adds it to weightSum. Example: 2
     * taps with a remainder of 0.1 each gain 0.05. If no taps are stored (index 0), the division
     * gives an infinite or NaN value and the loop does nothing, but weightSum still changes.
     */
    private static void addRemainder(ContributionSet[] pcontrib, double weight) {
        // add/remove remainder
        if (weight == 0) return;

        for (int k = 0; k < pcontrib[0].index; k++) {
            pcontrib[0].taps[k].weight += (weight / pcontrib[0].index);
        }

        pcontrib[0].weightSum += weight;
    }

    /**
     * Sums one output pixel of the vertical pass along column i. With mixed alpha, it also counts
     * the taps whose channel-3 value is non-zero (nnz) or zero (tnz), and adds up the unweighted
     * channel values of the non-zero ones in alph.
     */
    private static void accumulateVertical(ContributionSet cont, int[][][] ires, int u, int i, boolean mixtr, int[] nnz, double[] tr, int[] alph, int[] tnz) {
        for (int k = 0; k < cont.index; k++) {
            double dw = cont.taps[k].weight;
            if ((MathHelper.abs(dw) < 1e-8)) continue;

            int kk = cont.taps[k].sourceIndex;

            int m = ires[u][i][kk];
            int mna = ires[3][i][kk];

            // Taps whose channel-3 value is zero add nothing to tr here; fillTransparentWeight may
            // fill them in later.
            if (mixtr) {
                if ((mna & 0xFFFF) > 0) {
                    nnz[0]++;
                    tr[0] += (m & 0xFFFF) * dw;
                    alph[0] += m & 0xFFFF;
                } else
                    tnz[0]++;
            } else {
                tr[0] += (m & 0xFFFF) * dw;
            }
        }
    }

    /**
     * Sums one output pixel of the horizontal pass along row v. With mixed alpha, only taps whose
     * channel-3 value is non-zero count, and their weights are collected separately for
     * normalising.
     */
    private static void accumulateHorizontal(int[][][] dirSrc, ContributionSet cont, int u, int v, boolean mixtr, double[] tg, double[] tr) {
        for (int k = 0; k < cont.index; k++) {
            double dw = cont.taps[k].weight;
            if ((MathHelper.abs(dw) < 1e-8)) continue;

            int kk = cont.taps[k].sourceIndex;

            int m = dirSrc[u][kk][v];

            if (mixtr) {
                int na = dirSrc[3][kk][v];
                if ((na & 0xFFFF) > 0) {
                    tg[0] += dw;
                    tr[0] += (m & 0xFFFF) * dw;
                }
            } else {
                tr[0] += (m & 0xFFFF) * dw;
            }
        }
    }

    /**
     * Gives each zero-alpha tap the integer average of the channel values seen at non-zero-alpha
     * taps, weighted by that tap's weight, and adds it to s. Example: weights 0.5 and 0.5, a value
     * of 200 over non-zero alpha and a tap over zero alpha give 100 + 200 * 0.5 = 200. s is
     * returned unchanged unless both kinds of tap occur.
     */
    private static double fillTransparentWeight(boolean mixtr, int tnz, int nnz, int alph, ContributionSet cont, int[][][] ires, int i, double s) {
        if (mixtr && tnz > 0 && nnz > 0) {
            int a1 = alph / nnz;
            for (int k = 0; k < cont.index; k++) {
                double dw = cont.taps[k].weight;
                if ((MathHelper.abs(dw) < 1e-8)) continue;

                int kk = cont.taps[k].sourceIndex;

                int mna = ires[3][i][kk];

                if (mixtr) {
                    if ((mna & 0xFFFF) <= 0) {
                        s += a1 * dw;
                    }
                }
            }
        }
        return s;
    }

    /**
     * Reports whether the stored taps read both zero and non-zero values in plane 3. isRow picks
     * whether the tap index is the x index (horizontal pass) or the y index (vertical pass). If
     * there are no taps, it returns false.
     */
    private static boolean hasMixedAlpha(int[][][] ires, ContributionSet cont, int u, boolean isRow) {
        boolean mixed = false;
        boolean tra = false, nna = false;
        for (int k = 0; k < cont.index; k++) {
            int mna = isRow ? ires[3][cont.taps[k].sourceIndex][u] : ires[3][u][cont.taps[k].sourceIndex];

            if ((mna & 0xFFFF) > 0)
                nna = true;
            else
                tra = true;

            // Stops at the first tap that completes the mix.
            if (tra && nna) {
                mixed = true;
                break;
            }
        }
        return mixed;
    }

    /**
     * Unpacks row-major ARGB ints into planes indexed [x][y], enlarged by windowLen on every side.
     * Plane 0 holds blue, 1 green, 2 red and 3 alpha; alpha is bit-complemented when isInverse is
     * true.
     */
    private static int[][][] splitChannels(int[] source, int width, int height, int windowLen, boolean isInverse) {
        int wx = width, hx = height;
        width += 2 * windowLen;
        height += 2 * windowLen;
        int[][][] ch = new int[4][][];

        for (int k = 0; k < 4; k++)
            ch[k] = new int[width][height];

        byte r, g, b, na;

        int xx, yy;
        int src;

        for (int y = 0; y < height; y++) {
            // Padding rows and columns repeat the nearest edge pixel. With windowLen 2, padded x 0
            // to 2 read source column 0 and x 3 reads column 1.
            yy = (y - windowLen >= 0) ? y - windowLen : 0;
            if (yy >= hx) yy = hx - 1;

            for (int x = 0; x < width; x++) {
                xx = (x - windowLen >= 0) ? x - windowLen : 0;
                if (xx >= wx) xx = wx - 1;

                src = source[yy * wx + xx];

                r = (byte) ((src >> 16) & 255);
                g = (byte) ((src >> 8) & 255);
                b = (byte) (src & 255);
                na = (byte) ((src >> 24) & 255);
                // Complementing the byte maps alpha a to 255 - a; packChannels applies the same
                // step again to restore it.
                if (isInverse) na = (byte) ~na;

                ch[3][x][y] = na & 255;
                ch[2][x][y] = r & 255;
                ch[1][x][y] = g & 255;
                ch[0][x][y] = b & 255;
            }
        }

        return ch;
    }

    /**
     * Reverses splitChannels. It cuts a bitmapWidth by bitmapHeight window centred in the planes,
     * clamps each value to 0 to 255, and writes row-major ARGB ints. The input must have at least
     * four non-empty planes at least as large as the window.
     */
    private static int[] packChannels(int[][][] ch, int bitmapWidth, int bitmapHeight, boolean isInverse) {
        int wx = ch[0].length, hx = ch[0][0].length;
        // The centred offset skips the resampled padding. For example, 28 columns and a width of
        // 20 give px = 4; without padding the offset is 0.
        int px = ObjectConverter.castToInt(MathHelper.round(((double) wx - bitmapWidth) / 2)),
                py = ObjectConverter.castToInt(MathHelper.round(((double) hx - bitmapHeight) / 2));
        int src;
        byte r, g, b, na;

        int[] bitmapData = new int[bitmapWidth * bitmapHeight];
        int index = 0;
        for (int y = 0; y < bitmapHeight; y++) {
            for (int x = 0; x < bitmapWidth; x++) {
                // reconstruct ARGB pixel
                na = (byte) MathHelper.min(MathHelper.max(ch[3][x + px][y + py], 0), 255);
                r = (byte) MathHelper.min(MathHelper.max(ch[2][x + px][y + py], 0), 255);
                g = (byte) MathHelper.min(MathHelper.max(ch[1][x + px][y + py], 0), 255);
                b = (byte) MathHelper.min(MathHelper.max(ch[0][x + px][y + py], 0), 255);
                // Restores alpha when splitChannels complemented it.
                if (isInverse) na = (byte) ~na;

                src = (na & 255) << 24;
                src |= (r & 255) << 16;
                src |= (g & 255) << 8;
                src |= (b & 255);

                bitmapData[index++] = src;
            }
        }

        return bitmapData;
    }

    /**
     * One entry of a convolution: the source index read and the weight applied to it.
     */
    private static class Tap extends BaseObject {
        private int sourceIndex; // source pixel index for convolved calculation
        private double weight; // weight for convolved calculation

        public Tap() {
        }

        public void copyTo(Tap obj) {
            obj.sourceIndex = sourceIndex;
            obj.weight = weight;
        }

        public Tap copy() {
            Tap obj = new Tap();
            copyTo(obj);
            return obj;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Tap)) return false;
            return sameAs((Tap) obj);
        }

        private boolean sameAs(Tap obj) {
            return obj.sourceIndex == sourceIndex && obj.weight == weight;
        }

        @Override
        public int hashCode() {
            // The hash uses the same fields as equals, so equal taps always hash alike.
            return sourceIndex ^ (int) (Double.doubleToLongBits(weight) >> 24);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((Tap) target);
        }
    }

    /**
     * Lists the taps for one output column or row. Only the first index entries of taps are valid;
     * the rest of the array is spare capacity.
     */
    private static class ContributionSet extends BaseObject {
        /**
         * Number of taps stored so far; every loop over taps stops here.
         */
        int index;
        private Tap[] taps; // links from pixels to sources
        private double weightSum; // sum of weight for all items above

        public ContributionSet() {
        }

        public void copyTo(ContributionSet obj) {
            obj.index = index;
            // Copies share the Tap array, so a copy sees any later change to the original's taps.
            obj.taps = taps;
            obj.weightSum = weightSum;
        }

        public ContributionSet copy() {
            ContributionSet obj = new ContributionSet();
            copyTo(obj);
            return obj;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof ContributionSet)) return false;
            return sameAs((ContributionSet) obj);
        }

        private boolean sameAs(ContributionSet obj) {
            return obj.index == index && AnnotationTypeMatcher.areEqual(obj.taps, taps) && obj.weightSum == weightSum;
        }

        @Override
        public int hashCode() {
            // Uses index and weightSum, which equals also compares, so equal sets hash alike.
            return index ^ (int) (Double.doubleToLongBits(weightSum) >> 24);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((ContributionSet) target);
        }
    }

    static {
        // Registers factories so that ObjectConverter can build a new ContributionSet or Tap on
        // demand; resampleChannels uses the elements of arrays made by SystemArray.createInstance
        // without assigning them.
        ObjectConverter.registerActivator(ContributionSet.class, new ActivatorFactory() {
            public ContributionSet createContributionSet() {
                return new ContributionSet();
            }

            @Override
            public Object newInstance() {
                return createContributionSet();
            }
        });
        ObjectConverter.registerActivator(Tap.class, new ActivatorFactory() {
            public Tap createTap() {
                return new Tap();
            }

            @Override
            public Object newInstance() {
                return createTap();
            }
        });
    }
}
