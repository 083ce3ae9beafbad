/*
 * Parses culture-formatted text into a double, using style bit flags to decide which whitespace,
 * signs, separators and markers are accepted. tryParseDouble trims whitespace and checks the
 * culture's NaN and infinity symbols. It then drives a ParseState through a character-by-character
 * state machine whose step methods copy digits, '.', 'e' and an exponent '-' into a buffer in Java
 * syntax, while dropping group separators and the number's own sign. That buffer goes to
 * Double.parseDouble, and the remembered sign is applied afterwards. parse wraps tryParseDouble
 * and throws the collected error; in try mode failures return false without building error
 * objects.
 */
package com.belvovio.metadata.internal.numeric.internal.parsing;

import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.CharUtils;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.FormatProvider;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.globalization3.CultureProviders;

public final class Watch {
    /**
     * Holds the scan cursor (pos and ch), the current state number and the output buffers shared
     * by the step methods. The states are: 1 after a marker in the integral part, 2 integral
     * digits, 3 fraction, 4 expecting an exponent sign, 5 exponent digits, and 6 surrounding
     * whitespace or sign. Each step returns a ParseAction that tells the driver loop whether to
     * move on, fall through or fail.
     */
    private static class ParseState {
        private int style;
        boolean tryMode;
        private CultureProviders provider;
        private String text;
        /**
         * A length of 0 disables matching for that element. The length stays 0 when the matching
         * style bit is clear.
         */
        private int decimalLength = 0;
        private int groupSeparatorLength = 0;
        private int exponentLength = 0;
        private String positiveSign;
        private String negativeSign;
        private String decimalSeparator = null;
        private String groupSeparator = null;
        private String exponentSymbol = null;
        /**
         * tryParseDouble overwrites this with 6 before scanning, so parsing always begins in the
         * whitespace and sign handling.
         */
        private int state = 1;
        private char ch;
        private int pos;
        /**
         * This is the next write position in bytes and chars, which are kept in step. At most one
         * output char is produced per input position.
         */
        private int outIndex;
        private byte[] bytes;
        private char[] chars;
        /**
         * The error is only filled in when tryMode is false; in try mode a failing step leaves it
         * null.
         */
        private RuntimeException error;
        private boolean negative = false;
        private boolean signSeen = false;
        private boolean exponentSeen = false;
        private boolean digitsSeen = false;
        /**
         * This records whether digits preceded the marker, so that parseIntegral can reject digits
         * appearing after it.
         */
        private boolean digitsBeforeExponent = false;

        public RuntimeException getError() { return error; }

        /**
         * Signs are always read from the provider. Bit 0x20 enables the decimal separator, 0x40
         * the group separator and 0x100 the marker stored in exponentSymbol.
         */
        public ParseState(int style, CultureProviders provider, String text, byte[] bytes, char[] chars, int startPosition, int outIndex, boolean tryMode) {
            this.style = style;
            this.provider = provider;
            this.text = text;
            this.bytes = bytes;
            this.chars = chars;
            this.pos = startPosition;
            this.outIndex = outIndex;
            this.tryMode = tryMode;
            this.positiveSign = provider.getPositiveSign();
            this.negativeSign = provider.getNegativeSign();

            if ((style & 0x20) != 0) {
                this.decimalSeparator = provider.getNumberDecimalSeparator();
                decimalLength = decimalSeparator.length();
            }
            if ((style & 0x40) != 0) {
                this.groupSeparator = provider.getNumberGroupSeparator();
                groupSeparatorLength = groupSeparator.length();
            }
            if ((style & 0x100) != 0) {
                // The currency symbol is what tryExponentMarker matches under the name
                // exponentSymbol.
                this.exponentSymbol = provider.getCurrencySymbol();
                exponentLength = exponentSymbol.length();
            }
        }

        /**
         * Only the first sign counts. The driver's pos++ consumes the final char, so pos moves
         * ahead by length - 1; a one-char "-" leaves pos unchanged. The sign itself is not copied
         * to the buffer but kept in negative.
         */
        private boolean trySign() {
            if (!signSeen) {
                boolean positive = isPositiveSign();
                if (positive || isNegativeSign()) {
                    state = 2;
                    pos += (positive ? positiveSign.length() : negativeSign.length()) - 1;
                    negative = !positive;
                    signSeen = true;
                    return true;
                }
            }
            return false;
        }

