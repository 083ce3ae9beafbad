/*
 * Parses decimal or hexadecimal text into a long, in two variants that report through one-element
 * arrays. _result[0] receives the value, _exception[0] receives the failure, and the boolean
 * return tells which applies. tryParseLong accepts optional surrounding whitespace and one locale
 * sign. tryParseLongWithStyle reads a bit mask of allowed features and moves a shared position
 * through ModuleContext helpers in a fixed order: leading parts, digits, exponent, then trailing
 * parts. parseLong and parseLongWithStyle call these with throwExceptionOnError false and throw
 * the recorded exception on failure.
 */
package com.belvovio.metadata.internal.conversion2;

import com.belvovio.metadata.internal.core.base.shared.ms.System.CharHelper;
import com.belvovio.metadata.internal.core.base.shared.ms.System.FormatProvider;
import com.belvovio.metadata.internal.core.base.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.base.shared.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.globalization4.NumberFormatInfo;
import com.belvovio.metadata.internal.core.base.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.base.shared.exceptions.OverflowException;

import java.math.BigInteger;

public final class NumberParser {
    /**
     * Builds the magnitude as a positive long and applies the sign at the end. Each digit is
     * checked against Long.MAX_VALUE / 10 before multiplying, so the accumulator never wraps. With
     * throwExceptionOnError false, each failure stores an exception in _exception[0] before
     * returning false, and _result[0] stays 0 unless parsing succeeds.
     */
    static boolean tryParseLong(String s, boolean throwExceptionOnError, long[] _result, RuntimeException[] _exception) {
        long result = 0;
        _result[0] = 0;
        _exception[0] = null;

        int i, len;
        int newnum;
        boolean digitEncountered = false;
        int sign = 1;
        // The sign strings come from the current culture, because this method takes no provider.
        NumberFormatInfo nfi = CultureProvider.getCurrentCulture().getNumberFormat();
        if (s == null) {
            if (!throwExceptionOnError)
                _exception[0] = new ArgumentNullException("s");
            return false;
        }
        len = s.length();
        // Skips leading whitespace; an empty or all-whitespace string is a format failure.
        for (i = 0; i < len && CharHelper.isWhiteSpace(s.charAt(i)); i++) ;
        if (i == len) {
            if (!throwExceptionOnError)
                _exception[0] = ModuleContext.newFormatException();
            return false;
        }
        // Tries the locale's positive sign, then its negative sign, at the first non-blank
        // position; at most one sign is consumed.
        if (StringHelper.compareRange(s, i, nfi.getPositiveSign(), 0, nfi.getPositiveSign().length()) == 0) {
            i += nfi.getPositiveSign().length();
        } else if (StringHelper.compareRange(s, i, nfi.getNegativeSign(), 0, nfi.getNegativeSign().length()) == 0) {
            sign = -1;
            i += nfi.getNegativeSign().length();
        }

        while (i < len) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                newnum = c - '0';
                // 922337203685477580 is Long.MAX_VALUE / 10, so any larger accumulator would leave
                // the long range with one more digit.
                if (result > 922337203685477580L) {
                    if (!throwExceptionOnError)
                        _exception[0] = new OverflowException("Value is too large");
                    return false;
                } else if (result == 922337203685477580L) {
                    // At the boundary the last digit may be at most 7 when positive and 8 when
                    // negative. "9223372036854775807" and "-9223372036854775808" pass;
                    // "9223372036854775808" fails here.
                    if ((newnum & 0xFF) > 7 && (sign == 1 || (newnum & 0xFF) > 8)) {
                        if (!throwExceptionOnError)
                            _exception[0] = new OverflowException("Value is too large");
                        return false;
                    }
                    // For a negative value the digit is subtracted from the negated accumulator,
                    // because the magnitude 9223372036854775808 has no long form:
                    // -922337203685477580 * 10 - 8 gives Long.MIN_VALUE.
                    if (sign == -1)
                        result = result * sign * 10 - (newnum & 0xFF);
                    else
                        result = (result * 10) + (newnum & 0xFF);
                    i++;
                    // No further digit can fit after the boundary digit, so parsing ends here. If
                    // processTrailingWhitespace does not accept the rest of s, the failure is
                    // reported as an overflow.
                    if (!ModuleContext.processTrailingWhitespace(throwExceptionOnError, s, i, _exception)) {
                        if (!throwExceptionOnError)
                            _exception[0] = new OverflowException("Value is too large");
                        return false;
                    }
                    _result[0] = result;
                    return true;
                }
                result = (result * 10) + (newnum & 0xFF);
                digitEncountered = true;
            } else {
                // A non-digit is handed to processTrailingWhitespace, which decides whether
                // parsing may go on; on false, the exception it recorded is kept.
                if (!ModuleContext.processTrailingWhitespace(throwExceptionOnError, s, i, _exception))
                    return false;
            }

