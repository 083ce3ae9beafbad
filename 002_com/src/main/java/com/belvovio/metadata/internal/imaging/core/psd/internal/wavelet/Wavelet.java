/*
 * Applies a two-dimensional wavelet transform in place to a plane's coefficient grid, and fills
 * the per-subband quantization slots of a bit stream. forwardTransform walks the plane's band
 * rectangles from the last level down to 1. At each level it runs a floating-point lifting pass
 * down every column and then along every row, deinterleaving each line so that samples of one
 * parity come first. inverseTransform walks the levels the same way over integer coefficients,
 * using integer lifting in the same column-then-row order; its array path and CoefficientBuffer
 * path differ only in how cells are read and written. writeSubbands derives an exponent, and where
 * needed a mantissa, for each subband from the tables and bandToLevel. Both transforms check the
 * token from Cancellation.getCurrent once per line, and a throw leaves the coefficients partly
 * transformed.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.wavelet;

import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bands.BandRect;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bands.WaveletPlane;
import com.belvovio.metadata.internal.imaging.core.psd.internal.arithmetic.BitShift;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codestream.BitHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codestream.BitStream;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.CoefficientArray;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.CoefficientBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.multithreading.Cancellation;
import com.belvovio.metadata.internal.imaging.core.psd.multithreading.CancellationToken;

/**
 * Daubechies CDF 9/7 wavelet.
 */
public final class Wavelet {

    /* -------------------------------------------------------------- */
    /*  Lifting coefficients                                          */
    /* -------------------------------------------------------------- */

    private static final float alpha = -1.5861343f;
    /**
     * Lifting weights used by liftFloat in this order: alpha and beta in the first predict/update
     * pair, gamma and delta in the second; each step reads the result of the one before.
     */
    private static final float beta  = -0.052980117f;
    private static final float gamma =  0.8829111f;
    private static final float delta =  0.44350687f;
    /**
     * Final scale: liftFloat multiplies odd-position samples by c_gain and divides even-position
     * ones by it.
     */
    private static final float c_gain = 1.2301741f;

    /* -------------------------------------------------------------- */
    /*  Quantization tables                                           */
    /* -------------------------------------------------------------- */

    private static final double[][] quantSteps = {
        {1.0,   1.965,  4.177,  8.403,  16.9,   33.84,  67.69,  135.3, 270.6, 540.9},
        {2.022, 3.989,  8.355,  17.04,  34.27,  68.63,  137.3,  274.6, 549.0, 0.0},
        {2.022, 3.989,  8.355,  17.04,  34.27,  68.63,  137.3,  274.6, 549.0, 0.0},
        {2.080, 3.865,  8.307,  17.18,  34.71,  69.59,  139.3,  278.6, 557.2, 0.0}
    };

    /**
     * Rows are indexed by subband (0 to 3) and columns by level, as getQuantBase reads them; rows
     * 1 and 2 hold identical values, and column 9 is zero for rows 1 to 3. quantSteps above uses
     * the same layout and is read directly by writeSubbands.
     */
    private static final double[][] quantBases = {
        {1.0,    1.5,    2.75,   5.375,  10.68,  21.34,  42.67,  85.33,  170.7, 341.3},
        {1.038,  1.592,  2.919,  5.703,  11.33,  22.64,  45.25,  90.48,  180.9, 0.0},
        {1.038,  1.592,  2.919,  5.703,  11.33,  22.64,  45.25,  90.48,  180.9, 0.0},
        {0.7186, 0.9218, 1.586,  3.043,  6.019,  12.01,  24.0,   47.97,  95.93, 0.0}
    };

    /* -------------------------------------------------------------- */
    /*  Public API                                                    */
    /* -------------------------------------------------------------- */

