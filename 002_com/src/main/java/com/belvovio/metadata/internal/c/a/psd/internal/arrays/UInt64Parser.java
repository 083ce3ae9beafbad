/*
 * Converts text to an unsigned 64-bit value, range 0 through 18446744073709551615, under a bit
 * mask of style flags and a culture's number format. tryParseWithStyles runs the same stages as
 * the styled parse in UInt32Parser: prefix, digits, exponent, suffixes and a leftover check. It
 * keeps the running value in a UInt64 and checks each decimal step with BigInteger. It reports
 * through result[0] and exception[0] and returns false on failure. parseWithStyles calls it with
 * throwOnFailure false and throws the recorded exception when it fails.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.arrays;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.EmptyStringException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.system.StringFormatter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.system.CultureInfo2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.system.CharUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.system.UInt64;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.shaded.core.psd.internal.globalization.NumberFormatInfo;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Static methods only; all parsing state is local to each call.
 */
public final class UInt64Parser {
    /**
     * The cursor sIndex travels to each ParseHelper call through handleWhiteSpace[0] and is read
     * back afterwards. Sign and prefix flags move the same way through single-element boolean
     * arrays. Culture signs and separators come from provider, or from the current culture when
     * provider is null or yields no format.
     */
    static boolean tryParseWithStyles(String s, int styles,
                                      CultureInfo2 provider,
                                      boolean throwOnFailure,
                                      long[] result,
                                      RuntimeException[] exception) {
        // Initialize out parameter
        result[0] = 0;
        // Clearing both outputs means every false return leaves result[0] at 0; exceptions are
        // recorded only when throwOnFailure is false.
        exception[0] = null;

        if (s == null) {
            if (!throwOnFailure) {
                exception[0] = new ArgumentNullException("s");
            }

            return false;
        }

        if (s.length() == 0) {
            if (!throwOnFailure) {
                // Here an empty string records EmptyStringException rather than the generic format
                // error used by UInt32Parser.
                exception[0] = new EmptyStringException();
            }

            return false;
        }

        NumberFormatInfo format = null;

        if (provider != null) {
            format = NumberFormatInfo.getInstance(provider);
        }

        if (format == null) {
            format = Culture.getCurrent().getNumberFormat();
        }

        if (!ParseHelper.checkStyles(styles, throwOnFailure, exception)) {
            return false;
        }

        // Style bits: 1 leading white, 2 trailing white, 4 leading sign, 8 trailing sign, 16
        // parentheses, 0x20 point, 0x40 thousands, 128 exponent, 0x100 exact, 0x200 hex. For
        // example, 0x203 allows hex digits with surrounding white space.
        boolean parsingHex = (styles & 0x200) != 0;

        boolean exactAllowed = (styles & 0x100) != 0;
        boolean thousandsAllowed = (styles & 0x40) != 0;
        boolean pointAllowed = (styles & 0x20) != 0;
        boolean parenthesesAllowed = (styles & 16) != 0;
        boolean trailingSignAllowed = (styles & 8) != 0;
        boolean leadingSignAllowed = (styles & 4) != 0;

        boolean trailingWhiteAllowed = (styles & 2) != 0;
        boolean leadingWhiteAllowed = (styles & 1) != 0;
        boolean exponentAllowed = (styles & 128) != 0;

        boolean decimalPoint = false;
        //////////////////
        // Parse Prefix //
        //////////////////

        int[] handleWhiteSpace = new int[1];
        handleWhiteSpace[0] = 0;

        if (leadingWhiteAllowed && !ParseHelper.advanceWhitespace(handleWhiteSpace, s, true, throwOnFailure, exception)) {
            return false;
        }

        int sIndex = handleWhiteSpace[0];
        boolean hasOpeningParen = false;
        boolean hasLeadingSign = false;
        boolean leadingSignIsNegative = false;
        boolean hasExactPrefix = false;

        // Check for the opening paren

        if (parenthesesAllowed && s.charAt(sIndex) == '(') {
            // '(' marks the number negative, suppresses later sign checks and requires ')' among
            // the suffixes; only a zero value in parentheses can succeed.
            hasOpeningParen = true;
            hasLeadingSign = true;
            leadingSignIsNegative = true;
            sIndex++;
            handleWhiteSpace[0] = sIndex;

            if (leadingWhiteAllowed && !ParseHelper.advanceWhitespace(handleWhiteSpace, s, true, throwOnFailure, exception)) {
                return false;
            }

            // A culture sign directly after '(' and its white space is a format error, for example
            // "(+0)".
            sIndex = handleWhiteSpace[0];

            // Check if positiveSign and negativeSign are inside the parentheses
            // We do not support it
            if (StringFormatter.equalsText(StringFormatter.substringAt(s, sIndex, format.getPositiveSign().length()), format.getPositiveSign())) {
                if (!throwOnFailure) {
                    exception[0] = ParseHelper.formatError();
                }

                return false;
            }

            if (StringFormatter.equalsText(StringFormatter.substringAt(s, sIndex, format.getNegativeSign().length()), format.getNegativeSign())) {
                if (!throwOnFailure) {
                    exception[0] = ParseHelper.formatError();
                }

                return false;
            }
        }

        // Check for leading sign
        if (leadingSignAllowed && !hasLeadingSign) {
            // Sign results come back through the flag arrays. When a sign is found, the
            // matchNegativeSign token may follow it; finding the token then skips the standalone
            // prefix check below.
            handleWhiteSpace[0] = sIndex;
            boolean[] hasLeadingSigns = new boolean[1];
            hasLeadingSigns[0] = hasLeadingSign;
            boolean[] leadingSignIsNegatives = new boolean[1];
            leadingSignIsNegatives[0] = leadingSignIsNegative;
            ParseHelper.matchPositiveSign(handleWhiteSpace, s, format, hasLeadingSigns, leadingSignIsNegatives);
            sIndex = handleWhiteSpace[0];
            hasLeadingSign = hasLeadingSigns[0];
            leadingSignIsNegative = leadingSignIsNegatives[0];

            if (hasLeadingSign) {
                handleWhiteSpace[0] = sIndex;

                if (leadingWhiteAllowed && !ParseHelper.advanceWhitespace(handleWhiteSpace, s, true, throwOnFailure, exception)) {
                    return false;
                }

                sIndex = handleWhiteSpace[0];

                // Check for an exact match after the sign
                if (exactAllowed) {
                    handleWhiteSpace[0] = sIndex;
                    boolean[] foundExactParen = new boolean[1];
                    foundExactParen[0] = false;
                    ParseHelper.matchNegativeSign(handleWhiteSpace, s, format, foundExactParen);
                    sIndex = handleWhiteSpace[0];
                    hasExactPrefix = foundExactParen[0];

                    if (hasExactPrefix) {
                        handleWhiteSpace[0] = sIndex;

                        if (leadingWhiteAllowed && !ParseHelper.advanceWhitespace(handleWhiteSpace, s, true, throwOnFailure, exception)) {
                            return false;
                        }

                        sIndex = handleWhiteSpace[0];
                    }
                }
            }
        }

        // Check for a leading exact match
        if (exactAllowed && !hasExactPrefix) {
            // Covers the other order, the matchNegativeSign token before the sign. Each token
            // found may be followed by white space when leading white is allowed.
            handleWhiteSpace[0] = sIndex;
            boolean[] foundExactParen = new boolean[1];
            foundExactParen[0] = hasExactPrefix;
            ParseHelper.matchNegativeSign(handleWhiteSpace, s, format, foundExactParen);
            sIndex = handleWhiteSpace[0];
            hasExactPrefix = foundExactParen[0];

            if (hasExactPrefix) {
                handleWhiteSpace[0] = sIndex;

                if (leadingWhiteAllowed && !ParseHelper.advanceWhitespace(handleWhiteSpace, s, true, throwOnFailure, exception)) {
                    return false;
                }

                sIndex = handleWhiteSpace[0];

                // Check for a leading sign of any type
                if (hasExactPrefix && !hasLeadingSign && leadingSignAllowed) {
                    handleWhiteSpace[0] = sIndex;
                    boolean[] hasLeadingSigns = new boolean[1];
                    hasLeadingSigns[0] = hasLeadingSign;
                    boolean[] leadingSignIsNegatives = new boolean[1];
                    leadingSignIsNegatives[0] = leadingSignIsNegative;
                    ParseHelper.matchPositiveSign(handleWhiteSpace, s, format, hasLeadingSigns, leadingSignIsNegatives);
                    sIndex = handleWhiteSpace[0];
                    hasLeadingSign = hasLeadingSigns[0];
                    leadingSignIsNegative = leadingSignIsNegatives[0];

                    if (hasLeadingSign) {
                        handleWhiteSpace[0] = sIndex;

                        if (leadingWhiteAllowed && !ParseHelper.advanceWhitespace(handleWhiteSpace, s, true, throwOnFailure, exception)) {
                            return false;
                        }

                        sIndex = handleWhiteSpace[0];
                    }
                }
            }
        }

        // digVal is the running value; each decimal step goes through BigInteger via its string
        // form, so the comparison with 18446744073709551615 sees the exact product.
        UInt64 digVal = new UInt64(0);
        int nDigits = 0;

        /////////////////
        // Parse Digit //
        /////////////////

        if (sIndex >= s.length()) {
            if (!throwOnFailure) {
                exception[0] = ParseHelper.formatError();
            }

            return false;
        }

        do {
            // Look for digits
            char currentChar = s.charAt(sIndex);

            // A group separator is consumed and skipped, the first decimal separator sets
            // decimalPoint, and any other character ends the digit run. Because continue in a
            // do-while jumps to the condition, a separator at the very end of the input also ends
            // the loop.
            if (!ParseHelper.isValidDigit(currentChar, parsingHex)) {
                // Look for thousands separator
                handleWhiteSpace[0] = sIndex;
                boolean foundSep = thousandsAllowed && (
                        ParseHelper.matchToken(handleWhiteSpace, s, format.getNumberGroupSeparator()) ||
                        ParseHelper.matchToken(handleWhiteSpace, s, format.getCurrencyGroupSeparator()));
                sIndex = handleWhiteSpace[0];

                if (foundSep) {
                    continue;
                }

                // Now look for a decimal point
                handleWhiteSpace[0] = sIndex;
                boolean foundDecPoint = !decimalPoint &&
                        pointAllowed &&
                        (ParseHelper.matchToken(handleWhiteSpace, s, format.getNumberDecimalSeparator()) ||
                        ParseHelper.matchToken(handleWhiteSpace, s, format.getCurrencyDecimalSeparator()));
                sIndex = handleWhiteSpace[0];

                if (foundDecPoint) {
                    decimalPoint = true;
                    continue;
                }

                break;
            }

            // Hexadecimal digit
            if (parsingHex) {
                // Letters map by case: 'A' and 'a' give 10 and 'f' gives 15, so "FF" gives 16 * 15
                // + 15 = 255.
                nDigits++;
                currentChar = s.charAt(sIndex++);

                UInt64 charVal;

                if (currentChar >= '0' && currentChar <= '9') {
                    charVal = new UInt64(currentChar - '0');
                } else if (CharUtils.isUpperCase(currentChar)) {
                    charVal = new UInt64(currentChar - 'A' + 10);
                } else {
                    charVal = new UInt64(currentChar - 'a' + 10);
                }

                if (throwOnFailure) {
                    // Overflow is judged from the top four bits of digVal.longValue() before the
                    // multiply by 16; a pattern of 0x1000000000000000 gives 1. The multiply still
                    // happens, and afterwards the method returns false without storing an
                    // exception.
                    boolean overflow = (digVal.longValue() >>> 60) != 0;
                    digVal = UInt64.add(
                            UInt64.multiply(digVal, new UInt64(16)),
                            charVal);

                    if (overflow) {
                        return false;
                    }

                    continue;
                }

                // With throwOnFailure false, the exact value is rebuilt in BigInteger. An
                // out-of-range result throws OverflowException directly instead of being recorded.
                BigInteger i = (new BigInteger(digVal.toString())).multiply(BigInteger.valueOf(16))
                        .add(new BigInteger(charVal.toString()));

                if (i.compareTo(new BigInteger("18446744073709551615")) > 0 ||
                        i.compareTo(BigInteger.ZERO) < 0) {
                    throw new OverflowException();
                }

                digVal = new UInt64(i.longValue());
                continue;
            }

            // After a decimal separator only '0' digits are allowed; "7.000" gives 7, and "7.1"
            // fails with an overflow error.
            if (decimalPoint) {
                // Keep parsing to be sure there are all zeros now
                nDigits++;
                currentChar = s.charAt(sIndex++);

                if (currentChar != '0') {
                    if (!throwOnFailure) {
                        exception[0] = new OverflowException("Value too large or too small.");
                    }

                    return false;
                }

                continue;
            }

            // 1844674407370955161 followed by '5' gives 18446744073709551615 and is kept; followed
            // by '6', it is rejected.
            nDigits++;
            BigInteger current = new BigInteger(digVal.toString());
            BigInteger i = (current).multiply(BigInteger.valueOf(10))
                    .add(BigInteger.valueOf(s.charAt(sIndex++) - '0'));

            if (i.compareTo(new BigInteger("18446744073709551615")) > 0 ||
                    i.compareTo(BigInteger.ZERO) < 0) {
                if (!throwOnFailure) {
                    exception[0] = new OverflowException("Value too large or too small.");
                }

                return false;
            }

            // BigInteger.longValue keeps the low 64 bits, so results above Long.MAX_VALUE reach
            // UInt64 as negative long patterns.
            digVal = new UInt64(i.longValue());
        } while (sIndex < s.length());

        // No digits, such as "," with thousands allowed, is a format error.
        if (nDigits == 0) {
            if (!throwOnFailure) {
                exception[0] = ParseHelper.formatError();
            }

            return false;
        }

        int exp = 0;

        // Parse exponent
        if (exponentAllowed) {
            // parseFraction moves the cursor past any exponent part; its result in sIndexs[0] is
            // the power of ten applied at the end.
            handleWhiteSpace[0] = sIndex;
            int[] sIndexs = new int[1];
            sIndexs[0] = 0;

            if (ParseHelper.parseFraction(handleWhiteSpace, s, sIndexs, throwOnFailure, exception) && exception[0] != null) {
                return false;
            }

            sIndex = handleWhiteSpace[0];
            exp = sIndexs[0];
        }

        ////////////////////
        // Parse Suffixes //
        ////////////////////

        if (trailingSignAllowed && !hasLeadingSign) {
            // Trailing signs are tried only when no leading sign or parenthesis was found, so
            // signs cannot appear at both ends.
            handleWhiteSpace[0] = sIndex;
            boolean[] hasLeadingSigns = new boolean[1];
            hasLeadingSigns[0] = hasLeadingSign;
            boolean[] leadingSignIsNegatives = new boolean[1];
            leadingSignIsNegatives[0] = leadingSignIsNegative;
            ParseHelper.matchPositiveSign(handleWhiteSpace, s, format, hasLeadingSigns, leadingSignIsNegatives);
            sIndex = handleWhiteSpace[0];
            hasLeadingSign = hasLeadingSigns[0];
            leadingSignIsNegative = leadingSignIsNegatives[0];

            if (hasLeadingSign) {
                if (sIndex < s.length()) {
                    handleWhiteSpace[0] = sIndex;

                    if (trailingWhiteAllowed && !ParseHelper.advanceWhitespace(handleWhiteSpace, s, true, throwOnFailure, exception)) {
                        return false;
                    }

                    sIndex = handleWhiteSpace[0];
                }
            }
        }

        if (exactAllowed && !hasExactPrefix) {
            // The trailing token is tried only when none was found in the prefix, and white space
            // may come before it.
            handleWhiteSpace[0] = sIndex;

            if (trailingWhiteAllowed && sIndex < s.length() &&
                    !ParseHelper.advanceWhitespace(handleWhiteSpace, s, false, throwOnFailure, exception)) {
                return false;
            }

            boolean[] hasExactPrefixs = new boolean[1];
            hasExactPrefixs[0] = hasExactPrefix;
            ParseHelper.matchNegativeSign(handleWhiteSpace, s, format, hasExactPrefixs);
            sIndex = handleWhiteSpace[0];
            hasExactPrefix = hasExactPrefixs[0];

            if (hasExactPrefix) {
                if (sIndex < s.length()) {
                    handleWhiteSpace[0] = sIndex;

                    if (trailingWhiteAllowed && !ParseHelper.advanceWhitespace(handleWhiteSpace, s, true, throwOnFailure, exception)) {
                        return false;
                    }

                    sIndex = handleWhiteSpace[0];

                    if (!hasLeadingSign && trailingSignAllowed) {
                        handleWhiteSpace[0] = sIndex;
                        boolean[] hasLeadingSigns = new boolean[1];
                        hasLeadingSigns[0] = hasLeadingSign;
                        boolean[] leadingSignIsNegatives = new boolean[1];
                        leadingSignIsNegatives[0] = leadingSignIsNegative;
                        ParseHelper.matchPositiveSign(handleWhiteSpace, s, format, hasLeadingSigns, leadingSignIsNegatives);
                        sIndex = handleWhiteSpace[0];
                        hasLeadingSign = hasLeadingSigns[0];
                        leadingSignIsNegative = leadingSignIsNegatives[0];
                    }
                }
            }
        }

        handleWhiteSpace[0] = sIndex;

        // Trailing white space is skipped only while input remains.
        if (trailingWhiteAllowed && sIndex < s.length() &&
                !ParseHelper.advanceWhitespace(handleWhiteSpace, s, false, throwOnFailure, exception)) {
            return false;
        }

        sIndex = handleWhiteSpace[0];

        if (hasOpeningParen) {
            // With an opening parenthesis the next character must be ')'; "(0" fails here.
            if (sIndex >= s.length() || s.charAt(sIndex++) != ')') {
                if (!throwOnFailure) {
                    exception[0] = ParseHelper.formatError();
                }

                return false;
            }

            handleWhiteSpace[0] = sIndex;

            if (trailingWhiteAllowed && sIndex < s.length() &&
                    !ParseHelper.advanceWhitespace(handleWhiteSpace, s, false, throwOnFailure, exception)) {
                return false;
            }

            sIndex = handleWhiteSpace[0];
        }

        char trailingChar = 0;

        if (sIndex < s.length()) {
            trailingChar = s.charAt(sIndex);
        }

        // Leftover input fails unless the next character is NUL, so "9 x" fails while anything
        // from a NUL onward is ignored.
        if (sIndex < s.length() && trailingChar != '\000') {
            if (!throwOnFailure) {
                exception[0] = ParseHelper.formatError();
            }

            return false;
        }

        // Negative input succeeds only for zero, as in "-0" or "(0)".
        if (leadingSignIsNegative && digVal.compareValue(new UInt64(0)) > 0) {
            if (!throwOnFailure) {
                exception[0] = new OverflowException("Negative number");
            }

            return false;
        }

        if (exp > 0) {
            // The power of ten comes from Math.pow as a double, but the product is formed in
            // BigDecimal so the range check sees the full value. For example, 25 with exp 3 gives
            // 25000, and longValue then drops any fraction and keeps the low 64 bits.
            BigDecimal factor = BigDecimal.valueOf(Math.pow(10, exp));
            BigDecimal value = new BigDecimal(digVal.toString());
            BigDecimal product = factor.multiply(value);

            if (product.compareTo(BigDecimal.ZERO) < 0 ||
                    product.compareTo(new BigDecimal("18446744073709551615")) > 0) {
                if (!throwOnFailure) {
                    exception[0] = new OverflowException("Value too large or too small.");
                }

                return false;
            }

            digVal = new UInt64(product.longValue());
        }

        result[0] = digVal.longValue();
        return true;
    }

    /**
     * Passes throwOnFailure false so that failures record an exception. success is the negated try
     * result, true when parsing failed, and in that case the recorded exception is thrown.
     */
    public static long parseWithStyles(String s, int styles, CultureInfo2 provider) {
        long[] result = new long[1];
        result[0] = 0;
        RuntimeException[] exception = new RuntimeException[1];
        exception[0] = null;
        boolean success = !tryParseWithStyles(s, styles, provider, false, result, exception);
        long parsed = result[0];
        RuntimeException errorException = exception[0];

        if (success) {
            throw errorException;
        }

        return parsed;
    }
}