            i++;
        }

        // A sign with no digits, such as "-", is a format failure.
        if (!digitEncountered) {
            if (!throwExceptionOnError)
                _exception[0] = ModuleContext.newFormatException();
            return false;
        }

        // The sign is applied only now; the accumulator is at most Long.MAX_VALUE here, so
        // negating it cannot overflow.
        if (sign == -1)
            _result[0] = (long) (result * sign);
        else
            _result[0] = (long) result;
        return true;
    }

    /**
     * Passes no format provider, so the current culture's symbols apply; a failure is thrown.
     */
    public static long parseLongWithFlags(String s, int _flags) {
        return parseLongWithStyle(s, _flags, null);
    }

    /**
     * Decimal digits build a negative number (result * 10 - digit), so that Long.MIN_VALUE can be
     * formed even though its magnitude has no positive long. The value is negated at the end
     * unless a negative sign or parentheses were seen. Hex digits build an unsigned bit pattern
     * that is never negated. Failures follow the same _result and _exception protocol as
     * tryParseLong.
     */
    static boolean tryParseLongWithStyle(String s, int _flags, FormatProvider prov, boolean throwExceptionOnError, long[] _result, RuntimeException[] _exception) {
        long result = 0;
        BigInteger bigResult;
        NumberFormatInfo nfi;
        int i = 0;
        char c;
        int bigNum;
        int exponent = 0;
        _result[0] = 0;
        _exception[0] = null;
        if (s == null) {
            if (!throwExceptionOnError)
                _exception[0] = new ArgumentNullException("s");
            return false;
        } else {
            if (s.length() == 0) {
                if (!throwExceptionOnError)
                    _exception[0] = ModuleContext.newFormatException();
                return false;
            } else {
                // Uses the provider's number format when it yields one, and the current culture's
                // otherwise.
                if (prov != null)
                    nfi = NumberFormatInfo.getInstance(prov);
                else
                    nfi = null;
                if (nfi == null)
                    nfi = CultureProvider.getCurrentCulture().getNumberFormat();
                if (!ModuleContext.checkStyle(_flags, throwExceptionOnError, _exception))
                    return false;
                boolean digitsFound = false;
                // Flag bits: 0x1 leading whitespace, 0x2 trailing whitespace, 0x4 leading sign,
                // 0x8 trailing sign, 0x10 parentheses, 0x20 decimal point, 0x40 group separators,
                // 0x80 exponent, 0x100 currency symbol, 0x200 hex digits.
                boolean hex = (_flags & 0x200) != 0;
                boolean allowDigitGroupSeparators = (_flags & 0x40) != 0;
                boolean allowFractions = (_flags & 0x20) != 0;
                boolean allowParentheses = (_flags & 0x10) != 0;
                boolean allowTrailingSign = (_flags & 8) != 0;
                boolean allowLeadingSign = (_flags & 4) != 0;
                boolean allowTrailingWhite = (_flags & 2) != 0;
                boolean allowLeadingWhite = (_flags & 1) != 0;
                boolean allowExponent = (_flags & 0x80) != 0;
                boolean allowCurrency = (_flags & 0x100) != 0;

                // _pos is the one position shared with the ModuleContext helpers, which advance it
                // in place. i is stored into _pos[0] before each helper call and read back
                // afterwards; skipping either step would put i and the helpers out of step.
                final int[] _pos = {i};
                final boolean _throwExceptionOnError = throwExceptionOnError;
                final RuntimeException[] _exceptionRef = _exception;

                // Skip leading whitespace (if allowed).
                if (allowLeadingWhite)
                    if (!ModuleContext.jumpOverWhitespace(_pos, s, true, _throwExceptionOnError, _exceptionRef)) {
                        i = _pos[0];
                        return false;
                    }
                i = _pos[0];

                // Process the sign, parentheses and currency symbol.
                boolean negExp = false;
                // negExp marks the value as negative. foundTrailingSign, despite its name, records
                // that a currency symbol was consumed.
                boolean foundOpenParentheses = false;
                boolean foundLeadingSign = false;
                boolean foundTrailingSign = false;

                if (allowParentheses) // Parentheses are the alternative form of negative signs
                {
                    // An opening parenthesis counts as the leading sign and makes the value
                    // negative, and a closing ')' is demanded later: "(42)" parses to -42.
                    if (i < s.length() && s.charAt(i) == '(') {
                        foundOpenParentheses = true;
                        foundLeadingSign = true;
                        negExp = true;
                        ++i;

                        _pos[0] = i;
                        if (allowLeadingWhite)
                            if (!ModuleContext.jumpOverWhitespace(_pos, s, true, _throwExceptionOnError, _exceptionRef)) {
                                i = _pos[0];
                                return false;
                            }
                        i = _pos[0];

                        // A sign right after '(' is a format failure, so "(-5)" and "(+5)" are
                        // rejected.
                        if (StringHelper.stringEquals(StringHelper.substringRange(s, i,
                                nfi.getNegativeSign().length()), nfi.getNegativeSign())) {
                            if (!throwExceptionOnError)
                                _exception[0] = ModuleContext.newFormatException();
                            return false;
                        }
                        if (StringHelper.stringEquals(StringHelper.substringRange(s, i,
                                nfi.getPositiveSign().length()), nfi.getPositiveSign())) {
                            if (!throwExceptionOnError)
                                _exception[0] = ModuleContext.newFormatException();
                            return false;
                        }
                    }
                }

                // Reads a leading sign, then optional whitespace and a currency symbol, as in
                // "-$5". findSign reports through one-element arrays whether a sign was found and
                // whether it is negative.
                if (allowLeadingSign && !foundLeadingSign) {
                    _pos[0] = i;
                    final boolean[] _signLoop = {foundLeadingSign};
                    final boolean[] _negLoop = {negExp};
                    ModuleContext.findSign(_pos, s, nfi, _signLoop, _negLoop);
                    i = _pos[0];
                    foundLeadingSign = _signLoop[0];
                    negExp = _negLoop[0];
                    if (foundLeadingSign) {
                        _pos[0] = i;
                        if (allowLeadingWhite) {
                            if (!ModuleContext.jumpOverWhitespace(_pos, s, true, _throwExceptionOnError, _exceptionRef)) {
                                i = _pos[0];
                                return false;
                            }
                        }
                        i = _pos[0];
                        if (allowCurrency) {
                            _pos[0] = i;
                            final boolean[] _foundCurrencyLeading = {foundTrailingSign};
                            ModuleContext.findCurrency(_pos, s, nfi, _foundCurrencyLeading);
                            i = _pos[0];
                            foundTrailingSign = _foundCurrencyLeading[0];

                            if (foundTrailingSign) {
                                _pos[0] = i;
                                if (allowLeadingWhite) {
                                    if (!ModuleContext.jumpOverWhitespace(_pos, s, true, _throwExceptionOnError, _exceptionRef)) {
                                        i = _pos[0];
                                        return false;
                                    }
                                }
                                i = _pos[0];
                            }
                        }
                    }
                }

                // Handles a currency symbol before the sign, as in "$-5". Once a symbol is found,
                // a sign may still follow it if none has been seen.
                if (allowCurrency && !foundTrailingSign) {
                    _pos[0] = i;
                    final boolean[] _foundCurrencyTrailing = {foundTrailingSign};
                    ModuleContext.findCurrency(_pos, s, nfi, _foundCurrencyTrailing);
                    i = _pos[0];
                    foundTrailingSign = _foundCurrencyTrailing[0];

                    if (foundTrailingSign) {

                        _pos[0] = i;
                        if (allowLeadingWhite) {
                            if (!ModuleContext.jumpOverWhitespace(_pos, s, true, _throwExceptionOnError, _exceptionRef)) {
                                i = _pos[0];
                                return false;
                            }
                        }
                        i = _pos[0];

                        if (foundTrailingSign && !foundLeadingSign) {
                            if (allowLeadingSign) {
                                _pos[0] = i;
                                final boolean[] _leadSignTrailing = {foundLeadingSign};
                                final boolean[] _negTrailing = {negExp};
                                ModuleContext.findSign(_pos, s, nfi, _leadSignTrailing, _negTrailing);
                                i = _pos[0];
                                foundLeadingSign = _leadSignTrailing[0];
                                negExp = _negTrailing[0];
                                if (foundLeadingSign) {
                                    _pos[0] = i;
                                    if (allowLeadingWhite) {
                                        if (!ModuleContext.jumpOverWhitespace(_pos, s, true, _throwExceptionOnError, _exceptionRef)) {
                                            i = _pos[0];
                                            return false;
                                        }
                                    }
                                    i = _pos[0];
                                }
                            }
                        }
                    }
                }

                boolean digitFoundAfterDecimalPoint = false;

                // Reads digits until a character that is neither a digit nor an allowed separator
                // or currency symbol. That character ends the loop and is left for the trailing
                // checks.
                while (i < s.length()) {
                    if (!ModuleContext.isValidDigit(s.charAt(i), hex)) {
                        _pos[0] = i;
                        // When 0x40 is set, currency and number group separators are skipped
                        // wherever they appear among the digits, so "1,000" reads as 1000 under a
                        // comma separator.
                        boolean foundCurrencyGroupOrNumberGroup = allowDigitGroupSeparators &&
                                ((ModuleContext.findString(_pos, s,
                                        nfi.getCurrencyGroupSeparator()) ||
                                        ModuleContext.findString(_pos, s, nfi.getNumberGroupSeparator())));
                        i = _pos[0];
                        if (foundCurrencyGroupOrNumberGroup) {
                            /* ignore group separators */
                        } else {
                            _pos[0] = i;
                            // Only the first decimal separator is accepted.
                            // digitFoundAfterDecimalPoint becomes true on the separator itself, so
                            // a second separator ends the digit loop.
                            boolean foundCurrencyOrNumberDecimalSeparators = !digitFoundAfterDecimalPoint &&
                                    allowFractions && ((ModuleContext.findString(_pos, s,
                                    nfi.getCurrencyDecimalSeparator()) ||
                                    ModuleContext.findString(_pos, s, nfi.getNumberDecimalSeparator())));
                            i = _pos[0];

                            if (foundCurrencyOrNumberDecimalSeparators) {
                                digitFoundAfterDecimalPoint = true;
                            } else {
                                _pos[0] = i;
                                // A currency symbol among the digits is skipped; any other
                                // character breaks out of the loop.
                                boolean foundCurrencySymbol = allowCurrency && ModuleContext.findString(_pos, s,
                                        nfi.getCurrencySymbol());
                                i = _pos[0];
                                if (foundCurrencySymbol) {

                                } else
                                    break;
                            }
                        }
                    } else {
                        // Each hex digit shifts the accumulator left by 4 bits, with 0-9, a-f and
                        // A-F mapped to 0-15: "FF" gives 255.
                        if (hex) {
                            digitsFound = true;
                            c = s.charAt(i++);
                            if (CharHelper.isDigit(c))
                                bigNum = (c - 48);
                            else if (CharHelper.isLower(c))
                                bigNum = c - 97 + 10;
                            else
                                bigNum = c - 65 + 10;
                            BigInteger oldResult = BigInteger.valueOf(result);
                            result = oldResult.multiply(BigInteger.valueOf(16))
                                    .add(BigInteger.valueOf(bigNum)).longValue();
                            // If the previous value already used any of its top 4 bits, the shift
                            // lost data. So "FFFFFFFFFFFFFFFF" gives -1, while a seventeenth F
                            // fails.
                            if ((oldResult.longValue() >>> 60) != 0) {
                                if (!throwExceptionOnError)
                                    _exception[0] = new OverflowException("Value too large or too small.");
                                return false;
                            }
                        } else {
                            // After the decimal separator only zeros are allowed, because the
                            // result is whole: "12.00" gives 12, and "12.5" fails as an overflow.
                            if (digitFoundAfterDecimalPoint) {
                                digitsFound = true;
                                c = s.charAt(i++);
                                if (c != '0') {
                                    if (!throwExceptionOnError)
                                        _exception[0] = new OverflowException(StringHelper
                                                .concatAll("Value too large or too ", "small."));
                                    return false;
                                }
                            } else {
                                digitsFound = true;
                                // The digit is subtracted, keeping the accumulator at or below
                                // zero. The BigInteger check catches a step past the long range:
                                // "9223372036854775809" reaches -9223372036854775809 and fails.
                                BigInteger oldResult = BigInteger.valueOf(result).multiply(BigInteger.TEN);
                                oldResult = oldResult.subtract(BigInteger.valueOf(s.charAt(i++) - 48)); // Subtract
                                if (oldResult.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0 ||
                                        oldResult.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0) {
                                    if (!throwExceptionOnError)
                                        _exception[0] =
                                                new OverflowException("Value too large or too small.");
                                    return false;
                                }
                                result = oldResult.longValue();
                            }
                        }
                    }

                }

                // Text with no digits, such as "()" with parentheses allowed, is a format failure.
                if (!digitsFound) {
                    if (!throwExceptionOnError)
                        _exception[0] = ModuleContext.newFormatException();
                    return false;
                }

                // findExponent may consume an exponent and set exponent. Its failure is recognised
                // by _exception[0] being set together with a true return.
                if (allowExponent) {
                    _pos[0] = i;
                    final int[] _exponentNew = {exponent};
                    final boolean _throwExceptionOnErrorRef = throwExceptionOnError;
                    if (ModuleContext.findExponent(_pos, s, _exponentNew, _throwExceptionOnErrorRef, _exceptionRef) &&
                            _exception[0] != null) {
                        i = _pos[0];
                        exponent = _exponentNew[0];
                        return false;
                    }
                    i = _pos[0];
                    exponent = _exponentNew[0];
                }

                // A trailing sign is sought only when no leading sign or parenthesis was found, as
                // in "42-".
                if (allowTrailingSign && !foundLeadingSign) {
                    _pos[0] = i;
                    final boolean[] _trailLead = {foundLeadingSign};
                    final boolean[] _trailNeg = {negExp};
                    ModuleContext.findSign(_pos, s, nfi, _trailLead, _trailNeg);
                    i = _pos[0];

                    if (_trailLead[0] && i < s.length()) {
                        _pos[0] = i;
                        if (allowTrailingWhite) {
                            if (!ModuleContext.jumpOverWhitespace(_pos, s, true, _throwExceptionOnError, _exceptionRef)) {
                                i = _pos[0];
                                return false;
                            }
                        }
                        i = _pos[0];
                    }
                    foundLeadingSign = _trailLead[0];
                    negExp = _trailNeg[0];
                }

                // Handles a trailing currency symbol, possibly after whitespace and followed by a
                // sign, as in "42$-". It is skipped when a currency symbol was already read in
                // front.
                if (allowCurrency && !foundTrailingSign) {
                    _pos[0] = i;
                    if (allowTrailingWhite && i < s.length() &&
                            !ModuleContext.jumpOverWhitespace(_pos, s, false, _throwExceptionOnError, _exceptionRef)) {
                        i = _pos[0];
                        return false;
                    }
                    i = _pos[0];

                    _pos[0] = i;
                    final boolean[] _trailSign = {foundTrailingSign};
                    ModuleContext.findCurrency(_pos, s, nfi, _trailSign);
                    i = _pos[0];
                    foundTrailingSign = _trailSign[0];

                    if (foundTrailingSign && i < s.length()) {
                        _pos[0] = i;
                        if (allowTrailingWhite) {
                            if (!ModuleContext.jumpOverWhitespace(_pos, s, true, _throwExceptionOnError, _exceptionRef)) {
                                i = _pos[0];
                                return false;
                            }
                        }
                        i = _pos[0];
                        if (!foundLeadingSign && allowTrailingSign) {
                            _pos[0] = i;
                            final boolean[] _leadSign = {foundLeadingSign};
                            final boolean[] _negSign = {negExp};
                            ModuleContext.findSign(_pos, s, nfi, _leadSign, _negSign);
                            i = _pos[0];
                            foundLeadingSign = _leadSign[0];
                            negExp = _negSign[0];
                        }
                    }
                }

                // Trailing whitespace is skipped before the closing parenthesis is checked.
                _pos[0] = i;
                if (allowTrailingWhite && i < s.length()) {
                    if (!ModuleContext.jumpOverWhitespace(_pos, s, false, _throwExceptionOnError, _exceptionRef)) {
                        i = _pos[0];
                        return false;
                    }
                }
                i = _pos[0];

                if (foundOpenParentheses) {
                    // An opening '(' without a matching ')' at this point, as in "(42", is a
                    // format failure.
                    if (s.length() == i || s.charAt(i++) != ')') {
                        if (!throwExceptionOnError)
                            _exception[0] = ModuleContext.newFormatException();
                        return false;
                    }
                    _pos[0] = i;
                    if (allowTrailingWhite) {
                        if (i < s.length() && !ModuleContext.jumpOverWhitespace(_pos, s, false, _throwExceptionOnError, _exceptionRef)) {
                            i = _pos[0];
                            return false;
                        }
                        i = _pos[0];
                    }
                }

                // Any leftover character fails the parse, except a NUL character, which is treated
                // as the end of the text.
                if (i < s.length() && s.charAt(i) != '\0') {
                    if (!throwExceptionOnError)
                        _exception[0] = ModuleContext.newFormatException();
                    return false;
                }

                // Positive decimal input was built as a negative number and is negated here.
                // Negating Long.MIN_VALUE goes past Long.MAX_VALUE, so "9223372036854775808" fails
                // while "-9223372036854775808" passes.
                if (!negExp && !hex) {
                    bigResult = BigInteger.valueOf(result);
                    bigResult = bigResult.negate();
                    if (bigResult.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0 ||
                            bigResult.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0) {
                        if (!throwExceptionOnError)
                            _exception[0] = new OverflowException();
                        return false;
                    }
                    result = bigResult.longValue();
                }
                // A positive exponent scales the value through a double, and the scaled value must
                // lie within the long range: "5e3" gives 5000.
                if (exponent > 0) {
                    double dResult = result * Math.pow(10, exponent);
                    // (double) Long.MAX_VALUE rounds up to 2^63, which is why the upper bound uses
                    // >=.
                    if (dResult < Long.MIN_VALUE || dResult >= Long.MAX_VALUE) {
                        if (!throwExceptionOnError)
                            _exception[0] = new OverflowException("Value too large or too small.");
                        return false;
                    }
                    result = (long) dResult;
                }
                _result[0] = result;
                return true;
            }
        }
    }

    /**
     * Parses with whitespace and one sign only, using the current culture. tryParseLong runs with
     * throwExceptionOnError false so that it records the failure, which is then thrown here.
     */
    public static long parseLong(String s) {
        RuntimeException exception = null;
        long[] result = {0};
        final RuntimeException[] _exception = {exception};

        boolean success = tryParseLong(s, false, result, _exception);
        final long _result = result[0];
        exception = _exception[0];
        if (success == false)
            throw exception;
        return _result;
    }

    /**
     * Passes throwExceptionOnError false so that tryParseLongWithStyle records the failure, which
     * is then thrown; a null prov falls back to the current culture.
     */
    public static long parseLongWithStyle(String s, int _flags, FormatProvider prov) {
        RuntimeException exception = null;
        long[] result = {0};
        final RuntimeException[] _exception = {exception};

        boolean success = tryParseLongWithStyle(s, _flags, prov, false, result, _exception);
        final long _result = result[0];
        exception = _exception[0];

        if (success == false)
            throw exception;
        return _result;
    }
}
