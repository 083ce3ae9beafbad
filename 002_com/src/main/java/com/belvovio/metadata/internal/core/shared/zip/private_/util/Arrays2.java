/*
 * Parses text into a signed 64-bit long under a bit mask of allowed number-style features, with
 * sign, separator and currency strings from the provider's NumberFormatInfo or, failing that, the
 * current culture's. tryParse walks the text with one cursor, index, mirrored in the one-element
 * array position so the Watch helpers can move it, and after each helper call the new position is
 * copied back into index. The order is fixed: leading whitespace, parenthesis, sign and currency,
 * then digits mixed with separators, then exponent, trailing sign, currency, whitespace and
 * closing parenthesis. Leftover text other than a NUL character fails, and parse is the throwing
 * wrapper around tryParse.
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

public final class Arrays2 {
    static boolean tryParse(String s, int useRadix, IFormatProvider provider, boolean tryOnly, long[] result, RuntimeException[] error) {
        NumberFormatInfo currentInfo;
        // Both out slots are cleared first, so a failed call leaves no value from an earlier call
        // in result[0].
        result[0] = 0;
        error[0] = null;
        // A null string fails with ArgumentNullException naming s and an empty one fails as an
        // invalid format; in try mode both just return false with error[0] still null.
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
            // A null NumberFormatInfo from the provider is handled like a null provider and
            // replaced by the current culture's number format.
            if (currentInfo == null) {
                currentInfo = CultureInfo2.getCurrentCulture().getNumberFormat();
            }
            if (!Watch.checkStyle(useRadix, tryOnly, error)) {
                return false;
            }
            // Flag bits: 1 leading whitespace, 2 trailing whitespace, 4 leading sign, 8 trailing
            // sign, 16 parentheses, 32 decimal point, 64 group separators, 128 exponent, 256
            // currency symbol, 512 hex digits. For example, 7 allows surrounding whitespace and a
            // leading sign, and 515 allows surrounding whitespace around hex digits.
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
            // index must be reloaded from position after each helper call, or later steps would
            // re-read text a helper already consumed.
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
            // An opening parenthesis both marks the number negative and counts as its sign, so the
            // leading and trailing sign searches are skipped and a closing ')' becomes mandatory
            // near the end.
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
                // No sign string may follow the parenthesis: with bits 16 and 4 set, "(5)" gives
                // -5, while "(-5)" and "(+5)" fail as invalid format when the culture's signs are
                // - and +.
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
            // Watch.findSign reports through signFound and negativeRef whether a sign matched and
            // whether it made the number negative.
            if (allowLeadingSign && !foundSign) {
                boolean[] signFound = {foundSign};
                boolean[] negativeRef = {negative};
                Watch.findSign(position, s, currentInfo, signFound, negativeRef);
                index = position[0];
                foundSign = signFound[0];
                negative = negativeRef[0];
                if (foundSign) {
                    failed = allowLeadingWhite && !Watch.skipWhitespace(position, s, true, tryOnly, error);
                    index = position[0];
                    if (failed) {
                        return false;
                    }
                    // A currency symbol may follow the sign; whitespace after the currency is
                    // skipped only when the symbol matched.
                    if (allowCurrencySymbol) {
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
            // When no currency followed a sign, the symbol may come first and the sign after it,
            // so both orders are accepted before the digits.
            if (allowCurrencySymbol && !foundCurrency) {
                position[0] = index;
                boolean[] currencyFound = {foundCurrency};
                Watch.findCurrency(position, s, currentInfo, currencyFound);
                index = position[0];
                foundCurrency = currencyFound[0];
                if (foundCurrency) {
                    failed = allowLeadingWhite && !Watch.skipWhitespace(position, s, true, tryOnly, error);
                    index = position[0];
                    if (failed) {
                        return false;
                    }
                    if (foundCurrency && !foundSign && allowLeadingSign) {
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
            // decimal digits are accumulated as a negative number so that Long.MIN_VALUE fits
            long value = 0L;
            int digitCount = 0;
            boolean decimalPointFound = false;
            int exponent = 0;
            // The loop ends at the end of s or at the first character that is neither a digit nor
            // a separator or currency symbol it may skip; the trailing steps below must account
            // for whatever is left.
            while (index < s.length()) {
                if (!Watch.isValidDigit(s.charAt(index), allowHexSpecifier)) {
                    position[0] = index;
                    // Group separators are skipped wherever they appear rather than checked for
                    // grouping, so with bit 64 and a comma separator "1,2,3" parses as 123.
                    boolean matched = allowThousands && (Watch.findString(position, s, currentInfo.getNumberGroupSeparator()) || Watch.findString(position, s, currentInfo.getCurrencyGroupSeparator()));
                    index = position[0];
                    if (!matched) {
                        // A decimal separator, number or currency form, is accepted once; a second
                        // one falls through to the currency test and otherwise stops the loop.
                        matched = !decimalPointFound && allowDecimalPoint && (Watch.findString(position, s, currentInfo.getNumberDecimalSeparator()) || Watch.findString(position, s, currentInfo.getCurrencyDecimalSeparator()));
                        index = position[0];
                        if (matched) {
                            decimalPointFound = true;
                        } else {
                            if (!allowCurrencySymbol) {
                                break;
                            }
                            matched = allowCurrencySymbol && Watch.findString(position, s, currentInfo.getCurrencySymbol());
                            index = position[0];
                            if (!matched) {
                                break;
                            }
                        }
                    }
                } else if (allowHexSpecifier) {
                    // Hex digits of either letter case build an unsigned 64-bit bit pattern; the
                    // negation at the end is skipped for hex, so the result keeps that pattern.
                    digitCount++;
                    char charAt = s.charAt(index++);
                    int digit;
                    if (CharUtils.isDigit(charAt)) {
                        digit = charAt - '0';
                    } else if (CharUtils.isLower(charAt)) {
                        digit = (charAt - 'a') + 10;
                    } else {
                        digit = (charAt - 'A') + 10;
                    }
                    // For example, sixteen F digits give -1 as a long, while a seventeenth digit
                    // is rejected because the previous value then has a nonzero top four bits.
                    BigInteger previous = BigInteger.valueOf(value);
                    // longValue keeps only the low 64 bits of value * 16 + digit. The check below
                    // reports overflow when the previous value already uses its top four bits, so
                    // another digit would not fit in 64 bits.
                    value = previous.multiply(BigInteger.valueOf(16L)).add(BigInteger.valueOf(digit)).longValue();
                    if ((previous.longValue() >>> 60) != 0L) {
                        if (!tryOnly) {
                            error[0] = new OverflowException("Value too large or too small.");
                        }
                        return false;
                    }
                } else if (decimalPointFound) {
                    // Past the decimal point only zeros may follow, since a long holds no
                    // fraction: "12.00" gives 12, while "12.5" fails with an OverflowException
                    // rather than a format error.
                    digitCount++;
                    if (s.charAt(index++) != '0') {
                        if (!tryOnly) {
                            error[0] = new OverflowException(StringHelper.concat(new String[]{"Value too large or too ", "small."}));
                        }
                        return false;
                    }
                } else {
                    digitCount++;
                    // Each digit is subtracted, so "123" builds 0, -1, -12, -123; BigInteger lets
                    // the range check see the true product before it is narrowed to long.
                    BigInteger integer = BigInteger.valueOf(value).multiply(BigInteger.valueOf(10L)).subtract(BigInteger.valueOf(s.charAt(index++) - '0'));
                    if (integer.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0
                            || integer.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0) {
                        if (!tryOnly) {
                            error[0] = new OverflowException("Value too large or too small.");
                        }
                        return false;
                    }
                    value = integer.longValue();
                }
            }
            // Text with signs, currency or separators but no digit, such as "-" alone, fails as
            // invalid format.
            if (digitCount == 0) {
                if (!tryOnly) {
                    error[0] = Watch.invalidFormat();
                }
                return false;
            }
            if (allowExponent) {
                position[0] = index;
                int[] exponentRef = {0};
                // Watch.findExponent may advance the cursor and set exponent; this step fails only
                // when the call returns true and an exception has also been stored in error[0].
                failed = Watch.findExponent(position, s, exponentRef, tryOnly, error) && error[0] != null;
                index = position[0];
                exponent = exponentRef[0];
                if (failed) {
                    return false;
                }
            }
            // A trailing sign is looked for only when no leading sign or parenthesis was found, so
            // with bit 8 "5-" gives -5 when the culture's negative sign is -.
            if (allowTrailingSign && !foundSign) {
                position[0] = index;
                boolean[] signFound = {foundSign};
                boolean[] negativeRef = {negative};
                Watch.findSign(position, s, currentInfo, signFound, negativeRef);
                index = position[0];
                foundSign = signFound[0];
                negative = negativeRef[0];
                if (foundSign && index < s.length()) {
                    failed = allowTrailingWhite && !Watch.skipWhitespace(position, s, true, tryOnly, error);
                    index = position[0];
                    if (failed) {
                        return false;
                    }
                }
            }
            // A currency symbol not seen before the digits may trail them, optionally after
            // whitespace, and a trailing sign may still follow it.
            if (allowCurrencySymbol && !foundCurrency) {
                position[0] = index;
                if (allowTrailingWhite && index < s.length() && !Watch.skipWhitespace(position, s, false, tryOnly, error)) {
                    return false;
                }
                boolean[] currencyFound = {foundCurrency};
                Watch.findCurrency(position, s, currentInfo, currencyFound);
                index = position[0];
                if (currencyFound[0] && index < s.length()) {
                    failed = allowTrailingWhite && !Watch.skipWhitespace(position, s, false, tryOnly, error);
                    index = position[0];
                    if (failed) {
                        return false;
                    }
                    if (!foundSign && allowTrailingSign) {
                        boolean[] signFound = {foundSign};
                        boolean[] negativeRef = {negative};
                        Watch.findSign(position, s, currentInfo, signFound, negativeRef);
                        index = position[0];
                        negative = negativeRef[0];
                    }
                }
            }
            position[0] = index;
            // Remaining whitespace is skipped before the closing parenthesis is checked, so "( 5
            // )" gives -5 when bits 1, 2 and 16 are set.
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
            // Any unread character fails the parse, except that a NUL character counts as the end
            // of input and whatever follows it is ignored.
            if (index < s.length() && s.charAt(index) != '\0') {
                if (!tryOnly) {
                    error[0] = Watch.invalidFormat();
                }
                return false;
            }
            // A decimal result with no negative sign is negated back, which is where
            // Long.MIN_VALUE is rejected: "9223372036854775808" overflows, while
            // "-9223372036854775808" is returned unchanged.
            if (!negative && !allowHexSpecifier) {
                BigInteger integer = BigInteger.valueOf(value).negate();
                if (integer.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0
                        || integer.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0) {
                    if (!tryOnly) {
                        error[0] = new OverflowException();
                    }
                    return false;
                }
                value = integer.longValue();
            }
            // Scaling uses double arithmetic after the sign is applied, and the scaled value must
            // lie within the long range. For 12 with exponent 3, d is 12000.0. An exponent of zero
            // or below leaves the value unchanged.
            if (exponent > 0) {
                // A negative value stays negative: -5 with exponent 2 gives -500.0 and then -500.
                double d = Math.pow(10.0d, exponent) * value;
                // The upper bound uses >= because Long.MAX_VALUE converts to the double 2^63, and
                // casting 2^63 or more would clamp to Long.MAX_VALUE instead of overflowing.
                if (d < Long.MIN_VALUE || d >= Long.MAX_VALUE) {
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
     * Runs tryParse in throwing mode and throws whatever exception it stored, so callers get an
     * exception instead of a false return.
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
