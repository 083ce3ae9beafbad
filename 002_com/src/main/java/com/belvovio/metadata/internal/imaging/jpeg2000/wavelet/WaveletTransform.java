/*
 * Derives JPEG 2000 quantization step sizes and runs wavelet lifting in place over a tile
 * resolution's coefficient buffer. computeStepSizes fills one mantissa/exponent pair per subband,
 * through fillCodeblock and the static tables unless the filter type is 1. inverseTransform lifts
 * the float data with the 9/7 steps via extendSignal, forwardLift97 and storeColumn/storeRow;
 * inverseTransform97 lifts the integer data via liftReversible and the storeSubbands helpers. Both
 * go level by level, columns before rows, and poll the current cancellation token before each
 * line.
 */
package com.belvovio.metadata.internal.imaging.jpeg2000.wavelet;

import com.belvovio.metadata.internal.core.engine.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.core.engine.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.buffer.proxy.FloatArray;
import com.belvovio.metadata.internal.buffer.proxy.Int32PixelWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.engine.imaging.internal.numerics.FixedPoint;
import com.belvovio.metadata.internal.jpeg2000.tier1.BitLength;
import com.belvovio.metadata.internal.jpeg2000.tier1.CodingStyle;
import com.belvovio.metadata.internal.core.engine.imaging.internal.tiles.Band;
import com.belvovio.metadata.internal.core.engine.imaging.internal.tiles.Resolution;
import com.belvovio.metadata.internal.core.engine.imaging.multithreading.CancellationToken;
import com.belvovio.metadata.internal.core.engine.imaging.multithreading.CancellationTokenProvider;

public final class WaveletTransform {
    /**
     * 4 rows of 10 values, read as [band][step index] by computeStepSizes and as [level][index] by
     * getStepSize; rows 1-3 end in 0.0.
     */
    private static final double[][] baseStepSizes = new double[][]{
            {1.0, 1.965, 4.177, 8.403, 16.9, 33.84, 67.69, 135.3, 270.6, 540.9},
            {2.022, 3.989, 8.355, 17.04, 34.27, 68.63, 137.3, 274.6, 549.0, 0.0},
            {2.022, 3.989, 8.355, 17.04, 34.27, 68.63, 137.3, 274.6, 549.0, 0.0},
            {2.08, 3.865, 8.307, 17.18, 34.71, 69.59, 139.3, 278.6, 557.2, 0.0}
    };

    /**
     * Same 4 by 10 shape, read only by getGain.
     */
    private static final double[][] stepSizeTable = new double[][]{
            {1.0, 1.5, 2.75, 5.375, 10.68, 21.34, 42.67, 85.33, 170.7, 341.3},
            {1.038, 1.592, 2.919, 5.703, 11.33, 22.64, 45.25, 90.48, 180.9, 0.0},
            {1.038, 1.592, 2.919, 5.703, 11.33, 22.64, 45.25, 90.48, 180.9, 0.0},
            {0.7186, 0.9218, 1.586, 3.043, 6.019, 12.01, 24.0, 47.97, 95.93, 0.0}
    };

