/*
 * Estimates entropy-style bit costs of symbol histograms and applies per-pixel colour transforms.
 * The logarithm helpers combine DeflateConstants lookup tables with shift-based approximations and
 * fall back to Math.log for large values. The cost functions sum these helpers over bins and blend
 * the result through combineCost. Run-length profiles from buildRunHistogram or
 * buildRunHistogramPair feed estimateStreamCost. The histogram accumulators read pixels from a
 * backing int array when BufferUtils exposes one, and otherwise through PixelBuffer.getPixel.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.DeflateConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.LosslessDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fixedpoint.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TypeConverter;

public final class PixelOps
{
	/**
	 * Computes the cost of the sum minus the cost of each nonzero bin over the first p1Offset
	 * entries. It writes through index[0] the bin of the sole nonzero symbol, or NO_VALUE when
	 * there are zero or several.
	 */
	static double computeRunCost(long[] p, int p1Offset, int[] index) {
		double retval = 0.0;
		long sum = 0;
		int nonzeros = 0;
		long maxVal = 0;
		int i = 0;
		int value = CodecConstants.NO_VALUE;
		for (; i < p1Offset; i++) {
			if (p[i] == 0) {
				continue;
			}
			sum += p[i];
			nonzeros++;
			value = i;
			retval -= logCostMasked(p[i]);
			// Update the sparsity score.
			if (maxVal < p[i]) {
				maxVal = p[i];
			}
		}

		retval += logCostMasked(sum);
		index[0] = (nonzeros == 1) ? value : CodecConstants.NO_VALUE;
		return combineCost(nonzeros, (int) sum, (int) maxVal, retval);
	}

	static double computeSumCost(long[] a, long[] b, int offset) {
		int sumX;
		double retval = 0.0;
		int sum = 0;
		int nonzeros = 0;
		int maxVal = 0;
		for (int i = 0; i < offset; i++) {
			sumX = (int) (a[i] + b[i]);
			if (sumX == 0) {
				continue;
			}
			sum += sumX;
			nonzeros++;
			retval -= logCostMasked(sumX);
			// Update the sparsity score.
			if (maxVal < sumX) {
				maxVal = sumX;
			}
		}
		retval += logCostMasked(sum);
		return combineCost(nonzeros, sum, maxVal, retval);
	}

	/**
	 * Blends the raw estimate according to how many bins are used. One or no symbol costs 0. Three
	 * symbols use weight 0.95, four use 0.7 and five or more use 0.627. For example, nonzeros 3,
	 * sum 10, maxVal 6 and retval 12 give 0.95*14 + 0.05*12 = 13.9, which the max keeps.
	 */
	static double combineCost(int nonzeros, int sum, int maxVal, double retval) {
		double weightBase;
		if (nonzeros < 5) {
			if (nonzeros <= 1) {
				return 0;
			}
			if (nonzeros == 2) {
				return 0.99 * sum + 0.01 * retval;
			}
			// nonzeros in {3, 4}
			weightBase = (nonzeros == 3) ? 0.95 : 0.7;
		} else {
			weightBase = 0.627;
		}
		final double mix = weightBase * (2.0 * sum - maxVal) + (1.0 - weightBase) * retval;
		return Math.max(retval, mix);
	}

	static void accumulateHistogram(PixelBuffer data, int offset, int stride, int width, int height, byte mul0,
									byte mul1, int[] histo) {
		// getIntArray may swap the buffer through the one-element holder, so data is read back
		// before it is used.
		final PixelBuffer[] holderData = new PixelBuffer[] { data };
		final int[] intData = BufferUtils.getIntArray(holderData);
		data = holderData[0];

		if (intData != null) {
			final int[] pdata = intData;
			for (int y = height; y-- > 0;) {
				for (int x = 0; x < width; x++) {
					final int pix = pdata[offset + x];
					final byte pixDiff = colorDelta(mul0, mul1, pix);
					// The delta is a byte masked to 0..255, so histo needs at least 256 slots.
					++histo[pixDiff & 0xff];
				}
				// Stride moves offset to the next row start, which allows rows wider than width.
				offset += stride;
			}
		}
		else {
			for (int y = height; y-- > 0;) {
				for (int x = 0; x < width; x++) {
					final int pix = data.getPixel(offset + x);
					final byte pixDiff = colorDelta(mul0, mul1, pix);
					++histo[pixDiff & 0xff];
				}
				offset += stride;
			}
		}
	}

	static void accumulateHistogramSingle(PixelBuffer data, int offset, int stride, int width, int height,
										  byte multiplier, int[] histo) {
		final PixelBuffer[] holderData = new PixelBuffer[] { data };
		final int[] intData = BufferUtils.getIntArray(holderData);
		data = holderData[0];

		if (intData != null) {
			final int[] pdata = intData;
			for (int y = height; y-- > 0;) {
				for (int x = 0; x < width; x++) {
					final int argb = pdata[offset + x];
					final byte diff = colorDeltaSingle(multiplier, argb);
					++histo[diff & 0xff];
				}
				offset += stride;
			}
		}
		else {
			for (int y = height; y-- > 0;) {
				for (int x = 0; x < width; x++) {
					int argb = data.getPixel(offset + x);
					byte diff = colorDeltaSingle(multiplier, argb);
					++histo[diff & 0xff];
				}
				offset += stride;
			}
		}
	}

	/**
	 * Subtracts both terms where bin i of p is nonzero, and only the combined term where it is
	 * empty. maxVal ends as the total of the combined counts, not a maximum.
	 */
	static double histogramCost(int[] p, int[] p2) {
		double retval = 0;
		int sum = 0;
		int maxVal = 0;
		for (int i = 0; i < 256; i++) {
			final int x = p[i];
			final int y = x + p2[i];
			if (x != 0) {
				sum += x;
				retval = retval - logCostMasked(x);
				retval = retval - logCostMasked(y);
			} else if (y != 0) {
				retval = retval - logCostMasked(y);
			}
			maxVal += y;
		}
		retval += (float)logCostMasked(sum) + logCostMasked(maxVal);
		return retval;
	}

	static double distanceCost(long[] p, int pOffset, int pLength) {
		double retval = 0.0;
		for (int i = 2; i < pLength - 2; i++) {
			// Weights each bin by i >> 1, so entries pOffset+4 through pOffset+pLength-1 are read
			// with weights 1, 1, 2, 2 and so on.
			retval += ((i >> 1) * p[pOffset + i + 2]);
		}
		return retval;
	}

	static double pairDistanceCost(long[] p, int p1Offset, long[] p2, int p3Offset, int pLength) {
		double retval = 0.0;
		for (int i = 2; i < pLength - 2; i++) {
			retval += ((i >> 1) * (int) (p[p1Offset + i + 2] + p2[p3Offset + i + 2]));
		}
		return retval;
	}

	static double logCost(long v) {
		return (v < 256) ? DeflateConstants.LOG_LOOKUP[(int)v] : logCostLarge(v);
	}

	static double logCostLarge(long v) {
		int precision = 0;
		int vPrecision = 1;
		final long originalV = v;
		final int logLookupIdxMax = DeflateConstants.LOG_LOOKUP.length;
		Trace.assertCondition(v >= logLookupIdxMax, "Does not meet the condition v >= logLookupIdxMax");
		// Shifts v right until it indexes the table, adding 1 per halving. For example, if the
		// table holds 256 entries, 1000 becomes 250 after two shifts and yields LOG_LOOKUP[250] +
		// 2.
		if (v < (1 << 16)) {
			do {
				++precision;
				v >>= 1;
				vPrecision <<= 1;
			} while (v >= logLookupIdxMax);
			double result = DeflateConstants.LOG_LOOKUP[(int)v] + precision;
			// From 4096 upward, the dropped low bits add a small correction of 23/16 of their
			// value divided by originalV.
			if (originalV >= (1 << 12)) {
				final int fracPrecisionBits = (int)((23 * (originalV & (vPrecision - 1))) >> 4);
				result += (double)fracPrecisionBits / originalV;
			}
			return result;
		} else {
			// Converts the natural log to base 2 through LOG2_E.
			return CodecConstants.LOG2_E * Math.log(v);
		}
	}

	private static double logCostMasked(long v) {
		// Keeps only the low 28 bits before choosing between the fixed-point table and
		// logCostPrecise.
		v &= 0xfffffff;
		return v < 256 ? MathUtil.multiplyFixed(DeflateConstants.LOG_FIXED[(int)v], CodecConstants.SHIFT_10 - 3) : logCostPrecise(v);
	}

	static double logCostPrecise(long v) {
		int precision = 0;
		int vPrecision = 1;
		long originalV = v;
		int logLookupIdxMax = DeflateConstants.LOG_LOOKUP.length;
		if (v < (1 << 16)) {
			do {
				++precision;
				v >>= 1;
				vPrecision <<= 1;
			} while (v >= logLookupIdxMax);
			// Returns v times the approximate logarithm rather than the logarithm alone. The
			// dropped-bits term is always added here; for example, v 1001 leaves remainder 1 and
			// adds 23 >> 4 = 1.
			double result = (originalV * (DeflateConstants.LOG_LOOKUP[(int) v] + precision));
			final int fracPrecisionBits = (int) ((23 * (originalV & (vPrecision - 1))) >> 4);
			result += fracPrecisionBits;
			return MathUtils.roundValue(result);
		} else {
			return (float) (CodecConstants.LOG2_E * v * Math.log(v));
		}
	}

	// Estimates the cost of a stream from its run histogram.
	static double estimateStreamCost(RunHistogram raster) {
		final double basicCost = baseCost();
		int[] nl = raster.getCounts();
		int[][] nlRl = raster.getRunLengths();
		// Index 0 means runs of zeros and 1 means runs of nonzero values; the second index splits
		// runs of three or fewer from longer ones.
		final double count = nl[0] * 1.5625 + 0.234375 * nlRl[0][1];
		final double count2 = nl[1] * 2.578125 + 0.703125 * nlRl[1][1];
		return basicCost + count + count2 + 1.796875 * nlRl[0][0] + 3.28125 * nlRl[1][0];
	}

	public static double totalCost(long[] pop1, long[] pop2, int pLength)
	{
		return computeSumCost(pop1, pop2, pLength) + combinedCost(pop1, pop2, pLength);
	}

	static double singleStreamCost(long[] pop1, int p1Offset, int pLength)
	{
		RunHistogram raster = buildRunHistogram(pop1, pLength);
		return estimateStreamCost(raster);
	}

	static double combinedCost(long[] pop1, long[] pop2, int pLength)
	{
		RunHistogram raster = buildRunHistogramPair(pop1, pop2, pLength);
		return estimateStreamCost(raster);
	}

	static RunHistogram buildRunHistogramPair(long[] pop1, long[] pop2, int pLength)
	{
		int nonZeroPair;
		int zeroPair;
		int row = 0;
		long currentRow;
		// The sentinel makes the first element register a change unless its summed value equals
		// 4294967295.
		long prevRow = 4_294_967_295L;
		RunHistogram raster = new RunHistogram();
		int[] nl = raster.getCounts();
		int[][] nlRl = raster.getRunLengths();
		for (int row1 = 0; row1 < pLength; row1++) {
			currentRow = pop1[row1] + pop2[row1];
			row++;
			if (currentRow != prevRow)
			{
				nonZeroPair = TypeConverter.toInt32(currentRow != 0);
				// Each change adds the elements seen since the last change to a bucket chosen by
				// the new value. Only runs longer than 3 also raise the run counter.
				zeroPair = TypeConverter.toInt32(row > 3);
				nl[nonZeroPair] += zeroPair;
				nlRl[nonZeroPair][zeroPair] += row;
				row = 0;
				prevRow = currentRow;
			}
		}

		return raster;
	}

	static RunHistogram buildRunHistogram(long[] pop1, int pLength)
	{
		int row = 0;
		int currentRow = 0;
		int follow;
		int row1 = 0;
		RunHistogram raster = new RunHistogram();
		int[] nl = raster.getCounts();
		int[][] nlRl = raster.getRunLengths();
		for (; row1 < pLength - 1; row1++)
		{
			row++;
			// Closes a run at every change of value. For example, [0,0,0,0,5,5] adds 1 to nl[0]
			// and 4 to nlRl[0][1] here.
			if (pop1[row1] != pop1[row1 + 1])
			{
				currentRow = TypeConverter.toInt32(pop1[row1] != 0);
				follow = TypeConverter.toInt32(row > 3);
				nl[currentRow] += follow;
				nlRl[currentRow][follow] += row;
				row = 0;
			}
		}
		// The trailing run is closed after the loop; in the example above, two fives add 2 to
		// nlRl[1][0]. pop1 must be non-empty.
		row++;

		currentRow = TypeConverter.toInt32(pop1[row1] != 0);
		follow = TypeConverter.toInt32(row > 3);
		nl[currentRow] += follow;
		nlRl[currentRow][follow] += row;

		return raster;
	}

	static double baseCost()
	{
		return 57 - 9.1;
	}

	public static void subtractGreen(PixelBuffer data, int offset, int numPixs)
	{
		for (int i = 0; i < numPixs; ++i)
		{
			int argb = data.getPixel(offset + i);
			int green = (argb >> 8) & 0xFF;
			// Subtracts green from red and blue modulo 256 and keeps alpha and green. For example,
			// 0xFF102030 becomes 0xFFF02010.
			argb = (int) (((argb & 0xFF00FF00) |
					(0xFFFFFFFFL & ((0xFFFFFFFFL & (argb >> 16) & 0xFF) - green) & 0xFF) << 16) |
					((0xFFFFFFFFL & argb & 0xFF) - green) & 0x000000FF);
			data.setPixel(offset + i, argb);
		}
	}

	// Apply the forward color transform.
	public static void applyColorTransform(ColorMultipliers multipliers, PixelBuffer data, int offset, int numPixs) {
		for (int i = 0; i < numPixs; ++i) {
			final int argb = data.getPixel(offset + i);
			final int green = argb >> 8;
			final int red = argb >> 16;
			int newRed = red;
			int newBlue = argb;
			// Products use the signed green and red bytes, and each result is masked back to 8
			// bits when repacked.
			newRed -= LosslessDecoder.multiplyShift(multipliers.blue, (byte)green);
			newBlue -= LosslessDecoder.multiplyShift(multipliers.green, (byte)green);
			newBlue -= LosslessDecoder.multiplyShift(multipliers.red, (byte)red);
			data.setPixel(offset + i, (int)((0xffffffffL & argb & 0xff00ff00) |
					((0xffffffffL & newRed & 0xffffffffL) & 0xff) << 16 | (0xffffffffL & newBlue & 0xffffffffL) & 0x000000ff));
		}
	}

	private static byte colorDelta(byte mul0, byte mul1, int pix) {
		final byte green = (byte)(pix >> 8);
		final byte red = (byte)(pix >> 16);
		// Only the low byte of the result is used, so the bucket is the pixel's low byte minus
		// both products, modulo 256.
		final long newRed = (((long)pix & 0xffffffffl) - LosslessDecoder.multiplyShift(mul0, green)) & 0xffffffffl;
		final long newBlue = newRed - LosslessDecoder.multiplyShift(mul1, red);
		return (byte)(newBlue & 0xFF);
	}

	private static byte colorDeltaSingle(byte multiplier, int pixel) {
		final byte green = (byte)(pixel >> 8);
		final byte red = (byte)(pixel >> 16);
		// Gives red minus the green product, modulo 256.
		long delta = red - LosslessDecoder.multiplyShift(multiplier, green);

		return (byte)(delta & 0xFF);
	}

	private PixelOps() {
	}
}
