/*
 * Parses text into a non-negative whole number no larger than 4294967295 and returns it in a long.
 * There is a plain form that takes ASCII digits with one optional sign, and a styled form that
 * accepts culture-dependent signs, currency, separators, parentheses, an exponent or hex digits.
 * Each try method clears result[0] and errorRef[0] first. On success it stores the value and
 * returns true; otherwise it returns false and, when returnOnFailure is false, usually records the
 * exception in errorRef[0]. The public parse methods call the try methods in that reporting mode
 * and throw whatever was recorded. The MathUtil2 helpers handle whitespace, sign, currency,
 * exponent and style checks, and they advance a shared one-element index array.
 */
package com.belvovio.metadata.internal.numeric.internal.parsing;

import com.belvovio.metadata.internal.compat.dotnet.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.dotnet.system.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.CharUtils;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.FormatProvider;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.globalization3.CultureProviders;

import java.math.BigInteger;

public final class LongParser {
    /**
     * Skips leading whitespace, takes one optional '+' or '-', then accumulates digits in the low
     * 32 bits of num. Any non-digit is passed to MathUtil2.checkNonDigitChar, which decides
     * whether scanning goes on or fails. The value is limited to 0..4294967295, and a minus sign
     * is accepted only with a zero value: "-0" yields 0, while "-1" fails as an overflow.
     */
    static boolean tryParseLong(String s, boolean returnOnFailure, long[] result, RuntimeException[] errorRef) {
        // Set by the first digit, so input such as a lone "+" with no digits is still rejected as
        // a format error.
        int hasDigits = 0;
        long num = 0;
        int negative = 0;
        // Both outputs are reset up front so a failed call never leaves a value or an exception
        // from an earlier call in the caller's arrays.
        result[0] = 0;
        errorRef[0] = null;
        // A null string becomes ArgumentNullException only in reporting mode; in quiet mode the
        // method just returns false.
        if (s == null) {
            if (!returnOnFailure) {
                errorRef[0] = new ArgumentNullException("s");
            }
            return false;
        }
        int strLen = s.length();
        int pos = 0;
        while (pos < strLen && CharUtils.isWhiteSpace(s.charAt(pos))) {
            pos++;
        }
        // Empty or all-whitespace input fails here, before the sign check reads s.charAt(pos).
        if (pos == strLen) {
            if (!returnOnFailure) {
                errorRef[0] = MathUtil2.formatException();
            }
            return false;
        }
        // Only a single ASCII sign character is recognised here, unlike the culture-specific sign
        // strings used by the styled parser.
        if (s.charAt(pos) == '+') {
            pos++;
        } else if (s.charAt(pos) == '-') {
            negative = 1;
            pos++;
        }
        while (pos < strLen) {
            char ch = s.charAt(pos);
            if (ch < '0' || ch > '9') {
                // The helper receives the current position and errorRef and either lets the
                // character be skipped or ends the parse with false.
                if (!MathUtil2.checkNonDigitChar(returnOnFailure, s, pos, errorRef)) {
                    return false;
                }
            } else {
                // 48 is the code of '0', so digit is 0..9.
                long digit = ch - 48;
                // Rejects a digit that would push the value past 4294967295. Any current value
                // above 429496729 overflows after the multiply, and at exactly 429496729 only
                // digits up to 5 fit. For "4294967295" the last step has 429496729 and digit 5,
                // which passes; for "4294967296" the 6 fails.
                if ((num & 4294967295L) > 429496729 && (num & 4294967295L) != 429496729 || (num & 4294967295L) == 429496729 && (digit & 4294967295L) > 5) {
                    if (!returnOnFailure) {
                        errorRef[0] = new OverflowException("Value is too large");
                    }
                    return false;
                }
                // Multiplies the low 32 bits by ten and adds the digit. The check above guarantees
                // low*10+digit fits in 32 bits, so the high-mask term is zero and num stays in
                // 0..4294967295.
                num = (((num & 4294967295L) * 10) & (-4294967296L)) | ((((num & 4294967295L) * 10) & 4294967295L) + (digit & 4294967295L));
                hasDigits = 1;
            }
            pos++;
        }
        if (hasDigits == 0) {
            if (!returnOnFailure) {
                errorRef[0] = MathUtil2.formatException();
            }
            return false;
        }
        // A minus sign followed by a nonzero value is reported as an overflow rather than
        // producing a negative result.
        if (negative != 0 && (num & 4294967295L) > 0) {
            if (!returnOnFailure) {
                errorRef[0] = new OverflowException("Negative number");
            }
            return false;
        }
        result[0] = num;
        return true;
    }