    public static void writeSubbands(BitStream stream, long baseExponent) {
        // Band count is 3 * resolutions - 2, that is one band for the coarsest level plus three
        // for each other level; 3 resolutions give 7. The 0xFFFFFFFFL masks keep every value in
        // unsigned 32-bit range.
        long totalBands = 3L * (stream.getResolutionCount() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        totalBands = (totalBands - 2L) & 0xFFFFFFFFL;
        // One slot per band is written by index, so the stream must expose at least totalBands
        // slots.
        BitStream.BitSlot[] header = stream.getSlots();

        for (int i = 0; i < (totalBands & 0xFFFFFFFFL); i++) {
            // Band 0 is block 0, subband 0; bands 1..3 map to block 1 with subbands 1..3, bands
            // 4..6 map to block 2, and so on. With 3 resolutions, band 5 gives block 2, subband 2,
            // level 0.
            long blockIdx  = (i == 0) ? 0L : (((i - 1) / 3) + 1L) & 0xFFFFFFFFL;
            long subIdx    = (i == 0) ? 0L : (((i - 1) % 3) + 1L) & 0xFFFFFFFFL;
            // levelNum counts down from resolutions - 1 as the block index rises, so band 0 reads
            // table column resolutions - 1 and the last block reads column 0.
            long levelNum  = ((((stream.getResolutionCount() & 0xFFFFFFFFL) - 1L) & 0xFFFFFFFFL) - (blockIdx & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            // typeIdx is 0, 1, 1 or 2 and is added to the base exponent in both branches below.
            long typeIdx   = bandToLevel(subIdx);

            // Style 1 stores only an exponent; any other value stores the reciprocal of the table
            // step, encoded by writeQuantized as a mantissa plus an exponent.
            if ((stream.getQuantizationStyle() & 0xFFFFFFFFL) == 1L) {
                // exponent only, mantissa zero
                header[i].setMantissa(0);
                long exp = (((baseExponent & 0xFFFFFFFFL) + (typeIdx & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
                header[i].setExponent((int)(exp & 0xFFFFFFFFL));
            } else {
                // quantSteps is indexed by subband first, then level; subband 0 at level 0 has
                // step 1.0, so quantization is 1.0.
                double quantization = 1.0 / quantSteps[(int) subIdx][(int) levelNum];
                long exp = (((baseExponent & 0xFFFFFFFFL) + (typeIdx & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
                writeQuantized(quantization, (int)(exp & 0xFFFFFFFFL), header[i]);
            }
        }
    }

    public static void writeQuantized(double quantizer, int exponent, BitStream.BitSlot slot) {
        // The quantizer is scaled by 8192 (2^13) before rounding to an integer, which pairs with
        // the +13 added to the exponent below.
        int real  = TypeUtils.toInt32(MathUtil.round(quantizer * 8192.0));
        // shift moves the highest set bit of real, as reported by floorLog2, to bit 11; when
        // floorLog2 gives 12 the shift is -1 and real is shifted right by one.
        int shift = 11 - BitHelper.floorLog2(real);
        // The 0x7FF mask keeps the 11 bits below that leading bit and drops the leading bit
        // itself.
        int mantissa = (shift < 0 ? (real >> -shift) : (real << shift)) & 0x7FF;
        slot.setMantissa(mantissa);
        // The exponent is lowered by the same floorLog2 value that set the shift; when floorLog2
        // gives 12 the result is exponent + 1.
        slot.setExponent(exponent - BitHelper.floorLog2(real) + 13);
    }

    /**
     * Decoding here is the inverse transform alone, with no dequantization step.
     */
    public static void decodeImage(WaveletPlane plane) {
        Wavelet.inverseTransform(plane);
    }

    public static void forwardTransform(WaveletPlane plane) {
        // The row stride is the plane width, and every band is addressed from index 0, so each
        // band's samples occupy the top-left corner of the grid.
        final int stride = plane.getEndX() - plane.getStartX();
        final CoefficientArray coeff = plane.getFloatCoefficients();
        final BandRect[] rects = plane.getBands();
        // The token is fetched once and may be null, in which case no cancellation check fires.
        final CancellationToken cancel = Cancellation.getCurrent();

        // Levels run from levelCount - 1 down to 1, so rects[0] is never transformed here.
        for (int lvl = (int) ((plane.getLevelCount() & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL); lvl > 0; lvl--) {
            final int band    = lvl;
            final int left    = rects[band].getLeft();
            final int right   = rects[band].getRight();
            final int top     = rects[band].getTop();
            final int bottom  = rects[band].getBottom();
            final int width   = right - left;
            final int height  = bottom - top;
            // offset has the same parity as top (4 when even, 3 when odd), so col[offset + r] is
            // even exactly when row top + r is even; this ties the lifting roles to absolute
            // coordinates.
            final int offset  = top % 2 == 0 ? 4 : 3;
            // The tail of 3 or 4 leaves room for symmetric padding; offset + height has the parity
            // of bottom, so the total length is always odd.
            final int bufLen  = offset + height + (bottom % 2 == 0 ? 3 : 4);

            // vertical pass
            if (height == 1) {
                // A single row has nothing to lift against, so a sample on an odd row is doubled
                // and one on an even row is kept as is.
                if ((top & 1) != 0) {
                    for (int i = 0; i < width; i++)
                        coeff.setValue(i, coeff.getValue(i) * 2.0f);
                }
            } else {
                // The buffers are allocated once per level and reused for every column, because
                // extendSymmetric rewrites the padding each time.
                final float[] col = new float[bufLen];
                final float[] liftTmp = new float[bufLen];
                for (int c = 0; c < width; c++) {
                    if (cancel != null && cancel.isInterrupted())
                        throw new OperationInterruptedException("The operation has been interrupted.");

                    for (int r = 0; r < height; r++)
                        col[offset + r] = coeff.getValue(r * stride + c);

                    // Padding must be in place before lifting, because liftFloat reads samples a
                    // few positions outside [start, end).
                    extendSymmetric(col, offset, offset + height);
                    liftFloat(col, offset, offset + height, liftTmp);
                    // Results are taken from liftTmp; col serves only as input.
                    scatterColumn(liftTmp, offset, offset + height, coeff, stride, c);
                }
            }

            // horizontal pass
            final int off2 = left % 2 == 0 ? 4 : 3;
            // off2 follows the same parity rule as the vertical offset, applied to left. When the
            // band is one sample wide, only column 0 of each row is touched, and an odd left
            // doubles it.
            if (width == 1) {
                if ((left & 1) != 0) {
                    for (int r = 0; r < height; r++)
                        coeff.setValue(r * stride, coeff.getValue(r * stride) * 2.0f);
                }
            } else {
                // Row buffers are sized like the column buffers: a parity-matched lead, the data,
                // and a tail of 3 or 4.
                final float[] row = new float[off2 + width + (right % 2 == 0 ? 3 : 4)];
                final float[] liftTmp = new float[off2 + width + (right % 2 == 0 ? 3 : 4)];
                for (int r = 0; r < height; r++) {
                    if (cancel != null && cancel.isInterrupted())
                        throw new OperationInterruptedException("The operation has been interrupted.");

                    for (int c = 0; c < width; c++)
                        row[off2 + c] = coeff.getValue(r * stride + c);

                    extendSymmetric(row, off2, off2 + width);
                    liftFloat(row, off2, off2 + width, liftTmp);
                    scatterRow(liftTmp, off2, off2 + width, coeff, stride, r);
                }
            }
        }
    }

    public static void inverseTransform(WaveletPlane plane) {
        final int stride = plane.getEndX() - plane.getStartX();
        // lvl = levelCount - 1 is both the number of inverse passes and the index of the largest
        // rect read.
        int lvl = (int) ((plane.getLevelCount() & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL);

        final CoefficientBuffer coeff = plane.getIntCoefficients();
        final BandRect[] src = plane.getBands();
        BandRect[] dst = new BandRect[src.length];
        final BandRect[] mid = new BandRect[src.length];

        // dst gets rects 0..lvl and mid gets rects 0..lvl-1. The copies hold the same references,
        // so once dst is replaced by mid, later passes read the same rect sizes as src.
        System.arraycopy(src, 0, dst, 0, (int)(lvl + 1L & 0xFFFFFFFFL));
        System.arraycopy(src, 0, mid, 0, (int)(lvl & 0xFFFFFFFFL));

        // scratch must hold the longest column or row of any pass; maxBandExtent covers rects
        // 1..levelCount-1, which are the only dst[band + 1] rects read below.
        final int maxExt = (int)(maxBandExtent(src, plane.getLevelCount()) & 0xFFFFFFFFL);
        final int[] scratch = new int[maxExt];
        final CancellationToken cancel = Cancellation.getCurrent();

        int band = lvl;
        // An array-backed buffer is accessed directly; otherwise the second loop does the same
        // work through get and set.
        if (coeff.hasArray()) {
            final int[] buf = (int[]) coeff.getArray();
            // band runs from lvl - 1 down to 0; each pass rebuilds the region of rect band + 1
            // from a low band whose size comes from rect band.
            while (band-- > 0) {
                final int destW    = dst[band + 1].getRight() - dst[band + 1].getLeft();
                final int destH    = dst[band + 1].getBottom()   - dst[band + 1].getTop();
                final int outW     = mid[band].getRight() - mid[band].getLeft();
                final int outH     = mid[band].getBottom()   - mid[band].getTop();
                // The parity of the rect's origin chooses whether low samples sit at even (0) or
                // odd (1) positions in the interleaved line.
                final int symX     = src[band + 1].getLeft() & 1;
                final int symY     = src[band + 1].getTop()   & 1;
                final int bandH    = destH - outH;   // vertical high-band length
                final int highLen  = outH;         // vertical low-band length

                // vertical deinterleave & inverse lifting
                for (int x = 0; x < destW; x++) {
                    if (cancel != null && cancel.isInterrupted())
                        throw new OperationInterruptedException("The operation has been interrupted");
                    for (int y = 0; y < destH; y++)
                        scratch[y] = buf[x + y * stride];
                    // The column is lifted in scratch and then deinterleaved back, with the low
                    // part in the top outH rows and the high part in the rows below.
                    liftInteger(scratch, bandH, highLen, symY);
                    scatterStride(scratch, buf, bandH, highLen, stride, symY, x);
                }

                // horizontal deinterleave & inverse lifting
                final int bandW = outW;          // horizontal low-band length
                final int highX = destW - outW;  // horizontal high-band length
                for (int y = 0; y < destH; y++) {
                    if (cancel != null && cancel.isInterrupted())
                        throw new OperationInterruptedException("The operation has been interrupted");
                    for (int x = 0; x < destW; x++)
                        scratch[x] = buf[x + y * stride];
                    // The horizontal pass passes symX as the lifting parity, the same parity the
                    // scatter step uses.
                    liftInteger(scratch, highX, bandW, symX);
                    // The low part lands in the first outW cells of the row, and the high part
                    // follows it.
                    scatterLine(scratch, buf, highX, bandW, symX, y * stride);
                }

                // Later passes read mid; see the note on the array copies above.
                dst = mid;
            }
        } else {
            // Mirrors the array path step for step; only element access differs.
            while (band-- > 0) {
                final int destW    = dst[band + 1].getRight() - dst[band + 1].getLeft();
                final int destH    = dst[band + 1].getBottom()   - dst[band + 1].getTop();
                final int outW     = mid[band].getRight() - mid[band].getLeft();
                final int outH     = mid[band].getBottom()   - mid[band].getTop();
                final int symX     = src[band + 1].getLeft() & 1;
                final int symY     = src[band + 1].getTop()   & 1;
                final int bandH    = destH - outH;
                final int highLen  = outH;

                // vertical (buffer-based)
                for (int x = 0; x < destW; x++) {
                    if (cancel != null && cancel.isInterrupted())
                        throw new OperationInterruptedException("The operation has been interrupted");
                    for (int y = 0; y < destH; y++)
                        scratch[y] = coeff.get(x + y * stride);
                    liftInteger(scratch, bandH, highLen, symY);
                    scatterStrideToBuffer(scratch, coeff, bandH, highLen, stride, symY, x);
                }

                // horizontal (buffer-based)
                final int bandW = outW;
                final int highX = destW - outW;
                for (int y = 0; y < destH; y++) {
                    if (cancel != null && cancel.isInterrupted())
                        throw new OperationInterruptedException("The operation has been interrupted");
                    for (int x = 0; x < destW; x++)
                        scratch[x] = coeff.get(x + y * stride);
                    liftInteger(scratch, highX, bandW, symX);
                    scatterLineToBuffer(scratch, coeff, highX, bandW, symX, y * stride);
                }

                dst = mid;
            }
        }
    }

    /* -------------------------------------------------------------- */
    /*  Symmetric extension helper                                   */
    /* -------------------------------------------------------------- */

    private static void extendSymmetric(float[] buf, int start, int end) {
        // With fewer than two samples the padding is left untouched, since the reflection needs a
        // second sample to bounce to.
        if (start >= end - 1) return;
        // Padding reflects without repeating the edge sample, bouncing between start and end - 1.
        // For samples a, b, c at 4..6, buf[0..3] becomes a, b, c, b and buf[7..9] becomes b, a, b.
        int idx = start;
        int inc = 1;
        for (int p = start - 1; p >= 0; p--) {
            buf[p] = buf[idx += inc];
            if (idx == end - 1)       inc = -1;
            else if (idx == start)    inc =  1;
        }
        idx = end - 1;
        inc = -1;
        for (int p = end; p < buf.length; p++) {
            buf[p] = buf[idx += inc];
            if (idx == start)         inc =  1;
            else if (idx == end - 1)  inc = -1;
        }
    }

    /* -------------------------------------------------------------- */
    /*  Lifting passes                                               */
    /* -------------------------------------------------------------- */

    private static void liftFloat(float[] src, int start, int end, float[] dst) {
        // i and j are start and end halved through BitShift.divide. The loops work on pairs (2k,
        // 2k+1), and their k ranges reach below i and above j to cover the padding that each later
        // step reads.
        int i = BitShift.divide(start, 2);
        int j = BitShift.divide(end, 2);
        int k;

        // Only this first step reads src; each later step reads the dst values of the step before,
        // so the six loops must run in this order.
        for (k = i - 2; k < j + 1; k++)
            dst[2*k+1] = src[2*k+1] + alpha * (src[2*k] + src[2*k+2]);
        for (k = i - 1; k < j + 1; k++)
            dst[2*k]   = src[2*k]   + beta * (dst[2*k-1] + dst[2*k+1]);
        for (k = i - 1; k < j;     k++)
            dst[2*k+1] = dst[2*k+1] + gamma * (dst[2*k]   + dst[2*k+2]);
        for (k = i;     k < j;     k++)
            dst[2*k]   = dst[2*k]   + delta * (dst[2*k-1] + dst[2*k+1]);
        // The two scaling loops touch only pairs inside [i, j), which are the values scattered
        // back.
        for (k = i;     k < j;     k++)
            dst[2*k+1] = c_gain * dst[2*k+1];
        for (k = i; k < j; k++)
            dst[2*k]   = dst[2*k] / c_gain;
    }

    /**
     * Samples at s, s+2, ... fill the first rows of column x, and s+1, s+3, ... follow. For height
     * 5 with s = 4, rows 0-2 get positions 4, 6, 8 and rows 3-4 get 5, 7.
     */
    private static void scatterColumn(float[] tmp, int s, int e,
                                      CoefficientArray p, int stride, int x) {
        int pos = x;
        for (int t = s; t < e; t += 2) {
            p.setValue(pos, tmp[t]);
            pos += stride;
        }
        for (int t = s + 1; t < e; t += 2) {
            p.setValue(pos, tmp[t]);
            pos += stride;
        }
    }

    /**
     * Same deinterleave along row y: positions s, s+2, ... fill the leading cells, then the rest
     * follow.
     */
    private static void scatterRow(float[] tmp, int s, int e,
                                   CoefficientArray p, int stride, int y) {
        int pos = y * stride;
        for (int t = s; t < e; t += 2) {
            p.setValue(pos, tmp[t]);
            pos++;
        }
        for (int t = s + 1; t < e; t += 2) {
            p.setValue(pos, tmp[t]);
            pos++;
        }
    }

    /**
     * Integer lifting in place on an interleaved line of lengthLow low and lengthHigh high
     * samples. With symm 0, low samples sit at even indices. Each high sample loses the floored
     * mean of its low neighbours, then each low sample gains the rounded quarter of its high
     * neighbours; the first low uses buf[1] on both sides, and indices past the end repeat the
     * last sample. For [10, 4, 20, 6] with 2 and 2, the result is [5, -11, 14, -14].
     */
    public static void liftInteger(int[] buf, int lengthHigh, int lengthLow, int symm) {
        int k, prev, next;
        if (symm <= 0) {
            // A line with one low sample and no high samples is left unchanged.
            if (lengthHigh <= 0 && lengthLow <= 1)
                return;
            for (k = 0; k < lengthHigh; ++k) {
                prev = (k < lengthLow) ? buf[2 * k] : buf[2 * (lengthLow - 1)];
                next = ((k + 1) < lengthLow) ? buf[2 * (k + 1)] : buf[2 * (lengthLow - 1)];
                // >> is an arithmetic shift, so results floor for negatives too; for example, -23
                // >> 2 is -6.
                buf[1 + 2 * k] -= ((prev + next) >> 1);
            }
            for (k = 0; k < lengthLow; ++k) {
                prev = ((k - 1) < 0) ? buf[1] :
                       (((k - 1) < lengthHigh) ? buf[1 + 2 * (k - 1)] : buf[1 + 2 * (lengthHigh - 1)]);
                next = (k < lengthHigh) ? buf[1 + 2 * k] : buf[1 + 2 * (lengthHigh - 1)];
                buf[2 * k] += ((prev + next + 2) >> 2);
            }
        } else {
            // With symm 1, high samples sit at even indices and low samples at odd ones; a lone
            // high sample is doubled instead of lifted.
            if (lengthLow <= 0 && lengthHigh == 1) {
                buf[0] *= 2;
                return;
            }
            for (k = 0; k < lengthHigh; ++k) {
                prev = (k < lengthLow) ? buf[1 + 2 * k] : buf[1 + 2 * (lengthLow - 1)];
                next = ((k - 1) < 0) ? buf[1] :
                       (((k - 1) < lengthLow) ? buf[1 + 2 * (k - 1)] : buf[1 + 2 * (lengthLow - 1)]);
                buf[2 * k] -= ((prev + next) >> 1);
            }
            for (k = 0; k < lengthLow; ++k) {
                prev = (k < lengthHigh) ? buf[2 * k] : buf[2 * (lengthHigh - 1)];
                next = ((k + 1) < lengthHigh) ? buf[2 * (k + 1)] : buf[2 * (lengthHigh - 1)];
                buf[1 + 2 * k] += ((prev + next + 2) >> 2);
            }
        }
    }

    /**
     * Low samples at symm, symm+2, ... go to the first lengthLow cells from offset; the others,
     * starting at 1 - symm, follow from offset + lengthLow.
     */
    private static void scatterLine(int[] buf, int[] dst, int lengthHigh, int lengthLow,
                                    int symm, int offset) {
        int i, j;
        int rowA = symm;
        for (i = 0, j = 0; i < lengthLow; ++i, rowA += 2) {
            dst[offset + j++] = buf[rowA];
        }
        int rowB = 1 - symm;
        for (i = 0, j = lengthLow; i < lengthHigh; ++i, rowB += 2) {
            dst[offset + j++] = buf[rowB];
        }
    }

    /**
     * Same layout as scatterLine, written through the buffer's set method.
     */
    private static void scatterLineToBuffer(int[] buf, CoefficientBuffer dst,
                                            int lengthHigh, int lengthLow,
                                            int symm, int offset) {
        int i, j;
        int rowA = symm;
        for (i = 0, j = 0; i < lengthLow; ++i, rowA += 2) {
            dst.set(offset + j++, buf[rowA]);
        }
        int rowB = 1 - symm;
        for (i = 0, j = lengthLow; i < lengthHigh; ++i, rowB += 2) {
            dst.set(offset + j++, buf[rowB]);
        }
    }

    /**
     * Column form of scatterLine: low samples fill lengthLow cells down column offset, and high
     * samples continue from row lengthLow.
     */
    private static void scatterStride(int[] buf, int[] dst, int lengthHigh, int lengthLow,
                                      int stride, int symm, int offset) {
        int j, k;
        int pos = offset;
        for (j = lengthLow, k = symm; j-- > 0; pos += stride, k += 2) {
            dst[pos] = buf[k];
        }
        pos = offset + (lengthLow * stride);
        for (j = lengthHigh, k = 1 - symm; j-- > 0; pos += stride, k += 2) {
            dst[pos] = buf[k];
        }
    }

    /**
     * Buffer form of scatterStride, with the same placement.
     */
    private static void scatterStrideToBuffer(int[] buf, CoefficientBuffer dst,
                                              int lengthHigh, int lengthLow,
                                              int stride, int symm, int offset) {
        int j, k;
        int pos = offset;
        for (j = lengthLow, k = symm; j-- > 0; pos += stride, k += 2) {
            dst.set(pos, buf[k]);
        }
        pos = offset + (lengthLow * stride);
        for (j = lengthHigh, k = 1 - symm; j-- > 0; pos += stride, k += 2) {
            dst.set(pos, buf[k]);
        }
    }

    /* -------------------------------------------------------------- */
    /*  Utility                                                      */
    /* -------------------------------------------------------------- */

    public static double getQuantBase(int level, long idx) {
        // Arguments arrive in (level, subband) order, but the table is indexed subband first.
        return quantBases[(int) idx][level];
    }

    public static double getQuantStep(int level, long idx) {
        return quantSteps[(int) idx][level];
    }

    /**
     * Maps subband 0 to 0, subbands 1 and 2 to 1, and subband 3 to 2; writeSubbands adds the
     * result to the base exponent. Any other value throws InvalidValueException.
     */
    public static long bandToLevel(long band) {
        switch ((int) band) {
            case 0: return 0L;
            case 1: return 1L;
            case 2: return 1L;
            case 3: return 2L;
        }
        throw new InvalidValueException();
    }

    /**
     * The loop runs levels - 1 times over rects 1..levels-1 and skips rects[0]; for 3 levels it
     * checks rects 1 and 2 and returns their largest width or height.
     */
    private static long maxBandExtent(BandRect[] rects, long levels) {
        long result = 0L;
        int idx = 0;
        while (((levels -= 1L) & 0xFFFFFFFFL) > 0L) {
            idx++;
            // Each difference is masked to unsigned 32-bit before it is compared.
            long w = rects[idx].getRight() - rects[idx].getLeft() & 0xFFFFFFFFL;
            if (result < w)
                result = w;
            long h = rects[idx].getBottom() - rects[idx].getTop() & 0xFFFFFFFFL;
            if (result < h)
                result = h;
        }
        return result;
    }
}
