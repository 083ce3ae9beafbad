/*
 * Parses culture-aware numeric text into an unsigned 64-bit value with the bound
 * 18446744073709551615. It follows the same sequence as the 32-bit styled parser: prefix, digits,
 * exponent, then suffix. The result is returned as a long, so values above Long.MAX_VALUE cannot
 * appear as positive longs, and callers must read it as unsigned. tryParseUlongStyled reports
 * through result[0] and errorRef[0]; parseUlongStyled calls it in reporting mode and throws the
 * recorded exception. Style validation, whitespace, signs, currency and the exponent are handled
 * by MathUtil2 helpers that share a one-element cursor array.
 */
package com.belvovio.metadata.internal.numeric.internal.parsing;

import com.belvovio.metadata.internal.compat.dotnet.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.dotnet.system.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.compat.dotnet.system.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.CharUtils;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.FormatProvider;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.UInt64;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.globalization3.CultureProviders;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class UlongParser {
    /**
     * Style bits, sign, currency and parenthesis rules match the 32-bit styled parser. The
     * differences are the 64-bit bound and the UInt64 accumulator. A minus sign is still accepted
     * only with a zero value.
     */
    static boolean tryParseUlongStyled(String s, int styles, FormatProvider cultureInfo, boolean returnOnFailure, long[] result, RuntimeException[] errorRef) {
        result[0] = 0;
        errorRef[0] = null;
        if (s == null) {
            if (!returnOnFailure) {
                errorRef[0] = new ArgumentNullException("s");
            }
            return false;
        }
        // Empty input is reported with a plain FormatException here rather than
        // MathUtil2.formatException.
        if (s.length() == 0) {
            if (!returnOnFailure) {
                errorRef[0] = new FormatException();
            }
            return false;
        }
        CultureProviders numfmt = null;
        // Without a usable provider the current culture's number format supplies the separators,
        // signs and currency symbols.
        if (cultureInfo != null) {
            numfmt = CultureProviders.fromProvider(cultureInfo);
        }
        if (numfmt == null) {
            numfmt = CultureInfo2.currentCulture().getNumberFormat();
        }
        // The style combination is checked before the cursor moves; a rejected mask returns false
        // with the helper's error.
        if (!MathUtil2.validateNumberStyles(styles, returnOnFailure, errorRef)) {
            return false;
        }
        boolean allowCurrencySymbol = (styles & 256) != 0;
        boolean allowHexSpecifier = (styles & 512) != 0;
        boolean allowThousands = (styles & 64) != 0;
        boolean allowDecPoint = (styles & 32) != 0;
        boolean allowParentheses = (styles & 16) != 0;
        boolean allowTrailingSign = (styles & 8) != 0;
        boolean allowLeadingSign = (styles & 4) != 0;
        boolean allowTrailingWhite = (styles & 2) != 0;
        boolean allowLeadingWhite = (styles & 1) != 0;
        boolean allowExponent = (styles & 128) != 0;
        boolean foundOpenParentheses = false;
        boolean negative = false;
        // Shared cursor: every helper call is preceded by ix[0] = i and followed by i = ix[0].
        int[] ix = {0};
        if (allowLeadingWhite && !MathUtil2.skipWhiteSpace(ix, s, true, returnOnFailure, errorRef)) {
            return false;
        }
        int i = ix[0];
        boolean foundSign = false;
        boolean foundCurrency = false;
        // An opening parenthesis counts as a minus sign, so a sign string directly after it is a
        // format error.
        if (allowParentheses && s.charAt(i) == '(') {
            foundOpenParentheses = true;
            foundSign = true;
            negative = true;
            i++;
            ix[0] = i;
            if (allowLeadingWhite && !MathUtil2.skipWhiteSpace(ix, s, true, returnOnFailure, errorRef)) {
                return false;
            }
            i = ix[0];
            if (StringHelper.equalsOrdinal(StringHelper.substring(s, i, numfmt.positiveSign().length()), numfmt.positiveSign())) {
                if (!returnOnFailure) {
                    errorRef[0] = MathUtil2.formatException();
                    return false;
                }
                return false;
            } else if (StringHelper.equalsOrdinal(StringHelper.substring(s, i, numfmt.negativeSign().length()), numfmt.negativeSign())) {
                if (!returnOnFailure) {
                    errorRef[0] = MathUtil2.formatException();
                    return false;
                }
                return false;
            }
        }
        // The leading sign comes first here, optionally followed by whitespace and a currency
        // symbol.
        if (allowLeadingSign && !foundSign) {
            ix[0] = i;
            boolean[] foundSignRef = {false};
            boolean[] negativeRef = {false};
            MathUtil2.matchSign(ix, s, numfmt, foundSignRef, negativeRef);
            i = ix[0];
            foundSign = foundSignRef[0];
            negative = negativeRef[0];
            if (foundSign) {
                ix[0] = i;
                if (allowLeadingWhite && !MathUtil2.skipWhiteSpace(ix, s, true, returnOnFailure, errorRef)) {
                    return false;
                }
                i = ix[0];
                if (allowCurrencySymbol) {
                    ix[0] = i;
                    boolean[] foundCurrencyRef = {false};
                    MathUtil2.matchCurrency(ix, s, numfmt, foundCurrencyRef);
                    foundCurrency = foundCurrencyRef[0];
                    if (foundCurrency && allowLeadingWhite && !MathUtil2.skipWhiteSpace(ix, s, true, returnOnFailure, errorRef)) {
                        return false;
                    }
                    i = ix[0];
                }
            }
        }
        // The currency symbol comes first here, optionally followed by whitespace and a sign, if
        // neither was matched above.
        if (allowCurrencySymbol && !foundCurrency) {
            ix[0] = i;
            boolean[] foundCurrencyRef = {false};
            MathUtil2.matchCurrency(ix, s, numfmt, foundCurrencyRef);
            i = ix[0];
            foundCurrency = foundCurrencyRef[0];
            if (foundCurrency) {
                ix[0] = i;
                if (allowLeadingWhite && !MathUtil2.skipWhiteSpace(ix, s, true, returnOnFailure, errorRef)) {
                    return false;
                }
                i = ix[0];
                if (foundCurrency && !foundSign && allowLeadingSign) {
                    ix[0] = i;
                    boolean[] foundSignRef = {false};
                    boolean[] negativeRef = {false};
                    MathUtil2.matchSign(ix, s, numfmt, foundSignRef, negativeRef);
                    foundSign = foundSignRef[0];
                    negative = negativeRef[0];
                    if (foundSign && allowLeadingWhite && !MathUtil2.skipWhiteSpace(ix, s, true, returnOnFailure, errorRef)) {
                        return false;
                    }
                    i = ix[0];
                }
            }
        }
        // Every decimal path checks the bound before storing. In the quiet hex path an overflowing
        // value may be stored, but the method then returns false at once.
        UInt64 num2 = new UInt64(0);
        int nDigits = 0;
        boolean foundDecPoint = false;
        int exponent = 0;
        // Group separators are skipped among the digits. The first decimal separator starts the
        // zeros-only fraction, and any other non-digit ends the loop.
        while (i < s.length()) {
            if (!MathUtil2.isDigitChar(s.charAt(i), allowHexSpecifier)) {
                ix[0] = i;
                boolean matchedThousands = allowThousands && (MathUtil2.matchString(ix, s, numfmt.groupSeparator()) || MathUtil2.matchString(ix, s, numfmt.currencyGroupSeparator()));
                i = ix[0];
                if (!matchedThousands) {
                    ix[0] = i;
                    boolean matchedDecPoint = !foundDecPoint && allowDecPoint && (MathUtil2.matchString(ix, s, numfmt.decimalSeparator()) || MathUtil2.matchString(ix, s, numfmt.currencyDecimalSeparator()));
                    i = ix[0];
                    if (!matchedDecPoint) {
                        break;
                    }
                    foundDecPoint = true;
                }
            } else if (allowHexSpecifier) {
                nDigits++;
                char ch = s.charAt(i);
                i++;
                // Converts the hex character to 0..15, for example 'c' gives ('c'-'a')+10 = 12.
                UInt64 currDig = CharUtils.isDigit(ch) ? new UInt64(ch - '0') : CharUtils.isLowerHex(ch) ? new UInt64((ch - 'a') + 10) : new UInt64((ch - 'A') + 10);
                if (returnOnFailure) {
                    // a value above 0x0FFFFFFFFFFFFFFF overflows when shifted by one hex digit
                    int bigOverflow = (num2.compareUnsigned(new UInt64(0x0FFFFFFFFFFFFFFFL)) > 0) ? 1 : 0;
                    // The multiply and add wrap around in 64 bits, so the test below uses the
                    // value from before the shift.
                    num2 = UInt64.add(UInt64.multiply(num2, new UInt64(16)), currDig);
                    // Example: after sixteen hex digits, 0xFFFFFFFFFFFFFFFF is above
                    // 0x0FFFFFFFFFFFFFFF, so a seventeenth digit fails here even though the
                    // wrapped product was already stored in num2.
                    if (bigOverflow != 0) {
                        return false;
                    }
                } else {
                    // Reporting mode rebuilds the value from its decimal string into a BigInteger.
                    // It throws OverflowException directly when 16*value+digit exceeds
                    // 18446744073709551615, instead of recording it.
                    BigInteger bigValue2 = new BigInteger(num2.toString()).multiply(BigInteger.valueOf(16L)).add(new BigInteger(currDig.toString()));
                    if (bigValue2.compareTo(new BigInteger("18446744073709551615")) > 0 || bigValue2.compareTo(BigInteger.ZERO) < 0) {
                        throw new OverflowException();
                    }
                    // BigInteger.longValue keeps the low 64 bits, so a value such as
                    // 18446744073709551615 is passed to UInt64 as -1.
                    num2 = new UInt64(bigValue2.longValue());
                }
            } else if (foundDecPoint) {
                // only zeros may follow the decimal point
                nDigits++;
                char ch2 = s.charAt(i);
                i++;
                if (ch2 != '0') {
                    if (!returnOnFailure) {
                        errorRef[0] = new OverflowException("Value too large or too small.");
                    }
                    return false;
                }
            } else {
                nDigits++;
                // 18446744073709551615 is the largest accepted value. At 1844674407370955161, a
                // next digit of 5 fits, while 6 to 9 push the sum past the bound and fail.
                BigInteger bigValue = new BigInteger(num2.toString()).multiply(BigInteger.valueOf(10L)).add(BigInteger.valueOf(s.charAt(i) - '0'));
                i++;
                if (bigValue.compareTo(new BigInteger("18446744073709551615")) > 0 || bigValue.compareTo(BigInteger.ZERO) < 0) {
                    if (!returnOnFailure) {
                        errorRef[0] = new OverflowException("Value too large or too small.");
                    }
                    return false;
                }
                // The check above guarantees the value fits in 64 unsigned bits, so keeping the
                // low 64 bits loses nothing.
                num2 = new UInt64(bigValue.longValue());
            }
        }
        // Input with no digits, such as a bare sign or currency symbol, is a format error.
        if (nDigits == 0) {
            if (!returnOnFailure) {
                errorRef[0] = MathUtil2.formatException();
            }
            return false;
        }
        if (allowExponent) {
            ix[0] = i;
            int[] exponentRef = {0};
            // The parse stops only when the helper returns true and has recorded an error;
            // otherwise the cursor it leaves is used.
            boolean parsed = MathUtil2.parseExponent(ix, s, exponentRef, returnOnFailure, errorRef);
            i = ix[0];
            exponent = exponentRef[0];
            if (parsed && errorRef[0] != null) {
                return false;
            }
        }
        // A trailing sign is matched only if the prefix held none. Whitespace after it is skipped
        // only while characters remain.
        if (allowTrailingSign && !foundSign) {
            ix[0] = i;
            boolean[] foundSignRef = {false};
            boolean[] negativeRef = {false};
            MathUtil2.matchSign(ix, s, numfmt, foundSignRef, negativeRef);
            i = ix[0];
            foundSign = foundSignRef[0];
            negative = negativeRef[0];
            if (foundSign && i < s.length()) {
                ix[0] = i;
                if (allowTrailingWhite && !MathUtil2.skipWhiteSpace(ix, s, true, returnOnFailure, errorRef)) {
                    return false;
                }
                i = ix[0];
            }
        }
        // A trailing currency symbol may have whitespace on both sides and then a trailing sign.
        // That sign sets negative without marking foundSign.
        if (allowCurrencySymbol && !foundCurrency) {
            ix[0] = i;
            if (allowTrailingWhite && i < s.length() && !MathUtil2.skipWhiteSpace(ix, s, false, returnOnFailure, errorRef)) {
                return false;
            }
            boolean[] foundCurrencyRef2 = {false};
            MathUtil2.matchCurrency(ix, s, numfmt, foundCurrencyRef2);
            i = ix[0];
            if (foundCurrencyRef2[0] && i < s.length()) {
                ix[0] = i;
                if (allowTrailingWhite && !MathUtil2.skipWhiteSpace(ix, s, true, returnOnFailure, errorRef)) {
                    return false;
                }
                i = ix[0];
                if (!foundSign && allowTrailingSign) {
                    ix[0] = i;
                    boolean[] foundSignRef2 = {false};
                    boolean[] negativeRef2 = {false};
                    MathUtil2.matchSign(ix, s, numfmt, foundSignRef2, negativeRef2);
                    i = ix[0];
                    negative = negativeRef2[0];
                }
            }
        }
        ix[0] = i;
        if (allowTrailingWhite && i < s.length() && !MathUtil2.skipWhiteSpace(ix, s, false, returnOnFailure, errorRef)) {
            return false;
        }
        i = ix[0];
        // A parenthesised value must end with ')' after the suffix, optionally followed by
        // trailing whitespace.
        if (foundOpenParentheses) {
            if (i >= s.length() || s.charAt(i) != ')') {
                if (!returnOnFailure) {
                    errorRef[0] = MathUtil2.formatException();
                    return false;
                }
                return false;
            }
            i++;
            ix[0] = i;
            if (allowTrailingWhite && i < s.length() && !MathUtil2.skipWhiteSpace(ix, s, false, returnOnFailure, errorRef)) {
                return false;
            }
            i = ix[0];
        }
        // Anything left unconsumed is a format error, except that a NUL character ends the input
        // and what follows it is ignored.
        if (i < s.length() && s.charAt(i) != 0) {
            if (!returnOnFailure) {
                errorRef[0] = MathUtil2.formatException();
                return false;
            }
            return false;
        }
        // Any nonzero value under a minus sign or parentheses fails as an overflow; zero is
        // accepted.
        if (negative && num2.compareUnsigned(new UInt64(0)) > 0) {
            if (!returnOnFailure) {
                errorRef[0] = new OverflowException("Negative number");
            }
            return false;
        }
        if (exponent > 0) {
            // The exponent scales the digits, e.g. "7e2" gives 700, and the result must fit the
            // unsigned 64-bit range.
            BigDecimal d = BigDecimal.valueOf(Math.pow(10.0d, exponent)).multiply(new BigDecimal(num2.toString()));
            // For example 18446744073709551615 with exponent 1 gives about 1.8E20, above the
            // bound, and fails.
            if (d.compareTo(BigDecimal.ZERO) < 0 || d.compareTo(new BigDecimal("18446744073709551615")) > 0) {
                if (!returnOnFailure) {
                    errorRef[0] = new OverflowException("Value too large or too small.");
                }
                return false;
            }
            // Exponents of zero or below skip this scaling. d.longValue drops any fraction and
            // keeps the low 64 bits, matching how the digit loop stores large values.
            num2 = new UInt64(d.longValue());
        }
        result[0] = num2.longValue();
        return true;
    }

    /**
     * Runs tryParseUlongStyled in reporting mode and throws the recorded exception on failure. A
     * hex overflow is thrown from inside the parser itself.
     */
    public static long parseUlongStyled(String s, int styles, FormatProvider cultureInfo) {
        RuntimeException runtimeException = null;
        long val = 0;
        long[] tempLongRef = {0};
        RuntimeException[] runtimeExceptionRef = {runtimeException};
        boolean failed = !tryParseUlongStyled(s, styles, cultureInfo, false, tempLongRef, runtimeExceptionRef);
        val = tempLongRef[0];
        RuntimeException re = runtimeExceptionRef[0];
        if (failed) {
            throw re;
        }
        return val;
    }
}
