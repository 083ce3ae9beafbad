/*
 * Turns cell values (booleans, strings, doubles, integers and dates) into display text under
 * spreadsheet-style format codes. formatObject sorts values by runtime type. Numbers go through
 * formatNumber and then formatNumberSections, which splits the code on ';' and picks a section by
 * a bracketed condition or by sign. formatNumberPattern then handles bracketed tags, quoted
 * literals and date-like codes, and hands plain numeric pieces to formatScaledNumber and
 * formatFraction. Dates go through formatDate and formatDateSection. The static tables are filled
 * once at class load and shared by all calls, and instances hold no formatting state.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.cells.api.sheets.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.globalization4.DateTimeFormatInfo;
import com.belvovio.metadata.internal.cells.api.sheets.internal.logging.ExceptionLogger;
import com.belvovio.metadata.internal.cells.api.sheets.internal.regex.GroupCollection;
import com.belvovio.metadata.internal.cells.api.sheets.internal.regex.Match;
import com.belvovio.metadata.internal.cells.api.sheets.internal.regex.Regex;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.cells.api.sheets.internal.threading.ThreadCulture;
import com.belvovio.metadata.internal.cells.api.sheets.ms.System.CharHelper;
import com.belvovio.metadata.internal.cells.api.sheets.ms.System.DateTime;
import com.belvovio.metadata.internal.cells.api.sheets.ms.System.Disposable;
import com.belvovio.metadata.internal.cells.api.sheets.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.cells.api.sheets.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.cells.api.sheets.ms.System.MathHelper;
import com.belvovio.metadata.internal.cells.api.sheets.ms.System.NetDecimal;
import com.belvovio.metadata.internal.cells.api.sheets.ms.System.NullableValue;
import com.belvovio.metadata.internal.cells.api.sheets.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.cells.api.sheets.ms.System.StringHelper;
import com.belvovio.metadata.internal.cells.api.sheets.ms.System.ValueConverter;

import java.util.Iterator;

/**
 * Instances carry no fields; every formatting routine is static, and the instance members exist
 * only for copying and equality.
 */
class NumberFormatter extends ChartRendererBase {
    /**
     * Regex alternation of date and time fragments. Callers test a pattern against it with
     * Regex.isMatch, using the options value they pass. Any fragment found anywhere in the pattern
     * makes the pattern be formatted as a date instead of a number. The non-ASCII alternatives in
     * the last concatenated part are matched like the others.
     */
    static final String dateTokens = StringHelper.concat("MMM|DD|YYYY|M/|/M|D/|D\\\\|/D|Y/|/Y|-M|M-|-D|D-|-Y|Y-|MM|M/D|D/M|", "M-D|D-M|^D$|\\[H\\]|H:MM|MM:SS|m:ss|", "\u0414\u043a|\u0424\u0412|\u0418\u0425|\u041a\u00b1|\u00b7\u0426|\u0413\u043b");
    /**
     * Names accepted as the General format. formatNumber compares the format text exactly against
     * these entries. normalizeDatePattern compares only after upper-casing the first character, so
     * "general" and "standard" also match.
     */
    static final ItemList<String> generalFormats = new ItemList<String>();
    /**
     * The order of the entries is load-bearing, because compareWithOperator switches on indexOf.
     * Index 0 is "=", 1 is "<", 2 is ">", 3 is "<=", 4 is ">=" and 5 is "<>". Inserting or
     * reordering entries would silently change which comparison runs.
     */
    private static final AttributeNameTable comparisonOperators;

    static {
        NumberFormatter.generalFormats.addItem("General");
        NumberFormatter.generalFormats.addItem("Yleinen");
        NumberFormatter.generalFormats.addItem("Standard");
        comparisonOperators = new AttributeNameTable("=", "<", ">", "<=", ">=", "<>");
    }

    public NumberFormatter() {
        super();
    }

    /**
     * Returns null for null and "TRUE" or "FALSE" for booleans. Strings are returned unchanged,
     * whatever the format. Double and Integer go to formatNumber and DateTime goes to formatDate;
     * any other type uses toString. Only the date path receives the localized flag. A
     * RuntimeException thrown while formatting a number or date is logged, and the value's
     * toString is returned, so a malformed format code never reaches the caller as an exception.
     */
    static String formatObject(final Object value, final String format, final boolean localized) {
        if (value == null) {
            return null;
        }
        if (TypeConverter.isInstanceOf(value, Boolean.class)) {
            return TypeConverter.checkNotNull(value, Boolean.TYPE).booleanValue() ? "TRUE" : "FALSE";
        }
        if (TypeConverter.isInstanceOf(value, String.class)) {
            return (String) value;
        }
        try {
            if (TypeConverter.isInstanceOf(value, Double.class)) {
                return formatNumber(format, TypeConverter.checkNotNull(value, Double.TYPE).doubleValue());
            }
            if (TypeConverter.isInstanceOf(value, Integer.class)) {
                // The int is widened to double by the call, so integers follow exactly the same
                // path as doubles.
                return formatNumber(format, (int) value);
            }
            if (TypeConverter.isInstanceOf(value, DateTime.class)) {
                return formatDate(format, TypeConverter.checkNotNull(value, DateTime.class).dateValue(), localized);
            }
            return value.toString();
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
            return value.toString();
        }
    }

    /**
     * Rewrites a lower-cased date code into the pattern letters used by DateTime.format. A run of
     * 'm' becomes minutes ('m') when it touches 'h', 's' or ':', and months ('M') otherwise. Each
     * 'h' becomes 'H'. '*' is dropped, and '_' is dropped together with the character after it.
     * Example: "hh:mm" gives "HH:mm", while "mm/dd" gives "MM/dd". If the result names a General
     * format, "" is returned.
     */
    private static String normalizeDatePattern(final String format) {
        final int inputLen = format.length();
        final ByteStringBuilder buf = new ByteStringBuilder(inputLen);
        int i = 0;
        while (i < inputLen) {
            if (format.charAt(i) == 'm') {
                int j = i + 1;
                while (j < inputLen && format.charAt(j) == 'm') {
                    ++j;
                }
                // The neighbours are read from the input, not from buf, so a preceding 'h' is
                // still lower-case here and isTimeChar can recognise it.
                final boolean isMonth = (i > 0 && isTimeChar(format.charAt(i - 1))) || (j < inputLen && isTimeChar(format.charAt(j)));
                buf.appendRepeat(isMonth ? 'm' : 'M', j - i);
                i = j;
            } else if (format.charAt(i) == '_') {
                // The extra increment plus the loop's own increment skips '_' and the one
                // character after it. A '_' at the very end is skipped alone, which keeps i within
                // range.
                if (i != inputLen - 1) {
                    ++i;
                }
            } else if (format.charAt(i) == '*') {
            } else if (format.charAt(i) == 'h') {
                buf.appendChar('H');
            } else {
                buf.appendChar(format.charAt(i));
            }
            ++i;
        }
        final String normalized = buf.toString();
        // The first letter is upper-cased before the lookup because callers lower-case the whole
        // format first. For example "general" becomes "General", which is in generalFormats, so
        // the method returns "".
        if (normalized.length() > 0 && NumberFormatter.generalFormats.containsItem(StringHelper.concat(StringHelper.toUpperCase(StringHelper.substring(normalized, 0, 1)), StringHelper.substringFrom(normalized, 1)))) {
            return "";
        }
        return buf.toString();
    }

