/*
 * Converts dates, integers and doubles to and from strings through DateTimeValue, IntFormatter,
 * LongParser and DoubleFormatter. Most methods take CultureInfo.getCurrent(), so their output
 * follows the calling thread's culture, for example after CultureSettings.setCulture. The RFC 1123
 * methods, formatDoubleWithOptions, formatDoubleWithPattern, parseDoubleInvariant,
 * parseDoubleCulture and parseDateTimeInvariant use an invariant culture or format instead. The
 * try-style parsers signal failure with NaN, Integer.MIN_VALUE, false or a default date.
 * parseInt32, parseInt64 and parseIntNumber pass the string straight to the underlying parser.
 * formatDoubleWithPattern first rewrites culture-specific symbols through normalizeNumberPattern.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SecondaryDataBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.LongParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.ByteOrderConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfoProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.NumericConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

/**
 * Provides methods to convert individual values to and from their string representations.
 */
public class FormatConverter {
    /**
     * Also used by parseRfc1123; formatRfc1123 takes a colon out of the zone part after
     * formatting.
     */
    private static final String RFC1123_PATTERN = "ddd, d MMM yyyy HH':'mm':'ss zzzz";

    public static String formatIso8601Utc(DateTimeValue value) {
        // The Z is literal text in the pattern; the value itself is formatted unchanged.
        return value.format("yyyy-MM-ddTHH:mm:ssZ", CultureInfo.getCurrent());
    }

    public static String formatIso8601(DateTimeValue value) {
        return value.format("yyyy-MM-ddTHH:mm:ss", CultureInfo.getCurrent());
    }

    public static String formatCompactUtc(DateTimeValue value) {
        return value.format("yyyyMMddHHmmssZ", CultureInfo.getCurrent());
    }

    public static DateTimeValue parseDateTime(String value) {
        // Uses the current culture; parseDateTimeInvariant does the same with the invariant
        // culture.
        return parseDateTimeWith(value, CultureInfo.getCurrent());
    }

    public static String formatRfc1123(DateTimeValue value) {
        String formatted = value.format(RFC1123_PATTERN, CultureInfoProvider.getInvariantFormat());
        // Drops the last ':' in the result, which lies in the zone part because the pattern ends
        // with zzzz, so an offset written as +12:00 comes out as +1200.
        return StringHelper.removeRange(formatted,
                StringHelper.lastIndexOfChar(formatted, ':'), 1);
    }

    public static DateTimeValue parseRfc1123(String value) {
        return DateTimeValue.parse(value, RFC1123_PATTERN, CultureInfoProvider.getInvariantFormat());
    }

    public static String formatIntValue(int value) {
        return formatInt(value);
    }

    public static int parseIntFlexible(String value) {
        // Invalid text becomes 0 through parseDoubleFinite, so "abc" and "0" both give 0; any
        // fraction is handled by ConversionUtils.toInt.
        return ConversionUtils.toInt(parseDoubleFinite(value));
    }

    public static double parseDoubleFinite(String value) {
        // NaN, whether from a failed parse or from parsed text, becomes 0.
        double result = parseDoubleOrNaN(value);
        if (DoubleFormatter.isNaN(result)) {
            result = 0;
        }
        return result;
    }

    public static double parseDoubleOrNaN(String value) {
        double[] result = new double[1];
        // The second argument is a style value passed through unchanged; on failure the result is
        // NaN rather than whatever tryParse left in the array.
        double returnResult = (DoubleFormatter.tryParse(value,
                167, CultureInfo.getCurrent(), result))
                ? result[0]
                : Double.NaN;
        double returnValue = result[0];
        return returnResult;
    }

    public static double parseDoubleInvariant(String value) {
        double[] result = new double[1];
        double val = (DoubleFormatter.tryParse(
                value, 167,
                CultureInfo.getInvariant(), result))
                ? result[0]
                : Double.NaN;
        double returnValue = result[0];
        return val;
    }

    public static boolean isNumeric(String value) {
        double[] result = new double[1];
        // Reports only whether tryParse succeeded; the parsed number is discarded.
        boolean val = DoubleFormatter.tryParse(value, 0, CultureInfo.getCurrent(), result);
        double returnValue = result[0];
        return val;
    }

    public static int tryParseInt(String value) {
        int result;
        double[] doubleValue = new double[1];
        // Integer.MIN_VALUE marks failure, and parseLeadingInt compares against it; a successful
        // parse goes through ConversionUtils.toInt.
        result = DoubleFormatter.tryParse(value,
                7, CultureInfo.getCurrent(), doubleValue)
                ? ConversionUtils.toInt(doubleValue[0])
                : Integer.MIN_VALUE;
        double returnValue = doubleValue[0];
        return result;
    }

