/*
 * Converts dates, integers, floating-point values and booleans to and from text. Most methods use
 * the invariant culture, so their text is the same on every machine; the ones that call
 * getCurrentCulture or getCurrentInfo follow the user's settings. Each public method is a static
 * wrapper that hands a fixed pattern or style number and a culture to DoubleUtils, IntFormatter,
 * Int64Utils or ByteArrayBox. The try-based parsers signal failure with a sentinel instead of an
 * exception: NaN, 0.0, Integer.MIN_VALUE or ByteArrayBox.MinValue. Only the one constant field is
 * shared, so the methods can be called in any order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.DateTimeFormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Utils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.xml.MathUtil;

public class LocaleFormatter {
	private static final String rfc1123Pattern = "ddd, d MMM yyyy HH':'mm':'ss zzzz";

	public static String formatUtcIso(ByteArrayBox dateTime) {
		// The pattern ends in a Z, but nothing here converts the value to UTC first, so the caller
		// must pass a value that is already UTC.
		return dateTime.toString("yyyy-MM-ddTHH:mm:ssZ", CultureInfo.getInvariantCulture());
	}

	public static String formatIsoLocal(ByteArrayBox dateTime) {
		return dateTime.toString("yyyy-MM-ddTHH:mm:ss", CultureInfo.getInvariantCulture());
	}

	public static String formatCompactUtc(ByteArrayBox dateTime) {
		return dateTime.toString("yyyyMMddHHmmssZ", CultureInfo.getInvariantCulture());
	}

	public static ByteArrayBox parseIsoDate(String text) {
		return parseDateTimeWith(text, CultureInfo.getInvariantCulture());
	}

	public static String formatRfc1123(ByteArrayBox dateTime) {
		// The zzzz offset is the last field of the pattern, so the last colon in the result is the
		// one inside the offset, not one of the time colons.
		String formatted = dateTime.toString("ddd, d MMM yyyy HH':'mm':'ss zzzz", DateTimeFormatInfo.getInvariantInfo());
		// Removes the colon from the time zone offset.
		return StringHelper.remove(formatted, StringHelper.lastIndexOf(formatted, ':'), 1);
	}

	public static ByteArrayBox parseRfc1123(String text) {
		// Uses the same exact pattern that formatRfc1123 formats with, before that method removes
		// the colon.
		return ByteArrayBox.parseExact(text, "ddd, d MMM yyyy HH':'mm':'ss zzzz", DateTimeFormatInfo.getInvariantInfo());
	}

	public static String formatInt(int value) {
		return formatIntInvariant(value);
	}

	public static int parseInt(String text) {
		// Goes through parseDouble, so text that fails to parse becomes 0.0 and then the int 0.
		// For example "abc" gives NaN, then 0.0, then MathUtil.toInt(0.0).
		return MathUtil.toInt(parseDouble(text));
	}

	public static double parseDouble(String text) {
		double value = parseDoubleOrNaN(text);
		// Turning NaN into 0.0 means a caller cannot tell a failed parse from the text "0".
		return DoubleUtils.isNaN(value) ? 0.0 : value;
	}

	public static double parseDoubleOrNaN(String text) {
		double value = 0.0;
		// The one-element array works as an out parameter: tryParse writes the parsed number into
		// slot 0.
		double[] result = new double[] { value };
		double parsed;
		// On failure NaN is returned, whatever tryParse left in the array.
		if (DoubleUtils.tryParse(text, 167, CultureInfo.getInvariantCulture(), result)) {
			parsed = result[0];
		} else {
			parsed = Double.NaN;
		}

		value = result[0];
		return parsed;
	}

	public static double parseDoubleCulture(String text) {
		double value = 0.0;
		double[] result = new double[] { value };
		double parsed;
		// Matches parseDoubleOrNaN except for the culture, so the decimal separator it accepts
		// depends on the current culture.
		if (DoubleUtils.tryParse(text, 167, CultureInfo.getCurrentCulture(), result)) {
			parsed = result[0];
		} else {
			parsed = Double.NaN;
		}

		value = result[0];
		return parsed;
	}

	public static boolean tryParseDouble(String text) {
		double value = 0.0;
		double[] result = new double[] { value };
		// Only success is reported and the number is thrown away. It passes style 0, not the 167
		// used by parseDoubleOrNaN.
		boolean success = DoubleUtils.tryParse(text, 0, CultureInfo.getInvariantCulture(), result);
		value = result[0];
		return success;
	}

	public static int parseIntStrict(String text) {
		double value = 0.0;
		double[] result = new double[] { value };
		int parsed;
		if (DoubleUtils.tryParse(text, 7, CultureInfo.getInvariantCulture(), result)) {
			parsed = MathUtil.toInt(result[0]);
		} else {
			// Integer.MIN_VALUE marks failure, so a successful parse that converts to
			// Integer.MIN_VALUE looks like a failure to callers such as parseIntPrefix.
			parsed = Integer.MIN_VALUE;
		}

		value = result[0];
		return parsed;
	}

	public static boolean tryParseHex(String text, int[] result) {
		// The result is zeroed first, so every false return leaves 0 in result[0].
		result[0] = 0;
		double value = 0.0;
		String digits;
		// An optional "0x" or "0X" prefix is stripped before parsing.
		if (text == null || !text.startsWith("0x") && !text.startsWith("0X")) {
			digits = text;
		} else if (text.length() < 3) {
			return false;
		} else {
			digits = StringHelper.substring(text, 2);
		}

		double[] parsed = new double[] { value };
		boolean success = DoubleUtils.tryParse(digits, 515, CultureInfo.getInvariantCulture(), parsed);
		value = parsed[0];
		if (success) {
			// The number is parsed as a double and then narrowed with ValueConverter.castToInt32.
			result[0] = ValueConverter.castToInt32(value, 14);
			return true;
		} else {
			return false;
		}
	}

	public static int parseIntPrefix(String text) {
		int result = Integer.MIN_VALUE;

		// Drops trailing characters until the remaining prefix parses.
		for(String prefix = text; prefix.length() > 0; prefix = StringHelper.substring(prefix, 0, prefix.length() - 1)) {
			// Trace for "12ab": "12ab" fails, then "12a" fails, then "12" gives 12 and the loop
			// stops. Null text throws on length() before any parse.
			result = parseIntStrict(prefix);
			if (result != Integer.MIN_VALUE) {
				break;
			}
		}

		// Empty text, or text with no prefix that parses, returns Integer.MIN_VALUE.
		return result;
	}

	public static double parseDoubleInvariantNaN(String text) {
		double value = 0.0;
		double[] result = new double[] { value };
		double parsed;
		// Parses under the current culture with style 383 and returns NaN on failure.
		if (DoubleUtils.tryParse(text, 383, CultureInfo.getCurrentCulture(), result)) {
			parsed = result[0];
		} else {
			parsed = Double.NaN;
		}

		value = result[0];
		return parsed;
	}

	public static ByteArrayBox parseDateTime(String text) {
		return parseDateTimeWith(text, CultureInfo.getCurrentCulture());
	}

	/**
	 * Shared by parseIsoDate, which passes the invariant culture, and parseDateTime, which passes
	 * the current culture. If the parse fails the result is ByteArrayBox.MinValue.
	 */
	private static ByteArrayBox parseDateTimeWith(String text, CultureInfo culture) {
		ByteArrayBox initial = new ByteArrayBox();
		ByteArrayBox[] result = new ByteArrayBox[] { initial };
		ByteArrayBox parsed;
		if (ByteArrayBox.tryParse(text, culture, 16, result)) {
			parsed = result[0];
		} else {
			parsed = ByteArrayBox.MinValue;
		}

		parsed = parsed.copy();
		result[0].copyTo(initial);
		return parsed;
	}

	public static int formatIntZeroSafeParseInt(String text) {
		// No sentinel is used here: what happens on bad text is left to IntFormatter.parse.
		return IntFormatter.parse(text, 7, CultureInfo.getInvariantCulture());
	}

	public static long parseLong(String text) {
		return Int64Utils.parse(text, 7, CultureInfo.getInvariantCulture());
	}

	public static int parseIntFloatStyle(String text) {
		return IntFormatter.parse(text, 515, CultureInfo.getInvariantCulture());
	}

	public static int tryParseIntFlags(String text) {
		int value = 0;
		int[] result = new int[] { value };
		int parsed;
		if (IntFormatter.tryParse(text, 515, CultureInfo.getInvariantCulture(), result)) {
			parsed = result[0];
		} else {
			// Integer.MIN_VALUE means failure, so an input equal to that value cannot be told
			// apart from a failure.
			parsed = Integer.MIN_VALUE;
		}

		value = result[0];
		return parsed;
	}

	public static boolean isBlank(String text) {
		// Returns whatever boolean BooleanHelper.parse reads from the text.
		return BooleanHelper.parse(text);
	}

	public static String formatBool(boolean value) {
		String text;
		// Fixed lowercase literals, so the result does not depend on any culture.
		if (value) {
			text = "true";
		} else {
			text = "false";
		}

		return text;
	}

	public static String formatIntInvariant(int value) {
		return IntFormatter.toString(value, CultureInfo.getInvariantCulture());
	}

	public static String formatLong(long value) {
		return Int64Utils.toString(value, CultureInfo.getInvariantCulture());
	}

	public static String formatIntPadded2(int value) {
		// The number after D is a minimum digit count, so 7 becomes "07" here. Wider values are
		// not cut short.
		return IntFormatter.toString(value, "D2", CultureInfo.getInvariantCulture());
	}

	public static String formatIntPadded3(int value) {
		return IntFormatter.toString(value, "D3", CultureInfo.getInvariantCulture());
	}

	public static String formatIntPadded4(int value) {
		return IntFormatter.toString(value, "D4", CultureInfo.getInvariantCulture());
	}

	public static String formatIntPadded10(int value) {
		return IntFormatter.toString(value, "D10", CultureInfo.getInvariantCulture());
	}

	public static String formatIntZeroSafe(int value) {
		String text;
		// Zero becomes StringHelper.Empty instead of "0"; every other value goes through
		// formatIntInvariant.
		if (value == 0) {
			text = StringHelper.Empty;
		} else {
			text = formatIntInvariant(value);
		}

		return text;
	}

	public static String formatHexUpper(int value) {
		// X gives uppercase hex digits and x lowercase. A number after the letter sets a minimum
		// width, so 10 with X2 gives "0A".
		return IntFormatter.toString(value, "X", CultureInfo.getInvariantCulture());
	}

	public static String formatHexLower(int value) {
		return IntFormatter.toString(value, "x", CultureInfo.getInvariantCulture());
	}

	public static String formatHexUpperPadded2(int value) {
		return IntFormatter.toString(value, "X2", CultureInfo.getInvariantCulture());
	}

	public static String formatHexLowerPadded2(int value) {
		return IntFormatter.toString(value, "x2", CultureInfo.getInvariantCulture());
	}

	public static String formatHexUpperPadded4(int value) {
		return IntFormatter.toString(value, "X4", CultureInfo.getInvariantCulture());
	}

	public static String formatHexUpperPadded6(int value) {
		return IntFormatter.toString(value, "X6", CultureInfo.getInvariantCulture());
	}

	public static String formatHexUpperPadded8(int value) {
		return IntFormatter.toString(value, "X8", CultureInfo.getInvariantCulture());
	}

	public static String formatDouble(double value) {
		return DoubleUtils.toString(value, CultureInfo.getInvariantCulture());
	}

	public static String formatDoubleExponent(double value) {
		return DoubleUtils.toString(value, "###########e0", CultureInfo.getInvariantCulture());
	}

	public static String formatDouble2Places(double value) {
		// Shows at most two decimals and drops trailing zeros: 3.5 gives "3.5" and 2.0 gives "2".
		return DoubleUtils.toString(value, "0.##", CultureInfo.getInvariantCulture());
	}

	public static String formatDouble9Places(double value) {
		return DoubleUtils.toString(value, "0.#########", CultureInfo.getInvariantCulture());
	}

	public static String formatFloat(float value) {
		// The float is widened to double before formatting, with up to eight optional decimals.
		return DoubleUtils.toString(value, "0.########", CultureInfo.getInvariantCulture());
	}

	public static String formatFloatMax(float value) {
		// When isInfinity is true the value is replaced by positive Float.MAX_VALUE, whatever its
		// sign, so a finite number is printed.
		if (FloatHelper.isInfinity(value)) {
			value = Float.MAX_VALUE;
		}

		return DoubleUtils.toString(value, "0.#########", CultureInfo.getInvariantCulture());
	}

	public static String formatFloat4Places(float value) {
		if (FloatHelper.isInfinity(value)) {
			value = Float.MAX_VALUE;
		}

		return DoubleUtils.toString(value, "0.####", CultureInfo.getInvariantCulture());
	}

	public static String formatDoubleStyled(double value, boolean currency, boolean grouped) {
		String pattern;
		// Currency wins over grouping when both flags are set. All three patterns use the current
		// culture, so separators and the currency symbol follow the user's settings.
		if (currency) {
			pattern = "c";
		} else if (grouped) {
			pattern = "#,##0.#######";
		} else {
			pattern = "0.#######";
		}

		return DoubleUtils.toString(value, pattern, CultureInfo.getCurrentCulture());
	}

	public static String formatDoubleWithPattern(double value, String pattern, boolean keepPercent) {
		String normalized = normalizeNumberPattern(pattern);
		boolean hasUnquotedPercent;
		// If the pattern contains a quoted '%' anywhere, the whole pattern counts as already
		// quoted, even if another % elsewhere is bare.
		if (StringHelper.indexOf(normalized, "%") >= 0 && StringHelper.indexOf(normalized, "'%'") < 0) {
			hasUnquotedPercent = true;
		} else {
			hasUnquotedPercent = false;
		}

		if (hasUnquotedPercent && !keepPercent) {
			// Quoting every % makes it print as a literal sign instead of acting as a percent
			// specifier, which would scale the value by 100.
			normalized = StringHelper.replace(normalized, "%", "'%'");
		}

		return DoubleUtils.toString(value, normalized, CultureInfo.getCurrentCulture());
	}

	// Replaces the current culture's separators and symbols with invariant pattern characters.
	private static String normalizeNumberPattern(String pattern) {
		NumberFormatInfo formatInfo = NumberFormatInfo.getCurrentInfo();
		TextBuilder builder = new TextBuilder();
		int index = 0;

		// The outer loop returns after a single pass. At each index the decimal separator is
		// checked first, then the group separator, percent and per-mille symbols. For example,
		// with "," as decimal and "." as group separator, "#.##0,00" becomes "#,##0.00".
		while (true) {
			while (index < pattern.length()) {
				if (regionMatchesAt(pattern, index, formatInfo.getNumberDecimalSeparator())) {
					builder.append('.');
					index += formatInfo.getNumberDecimalSeparator().length();
				} else if (regionMatchesAt(pattern, index, formatInfo.getNumberGroupSeparator())) {
					builder.append(',');
					index += formatInfo.getNumberGroupSeparator().length();
				} else if (regionMatchesAt(pattern, index, formatInfo.getPercentSymbol())) {
					builder.append('%');
					index += formatInfo.getPercentSymbol().length();
				} else if (regionMatchesAt(pattern, index, formatInfo.getPerMilleSymbol())) {
					builder.append('‰');
					index += formatInfo.getPerMilleSymbol().length();
				} else {
					builder.append(pattern.charAt(index));
					++index;
				}
			}

			return builder.toString();
		}
	}

	private static boolean regionMatchesAt(String text, int offset, String part) {
		// True when TextMatcher.regionMatches finds all of part in text starting at offset.
		return TextMatcher.regionMatches(text, offset, part, 0, part.length());
	}

	public static String getShortDatePattern() {
		return DateTimeFormatInfo.getCurrentInfo().getShortDatePattern();
	}

	public static String getAmPmDesignator() {
		// Returns the short time pattern with "tt" rewritten, so "h:mm tt" becomes "h:mm am/pm".
		String pattern = DateTimeFormatInfo.getCurrentInfo().getShortTimePattern();
		String designator = "tt";
		String replacement = "am/pm";
		return StringHelper.replace(pattern, designator, replacement);
	}

	public static char getDecimalSeparator() {
		String separator = NumberFormatInfo.getCurrentInfo().getNumberDecimalSeparator();
		char result;
		// Only the first character of a longer separator is returned. A null or empty separator
		// falls back to '.'.
		if (MathUtil.isNotNullOrEmpty(separator)) {
			result = separator.charAt(0);
		} else {
			result = '.';
		}

		return result;
	}

	public static char getGroupSeparator() {
		String separator = NumberFormatInfo.getCurrentInfo().getNumberGroupSeparator();
		char result;
		// As in getDecimalSeparator, only the first character is used, and a null or empty
		// separator falls back to ','.
		if (MathUtil.isNotNullOrEmpty(separator)) {
			result = separator.charAt(0);
		} else {
			result = ',';
		}

		return result;
	}

	public static String getCurrencySymbol() {
		return NumberFormatInfo.getCurrentInfo().getCurrencySymbol();
	}
}