    /**
     * Checks lower-case letters only. Callers must therefore test characters before any 'h' has
     * been turned into 'H'.
     */
    private static boolean isTimeChar(final char c) {
        return c == 'h' || c == 's' || c == ':';
    }

    /**
     * Only the first ';' section of a date format is ever used; sections meant for negative or
     * zero values are ignored.
     */
    private static String formatDate(final String format, final DateTime date, final boolean localized) {
        final String[] patterns = StringHelper.split(format, ';');
        if (patterns.length == 1) {
            return formatDateSection(format, date.dateValue(), localized);
        }
        return formatDateSection(patterns[0], date.dateValue(), localized);
    }

    /**
     * A null or empty format falls back to the date's default text, using invariant format info
     * when localized is set. Otherwise the code is lower-cased, normalized, and "[HH]" is
     * unwrapped to "HH". If another '[' remains, only the bracket part is treated specially. A '['
     * without a later ']' returns the date's plain toString.
     */
    private static String formatDateSection(String format, final DateTime date, final boolean localized) {
        if (format == null || "".equals(format)) {
            return localized ? date.toDisplayString(DateTimeFormatInfo.getInvariantInfo()) : date.toString();
        }
        // The order matters. Lower-casing must come before normalizeDatePattern, because that
        // method only recognises lower-case 'm' and 'h'. The "[HH]" replacement must come after
        // it, because "[hh]" only becomes "[HH]" once 'h' has been turned into 'H'.
        format = StringHelper.replace(normalizeDatePattern(StringHelper.toLowerCase(format)), "[HH]", "HH");

        final int idx = StringHelper.indexOfText(format, "[");
        if (idx == -1) {
            if (localized) {
                return date.formatWith(format, DateTimeFormatInfo.getInvariantInfo());
            }
            return date.format(format);
        } else {
            final int idxNext = StringHelper.indexOfText(format, "]");
            if (idxNext == -1) {
                return date.toString();
            }

            // token is built with StringHelper.extract over the span from '[' through the first
            // ']'. Whatever that yields is formatted on its own, and the result is returned
            // without further text.
            final String token = StringHelper.extract(format, idx, idxNext - idx + 1);
            String res;
            if (localized) {
                res = date.formatWith(token, DateTimeFormatInfo.getInvariantInfo());
            } else {
                res = date.format(token);
                if ("MMMMM".equals(token)) {
                    res = StringHelper.substring(res, 0, 1);
                }
            }

            return res;
        }
    }

    /**
     * Empty and General formats use general-style output. The value is first printed with up to
     * 339 decimal places. If that text is longer than 9 characters and the whole part is non-zero
     * and itself fits in 9 characters, the value is rounded so the text fits. Example:
     * 1234.56789012 prints 13 characters; the whole part "1234" has 4, so it is rounded to 9 - (4
     * + 1) = 4 decimals, giving 1234.5679. A value with a zero whole part, such as 0.123456789012,
     * keeps its long text.
     */
    private static String formatNumber(final String format, final double value) {
        String format2 = format;
        if (StringHelper.isEmpty(format2) || NumberFormatter.generalFormats.containsItem(format2)) {
            final int max = 9;
            String s = DoubleChecks.formatWith(value, StringHelper.concat("0.", StringHelper.repeatChar('#', 339)));
            // max is the width budget for general output. The extra 1 in the rounding call
            // reserves a character for the decimal point.
            if (s.length() > max) {
                final double wholePart = MathHelper.wholePart(value);
                final double mantissa = value - wholePart;
                if ((wholePart != 0.0) && DoubleChecks.formatGeneral(wholePart).length() <= max) {
                    s = DoubleChecks.formatGeneral(MathHelper.roundDigits(value, max - (DoubleChecks.formatGeneral(wholePart).length() + 1)));
                }
            }
            return s;
        } else {
            // A format that contains "General" but is not exactly a General name gets its text
            // from index 7 on, meaning after the seven letters of "General" when the format starts
            // with it. That text is appended to the general-formatted value once backslashes have
            // been replaced.
            if (StringHelper.containsText(format2, "General")) {
                format2 = StringHelper.replace(format2, "\\", null);
                return StringHelper.concat(DoubleChecks.formatGeneral(value), StringHelper.substringFrom(format2, 7));
            }
            return formatNumberSections(format2, value, false);
        }
    }

    /**
     * A single section is formatted directly. Otherwise, a leading bracket that starts with '<',
     * '=' or '>' is read as a condition. '<' followed by '=' gives "<=", '<' followed by '>' gives
     * ">", and '>' followed by '=' gives ">=". Without a condition that can be used, the section
     * is picked by sign. Positive values use section 0. Negative values use section 1 with the
     * absolute value, so that section supplies its own minus sign or parentheses. Zero uses
     * section 2 when present and section 0 otherwise.
     */
    private static String formatNumberSections(final String format, final double value, final boolean localized) {
        final String[] patterns = StringHelper.split(format, ';');
        if (patterns.length == 1) {
            return formatNumberPattern(format, value, false);
        }
        if (format.length() > 2 && format.charAt(0) == '[') {
            String token = null;
            final char c = format.charAt(1);
            switch (c) {
                case '<': {
                    switch (format.charAt(2)) {
                        case '=': {
                            token = "<=";
                            break;
                        }
                        case '>': {
                            token = ">";
                            break;
                        }
                        default: {
                            token = "<";
                            break;
                        }
                    }
                    break;
                }
                case '=': {
                    token = "=";
                    break;
                }
                case '>': {
                    if (format.charAt(2) == '=') {
                        token = ">=";
                        break;
                    }
                    token = ">";
                    break;
                }
            }
            if (token != null) {
                final int tokenEnd = StringHelper.indexOfChar(format, ']');
                // The condition text starts right after the operator and runs up to the first ']'.
                // Example: for "[>=100]0.0;0" the token is ">=" and tokenEnd is 6, so the call
                // takes 3 characters from index 3, which gives "100".
                final String conditionStr = StringHelper.substring(format, token.length() + 1, tokenEnd - (token.length() + 1));
                if (isNumericText(conditionStr)) {
                    try {
                        // The condition number is parsed with the numeric parsing culture. When
                        // the condition holds, section 0 is formatted, and it still carries its
                        // bracket prefix for formatNumberPattern to handle.
                        if (compareWithOperator(value, ValueConverter.doubleFromString(conditionStr, CultureProvider.getNumericParsingCulture()), token)) {
                            return formatNumberPattern(patterns[0], value, false);
                        }
                        // When the condition fails, the remaining sections are joined back with
                        // ';' and formatted recursively. A second conditional section is therefore
                        // tested in the same way, and a plain one falls into the sign-based
                        // choice.
                        if (patterns.length > 1) {
                            final String[] newPatterns = new String[patterns.length - 1];
                            System.arraycopy(patterns, 1, newPatterns, 0, newPatterns.length);
                            return formatNumberSections(StringHelper.join(";", newPatterns), value, false);
                        }
                        return StringHelper.EMPTY;
                    } catch (RuntimeException e) {
                        ExceptionLogger.log(e);
                    }
                }
            }
        }
        if (value > 0.0) {
            return formatNumberPattern(patterns[0], value, false);
        }
        if (value < 0.0) {
            return formatNumberPattern(patterns[1], MathHelper.absoluteValue(value), false);
        }
        if (patterns.length >= 3) {
            return formatNumberPattern(patterns[2], value, false);
        }
        return formatNumberPattern(patterns[0], value, false);
    }