    /**
     * Writes 3 * resolution count - 2 ranges in place, one for level 0 and three for each higher
     * level, so the ranges array must already hold that many entries.
     */
    public static void computeStepSizes(CodingStyle codingStyle, long dynamicRange) {
        long count = (3L * (codingStyle.getResolutionCount() & 0xFFFFFFFFL) & 0xFFFFFFFFL) - 2L & 0xFFFFFFFFL;
        CodingStyle.AngleRange[] ranges = codingStyle.getStepSizes();
        for (int index = 0; index < (count & 0xFFFFFFFFL); index++) {
            // For 3 resolutions (7 ranges), index 4 gives level (4 - 1) / 3 + 1 = 2, band (4 - 1)
            // % 3 + 1 = 1 and step index 3 - 1 - 2 = 0; index 0 is always level 0, band 0.
            long resolutionLevel = (index == 0 ? 0 : (index - 1) / 3 + 1) & 0xFFFFFFFFL;
            long bandIndex = (index == 0 ? 0 : (index - 1) % 3 + 1) & 0xFFFFFFFFL;
            long stepIndex = ((codingStyle.getResolutionCount() & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL) - (resolutionLevel & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            long exponentOffset = getSubbandIndex(bandIndex);
            // Filter type 1 keeps a zero mantissa and stores an exponent only; other types derive
            // both from the reciprocal of the table entry for this band and step index.
            if ((codingStyle.getFilterType() & 0xFFFFFFFFL) == 1L) {
                ranges[index].mantissa = 0;
                ranges[index].exponent = (int) ((dynamicRange & 0xFFFFFFFFL) + (exponentOffset & 0xFFFFFFFFL) & 0xFFFFFFFFL);
            } else {
                fillCodeblock(1.0 / baseStepSizes[(int) bandIndex][(int) stepIndex], (int) ((dynamicRange & 0xFFFFFFFFL) + (exponentOffset & 0xFFFFFFFFL) & 0xFFFFFFFFL), ranges[index]);
            }
        }
    }

    /**
     * Scales the step size by 8192 and floors it, so 1.0 gives 8192; the mantissa is that integer
     * shifted by 11 minus its BitLength.of value and cut to 11 bits, and the exponent is
     * exponentBase minus the same bit length plus 13.
     */
    public static void fillCodeblock(double stepSize, int exponentBase, CodingStyle.AngleRange range) {
        int scaled = ObjectConverter.doubleToInt(MathHelper.floor(stepSize * 8192.0));
        int shift = 11 - BitLength.of(scaled);
        // Java masks negative shift counts to five bits, so a negative shift is applied as a right
        // shift by its magnitude.
        range.mantissa = (shift < 0 ? scaled >> -shift : scaled << shift) & 0x7FF;
        range.exponent = exponentBase - BitLength.of(scaled) + 13;
    }

    /**
     * Only delegates to inverseTransform97, so it lifts the resolution's integer data.
     */
    public static void forwardTransform(Resolution resolution) {
        inverseTransform97(resolution);
    }

    /**
     * Walks band indices from resolution count - 1 down to 1; for each it lifts the columns, then
     * the rows, of the top-left w by h region of the float buffer, whose row stride is the full
     * resolution width. A null cancellation token disables the checks.
     */
    public static void inverseTransform(Resolution resolution) {
        CancellationToken token = CancellationTokenProvider.getCurrent();
        int width = resolution.getX1() - resolution.getX0();
        FloatArray coeffs = resolution.getFloatData();
        Band[] bands = resolution.getBands();

        for (int bandIndex = (int) ((resolution.getResolutionCount() & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL); bandIndex > 0; bandIndex--) {
            int x0 = bands[bandIndex].getX0();
            int x1 = bands[bandIndex].getX1();
            int y0 = bands[bandIndex].getY0();
            int y1 = bands[bandIndex].getY1();
            int w = x1 - x0;
            int h = y1 - y0;

            // A single-row band has nothing to lift vertically; if it starts on an odd row its w
            // samples in row 0 are doubled instead.
            if (h == 1) {
                if (y0 % 2 != 0) {
                    for (int k = 0; k < w; k++) {
                        coeffs.set(k, coeffs.get(k) * 2.0f);
                    }
                }
            } else {
                // A left pad of 4 or 3 gives the first sample an array index with y0's parity, so
                // even and odd positions in the lifting loops match the band's absolute rows; the
                // right pad follows y1 the same way.
                int leftPad = (y0 % 2 == 0) ? 4 : 3;
                int rightPad = (y1 % 2 == 0) ? 3 : 4;
                float[] signal = new float[leftPad + h + rightPad];
                float[] lifted = new float[leftPad + h + rightPad];

                for (int col = 0; col < w; col++) {
                    if (token != null && token.isCancellationRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }
                    for (int row = 0; row < h; row++) {
                        signal[leftPad + row] = coeffs.get(row * width + col);
                    }
                    // The padding must be mirrored first because forwardLift97 reads a few
                    // positions past each end of the samples.
                    extendSignal(signal, leftPad, leftPad + h);
                    forwardLift97(signal, leftPad, leftPad + h, lifted);
                    storeColumn(lifted, leftPad, leftPad + h, coeffs, width, col);
                }
            }

            // The horizontal pass repeats this by column parity: a one-column band on an odd x0
            // has column 0 doubled, otherwise each row is copied, extended, lifted and stored
            // back.
            if (w == 1) {
                if (x0 % 2 != 0) {
                    for (int k = 0; k < h; k++) {
                        coeffs.set(k * width, coeffs.get(k * width) * 2.0f);
                    }
                }
            } else {
                int leftPad = (x0 % 2 == 0) ? 4 : 3;
                int rightPad = (x1 % 2 == 0) ? 3 : 4;
                float[] signal = new float[leftPad + w + rightPad];
                float[] lifted = new float[leftPad + w + rightPad];

                for (int row = 0; row < h; row++) {
                    if (token != null && token.isCancellationRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }
                    for (int col = 0; col < w; col++) {
                        signal[leftPad + col] = coeffs.get(row * width + col);
                    }
                    extendSignal(signal, leftPad, leftPad + w);
                    forwardLift97(signal, leftPad, leftPad + w, lifted);
                    storeRow(lifted, leftPad, leftPad + w, coeffs, width, row);
                }
            }
        }
    }

    /**
     * Lifts one interleaved line in place: each high sample loses half the sum of its two low
     * neighbours, then each low sample gains a rounded quarter of its two high neighbours.
     * Out-of-range neighbours are clamped to the last sample of that phase. Parity 0 or less puts
     * low samples at even indices, a positive parity at odd ones.
     */
    public static void liftReversible(int[] src, int highCount, int lowCount, int parity) {
        if (parity <= 0) {
            // With no high samples and at most one low sample the line stays unchanged.
            if (highCount > 0 || lowCount > 1) {
                for (int k = 0; k < highCount; k++) {
                    int left = (k >= lowCount) ? src[(lowCount - 1) * 2] : src[k * 2];
                    int right = (k + 1 >= lowCount) ? src[(lowCount - 1) * 2] : src[(k + 1) * 2];
                    // '+' binds tighter than '>>', so neighbours 10 and 13 take (10 + 13) >> 1 =
                    // 11 off the odd sample.
                    src[1 + k * 2] -= left + right >> 1;
                }
                for (int k = 0; k < lowCount; k++) {
                    int left = (k - 1 < 0) ? src[1] : (k - 1 >= highCount) ? src[1 + (highCount - 1) * 2] : src[1 + (k - 1) * 2];
                    int right = (k >= highCount) ? src[1 + (highCount - 1) * 2] : src[1 + k * 2];
                    // Neighbours 3 and 4 add (3 + 4 + 2) >> 2 = 2; at k = 0 the first high sample
                    // stands in for the missing left one.
                    src[k * 2] += left + right + 2 >> 2;
                }
            }
        } else {
            // A single high sample with no low ones sits at index 0 and is doubled instead of
            // lifted.
            if (lowCount <= 0 && highCount == 1) {
                src[0] *= 2;
            } else {
                // Same two steps with the phases swapped: high samples at even indices, low
                // samples at odd ones.
                for (int k = 0; k < highCount; k++) {
                    int left = (k >= lowCount) ? src[1 + (lowCount - 1) * 2] : src[1 + k * 2];
                    int right = (k - 1 < 0) ? src[1] : (k - 1 >= lowCount) ? src[1 + (lowCount - 1) * 2] : src[1 + (k - 1) * 2];
                    src[k * 2] -= left + right >> 1;
                }
                for (int k = 0; k < lowCount; k++) {
                    int left = (k >= highCount) ? src[(highCount - 1) * 2] : src[k * 2];
                    int right = (k + 1 >= highCount) ? src[(highCount - 1) * 2] : src[(k + 1) * 2];
                    src[1 + k * 2] += left + right + 2 >> 2;
                }
            }
        }
    }

    /**
     * Lifts the integer data level by level from the finest band down: columns, then rows, of the
     * current region are split into low and high halves and written back in place, so the low-low
     * quarter lands at the top-left where the next level picks it up.
     */
    public static void inverseTransform97(Resolution resolution) {
        int width = resolution.getX1() - resolution.getX0();
        int levels = (int) ((resolution.getResolutionCount() & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL);
        Int32PixelWriter writer = resolution.getIntData();
        Band[] bands = resolution.getBands();
        // Entry level + 1 gives the region being split and entry level the size of its low half;
        // after the first level curBands is replaced by nextBands, which holds the same band
        // references up to levels - 1.
        Band[] curBands = new Band[bands.length];
        Band[] nextBands = new Band[bands.length];
        System.arraycopy(bands, 0, curBands, 0, levels + 1);
        System.arraycopy(bands, 0, nextBands, 0, levels);
        // One scratch line sized by maxBandSize, reused for every column and row.
        int[] buf = new int[(int) (maxBandSize(bands, resolution.getResolutionCount()) & 0xFFFFFFFFL)];
        int level = levels;
        CancellationToken token = CancellationTokenProvider.getCurrent();

        // A backing int array is read directly; the else branch repeats the same steps through get
        // and set.
        if (writer.hasArray()) {
            int[] coeffInts = (int[]) writer.getArray();
            while (level-- > 0) {
                int curWidth = curBands[level + 1].getX1() - curBands[level + 1].getX0();
                int curHeight = curBands[level + 1].getY1() - curBands[level + 1].getY0();
                int nextWidth = nextBands[level].getX1() - nextBands[level].getX0();
                int nextHeight = nextBands[level].getY1() - nextBands[level].getY0();
                // The parity comes from the origin of the level being transformed, and it selects
                // which interleaved phase is low-pass.
                int xParity = curBands[level + 1].getX0() & 1;
                int yParity = curBands[level + 1].getY0() & 1;

                // A 5-row region whose next level has 3 rows gives 3 low and 2 high samples, at
                // indices 0, 2, 4 and 1, 3 when yParity is 0.
                int colLow = nextHeight;
                int colHigh = curHeight - nextHeight;
                for (int col = 0; col < curWidth; col++) {
                    if (token != null && token.isCancellationRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted");
                    }
                    for (int row = 0; row < curHeight; row++) {
                        buf[row] = coeffInts[col + row * width];
                    }
                    liftReversible(buf, colHigh, colLow, yParity);
                    // Low samples go to rows 0..colLow-1 of this column, high samples below them.
                    storeSubbandsAt(buf, coeffInts, colHigh, colLow, width, yParity, col);
                }

                int rowLow = nextWidth;
                int rowHigh = curWidth - nextWidth;
                for (int r = 0; r < curHeight; r++) {
                    if (token != null && token.isCancellationRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted");
                    }
                    for (int c = 0; c < curWidth; c++) {
                        buf[c] = coeffInts[r * width + c];
                    }
                    liftReversible(buf, rowHigh, rowLow, xParity);
                    storeSubbands(buf, coeffInts, rowHigh, rowLow, xParity, r * width);
                }
                curBands = nextBands;
            }
        } else {
            while (level-- > 0) {
                int curWidth = curBands[level + 1].getX1() - curBands[level + 1].getX0();
                int curHeight = curBands[level + 1].getY1() - curBands[level + 1].getY0();
                int nextWidth = nextBands[level].getX1() - nextBands[level].getX0();
                int nextHeight = nextBands[level].getY1() - nextBands[level].getY0();
                int xParity = curBands[level + 1].getX0() & 1;
                int yParity = curBands[level + 1].getY0() & 1;

                int colLow = nextHeight;
                int colHigh = curHeight - nextHeight;
                for (int col = 0; col < curWidth; col++) {
                    if (token != null && token.isCancellationRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted");
                    }
                    for (int row = 0; row < curHeight; row++) {
                        buf[row] = writer.get(col + row * width);
                    }
                    liftReversible(buf, colHigh, colLow, yParity);
                    storeSubbandsAt(buf, writer, colHigh, colLow, width, yParity, col);
                }

                int rowLow = nextWidth;
                int rowHigh = curWidth - nextWidth;
                for (int r = 0; r < curHeight; r++) {
                    if (token != null && token.isCancellationRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted");
                    }
                    for (int c = 0; c < curWidth; c++) {
                        buf[c] = writer.get(r * width + c);
                    }
                    liftReversible(buf, rowHigh, rowLow, xParity);
                    storeSubbands(buf, writer, rowHigh, rowLow, xParity, r * width);
                }
                curBands = nextBands;
            }
        }
    }

    // Mirrors the samples of [start, end) into the padding on both sides of the signal.
    private static void extendSignal(float[] signal, int start, int end) {
        // Fewer than two samples cannot be mirrored, so the padding keeps what it held, possibly
        // values from the previous line.
        if (start >= end - 1) {
            return;
        }
        // The reflection bounces between both ends without repeating the edge: samples a b c at
        // indices 4-6 get a b c b before them and b a b c after.
        int leftWrite = start - 1;
        int leftRead = start;
        int leftStep = 1;
        while (leftWrite >= 0) {
            leftRead += leftStep;
            signal[leftWrite--] = signal[leftRead];
            if (leftRead == end - 1) {
                leftStep = -1;
            } else if (leftRead == start) {
                leftStep = 1;
            }
        }

        int rightWrite = end;
        int rightRead = end - 1;
        int rightStep = -1;
        while (rightWrite < signal.length) {
            rightRead += rightStep;
            signal[rightWrite++] = signal[rightRead];
            if (rightRead == start) {
                rightStep = 1;
            } else if (rightRead == end - 1) {
                rightStep = -1;
            }
        }
    }

    // Lifting steps of the 9/7 filter followed by scaling of both subbands.
    private static void forwardLift97(float[] signal, int start, int end, float[] lifted) {
        int first = FixedPoint.divide(start, 2);
        int last = FixedPoint.divide(end, 2);

        // Each step's range reaches one pair further than the next step's, so every neighbour the
        // next step reads at 2k - 1 or 2k + 2 is already lifted.
        for (int k = first - 2; k < last + 1; k++) {
            lifted[2 * k + 1] = signal[2 * k + 1] + (-1.5861343f) * (signal[2 * k] + signal[2 * k + 2]);
        }
        for (int k = first - 1; k < last + 1; k++) {
            lifted[2 * k] = signal[2 * k] + (-0.052980117f) * (lifted[2 * k - 1] + lifted[2 * k + 1]);
        }
        for (int k = first - 1; k < last; k++) {
            lifted[2 * k + 1] = lifted[2 * k + 1] + (0.8829111f) * (lifted[2 * k] + lifted[2 * k + 2]);
        }
        for (int k = first; k < last; k++) {
            lifted[2 * k] = lifted[2 * k] + (0.44350687f) * (lifted[2 * k - 1] + lifted[2 * k + 1]);
        }
        // After the four lifting steps, odd positions are multiplied and even ones divided by
        // 1.2301741.
        for (int k = first; k < last; k++) {
            lifted[2 * k + 1] = (1.2301741f) * lifted[2 * k + 1];
        }
        for (int k = first; k < last; k++) {
            lifted[2 * k] = lifted[2 * k] / (1.2301741f);
        }
    }

    /**
     * Writes samples from, from + 2, ... down the column from index start, then from + 1, from +
     * 3, ... below them, so the first sample's phase is packed on top.
     */
    private static void storeColumn(float[] signal, int from, int to, FloatArray coeffs, int stride, int start) {
        int i = from;
        int pos = start;
        while (i < to) {
            coeffs.set(pos, signal[i]);
            i += 2;
            pos += stride;
        }
        int j = from + 1;
        while (j < to) {
            coeffs.set(pos, signal[j]);
            j += 2;
            pos += stride;
        }
    }

    /**
     * Row form of storeColumn, writing to consecutive indices from row * stride.
     */
    private static void storeRow(float[] signal, int from, int to, FloatArray coeffs, int stride, int row) {
        int i = from;
        int pos = row * stride;
        while (i < to) {
            coeffs.set(pos, signal[i]);
            i += 2;
            pos++;
        }
        int j = from + 1;
        while (j < to) {
            coeffs.set(pos, signal[j]);
            j += 2;
            pos++;
        }
    }

    /**
     * level picks one of the 4 rows and index one of the 10 columns; anything outside throws
     * ArrayIndexOutOfBoundsException.
     */
    public static double getGain(int index, long level) {
        return stepSizeTable[(int) level][index];
    }

    public static double getStepSize(int index, long level) {
        return baseStepSizes[(int) level][index];
    }

    /**
     * Band indices 0-3 map to the exponent offsets 0, 1, 1, 2; any other value throws
     * ArgumentException.
     */
    public static long getSubbandIndex(long value) {
        switch ((int) value) {
            case 0:
                return 0L;
            case 1:
            case 2:
                return 1L;
            case 3:
                return 2L;
            default:
                throw new ArgumentException();
        }
    }

    /**
     * Packs lowCount samples of the parity phase, then highCount of the other phase, from
     * dstOffset onward; with parity 1, src indices 0-4 become 1, 3, 0, 2, 4. parity must be 0 or
     * 1, as it is used as an index offset.
     */
    private static void storeSubbands(int[] src, int[] dst, int highCount, int lowCount, int parity, int dstOffset) {
        int srcIndex = 0;
        for (int k = 0; k < lowCount; k++) {
            dst[dstOffset + k] = src[parity + srcIndex];
            srcIndex += 2;
        }
        int srcHigh = 0;
        for (int k = 0; k < highCount; k++) {
            dst[dstOffset + k + lowCount] = src[1 - parity + srcHigh];
            srcHigh += 2;
        }
    }

    private static void storeSubbands(int[] src, Int32PixelWriter writer, int highCount, int lowCount, int parity, int dstOffset) {
        int srcIndex = 0;
        for (int k = 0; k < lowCount; k++) {
            writer.set(dstOffset + k, src[parity + srcIndex]);
            srcIndex += 2;
        }
        int srcHigh = 0;
        for (int k = 0; k < highCount; k++) {
            writer.set(dstOffset + k + lowCount, src[1 - parity + srcHigh]);
            srcHigh += 2;
        }
    }

    /**
     * Column form of storeSubbands: samples go stride apart from dstOffset, the high phase
     * starting lowCount rows down.
     */
    private static void storeSubbandsAt(int[] src, int[] dst, int highCount, int lowCount, int stride, int parity, int dstOffset) {
        int remainingLow = lowCount;
        int dstPos = 0;
        int srcPos = 0;
        while (remainingLow-- > 0) {
            dst[dstOffset + dstPos] = src[parity + srcPos];
            dstPos += stride;
            srcPos += 2;
        }
        int highOffset = lowCount * stride;
        int remainingHigh = highCount;
        int srcHighPos = 0;
        int dstHighPos = 0;
        while (remainingHigh-- > 0) {
            dst[dstOffset + highOffset + dstHighPos] = src[1 - parity + srcHighPos];
            dstHighPos += stride;
            srcHighPos += 2;
        }
    }

    private static void storeSubbandsAt(int[] src, Int32PixelWriter writer, int highCount, int lowCount, int stride, int parity, int dstOffset) {
        int remainingLow = lowCount;
        int dstPos = 0;
        int srcPos = 0;
        while (remainingLow-- > 0) {
            writer.set(dstOffset + dstPos, src[parity + srcPos]);
            dstPos += stride;
            srcPos += 2;
        }
        int highOffset = lowCount * stride;
        int remainingHigh = highCount;
        int srcHighPos = 0;
        int dstHighPos = 0;
        while (remainingHigh-- > 0) {
            writer.set(dstOffset + highOffset + dstHighPos, src[1 - parity + srcHighPos]);
            dstHighPos += stride;
            srcHighPos += 2;
        }
    }

    /**
     * Largest width or height among bands 1 to remaining - 1, band 0 excluded; remaining 3 checks
     * bands 1 and 2, remaining 1 returns 0.
     */
    private static long maxBandSize(Band[] bands, long remaining) {
        int index = 0;
        long max = 0L;
        while (((remaining -= 1L) & 0xFFFFFFFFL) > 0L) {
            index++;
            long width = bands[index].getX1() - bands[index].getX0() & 0xFFFFFFFFL;
            if (max < width) {
                max = width;
            }
            long height = bands[index].getY1() - bands[index].getY0() & 0xFFFFFFFFL;
            if (max < height) {
                max = height;
            }
        }
        return max;
    }
}