        /**
         * A negative exponent sign is copied as '-' so that Double.parseDouble sees "1e-3". A
         * positive sign is skipped, since the exponent is positive anyway.
         */
        private boolean trySignInExponent() {
            if (isPositiveSign()) {
                state = 5;
                pos += positiveSign.length() - 1;
                return true;
            }
            else if (isNegativeSign()) {
                state = 5;
                bytes[outIndex] = '-';
                chars[outIndex++] = '-';
                pos += negativeSign.length() - 1;
                return true;
            }
            return false;
        }

        private boolean trySignIfAllowed() {
            // needs leading (4) or trailing (8) sign to be allowed
            if ((style & 4) == 0 && (style & 8) == 0)
                return false;
            if (trySign())
                return true;
            return false;
        }

        private boolean isPositiveSign() {
            // The cheap first-char test runs before the substring compare, and the compare then
            // checks the whole multi-char sign at pos.
            return ch == positiveSign.charAt(0) && StringHelper.equalsOrdinal(StringHelper.substring(text, pos, positiveSign.length()), positiveSign);
        }
        private boolean isNegativeSign() {
            return ch == negativeSign.charAt(0) && StringHelper.equalsOrdinal(StringHelper.substring(text, pos, negativeSign.length()), negativeSign);
        }
        private boolean isSign() {
            return isPositiveSign() || isNegativeSign();
        }

        enum ParseAction {
            None, Break , Continue, Return
        }

        /**
         * This is reached in state 1, which tryExponentMarker(1) sets after a marker inside the
         * integral part. It lets a sign follow that marker before the digits.
         */
        public ParseAction parseLeading() {
            // [WS-]GROUP

            if (isSign()) {
                // A sign here is rejected outright unless leading signs (bit 4) are allowed.
                if ((style & 4) == 0) {
                    if (!tryMode) error = new FormatException();
                    return ParseAction.Return;
                }

                if (trySignIfAllowed())
                    return ParseAction.Continue;
            }

            state = 2;
            return parseIntegral();
        }

        /**
         * Returns None when the marker is not at pos, Break the first time it is found, and Return
         * for a second occurrence. Because it saves digitsSeen, "$12" passes but "1$2" fails in
         * parseIntegral.
         */
        private ParseAction tryExponentMarker(int nextState) {
            if (exponentLength > 0 && exponentSymbol.charAt(0) == ch && StringHelper.equalsOrdinal(StringHelper.substring(text, pos, exponentLength), exponentSymbol)) {
                if (!exponentSeen) {
                    pos += exponentLength - 1;
                    state = nextState;
                    exponentSeen = true;
                    digitsBeforeExponent = digitsSeen;
                    return  ParseAction.Break;
                }

                if (!tryMode) error = new FormatException();
                return ParseAction.Return;
            }
            return ParseAction.None;
        }

        public ParseAction parseIntegral() {
            //[s] 1[.2][e-3] [s]

            if (CharUtils.isDigit(ch)) {
                // Digits are accepted unless a marker already followed earlier digits.
                if (!digitsBeforeExponent) {
                    digitsSeen = true;
                    chars[outIndex] = ch;
                    bytes[outIndex++] = (byte)ch;
                    return  ParseAction.Break;
                }

                if (!tryMode) error = new FormatException(StringHelper.concatObjects(new Object[]{"Currency inside a number: ", Character.valueOf(ch)}));
                return  ParseAction.Return;
            }

            else if (ch == 'e' || ch == 'E') {
                // An 'e' in the integral part is handed to parseFraction, which decides based on
                // bit 0x80.
                state = 3;
                return parseFraction();
            }

            else {
                // The decimal separator is tested before the group separator, so when both start
                // with the same char the full decimal match wins. It is written out as '.', so
                // "1,5" in a comma-decimal culture becomes "1.5".
                if (decimalLength > 0 && decimalSeparator.charAt(0) == ch && StringHelper.compareSubstring(text, pos, decimalSeparator, 0, decimalLength) == 0) {
                    chars[outIndex] = '.';
                    bytes[outIndex++] = '.';
                    pos += decimalLength - 1;
                    state = 3;
                    return ParseAction.Break;
                }

                // a white-space group separator matches any white space
                if (groupSeparatorLength > 0 && (groupSeparator.charAt(0) == ch || (CharUtils.isWhiteSpace(groupSeparator.charAt(0)) && CharUtils.isWhiteSpace(ch)))) {
                    // Only the first char of the group separator is compared, and the rest of its
                    // length is skipped. Nothing is copied, so "1,234" yields "1234".
                    pos += groupSeparatorLength - 1;
                    state = 2;
                    return ParseAction.Break;
                }
                {
                    ParseAction action = tryExponentMarker(1);
                    if (action != ParseAction.None)
                        return action;
                }


                // Whitespace reaches this point only when it is not treated as a group separator,
                // and it moves into trailing handling.
                if (CharUtils.isWhiteSpace(ch))
                    return parseTrailing();

                // A sign after the digits is taken only when trailing signs (bit 8) are allowed.
                if ((style & 8) != 0 && trySignIfAllowed())
                    return ParseAction.Continue;

                if (!tryMode) error = new FormatException(StringHelper.concatObjects(new Object[]{"Unknown char: ", Character.valueOf(ch)}));
                return ParseAction.Return;
            }
        }

