/*
 * Converts dates, integers, doubles and booleans to and from text by delegating to ByteArrayBox,
 * IntFormatter, Int64Utils, DoubleUtils and BooleanHelper, passing the invariant culture in most
 * methods and the current culture in some. The tryParse-based parsers report failure with a
 * sentinel rather than an exception: NaN, 0.0, Integer.MIN_VALUE, false or ByteArrayBox.DEFAULT's
 * value, while parseInt32Strict, parseInt64 and parseInt32Flags call parse directly. Custom
 * numeric patterns first pass through toInvariantPattern, which rewrites current-culture symbols
 * before formatting.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.DateTimeFormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Utils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class ValueFormatter {

    /**
     * Shared by formatRfc1123 and parseRfc1123, both of which pair it with the invariant
     * DateTimeFormatInfo.
     */
    private static final String RFC1123Pattern = "ddd, d MMM yyyy HH':'mm':'ss zzzz";

    private ValueFormatter() {
    }

    public static String formatIso8601Zoned(ByteArrayBox value) {
        return ByteArrayBox.format(value, "yyyy-MM-dd'T'HH:mm:ssZ", CultureInfo.getInvariantCulture());
    }

    public static String formatIso8601Local(ByteArrayBox value) {
        return ByteArrayBox.format(value, "yyyy-MM-ddTHH:mm:ss", CultureInfo.getInvariantCulture());
    }

    public static String formatCompactDateTime(ByteArrayBox value) {
        return ByteArrayBox.format(value, "yyyyMMddHHmmssZ", CultureInfo.getInvariantCulture());
    }

    public static ByteArrayBox parseDateTime(String value) {
        return parseDateTimeWith(value, CultureInfo.getInvariantCulture());
    }

    public static String formatRfc1123(ByteArrayBox value) {
        String formatted = ByteArrayBox.format(value, RFC1123Pattern, DateTimeFormatInfo.getInvariantInfo());
        // drop the colon inside the zone offset
        return StringHelper.remove(formatted, StringHelper.lastIndexOf(formatted, ':'), 1);
    }

    public static ByteArrayBox parseRfc1123(String value) {
        return ByteArrayBox.parse(value, RFC1123Pattern, DateTimeFormatInfo.getInvariantInfo());
    }

    public static String formatInt32(int value) {
        return formatInt32Default(value);
    }

    public static int parseInt32(String value) {
        // Goes through parseDoubleOrZero, so text that fails to parse yields toInt32(0.0) rather
        // than an error.
        return AlignmentHelper.toInt32(parseDoubleOrZero(value));
    }

    public static double parseDoubleOrZero(String value) {
        double parsed = parseDoubleOrNaN(value);
        // Collapses NaN, which is how parseDoubleOrNaN reports failure, to 0.0; callers cannot
        // tell a failed parse from the text "0".
        return DoubleUtils.isNaN(parsed) ? 0.0d : parsed;
    }

    public static double parseDoubleOrNaN(String value) {
        // Single-element array acting as the out parameter of tryParse; its value is only read
        // when tryParse returns true.
        double[] parsed = new double[]{0.0d};
        return DoubleUtils.tryParse(value, 167, CultureInfo.getInvariantCulture(), parsed) ? parsed[0] : Double.NaN;
    }

    public static double parseDoubleInvariant(String value) {
        double[] parsed = new double[]{0.0d};
        return DoubleUtils.tryParse(value, 167, CultureInfo.getCurrentCulture(), parsed) ? parsed[0] : Double.NaN;
    }

    public static boolean isNumericString(String value) {
        double[] parsed = new double[]{0.0d};
        return DoubleUtils.tryParse(value, 0, CultureInfo.getInvariantCulture(), parsed);
    }

    public static int parseInt32OrMin(String value) {
        double[] parsed = new double[]{0.0d};
        // Integer.MIN_VALUE marks failure, which parseLeadingInt relies on to decide whether to
        // keep trimming.
        return DoubleUtils.tryParse(value, 7, CultureInfo.getInvariantCulture(), parsed) ? AlignmentHelper.toInt32(parsed[0]) : Integer.MIN_VALUE;
    }

    public static boolean tryParseIntOrHex(String value, int[] result) {
        // Cleared first so result[0] is 0 on every false return; the caller must pass an array of
        // at least one element.
        result[0] = 0;
        String text = value;
        // An optional "0x" or "0X" prefix is stripped before parsing.
        if (text != null && (text.startsWith("0x") || text.startsWith("0X"))) {
            // "0x" on its own has nothing after the prefix and is rejected before parsing; "0x1F"
            // continues with "1F".
            if (text.length() < 3) {
                return false;
            }
            text = StringHelper.substring(text, 2);
        }
        double[] parsed = new double[]{0.0d};
        boolean ok = DoubleUtils.tryParse(text, 515, CultureInfo.getInvariantCulture(), parsed);
        double d = parsed[0];
        if (ok) {
            // The cast truncates toward zero and clamps values outside the int range to
            // Integer.MIN_VALUE or Integer.MAX_VALUE, per Java's narrowing rules.
            result[0] = (int) d;
            return true;
        } else {
            return false;
        }
    }

    public static int parseLeadingInt(String value) {
        int result = Integer.MIN_VALUE;
        String text = value;
        // Drops one character from the end per pass until a prefix parses: "42px" tries "42px",
        // "42p", then "42" and returns 42. An empty string, or one with no parsable prefix,
        // returns Integer.MIN_VALUE; a null value throws on length().
        while (text.length() > 0) {
            result = parseInt32OrMin(text);
            if (result != Integer.MIN_VALUE) {
                break;
            }
            text = StringHelper.substring(text, 0, text.length() - 1);
        }
        return result;
    }

    public static double parseDoubleStyled(String value) {
        double[] parsed = new double[]{0.0d};
        return DoubleUtils.tryParse(value, 383, CultureInfo.getCurrentCulture(), parsed) ? parsed[0] : Double.NaN;
    }

    public static ByteArrayBox parseDateTimeInvariant(String value) {
        return parseDateTimeWith(value, CultureInfo.getCurrentCulture());
    }

    private static ByteArrayBox parseDateTimeWith(String value, CultureInfo culture) {
        ByteArrayBox parsed = new ByteArrayBox();
        ByteArrayBox[] target = new ByteArrayBox[]{parsed};
        // The box array is the out parameter of tryParse; on failure the value held by
        // ByteArrayBox.DEFAULT is returned instead of the fresh box.
        return ByteArrayBox.tryParse(value, culture, 16, target) ? target[0] : ByteArrayBox.DEFAULT.getValue();
    }

    public static int parseInt32Strict(String value) {
        // Unlike the tryParse-based helpers, this one leaves failure handling to
        // IntFormatter.parse.
        return IntFormatter.parse(value, 7, CultureInfo.getInvariantCulture());
    }

    public static long parseInt64(String value) {
        return Int64Utils.parse(value, 7, CultureInfo.getInvariantCulture());
    }

    public static int parseInt32Flags(String value) {
        return IntFormatter.parse(value, 515, CultureInfo.getInvariantCulture());
    }

    public static int parseInt32Checked(String value) {
        int[] parsed = {0};
        // Returns Integer.MIN_VALUE when tryParse fails; callers test for that value.
        return IntFormatter.tryParse(value, 515, CultureInfo.getInvariantCulture(), parsed) ? parsed[0] : Integer.MIN_VALUE;
    }

    public static boolean isBlankString(String value) {
        return BooleanHelper.parse(value);
    }

    public static String formatBoolean(boolean value) {
        return value ? "true" : "false";
    }

    public static String formatInt32Current(int value) {
        return IntFormatter.format(value, CultureInfo.getInvariantCulture());
    }

    public static String formatInt32Default(int value) {
        return IntFormatter.format(value, CultureInfo.getInvariantCulture());
    }

    public static String formatInt64(long value) {
        return Int64Utils.format(value, CultureInfo.getInvariantCulture());
    }

    public static String formatInt32Pad2(int value) {
        return IntFormatter.format(value, "D2", CultureInfo.getInvariantCulture());
    }

    public static String formatInt32Pad3(int value) {
        return IntFormatter.format(value, "D3", CultureInfo.getInvariantCulture());
    }

    public static String formatInt32Pad4(int value) {
        return IntFormatter.format(value, "D4", CultureInfo.getInvariantCulture());
    }

    public static String formatInt32Pad10(int value) {
        return IntFormatter.format(value, "D10", CultureInfo.getInvariantCulture());
    }

    public static String formatInt32OrEmpty(int value) {
        // Zero maps to an empty string instead of "0"; any other value uses the invariant default
        // format.
        return value == 0 ? "" : formatInt32Default(value);
    }

    public static String formatHexUpper(int value) {
        return IntFormatter.format(value, "X", CultureInfo.getInvariantCulture());
    }

    public static String formatHexLower(int value) {
        return IntFormatter.format(value, "x", CultureInfo.getInvariantCulture());
    }

    public static String formatHexUpper2(int value) {
        return IntFormatter.format(value, "X2", CultureInfo.getInvariantCulture());
    }

    public static String formatHexLower2(int value) {
        return IntFormatter.format(value, "x2", CultureInfo.getInvariantCulture());
    }

    public static String formatHexUpper4(int value) {
        return IntFormatter.format(value, "X4", CultureInfo.getInvariantCulture());
    }

    public static String formatHexUpper6(int value) {
        return IntFormatter.format(value, "X6", CultureInfo.getInvariantCulture());
    }

    public static String formatHexUpper8(int value) {
        return IntFormatter.format(value, "X8", CultureInfo.getInvariantCulture());
    }

    public static String formatDoubleGeneral(double value) {
        return DoubleUtils.format(value, CultureInfo.getInvariantCulture());
    }

    public static String formatDoubleScientific(double value) {
        return DoubleUtils.format(value, "###########e0", CultureInfo.getInvariantCulture());
    }

    public static String formatDouble2Decimals(double value) {
        return DoubleUtils.format(value, "0.##", CultureInfo.getInvariantCulture());
    }

    public static String formatDouble9Decimals(double value) {
        return DoubleUtils.format(value, "0.#########", CultureInfo.getInvariantCulture());
    }

    public static String formatFloat8Decimals(float value) {
        return DoubleUtils.format(value, "0.########", CultureInfo.getInvariantCulture());
    }

    public static String formatFloat9Decimals(float value) {
        // Either infinity is replaced by the positive Float.MAX_VALUE before formatting; NaN
        // passes through unchanged.
        float safe = Float.isInfinite(value) ? Float.MAX_VALUE : value;
        return DoubleUtils.format(safe, "0.#########", CultureInfo.getInvariantCulture());
    }

    public static String formatFloat5Decimals(float value) {
        // Same infinity substitution as formatFloat9Decimals, with at most five optional fraction
        // digits in the pattern.
        float safe = Float.isInfinite(value) ? Float.MAX_VALUE : value;
        return DoubleUtils.format(safe, "0.#####", CultureInfo.getInvariantCulture());
    }

    public static String formatDoubleOptions(double value, boolean useCurrency, boolean useGrouping) {
        String pattern;
        // Currency takes precedence: when useCurrency is true the grouping flag is ignored and the
        // standard "c" format is used; both custom patterns allow up to seven optional fraction
        // digits.
        if (useCurrency) {
            pattern = "c";
        } else if (useGrouping) {
            pattern = "#,##0.#######";
        } else {
            pattern = "0.#######";
        }
        // Unlike most methods here, the current culture is passed, so separators and the currency
        // symbol follow it.
        return DoubleUtils.format(value, pattern, CultureInfo.getCurrentCulture());
    }

    public static String formatDoublePattern(double value, String pattern, boolean keepRawPattern) {
        // Example: with a current culture using "," as decimal and "." as group separator,
        // "#.##0,00" becomes "#,##0.00" before it reaches DoubleUtils.format.
        String invariantPattern = toInvariantPattern(pattern);
        // True only when some '%' exists and no quoted '%' appears anywhere; a pattern that
        // already contains one quoted '%' is left entirely as is.
        boolean hasRawPercent = StringHelper.indexOf(invariantPattern, "%") >= 0 && StringHelper.indexOf(invariantPattern, "'%'") < 0;
        // quote a bare percent sign unless the raw pattern is wanted
        if (hasRawPercent && !keepRawPattern) {
            // Every bare '%' is quoted, e.g. "0.0%" becomes "0.0'%'".
            invariantPattern = StringHelper.replace(invariantPattern, "%", "'%'");
        }
        return DoubleUtils.format(value, invariantPattern, CultureInfo.getCurrentCulture());
    }

    // replaces the current culture's separators and symbols with their invariant characters
    private static String toInvariantPattern(String pattern) {
        // Symbols are checked in a fixed order at each position: decimal separator, group
        // separator, percent, per mille; the first match wins and its whole length is consumed, so
        // a multi-character symbol becomes one invariant character.
        NumberFormatInfo numberFormat = NumberFormatInfo.getCurrentInfo();
        TextBuilder result = new TextBuilder();
        int index = 0;
        while (index < pattern.length()) {
            if (startsWithAt(pattern, index, numberFormat.getNumberDecimalSeparator())) {
                result.append('.');
                index += numberFormat.getNumberDecimalSeparator().length();
            } else if (startsWithAt(pattern, index, numberFormat.getNumberGroupSeparator())) {
                result.append(',');
                index += numberFormat.getNumberGroupSeparator().length();
            } else if (startsWithAt(pattern, index, numberFormat.getPercentSymbol())) {
                result.append('%');
                index += numberFormat.getPercentSymbol().length();
            } else if (startsWithAt(pattern, index, numberFormat.getPerMilleSymbol())) {
                result.append((char)8240);
                index += numberFormat.getPerMilleSymbol().length();
            } else {
                result.append(pattern.charAt(index));
                ++index;
            }
        }
        return result.toString();
    }

    private static boolean startsWithAt(String value, int index, String prefix) {
        // Compares prefix.length() characters of value starting at index with the start of prefix;
        // the caller has already checked index < value.length().
        return RegionMatcher.regionMatches(value, index, prefix, 0, prefix.length());
    }

    public static String getShortDatePattern() {
        return DateTimeFormatInfo.getCurrentInfo().getShortDatePattern();
    }

    public static String getTimePattern() {
        // Every "tt" in the current culture's time pattern is replaced by "am/pm", e.g. "h:mm:ss
        // tt" becomes "h:mm:ss am/pm".
        return StringHelper.replace(DateTimeFormatInfo.getCurrentInfo().getTimePattern(), "tt", "am/pm");
    }

    public static char getDecimalSeparator() {
        String number = NumberFormatInfo.getCurrentInfo().getNumberDecimalSeparator();
        // Only the first character of a multi-character separator is returned; an empty separator
        // falls back to '.'.
        return AlignmentHelper.isNotEmpty(number) ? number.charAt(0) : '.';
    }

    public static char getGroupSeparator() {
        String grouping = NumberFormatInfo.getCurrentInfo().getNumberGroupSeparator();
        // Same rule as getDecimalSeparator, with ',' as the fallback.
        return AlignmentHelper.isNotEmpty(grouping) ? grouping.charAt(0) : ',';
    }

    public static String getCurrencySymbol() {
        return NumberFormatInfo.getCurrentInfo().getCurrencySymbol();
    }
}
