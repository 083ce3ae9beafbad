/*
 * Converts between stored adjust values and integer coordinates in a 21600-unit shape space. Each
 * decode method reads an AdjustValue array into coordinates, and each encode method writes
 * coordinates back into the same slots in place. The base rule is coordinate = value / 1000 * 216,
 * so 50000 maps to 10800 and 100000 maps to 21600. Some slots use 2000 instead of 1000, some are
 * mirrored against 10800 or 21600, and some are stored in reverse order. The two float arguments
 * are read only by the four-value scaled methods, as width and height.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.drawing.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.drawing.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.drawing.tablestyles.ms.System.ResourceBase;

class ColorFactory {
	
	// Reads adjust values into coordinates of the 21600-unit shape space.
	private abstract static class AngleCalculator extends ResourceBase {
		/**
		 * Implementations return one coordinate per adjust slot they use; the static decode
		 * methods below share this signature.
		 */
		public abstract int[] computeSamples(float first, float second, AdjustValue[] samples);
	}
	
	// Writes coordinates of the 21600-unit shape space back as adjust values.
	private abstract static class AngleApplier extends ResourceBase {
		/**
		 * Results are written into samples in place, so nothing is returned; the static encode
		 * methods share this signature.
		 */
		public abstract void convert(float first, float second, AdjustValue[] samples, int[] values);
	}
	
	/**
	 * The coordinate is measured back from the centre: 25000 gives 25 * 216 = 5400, then 10800 -
	 * 5400 = 5400, while 0 gives 10800. Decoding runs in float and encoding in double, each
	 * rounded, so a coordinate of 1 stores round(4.63) = 5, which decodes to round(1.08) = 1.
	 */
	private static int[] decodeSingle(float first, float second, AdjustValue[] samples) {
		return new int[]{10800 - TypeConverter.toInt32(MathHelper.round((samples[0].getValue() / 1000.0f) * 216.0f), 14)};
	}
	
	/**
	 * Writes three fixed numbers whatever values holds, so samples needs at least three elements.
	 */
	private static void encodeConstants(float first, float second, AdjustValue[] samples, int[] values) {
		samples[0].setValue(19098L);
		samples[1].setValue(105146L);
		samples[2].setValue(110557L);
	}
	
	/**
	 * Reads nothing and returns a zero-length array, so any samples array, even an empty one, is
	 * accepted.
	 */
	private static int[] decodeEmpty(float first, float second, AdjustValue[] samples) {
		return new int[0];
	}
	
	/**
	 * The middle slot uses twice the scale and the last is mirrored from 21600, so values 5400,
	 * 10800 and 16200 become 25000, 100000 and 25000.
	 */
	private static void encodeTriple(float first, float second, AdjustValue[] samples, int[] values) {
		samples[0].setValue(TypeConverter.toInt64(MathHelper.round((values[0] * 1000.0) / 216.0), 14));
		samples[1].setValue(TypeConverter.toInt64(MathHelper.round((values[1] * 2000.0) / 216.0), 14));
		samples[2].setValue(TypeConverter.toInt64(MathHelper.round(((double) (21600 - values[2]) * 1000.0) / 216.0), 14));
	}
	
	/**
	 * Inverse of encodeTriple: dividing the middle slot by 2000 turns 100000 back into 10800, and
	 * the last result is subtracted from 21600.
	 */
	private static int[] decodeTriple(float first, float second, AdjustValue[] samples) {
		return new int[]{TypeConverter.toInt32(MathHelper.round((samples[0].getValue() / 1000.0f) * 216.0f), 14), TypeConverter.toInt32(MathHelper.round((samples[1].getValue() / 2000.0f) * 216.0f), 14), 21600 - TypeConverter.toInt32(MathHelper.round((samples[2].getValue() / 1000.0f) * 216.0f), 14)};
	}
	
	/**
	 * Like encodeTriple, but the mirror against 21600 moves to the double-scaled middle slot: a
	 * middle value of 16200 stores 5400 * 2000 / 216 = 50000.
	 */
	private static void encodeTripleAlt(float first, float second, AdjustValue[] samples, int[] values) {
		samples[0].setValue(TypeConverter.toInt64(MathHelper.round((values[0] * 1000.0) / 216.0), 14));
		samples[1].setValue(TypeConverter.toInt64(MathHelper.round(((double) (21600 - values[1]) * 2000.0) / 216.0), 14));
		samples[2].setValue(TypeConverter.toInt64(MathHelper.round((values[2] * 1000.0) / 216.0), 14));
	}
	
	/**
	 * Inverse of encodeTripleAlt; the first and last slots use the plain 1000 scale.
	 */
	private static int[] decodeTripleAlt(float first, float second, AdjustValue[] samples) {
		return new int[]{TypeConverter.toInt32(MathHelper.round((samples[0].getValue() / 1000.0f) * 216.0f), 14), 21600 - TypeConverter.toInt32(MathHelper.round((samples[1].getValue() / 2000.0f) * 216.0f), 14), TypeConverter.toInt32(MathHelper.round((samples[2].getValue() / 1000.0f) * 216.0f), 14)};
	}
	
	/**
	 * Swaps slot order: values[1] goes to samples[0], and values[0] is stored as its distance
	 * below 10800 at double scale, so values 5400 and 2160 give samples 10000 and 50000.
	 */
	private static void encodePair(float first, float second, AdjustValue[] samples, int[] values) {
		samples[0].setValue(TypeConverter.toInt64(MathHelper.round((values[1] * 1000.0) / 216.0), 14));
		samples[1].setValue(TypeConverter.toInt64(MathHelper.round(((double) (10800 - values[0]) * 2000.0) / 216.0), 14));
	}
	
	/**
	 * Reverses encodePair: samples 10000 and 50000 give 10800 - 50000 / 2000 * 216 = 5400 first,
	 * then 10000 / 1000 * 216 = 2160.
	 */
	private static int[] decodePair(float first, float first2, AdjustValue[] samples) {
		return new int[]{10800 - TypeConverter.toInt32(MathHelper.round((samples[1].getValue() / 2000.0f) * 216.0f), 14), TypeConverter.toInt32(MathHelper.round((samples[0].getValue() / 1000.0f) * 216.0f), 14)};
	}
	
	/**
	 * Like encodePair, but values[1] is stored mirrored from 21600, so 19440 stores 2160 * 1000 /
	 * 216 = 10000.
	 */
	private static void encodePairMirrored(float first, float second, AdjustValue[] samples, int[] values) {
		samples[0].setValue(TypeConverter.toInt64(MathHelper.round(((double) (21600 - values[1]) * 1000.0) / 216.0), 14));
		samples[1].setValue(TypeConverter.toInt64(MathHelper.round(((double) (10800 - values[0]) * 2000.0) / 216.0), 14));
	}
	
	/**
	 * Inverse of encodePairMirrored; the coordinate decoded from samples[0] is subtracted from
	 * 21600.
	 */
	private static int[] decodePairMirrored(float first, float first2, AdjustValue[] samples) {
		return new int[]{10800 - TypeConverter.toInt32(MathHelper.round((samples[1].getValue() / 2000.0f) * 216.0f), 14), 21600 - TypeConverter.toInt32(MathHelper.round((samples[0].getValue() / 1000.0f) * 216.0f), 14)};
	}
	
	/**
	 * Each point is stored relative to the centre 10800, so coordinates below the centre become
	 * negative: 5400 gives -25000.
	 */
	private static void encodeOffsetPair(float first, float second, AdjustValue[] samples, int[] values) {
		samples[0].setValue(TypeConverter.toInt64(MathHelper.round(((double) (values[0] - 10800) * 1000.0) / 216.0), 14));
		samples[1].setValue(TypeConverter.toInt64(MathHelper.round(((double) (values[1] - 10800) * 1000.0) / 216.0), 14));
	}
	
	/**
	 * Adds the centre back after scaling, so -25000 returns to 5400 and 0 returns to 10800.
	 */
	private static int[] decodeOffsetPair(float first, float first2, AdjustValue[] samples) {
		return new int[]{TypeConverter.toInt32(MathHelper.round((samples[0].getValue() / 1000.0f) * 216.0f), 14) + 10800, TypeConverter.toInt32(MathHelper.round((samples[1].getValue() / 1000.0f) * 216.0f), 14) + 10800};
	}
	
	/**
	 * Writes the two centre-relative points as encodeOffsetPair does and also sets a fixed third
	 * sample, so samples needs at least three elements.
	 */
	private static void encodeOffsetPairWithTick(float first, float first2, AdjustValue[] samples, int[] values) {
		samples[0].setValue(TypeConverter.toInt64(MathHelper.round(((double) (values[0] - 10800) * 1000.0) / 216.0), 14));
		samples[1].setValue(TypeConverter.toInt64(MathHelper.round(((double) (values[1] - 10800) * 1000.0) / 216.0), 14));
		samples[2].setValue(16667L);
	}
	
	/**
	 * Reads only the first two samples with the same formula as decodeOffsetPair; the fixed third
	 * sample is not decoded.
	 */
	private static int[] decodeOffsetPairAlt(float first, float first2, AdjustValue[] samples) {
		return new int[]{TypeConverter.toInt32(MathHelper.round((samples[0].getValue() / 1000.0f) * 216.0f), 14) + 10800, TypeConverter.toInt32(MathHelper.round((samples[1].getValue() / 1000.0f) * 216.0f), 14) + 10800};
	}
	
	/**
	 * Stores the values in reverse order, values[i] into samples[3 - i], each at the plain 1000
	 * scale.
	 */
	private static void encodeQuad(float first, float first2, AdjustValue[] samples, int[] values) {
		samples[0].setValue(TypeConverter.toInt64(MathHelper.round((values[3] * 1000.0) / 216.0), 14));
		samples[1].setValue(TypeConverter.toInt64(MathHelper.round((values[2] * 1000.0) / 216.0), 14));
		samples[2].setValue(TypeConverter.toInt64(MathHelper.round((values[1] * 1000.0) / 216.0), 14));
		samples[3].setValue(TypeConverter.toInt64(MathHelper.round((values[0] * 1000.0) / 216.0), 14));
	}
	
	private static int[] decodeQuad(float first, float first2, AdjustValue[] samples) {
		int[] iArr = new int[4];
		for (int i = 0; i < iArr.length; i++) {
			// Reading samples[3 - i] undoes the reversal made by encodeQuad, so a round trip keeps
			// the original order.
			iArr[i] = TypeConverter.toInt32(MathHelper.round((samples[3 - i].getValue() / 1000.0f) * 216.0f), 14);
		}
		return iArr;
	}
	
	/**
	 * Same reversal as encodeQuad over six slots: values[i] goes into samples[5 - i].
	 */
	private static void encodeSix(float first, float first2, AdjustValue[] samples, int[] values) {
		samples[0].setValue(TypeConverter.toInt64(MathHelper.round((values[5] * 1000.0) / 216.0), 14));
		samples[1].setValue(TypeConverter.toInt64(MathHelper.round((values[4] * 1000.0) / 216.0), 14));
		samples[2].setValue(TypeConverter.toInt64(MathHelper.round((values[3] * 1000.0) / 216.0), 14));
		samples[3].setValue(TypeConverter.toInt64(MathHelper.round((values[2] * 1000.0) / 216.0), 14));
		samples[4].setValue(TypeConverter.toInt64(MathHelper.round((values[1] * 1000.0) / 216.0), 14));
		samples[5].setValue(TypeConverter.toInt64(MathHelper.round((values[0] * 1000.0) / 216.0), 14));
	}
	
	private static int[] decodeSix(float first, float first2, AdjustValue[] samples) {
		int[] iArr = new int[6];
		for (int i = 0; i < iArr.length; i++) {
			// Index 5 - i mirrors the order used by encodeSix.
			iArr[i] = TypeConverter.toInt32(MathHelper.round((samples[5 - i].getValue() / 1000.0f) * 216.0f), 14);
		}
		return iArr;
	}
	
	/**
	 * Eight-slot reversal: values[i] goes into samples[7 - i].
	 */
	private static void encodeEight(float first, float first2, AdjustValue[] samples, int[] values) {
		samples[0].setValue(TypeConverter.toInt64(MathHelper.round((values[7] * 1000.0) / 216.0), 14));
		samples[1].setValue(TypeConverter.toInt64(MathHelper.round((values[6] * 1000.0) / 216.0), 14));
		samples[2].setValue(TypeConverter.toInt64(MathHelper.round((values[5] * 1000.0) / 216.0), 14));
		samples[3].setValue(TypeConverter.toInt64(MathHelper.round((values[4] * 1000.0) / 216.0), 14));
		samples[4].setValue(TypeConverter.toInt64(MathHelper.round((values[3] * 1000.0) / 216.0), 14));
		samples[5].setValue(TypeConverter.toInt64(MathHelper.round((values[2] * 1000.0) / 216.0), 14));
		samples[6].setValue(TypeConverter.toInt64(MathHelper.round((values[1] * 1000.0) / 216.0), 14));
		samples[7].setValue(TypeConverter.toInt64(MathHelper.round((values[0] * 1000.0) / 216.0), 14));
	}
	
	private static int[] decodeEight(float first, float first2, AdjustValue[] samples) {
		int[] iArr = new int[8];
		for (int i = 0; i < iArr.length; i++) {
			// Index 7 - i mirrors the order used by encodeEight.
			iArr[i] = TypeConverter.toInt32(MathHelper.round((samples[7 - i].getValue() / 1000.0f) * 216.0f), 14);
		}
		return iArr;
	}
	
	// Values are scaled by the side length relative to the shorter side.
	private static void encodeFourScaled(float width, float height, AdjustValue[] samples, int[] values) {
		// Slots 0 and 1 scale by height / min, slot 2 by width / min, and slot 3 stays unscaled at
		// double scale. With width 200 and height 100 the height factor is 1 and the width factor
		// is 2, so values[2] = 2160 stores 10000 * 2 = 20000.
		samples[0].setValue(TypeConverter.toInt64(MathHelper.round((double) (10800 - values[3]) * 2000.0 / 216.0 * height / MathHelper.min(height, width)), 14));
		samples[1].setValue(TypeConverter.toInt64(MathHelper.round((double) (10800 - values[1]) * 1000.0 / 216.0 * height / MathHelper.min(height, width)), 14));
		samples[2].setValue(TypeConverter.toInt64(MathHelper.round(values[2] * 1000.0 / 216.0 * width / MathHelper.min(height, width)), 14));
		samples[3].setValue(TypeConverter.toInt64(MathHelper.round(((double) (10800 - values[0]) * 2000.0) / 216.0), 14));
	}
	
	private static int[] decodeFourScaled(float width, float height, AdjustValue[] samples) {
		// Divides by the same side and multiplies by the shorter one, undoing encodeFourScaled:
		// 20000 / 1000 * 216 / 200 * 100 = 2160 for slot 2 at width 200 and height 100. The
		// outputs rebuild values[0..3] from samples 3, 1, 2 and 0.
		return new int[]{10800 - TypeConverter.toInt32(MathHelper.round((samples[3].getValue() / 2000.0f) * 216.0f), 14), 10800 - TypeConverter.toInt32(MathHelper.round(samples[1].getValue() / 1000.0f * 216.0f / height * MathHelper.min(width, height)), 14), TypeConverter.toInt32(MathHelper.round(samples[2].getValue() / 1000.0f * 216.0f / width * MathHelper.min(width, height)), 14), 10800 - TypeConverter.toInt32(MathHelper.round(samples[0].getValue() / 2000.0f * 216.0f / height * MathHelper.min(height, width)), 14)};
	}
	
	/**
	 * Swaps the roles of width and height compared with encodeFourScaled: slots 0 and 1 scale by
	 * width / min, and slot 2 scales by height / min.
	 */
	private static void encodeFourScaledAlt(float width, float height, AdjustValue[] samples, int[] values) {
		samples[0].setValue(TypeConverter.toInt64(MathHelper.round((double) (10800 - values[3]) * 2000.0 / 216.0 * width / MathHelper.min(height, width)), 14));
		samples[1].setValue(TypeConverter.toInt64(MathHelper.round((double) (10800 - values[1]) * 1000.0 / 216.0 * width / MathHelper.min(height, width)), 14));
		samples[2].setValue(TypeConverter.toInt64(MathHelper.round(values[2] * 1000.0 / 216.0 * height / MathHelper.min(height, width)), 14));
		samples[3].setValue(TypeConverter.toInt64(MathHelper.round(((double) (10800 - values[0]) * 2000.0) / 216.0), 14));
	}
	
	/**
	 * Inverse of encodeFourScaledAlt, so width and height must match the sizes used when encoding
	 * for the original coordinates to come back.
	 */
	private static int[] decodeFourScaledAlt(float width, float height, AdjustValue[] samples) {
		return new int[]{10800 - TypeConverter.toInt32(MathHelper.round((samples[3].getValue() / 2000.0f) * 216.0f), 14), 10800 - TypeConverter.toInt32(MathHelper.round(samples[1].getValue() / 1000.0f * 216.0f / width * MathHelper.min(width, height)), 14), TypeConverter.toInt32(MathHelper.round(samples[2].getValue() / 1000.0f * 216.0f / height * MathHelper.min(width, height)), 14), 10800 - TypeConverter.toInt32(MathHelper.round(samples[0].getValue() / 2000.0f * 216.0f / width * MathHelper.min(width, height)), 14)};
	}
}
