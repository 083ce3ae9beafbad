/*
 * Converts text to an unsigned 32-bit value held in a long, with results limited to 0 through
 * 4294967295. tryParseDecimal handles plain, optionally signed decimal digits. tryParseWithStyles
 * takes a bit mask of style flags and a culture whose NumberFormatInfo supplies signs and
 * separators. Both report through single-element arrays, result[0] for the value and exception[0]
 * for a recorded error, and return false on failure. parseDecimal and parseWithStyles call them
 * with throwOnFailure false and throw the recorded exception when the try method fails. The styled
 * parse moves in order through prefix, digits, optional exponent, suffixes and a final check that
 * no input is left over.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.arrays;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.system.StringFormatter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.system.CultureInfo2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.system.CharUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.shaded.core.psd.internal.globalization.NumberFormatInfo;

import java.math.BigInteger;

/**
 * Holds only static methods, so calls share no state beyond the argument arrays the caller passes
 * in.
 */
public final class UInt32Parser {
    /**
     * Reads optional leading white space, one '+' or '-' character, then digits accumulated into
     * i. Any other character goes to ParseHelper.checkNonDigit, and parsing stops with false when
     * that returns false. Example: "  42" skips two spaces and yields 42, "-0" yields 0, and "-7"
     * fails as a negative number.
     */
    static boolean tryParseDecimal(String s, boolean throwOnFailure, long[] result,
                                   RuntimeException[] exception) {
        // i is the running value; after each step it stays within 0..4294967295, so the masks with
        // 0xFFFFFFFFL leave it unchanged.
        long i = 0;
        // Used only as a flag that becomes 1 once any digit has been seen; it is not a digit
        // count.
        int nDigits = 0;
        boolean neg = false;

        // Initialize out parameter
        result[0] = 0;
        // Clearing both outputs first means every false return leaves result[0] at 0, and any
        // exception from an earlier use of the array is dropped.
        exception[0] = null;

        if (s == null) {
            if (!throwOnFailure) {
                // An exception object is stored only when throwOnFailure is false; with it true
                // the method just returns false and exception[0] stays null.
                exception[0] = new ArgumentNullException("s");
            }

            return false;
        }

        int sLength = s.length();
        int sIndex = 0;

        // Skip white spaces
        while (sIndex < sLength && CharUtils.isWhiteSpace(s.charAt(sIndex))) {
            sIndex++;
        }

        // Check string is not empty and does not contain only white spaces
        if (sIndex == sLength) {
            if (!throwOnFailure) {
                exception[0] = ParseHelper.formatError();
            }

            return false;
        }

        // Read first char
        char sign = s.charAt(sIndex);

        // Check if string starts with sign char and increment if so...
        if (sign == '+') {
            sIndex++;
        }

        // ...or if string starts with negative sign char and increment if so
        else if (s.charAt(sIndex) == '-') {
            // Only the ASCII '+' and '-' characters are recognised here, not the culture's sign
            // strings; neg is applied only after all digits are read.
            sIndex++;
            neg = true;
        }

        // Every later character is either a digit or handed to checkNonDigit, including any second
        // sign character.
        while (sIndex < sLength) {
            // Read next char
            char ch = s.charAt(sIndex);

            // Check char is between 0 and 9
            if (ch >= '0' && ch <= '9') {
                // 429496729 is 4294967295 / 10, so the test below rejects exactly the digits that
                // would push i past the maximum. With i at 429496729, digit 5 gives 4294967295 and
                // is kept, while digit 6 would give 4294967296 and fails.
                long digit = (ch - '0');

                // Check UInt32 will not be overflowed (UInt32.Max is 4294967295)
                if ((i & 0xFFFFFFFFL) > (429496729L & 0xFFFFFFFFL) ||
                        (i & 0xFFFFFFFFL) == (429496729L & 0xFFFFFFFFL) && (digit & 0xFFFFFFFFL) > (5L & 0xFFFFFFFFL)) {
                    if (!throwOnFailure) {
                        exception[0] = new OverflowException("Value is too large");
                    }

                    return false;
                }

                // The check above already rejected any result over 4294967295, so this cannot
                // leave the unsigned 32-bit range; for example, i of 42 followed by '7' gives 427.
                i = (i & 0xFFFFFFFFL) * 10L + (digit & 0xFFFFFFFFL);
                nDigits = 1;
            } else if (!ParseHelper.checkNonDigit(throwOnFailure, s, sIndex, exception)) {
                return false;
            }

            sIndex++;
        }

        // If no digits found on string
        if (nDigits == 0) {
            // Reached for input such as "+" or "-", or when checkNonDigit let every remaining
            // character through without a digit.
            if (!throwOnFailure) {
                exception[0] = ParseHelper.formatError();
            }

            return false;
        }

        // Negative zero is accepted: "-0" passes because i is 0, while any nonzero value after a
        // minus fails.
        if (neg && (i & 0xFFFFFFFFL) > (0L & 0xFFFFFFFFL)) {
            if (!throwOnFailure) {
                exception[0] = new OverflowException("Negative number");
            }

            return false;
        }

        result[0] = i;
        return true;
    }