    /**
     * Formats one section. A section made only of '?' is printed with "0", and a "?/?" section is
     * passed straight to formatWith. Otherwise "_(" and "G/" are rewritten and date letters are
     * converted. Without '[', the section is sent on as a date, a General code, literal text or a
     * scaled number. With '[', it goes through the tag handling: a non-currency bracket, a leading
     * "[$…]" tag, a parenthesised pattern, or tags elsewhere in the pattern.
     */
    private static String formatNumberPattern(final String patternSrcVal, double value, final boolean localized) {
        if (patternSrcVal == null || "".equals(patternSrcVal)) {
            return "";
        }
        // Group 1 matches a run of '?' only, and group 2 matches a '?' run, a slash and another
        // '?' run. Any other section skips this shortcut.
        final Match m = Regex.find(patternSrcVal, "(^\\?+$)|(^\\?+/\\?+$)");
        if (m.isSuccess()) {
            if (m.getGroups().get(1).isSuccess()) {
                return DoubleChecks.formatWith(value, "0");
            }
            return DoubleChecks.formatWith(value, patternSrcVal);
        } else {
            String pattern = patternSrcVal;
            pattern = StringHelper.replace(StringHelper.replace(pattern, "_(", null), "G/", "/");
            // The locale argument 1 takes the default branches of convertDatePattern; only the
            // specific lcid cases there change its output.
            pattern = convertDatePattern(pattern, 1);

            int opening = StringHelper.indexOfText(pattern, "[");
            if (opening == -1) {
                // For zero the '?' placeholders are removed, so a zero value does not pick up the
                // padding that '?' would add.
                if (value == 0.0) {
                    pattern = StringHelper.replace(pattern, "?", null);
                }
                // Quoted literals are stripped first, so words inside quotes cannot make a numeric
                // pattern look like a date. A match turns the value into a date serial through
                // getDateSystem.
                if (Regex.isMatch(stripQuotedText(pattern), NumberFormatter.dateTokens, 66)) {
                    return getDateSystem(value, false).dateValue().format(pattern);
                }
                if ("GENERAL".equals(StringHelper.toUpperCase(pattern)) || "@".equals(pattern)) {
                    return DoubleChecks.formatGeneral(value);
                }
                // The sequence "\"'" is what convertDatePattern writes for a single-quoted run.
                // Patterns that contain it are given to formatWith whole, without splitting.
                if (StringHelper.indexOfText(pattern, "\"'") != -1) {
                    return DoubleChecks.formatWith(value, pattern);
                }
                // Splits the pattern at double quotes. Each unquoted run before a quote is
                // formatted with formatScaledNumber, and the quoted characters are copied
                // verbatim. i always marks the start of the next unquoted run. Example: for 0.0
                // "kg" the run "0.0 " is formatted and then kg is copied; i ends at the pattern
                // length, so there is no trailing run.
                if (StringHelper.indexOfText(pattern, "\"") != -1) {
                    final ByteStringBuilder res = new ByteStringBuilder();
                    int i = 0;
                    for (int j = 0; j < pattern.length(); ++j) {
                        switch (pattern.charAt(j)) {
                            case '\"': {
                                if (i < j) {
                                    res.appendString(formatScaledNumber(StringHelper.substring(pattern, i, j - i), value));
                                }
                                ++j;
                                while (j < pattern.length()) {
                                    if (pattern.charAt(j) == '\"') {
                                        i = j + 1;
                                        break;
                                    }
                                    res.appendChar(pattern.charAt(j));
                                    ++j;
                                }
                                break;
                            }
                        }
                    }
                    // A trailing unquoted run is formatted last. For a negative value, '-' is
                    // inserted at the very front of the output and the absolute value is
                    // formatted, so the sign comes before any leading literal text.
                    if (i < pattern.length()) {
                        if (value < 0.0) {
                            res.insertChar(0, '-');
                            res.appendString(formatScaledNumber(StringHelper.substringFrom(pattern, i), -value));
                        } else {
                            res.appendString(formatScaledNumber(StringHelper.substringFrom(pattern, i), value));
                        }
                    }
                    return res.toString();
                }
                return formatScaledNumber(pattern, value);
            } else {
                // A '[' with no later ']' is printed in general form instead of failing.
                final int closing = StringHelper.indexOfText(pattern, "]");
                if (closing == -1) {
                    return DoubleChecks.formatGeneral(value);
                }
                if (pattern.charAt(opening + 1) != '$') {
                    // The first bracket here is not a currency tag, for example a colour or
                    // condition. The pattern is trimmed and the bracket span passed to extract,
                    // and the text left in token is then searched for a further "[$" tag.
                    final String token = StringHelper.trim(StringHelper.extract(pattern, opening, closing - opening + 1));
                    final int opening2 = StringHelper.indexOfText(token, "[");
                    int closing2 = StringHelper.indexOfText(token.substring(0), "]");
                    if (opening2 != -1 && token.charAt(opening2 + 1) == '$') {
                        // A currency tag at the start of token. str is the text between "[$" and
                        // "]" and is cut at '-', so "[$X-1]" yields "X". postToken is everything
                        // after the tag.
                        if (opening2 == 0) {
                            String str = StringHelper.substring(token, 2, closing2 - 2);
                            final int delimiterIndex = StringHelper.indexOfText(str, "-");
                            if (delimiterIndex != -1) {
                                str = StringHelper.substring(str, 0, delimiterIndex);
                            }
                            String postToken = StringHelper.substringFrom(token.substring(0), closing2 + 1);
                            // A leading '*' fill marker and a trailing '_' padding marker are
                            // removed, so only the number code reaches formatWith.
                            if (postToken.charAt(0) == '*') {
                                postToken = StringHelper.trim(StringHelper.substringFrom(postToken, 1));
                            }
                            if (StringHelper.endsWith(postToken, "_")) {
                                postToken = StringHelper.substring(postToken, 0, postToken.length() - 1);
                            }
                            // A post-tag code of "M", compared without regard to case, prints an
                            // era instead of a number. The era number comes from the value read as
                            // a date serial.
                            if (StringHelper.compareStrings("M", postToken, true) == 0) {
                                final int eraNum = getDateSystem(value, false).getEraNumber();
                                // With "[DBNum1]" present, era numbers 1 to 12 map to the fixed
                                // strings below. Any other era number, or the absence of that tag,
                                // uses IntegerFormatter.getEraName.
                                if (StringHelper.containsText(patternSrcVal, "[DBNum1]")) {
                                    switch (eraNum) {
                                        case 1: {
                                            return "\u0422\u00bb";
                                        }
                                        case 2: {
                                            return "\u00b6\u044e";
                                        }
                                        case 3: {
                                            return "\u0418\u044d";
                                        }
                                        case 4: {
                                            return "\u041b\u0414";
                                        }
                                        case 5: {
                                            return "\u041e\u0435";
                                        }
                                        case 6: {
                                            return "\u0411\u0449";
                                        }
                                        case 7: {
                                            return "\u0416\u042f";
                                        }
                                        case 8: {
                                            return "\u00b0\u041b";
                                        }
                                        case 9: {
                                            return "\u0455\u0415";
                                        }
                                        case 10: {
                                            return "\u041a\u00ae";
                                        }
                                        case 11: {
                                            return "\u041a\u00ae\u0422\u00bb";
                                        }
                                        case 12: {
                                            return "\u041a\u00ae\u00b6\u044e";
                                        }
                                    }
                                }
                                return IntegerFormatter.getEraName(eraNum);
                            } else {
                                // The symbol text is placed before the formatted number. A
                                // trailing "_)" left in the output is cut off so the padding
                                // marker does not appear.
                                String s2 = DoubleChecks.formatWith(value, postToken);
                                if (StringHelper.endsWith(s2, "_)")) {
                                    s2 = StringHelper.substring(s2, 0, s2.length() - 2);
                                }
                                return StringHelper.concat(str, s2);
                            }
                        } else if (token.charAt(0) == '(' && token.charAt(token.length() - 1) == ')') {
                            // Handles "(… )" wrapping, as used for negative numbers. Group 1 is
                            // the "[$…-…]" tag, group 2 is the spaces that follow, and group 3 is
                            // the number code before ')'. A count of 1 leaves only the whole-match
                            // group, so just the text inside the parentheses is formatted.
                            final Regex regExp1 = new Regex("([[]\\$\\S*-\\S*[]])([ ]*)(\\S+)\\)", 66);
                            final GroupCollection groups = regExp1.match(token).getGroups();
                            if (groups.getCount() == 1) {
                                return StringHelper.concat("(", DoubleChecks.formatWith(value, StringHelper.substring(token, 1, token.length() - 2)), ")");
                            }
                            String simbol = "";
                            for (int k = 1; k < groups.getCount(); ++k) {
                                String found2 = groups.get(k).getValue();
                                // For the tag group, the character at index 2 (first after "[$")
                                // is kept unless the tag is exactly three characters long and also
                                // has '-' there, in which case "$" is used. Example: "[$X-1]"
                                // contributes "X" and "[$-1]" contributes "$". Spaces are copied
                                // as they are, and any other group is formatted as a number.
                                if (StringHelper.indexOfText(found2, "$") != -1) {
                                    if (found2.length() != 3 && found2.charAt(2) != '-') {
                                        simbol = StringHelper.appendChar(simbol, found2.charAt(2));
                                    } else {
                                        simbol = StringHelper.append(simbol, "$");
                                    }
                                } else if ("".equals(StringHelper.replace(found2, " ", null))) {
                                    simbol = StringHelper.append(simbol, found2);
                                } else {
                                    simbol = StringHelper.append(simbol, DoubleChecks.formatWith(value, found2));
                                }
                            }
                            simbol = StringHelper.concat("(", simbol, ")");
                            return simbol;
                        } else {
                            // The tag is not at the start of token, so the number is formatted
                            // with the text before the tag, and the tag's text after "[$" is
                            // appended.
                            return StringHelper.concat(DoubleChecks.formatWith(value, StringHelper.substring(token, 0, opening2)), StringHelper.substring(token, opening2 + 2, closing2 - opening2 - 2));
                        }
                    } else {
                        // A bracket with no currency tag. Trailing thousands separators scale the
                        // value, for example a divisor of 1000 for "0,", before the whole token is
                        // passed to formatWith.
                        int val = countThousandsSeparators(token, ',');
                        if (val > 1) {
                            value /= val;
                        }
                        return DoubleChecks.formatWith(value, token);
                    }
                } else if (opening == 0) {
                    // The pattern starts with "[$". str is the tag text. A part after '-' is
                    // parsed as a number; on success it picks the CultureProvider for date output,
                    // and str is cut to the part before '-'. s3 is the number or date code that
                    // follows the tag.
                    String str = StringHelper.substring(pattern, 2, closing - 2);
                    NullableValue<Integer> LCID = new NullableValue<Integer>();
                    final int hiddenIdx = StringHelper.indexOfText(str, "-");
                    if (hiddenIdx != -1) {
                        final String strVal = StringHelper.substring(str, hiddenIdx + 1, str.length() - hiddenIdx - 1);
                        int LCIDVal = 0;
                        final int[] reference = new int[] { LCIDVal };
                        final boolean ok = IntegerFormatter.tryParse(strVal, 515, null, reference);
                        LCIDVal = reference[0];
                        if (ok) {
                            LCID = new NullableValue<Integer>(LCIDVal);
                        }
                        str = StringHelper.substring(str, 0, hiddenIdx);
                    }
                    String s3 = StringHelper.substringFrom(pattern, closing + 1);
                    if ("general".equals(StringHelper.toLowerCase(s3))) {
                        return DoubleChecks.formatGeneral(value);
                    }
                    // '?' placeholders are removed and thousands scaling is applied before
                    // formatting, in the same way as in the non-currency bracket branch.
                    s3 = StringHelper.replace(convertDatePattern(s3, 0), "?", "");
                    int val2 = countThousandsSeparators(s3, ',');
                    if (val2 > 1) {
                        value /= val2;
                    }

                    final CultureProvider nfi = LCID.hasValue() ? new CultureProvider(LCID.getValue()) : null;
                    String res;
                    boolean negative = false;
                    // Date codes are formatted with the culture parsed from the tag, or with null
                    // when the tag had no code. Numbers are formatted by absolute value, and the
                    // sign is added separately.
                    if (Regex.isMatch(s3, NumberFormatter.dateTokens, 66)) {
                        res = getDateSystem(value, false).formatWith(s3, nfi);
                    } else {
                        negative = MathHelper.signOf(value) < 0;
                        res = DoubleChecks.formatWith(MathHelper.absoluteValue(value), s3);
                    }
                    // The minus sign is placed before the symbol. For example -5 with "[$X]0"
                    // gives "-X5" and not "X-5".
                    return StringHelper.format("{0}{1}{2}", negative ? "-" : StringHelper.EMPTY, str, res);
                } else if (pattern.charAt(0) == '(' && pattern.charAt(pattern.length() - 1) == ')') {
                    // Same bracketed-negative handling as above, for a pattern that starts with
                    // '(' and has a tag inside. This regex takes any run of spaces as spacing.
                    final Regex regExp1 = new Regex("(\\[\\$\\S*\\-\\S*\\])([ ]*)(\\S+)\\)", 66);
                    final GroupCollection groups = regExp1.match(pattern).getGroups();
                    if (groups.getCount() == 1) {
                        return StringHelper.concat("(", DoubleChecks.formatWith(value, StringHelper.substring(pattern, 1, pattern.length() - 2)), ")");
                    }
                    String simbol = "";
                    for (int k = 1; k < groups.getCount(); ++k) {
                        String found2 = groups.get(k).getValue();
                        // In this variant the tag contributes its character at index 2 only when
                        // the tag is longer than three characters and has '-' at index 3, that is,
                        // a one-character symbol. Any other tag contributes nothing.
                        if (k == 1 && found2.charAt(1) == '$') {
                            if (found2.length() > 3 && found2.charAt(3) == '-') {
                                simbol = StringHelper.appendChar(simbol, found2.charAt(2));
                            }
                        } else if ("".equals(StringHelper.replace(found2, " ", null))) {
                            simbol = StringHelper.append(simbol, found2);
                        } else {
                            simbol = StringHelper.append(simbol, DoubleChecks.formatWith(value, found2));
                        }
                    }
                    return StringHelper.concat("(", simbol, ")");
                } else {
                    // Tags appear after the start of the pattern. Each "[$sym-code]" match is
                    // replaced in simbol by its symbol characters, and the text between matches is
                    // kept. The rebuilt code is then formatted in one call.
                    final ByteStringBuilder simbol = new ByteStringBuilder();
                    String str = pattern;
                    final Iterator<Match> it = Regex.findAll(pattern, "\\[\\$\\S*\\-\\S*\\]", 66).iterator();
                    try {
                        int i = 0;
                        while (it.hasNext()) {
                            final Match m3 = it.next();
                            if (m3.isSuccess()) {
                                // opening is moved to each match. i moves past the tag, so the
                                // next stretch of plain text starts after it.
                                final int match = m3.getIndex();
                                opening = match;
                                final int headerIdx2 = match + m3.getLength();
                                simbol.appendString(StringHelper.substring(str, i, match));
                                int j3 = match + 2;
                                while (j3 < headerIdx2 && str.charAt(j3) != '-') {
                                    simbol.appendChar(str.charAt(j3));
                                    ++j3;
                                }
                                i = headerIdx2;
                            }
                        }
                        // Runs only if at least one tag matched. A '*' fill marker right after the
                        // last tag is skipped, and a trailing "_-" padding pair is left out of the
                        // copied remainder.
                        if (i != 0) {
                            if (i < str.length() - 1 && str.charAt(i) == '*') {
                                ++i;
                            }
                            int len = str.length() - i;
                            if (StringHelper.endsWith(str, "_-")) {
                                len -= 2;
                            }
                            simbol.appendString(StringHelper.substring(str, i, len));
                        }
                    } finally {
                        // The iterator is disposed in finally, so it is released even when
                        // formatting throws.
                        if (TypeConverter.isIterator(it, Disposable.class)) {
                            ((Disposable) it).dispose();
                        }
                    }
                    if (simbol.length() != 0) {
                        return DoubleChecks.formatWith(value, simbol.toString());
                    }

                    // Reached when no "[$…-…]" tag matched, for example a tag without '-' such as
                    // "0.00[$X]". The code before the bracket is formatted, and the text between
                    // "[$" and "]" is appended, giving 5 as "5.00X".
                    return StringHelper.concat(DoubleChecks.formatWith(value, StringHelper.substring(pattern, 0, opening)), StringHelper.substring(pattern, opening + 2, closing - opening - 2));
                }
            }
        }
    }