    public static boolean tryParseHexInt(String value, int[] result) {
        // Cleared first, so result[0] is 0 whenever false is returned.
        result[0] = 0;
        boolean prmsLooksCorrect = value != null
                && (value.startsWith("0x") || value.startsWith("0X"));

        // an optional "0x" prefix is stripped before parsing
        if (prmsLooksCorrect) {
            // A bare "0x" or "0X" has no digits left and is rejected before parsing.
            if (value.length() < 3)
                return false;

            value = StringHelper.substringFrom(value, 2);
        }

        double[] val = new double[1];

        // Text without the prefix goes to tryParse unchanged.
        prmsLooksCorrect = DoubleFormatter.tryParse(value,
                515,
                CultureInfo.getCurrent(), val);
        double returnValue = val[0];

        if (prmsLooksCorrect) {
            result[0] = NumericConverter.doubleToInt(returnValue);

            return true;
        }

        return false;
    }

    public static int parseLeadingInt(String value) {
        int ret = Integer.MIN_VALUE;
        // Drops one trailing character after each failed attempt, so "42px" is tried as "42px",
        // then "42p", then "42". An empty string, or one where no prefix parses, yields
        // Integer.MIN_VALUE.
        while (value.length() > 0) {
            ret = tryParseInt(value);
            if (ret != Integer.MIN_VALUE)
                break;
            value = StringHelper.substring(value, 0, value.length() - 1);
        }

        return ret;
    }

    public static double parseDoubleCulture(String value) {
        double[] result = new double[1];
        double retValue = DoubleFormatter.tryParse(value,
                383,
                CultureInfo.getInvariant(), result) ? result[0] : Double.NaN;
        double returnValue = result[0];
        return retValue;
    }

    public static DateTimeValue parseDateTimeInvariant(String value) {
        return parseDateTimeWith(value, CultureInfo.getInvariant());
    }

    private static DateTimeValue parseDateTimeWith(String value, CultureInfo culture) {
        DateTimeValue val = new DateTimeValue();
        DateTimeValue[] temp = new DateTimeValue[1];
        temp[0] = val;
        // A failed parse falls back to DateTimeValue.DEFAULT, and either result is passed through
        // normalize() before being returned.
        DateTimeValue retVal = ((DateTimeValue.tryParse(value, culture, 16,
                temp))
                        ? temp[0] : DateTimeValue.DEFAULT).normalize();

        temp[0].assign(val);

        return retVal;
    }

    public static int parseInt32(String value) {
        // No fallback value here; failure handling is whatever IntFormatter.parse does.
        return IntFormatter.parse(value, 7,
                CultureInfo.getCurrent());
    }

    public static long parseInt64(String value) {
        return LongParser.parse(value, 7,
                CultureInfo.getCurrent());
    }

    public static int parseIntNumber(String value) {
        return IntFormatter.parse(value, 515, CultureInfo.getCurrent());
    }

    public static int tryParseInt32(String value) {
        int result;
        int[] intValue = new int[1];
        // Returns Integer.MIN_VALUE on failure, like tryParseInt, but parses straight to int
        // instead of going through a double.
        result = IntFormatter.tryParse(value,
                515, CultureInfo.getCurrent(), intValue)
                ? intValue[0]
                : Integer.MIN_VALUE;
        int returnValue = intValue[0];
        return result;
    }

    public static boolean isValidNumber(String value) {
        return SecondaryDataBlock.isValid(value);
    }

    public static String booleanToString(boolean value) {
        return value ? "true" : "false";
    }

    public static String formatInt(int value) {
        return IntFormatter.format(value, CultureInfo.getCurrent());
    }

    public static String formatLong(long value) {
        return LongParser.format(value, CultureInfo.getCurrent());
    }

    public static String formatIntPad2(int value) {
        return IntFormatter.format(value, "D2", CultureInfo.getCurrent());
    }

    public static String formatIntPad3(int value) {
        return IntFormatter.format(value, "D3", CultureInfo.getCurrent());
    }

    public static String formatIntPad4(int value) {
        return IntFormatter.format(value, "D4", CultureInfo.getCurrent());
    }

    public static String formatIntPad10(int value) {
        return IntFormatter.format(value, "D10", CultureInfo.getCurrent());
    }

    public static String formatIntOrEmpty(int value) {
        // Zero gives an empty string instead of "0".
        return (value == 0) ? StringHelper.empty : formatInt(value);
    }

    public static String formatHexUpper(int value) {
        return IntFormatter.format(value, "X", CultureInfo.getCurrent());
    }

    public static String formatHexLower(int value) {
        return IntFormatter.format(value, "x", CultureInfo.getCurrent());
    }

    public static String formatHexUpper2(int value) {
        return IntFormatter.format(value, "X2", CultureInfo.getCurrent());
    }

    public static String formatHexLower2(int value) {
        return IntFormatter.format(value, "x2", CultureInfo.getCurrent());
    }

    public static String formatHexUpper4(int value) {
        return IntFormatter.format(value, "X4", CultureInfo.getCurrent());
    }

    public static String formatHexUpper6(int value) {
        return IntFormatter.format(value, "X6", CultureInfo.getCurrent());
    }

    public static String formatHexUpper8(int value) {
        return IntFormatter.format(value, "X8", CultureInfo.getCurrent());
    }

    public static String formatDouble(double value) {
        return DoubleFormatter.format(value, CultureInfo.getCurrent());
    }

    public static String formatDoubleExponent(double value) {
        return DoubleFormatter.format(value, "###########e0", CultureInfo.getCurrent());
    }

