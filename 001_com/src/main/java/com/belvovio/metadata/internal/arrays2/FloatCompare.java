/*
 * Static helpers that give float values ordering, equality and hashing in which NaN counts as
 * equal to itself and sorts below every other value. Thin wrappers pass parsing to FloatParser and
 * formatting to ObjectFormatter. The compare and areEqual overloads that take an Object accept
 * only boxed Float values, unbox them through ValueConverter and then apply the same float rules.
 * tryParseFloat turns parse failures into a false return.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.core.shared.net.internal.globalization.CultureContext;
import com.belvovio.metadata.internal.core.shared.net.internal.number.FloatParser;
import com.belvovio.metadata.internal.core.shared.net.internal.number.ObjectFormatter;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.ArgumentException;

public final class FloatCompare {
	public static final float NEGATIVE_MAX_VALUE = -3.40282346638528859812e+38f;
	public static final float MIN_VALUE = 1e-45f;
	public static final float MAX_VALUE = 3.40282346638528859812E+38f;
	/**
	 * Division by zero in float arithmetic yields infinity instead of throwing, and 0/0 yields
	 * NaN.
	 */
	public static final float POSITIVE_INFINITY = 1f / (float) 0;
	public static final float NEGATIVE_INFINITY = -1f / (float) 0;
	public static final float NAN = 0 / (float) 0;

	/**
	 * Gives a total order: compare(NaN, 1f) is -1, compare(1f, NaN) is 1 and compare(NaN, NaN) is
	 * 0. Both 0f and -0f fail the two relational tests, so they compare as 0.
	 */
	public static int compare(float x, float y) {
		if (isPositiveInfinity(x) && isPositiveInfinity(y)) {
			return 0;
		} else if (isNegativeInfinity(x) && isNegativeInfinity(y)) {
			return 0;
		} else if (isNaN(y)) {
			if (isNaN(x)) {
				return 0;
			}
			return 1;
		} else if (isNaN(x) && !isNaN(y)) {
			return -1;
		} else if (x > y) {
			return 1;
		} else if (x < y) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * A null argument sorts before every float, so the result is 1; anything other than a boxed
	 * Float is rejected with ArgumentException.
	 */
	public static int compare(float x, Object y) {
		float another;
		if (y == null) {
			return 1;
		} else if (y.getClass() != Float.class) {
			throw new ArgumentException("Value is not a System.Single");
		} else {
			another = ValueConverter.toSingle(y);
		}

		// Same ordering as compare(float, float), applied to the unboxed value.
		if (isPositiveInfinity(x) && isPositiveInfinity(another)) {
			return 0;
		} else if (isNegativeInfinity(x) && isNegativeInfinity(another)) {
			return 0;
		} else if (isNaN(another)) {
			if (isNaN(x))
				return 0;
			return 1;
		} else if (isNaN(x) && !isNaN(another)) {
			return -1;
		} else if (x > another) {
			return 1;
		} else if (x < another) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * Unlike ==, this treats two NaNs as equal; 0f and -0f are also equal because == holds for
	 * them.
	 */
	public static boolean areEqual(float x, float y) {
		return y == x || isNaN(y) && isNaN(x);
	}

	public static boolean areEqual(float x, Object y) {
		Class<?> y_class = y.getClass();
		if (y_class != Float.class)
			return false;
		return areEqual(x, ValueConverter.toSingle(y));
	}

	public static int hashOf(float n) {
		return (new Float(n)).hashCode();
	}

	public static int getTypeCode() {
		return 13;
	}

	public static boolean isInfinity(float n) {
		return n == Float.POSITIVE_INFINITY || n == Float.NEGATIVE_INFINITY;
	}

	/**
	 * Widening to double keeps NaN, so the double test gives the same answer as a float test
	 * would.
	 */
	public static boolean isNaN(float d) {
		return Double.isNaN(d);
	}

	public static boolean isNegativeInfinity(float n) {
		return n == Float.NEGATIVE_INFINITY;
	}

	public static boolean isPositiveInfinity(float n) {
		return n == Float.POSITIVE_INFINITY;
	}

	public static float parseFloat(String str) {
		return FloatParser.parse(str);
	}

	public static float parseFloat(String str, int style) {
		return FloatParser.parse(str, style);
	}

	public static float parseFloat(String str, EmfMetafile formatProvider) {
		return FloatParser.parse(str, formatProvider);
	}

	public static float parseFloat(String str, int style,
			EmfMetafile formatProvider) {
		return FloatParser.parse(str, style, formatProvider);
	}

	public static String formatFloat(float obj) {
		return ObjectFormatter.format("G", obj, CultureContext.current());
	}

	public static String formatFloat(float obj, EmfMetafile formatProvider) {
		return ObjectFormatter.format(null, obj,
				CultureContext.forProvider(formatProvider));
	}

	public static String formatFloat(float obj, String format) {
		return ObjectFormatter.format(format, obj, CultureContext.current());
	}

	public static String formatFloat(float obj, String format,
			EmfMetafile formatProvider) {
		return ObjectFormatter.format(format, obj,
				CultureContext.forProvider(formatProvider));
	}

	/**
	 * Writes the parsed value into result[0] and returns true; any exception makes it store 0 and
	 * return false, so result needs at least one slot.
	 */
	public static boolean tryParseFloat(String str, int style,
			EmfMetafile formatProvider, float[] result) {
		try {
			result[0] = parseFloat(str, style, formatProvider);
			return true;
		} catch (Exception e) {
			result[0] = 0f;
			return false;
		}
	}

	public static boolean tryParseFloat(String str, float[] result) {
		return FloatCompare.tryParseFloat(str, 231,
				CultureContext.current(), result);
	}
}