    /**
     * Culture-aware variant. styles is a bit mask: 1 leading white, 2 trailing white, 4 leading
     * sign, 8 trailing sign, 16 parentheses, 32 decimal point, 64 thousands, 128 exponent, 256
     * currency, 512 hex. The string is consumed left to right: prefix (whitespace, parenthesis,
     * sign, currency), then digits, exponent, and suffix (sign, currency, whitespace, closing
     * parenthesis). The value is capped at 4294967295, and a negative sign is accepted only when
     * the value is zero.
     */
    static boolean tryParseLongStyled(String s, int styles, FormatProvider cultureInfo, boolean returnOnFailure, long[] result, RuntimeException[] errorRef) {
        result[0] = 0;
        errorRef[0] = null;
        if (s == null) {
            if (!returnOnFailure) {
                errorRef[0] = new ArgumentNullException("s");
            }
            return false;
        }
        // Unlike tryParseLong, empty input is rejected before the culture lookup and the style
        // validation run.
        if (s.length() == 0) {
            if (!returnOnFailure) {
                errorRef[0] = MathUtil2.formatException();
            }
            return false;
        }
        CultureProviders numfmt = null;
        // A missing provider, or one from which no number format can be obtained, falls back to
        // the current culture's number format.
        if (cultureInfo != null) {
            numfmt = CultureProviders.fromProvider(cultureInfo);
        }
        if (numfmt == null) {
            numfmt = CultureInfo2.currentCulture().getNumberFormat();
        }
        // The style mask is validated before any character is consumed; an invalid combination
        // fails with whatever the helper records.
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
        // ix is the shared cursor. Each MathUtil2 helper reads and advances ix[0], so i is copied
        // into it before every call and read back afterwards; skipping either copy would lose or
        // repeat characters.
        int[] ix = {0};
        if (allowLeadingWhite && !MathUtil2.skipWhiteSpace(ix, s, true, returnOnFailure, errorRef)) {
            return false;
        }
        int i = ix[0];
        boolean foundSign = false;
        boolean foundCurrency = false;
        // An opening parenthesis supplies the sign and marks the value negative. A sign string
        // right after it, as in "(-5)" or "(+5)", is therefore a format error.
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
        // A leading sign is tried only when no parenthesis already supplied one. After a sign,
        // whitespace and then a currency symbol may follow, each only if its style bit is set.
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
        // Currency may also come first, followed by whitespace and then a sign, so both
        // sign-then-currency and currency-then-sign orders are accepted. foundCurrency stops the
        // symbol from being matched twice.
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
        long num2 = 0;
        int nDigits = 0;
        boolean foundDecPoint = false;
        int exponent = 0;
        // Reads digits until it meets a character that is neither a digit nor an allowed
        // separator. Group separators are skipped anywhere among the digits. The first decimal
        // separator switches to the zeros-only fraction mode, and a second one ends the loop.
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
                // Maps the character to its hex value; for example 'F' gives ('F'-'A')+10 = 15 and
                // 'a' gives 10.
                long currDig = CharUtils.isDigit(ch) ? ch - '0' : CharUtils.isLowerHex(ch) ? ((ch - 'a') + 10) : (ch - 'A') + 10;
                if (returnOnFailure) {
                    long bigValue = ((num2 & 4294967295L) * 16) + (currDig & 4294967295L);
                    if (bigValue > 4294967295L) {
                        return false;
                    }
                    num2 = bigValue;
                } else {
                    BigInteger bigValue2 = BigInteger.valueOf(((num2 & 4294967295L) * 16) + (currDig & 4294967295L));
                    if (bigValue2.compareTo(BigInteger.valueOf(4294967295L)) > 0 || bigValue2.compareTo(BigInteger.valueOf(0L)) < 0) {
                        throw new OverflowException();
                    }
                    num2 = bigValue2.longValue();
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
                // Decimal digits are accumulated in a BigInteger so the bound check sees the true
                // value. "4294967296" fails on its last digit because 429496729*10+6 exceeds
                // 4294967295.
                BigInteger bigValue3 = BigInteger.valueOf(num2).multiply(BigInteger.valueOf(10L)).add(BigInteger.valueOf(s.charAt(i) - '0'));
                i++;
                if (bigValue3.compareTo(BigInteger.valueOf(4294967295L)) > 0 || bigValue3.compareTo(BigInteger.valueOf(0L)) < 0) {
                    if (!returnOnFailure) {
                        errorRef[0] = new OverflowException("Value too large or too small.");
                    }
                    return false;
                }
                num2 = bigValue3.longValue();
            }
        }
        // Input with no digits at all, for example just a sign or just a currency symbol, is a
        // format error.
        if (nDigits == 0) {
            if (!returnOnFailure) {
                errorRef[0] = MathUtil2.formatException();
            }
            return false;
        }
        if (allowExponent) {
            ix[0] = i;
            int[] exponentRef = {0};
            // The parse stops here only when the helper returns true and an error has been
            // recorded; otherwise parsing continues from the cursor it leaves.
            boolean parsed = MathUtil2.parseExponent(ix, s, exponentRef, returnOnFailure, errorRef);
            i = ix[0];
            exponent = exponentRef[0];
            if (parsed && errorRef[0] != null) {
                return false;
            }
        }
        // A trailing sign is tried only if no sign was found in the prefix. Whitespace after it is
        // skipped only while characters remain.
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
        // A trailing currency symbol may have whitespace before and after it and then a trailing
        // sign. That last sign updates negative but does not set foundSign.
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
        // Trailing whitespace is skipped only when characters remain, so an already fully consumed
        // string is not passed to the helper.
        if (allowTrailingWhite && i < s.length() && !MathUtil2.skipWhiteSpace(ix, s, false, returnOnFailure, errorRef)) {
            return false;
        }
        i = ix[0];
        // An opening parenthesis requires a closing one after the suffix; "(5" fails even when all
        // other parts matched.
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
        // Any unconsumed character fails, except that a NUL character ends the input and whatever
        // follows it is ignored.
        if (i < s.length() && s.charAt(i) != 0) {
            if (!returnOnFailure) {
                errorRef[0] = MathUtil2.formatException();
                return false;
            }
            return false;
        }
        // Negative input is accepted only when it parses to zero, as with "(0)" or "-0".
        if (negative && (num2 & 4294967295L) > 0) {
            if (!returnOnFailure) {
                errorRef[0] = new OverflowException("Negative number");
            }
            return false;
        }
        // The exponent scales the digits, e.g. "5e3" gives 5000, and the result must fit the
        // unsigned 32-bit range.
        if (exponent > 0) {
            // A zero or negative exponent leaves the value unchanged. The cast drops any fraction,
            // and 4295 with exponent 6 gives 4.295E9, which is above the cap and fails.
            double d = Math.pow(10.0d, exponent) * (num2 & 4294967295L);
            if (d < 0d || d > 4.294967295E9d) {
                if (!returnOnFailure) {
                    errorRef[0] = new OverflowException("Value too large or too small.");
                }
                return false;
            }
            num2 = (long) d;
        }
        result[0] = num2;
        return true;
    }

    /**
     * Runs tryParseLong in reporting mode and rethrows the exception recorded in errorRef. Callers
     * therefore get an exception on failure instead of a false return.
     */
    public static long parseLong(String s) {
        RuntimeException runtimeException = null;
        long val = 0;
        long[] tempLongRef = {0};
        RuntimeException[] runtimeExceptionRef = {runtimeException};
        boolean failed = !tryParseLong(s, false, tempLongRef, runtimeExceptionRef);
        val = tempLongRef[0];
        RuntimeException re = runtimeExceptionRef[0];
        if (failed) {
            throw re;
        }
        return val;
    }

    /**
     * The same wrapper for the styled parser. A hex overflow is already thrown inside
     * tryParseLongStyled rather than recorded.
     */
    public static long parseLongStyled(String s, int styles, FormatProvider cultureInfo) {
        RuntimeException runtimeException = null;
        long val = 0;
        long[] tempLongRef = {0};
        RuntimeException[] runtimeExceptionRef = {runtimeException};
        boolean failed = !tryParseLongStyled(s, styles, cultureInfo, false, tempLongRef, runtimeExceptionRef);
        val = tempLongRef[0];
        RuntimeException re = runtimeExceptionRef[0];
        if (failed) {
            throw re;
        }
        return val;
    }
}
