/*
 * Parses text into an unsigned 32-bit value held in a long, from 0 to 4294967295, under a bit mask
 * of allowed style features, with sign, separator and currency strings from the provider's
 * NumberFormatInfo or the current culture's. tryParse moves one cursor, index, through leading
 * whitespace, parenthesis, sign and currency, then digits mixed with separators, then exponent,
 * trailing sign, currency, whitespace and closing parenthesis. The cursor is written into the
 * one-element array position before Watch helper calls and read back after them. Digits accumulate
 * as positive values bounded at each step, a negative sign is accepted only for zero, and parse is
 * the throwing wrapper around tryParse.
 */
package com.belvovio.metadata.internal.core.shared.zip.private_.util;

import com.belvovio.metadata.internal.core.shared.zip.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.zip.exceptions.OverflowException;
import com.belvovio.metadata.internal.core.shared.zip.private_.array.CharUtils;
import com.belvovio.metadata.internal.core.shared.zip.private_.array.IFormatProvider;
import com.belvovio.metadata.internal.c.a.z.private_.array.StringHelper;
import com.belvovio.metadata.internal.core.shared.zip.private_.format.CultureInfo2;
import com.belvovio.metadata.internal.core.shared.zip.private_.format.NumberFormatInfo;

import java.math.BigInteger;