    /**
     * Removes every double-quoted run, quotes included. An unterminated quote drops the rest of
     * the text. Example: 0 "mm" becomes "0 ", so the literal "mm" no longer looks like minutes.
     */
    private static String stripQuotedText(final String text) {
        final int textLen = text.length();
        final ByteStringBuilder res = new ByteStringBuilder(textLen);
        for (int i = 0; i < textLen; ++i) {
            switch (text.charAt(i)) {
                case '\"': {
                    ++i;
                    while (i < textLen) {
                        if (text.charAt(i) == '\"') {
                            break;
                        }
                        ++i;
                    }
                    continue;
                }
                default: {
                    res.appendChar(text.charAt(i));
                    continue;
                }
            }
        }
        return res.toString();
    }

    /**
     * Scans from the end for separators that come after the last digit placeholder. Quoted runs
     * are skipped. Meeting '0' or '#' first returns 1. At a separator, each further adjacent
     * separator multiplies by 1000, and the next placeholder returns the product: "0," gives 1000
     * and "0.0,," gives 1000000. Any other character resets the multiplier to 1 and the scan
     * resumes at that character. A run that reaches the start keeps its product.
     */
    private static int countThousandsSeparators(final String text, final char separator) {
        final int textLen = text.length();
        int mult = 1;
        int i = textLen - 1;
    scan:
        while (i >= 0) {
            final char currentChar = text.charAt(i);
            switch (currentChar) {
                case '\"': {
                    --i;
                    while (i >= 0) {
                        if (text.charAt(i) == '\"') {
                            break;
                        }
                        --i;
                    }
                    break;
                }
                case '0':
                case '#': {
                    if (text.charAt(i) == '0' || text.charAt(i) == '#') {
                        return 1;
                    }
                    break;
                }
                default: {
                    if (currentChar == separator) {
                        mult = 1;
                        int j;
                        boolean bStop;
                        // mult starts at 1000 for the separator already found at i, and j walks
                        // left from the character before it.
                        for (mult = 1000, j = i - 1; j >= 0; --j) {
                            switch (text.charAt(j)) {
                                case '0':
                                case '#': {
                                    return mult;
                                }
                                default: {
                                    if (text.charAt(j) == separator) {
                                        bStop = true;
                                        mult *= 1000;
                                        break;
                                    }
                                    bStop = false;
                                    break;
                                }
                            }
                            if (!bStop) {
                                mult = 1;
                                // The scan resumes without decrementing, so the character at j,
                                // which stopped the separator run, is examined by the outer
                                // switch.
                                i = j;
                                continue scan;
                            }
                        }
                        i = j;
                        break;
                    }
                    break;
                }
            }
            --i;
        }
        return mult;
    }

