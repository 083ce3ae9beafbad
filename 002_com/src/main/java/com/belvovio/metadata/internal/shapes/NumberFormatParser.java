/*
 * Parses a number string into a Double and records how it was written: a format pattern in
 * patternBuilder, a normalized digit string in digitBuilder, and both plus the value in a reused
 * ParseResult. parse clears these three buffers and hands the whole character array to
 * parseNumber. parseNumber strips a leading sign, parenthesis or currency symbol, then trailing
 * spaces, ')' and a currency or percent symbol, then reads leading zeros, grouped integer digits,
 * a decimal part and an optional exponent, which parseExponent handles. getExponent and
 * insertDecimalPoint rewrite digitBuilder in place. The buffers are instance fields, so
 * getParseResult and getFormat describe only the most recent parse.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.util.text.StringBuilderUtils;
import com.belvovio.metadata.internal.shapes.util.text.StringHelper;
import com.belvovio.metadata.internal.shapes.util.text.builders.FormatStringUtils;

/**
 * @hidden Parser of a number string of any mask.<br>
 *         It parses a string that represents a number starting from the beginning up to its end.<br>
 *         The <b>parse()</b> method of this class returns following values:<br>
 *         1. <b>Double</b> value of parsed number.<br>
 *         2. <b>null</b> if the string cannot be parsed.
 */
class NumberFormatParser implements ValueParser {
    /**
     * Taken from the context when it supplies one, otherwise a CultureDateTokenizer built from the
     * same context and settings; it decides what counts as a currency, percent, decimal or group
     * symbol.
     */
    private FormatTokenizer tokenReader;
    /**
     * Format pattern built while scanning, e.g. "#,###", "0%" or "0;(0)"; emptied at the start of
     * each parse.
     */
    private StringBuilder patternBuilder = new StringBuilder(50);
    /**
     * Digit string of the parsed value, e.g. "1.23E-3" or "-12", with at most 15 significant
     * digits kept and later integer digits written as '0'.
     */
    private StringBuilder digitBuilder = new StringBuilder(50);
    /**
     * Created once and reset on each parse, so callers holding it see it overwritten by the next
     * parse.
     */
    private ParseResult parseResult = new ParseResult();
    private ParseContext options;
    private FormatInfo settings;

    /**
     * Initializes a new instance of the NumberFormatParser class.
     *
     * @param context  The ParseContext object.<br>
     * @param settings The FormatInfo object.
     */
    NumberFormatParser(ParseContext context, FormatInfo settings) {
        this.settings = settings;
        this.options = context;
        // The context's tokenizer is preferred; a new one is built only when the context returns
        // null.
        tokenReader = this.options.getTokenizer();
        if (tokenReader == null) {
            tokenReader = new CultureDateTokenizer(context, settings);
        }
    }

    /**
     * Returns a value of a parsed number.
     *
     * @param series The string to parse.
     * @return Double value of a parsed number, or null if the string cannot be parsed.
     */
    @Override
    public Object parse(String series) {
        // Buffers are cleared before the null check, so a null or empty input leaves no state from
        // an earlier parse.
        patternBuilder.setLength(0);
        digitBuilder.setLength(0);
        parseResult.reset();
        if (StringHelper.isNullOrEmpty(series)) {
            return null;
        }
        char[] charArray = series.toCharArray();
        return parseNumber(charArray, 0, charArray.length);
    }