        /**
         * Group separators are not recognised after the decimal point, so "1.2,3" fails with an
         * unknown-char error.
         */
        private ParseAction parseFraction() {
            // digit
            // 'e' or 'E'
            // whitespace

            if (CharUtils.isDigit(ch)) {
                digitsSeen = true;
                chars[outIndex] = ch;
                bytes[outIndex++] = (byte)ch;
                return ParseAction.Break;
            }
            else if (ch == 'e' || ch == 'E') {
                // An exponent needs bit 0x80. When allowed, the 'e' is copied and the state moves
                // to 4 to expect a sign or digits.
                if ((style & 0x80) == 0) {
                    if (!tryMode) error = new FormatException(StringHelper.concatObjects(new Object[]{"Unknown char: ", Character.valueOf(ch)}));
                    return ParseAction.Return;
                }
                else {
                    chars[outIndex] = ch;
                    bytes[outIndex++] = (byte)ch;
                    state = 4;
                    return ParseAction.Break;
                }
            }
            else {
                {
                    ParseAction action = tryExponentMarker(2);
                    if (action != ParseAction.None)
                        return action;
                }

                if (CharUtils.isWhiteSpace(ch))
                    return parseTrailing();

                if (!tryMode) error = new FormatException(StringHelper.concatObjects(new Object[]{"Unknown char: ", Character.valueOf(ch)}));
                return ParseAction.Return;
            }
        }

        /**
         * For a digit this sets state 5 and returns None. The driver's switch then falls into case
         * 5, which copies that same digit.
         */
        public ParseAction parseExponentSign() {
            // digit
            // sign
            // whitespace

            if (CharUtils.isDigit(ch)) {
                state = 5;
                return ParseAction.None;
            }

            if (trySignInExponent()) {
                return ParseAction.Continue;
            }
            if (CharUtils.isWhiteSpace(ch))
                return parseTrailing();
            if (!tryMode) error = new FormatException(StringHelper.concatObjects(new Object[]{"Unknown char: ", Character.valueOf(ch)}));
            return ParseAction.Return;
        }

        /**
         * Only digits, and whitespace that leads into trailing handling, may follow once exponent
         * digits have started.
         */
        public ParseAction parseExponent() {
            // digit
            // whitespace

            if (CharUtils.isDigit(ch)) {
                chars[outIndex] = ch;
                bytes[outIndex++] = (byte)ch;
                return ParseAction.Break;
            }
            if (CharUtils.isWhiteSpace(ch))
                return parseTrailing();

            if (!tryMode) error = new FormatException(StringHelper.concatObjects(new Object[]{"Unknown char: ", Character.valueOf(ch)}));
            return ParseAction.Return;
        }