    public static String formatDoubleTwoDecimals(double value) {
        return DoubleFormatter.format(value, "0.##", CultureInfo.getCurrent());
    }

    public static String formatDoubleNineDecimals(double value) {
        return DoubleFormatter.format(value, "0.#########", CultureInfo.getCurrent());
    }

    public static String formatFloat(float value) {
        // Keeps up to eight decimal places, one fewer than formatFloatNineDecimals.
        return DoubleFormatter.format(value, "0.########", CultureInfo.getCurrent());
    }

    public static String formatFloatNineDecimals(float value) {
        return DoubleFormatter.format(value, "0.#########", CultureInfo.getCurrent());
    }

    public static String formatDoubleWithOptions(double value, boolean isCurrency, boolean useGroupings) {
        // Always formats with the invariant culture, and the currency flag wins over useGroupings.
        // Otherwise up to seven decimals are kept, so 1234.5 with groupings gives "1,234.5".
        return DoubleFormatter.format(value, isCurrency ? "c" : useGroupings ? "#,##0.#######" : "0.#######",
                CultureInfo.getInvariant());
    }

    public static String formatDoubleWithPattern(double value, String rawPattern, boolean ignoreUnsetPercents) {
        // Culture-specific symbols are mapped to invariant ones first, because the formatting
        // below uses the invariant culture.
        String pattern = normalizeNumberPattern(rawPattern);

        boolean hasUnsetPercentage;
        // Only a pattern that has some % and no quoted '%' counts; a pattern that quotes one % is
        // left alone, even if it has other bare ones.
        hasUnsetPercentage = (StringHelper.indexOf(pattern, "%") >= 0 && StringHelper.indexOf(pattern, "'%'") < 0);

        // Wraps every % in quotes, so "0.0%" becomes "0.0'%'" and the sign is quoted text in the
        // pattern; setting ignoreUnsetPercents keeps the pattern as it is.
        if (hasUnsetPercentage && !ignoreUnsetPercents)
            pattern = StringHelper.replaceText(pattern, "%", "'%'");
        return DoubleFormatter.format(value, pattern, CultureInfo.getInvariant());
    }

    /**
     * Replaces the current culture's decimal separator, group separator, percent and
     * per-mille symbols in a number pattern with their invariant equivalents.
     *
     * @param pattern the original number pattern which may use culture-specific symbols
     * @return the normalized pattern
     */
    private static String normalizeNumberPattern(String pattern) {
        // The separators and symbols come from ByteOrderConstants.getInstance() and may be several
        // characters long, so the index advances by their length.
        ByteOrderConstants format = ByteOrderConstants.getInstance();
        TextBuilder result = new TextBuilder();
        int index = 0;
        // One left-to-right pass, so a replaced symbol is never examined again. With ',' as the
        // decimal separator and '.' as the group separator, "#.##0,00" becomes "#,##0.00" rather
        // than having the two swaps cancel.
        while (index < pattern.length()) {
            // The decimal separator is tested first, so it wins if it equals another symbol.
            if (startsWithAt(pattern, index, format.getDecimalSeparator())) {
                result.append('.');
                index += format.getDecimalSeparator().length();
            } else if (startsWithAt(pattern, index, format.getGroupSeparator())) {
                result.append(',');
                index += format.getGroupSeparator().length();
            } else if (startsWithAt(pattern, index, format.getPercentSymbol())) {
                result.append('%');
                index += format.getPercentSymbol().length();
            } else if (startsWithAt(pattern, index, format.getPerMilleSymbol())) {
                result.append('\u2030');
                index += format.getPerMilleSymbol().length();
            } else {
                // Characters that match no symbol are copied one at a time.
                result.append(pattern.charAt(index));
                index++;
            }
        }
        return result.toString();
    }

    private static boolean startsWithAt(String text, int offset, String expected) {
        // Compares only expected.length() characters of text, starting at offset.
        return StringEquality.regionMatches(text, offset, expected, 0, expected.length());
    }

    public static String getDateFormat() {
        return CultureInfoProvider.getCurrentFormat().getShortDatePattern();
    }

    public static String getTimeFormat() {
        // Replaces the "tt" marker, so "h:mm tt" becomes "h:mm am/pm".
        return StringHelper.replaceText(CultureInfoProvider.getCurrentFormat().getShortTimePattern(), "tt",
                "am/pm");
    }

    public static char getDecimalSeparator() {
        String separator = ByteOrderConstants.getInstance().getDecimalSeparator();
        // Only the first character of a longer separator is returned; an empty one falls back to
        // '.'.
        return ConversionUtils.isNotEmpty(separator) ? separator.charAt(0) : '.';
    }

    public static char getGroupSeparator() {
        String separator = ByteOrderConstants.getInstance().getGroupSeparator();
        // Same rule as getDecimalSeparator, with ',' as the fallback.
        return ConversionUtils.isNotEmpty(separator) ? separator.charAt(0) : ',';
    }

    public static String getNumberFormat() {
        return ByteOrderConstants.getInstance().getNumberFormat();
    }
}