    /**
     * length is used as the exclusive end index, not a count from startIndex; parse always passes
     * 0 and the full array length, so the two agree.
     */
    private Object parseNumber(char[] series, int startIndex, int length) {
        int endIndex = length;
        int startCount = startIndex;
        long mantissa = 0L;
        boolean isParentheses = false;
        boolean hasSign = false;
        boolean percentMarkFound = false;
        boolean result = false;
        // Prefix scan: spaces are copied into the pattern, one sign of any kind is allowed, and
        // the first digit or unmatched character ends the prefix with startCount on it.
        while (startCount < endIndex) {
            char c = series[startCount];
            if (c == ' ') {
                patternBuilder.append(' ');
                startCount++;
            } else if (c == '(') {
                // A second sign of any kind, such as "-(" or "+-", makes the input invalid. Signs
                // '-' and '+' are not copied into the pattern; only '(' is.
                if (!hasSign && options.allowsParentheses()) {
                    hasSign = isParentheses = true;
                    patternBuilder.append('(');
                    startCount++;
                } else {
                    return null;
                }
            } else if (c == '-') {
                if (!hasSign) {
                    hasSign = result = true;
                    startCount++;
                } else {
                    return null;
                }
            } else if (c == '+') {
                if (!hasSign) {
                    hasSign = true;
                    startCount++;
                } else {
                    return null;
                }
            } else if (c >= '0' && c <= '9') {
                break;
            } else {
                int tryLength = 0;
                if (parseResult.getCurrencySymbol() == null && (tryLength = tokenReader.matchCurrencySymbol(series, startCount, false)) > 0) {
                    // A currency symbol that reaches the end of the input leaves no digits, so the
                    // input is rejected.
                    if (startCount + tryLength >= series.length) {
                        return null;
                    }
                    parseResult.setCurrencySymbol(new String(series, startCount, tryLength));
                    patternBuilder.append(series, startCount, tryLength);
                    startCount += tryLength;
                } else {
                    // An unmatched character such as a decimal separator is left for the body
                    // parser to judge.
                    break;
                }
            }
        }
        // Suffix scan from the right: trailing spaces and ')' are trimmed, then at most one
        // currency or percent symbol is taken. The trimmed text is not added to the pattern here;
        // it is copied verbatim after the body.
        int percentMarkIndex = -1;
        while (endIndex > startCount) {
            char c = series[endIndex - 1];
            if (c == ' ') {
                endIndex--;
                continue;
            }
            if (c == ')') {
                // A closing parenthesis is accepted only when an opening one was consumed in the
                // prefix.
                if (isParentheses && !percentMarkFound) {
                    endIndex--;
                } else {
                    return null;
                }
                continue;
            }
            // Stops once a percent symbol is taken or a currency symbol was already found in the
            // prefix or suffix, so at most one currency symbol is recorded.
            if (percentMarkIndex > -1 || parseResult.getCurrencySymbol() != null) {
                break;
            }
            int tryLength;
            if ((tryLength = tokenReader.matchCurrencySymbol(series, endIndex - 1, true)) > 0) {
                endIndex -= tryLength;
                if (endIndex > startCount) {
                    parseResult.setCurrencySymbol(new String(series, endIndex, tryLength));
                } else {
                    return null;
                }
            } else if ((tryLength = tokenReader.matchPercentSymbol(series, endIndex - 1, true)) > 0) {
                // percentMarkIndex keeps the index just past the percent symbol, so the symbol
                // starts at percentMarkIndex minus its length.
                percentMarkIndex = endIndex;
                endIndex -= tryLength;
                if (endIndex > startCount) {
                    parseResult.setPercentSymbol(new String(series, endIndex, tryLength));
                } else {
                    return null;
                }
            } else {
                break;
            }
        }
        // Nothing remains between prefix and suffix, e.g. "$ )", so there is no number.
        if (startCount >= endIndex) {
            return null;
        }
        int num4;
        int numInputBeforeGroup = 0;
        int num13 = 0;
        // Pattern length after the prefix; later checks that the length still equals this value
        // mean no digit placeholder has been written yet.
        int patternPrefixPosition = patternBuilder.length();
        boolean isRepeatZero = series[startCount] == '0';
        // The first leading zero is consumed. Only when more input follows are it and further
        // zeros written as '0'. For "007" this gives "00" and leaves startCount on '7'.
        if (isRepeatZero && (++startCount < endIndex)) {
            for (patternBuilder.append('0'); series[startCount] == '0'; ) {
                patternBuilder.append('0');
                startCount++;
                if (startCount == endIndex) {
                    break;
                }
            }
        }
        boolean percent = percentMarkIndex > -1;
        double numExponent = 0;
        long num11 = 0;
        if (startCount < endIndex) {
            int expMantissa = 0;
            // i holds the position of the last group separator, or -1
            for (int i = -1; ; ) {
                char c = series[startCount];
                integerPart:
                {
                    if (c >= '0' && c <= '9') {
                        // Only the first 15 significant digits enter the long mantissa, keeping it
                        // below 10^15; later integer digits count into expMantissa. For
                        // "12345678901234567" the mantissa is 123456789012345 and expMantissa is
                        // 2, giving about 1.23456789012345E16.
                        if (numInputBeforeGroup < 15) {
                            ++numInputBeforeGroup;
                            this.digitBuilder.append(c);
                            mantissa = mantissa * 10L + (long) (c - '0');
                        } else {
                            this.digitBuilder.append('0');
                            ++expMantissa;
                        }
                        if (isRepeatZero && i < 0) {
                            patternBuilder.append('0');
                        }
                        ++startCount;
                        if (startCount < endIndex) {
                            continue;
                        }
                        // Integer digits ran to the end of the body, so the value is final here.
                        numExponent = expMantissa > 0 ? mantissa * Math.pow(10d, expMantissa) : mantissa;
                    } else {
                        int tokenLength = this.tokenReader.matchDecimalSeparator(series, startCount);
                        if (tokenLength > 0) {
                            if (i > -1) {
                                // After a group separator the decimal separator must sit exactly
                                // four positions later, i.e. three digits after a one-character
                                // separator; "1,23.5" is rejected.
                                if (startCount - i == 4) {
                                    i = -1;
                                } else {
                                    return null;
                                }
                            }
                            startCount += tokenLength;
                            if (numInputBeforeGroup < 15) {
                                // With no prefix, suffix or leading zero and digits already read,
                                // as in "12.5", no "#." is written and the pattern may stay empty,
                                // so no format is set for plain numbers.
                                if (patternBuilder.length() > patternPrefixPosition) {
                                    patternBuilder.append('.');
                                } else if ((patternPrefixPosition > 0 || endIndex < series.length ||
                                        (startCount == endIndex) || (!isRepeatZero && numInputBeforeGroup < 1))) {
                                    patternBuilder.append("#.");
                                }
                            }
                            // A pending percent suffix is applied here: the digit string is
                            // shifted two places and the mantissa scaled by 10^(expMantissa-2).
                            // For "12.5%" the value becomes 0.12 and digits "0.12".
                            if (percent) {
                                insertDecimalPoint();
                                percent = false;
                                if (expMantissa == 2) {
                                    numExponent = mantissa;
                                } else {
                                    numExponent = mantissa * Math.pow(10d, (expMantissa - 2));
                                }
                            } else if (numInputBeforeGroup < 1) {
                                // No significant integer digits, as in "0.5", so the digit string
                                // starts as "0.".
                                this.digitBuilder.append("0.");
                            } else if (numInputBeforeGroup < 15) {
                                numExponent = mantissa;
                                this.digitBuilder.append('.');
                            } else if (expMantissa > 0) {
                                numExponent = mantissa * Math.pow(10d, expMantissa);
                            } else {
                                numExponent = mantissa;
                            }
                        } else {
                            int num7;
                            // A non-digit, non-decimal character with no integer digits is valid
                            // only after leading zeros, and then only as an exponent marker.
                            if (numInputBeforeGroup < 1) {
                                if (!isRepeatZero) {
                                    return null;
                                }
                            } else if ((num7 = this.tokenReader.matchGroupSeparator(series, startCount)) > 0) {
                                // The first group separator writes the group pattern, e.g.
                                // "1,234,567" yields "#,###"; zero-padded input yields ",000"
                                // groups.
                                if (i < 0) {
                                    if (!isRepeatZero && (patternBuilder.length() < 1 || patternBuilder.charAt(patternBuilder.length() - 1) != '#')) {
                                        patternBuilder.append('#');
                                    }
                                    patternBuilder.append(isRepeatZero ? ",000" : ",###");
                                } else if (startCount - i == 4) {
                                    if (isRepeatZero) {
                                        patternBuilder.append(",000");
                                    }
                                } else {
                                    return null;
                                }
                                i = startCount;
                                startCount += num7;
                                // A separator at the very end computes the value but is then
                                // rejected by the spacing check below.
                                if (startCount >= endIndex) {
                                    numExponent = expMantissa > 0 ? mantissa * Math.pow(10d, expMantissa) : mantissa;
                                    break integerPart;
                                }
                                continue;
                            }
                            if (i > -1) {
                                if (startCount - i == 4) {
                                    i = -1;
                                } else {
                                    return null;
                                }
                            }
                            // (c | 32) folds case, so only 'e' or 'E' can start an exponent here;
                            // anything else is invalid.
                            if ((c | 32) != 101) {
                                return null;
                            }
                            if (patternBuilder.length() == patternPrefixPosition) {
                                patternBuilder.append("#");
                            }
                            numExponent = expMantissa > 0 ? mantissa * Math.pow(10d, expMantissa) : mantissa;
                            // parseExponent sets the exponential flag only on a complete, in-range
                            // exponent; otherwise the whole input is rejected.
                            numExponent = this.parseExponent(series, startCount, endIndex, numExponent, percent);
                            if (this.parseResult.isExponential()) {
                                percent = false;
                                startCount = endIndex;
                            } else {
                                return null;
                            }
                        }
                    }
                }
                // Rejects a last group separator lying within two positions of the current
                // position, such as a trailing one.
                if (i > -1 && startCount - i < 3) {
                    return null;
                }
                // The body is complete; it is a number only if it had leading zeros, an exponent
                // or integer digits, so "." alone returns null.
                if (startCount >= endIndex) {
                    if (isRepeatZero || this.parseResult.isExponential() || numInputBeforeGroup >= 1) {
                        break;
                    }
                    return null;
                }
                num11 = 0;
                // Fraction digits: leading zeros after "0." do not count toward the 15-digit
                // limit, and digits past it are consumed but ignored.
                do {
                    c = series[startCount];
                    if (c >= '0' && c <= '9') {
                        if (numInputBeforeGroup < 15) {
                            digitBuilder.append(c);
                            if (num11 > 0L) {
                                num11 = num11 * 10L + (c - '0');
                                numInputBeforeGroup++;
                            } else {
                                num11 = c - '0';
                                if (num11 > 0 || numInputBeforeGroup > 0) {
                                    numInputBeforeGroup++;
                                }
                            }
                            num13++;
                        }
                        startCount++;
                    } else {
                        if (isRepeatZero || num13 >= 1 || numInputBeforeGroup >= 1) {
                            if ((c | 32) == 101) {
                                if (patternBuilder.length() == patternPrefixPosition) {
                                    patternBuilder.append("#.");
                                }
                                // Folds the fraction into the value before the exponent; with a
                                // percent suffix already applied, two extra powers of ten carry
                                // the division by 100.
                                double value = numExponent
                                        + ((double) num11 / Math.pow(
                                        10d,
                                        percent || percentMarkIndex <= -1 ? (double) num13 : (double) (num13 + 2)));
                                // The pattern gets one fixed '0' per fraction digit when the last
                                // digit before 'e' is zero, otherwise one '#' per digit.
                                FormatStringUtils.appendRepeated(patternBuilder, (series[startCount - 1] == '0' ? '0' : '#'), num13);
                                numExponent = this.parseExponent(series, startCount, endIndex, value, percent);
                                if (parseResult.isExponential()) {
                                    startCount = endIndex;
                                    percent = false;
                                } else {
                                    return null;
                                }
                            } else {
                                return null;
                            }
                        } else {
                            return null;
                        }
                        break;
                    }
                }
                while (startCount < endIndex);
                if (!parseResult.isExponential()) {
                    // For "12.5%", 5 divided by 10^(1+2) adds 0.005 to 0.12, giving 0.125.
                    numExponent += ((double) num11 / Math.pow(10d, (percent || percentMarkIndex <= -1) ? (double) num13 : (double) (num13 + 2)));
                    // A trailing zero fixes the fraction width in the pattern, so "12.50" yields
                    // "#.00".
                    if (series[startCount - 1] == '0') {
                        if (patternBuilder.length() == patternPrefixPosition) {
                            patternBuilder.append("#.");
                        }
                        FormatStringUtils.appendRepeated(patternBuilder, '0', num13);
                        break;
                    }
                    // Without a trailing zero, '#' placeholders are written only if the pattern
                    // already holds something.
                    if (patternBuilder.length() > 0) {
                        if (patternBuilder.length() == patternPrefixPosition) {
                            patternBuilder.append("#.");
                        }
                        FormatStringUtils.appendRepeated(patternBuilder, '#', num13);
                    }
                }
                break;
            }

        }
        // A suffix exists: its text, such as " %" or ")", is copied into the pattern after a '0'
        // placeholder if none was written.
        if (endIndex < series.length) {
            if (patternBuilder.length() == patternPrefixPosition) {
                patternBuilder.append('0');
            }
            num4 = endIndex;
            int num5 = series.length;
            // With an exponent, copying stops where the percent symbol starts; a percent not yet
            // applied divides the value by 100 here, so "12%" gives 0.12 and pattern "0%".
            if (percentMarkIndex > -1) {
                if (parseResult.isExponential()) {
                    num5 = percentMarkIndex - parseResult.getPercentSymbol().length();
                } else if (percent) {
                    numExponent /= 100.0;
                    insertDecimalPoint();
                }
            }
            for (int num = num4; num < num5; num++) {
                patternBuilder.append(series[num]);
            }
            // Copies whatever follows the percent symbol when copying stopped before it.
            if (num5 < series.length && percentMarkIndex < series.length) {
                num5 = series.length;
                for (int num = percentMarkIndex; num < num5; num++) {
                    patternBuilder.append(series[num]);
                }
            }
        }
        if (this.patternBuilder.length() > 0) {
            if (this.patternBuilder.length() == patternPrefixPosition) {
                this.patternBuilder.append('0');
            }
            this.parseResult.setFormat(StringBuilderUtils.asString(this.patternBuilder));
            // Parenthesized input gets a two-section pattern: positive without parentheses, then
            // ';', then the original. "(12)" yields "0;(12)" shape "0;(0)" and value -12.
            if (isParentheses) {
                FormatStringUtils.replace(this.patternBuilder, "(", "");
                FormatStringUtils.replace(this.patternBuilder, ")", "");
                this.patternBuilder.append(";");
                this.patternBuilder.append(this.parseResult.getFormat());
                this.parseResult.setFormat(StringBuilderUtils.asString(this.patternBuilder));
            }
        }
        // A zero-padded value with no significant digits is zero, so it gets digits "0" and no
        // sign.
        if (isRepeatZero && numInputBeforeGroup < 1) {
            digitBuilder.append("0");
        } else if (result || isParentheses) {
            digitBuilder.insert(0, '-');
            numExponent = -numExponent;
        }
        parseResult.setDigits(StringBuilderUtils.asString(digitBuilder));
        parseResult.setValue(numExponent);
        return numExponent;
    }