        /**
         * Decides what whitespace, a sign, a marker or a late digit means outside the number's
         * body. Bit 1 governs whitespace before the digits and bit 2 whitespace after them.
         */
        private ParseAction parseTrailing() {
            // [s] [currency](123) 1,2e34(.56) [+-]
            if (CharUtils.isWhiteSpace(ch)) {
                // This rejects input such as "- 5", where whitespace separates a sign from its
                // digits.
                if (signSeen && !digitsSeen && !exponentSeen) {
                    if (!tryMode) error = new FormatException("Whitespace between sign and number");
                    return ParseAction.Return;
                }
                if ((style & 1) != 0 && !digitsSeen) {
                    state = 6;
                    return ParseAction.Break;
                }
                if ((style & 2) != 0 && digitsSeen) {
                    state = 6;
                    return ParseAction.Break;
                }
            }
            // A digit or decimal separator re-enters the integral part only if no digits were seen
            // yet, so "1 2" fails.
            if (CharUtils.isDigit(ch) || (decimalLength > 0 && decimalSeparator.charAt(0) == ch)) {
                if (!digitsSeen) {
                    state = 2;
                    return parseIntegral();
                }
                if (!tryMode) error = new FormatException("Unknown char");
                return ParseAction.Return;
            }

            {
                ParseAction action = tryExponentMarker(6);
                if (action != ParseAction.None)
                    return action;
            }

            // A sign before any digits needs bit 4, and a sign after digits needs bit 8. trySign
            // still accepts only one sign in total.
            if ((style & 4) != 0 && !digitsSeen && trySignIfAllowed())
                return ParseAction.Continue;
            else if ((style & 8) != 0 && digitsSeen && trySignIfAllowed())
                return ParseAction.Continue;

            if (!tryMode) error = new FormatException("Unknown char");
            return ParseAction.Return;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * 231 is 0xE7, which sets bits 1, 2, 4, 0x20, 0x40 and 0x80.
     */
    public static double parse(String s, FormatProvider provider) {
        // leading/trailing white, leading sign, decimal point, thousands, exponent
        return parse(s, 231, provider);
    }

    /**
     * The one-element arrays serve as out-parameters for the result and the error. With tryMode
     * false, any failure leaves an error in errorHolder[0] to throw.
     */
    public static double parse(String s, int style, FormatProvider provider) {
        double result = 0;
        RuntimeException error = null;

        double[] resultHolder = new double[]{result};
        RuntimeException[] errorHolder = new RuntimeException[] { error };
        boolean ok = tryParseDouble(s, style, provider, false, resultHolder, errorHolder);
        if (!ok) throw errorHolder[0];
        return resultHolder[0];
    }

    /**
     * The inclusive range offset..lastOffset must have exactly the length of sub, so a symbol
     * matches only when it fills the whole trimmed text.
     */
    static boolean matchesAt(String sub, String text, int offset, int lastOffset) {
        return (lastOffset - offset + 1) == sub.length( ) && StringHelper.compareSubstring(sub, 0, text, offset, sub.length()) == 0;
    }

    static boolean tryParseDouble(String str, int style, FormatProvider provider, boolean tryMode, double[] out_result, RuntimeException[] out_error ) {

        out_result[0] = 0;
        out_error[0] = null;

        if (str == null) {
            if (!tryMode) out_error[0] = new ArgumentNullException("s");
            return false;
        }
        if (str.length() == 0) {
            if (!tryMode) out_error[0] = new FormatException();
            return false;
        }

        // This throws even in try mode, before the range check below.
        if ((style & 0x200) != 0) {
            throw new ArgumentException(StringHelper.format("Double doesn't support parsing with '{0}'.", new Object[]{"AllowHexSpecifier"}));
        }

        // 511 covers every flag up to 0x100, and bit 0x200 was already handled above.
        if (style > 511) {
            if (!tryMode) out_error[0] = new ArgumentException();
            return false;
        }

        CultureProviders cultures = CultureProviders.getInstance(provider);
        if (cultures == null)
            throw new CssExceptionFactory("How did this happen?");

        int i = 0;
        int len = str.length();
        boolean allowLeft = (style & 1) != 0;
        boolean allowRight = (style & 2) != 0;

        // Input made only of whitespace fails here when leading whitespace is allowed.
        if (allowLeft) {
            for ( ; i < len && CharUtils.isWhiteSpace(str.charAt(i)); ++i) { }
            if (i == len) {
                if (!tryMode) out_error[0] = ParseErrors.formatError();
                return false;
            }
        }

        int rightmostIndex = str.length() - 1;
        if (allowRight) {
            // The scan stops at index zero, so input made only of whitespace leaves an empty range.
            for ( ; rightmostIndex >= 0 && CharUtils.isWhiteSpace(str.charAt(rightmostIndex)); --rightmostIndex) { }
        }

        // Example: "  NaN " with bits 1 and 2 trims to the range 2..4, whose length 3 matches
        // "NaN", so the result is NaN.
        if (matchesAt(cultures.getNaNSymbol(), str, i, rightmostIndex)) {
            out_result[0] = Double.NaN;
            return true;
        }

        if (matchesAt(cultures.getPositiveInfinitySymbol(), str, i, rightmostIndex)) {
            out_result[0] = Double.POSITIVE_INFINITY;
            return true;
        }

        if (matchesAt(cultures.getNegativeInfinitySymbol(), str, i, rightmostIndex)) {
            out_result[0] = Double.NEGATIVE_INFINITY;
            return true;
        }

        // One output char per input char at most, plus the terminating 0, fits in len + 1.
        byte[] bytes = new byte[len + 1];
        char[] array = new char[len + 1];
        int k = 0;

        ParseState parser = new ParseState( style, cultures, str, bytes, array, i, k, tryMode);
        // Starting in state 6 lets parseTrailing accept leading whitespace, a leading sign or a
        // marker before the digits.
        parser.state = 6;

        // The scan stops at the last char that is not trailing whitespace. Leading whitespace was
        // already skipped through the starting position i.
        for (; parser.pos <= rightmostIndex; parser.pos++)  {

            parser.ch = str.charAt(parser.pos);
            if (parser.ch == 0 ) {
                // a NUL char ends the number; the rest of the string is ignored
                parser.pos = len;
                continue;
            }

            // an action of None falls through to the next state's step for the same char
            switch (parser.getState()) {
                case 6:
                    {
                        ParseState.ParseAction action = parser.parseTrailing();
                        if (action == ParseState.ParseAction.Return) {
                            out_error[0] = parser.getError();
                            return false;
                        }
                        else if (action == ParseState.ParseAction.Break) {
                            // Break and Continue both advance pos through the loop's increment.
                            // Only Break goes on to the check for state 7.
                            break;
                        }
                        else if (action == ParseState.ParseAction.Continue) {
                            continue;
                        }
                    }
                case 1:
                    {
                        ParseState.ParseAction action = parser.parseLeading();
                        if (action == ParseState.ParseAction.Return) {
                            out_error[0] = parser.getError();
                            return false;
                        }
                        else if (action == ParseState.ParseAction.Break) {
                            break;
                        }
                        else if (action == ParseState.ParseAction.Continue) {
                            continue;
                        }
                    }
                case 2:
                    {
                        ParseState.ParseAction action = parser.parseIntegral();
                        if (action == ParseState.ParseAction.Return) {
                            out_error[0] = parser.getError();
                            return false;
                        }
                        else if (action == ParseState.ParseAction.Break) {
                            break;
                        }
                        else if (action == ParseState.ParseAction.Continue) {
                            continue;
                        }
                    }
                case 3:
                    {
                        ParseState.ParseAction action = parser.parseFraction();
                        if (action == ParseState.ParseAction.Return) {
                            out_error[0] = parser.getError();
                            return false;
                        }
                        else if (action == ParseState.ParseAction.Break) {
                            break;
                        }
                        else if (action == ParseState.ParseAction.Continue) {
                            continue;
                        }
                    }
                // Example "1e5": '1' is copied in state 2, 'e' moves to state 4, and at '5'
                // parseExponentSign returns None. The switch falls into case 5, which copies it,
                // giving the buffer "1e5".
                case 4:
                    {
                        ParseState.ParseAction action = parser.parseExponentSign();
                        if (action == ParseState.ParseAction.Return) {
                            out_error[0] = parser.getError();
                            return false;
                        }
                        else if (action == ParseState.ParseAction.Break) {
                            break;
                        }
                        else if (action == ParseState.ParseAction.Continue) {
                            continue;
                        }
                    }
                case 5:
                    {
                        ParseState.ParseAction action = parser.parseExponent();
                        if (action == ParseState.ParseAction.Return) {
                            out_error[0] = parser.getError();
                            return false;
                        }
                        else if (action == ParseState.ParseAction.Break) {
                            break;
                        }
                        else if (action == ParseState.ParseAction.Continue) {
                            continue;
                        }
                    }
                    break;
            }
            if (parser.state == 7)
                break;
        }

        // This terminates the buffer after the last copied char.
        bytes[parser.outIndex] = 0;
        array[parser.outIndex] = 0;

        double result = 0;
        boolean failed = false;
        try {
            // The sign was kept out of the buffer, so it is applied here; "-0" yields -0.0.
            result = Double.parseDouble(StringHelper.charsToString(array));
            if( parser.negative ) result = -result;
        }
        catch (RuntimeException e) {
            failed = true;
        }
        if (failed) {
            // An empty or malformed buffer, such as "1e" or a bare "-", ends up here as a format
            // error.
            if (!tryMode) out_error[0] = ParseErrors.formatError();
            return false;
        }
        // A value too large for a double, such as "1e400", parses to infinity and is reported as
        // an overflow instead.
        if (DoubleHelper.isNaN(result) || DoubleHelper.isInfinity(result)) {
            if (!tryMode) out_error[0] = new OverflowException();
            return false;
        }
        out_result[0] = result;
        return true;
    }
}