    /**
     * Parses under the style mask. The cursor sIndex is copied into handleWhiteSpace[0] before
     * each ParseHelper call and read back after it, because the helpers report their new position
     * through that array; skipping either copy would parse from a stale position. The
     * single-element boolean arrays carry sign and prefix flags in and out of the helpers in the
     * same way.
     */
    static boolean tryParseWithStyles(String s,
                                      int styles,
                                      CultureInfo2 provider,
                                      boolean throwOnFailure,
                                      long[] result,
                                      RuntimeException[] exception) {
        // Initialize out parameter
        result[0] = 0;
        exception[0] = null;

        if (s == null) {
            if (!throwOnFailure) {
                exception[0] = new ArgumentNullException("s");
            }

            return false;
        }

        // Only a zero-length string is rejected here; blank or sign-only input passes this check
        // and is dealt with by the later steps.
        if (s.length() == 0) {
            if (!throwOnFailure) {
                exception[0] = ParseHelper.formatError();
            }

            return false;
        }

        NumberFormatInfo format = null;

        if (provider != null) {
            format = NumberFormatInfo.getInstance(provider);
        }

        // The current culture's format is used both when provider is null and when getInstance
        // returns null for it.
        if (format == null) {
            format = Culture.getCurrent().getNumberFormat();
        }

        if (!ParseHelper.checkStyles(styles, throwOnFailure, exception)) {
            return false;
        }

        // Each flag is one bit of styles: 1 leading white, 2 trailing white, 4 leading sign, 8
        // trailing sign, 16 parentheses, 0x20 decimal point, 0x40 thousands, 128 exponent, 0x100
        // exact, 0x200 hex. For example, styles 7 allows surrounding white space and a leading
        // sign.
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

        // Set by the first decimal separator; a second one is not matched, and every digit after
        // the first must be '0'.
        boolean decimalPoint = false;

        //////////////////
        // Parse Prefix //
        //////////////////

        int[] handleWhiteSpace = new int[1];
        handleWhiteSpace[0] = 0;

        // Without the leading-white flag, parsing starts at index 0 with nothing skipped.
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
            // An opening parenthesis counts as a negative leading sign, so the later leading and
            // trailing sign checks are skipped and a closing ')' becomes mandatory. Because
            // nonzero negatives fail at the end, only a zero such as "(0)" can succeed.
            hasOpeningParen = true;
            hasLeadingSign = true;
            leadingSignIsNegative = true;
            sIndex++;
            handleWhiteSpace[0] = sIndex;

            if (leadingWhiteAllowed && !ParseHelper.advanceWhitespace(handleWhiteSpace, s, true, throwOnFailure, exception)) {
                return false;
            }

            // A culture positive or negative sign directly after the '(' and its white space makes
            // the input a format error, for example "(-0)".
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
            // The results of matchPositiveSign come back through the two flag arrays and
            // handleWhiteSpace[0], which must be copied back into the local variables.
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
                    // With exactAllowed, matchNegativeSign is also tried right after the sign. Its
                    // flag sets hasExactPrefix, so the standalone prefix check below does not run
                    // again.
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
            // Covers input where the matchNegativeSign token comes before any sign. A sign may
            // then follow it, so both orders of sign and token are accepted in the prefix.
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

        // digVal is the running value; every step below is checked against 4294967295 before it is
        // stored.
        int nDigits = 0;
        long digVal = 0;

        /////////////////
        // Parse Digit //
        /////////////////

        while (sIndex < s.length()) {
            // Look for digits
            char currentChar = s.charAt(sIndex);

            // A non-digit ends the digit run unless it matches a group separator, or the first
            // decimal separator. Matched separators are consumed by matchToken and the loop
            // continues without counting a digit; for example, with ',' as the group separator,
            // "1,234" yields 1234.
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

                // Anything else, such as a trailing sign or ')', leaves the loop with sIndex
                // pointing at it for the suffix steps.
                break;
            }

            // Hexadecimal digit
            if (parsingHex) {
                // Letters map by case, so 'A' and 'a' both give 10 and 'F' and 'f' give 15; "1F"
                // gives 16 * 1 + 15 = 31.
                nDigits++;
                currentChar = s.charAt(sIndex++);

                long charVal;

                if (currentChar >= '0' && currentChar <= '9') {
                    charVal = currentChar - '0';
                } else if (CharUtils.isUpperCase(currentChar)) {
                    charVal = currentChar - 'A' + 10;
                } else {
                    charVal = currentChar - 'a' + 10;
                }

                // With throwOnFailure set, an overflowing hex digit returns false without storing
                // an exception. Otherwise the BigInteger check below throws OverflowException
                // directly instead of recording it.
                if (throwOnFailure) {
                    long num;
                    long numValue = (num = 16L * (digVal & 0xFFFFFFFFL) + (charVal & 0xFFFFFFFFL));

                    if (numValue > 4294967295L) {
                        return false;
                    } else {
                        digVal = num;
                    }

                    continue;
                }

                BigInteger i16 = BigInteger.valueOf(16L * (digVal & 0xFFFFFFFFL) + (charVal & 0xFFFFFFFFL));

                if (i16.compareTo(BigInteger.valueOf(4294967295L)) > 0 ||
                        i16.compareTo(BigInteger.valueOf(0L)) < 0) {
                    throw new OverflowException();
                }

                digVal = i16.longValue();

                continue;
            }

            // After a decimal separator, digits are counted but only '0' is allowed, so "25.00"
            // gives 25 while "25.5" fails with an overflow error rather than being rounded.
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

            // BigInteger computes digVal * 10 + digit exactly before the range test; 429496729
            // followed by '6' gives 4294967296, which is rejected.
            nDigits++;
            BigInteger i10 = BigInteger.valueOf(digVal)
                    .multiply(BigInteger.valueOf(10))
                    .add(BigInteger.valueOf(s.charAt(sIndex++) - '0'));

            if (i10.compareTo(BigInteger.valueOf(4294967295L)) > 0 ||
                    i10.compareTo(BigInteger.valueOf(0L)) < 0) {
                if (!throwOnFailure) {
                    exception[0] = new OverflowException("Value too large or too small.");
                }

                return false;
            }

            digVal = i10.longValue();
        }