    /**
     * Gets the <b>ParseResult</b> object.
     */
    ParseResult getParseResult() {
        // Shared instance, overwritten by the next parse.
        return parseResult;
    }

    /**
     * Parses the exponent part that starts at the given index and returns the value scaled by it.
     */
    private double parseExponent(char[] series, int index, int length, double Value, boolean percentFixed) {
        // index points at the 'e'. Returns Value unchanged without setting the exponential flag
        // when the exponent is empty, malformed or out of range, which makes parseNumber reject
        // the input.
        int num5;
        index++;
        if (index == length) {
            return Value;
        }
        // "E+" is written even for negative exponents; a leading '0' in the exponent makes the
        // pattern hold one '0' per exponent digit.
        patternBuilder.append("E+");
        boolean hasSign = false;
        boolean flag = false;
        // '-' falls through to '+' so both skip the sign; a bare trailing '+' also clears the
        // pattern.
        switch (series[index]) {
            case '-':
                hasSign = true;

            case '+':
                index++;
                if (index == length) {
                    if (hasSign) {
                        return Value;
                    }
                    patternBuilder.setLength(0);
                    return Value;
                }
                flag = series[index] == '0';
                break;

            case '0':
                flag = true;
                break;
        }
        // maxIntDigits is 1 only for a zero value, whose exponent limit does not depend on digit
        // position.
        int maxIntDigits = Value == 0.0 ? 1 : 0;
        int maxExp = -1;
        int dPointIndex = 0;
        int num3 = 0;
        // upper bound for the exponent digits, depending on sign and percent scaling
        if (maxIntDigits != 0) {
            if (hasSign) {
                num5 = parseResult.getPercentSymbol() != null ? 305 : 307;
            } else {
                num5 = parseResult.getPercentSymbol() != null ? 311 : 309;
            }
        } else {
            if (hasSign) {
                num5 = percentFixed ? 307 : 309;
            } else {
                num5 = percentFixed ? 309 : 307;
            }
        }
        // Every character after the sign must be a digit; anything else clears the pattern and
        // fails.
        for (; index < length; index++) {
            char c = series[index];
            if (c >= '0' && c <= '9') {
                if (flag) {
                    patternBuilder.append('0');
                }
                num3 = num3 * 10 + (c - '0');
                // The limit is set on the first digit; for a non-zero value it is shifted by the
                // decimal position of the leading digit from getExponent.
                if (maxExp < 0) {
                    if (maxIntDigits != 0) {
                        maxExp = num5;
                    } else {
                        dPointIndex = getExponent();
                        maxExp = num5 - (hasSign ? -dPointIndex : dPointIndex);
                    }
                }
                // Checking after every digit keeps num3 small, so it cannot overflow an int.
                if (num3 > maxExp) {
                    patternBuilder.setLength(0);
                    return Value;
                }
                continue;
            }
            patternBuilder.setLength(0);
            return Value;
        }
        parseResult.setExponential(true);
        // Without a zero-padded exponent a single "0" placeholder completes the pattern, giving
        // "E+0".
        if (!flag) {
            patternBuilder.append("0");
        }
        if (maxIntDigits != 0) {
            digitBuilder.append('0');
            return Value;
        }
        if (hasSign) {
            num3 = -num3;
        }
        // A pending percent is applied by lowering the exponent by two.
        if (percentFixed) {
            num3 -= 2;
        }
        // Rewrites digits into d.ddd form: "123.45" becomes "1.2345" by shifting digits right over
        // the '.', and the exponent grows by 2.
        if (dPointIndex > 0) {
            boolean moved = false;
            for (int i = digitBuilder.length() - 1; i > 1; i--) {
                if (moved) {
                    digitBuilder.setCharAt(i + 1, digitBuilder.charAt(i));
                } else if (digitBuilder.charAt(i) == '.') {
                    moved = true;
                }
            }
            if (moved) {
                digitBuilder.setCharAt(2, digitBuilder.charAt(1));
                digitBuilder.setCharAt(1, '.');
            } else {
                digitBuilder.insert(1, '.');
            }
            num3 += dPointIndex;
            digitBuilder.append('E');
            digitBuilder.append(num3);
            return Value / Math.pow(10d, dPointIndex) * Math.pow(10d, num3);
        }
        // Leading zeros and the point are dropped: "0.00123", with dPointIndex -3, becomes "1.23"
        // and the exponent drops by 3.
        if (dPointIndex < 0) {
            int num;
            for (num = 0; digitBuilder.charAt(num) == '0' || digitBuilder.charAt(num) == '.'; num++) {
                ;
            }
            digitBuilder.delete(0, 0 + (num - 1));
            digitBuilder.setCharAt(0, digitBuilder.charAt(1));
            digitBuilder.setCharAt(1, '.');
            num3 += dPointIndex;
            digitBuilder.append('E');
            digitBuilder.append(num3);
            return Value / Math.pow(10d, dPointIndex) * Math.pow(10d, num3);
        }
        // The leading digit is already in the ones place, so only the exponent is appended.
        digitBuilder.append('E');
        digitBuilder.append(num3);
        return Value * Math.pow(10d, num3);
    }