    /**
     * Maps format letters one by one to the syntax of formatWith and DateTime.format. D and Y
     * become lower case. A repeated 'h' is dropped unless followed by ':', so "hh:mm" gives
     * "HH:mm" and "hh mm" gives "H mm". The m/M runs use the same minute-or-month rule as
     * normalizeDatePattern. "AM/PM" becomes "tt" and switches the hours emitted so far to 'h'.
     * Some letters change only for particular lcid values.
     */
    private static String convertDatePattern(final String pattern, final int lcid) {
        final int len = pattern.length();
        final ByteStringBuilder res = new ByteStringBuilder(len);
        int i = 0;
        while (i < len) {
            charSwitch:
            switch (pattern.charAt(i)) {
                case 'D':
                case 'd': {
                    res.appendChar('d');
                    break;
                }
                case 'Y':
                case 'y': {
                    res.appendChar('y');
                    break;
                }
                case 'G':
                case 'g': {
                    switch (lcid) {
                        case 39: {
                            res.appendChar('d');
                            break;
                        }
                        default: {
                            res.appendChar(pattern.charAt(i));
                            break;
                        }
                    }
                    break;
                }
                case 'H':
                case 'h': {
                    // Only the first 'h' of a run, or one directly before ':', is written as 'H'.
                    if (i == 0 || pattern.charAt(i - 1) != 'h' || (i < pattern.length() - 1 && pattern.charAt(i + 1) == ':')) {
                        res.appendChar('H');
                        break;
                    }
                    break;
                }
                case 'M':
                case 'm': {
                    int j;
                    // Only lower-case 'm' extends the run. An upper-case 'M' at i therefore forms
                    // a run of one, and the next 'M' starts its own run.
                    for (j = i + 1; j < len && pattern.charAt(j) == 'm'; ++j) {
                    }
                    final boolean isMonth = (i > 0 && isTimeChar(pattern.charAt(i - 1))) || (j < len && isTimeChar(pattern.charAt(j)));
                    res.appendRepeat(isMonth ? 'm' : 'M', j - i);
                    i = j;
                    continue;
                }
                case '\\': {
                    // A backslash before an apostrophe, slash, hyphen or space is dropped, so that
                    // character is copied plain on the next pass. Before any other character the
                    // backslash is kept, and a trailing backslash is dropped.
                    if (i + 1 < len) {
                        switch (pattern.charAt(i + 1)) {
                            case '\'':
                            case '/':
                            case '-':
                            case ' ': {
                                break;
                            }
                            default: {
                                res.appendChar(pattern.charAt(i));
                                break;
                            }
                        }
                        break;
                    }
                    break;
                }
                case '\"': {
                    res.appendChar(pattern.charAt(i));
                    ++i;
                    while (i < len) {
                        res.appendChar(pattern.charAt(i));
                        if (pattern.charAt(i) == '\"') {
                            break;
                        }
                        ++i;
                    }
                    break;
                }
                // A single quote opens a double-quoted literal that starts with an apostrophe.
                // Following apostrophes are copied, and each backslash copies the character after
                // it. The first other character closes the literal. Decrementing i and then
                // breaking out lets that character be processed again normally. Example: 'x gives
                // "'" followed by x.
                case '\'': {
                    res.appendString("\"'");
                    while (++i < len) {
                        if (pattern.charAt(i) == '\'') {
                            res.appendChar('\'');
                        } else if (pattern.charAt(i) == '\\') {
                            res.appendChar(pattern.charAt(i + 1));
                            ++i;
                        }
                        else {
                            // close the quote and process this character again
                            res.appendChar('\"');
                            --i;
                            break charSwitch;
                        }
                    }
                    res.appendChar('\"');
                    break;
                }
                case '_': {
                    if (i != len - 1) {
                        ++i;
                        break;
                    }
                    break;
                }
                case '*': {
                    break;
                }
                case 'a':
                case 'A': {
                    // Counts this letter plus every later lower-case 'a' in the pattern, adjacent
                    // or not. Three in total gives "ddd", more gives "dddd", and the counted
                    // letters are skipped.
                    if (pattern.length() - i >= 3) {
                        int aCharCnt = 1;
                        for (int k = i + 1; k < pattern.length(); ++k) {
                            if (pattern.charAt(k) == 'a') {
                                ++aCharCnt;
                            }
                        }
                        if (aCharCnt >= 3) {
                            if (aCharCnt == 3) {
                                res.appendString("ddd");
                            } else {
                                res.appendString("dddd");
                            }
                            i += aCharCnt - 1;
                            break;
                        }
                    }
                    // When "AM/PM" does not follow, the letter is copied, or turned into 'y' for
                    // lcid 39. Otherwise "tt" is written and every 'H' already emitted becomes
                    // 'h', which is why the marker must come after the hours. Skipping 4 moves
                    // past "M/PM".
                    if (pattern.length() <= i + 4 || pattern.charAt(i + 1) != 'M' || pattern.charAt(i + 2) != '/' || pattern.charAt(i + 3) != 'P' || pattern.charAt(i + 4) != 'M') {
                        switch (lcid) {
                            case 39: {
                                res.appendChar('y');
                                break;
                            }
                            default: {
                                res.appendChar(pattern.charAt(i));
                                break;
                            }
                        }
                        break;
                    }
                    switch (lcid) {
                        case 49: {
                            if (!StringHelper.containsText(pattern, "[$-F400]")) {
                                res.appendString("tt");
                                res.replaceChar('H', 'h');
                            }
                            break;
                        }
                        default: {
                            res.appendString("tt");
                            res.replaceChar('H', 'h');
                            break;
                        }
                    }
                    i += 4;
                    break;
                }
                case 'T': {
                    switch (lcid) {
                        case 49: {
                            res.appendChar('d');
                            break;
                        }
                        default: {
                            res.appendChar('T');
                            break;
                        }
                    }
                    break;
                }
                case 'J': {
                    switch (lcid) {
                        case 49: {
                            res.appendChar('y');
                            break;
                        }
                        default: {
                            res.appendChar('J');
                            break;
                        }
                    }
                    break;
                }
                default: {
                    res.appendChar(pattern.charAt(i));
                    break;
                }
            }
            ++i;
        }
        String s = res.toString();
        // For lcid 49 with the "[$-F800]" tag, a month-then-day code is reordered to
        // day-then-month after all other rewriting is done.
        switch (lcid) {
            case 49: {
                if (StringHelper.containsText(s, "[$-F800]")) {
                    s = StringHelper.replace(s, "MMMM\\ dd\\,", "dd. MMMM");
                    break;
                }
                break;
            }
        }
        return s;
    }

