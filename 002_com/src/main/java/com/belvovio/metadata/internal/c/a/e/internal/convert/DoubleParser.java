package com.belvovio.metadata.internal.c.a.e.internal.convert;

import com.belvovio.metadata.internal.compat.port.dotnet.internal.arrays.NumberFormatter;
import com.belvovio.metadata.internal.compat.port.dotnet.internal.arrays.NumberParser;
import com.belvovio.metadata.internal.compat.port.dotnet.internal.calendar.NumberFormatInfo;
import com.belvovio.metadata.internal.compat.port.dotnet.system.FormatProvider;

public final class DoubleParser {
  /**
   * NaN is neither infinity, since every comparison with NaN is false.
   */
  public static boolean isInfinity(double d) {
    return d == Double.POSITIVE_INFINITY || d == Double.NEGATIVE_INFINITY;
  }

  public static boolean isNaN(double d) {
    return Double.isNaN(d);
  }

  public static boolean isNegativeInfinity(double d) {
    return d == Double.NEGATIVE_INFINITY;
  }

  public static boolean isPositiveInfinity(double d) {
    return d == Double.POSITIVE_INFINITY;
  }

  public static double parse(String s) {
    return NumberParser.parse(s);
  }

  public static double parse(String s, FormatProvider provider) {
    return NumberParser.parse(s, provider);
  }

  public static double parse(String s, int style, FormatProvider provider) {
    return NumberParser.parse(s, style, provider);
  }

  /**
   * Formats with the current number format info, so the decimal separator follows the thread's
   * culture rather than a fixed one.
   */
  public static String toText(double value) {
    return NumberFormatter.format("G", value, NumberFormatInfo.getCurrentInfo());
  }

  /**
   * Converts double <tt>value</tt> using <tt>format</tt> specifier for the current number format info
   *
   * @param value  double value to be formatted
   * @param format format specifier
   */
  public static String format(double value, String format) {
    return NumberFormatter.format(format, value, NumberFormatInfo.getCurrentInfo());
  }

  /**
   * Converts double <tt>value</tt> using <tt>format</tt> specifier for given <tt>provider</tt>
   *
   * @param value    double value to be formatted
   * @param format   format specifier
   * @param provider provider of the number format info
   */
  public static String formatWith(double value, String format, FormatProvider provider) {
    return NumberFormatter.format(format, value,
        NumberFormatInfo.getInstance(provider));
  }

  /**
   * Any exception from parsing counts as failure, so the result never escapes as a throw. The
   * caller's array must have at least one slot, and that slot is always written: 0.0 on failure.
   */
  public static boolean tryParse(String s, int style, FormatProvider provider, double[] result) {
    try {
      result[0] = DoubleParser.parse(s, style, provider);
    } catch (Exception e) {
      result[0] = 0.0;
      return false;
    }
    return true;
  }

  /**
   * Uses style 231 with the current number format info, so the same text can parse differently
   * under another culture.
   */
  public static boolean tryParse(String s, double[] result) {
    return tryParse(s, 231, NumberFormatInfo.getCurrentInfo(), result);
  }
}
