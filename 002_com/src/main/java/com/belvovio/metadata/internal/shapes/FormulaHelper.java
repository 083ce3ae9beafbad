/*
 * Holds static checks and byte encoding used for formula text. The character scanners each return
 * true as soon as they meet a character from their own set. Two of the checks then fall back to
 * isOutOfRange, which asks FormulaTokenFactory to parse the text as a cell reference and as a
 * range reference. A stored formula is one flag byte followed by its encoded text; the encoder
 * writes that layout, and the decoder and the two flag comparisons read the same first byte.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.util.text.StringHelper;

abstract class FormulaHelper {
    /**
     * The limit is 8192 characters, and a string of exactly 8192 passes only when it starts with
     * '='. A string of 8191 always passes and one of 8193 never does. A failure throws
     * FormulaException with code 5.
     */
    public static void checkLength(String str) {
        if (str.length() > 8192 || (str.length() == 8192 && str.charAt(0) != '=')) {
            throw new FormulaException(5, "You can't use more than 8192 characters in a formula.");
        }
    }

    /**
     * Null or empty input gives false. A leading digit or '.' gives true, as do TRUE and FALSE in
     * any case and starts such as "C", "R5", "RC" or "rc3". After that, any listed punctuation,
     * space or character above U+FF00 gives true; otherwise isOutOfRange decides on the whole
     * text.
     */
    public static boolean isLikelyName(String input, FormulaTokenBase tokenLink) {
        if (StringHelper.isNullOrEmpty(input)) {
            return false;
        } else {
            char[] array = input.toCharArray();
            // iStart is where the scan begins, past a leading C, R or RC. During the scan it is
            // reused as the start of the current dot-separated segment, and -1 turns the dot check
            // off.
            int iStart = 0;
            switch (array[0]) {
                case 'C':
                case 'c':
                    if (array.length == 1) {
                        return true;
                    }

                    if (array[1] >= '0' && array[1] <= '9') {
                        return true;
                    }

                    // A C followed by a non-digit, such as "Cat", is not decided here; the scan
                    // simply starts after the C.
                    iStart = 1;
                    break;
                case 'F':
                case 'f':
                    if (array.length == 5 && (array[1] | 32) == 'a' && (array[2] | 32) == 'l' && (array[3] | 32) == 's' && (array[4] | 32) == 'e') {
                        return true;
                    }
                    break;
                case 'R':
                case 'r':
                    if (array.length == 1) {
                        return true;
                    }

                    if (array[1] >= '0' && array[1] <= '9') {
                        return true;
                    }

                    iStart = 1;
                    // An R followed by C moves the scan start to 2, so "RCx" is scanned from 'x'.
                    if (array[1] == 'c' || array[1] == 'C') {
                        if (array.length == 2) {
                            return true;
                        }

                        if (array[2] >= '0' && array[2] <= '9') {
                            return true;
                        }

                        iStart = 2;
                    }
                    break;
                case 'T':
                case 't':
                    if (array.length == 4 && (array[1] | 32) == 'r' && (array[2] | 32) == 'u' && (array[3] | 32) == 'e') {
                        return true;
                    }
                    break;
                case '.':
                    return true;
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
            }

            for (int i = iStart; i < array.length; ++i) {
                switch (array[i]) {
                    case '!':
                        return true;
                    case '"':
                        return true;
                    case '#':
                        return true;
                    case '$':
                        return true;
                    case '%':
                        return true;
                    case '&':
                        return true;
                    case '\'':
                        return true;
                    case '(':
                        return true;
                    case ')':
                        return true;
                    case '+':
                        return true;
                    case ',':
                        return true;
                    case '-':
                        return true;
                    case '.':
                        // A dot after a digit, in a segment starting with a non-digit, is
                        // tolerated once, and the next segment starts after it; a second such dot,
                        // or one after an RC prefix, returns true. For "a1.b1.c", the first dot
                        // sets iStart to 3, and the second sees 3 > 1 and returns true. A dot
                        // after a non-digit, or in a digit-led segment, sets iStart to -1. Reading
                        // array[i - 1] cannot underflow, because a leading '.' already returned
                        // true.
                        if (iStart > -1) {
                            if (array[i - 1] < '0' || array[i - 1] > '9') {
                                iStart = -1;
                                break;
                            }

                            if (array[iStart] >= '0' && array[iStart] <= '9') {
                                iStart = -1;
                                break;
                            }

                            if (iStart > 1) {
                                return true;
                            }

                            iStart = i + 1;
                        }
                        break;
                    case '/':
                        return true;
                    case ':':
                        return true;
                    case ';':
                        return true;
                    case '<':
                        return true;
                    case '=':
                        return true;
                    case '>':
                        return true;
                    case '@':
                        return true;
                    case '\\':
                        return true;
                    case '^':
                        return true;
                    case '`':
                        return true;
                    case '{':
                        return true;
                    case '|':
                        return true;
                    case '}':
                        return true;
                    case '~':
                        return true;
                    case ' ':
                        return true;
                    case '\u00a0':
                        return true;
                    case '\u3000':
                        return true;
                    case '\u3001':
                        return true;
                    case '\uff08':
                        return true;
                    case '\uff09':
                        return true;
                    case '‗':
                        return true;
                    case '’':
                        return true;

                    case '”':
                        return true;
                    default:
                        // Any character above U+FF00, such as a full-width form, counts as a hit.
                        if (array[i] > '\uff00') {
                            return true;
                        }
                        break;
                }
            }

            return isOutOfRange(tokenLink, array, 0, array.length);
        }
    }

    /**
     * Returns true if either parse result has both bits of 0x30000000000000 clear. It returns
     * false only when the cell parse and the range parse each set one of those bits. Legacy
     * format, unless formatVersion is 2, uses the limits 65536 and 256; otherwise the limits are
     * 1048576 and 16384.
     */
    public static boolean isOutOfRange(FormulaTokenBase tokenLink, char[] array, int offset, int length) {
        long cellReference = (tokenLink.legacyFormat && tokenLink.formatVersion != 2) ? FormulaTokenFactory.parseCellReference(array, 0, array.length, 65536, 256) : FormulaTokenFactory.parseCellReference(array, 0, array.length, 1048576, 16384);
        if ((cellReference & 0x30000000000000L) == 0L) {
            return true;
        }

        long num = FormulaTokenFactory.parseRangeReference(tokenLink, array, 0, array.length);
        if ((num & 0x30000000000000L) == 0L) {
            return true;
        }
        return false;
    }
    /**
     * The full-width exclamation mark counts as well as the ASCII '!'.
     */
    public static boolean isBang(char c) {
        return c == '!' || c == '！';
    }

    /**
     * Only U+0020 counts; no-break and ideographic spaces are not detected here.
     */
    public static boolean hasSpace(String str) {
        return str.indexOf(32) > -1;
    }

    /**
     * Unlike isLikelyName, this has no TRUE/FALSE or R/C prefix checks, no dot handling and no
     * reference parse. A leading digit, any listed character or anything above U+FF00 gives true,
     * and everything else gives false. '.' and '‗' are not hits here.
     */
    public static boolean isNameCandidate(String input, FormulaTokenBase tokenLink) {
        if (StringHelper.isNullOrEmpty(input)) {
            return false;
        } else {
            char[] array = input.toCharArray();
            switch (array[0]) {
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
            }

            for (int i = 0; i < array.length; ++i) {
                switch (array[i]) {
                    case '!':
                        return true;
                    case '"':
                        return true;
                    case '#':
                    case '$':
                    case '%':
                    case '&':
                    case '(':
                    case ')':
                    case '+':
                    case ',':
                    case '-':
                        return true;
                    case '\'':
                        return true;
                    case '/':
                    case ':':
                    case ';':
                    case '<':
                    case '=':
                    case '>':
                        return true;
                    case '@':
                        return true;
                    case '\\':
                        return true;
                    case '^':
                        return true;
                    case '`':
                        return true;
                    case '{':
                    case '|':
                    case '}':
                    case '~':
                        return true;
                    case ' ':
                        return true;
                    case '\u00a0':
                        return true;
                    case '\u3000':
                        return true;
                    case '\u3001':
                        return true;
                    case '’':
                        return true;
                    case '”':
                        return true;
                    default:
                        if (array[i] > '\uff00') {
                            return true;
                        }
                        break;
                }
            }

            return false;
        }
    }

    /**
     * Scans from startIndex up to but not including finishIndex; an empty range returns false.
     */
    public static boolean containsSeparator(char[] sourceStr, int startIndex, int finishIndex) {
        for (int i = startIndex; i < finishIndex; ++i) {
            switch (sourceStr[i]) {
                case '!':
                    return true;
                case '"':
                    return true;
                case '\'':
                    return true;
                case ' ':
                    return true;
                case '+':
                    return true;
                case '-':
                    return true;
                case '[':
                    return true;
                case ']':
                    return true;
                case '\u00a0':
                    return true;
                case '\u3000':
                    return true;
                case '\u3001':
                    return true;
                case '’':
                    return true;
                case '”':
                    return true;
            }
        }

        return false;
    }

    /**
     * Any separator character, such as a quote, space, bracket or sign, gives true; otherwise
     * isOutOfRange decides.
     */
    public static boolean isUnsafeRef(String input2, FormulaTokenBase tokenLink) {
        char[] array = input2.toCharArray();

        if (containsSeparator(array, 0, array.length)) {
            return true;
        }

        return isOutOfRange(tokenLink, array, 0, array.length);
    }

    /**
     * A digit at position 0 returns true at once. Later digits increment the counter and fall
     * through to the shared break, and characters without a case, such as letters, '*' and '_',
     * are skipped. Any non-empty all-digit string already returned at its first character, so the
     * final comparison is true only for the empty string. "a12" counts 2 of 3 and returns false,
     * while "a-1" returns true at '-'.
     */
    public static boolean isNumericLike(String input) {
        int outerLoopOffset = 0;

        for(int i = 0; i < input.length(); ++i) {
            switch (input.charAt(i)) {
                case ' ':
                case '!':
                    return true;
                case '$':
                case '%':
                case '&':
                    return true;
                case '#':
                    return true;
                case '\'':
                    return true;
                case '(':
                case ')':
                case '+':
                case ',':
                case '-':
                    return true;
                case '/':
                    return true;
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
                    if (i == 0) {
                        return true;
                    }

                    ++outerLoopOffset;
                case '*':
                case ';':
                case '?':
                case '[':
                case ']':
                case '^':
                case '_':
                default:
                    break;
                case ':':
                case '<':
                case '=':
                case '>':
                    return true;
                case '@':
                    return true;
                case '\\':
                    return true;
                case '{':
                case '|':
                case '}':
                case '~':
                    return true;
                case '\uff08':
                case '\uff09':
                    return true;
            }
        }

        return outerLoopOffset == input.length();
    }

    /**
     * StringDecoder.encode is tried first. When it does not give one byte per character, the text
     * is re-encoded with the Unicode encoding and flag 1 records this. For example, "=A1[x]" with
     * single-byte output and arrayMode set gives flags 2 | 16 = 18 and a 7-byte result that starts
     * with 18.
     */
    public static byte[] encodeFormula(String str, boolean arrayMode, boolean localeAware, boolean r1c1Style) {
        byte[] destination = StringDecoder.encode(str);
        // Flag byte: 1 = unicode text, 2 = array mode, 4 and 8 = options, 16 = contains '['
        byte bits = 0;

        if (destination.length != str.length()) {
            destination = Encoding.getUnicode().getBytes(str);
            bits |= 1;
        }

        if (arrayMode) {
            bits |= 2;
        }

        if (localeAware) {
            bits |= 4;
        }

        if (r1c1Style) {
            bits |= 8;
        }

        if (str.indexOf('[') > -1) {
            bits |= 16;
        }

        // The flag byte goes first and the text starts at index 1, the layout that decodeFormula,
        // applyFlags and flagsMatch read.
        byte[] result = new byte[destination.length + 1];
        System.arraycopy(destination, 0, result, 1, destination.length);
        result[0] = bits;
        return result;
    }

    /**
     * Flag bit 1 selects Unicode decoding of the bytes from index 1 onward; otherwise
     * StringDecoder decodes them. Any exception, including value[0] failing on an empty array,
     * becomes FormulaException with code 5.
     */
    public static String decodeFormula(byte[] value) {
        try {
            return (value[0] & 0xff & 1) != 0 ? Encoding.getUnicode().getString(value, 1, value.length - 1) : StringDecoder.decode(value, 1, value.length - 1);
        } catch (Exception e) {
            throw new FormulaException(5, "Invalid formula");
        }
    }

    /**
     * Only the locale bit (4) and the R1C1 bit (8) decide whether a new reporter is needed. If
     * both match, instance is returned even when the stored array-mode bit differs. Otherwise the
     * new reporter gets mode 1 for R1C1 or 0, and 5 or 6 depending on legacyFormat.
     */
    public static ErrorReporter applyFlags(byte[] value, ErrorReporter instance) {
        boolean localeAware = (value[0] & 0xff & 4) != 0;
        boolean r1c1Style = (value[0] & 0xff & 8) != 0;

        if (instance.localeAware == localeAware && r1c1Style == instance.r1c1Style) {
            return instance;
        }

        ErrorReporter errorReporter = new ErrorReporter(instance.owner, r1c1Style ? 1 : 0, localeAware, instance.legacyFormat ? 5 : 6);
        // copyFrom runs first, so the array-mode bit and inNumber assigned after it override
        // whatever it copied.
        errorReporter.copyFrom(instance);
        errorReporter.arrayMode = (value[0] & 0xff & 2) != 0;
        errorReporter.inNumber = instance.inNumber;
        return errorReporter;
    }

    /**
     * The locale and array-mode bits must equal the instance's settings. The R1C1 bit is compared
     * only when flag 16, set when the text held '[', is present. For example, flags 4 against a
     * locale-aware, non-array instance match whatever its r1c1Style is.
     */
    public static boolean flagsMatch(byte[] value, FormulaTokenBase instance) {
        return instance.localeAware == ((value[0] & 0xff & 4) != 0) && instance.arrayMode == ((value[0] & 0xff & 2) != 0) && ((value[0] & 0xff & 16) == 0 || (value[0] & 0xff & 8) != 0 == instance.r1c1Style);
    }
}