        // No digits at all, such as "+", or "," with thousands allowed, is a format error; an
        // empty remainder after the prefix also ends here because the loop never runs.
        if (nDigits == 0) {
            if (!throwOnFailure) {
                exception[0] = ParseHelper.formatError();
            }

            return false;
        }

        int exp = 0;

        // Parse exponent
        if (exponentAllowed) {
            // parseFraction moves the cursor over any exponent part, and its result in sIndexs[0]
            // becomes the power of ten applied at the end; exp stays 0 when the flag is off.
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
            // A trailing sign is looked for only when no leading sign or parenthesis was found, so
            // a number cannot carry signs at both ends.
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
            // The trailing matchNegativeSign token is tried only when none was found before the
            // digits, and white space may sit between the digits and the token.
            handleWhiteSpace[0] = sIndex;

            if (trailingWhiteAllowed && sIndex < s.length() && !ParseHelper.advanceWhitespace(handleWhiteSpace, s, false, throwOnFailure, exception)) {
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

        // Trailing white space is skipped only while input remains, so a string that ends right
        // after the digits skips this call.
        if (trailingWhiteAllowed && sIndex < s.length() && !ParseHelper.advanceWhitespace(handleWhiteSpace, s, false, throwOnFailure, exception)) {
            return false;
        }

        sIndex = handleWhiteSpace[0];

        if (hasOpeningParen) {
            // The next character must be ')'; "(0" fails here, and white space may follow the ')'.
            if (sIndex >= s.length() || s.charAt(sIndex++) != ')') {
                if (!throwOnFailure) {
                    exception[0] = ParseHelper.formatError();
                }

                return false;
            }

            handleWhiteSpace[0] = sIndex;

            if (trailingWhiteAllowed && sIndex < s.length() && !ParseHelper.advanceWhitespace(handleWhiteSpace, s, false, throwOnFailure, exception)) {
                return false;
            }

            sIndex = handleWhiteSpace[0];
        }

        char trailingChar = 0;

        if (sIndex < s.length()) {
            trailingChar = s.charAt(sIndex);
        }

        // Leftover input is a format error unless the next character is NUL, so "12x" fails while
        // everything from a NUL onward is ignored.
        if (sIndex < s.length() && trailingChar != '\000') {
            if (!throwOnFailure) {
                exception[0] = ParseHelper.formatError();
            }

            return false;
        }

        // A negative sign or parentheses succeed only when the value is zero, as in "-0" or "(0)".
        if (leadingSignIsNegative && (digVal & 0xFFFFFFFFL) > (0L & 0xFFFFFFFFL)) {
            if (!throwOnFailure) {
                exception[0] = new OverflowException("Negative number");
            }

            return false;
        }

        // The exponent is applied in double arithmetic after the sign check. For example, digVal
        // 12 with exp 2 gives 1200.0, stored as 1200, while a product above 4294967295 fails.
        if (exp > 0) {
            double dval = (digVal & 0xFFFFFFFFL) * Math.pow(10, exp);

            if (dval < 0 || dval > 4294967295L) {
                if (!throwOnFailure) {
                    exception[0] = new OverflowException("Value too large or too small.");
                }

                return false;
            }

            digVal = (long)dval;
        }

        result[0] = digVal;
        return true;
    }

    /**
     * Passes throwOnFailure false so that failures record an exception. success holds the negated
     * try result, so it is true when parsing failed, and then the recorded exception is thrown.
     */
    public static long parseDecimal(String s) {
        long[] result = new long[1];
        result[0] = 0;
        RuntimeException[] exception = new RuntimeException[1];
        exception[0] = null;
        boolean success = !tryParseDecimal(s, false, result, exception);
        long parsed = result[0];
        RuntimeException errorException = exception[0];

        if (success) {
            throw errorException;
        }

        return parsed;
    }

    /**
     * Same pattern as parseDecimal; a null provider falls back to the current culture inside
     * tryParseWithStyles.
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
