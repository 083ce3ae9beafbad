/*
 * Parses text into an unsigned 64-bit value held in a long, following style bit flags and the
 * sign, separator and currency strings of a format object. tryParseLong walks the string once. It
 * accepts, in order, optional leading white space, a parenthesis, a sign and a currency symbol,
 * then digits, then an exponent, a trailing sign, a currency symbol, white space and a closing
 * parenthesis. A one-element int array serves as the shared cursor for the
 * _AlphaNumericImplementation helpers. Results and errors return through one-element arrays, so
 * parseLong can rethrow the stored error.
 */
package com.belvovio.metadata.internal.buffer;

import com.belvovio.metadata.internal.runtime.dotnet.system.internal.array.Cell;
import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.runtime.dotnet.system.internal.array.FormatProvider;
import com.belvovio.metadata.internal.runtime.dotnet.system.internal.array.StringUtils;
import com.belvovio.metadata.internal.runtime.dotnet.system.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.runtime.dotnet.system.internal.globalization.DateTimeFormat;
import com.belvovio.metadata.internal.runtime.dotnet.system.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.runtime.dotnet.system.internal.exceptions.FormatException;
import com.belvovio.metadata.internal.runtime.dotnet.system.internal.exceptions.OverflowException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Provides static methods for parsing a string as an unsigned 64-bit value.
 */
public final class LongParser {
    
