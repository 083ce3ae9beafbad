/*
 * Static helpers that format and parse numbers, dates and booleans as text by handing off to
 * DoubleFormatter, IntFormatter, LongParser and DateTimeValue with either the current or the
 * invariant culture. The try-style parsers report failure through a sentinel rather than an
 * exception: NaN for doubles, Integer.MIN_VALUE for ints and DateTimeValue.INVALID for dates. Some
 * helpers build on others, as parseInt does on parseDouble and parseLeadingInt on tryParseInt.
 * Custom number patterns go through normalizeNumberFormat, which rewrites the current culture's
 * symbols into invariant ones before formatting with the invariant culture. The class keeps no
 * state and cannot be instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.LongParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SecondaryDataBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.ByteOrderConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfoProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

public final class CultureFormatter {

    /**
     * The three date formatters differ only in their pattern string; each one formats with the
     * current culture.
     */
    public static String formatIsoDateTimeZone(DateTimeValue dateTimeValue) {
        return dateTimeValue.format("yyyy-MM-ddTHH:mm:ssZ", CultureInfo.current());
    }

    public static String formatIsoDateTime(DateTimeValue dateTimeValue) {
        return dateTimeValue.format("yyyy-MM-ddTHH:mm:ss", CultureInfo.current());
    }

    public static String formatCompactDateTimeZone(DateTimeValue dateTimeValue) {
        return dateTimeValue.format("yyyyMMddHHmmssZ", CultureInfo.current());
    }

    public static String formatInteger(int value) {
        return formatIntegerCurrent(value);
    }

    /**
     * parseDouble turns a failed parse into 0 before DataDecoder.toInt converts it, so unparsable
     * text gives the same result as "0".
     */
    public static int parseInt(String str) {
        double d = parseDouble(str);
        return DataDecoder.toInt(d);
    }

    public static double parseDouble(String str) {
        double value = tryParseDouble(str);
        return DoubleFormatter.isNaN(value) ? 0 : value;
    }

    /**
     * Returns NaN on failure, and since NaN never equals itself, callers test the result with
     * DoubleFormatter.isNaN.
     */
    public static double tryParseDouble(String str) {
        double[] ref_value = { 0 };
        if (DoubleFormatter.tryParse(str, 167, CultureInfo.current(), ref_value)) {
            return ref_value[0];
        }

        return Double.NaN;
    }

    public static boolean isNonNegativeInteger(String str) {
        double[] ref_value = { 0 };
        if (DoubleFormatter.tryParse(str, 111, CultureInfo.current(), ref_value)) {
            // The cast truncates toward zero before the sign test, so a parsed -0.5 becomes 0 and
            // counts as non-negative.
            return (int) ref_value[0] >= 0;
        }

        return false;
    }

    /**
     * Integer.MIN_VALUE marks failure, so text that parses to exactly that value looks the same as
     * a failed parse.
     */
    public static int tryParseInt(String str) {
        double[] ref_value = { 0 };
        if (DoubleFormatter.tryParse(str, 7, CultureInfo.current(), ref_value)) {
            return DataDecoder.toInt(ref_value[0]);
        }

        return Integer.MIN_VALUE;
    }

    /**
     * Drops one trailing character at a time until tryParseInt succeeds; if "12ab" and "12a" both
     * fail, "12" is tried next. Empty input, or input with no parsable prefix, returns
     * Integer.MIN_VALUE.
     */
    public static int parseLeadingInt(String str) {
        int result = Integer.MIN_VALUE;
        while (str.length() > 0) {
            result = tryParseInt(str);
            if (result != Integer.MIN_VALUE) {
                break;
            }
            str = StringHelper.substring(str, 0, str.length() - 1);
        }

        return result;
    }

    /**
     * Unlike tryParseDouble, this parses with the invariant culture and its own style value, so
     * the result does not depend on the user's locale.
     */
    public static double parseDoubleInvariant(String str) {
        double[] ref_value = { 0 };
        if (DoubleFormatter.tryParse(str, 383, CultureInfo.invariant(), ref_value)) {
            return ref_value[0];
        }

        return Double.NaN;
    }

    /**
     * Dates are always parsed with the invariant culture here, and a failure returns
     * DateTimeValue.INVALID.
     */
    public static DateTimeValue parseDateTime(String str) {
        return tryParseDateTime(str, CultureInfo.invariant());
    }

    private static DateTimeValue tryParseDateTime(String str, CultureInfo cultureInfo) {
        // The one-element array lets DateTimeValue.tryParse hand back the parsed value through
        // ref_value[0].
        DateTimeValue[] ref_value = new DateTimeValue[] { new DateTimeValue() };
        if (DateTimeValue.tryParse(str, cultureInfo, 16, ref_value)) {
            return ref_value[0];
        }

        return DateTimeValue.INVALID;
    }

    /**
     * No sentinel here: whatever IntFormatter.parse or LongParser.parse does with bad input
     * reaches the caller directly.
     */
    public static int parseIntCulture(String str) {
        return IntFormatter.parse(str, 7, CultureInfo.current());
    }

    public static long parseLongCulture(String str) {
        return LongParser.parse(str, 7, CultureInfo.current());
    }

    public static int parseIntWithStyle(String str) {
        return IntFormatter.parse(str, 515, CultureInfo.current());
    }

    /**
     * Uses the same style and culture as parseIntWithStyle but reports failure as
     * Integer.MIN_VALUE.
     */
    public static int tryParseIntWithStyle(String str) {
        int[] ref_value = { 0 };
        if (IntFormatter.tryParse(str, 515, CultureInfo.current(), ref_value)) {
            return ref_value[0];
        }

        return Integer.MIN_VALUE;
    }

    public static boolean isNumeric(String str) {
        return SecondaryDataBlock.isNumeric(str);
    }

    public static String formatBoolean(boolean value) {
        return value ? "true" : "false";
    }

    public static String formatIntegerCurrent(int value) {
        return IntFormatter.format(value, CultureInfo.current());
    }

    public static String formatIntPadded2(int value) {
        return IntFormatter.formatWithPattern(value, "D2", CultureInfo.current());
    }

    public static String formatIntPadded3(int value) {
        return IntFormatter.formatWithPattern(value, "D3", CultureInfo.current());
    }

    public static String formatIntPadded4(int value) {
        return IntFormatter.formatWithPattern(value, "D4", CultureInfo.current());
    }

    public static String formatIntPadded10(int value) {
        return IntFormatter.formatWithPattern(value, "D10", CultureInfo.current());
    }

    /**
     * Zero gives StringHelper.empty rather than a formatted digit.
     */
    public static String formatIntOrZero(int value) {
        return value == 0 ? StringHelper.empty : formatIntegerCurrent(value);
    }

    public static String formatHexUpper(int value) {
        return IntFormatter.formatWithPattern(value, "X", CultureInfo.current());
    }

    public static String formatHexLower(int value) {
        return IntFormatter.formatWithPattern(value, "x", CultureInfo.current());
    }

    public static String formatHexUpper2(int value) {
        return IntFormatter.formatWithPattern(value, "X2", CultureInfo.current());
    }

    public static String formatHexLower2(int value) {
        return IntFormatter.formatWithPattern(value, "x2", CultureInfo.current());
    }

    public static String formatHexUpper4(int value) {
        return IntFormatter.formatWithPattern(value, "X4", CultureInfo.current());
    }

    public static String formatHexUpper6(int value) {
        return IntFormatter.formatWithPattern(value, "X6", CultureInfo.current());
    }

    public static String formatHexUpper8(int value) {
        return IntFormatter.formatWithPattern(value, "X8", CultureInfo.current());
    }

    public static String formatDouble(double value) {
        return DoubleFormatter.format(value, CultureInfo.current());
    }

    public static String formatDoubleExponent(double value) {
        return DoubleFormatter.formatWithPattern(value, "###########e0", CultureInfo.current());
    }

    public static String formatDoubleTwoDecimals(double value) {
        return DoubleFormatter.formatWithPattern(value, "0.##", CultureInfo.current());
    }

    public static String formatDoubleNineDecimals(double value) {
        return DoubleFormatter.formatWithPattern(value, "0.#########", CultureInfo.current());
    }

    public static String formatFloat(float value) {
        return DoubleFormatter.formatWithPattern(value, "0.########", CultureInfo.current());
    }

    /**
     * A value reported as infinite is replaced by Float.MAX_VALUE, so the pattern always gets a
     * finite number to render.
     */
    public static String formatFloatClamped(float value) {
        if (FloatFormatter.isInfinite(value)) {
            value = (float)Float.MAX_VALUE;
        }

        return DoubleFormatter.formatWithPattern(value, "0.#########", CultureInfo.current());
    }

    /**
     * withSymbol takes precedence: the currency pattern "c" is chosen whatever withGrouping says.
     * Every branch formats with the invariant culture.
     */
    public static String formatDoubleWithOptions(double value, boolean withSymbol, boolean withGrouping) {
        String fmt;
        if (withSymbol) {
            fmt = "c";
        } else {
            if (withGrouping) {
                fmt = "#,##0.#######";
            } else {
                fmt = "0.#######";
            }
        }

        return DoubleFormatter.formatWithPattern(value, fmt, CultureInfo.invariant());
    }

    public static String formatDoubleWithPattern(double value, String fmt, boolean replacePercent) {
        // Pattern symbols of the current culture are mapped to invariant ones
        String pattern = normalizeNumberFormat(fmt);

        // A single quoted '%' anywhere in the pattern turns off the quoting of bare percent signs
        // for the whole pattern.
        boolean containsPercent = StringHelper.indexOf(pattern, "%") >= 0;
        boolean alreadyQuoted = StringHelper.indexOf(pattern, "'%'") >= 0;

        // Without percent formatting, a bare % is quoted as a literal character
        if (containsPercent && !alreadyQuoted && !replacePercent) {
            pattern = StringHelper.replaceText(pattern, "%", "'%'");
        }

        // After normalization the pattern uses invariant symbols, which is why it is formatted
        // with the invariant culture.
        return DoubleFormatter.formatWithPattern(value, pattern, CultureInfo.invariant());
    }

    /**
     * Scans left to right and replaces the current culture's decimal, group, percent and per-mille
     * symbols with '.', ',', '%' and character 8240, copying every other character. Each position
     * is rewritten once, so in a culture with a ',' decimal and a '.' group, "#.##0,00" becomes
     * "#,##0.00" without being swapped back. The decimal separator is tried first, so it wins when
     * both symbols match at the same position.
     */
    private static String normalizeNumberFormat(String text) {
        ByteOrderConstants numberFormat = ByteOrderConstants.getNumberFormat();
        TextBuilder result = new TextBuilder();
        int index = 0;

        while (index < text.length()) {
            if (matchesAt(text, index, numberFormat.getDecimalSeparator())) {
                result.appendChar('.');
                index += numberFormat.getDecimalSeparator().length();
                continue;
            }

            if (matchesAt(text, index, numberFormat.getGroupSeparator())) {
                result.appendChar(',');
                index += numberFormat.getGroupSeparator().length();
                continue;
            }

            if (matchesAt(text, index, numberFormat.getPercentSymbol())) {
                result.appendChar('%');
                index += numberFormat.getPercentSymbol().length();
                continue;
            }

            if (matchesAt(text, index, numberFormat.getPerMilleSymbol())) {
                result.appendChar((char)8240);
                index += numberFormat.getPerMilleSymbol().length();
                continue;
            }

            result.appendChar(text.charAt(index));
            index++;
        }

        return result.toString();
    }

    /**
     * Compares token.length() characters of source, starting at index, with the whole token.
     */
    private static boolean matchesAt(String source, int index, String token) {
        return StringComparer.regionEquals(source, index, token, 0, token.length());
    }

    public static String getCultureName() {
        return CultureInfoProvider.getDateTimeFormat().getCultureName();
    }

    public static String getAmPmDesignator() {
        String amPm = CultureInfoProvider.getDateTimeFormat().getAmPmStrings();
        String cleanValue = StringHelper.replaceText(amPm, "strategies", "am/pm");
        return cleanValue;
    }

    /**
     * Takes the first character of the culture's decimal separator, so a separator longer than one
     * character is cut to one; if DataDecoder.isNotEmpty rejects the separator, '.' is used.
     */
    public static char getDecimalSeparatorChar() {
        String separator = ByteOrderConstants.getNumberFormat().getDecimalSeparator();
        return DataDecoder.isNotEmpty(separator) ? separator.charAt(0) : '.';
    }

    /**
     * Follows the same rule as the decimal separator, with ',' as the fallback.
     */
    public static char getGroupSeparatorChar() {
        String separator = ByteOrderConstants.getNumberFormat().getGroupSeparator();
        return DataDecoder.isNotEmpty(separator) ? separator.charAt(0) : ',';
    }

    public static String getCultureSymbol() {
        return ByteOrderConstants.getNumberFormat().getCurrencySymbol();
    }

    private CultureFormatter() {
    }
}