public final class RowGrid {
    static boolean tryParse(String s, int useRadix, IFormatProvider provider, boolean tryOnly, long[] result, RuntimeException[] error) {
        NumberFormatInfo currentInfo;
        result[0] = 0;
        error[0] = null;
        // A null string fails with ArgumentNullException naming s and an empty one as an invalid
        // format; in try mode both return false with error[0] left null.
        if (s == null) {
            if (!tryOnly) {
                error[0] = new ArgumentNullException("s");
            }
            return false;
        } else if (s.length() == 0) {
            if (!tryOnly) {
                error[0] = Watch.invalidFormat();
            }
            return false;
        } else {
            if (provider != null) {
                currentInfo = NumberFormatInfo.getInstance(provider);
            } else {
                currentInfo = null;
            }
            if (currentInfo == null) {
                currentInfo = CultureInfo2.getCurrentCulture().getNumberFormat();
            }
            if (!Watch.checkStyle(useRadix, tryOnly, error)) {
                return false;
            }
            // Flag bits: 1 and 2 whitespace before and after, 4 and 8 leading and trailing sign,
            // 16 parentheses, 32 decimal point, 64 group separators, 128 exponent, 256 currency
            // symbol, 512 hex digits.
            boolean allowCurrencySymbol = (useRadix & 256) != 0;
            boolean allowHexSpecifier = (useRadix & 512) != 0;
            boolean allowThousands = (useRadix & 64) != 0;
            boolean allowDecimalPoint = (useRadix & 32) != 0;
            boolean allowParentheses = (useRadix & 16) != 0;
            boolean allowTrailingSign = (useRadix & 8) != 0;
            boolean allowLeadingSign = (useRadix & 4) != 0;
            boolean allowTrailingWhite = (useRadix & 2) != 0;
            boolean allowLeadingWhite = (useRadix & 1) != 0;
            boolean allowExponent = (useRadix & 128) != 0;
            // The Watch helpers take the cursor in position[0], so index is written into it before
            // a call and reloaded after; skipping either copy would start a step at a stale
            // offset.
            int[] position = {0};
            boolean failed = allowLeadingWhite && !Watch.skipWhitespace(position, s, true, tryOnly, error);
            int index = position[0];
            if (failed) {
                return false;
            }
            boolean hasParentheses = false;
            boolean negative = false;
            boolean foundSign = false;
            boolean foundCurrency = false;
            // An opening parenthesis counts as a negative sign, so later sign searches are skipped
            // and a closing ')' is required near the end.
            if (allowParentheses && s.charAt(index) == '(') {
                hasParentheses = true;
                foundSign = true;
                negative = true;
                index++;
                position[0] = index;
                failed = allowLeadingWhite && !Watch.skipWhitespace(position, s, true, tryOnly, error);
                index = position[0];
                if (failed) {
                    return false;
                }
                // A sign right after the parenthesis fails as invalid format, so "(-0)" is
                // rejected while "(0)" parses as 0.
                if (StringHelper.equalsValue(StringHelper.substringLength(s, index, currentInfo.getNegativeSign().length()), currentInfo.getNegativeSign())) {
                    if (!tryOnly) {
                        error[0] = Watch.invalidFormat();
                    }
                    return false;
                }
                if (StringHelper.equalsValue(StringHelper.substringLength(s, index, currentInfo.getPositiveSign().length()), currentInfo.getPositiveSign())) {
                    if (!tryOnly) {
                        error[0] = Watch.invalidFormat();
                    }
                    return false;
                }
            }
            // A leading sign may come before or after a currency symbol; these two blocks accept
            // either order.
            if (allowLeadingSign && !foundSign) {
                position[0] = index;
                boolean[] signFound = {foundSign};
                boolean[] negativeRef = {negative};
                Watch.findSign(position, s, currentInfo, signFound, negativeRef);
                index = position[0];
                foundSign = signFound[0];
                negative = negativeRef[0];
                if (foundSign) {
                    position[0] = index;
                    failed = allowLeadingWhite && !Watch.skipWhitespace(position, s, true, tryOnly, error);
                    index = position[0];
                    if (failed) {
                        return false;
                    }
                    if (allowCurrencySymbol) {
                        position[0] = index;
                        boolean[] currencyFound = {false};
                        Watch.findCurrency(position, s, currentInfo, currencyFound);
                        foundCurrency = currencyFound[0];
                        failed = foundCurrency && allowLeadingWhite && !Watch.skipWhitespace(position, s, true, tryOnly, error);
                        index = position[0];
                        if (failed) {
                            return false;
                        }
                    }
                }
            }
            if (allowCurrencySymbol && !foundCurrency) {
                position[0] = index;
                boolean[] currencyFound = {foundCurrency};
                Watch.findCurrency(position, s, currentInfo, currencyFound);
                index = position[0];
                foundCurrency = currencyFound[0];
                if (foundCurrency) {
                    position[0] = index;
                    failed = allowLeadingWhite && !Watch.skipWhitespace(position, s, true, tryOnly, error);
                    index = position[0];
                    if (failed) {
                        return false;
                    }
                    if (foundCurrency && !foundSign && allowLeadingSign) {
                        position[0] = index;
                        boolean[] signFound = {foundSign};
                        boolean[] negativeRef = {negative};
                        Watch.findSign(position, s, currentInfo, signFound, negativeRef);
                        foundSign = signFound[0];
                        negative = negativeRef[0];
                        failed = foundSign && allowLeadingWhite && !Watch.skipWhitespace(position, s, true, tryOnly, error);
                        index = position[0];
                        if (failed) {
                            return false;
                        }
                    }
                }
            }
            // Digits accumulate as positive numbers, and each step must stay within 0..4294967295.
            long value = 0L;
            int digitCount = 0;
            boolean decimalPointFound = false;
            int exponent = 0;
            // The loop ends at the end of s or at the first character that is neither a digit nor
            // a separator it may skip.
            while (index < s.length()) {
                if (!Watch.isValidDigit(s.charAt(index), allowHexSpecifier)) {
                    position[0] = index;
                    boolean matched = allowThousands && (Watch.findString(position, s, currentInfo.getNumberGroupSeparator()) || Watch.findString(position, s, currentInfo.getCurrencyGroupSeparator()));
                    index = position[0];
                    if (!matched) {
                        position[0] = index;
                        // Only one decimal separator, number or currency form, is taken; any other
                        // non-digit, a currency symbol included, ends the loop and is left to the
                        // trailing steps.
                        matched = !decimalPointFound && allowDecimalPoint && (Watch.findString(position, s, currentInfo.getNumberDecimalSeparator()) || Watch.findString(position, s, currentInfo.getCurrencyDecimalSeparator()));
                        index = position[0];
                        if (!matched) {
                            break;
                        }
                        decimalPointFound = true;
                    }
                } else if (allowHexSpecifier) {
                    // Hex digits of either case build the value, so "FFFFFFFF" gives 4294967295
                    // and a ninth digit after it overflows.
                    digitCount++;
                    char charAt = s.charAt(index++);
                    long digit;
                    if (CharUtils.isDigit(charAt)) {
                        digit = charAt - '0';
                    } else if (CharUtils.isLower(charAt)) {
                        digit = (charAt - 'a') + 10;
                    } else {
                        digit = (charAt - 'A') + 10;
                    }
                    // In try mode overflow is a plain false return; otherwise an OverflowException
                    // is thrown from here instead of being stored in error[0].
                    if (tryOnly) {
                        // Masking to 32 bits keeps the product small: at most 4294967295 * 16 +
                        // 15, far below Long.MAX_VALUE.
                        long next = (value & 0xffffffffL) * 16L + (digit & 0xffffffffL);
                        if (next > 4294967295L) {
                            return false;
                        }
                        value = next;
                    } else {
                        BigInteger integer = BigInteger.valueOf((value & 0xffffffffL) * 16L + (digit & 0xffffffffL));
                        if (integer.compareTo(BigInteger.valueOf(4294967295L)) > 0
                                || integer.compareTo(BigInteger.valueOf(0L)) < 0) {
                            throw new OverflowException();
                        }
                        value = integer.longValue();
                    }
                } else if (decimalPointFound) {
                    // After the decimal point only zeros may follow: "7.000" gives 7, while "7.01"
                    // fails with an OverflowException.
                    digitCount++;
                    if (s.charAt(index++) != '0') {
                        if (!tryOnly) {
                            error[0] = new OverflowException("Value too large or too small.");
                        }
                        return false;
                    }
                } else {
                    digitCount++;
                    // For example, "4294967295" passes, while "4294967296" exceeds the bound at
                    // its last digit and fails.
                    BigInteger integer = BigInteger.valueOf(value).multiply(BigInteger.valueOf(10L))
                            .add(BigInteger.valueOf(s.charAt(index++) - '0'));
                    if (integer.compareTo(BigInteger.valueOf(4294967295L)) > 0
                            || integer.compareTo(BigInteger.valueOf(0L)) < 0) {
                        if (!tryOnly) {
                            error[0] = new OverflowException("Value too large or too small.");
                        }
                        return false;
                    }
                    value = integer.longValue();
                }
            }
            // Text with no digit at all, such as "-" alone, fails as invalid format.
            if (digitCount == 0) {
                if (!tryOnly) {
                    error[0] = Watch.invalidFormat();
                }
                return false;
            }
            if (allowExponent) {
                position[0] = index;
                int[] exponentRef = {0};
                // This step fails only when Watch.findExponent returns true and an exception has
                // also been stored in error[0].
                failed = Watch.findExponent(position, s, exponentRef, tryOnly, error) && error[0] != null;
                index = position[0];
                exponent = exponentRef[0];
                if (failed) {
                    return false;
                }
            }
            // A trailing sign is searched only when none came before the digits or from a
            // parenthesis.
            if (allowTrailingSign && !foundSign) {
                position[0] = index;
                boolean[] signFound = {foundSign};
                boolean[] negativeRef = {negative};
                Watch.findSign(position, s, currentInfo, signFound, negativeRef);
                index = position[0];
                foundSign = signFound[0];
                negative = negativeRef[0];
                if (foundSign && index < s.length()) {
                    position[0] = index;
                    failed = allowTrailingWhite && !Watch.skipWhitespace(position, s, true, tryOnly, error);
                    index = position[0];
                    if (failed) {
                        return false;
                    }
                }
            }
            // A currency symbol not seen earlier may trail the digits, optionally after
            // whitespace, and a trailing sign may still follow it.
            if (allowCurrencySymbol && !foundCurrency) {
                position[0] = index;
                failed = allowTrailingWhite && index < s.length() && !Watch.skipWhitespace(position, s, false, tryOnly, error);
                if (failed) {
                    return false;
                }
                boolean[] currencyFound = {foundCurrency};
                Watch.findCurrency(position, s, currentInfo, currencyFound);
                index = position[0];
                if (currencyFound[0] && index < s.length()) {
                    position[0] = index;
                    failed = allowTrailingWhite && !Watch.skipWhitespace(position, s, true, tryOnly, error);
                    index = position[0];
                    if (failed) {
                        return false;
                    }
                    if (!foundSign && allowTrailingSign) {
                        position[0] = index;
                        boolean[] signFound = {foundSign};
                        boolean[] negativeRef = {negative};
                        Watch.findSign(position, s, currentInfo, signFound, negativeRef);
                        index = position[0];
                        negative = negativeRef[0];
                    }
                }
            }
            position[0] = index;
            // Remaining whitespace is skipped before the ')' check, so "( 0 )" passes with bits 1,
            // 2 and 16 set.
            failed = allowTrailingWhite && index < s.length() && !Watch.skipWhitespace(position, s, false, tryOnly, error);
            index = position[0];
            if (failed) {
                return false;
            }
            if (hasParentheses) {
                if (index >= s.length() || s.charAt(index++) != ')') {
                    if (!tryOnly) {
                        error[0] = Watch.invalidFormat();
                    }
                    return false;
                }
                position[0] = index;
                failed = allowTrailingWhite && index < s.length() && !Watch.skipWhitespace(position, s, false, tryOnly, error);
                index = position[0];
                if (failed) {
                    return false;
                }
            }
            // Any unread character fails the parse, except that a NUL character ends the input and
            // text after it is ignored.
            if (index < s.length() && s.charAt(index) != '\0') {
                if (!tryOnly) {
                    error[0] = Watch.invalidFormat();
                }
                return false;
            }
            // an unsigned value may only carry a sign when it is zero
            if (negative && (value & 0xffffffffL) > 0L) {
                // So "-0" parses as 0, while "-5" or "(5)" fails with an OverflowException reading
                // "Negative number".
                if (!tryOnly) {
                    error[0] = new OverflowException("Negative number");
                }
                return false;
            }
            // Scaling uses double arithmetic, and the scaled value must stay within the unsigned
            // 32-bit range. 3 with exponent 2 gives 300, and 3 with exponent 9 gives 3000000000.
            if (exponent > 0) {
                // For example, 3 with exponent 10 gives 3.0E10, above the bound, so it fails.
                double d = Math.pow(10.0d, exponent) * (value & 0xffffffffL);
                if (d < 0d || d > 4.294967295E9d) {
                    if (!tryOnly) {
                        error[0] = new OverflowException("Value too large or too small.");
                    }
                    return false;
                }
                value = (long) d;
            }
            result[0] = value;
            return true;
        }
    }

    /**
     * Runs tryParse in throwing mode and throws the exception it stored; hex overflow is thrown
     * from inside tryParse itself.
     */
    public static long parse(String s, int useRadix, IFormatProvider provider) {
        long[] result = {0};
        RuntimeException[] error = {null};
        if (!tryParse(s, useRadix, provider, false, result, error)) {
            throw error[0];
        }
        return result[0];
    }

}
