/*
 * Static helpers that classify strings as digit runs, invariant numbers, culture-aware numbers or
 * hex. They also turn hex characters and several value types into numbers, and render doubles as
 * text. The number checks scan the characters once, keep small counters and reject at the first
 * bad character. formatDouble takes the scientific text from NumberParser and rebuilds it either
 * as plain digits or in exponent form, with the separator the caller chooses. The only state
 * shared between calls is the compiled digit pattern.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.system.IntParser;
import com.belvovio.metadata.internal.shapes.platform.system.StringHelper;
import com.belvovio.metadata.internal.shapes.platform.system.globalization.CultureInfo;
import com.belvovio.metadata.internal.shapes.platform.system.text.regex.RegexMatcher;
import com.belvovio.metadata.internal.shapes.util.common.ArrayHelper;
import com.belvovio.metadata.internal.shapes.util.common.CultureHelper;
import com.belvovio.metadata.internal.shapes.util.common.NumberParser;

import java.util.Calendar;
import java.util.Date;

class DoubleChecks {

    /**
     * Compiled once and shared by isDigits; the anchors require the whole text to be digits, so
     * "12a" fails.
     */
    static RegexMatcher digitsPattern = new RegexMatcher("^\\d+$");

    /**
     * Returns flags with the mask bits set when enabled and cleared otherwise, leaving other bits
     * alone; flags 0b0101 with mask 0b0010 enabled gives 0b0111, and with mask 0b0100 disabled
     * gives 0b0001.
     */
    static short setFlag(short flags, boolean enabled, short mask) {
        if (enabled) {
            return (short)(flags | mask);
        } else {
            return (short) (flags & (short)~mask);
        }
    }

    static boolean isDigits(String text) {
        // Null or empty text is rejected before the pattern runs.
        return !StringHelper.isNullOrEmpty(text) ? digitsPattern.isMatch(text) : false;
    }

    // Accepts an optional leading sign, ',' group separators every three digits, one '.' and an exponent.
    static boolean isInvariantNumber(String text) {
        if (StringHelper.isNullOrEmpty(text)) {
            return false;
        } else {
            // pointCount and exponentCount cap '.' and the exponent at one each; lastGroupIndex
            // holds the position of the latest ',' (-1 for none) so the spacing of groups can be
            // checked.
            int pointCount = 0;
            int exponentCount = 0;
            int lastGroupIndex = -1;
            int index = 0;

            for(int length = text.length(); index < length; ++index) {
                switch(text.charAt(index)) {
                case '+':
                case '-':
                    // A sign is legal only as the first character, and a lone sign is not a
                    // number.
                    if (index != 0 || text.length() == 1) {
                        return false;
                    }
                    break;
                case ',':
                    // Consecutive commas must be exactly four positions apart, that is, three
                    // digits between them; "1,234,567" has commas at 1 and 5.
                    if (lastGroupIndex != -1 && index - lastGroupIndex != 4) {
                        return false;
                    }

                    lastGroupIndex = index;
                    break;
                case '.':
                    ++pointCount;
                    if (pointCount > 1) {
                        return false;
                    }

                    // A lone '.' is rejected.
                    if (text.length() == 1) {
                        return false;
                    }

                    // A '.' after grouping must also sit three digits past the last ',', so
                    // "1,234.5" passes and "1,23.5" fails.
                    if (lastGroupIndex != -1 && index - lastGroupIndex != 4) {
                        return false;
                    }
                    break;
                case 'E':
                case 'e':
                    ++exponentCount;
                    if (exponentCount > 1) {
                        return false;
                    }

                    // The exponent marker needs a mantissa before it and at least one character
                    // after it.
                    if (index == 0) {
                        return false;
                    }

                    if (index + 1 == text.length()) {
                        return false;
                    }

                    // Without a '.', the exponent closes the last group, so the same three-digit
                    // rule applies to it.
                    if (pointCount == 0 && lastGroupIndex != -1 && index - lastGroupIndex != 4) {
                        return false;
                    }

                    // A sign right after the marker is consumed here, so the sign case above,
                    // which allows only index 0, does not reject it.
                    if (index + 1 < text.length()) {
                        if ((text.charAt(index + 1) == '+') || (text.charAt(index + 1) == '-')) {
                            ++index;
                        }
                    }
                    break;
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    break;
                default:
                    return false;
                }
            }

            // Without a '.' or exponent, the text must end exactly three characters after the last ','.
            if (lastGroupIndex != -1 && pointCount == 0 && exponentCount == 0 && text.length() - lastGroupIndex != 4) {
                return false;
            } else {
                return true;
            }
        }
    }

    // Checks the text against the current culture's decimal and group separators.
    public static boolean isNumeric(String text) {
        if (StringHelper.isNullOrEmpty(text)) {
            return false;
        }

        // Unlike isInvariantNumber, this check trims the text, accepts both the culture's decimal
        // separator and '.', and treats a group separator as a fixed skip of three digits.
        int separatorCount = 0;
        boolean hasDigit = false;
        // Text made only of whitespace becomes empty after trimming and fails.
        text = text.trim();
        if (text.length() == 0) {
            return false;
        } else {
            int index = 0;
            int exponentCount = 0;
            // Only the first character of the culture's decimal separator is used.
            char decimalSeparator = CultureHelper.getCurrentCulture().getNumberFormat().getNumberDecimalSeparator().charAt(0);

            for(int length = text.length(); index < length; ++index) {
                if (text.charAt(index) >= '0' && text.charAt(index) <= '9') {
                    hasDigit = true;
                } else {
                    // This test comes before the switch, so a culture group separator equal to '.'
                    // or to the decimal separator is always counted as a decimal point.
                    if (text.charAt(index) == decimalSeparator || text.charAt(index) == '.') {
                        ++separatorCount;
                        if (separatorCount > 1) {
                            return false;
                        }

                        if (text.length() == 1) {
                            return false;
                        }
                        continue;
                    }

                    switch(text.charAt(index)) {
                    case '+':
                    case '-':
                        if (index != 0 || text.length() == 1) {
                            return false;
                        }
                        continue;
                    case 'E':
                    case 'e':
                        if (text.length() == 1) {
                            return false;
                        }

                        if (index == 0) {
                            return false;
                        }

                        if (index + 1 >= text.length()) {
                            return false;
                        }

                        // The marker must be followed by a digit, or by a sign and then a digit;
                        // the sign case falls through into the digit case so both share the
                        // counting.
                        switch(text.charAt(index + 1)) {
                        case '+':
                        case '-':
                            if (index + 2 >= text.length()) {
                                return false;
                            }

                            if (!Character.isDigit(text.charAt(index + 2))) {
                                return false;
                            }
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            ++exponentCount;
                            if (exponentCount > 1) {
                                return false;
                            }

                            // Skips the character after the marker (the sign or the first exponent
                            // digit); any further digits are read by the normal loop.
                            ++index;
                            continue;
                        default:
                            return false;
                        }
                    default:
                        // Any other character is allowed only before a decimal point, and only if
                        // it is the culture's group separator.
                        if (separatorCount != 0) {
                            return false;
                        } else {
                            if (text.charAt(index) == CultureInfo.getCurrentCulture().getNumberFormat().getNumberGroupSeparator().charAt(0)) {
                                // A group separator needs three more characters, all digits, which
                                // are then skipped; for "1,234" the check reads "234" and jumps
                                // past it.
                                if (index + 3 >= text.length()) {
                                    return false;
                                } else {
                                    for(int digit = 0; digit < 3; ++digit) {
                                        if (!Character.isDigit(text.charAt(index + 1 + digit))) {
                                            return false;
                                        }
                                    }

                                    index += 3;
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                }
            }

            // At least one digit must have been seen outside the skipped characters; ".e5" fails
            // because the '5' after the marker was skipped.
            return hasDigit;
        }
    }

    /**
     * Tests each character with isHexDigit; an empty string passes because the loop never runs.
     */
    static boolean isHexString(String text) {
        for(int index = 0; index < text.length(); ++index) {
            if (!isHexDigit(text.charAt(index))) {
                return false;
            }
        }

        return true;
    }

    static boolean isHexDigit(char ch) {
        switch(ch) {
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
        case 'A':
        case 'B':
        case 'C':
        case 'D':
        case 'E':
        case 'F':
        case 'a':
        case 'b':
        case 'c':
        case 'd':
        case 'e':
        case 'f':
            return true;
        default:
            return false;
        }
    }

    static boolean isDecimalDigit(char ch) {
        switch(ch) {
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
            return true;
        default:
            return false;
        }
    }

    /**
     * Returns 0 to 15 for hex digits and -1 for anything else.
     */
    static int hexDigitValue(char ch) {
        switch(ch) {
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
            // Subtracting 48 ('0') maps '0'..'9' to 0..9.
            return ch - 48;
        case 'A':
        case 'B':
        case 'C':
        case 'D':
        case 'E':
        case 'F':
        case 'a':
        case 'b':
        case 'c':
        case 'd':
        case 'e':
        case 'f':
            // OR-ing 32 turns an ASCII capital into its lowercase letter: 'C' (67) becomes 'c'
            // (99), and 99 - 97 + 10 = 12.
            return (ch | 32) - 97 + 10;
        default:
            return -1;
        }
    }

    /**
     * Returns a Double for numbers and date values, and null for any other type, null included.
     * Dates go through CellAddressFormatter.toSerial, with a Calendar or Date first wrapped in a
     * DateValue; useAlternateBase is only passed on.
     */
    static Object toNumber(Object value, boolean useAlternateBase) {
        if (value instanceof Double) {
            return (Double)value;
        } else if (value instanceof Integer) {
            return ((Integer)value).doubleValue();
        } else if (value instanceof DateValue) {
            return com.belvovio.metadata.internal.shapes.CellAddressFormatter.toSerial((DateValue)value, useAlternateBase);
        } else if (value instanceof Calendar) {
            return com.belvovio.metadata.internal.shapes.CellAddressFormatter.toSerial(new DateValue((Calendar)value), useAlternateBase);
        } else {
            return value instanceof Date ? com.belvovio.metadata.internal.shapes.CellAddressFormatter.toSerial(new DateValue((Date)value), useAlternateBase) : null;
        }
    }

    /**
     * With precision Integer.MAX_VALUE none of the precision tests in the main overload can pass,
     * so the result is always plain digits with '.'.
     */
    static String formatDouble(double value) {
        return formatDouble(value, '.', Integer.MAX_VALUE);
    }

    // Rewrites the scientific form of the value as plain digits unless the exponent reaches the precision.
    static String formatDouble(double value, char separator, int precision) {
        if (isNearZero(value)) {
            return "0";
        } else if ((int)value == value) {
            return NumberParser.formatInt((int)value);
        } else {
            boolean negative = value < 0.0D;
            // The offsets below treat the text as an optional '-', one digit, '.', at least one
            // fraction digit, 'E' and an exponent with no '+' for positive powers, such as
            // "1.2345E2"; the search for 'E' starts past the first fraction digit.
            String text = NumberParser.formatScientific(value);
            int exponentIndex = text.indexOf('E', negative ? 4 : 3);
            int exponent = IntParser.parse(text.substring(exponentIndex + 1));
            int position;
            if (exponent == 0) {
                // A single zero fraction at exponent 0 keeps only the leading digit, so "-1.0E0"
                // becomes "-1".
                if (exponentIndex == (negative ? 4 : 3) && text.charAt(exponentIndex - 1) == '0') {
                    position = exponentIndex - 2;
                    return text.substring(0, Math.min(position, text.length()));
                } else if (separator != '.') {
                    // Otherwise the mantissa is kept, with the point replaced when another
                    // separator is asked for.
                    char[] chars = StringHelper.toCharArray(text, 0, exponentIndex);
                    chars[negative ? 2 : 1] = separator;
                    return new String(chars);
                } else {
                    position = exponentIndex;
                    return text.substring(0, Math.min(position, text.length()));
                }
            } else {
                int fillEnd;
                char[] chars;
                // An exponent at or above precision keeps exponent form and inserts '+': "1.0E10"
                // becomes "1E+10" with the ".0" dropped, while "1.235E2" at precision 2 becomes
                // "1.235E+2".
                if (exponent >= precision) {
                    if (exponentIndex == (negative ? 4 : 3) && text.charAt(exponentIndex - 1) == '0') {
                        chars = new char[text.length() - 1];
                        if (negative) {
                            chars[0] = '-';
                            chars[1] = text.charAt(1);
                            chars[2] = 'E';
                            chars[3] = '+';
                            text.getChars(5, 5 + (chars.length - 4), chars, 4);
                        } else {
                            chars[0] = text.charAt(0);
                            chars[1] = 'E';
                            chars[2] = '+';
                            text.getChars(4, 4 + (chars.length - 3), chars, 3);
                        }
                    } else {
                        chars = new char[text.length() + 1];
                        ++exponentIndex;
                        text.getChars(0, 0 + exponentIndex, chars, 0);
                        chars[exponentIndex] = '+';
                        text.getChars(exponentIndex, exponentIndex + (text.length() - exponentIndex), chars, exponentIndex + 1);
                        if (separator != '.') {
                            chars[negative ? 2 : 1] = separator;
                        }
                    }

                    return new String(chars);
                } else if (exponent >= exponentIndex - (negative ? 3 : 2)) {
                    if (negative) {
                        chars = new char[exponent + 2];
                        chars[0] = '-';
                        chars[1] = text.charAt(1);
                        text.getChars(3, 3 + (exponentIndex - 3), chars, 2);
                        if (exponent > exponentIndex - 3) {
                            position = exponentIndex - 1;
                            fillEnd = exponent + 2;
                            ArrayHelper.fill(chars, position, fillEnd, '0');
                        }
                    } else {
                        chars = new char[exponent + 1];
                        chars[0] = text.charAt(0);
                        text.getChars(2, 2 + (exponentIndex - 2), chars, 1);
                        if (exponent > exponentIndex - 2) {
                            position = exponentIndex - 1;
                            fillEnd = exponent + 1;
                            ArrayHelper.fill(chars, position, fillEnd, '0');
                        }
                    }

                    return new String(chars);
                } else if (exponent > 0) {
                    chars = new char[exponentIndex];
                    if (negative) {
                        chars[0] = '-';
                        chars[1] = text.charAt(1);
                        text.getChars(3, 3 + exponent, chars, 2);
                        chars[2 + exponent] = separator;
                        text.getChars(3 + exponent, 3 + exponent + (exponentIndex - exponent - 3), chars, 3 + exponent);
                    } else {
                        chars[0] = text.charAt(0);
                        text.getChars(2, 2 + exponent, chars, 1);
                        chars[1 + exponent] = separator;
                        text.getChars(2 + exponent, 2 + exponent + (exponentIndex - exponent - 2), chars, 2 + exponent);
                    }

                    return new String(chars);
                } else if (exponentIndex == (negative ? 4 : 3) && text.charAt(exponentIndex - 1) == '0') {
                    char[] digits;
                    if (exponentIndex - exponent - (negative ? 2 : 1) > precision) {
                        digits = new char[text.length() - 2];
                        if (negative) {
                            digits[0] = '-';
                            digits[1] = text.charAt(1);
                            text.getChars(4, 4 + (digits.length - 2), digits, 2);
                        } else {
                            digits[0] = text.charAt(0);
                            text.getChars(3, 3 + (digits.length - 1), digits, 1);
                        }
                    } else if (negative) {
                        digits = new char[3 - exponent];
                        digits[0] = '-';
                        digits[1] = '0';
                        digits[2] = separator;
                        if (exponent < -1) {
                            byte fillStart = 3;
                            fillEnd = 2 - exponent;
                            ArrayHelper.fill(digits, fillStart, fillEnd, '0');
                        }

                        digits[2 - exponent] = text.charAt(1);
                    } else {
                        digits = new char[2 - exponent];
                        digits[0] = '0';
                        digits[1] = separator;
                        if (exponent < -1) {
                            byte fillStart = 2;
                            fillEnd = 1 - exponent;
                            ArrayHelper.fill(digits, fillStart, fillEnd, '0');
                        }

                        digits[1 - exponent] = text.charAt(0);
                    }

                    return new String(digits);
                } else if (exponentIndex - exponent - (negative ? 1 : 0) > precision) {
                    return separator != '.' ? text.replace('.', separator) : text;
                } else {
                    // Otherwise the digits follow "0.", the separator and -exponent - 1 zeros:
                    // "1.25E-3" fills 7 characters as "0.00125".
                    char[] result = new char[exponentIndex - exponent];
                    if (negative) {
                        result[0] = '-';
                        result[1] = '0';
                        result[2] = separator;
                        if (exponent < -1) {
                            byte fillStart = 3;
                            fillEnd = 2 - exponent;
                            ArrayHelper.fill(result, fillStart, fillEnd, '0');
                        }

                        result[2 - exponent] = text.charAt(1);
                        text.getChars(3, 3 + (exponentIndex - 3), result, 3 - exponent);
                    } else {
                        result[0] = '0';
                        result[1] = separator;
                        if (exponent < -1) {
                            byte fillStart = 2;
                            fillEnd = 1 - exponent;
                            ArrayHelper.fill(result, fillStart, fillEnd, '0');
                        }

                        result[1 - exponent] = text.charAt(0);
                        text.getChars(2, 2 + (exponentIndex - 2), result, 2 - exponent);
                    }

                    return new String(result);
                }
            }
        }
    }

    /**
     * True strictly between -Double.MIN_NORMAL and Double.MIN_NORMAL, so both zeros and every
     * subnormal count as zero.
     */
    static boolean isNearZero(double value) {
        return value < 2.2250738585072014E-308D && value > -2.2250738585072014E-308D;
    }

    /**
     * The bounds lie a tiny fraction past Integer.MAX_VALUE and Integer.MIN_VALUE, so values
     * beyond the int range by less than that margin still count as fitting.
     */
    static boolean fitsInInt(double value) {
        return value < 2.147483647000005E9D && value > -2.147483648000005E9D;
    }
}