    /**
     * Returns the decimal exponent of the leading significant digit of the collected digits.
     */
    private int getExponent() {
        boolean flag = true;
        int i;
        int num2 = 0;
        int length = this.digitBuilder.length();
        // A leading '0' followed by '.' skips zeros after the point; "0.00123" returns 1-4 = -3.
        if (this.digitBuilder.charAt(0) == '0') {
            if (this.digitBuilder.charAt(1) != '.') {
                for (i = 1; i < length; i++) {
                    if (flag) {
                        if (this.digitBuilder.charAt(i) == '0') {
                            continue;
                        }
                        if (this.digitBuilder.charAt(i) == '.') {
                            break;
                        }
                        flag = false;
                        num2 = i;
                        continue;
                    }
                    if (this.digitBuilder.charAt(i) == '.') {
                        return ((i - num2) - 1);
                    }
                }
                if (!flag) {
                    return ((i - num2) - 1);
                }
            } else {
                i = 2;
            }
            while (i < length && this.digitBuilder.charAt(i) == '0') {
                i++;
            }
            return (1 - i);
        }
        // Without a leading zero the result is digits before the point minus one: "123.45" gives
        // 2, "12345" gives 4.
        for (i = 1; i < length; i++) {
            if (this.digitBuilder.charAt(i) == '.') {
                return (i - 1);
            }
        }
        return (length - 1);
    }

    /**
     * Inserts a decimal point two digits before the end of the collected digits.
     */
    private void insertDecimalPoint() {
        // Divides the digit string by 100: "" gives "0.00", "5" gives "0.05", "12" gives "0.12",
        // "1234" gives "12.34".
        switch (this.digitBuilder.length()) {
            case 0:
                this.digitBuilder.append("0.00");
                break;

            case 1:
                this.digitBuilder.insert(0, "0.0");
                break;

            case 2:
                this.digitBuilder.insert(0, "0.");
                break;

            default:
                this.digitBuilder.insert(this.digitBuilder.length() - 2, '.');
                break;
        }
    }

    @Override
    public String getFormat() {
        // Format of the latest parse; plain numbers such as "12.5" set none.
        return parseResult.getFormat();
    }
}
