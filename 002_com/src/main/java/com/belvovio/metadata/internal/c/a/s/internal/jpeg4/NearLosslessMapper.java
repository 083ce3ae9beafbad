/*
 * Implements near-lossless sample arithmetic with tolerance T, the threshold. Errors are quantized
 * into steps of 2T+1 and folded into a range of bitsPerPixel values. Reconstructed samples are
 * scaled back, wrapped and clamped to width.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpeg4;

import com.belvovio.metadata.internal.c.a.s.internal.validation.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

/**
 * Maps prediction errors and reconstructed samples for near-lossless coding.
 */
public class NearLosslessMapper extends PngHeaderParams {
	public NearLosslessMapper(int range, int threshold) {
		this(range, threshold, 64);
	}

	public NearLosslessMapper(int range, int threshold, int level) {
		setWidth(range);
		// Number of quantized levels: for range 255 and T 1 it is (255+2)/3 + 1 = 86. Offset is
		// 2*(depth + max(8, depth)), for example 32 when depth is 8.
		setBitsPerPixel(((range + 2 * threshold) / (2 * threshold + 1)) + 1);
		setThreshold(threshold);
		setScale(PngHeaderParams.log2Ceil(getBitsPerPixel()));
		setDepth(PngHeaderParams.log2Ceil(range));
		setOffset((2 * (getDepth() + MathHelper.max(8, getDepth()))));
		setLevel(level);
	}

	@Override
	public int computeErrorValue(int x) {
		return moduloRange(quantizeError(x));
	}

	@Override
	public int computeReconstructedSample(int a, int d) {
		return wrapReconstructed(a + scaleError(d));
	}

	@Override
	public boolean isNear(int ra, int rb) {
		return MathHelper.abs(ra - rb) <= getThreshold();
	}

	@Override
	public int correctPrediction(int x) {
		// Treats width as a bit mask: values inside it pass unchanged, negatives become 0, and
		// larger values become width. With width 255, -3 gives 0 and 300 gives 255.
		return ((x & getWidth()) == x) ? x : ((int) ~((int) (x >> 31)) & getWidth());
	}

	/**
	 * Folds an error into a window of bitsPerPixel values centred on zero. With 86 levels, 50
	 * folds to -36 and -50 folds to 36, leaving every result in [-43, 42].
	 */
	public int moduloRange(int errorValue) {
		ArgumentValidator.require(MathHelper.abs(errorValue) <= getBitsPerPixel(), "Condition Abs(errorValue) <= RANGE is violated.");
		if (errorValue < 0) {
			errorValue += getBitsPerPixel();
		}

		if (errorValue >= ((getBitsPerPixel() + 1) / 2)) {
			errorValue -= getBitsPerPixel();
		}
		ArgumentValidator.require(-getBitsPerPixel() / 2 <= errorValue && errorValue <= getBitsPerPixel() / 2 - 1,
				"The error doesn't lie in the range relevant for coding");
		return errorValue;
	}

	/**
	 * Rounds to the nearest step of 2T+1, symmetrically about zero: with T 1, 4 and -4 give 1 and
	 * -1, while -1 gives 0.
	 */
	private int quantizeError(int error) {
		if (error > 0) {
			return (error + getThreshold()) / (2 * getThreshold() + 1);
		} else {
			return -(getThreshold() - error) / (2 * getThreshold() + 1);
		}
	}

	private int scaleError(int error) {
		return error * (2 * getThreshold() + 1);
	}

	/**
	 * Values outside [-T, width+T] are moved by one full period, bitsPerPixel*(2T+1), before
	 * clamping. With 86 levels and T 1 the period is 258, so -10 becomes 248.
	 */
	private int wrapReconstructed(int value) {
		if (value < -getThreshold()) {
			value += (getBitsPerPixel() * (2 * getThreshold() + 1));
		} else if (value > getWidth() + getThreshold()) {
			value -= (getBitsPerPixel() * (2 * getThreshold() + 1));
		}

		return correctPrediction(value);
	}
}