    /**
     * Try to parse a string as unsigned long
     * 
     * @param value String value
     * @param options The number style flags.
     * @param format The format.
     * @param returnException when true, no error is stored on failure
     * @param result Result
     * @param error Error if occurred.
     * @return true if the value was parsed
     */
    static boolean tryParseLong(String value, int options, FormatProvider format, boolean returnException, long[] result, RuntimeException[] error) {
        // Outputs are reset first, so a failing path leaves result at 0, and a null error when
        // returnException is true.
        result[0] = 0;
        error[0] = null;

        if (value == null) {
            if (!returnException) {
                error[0] = new ArgumentNullException("s");
            }

            return false;
        }

        if (value.length() == 0) {
            if (!returnException) {
                error[0] = new FormatException();
            }

            return false;
        }

        // Sign, separator and currency strings come from the provider's format object; with no
        // provider, or none found for it, the current UI culture's format is used.
        DateTimeFormat number = null;
        if (format != null) {
            number = DateTimeFormat.getInstance(format);
        }

        if (number == null) {
            number = CultureInfo2.getCurrentUICulture().getDateTimeFormat();
        }

        // Style values the helper rejects end the parse here, before any character is read.
        if (!_AlphaNumericImplementation.checkStyle(options, returnException, error)) {
            return false;
        }

        // As used below, each bit enables one part of the grammar: 1 leading white space, 2
        // trailing white space, 4 leading sign, 8 trailing sign, 16 parentheses, 32 decimal
        // separator, 64 group separators, 128 exponent, 256 currency symbol, 512 hexadecimal
        // digits.
        boolean flag = (options & 256) != 0;
        boolean flag2 = (options & 512) != 0;
        boolean flag3 = (options & 64) != 0;
        boolean flag4 = (options & 32) != 0;
        boolean flag5 = (options & 16) != 0;
        boolean flag6 = (options & 8) != 0;
        boolean flag7 = (options & 4) != 0;
        boolean flag8 = (options & 2) != 0;
        boolean flag9 = (options & 1) != 0;
        boolean flag10 = (options & 128) != 0;
        // The helpers read and advance index[0], and startIndex is copied back after every call,
        // so the two must be kept in step before and after each helper.
        int[] index = new int[1];

        index[0] = 0;
        boolean bError = false;
        if (flag9 && !_AlphaNumericImplementation.skipWhite(index, value, true, returnException, error)) {
            bError = true;
        }
        int startIndex = index[0];
        if (bError) {
            return false;
        }

        boolean bIsParenthesis = false;
        boolean foundSign = false;
        boolean bIsNegative = false;
        boolean isSymbol = false;
        // An opening parenthesis marks a negative value and must not be followed by a sign.
        if (flag5 && value.charAt(startIndex) == '(') {
            // Marking the sign as found makes every later sign search skip, so "(" acts as the
            // only sign.
            bIsParenthesis = true;
            foundSign = true;
            bIsNegative = true;
            startIndex++;
            index[0] = startIndex;
            bError = false;
            if (flag9 && !_AlphaNumericImplementation.skipWhite(index, value, true, returnException, error)) {
                bError = true;
            }
            startIndex = index[0];
            if (bError) {
                return false;
            }

            // After the parenthesis and any white space, an explicit sign, as in "(-5)" or "(+5)",
            // is a format error.
            if (StringUtils.areEqual(StringUtils.substring(value, startIndex, number.getNegativeSign().length()), number.getNegativeSign())) {
                if (!returnException) {
                    error[0] = _AlphaNumericImplementation.getFormatException();
                }

                return false;
            } else if (StringUtils.areEqual(StringUtils.substring(value, startIndex, number.getPositiveSign().length()), number.getPositiveSign())) {
                if (!returnException) {
                    error[0] = _AlphaNumericImplementation.getFormatException();
                }

                return false;
            }
        }

        // The sign-then-symbol order: a leading sign may be followed by white space and then a
        // currency symbol, which is searched for only when symbols are allowed.
        if (flag7 && !foundSign) {
            index[0] = startIndex;
            boolean[] signFound = {foundSign};
            boolean[] negativeSign = {bIsNegative};
            _AlphaNumericImplementation.findSign(index, value, number, signFound, negativeSign);
            foundSign = signFound[0];
            bIsNegative = negativeSign[0];
            startIndex = index[0];
            if (foundSign) {
                index[0] = startIndex;
                bError = false;
                if (flag9 && !_AlphaNumericImplementation.skipWhite(index, value, true, returnException, error)) {
                    bError = true;
                }
                startIndex = index[0];
                if (bError) {
                    return false;
                }

                if (flag) {
                    index[0] = startIndex;

                    boolean[] symbolFound = {false};
                    _AlphaNumericImplementation.findCurrency(index, value, number, symbolFound);
                    isSymbol = symbolFound[0];
                    startIndex = index[0];
                    bError = false;
                    if (isSymbol && flag9 && !_AlphaNumericImplementation.skipWhite(index, value, true, returnException, error)) {
                        bError = true;
                    }
                    startIndex = index[0];
                    if (bError) {
                        return false;
                    }
                }
            }
        }

        // The symbol-then-sign order: if no symbol followed a sign, a symbol may come first, then
        // white space and a sign when none was seen yet.
        if (flag && !isSymbol) {
            index[0] = startIndex;
            boolean[] symbolFound = {isSymbol};
            _AlphaNumericImplementation.findCurrency(index, value, number, symbolFound);
            startIndex = index[0];
            isSymbol = symbolFound[0];
            if (isSymbol) {
                index[0] = startIndex;
                bError = false;
                if (flag9 && !_AlphaNumericImplementation.skipWhite(index, value, true, returnException, error)) {
                    bError = true;
                }
                startIndex = index[0];
                if (bError) {
                    return false;
                }

                if (isSymbol && !foundSign && flag7) {
                    index[0] = startIndex;
                    boolean[] signFound = {foundSign};
                    boolean[] negativeSign = {bIsNegative};
                    _AlphaNumericImplementation.findSign(index, value, number, signFound, negativeSign);
                    foundSign = signFound[0];
                    bIsNegative = negativeSign[0];
                    bError = false;
                    if (foundSign && flag9 && !_AlphaNumericImplementation.skipWhite(index, value, true, returnException, error)) {
                        bError = true;
                    }
                    startIndex = index[0];
                    if (bError) {
                        return false;
                    }
                }
            }
        }

        Cell number2 = new Cell(0);
        int digitCount = 0;
        boolean flag12 = false;
        int zPoint = 0;
        // At least one character must remain after the prefix; otherwise input such as "(" or a
        // lone sign would read past the end in the digit loop.
        if (startIndex >= value.length()) {
            if (!returnException) {
                error[0] = _AlphaNumericImplementation.getFormatException();
            }

            return false;
        }
        // Each pass consumes one digit or one separator. Group separators are skipped anywhere
        // when bit 64 is set, and the decimal separator only once because flag12 then blocks it.
        // Any other character ends the loop with startIndex on it; continue jumps to the loop
        // condition, so the end of the string also ends it.
        do {
            if (!_AlphaNumericImplementation.isValidDigit(value.charAt(startIndex), flag2)) {
                index[0] = startIndex;
                boolean isThousandSeparator = flag3 && (_AlphaNumericImplementation.matchString(index, value, number.getNumberGroupSeparator())
                        || _AlphaNumericImplementation.matchString(index, value, number.getCurrencyGroupSeparator()));
                startIndex = index[0];
                if (isThousandSeparator) {
                    continue;
                }
                index[0] = startIndex;
                isThousandSeparator = !flag12 && flag4
                        && (_AlphaNumericImplementation.matchString(index, value, number.getNumberDecimalSeparator())
                        || _AlphaNumericImplementation.matchString(index, value, number.getCurrencyDecimalSeparator()));
                startIndex = index[0];
                if (!isThousandSeparator) {
                    break;
                }

                flag12 = true;
                continue;
            }

            // Hex digits fold as value*16+digit; for example "1F" gives 1*16+15 = 31, with
            // 'a'..'f' and 'A'..'F' both mapping to 10..15.
            if (flag2) {
                digitCount++;

                char ch = value.charAt(startIndex++);
                Cell num2 = null;
                if (CharUtils.isDigit(ch)) {
                    num2 = new Cell(ch - 48);
                } else if (CharUtils.isLowerCategory(ch)) {
                    num2 = new Cell((ch - 97) + 10);
                } else {
                    num2 = new Cell((ch - 65) + 10);
                }

                // With returnException true, overflow is caught by testing the top four bits
                // before the shift, since any set bit would pass beyond 64 bits after multiplying
                // by 16. With false, the step is recomputed in BigInteger and an OverflowException
                // is thrown at once rather than stored.
                if (returnException) {
                    boolean flag13 = (number2.longValue() >>> 60) != 0;
                    number2 = Cell.multiply(number2, new Cell(16));
                    number2 = Cell.add(number2, num2);
                    if (flag13) {
                        return false;
                    }
                } else {
                    String str = number2.toString();
                    BigInteger a = new BigInteger(str);
                    a = a.multiply(BigInteger.valueOf(16));
                    BigInteger b2 = new BigInteger(num2.toString());
                    a = a.add(b2);

                    // 18446744073709551615 is 2^64-1, the largest unsigned 64-bit value.
                    if (a.compareTo(new BigInteger("18446744073709551615")) > 0 || a.compareTo(BigInteger.ZERO) < 0) {
                        throw new OverflowException();
                    }

                    // longValue keeps the low 64 bits, so a sum above Long.MAX_VALUE is stored in
                    // two's-complement form as a negative long.
                    number2 = new Cell(a.longValue());
                }
            } else if (flag12) {
                digitCount++;

                char ch = value.charAt(startIndex++);
                if (ch != '0') {
                    if (!returnException) {
                        error[0] = new OverflowException("Value too large or too small.");
                    }

                    return false;
                }
            } else {
                // Decimal accumulation, for "123": 0*10+1 = 1, 1*10+2 = 12, 12*10+3 = 123. Each
                // step is compared with 2^64-1 before it is stored.
                digitCount++;

                String str = number2.toString();
                BigInteger a = new BigInteger(str);
                a = a.multiply(BigInteger.valueOf(10));
                a = a.add(BigInteger.valueOf(value.charAt(startIndex++) - '0'));

                if (a.compareTo(new BigInteger("18446744073709551615")) > 0 || a.compareTo(BigInteger.ZERO) < 0) {
                    if (!returnException) {
                        error[0] = new OverflowException("Value too large or too small.");
                    }

                    return false;
                }

                number2 = new Cell(a.longValue());
            }
        } while (startIndex < value.length());

        // Input holding only separators, such as ".", reaches here with no digits and fails.
        if (digitCount == 0) {
            if (!returnException) {
                error[0] = _AlphaNumericImplementation.getFormatException();
            }

            return false;
        }

        if (flag10) {
            index[0] = startIndex;
            int[] exponent = {0};
            // The parse fails only when the helper reports a result and has also stored an error;
            // otherwise the cursor and exponent are taken as the helper left them.
            if (_AlphaNumericImplementation.findExponent(index, value, exponent, returnException, error) && error[0] != null) {
                return false;
            }
            startIndex = index[0];
            zPoint = exponent[0];
        }

        // A trailing sign is searched for only if none came before the digits, so a value cannot
        // carry two signs; white space after it needs bit 2.
        if (flag6 && !foundSign) {
            index[0] = startIndex;
            boolean[] signFound = {foundSign};
            boolean[] negativeSign = {bIsNegative};
            _AlphaNumericImplementation.findSign(index, value, number, signFound, negativeSign);
            startIndex = index[0];
            foundSign = signFound[0];
            bIsNegative = negativeSign[0];
            if (foundSign) {
                if (startIndex < value.length()) {
                    index[0] = startIndex;
                    bError = false;
                    if (flag8 && !_AlphaNumericImplementation.skipWhite(index, value, true, returnException, error)) {
                        bError = true;
                    }
                    startIndex = index[0];
                    if (bError) {
                        return false;
                    }
                }
            }
        }

        // A trailing currency symbol is allowed only if none came before the digits. White space
        // may precede it, and a trailing sign may follow it when no sign has been seen.
        if (flag && !isSymbol) {
            index[0] = startIndex;
            bError = false;
            if (flag8 && startIndex < value.length() && !_AlphaNumericImplementation.skipWhite(index, value, false, returnException, error)) {
                bError = true;
            }
            startIndex = index[0];
            if (bError) {
                return false;
            }

            index[0] = startIndex;
            boolean[] symbolFound = {isSymbol};
            _AlphaNumericImplementation.findCurrency(index, value, number, symbolFound);
            startIndex = index[0];
            isSymbol = symbolFound[0];
            if (isSymbol && startIndex < value.length()) {
                index[0] = startIndex;
                bError = false;
                if (flag8 && !_AlphaNumericImplementation.skipWhite(index, value, true, returnException, error)) {
                    bError = true;
                }
                startIndex = index[0];
                if (bError) {
                    return false;
                }

                if (!foundSign && flag6) {
                    index[0] = startIndex;
                    boolean[] signFound = {foundSign};
                    boolean[] negativeSign = {bIsNegative};
                    _AlphaNumericImplementation.findSign(index, value, number, signFound, negativeSign);
                    startIndex = index[0];
                    foundSign = signFound[0];
                    bIsNegative = negativeSign[0];
                }
            }
        }

        index[0] = startIndex;
        bError = false;
        // Trailing white space is consumed last, before the closing parenthesis check.
        if (flag8 && (startIndex < value.length()) && !_AlphaNumericImplementation.skipWhite(index, value, false, returnException, error)) {
            bError = true;
        }
        startIndex = index[0];
        if (bError) {
            return false;
        }

        // A value opened with '(' must be closed by ')' at this point, after any trailing sign,
        // symbol and white space; a missing or different character is a format error.
        if (bIsParenthesis) {
            if (startIndex >= value.length()) {
                if (!returnException) {
                    error[0] = _AlphaNumericImplementation.getFormatException();
                }

                return false;
            }

            if (value.charAt(startIndex++) != ')') {
                if (!returnException) {
                    error[0] = _AlphaNumericImplementation.getFormatException();
                }

                return false;
            }

            index[0] = startIndex;
            bError = false;
            if (flag8 && startIndex < value.length() && !_AlphaNumericImplementation.skipWhite(index, value, false, returnException, error)) {
                bError = true;
            }
            startIndex = index[0];
            if (bError) {
                return false;
            }
        }

        // Any unconsumed character makes the string invalid, except a NUL character, which is
        // treated as the end of the text.
        if (startIndex < value.length() && (value.charAt(startIndex) != 0)) {
            if (!returnException) {
                error[0] = _AlphaNumericImplementation.getFormatException();
            }

            return false;
        }

        // A negative sign or parentheses is accepted only with a zero value, so "-0" and "(0)"
        // yield 0 while "-1" fails with an overflow error.
        if (bIsNegative && number2.compareTo(new Cell(0)) > 0) {
            if (!returnException) {
                error[0] = new OverflowException("Negative number");
            }

            return false;
        }

        // Only a positive exponent scales the value; zero or a negative exponent leaves it
        // unchanged. For "12e2": 10^2 = 100.0, times 12 gives 1200, which is then checked against
        // 0 and 2^64-1.
        if (zPoint > 0) {
            // if exponent available
            double pow = Math.pow(10.0, zPoint);
            BigDecimal val = BigDecimal.valueOf(pow);
            val = val.multiply(new BigDecimal(number2.toString()));

            if (val.compareTo(BigDecimal.ZERO) < 0 || val.compareTo(new BigDecimal("18446744073709551615")) > 0) {
                if (!returnException) {
                    error[0] = new OverflowException("Value too large or too small.");
                }

                return false;
            }

            // As in the digit loop, longValue keeps the low 64 bits of the scaled result.
            number2 = new Cell(val.longValue());
        }

        // The unsigned result is handed back in a signed long, so values above Long.MAX_VALUE
        // appear negative to the caller.
        result[0] = number2.longValue();
        return true;
    }

    /**
     * Parses a string as unsigned long, throwing the parse error on failure.
     * 
     * @param s The string value
     * @param style The number style.
     * @param format The format.
     * @return The result of long
     */
    public static long parseLong(String s, int style, FormatProvider format) {
        // One-element arrays receive the parsed value and the error from tryParseLong.
        long[] num1 = new long[1];
        RuntimeException[] error = new RuntimeException[1];

        // Passing false asks tryParseLong to store its failure errors instead of only returning
        // false.
        boolean flag = !tryParseLong(s, style, format, false, num1, error);
        long num = num1[0];
        RuntimeException exception = error[0];
        // On failure the stored exception is rethrown; on success the parsed value is returned.
        if (flag) {
            throw exception;
        }

        return num;
    }
}
