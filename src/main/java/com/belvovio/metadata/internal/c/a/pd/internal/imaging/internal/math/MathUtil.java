/*
 * Provides static numeric helpers: squaring with widening to long, integer powers, rounding to int
 * or long, rounding to a number of decimal places, and an 8-bit fixed-point multiply. The rounding
 * methods break exact halves toward the even integer and return MIN_VALUE for input they cannot
 * represent. roundToDecimals builds on roundToLong.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math;

public final class MathUtil {
  private MathUtil() {
  }

  /**
   * The long overload can overflow silently; for example, 2^32 squared wraps to 0.
   */
  public static long square(long x) {
    return x * x;
  }

  public static long square(int x) {
    // Widening before multiplying avoids int overflow: 50000 squared is 2500000000, which exceeds
    // Integer.MAX_VALUE.
    long v = x;
    return v * v;
  }

  public static long square(short x) {
    long v = x;
    return v * v;
  }

  public static long square(byte x) {
    long v = x;
    return v * v;
  }

  public static float square(float x) {
    return x * x;
  }

  public static double square(double x) {
    return x * x;
  }

  public static double cube(double x) {
    return x * x * x;
  }

  public static long power(long base, int exponent) {
    // power(3, 4) multiplies base into ret three more times: 3, 9, 27, 81. Overflow wraps
    // silently.
    long ret = base;
    for (int i = 0; i < exponent - 1; i++) {
      ret *= base;
    }
    return ret;
  }

  /**
   * @param value The number to be rounded.
   */
  public static int roundToInt(double value) {
    // NaN, infinities and out-of-range values all return Integer.MIN_VALUE, which cannot be told
    // apart from a genuine result of -2147483648.
    if (Double.isNaN(value) || Double.isInfinite(value) || value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
      return Integer.MIN_VALUE;
    }

    if (value == 0) {
      return 0;
    }

    // i truncates toward zero, while r rounds half away from zero. For an exact half, the even one
    // of the two is chosen: 2.5 gives 2, 3.5 gives 4, and -3.5 gives -4. For other values r is
    // used, so 2.7 gives 3.
    int i = (int) value;
    int r = (int) (value + (value < 0 ? -0.5 : 0.5));

    if (Math.abs(value - i) == 0.5) {
      return (i & 1) == 1 ? r : i;
    } else {
      return r;
    }
  }

  /**
   * @param value The number to be rounded.
   */
  public static long roundToLong(double value) {
    if (Double.isNaN(value) || Double.isInfinite(value) || value < Long.MIN_VALUE || value > Long.MAX_VALUE) {
      return Long.MIN_VALUE;
    }

    if (value == 0) {
      return 0;
    }

    long i = (long) value;
    long r = (long) (value + (value < 0 ? -0.5 : 0.5));

    if (Math.abs(value - i) == 0.5) {
      return (i & 1) == 1 ? r : i;
    } else {
      return r;
    }
  }

  /**
   * @param value The number to be rounded.
   */
  public static int roundToInt(float value) {
    if (Float.isNaN(value) || Float.isInfinite(value) || value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
      return Integer.MIN_VALUE;
    }

    if (value == 0) {
      return 0;
    }

    int i = (int) value;
    // This is the same tie-to-even scheme as the double version, using a float offset: 1.5f gives
    // 2 and 0.5f gives 0.
    int r = (int) (value + (value < 0 ? -0.5f : 0.5f));

    if (Math.abs(value - i) == 0.5) {
      return (i & 1) == 1 ? r : i;
    } else {
      return r;
    }
  }

  /**
   * @param value The number to be rounded.
   */
  public static long roundToLong(float value) {
    if (Float.isNaN(value) || Float.isInfinite(value) || value < Long.MIN_VALUE || value > Long.MAX_VALUE) {
      return Long.MIN_VALUE;
    }

    if (value == 0) {
      return 0;
    }

    long i = (long) value;
    long r = (long) (value + (value < 0 ? -0.5f : 0.5f));

    if (Math.abs(value - i) == 0.5) {
      return (i & 1) == 1 ? r : i;
    } else {
      return r;
    }
  }

  /**
   * @param value The number to be rounded.
   */
  public static double roundToDecimals(double value, int decimals) {
    // Unlike roundToInt, NaN and infinities are returned unchanged rather than mapped to a
    // sentinel.
    if (Double.isInfinite(value) || Double.isNaN(value)) {
      return value;
    }

    if (decimals < 0 || decimals > 15) {
      throw new ArithmeticException("Value is too small or too big.");
    }

    if (value == 0) {
      return 0;
    }

    // With decimals of 0, this is roundToLong widened back to double, so 2.5 returns 2.0.
    if (decimals == 0) {
      return roundToLong(value);
    }

    // factor is 10^decimals. For example, roundToDecimals(0.125, 2) scales to 12.5, ties to the
    // even value 12, and returns 0.12.
    long factor = 1;
    for (int i = 0; i < decimals; i++) {
      factor *= 10;
    }

    double scaled = value * factor;
    // If the scaled value cannot fit in a long, the input is returned unrounded.
    if (Math.abs(scaled) >= (double) Long.MAX_VALUE) {
      return value;
    }
    long preparedValue = roundToLong(scaled);
    return preparedValue / (double) factor;
  }

  /**
   * Returns the product of the given values divided by 255 with rounding (exact for 8-bit values).
   */
  public static int multiplyFixed(int x, int y) {
    // The added 128 and the product >> 8 correction together approximate division by 255. For 255
    // * 255, product = 65153; 65153 + 254 = 65407; and 65407 >> 8 = 255.
    final int product = x * y + (1 << 7);
    return ((product + (product >> 8)) >> 8);
  }
}