    /**
     * Accepts the condition text of a conditional section. It allows digits and at most one '.' or
     * culture date separator. A sign is allowed only first, and never as the whole text. 'E' must
     * not be first and needs a sign and at least one more character after it, as in "1E+5". Any
     * other character must be the first character of the invariant short time pattern, may appear
     * only before a dot, and needs more than three characters between repeats and at least three
     * after it. The text passes only if it contains a digit.
     */
    private static boolean isNumericText(final String text) {
        if (text == null || "".equals(text)) {
            return false;
        }
        final String trimText = StringHelper.trim(text);
        if (trimText.length() == 0) {
            return false;
        }
        int nDot = 0;
        int nE = 0;
        boolean bDigit = false;
        // The first character of the current culture's short date pattern counts as a decimal
        // point here, alongside '.'.
        final char dtsep = ThreadCulture.current().culture().getDateTimeFormat().getShortDatePattern().charAt(0);
        int timesep = -1;
        for (int i = 0, len = trimText.length(); i < len; ++i) {
            if (trimText.charAt(i) >= '0' && trimText.charAt(i) <= '9') {
                bDigit = true;
            } else if (trimText.charAt(i) == dtsep || trimText.charAt(i) == '.') {
                ++nDot;
                if (nDot > 1 || trimText.length() == 1) {
                    return false;
                }
            } else {
                switch (trimText.charAt(i)) {
                    case 'E': {
                        if (trimText.length() != 1 && i != 0 && i <= trimText.length() - 3) {
                            if (trimText.charAt(i + 1) != '+' && trimText.charAt(i + 1) != '-') {
                                return false;
                            }
                            ++nE;
                            if (nE > 1) {
                                return false;
                            }
                            ++i;
                            break;
                        } else {
                            return false;
                        }
                    }
                    case '+':
                    case '-': {
                        if (i != 0 || trimText.length() == 1) {
                            return false;
                        }
                        break;
                    }
                    default: {
                        if (nDot == 0) {
                            if (trimText.charAt(i) != CultureProvider.invariant().getDateTimeFormat().getShortTimePattern().charAt(0)) {
                                return false;
                            }
                            if (timesep != -1 && i - timesep <= 3) {
                                return false;
                            }
                            timesep = i;
                            if (i + 3 >= trimText.length()) {
                                return false;
                            }
                            break;
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        return bDigit;
    }

    /**
     * The operator's index in comparisonOperators picks the case. "=" accepts approximate equality
     * or a gap of at most 1e-16. "<" and ">" reject approximately equal values, so
     * 0.30000000000000004 > 0.3 is false. "<=" and ">=" allow only the 1e-16 gap. "<>" is false
     * only when the gap is at most Double.MIN_VALUE, which means exact equality. An unknown
     * operator gives false.
     */
    private static boolean compareWithOperator(final double cellValue, final double valueToCompare, final String _operator) {
        switch (comparisonOperators.indexOf(_operator)) {
            case 0: {
                if (isApproximatelyEqual(cellValue, valueToCompare)) {
                    return true;
                }
                if (MathHelper.absoluteValue(cellValue - valueToCompare) <= 1.0E-16) {
                    return true;
                }
                return false;
            }
            case 1: {
                if (isApproximatelyEqual(cellValue, valueToCompare)) {
                    return false;
                }
                if (cellValue < valueToCompare) {
                    return true;
                }
                return false;
            }
            case 2: {
                if (isApproximatelyEqual(cellValue, valueToCompare)) {
                    return false;
                }
                if (cellValue > valueToCompare) {
                    return true;
                }
                return false;
            }
            case 3: {
                if (cellValue < valueToCompare || MathHelper.absoluteValue(cellValue - valueToCompare) <= 1.0E-16) {
                    return true;
                }
                return false;
            }
            case 4: {
                if (cellValue > valueToCompare || MathHelper.absoluteValue(cellValue - valueToCompare) <= 1.0E-16) {
                    return true;
                }
                return false;
            }
            case 5: {
                if (MathHelper.absoluteValue(cellValue - valueToCompare) <= Double.MIN_VALUE) {
                    return false;
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * A difference below Double.MIN_VALUE can only be zero, so that case is exact equality.
     * Differences under 1e-4 on values within the decimal range are settled by comparing both
     * numbers after conversion through NetDecimal. All other pairs need exact double equality.
     */
    private static boolean isApproximatelyEqual(final double d1, final double d2) {
        final double dDiff = MathHelper.absoluteValue(d1 - d2);
        if (dDiff < Double.MIN_VALUE) {
            return true;
        }
        if (dDiff < 1.0E-4 && MathHelper.absoluteValue(d1) < TypeConverter.toDouble(NetDecimal.MaxValue, 15)) {
            return NetDecimal.equal(TypeConverter.toObjectValue(d1, 14), TypeConverter.toObjectValue(d2, 14));
        }
        return d1 == d2;
    }

    /**
     * Converts a serial number to a DateTime with fromOADate. Values above the limit become
     * DateTime.MaxValue, bigEndian adds 1462, and values below 60 are raised by one before
     * conversion. Every caller in this class passes false for bigEndian.
     */
    private static DateTime getDateSystem(final double value, final boolean bigEndian) {
        if (value > 2.95846599E06) {
            return DateTime.MaxValue;
        }
        double newValue = value;
        if (bigEndian) {
            newValue += 1462.0;
        }
        if (newValue < 60.0) {
            ++newValue;
        }
        return DateTime.fromOADate(newValue);
    }

    /**
     * Trailing commas scale the value down by 1000 each. "0.0,," divides by 1000000, and a final
     * ')' after the commas is allowed. Otherwise commas among the characters after the last digit,
     * '#' or '.' are counted: "0,K" divides by 1000. The counted commas are removed with extract
     * before formatting. The remaining code then goes to fraction formatting, literal formatting
     * or the prefix/suffix split.
     */
    private static String formatScaledNumber(final String pattern, double value) {
        int scale = 0;
        int punctuationIdx = -1;
        String workPattern;
        if (StringHelper.endsWith(pattern, ",") || StringHelper.endsWith(pattern, ",)")) {
            final int lastCharIdx = (pattern.charAt(pattern.length() - 1) == ')') ? (pattern.length() - 2) : (pattern.length() - 1);
            for (int i = lastCharIdx; i >= 0; --i) {
                if (pattern.charAt(i) != ',') {
                    break;
                }
                ++scale;
            }
            value /= MathHelper.power(1000.0, scale);
            // punctuationIdx is the first comma of the trailing run. Example: in "0,,)"
            // lastCharIdx is 2 and scale is 2, so the run starts at 1.
            punctuationIdx = lastCharIdx - scale + 1;
            workPattern = StringHelper.extract(pattern, punctuationIdx, scale);
        } else {
            int nextCharIdx;
            for (nextCharIdx = pattern.length() - 1; nextCharIdx >= 0; --nextCharIdx) {
                if (CharHelper.isDigit(pattern.charAt(nextCharIdx)) || pattern.charAt(nextCharIdx) == '#' || pattern.charAt(nextCharIdx) == '.') {
                    break;
                }
                if (pattern.charAt(nextCharIdx) == ',') {
                    ++scale;
                }
            }
            if (scale > 0) {
                value /= MathHelper.power(1000.0, scale);
                if (nextCharIdx < 0) {
                    workPattern = StringHelper.substringFrom(pattern, scale);
                } else {
                    workPattern = StringHelper.extract(pattern, nextCharIdx + 1, scale);
                }
            } else {
                workPattern = pattern;
            }
        }
        // A '?' next to '/' marks a fraction code, which formatFraction handles using the already
        // scaled value.
        if (StringHelper.indexOfText(workPattern, "/?") != -1 || StringHelper.indexOfText(workPattern, "?/") != -1) {
            return formatFraction(workPattern, value);
        }
        if (StringHelper.indexOfChar(workPattern, '\"') != -1) {
            return DoubleChecks.formatWith(value, workPattern);
        }
        if (StringHelper.indexOfChar(workPattern, 'E') == -1 && StringHelper.indexOfChar(workPattern, 'e') == -1) {
            if (StringHelper.containsText(workPattern, "\\")) {
                workPattern = StringHelper.replace(workPattern, "\\", null);
            }
            // Group 1 collects leading letters and '(', group 3 collects trailing letters and ')'.
            // These stay outside formatWith, so only the numeric middle, with '?' removed, is
            // formatted. Example: "(0.0)" keeps its parentheses around the formatted number.
            final Match m = new Regex("^([a-z|A-Z|(]*)([^a-z|A-Z]+)([a-z|A-Z|)]*)$").match(workPattern);
            if (m.isSuccess()) {
                return StringHelper.concat(m.getGroups().get(1).getValue(), DoubleChecks.formatWith(value, StringHelper.replace(m.getGroups().get(2).getValue(), "?", null)), m.getGroups().get(3).getValue());
            }
            return DoubleChecks.formatWith(value, workPattern);
        } else {
            return DoubleChecks.formatWith(value, workPattern);
        }
    }

    /**
     * A space splits the code into a whole-number part and a fraction part. Integral values print
     * with the whole part alone, or with "0". With a whole part, its digits print first and only
     * the remainder is made into a fraction. Without one, the value keeps its integer part, so 1.5
     * with "?/?" produces an improper fraction over 2.
     */
    private static String formatFraction(String pattern, double value) {
        int divPos = -1;
        final double digit = MathHelper.integerPart(value);
        final double decPart = value - digit;
        divPos = StringHelper.indexOfChar(pattern, ' ');
        String wholePatern = null;
        if (divPos != -1) {
            wholePatern = StringHelper.substring(pattern, 0, divPos);
            pattern = StringHelper.substringFrom(pattern, divPos + 1);
        }
        final ByteStringBuilder sb = new ByteStringBuilder();
        if (digit == value) {
            if (wholePatern != null) {
                return DoubleChecks.formatWith(value, wholePatern);
            }
            return DoubleChecks.formatWith(value, "0");
        } else {
            if (wholePatern != null) {
                sb.appendString(DoubleChecks.formatWith(digit, wholePatern));
                sb.appendChar(' ');
                value -= digit;
            }
            int nominator = 0;
            int denominator = 2;
            final String[] fraq = StringHelper.split(pattern, '/');
            // A fraction part with no '/' yields only the whole-number text, which is "" when
            // there is no whole part.
            if (fraq.length == 1) {
                return sb.toString();
            }
            // With a fixed denominator such as "/8", the numerator is the int conversion of
            // value*8 + 0.5. When it equals the denominator, the output is the next whole number.
            // When it is zero, only the whole-number text is returned.
            if (StringHelper.indexOfChar(fraq[1], '?') == -1) {
                denominator = IntegerFormatter.parse(fraq[1]);
                nominator = TypeConverter.toInt32(value * denominator + 0.5, 14);
                if (nominator == denominator) {
                    return DoubleChecks.formatWith(digit + 1.0, wholePatern);
                }
                if (nominator == 0) {
                    return sb.toString();
                }
                sb.appendInt(nominator);
                sb.appendString("/");
                sb.appendString(fraq[1]);
                return sb.toString();
            } else {
                // search the denominator whose multiple of the fraction is closest to a whole number
                final int maxDenominator = TypeConverter.toInt32(MathHelper.power(10.0, fraq[1].length()), 14);
                int k = 2;
                double minDiff = 1.0;
                double diff = minDiff;
                while (k < maxDenominator) {
                    final double scaled = decPart * k;
                    diff = scaled - TypeConverter.toInt32(scaled, 14);
                    if (diff < 0.5) {
                        if (diff < minDiff) {
                            minDiff = diff;
                            denominator = k;
                        }
                    } else if (1.0 - diff < minDiff) {
                        minDiff = 1.0 - diff;
                        denominator = k;
                    }
                    ++k;
                }
                nominator = TypeConverter.toInt32(value * denominator + 0.5, 14);
                // A zero numerator prints only the whole part when there is one, and "0"
                // otherwise.
                if (nominator == 0) {
                    return wholePatern != null ? sb.toString() : "0";
                }
            }
            sb.appendInt(nominator);
            sb.appendString("/");
            sb.appendInt(denominator);
            return sb.toString();
        }
    }

    /**
     * Nothing is copied because NumberFormatter has no instance fields. copy therefore returns a
     * fresh instance that is equal to this one.
     */
    public void copyInto(final NumberFormatter target) {
    }

    public NumberFormatter copy() {
        final NumberFormatter target = new NumberFormatter();
        this.copyInto(target);
        return target;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean isSameType(final NumberFormatter obj) {
        return true;
    }

    @Override
    public boolean equals(final Object obj) {
        // Any non-null NumberFormatter is equal to this one, because isSameType always returns
        // true.
        return !ObjectUtil.referenceEquals(null, obj) && (ObjectUtil.referenceEquals(this, obj) || (obj instanceof NumberFormatter && this.isSameType((NumberFormatter) obj)));
    }

    @Override
    public Object Clone() {
        // Returns a fresh instance through copy, the same as clone().
        return this.copy();
    }
}
