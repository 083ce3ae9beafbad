package com.belvovio.metadata.internal.c.a.z.private_.array;

import com.belvovio.metadata.internal.core.api.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.api.system.exceptions.FormatException;
import com.belvovio.metadata.internal.core.api.system.exceptions.NullReferenceException;
import com.belvovio.metadata.internal.core.api.system.private_.formatting.NumberFormatter;
import com.belvovio.metadata.internal.core.api.system.private_.globalization.CultureInfo;
import com.belvovio.metadata.internal.core.api.system.private_.ms.System.Text.TextBuilder;
import com.belvovio.metadata.internal.core.api.system.private_.types.TypeDefaults;

/**
 * String helpers following the semantics of System.String.
 */
public final class StringHelper {

    /**
     * The type of the custom value formatter requested from format providers.
     */
    private static final ServiceProvider typeLogger = TypeDefaults.typeOf(ValueFormatter.class);

    /**
     * Represents the empty string.
     */
    public static String EMPTY = "";

    /**
     * Characters treated as whitespace when trimming and splitting.
     */
    static final char[] WHITESPACE_CHARS =
            {0x009, 0x00A, 0x00B, 0x00C, 0x00D, 0x020, 0x085, 0x00A0, 0x1680, 0x2000, 0x2001,
                    0x2002, 0x2003, 0x2004, 0x2005, 0x2006, 0x2007, 0x2008, 0x2009, 0x200A, 0x200B,
                    0x2028, 0x2029, 0x3000, 0xFEFF};

    /**
     * Returns the string representation of the value, or the empty string for
     * null.
     *
     * @param value input object
     * @return string representation
     */
    public static String toText(Object value) {
        // A null value becomes the empty string rather than "null".
        if (value == null) {
            return EMPTY;
        } else if (value.getClass() == byte.class) {
            return toText((Byte) value);
        } else {
            return new String(value.toString());
        }
    }

    /**
     * Creates a new System.String object to its string representation.
     *
     * @param value A Unicode character array.
     * @param startIndex The starting position within value.
     * @param length The number of characters within value to use.
     * @return A string that consists of the characters in value that begin at
     * startIndex and continue for length characters.
     */
    public static String fromChars(char[] value, int startIndex, int length) {
        // The checks run in this order, so a negative length is reported as out of range even when
        // value is null.
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // The long cast keeps startIndex + length from overflowing int for large values.
        if (startIndex + (long) length > value.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        return new String(value, startIndex, length);
    }

    /**
     * Creates a new string from characters list.
     *
     * @param charArray the char array
     * @return the string
     */
    public static String fromCharArray(char[] charArray) {
        return charArray == null ? EMPTY : new String(charArray);
    }

    /**
     * True, if string is null or empty.
     *
     * @param value input value
     * @return true, if null or empty.
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Create a new string containing a specified number of repeated instances
     * of a specific character.
     *
     * @param c the character to repeat
     * @param count the number of characters in the string
     * @return a string made of count copies of c
     */
    public static String repeatChar(char c, int count) {
        // A count of 0 returns a literal empty string without allocating an array.
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count");
        }
        if (count == 0) {
            return "";
        }

        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = c;
        }
        return new String(chars);
    }

    /**
     *
     * Replaces all occurrences of a specified character in the current instance
     * with another specified character.
     *
     * @param str String to perform the replacement on.
     * @param oldChar The character to be replaced.
     * @param newChar The character to replace all occurrences of oldChar.
     * @return A string that is equivalent to the current string except that all
     * instances of oldChar are replaced with newChar.
     */
    public static String replaceChar(String str, char oldChar, char newChar) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return str.replace(oldChar, newChar);
    }

    /**
     * Replace method.
     *
     * @param str the str
     * @param oldValue the old value
     * @param newValue the new value
     * @return the string
     */
    public static String replaceString(String str, String oldValue, String newValue) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (oldValue == null) {
            throw new ArgumentNullException("oldValue");
        }
        if (oldValue.length() == 0) {
            throw new ArgumentException("oldValue is the empty string.");
        }
        // An empty str is returned as is, before a null newValue is replaced.
        if (str.length() == 0) {
            return str;
        }
        // A null newValue removes every occurrence of oldValue.
        if (newValue == null) {
            newValue = EMPTY;
        }
        return str.replace(oldValue, newValue);
    }

    /**
     *
     * Replaces the format item(s) in the current string with the string
     * representation of a corresponding object in a specified array.
     *
     * @param format A string containing zero or more format items. String
     * should not be null.
     * @param args An object array containing zero or more objects to format.
     * @return A copy of format in which the format item have been replaced by
     * the string representation of the corresponding objects in args.
     */
    public static String format(String format, Object... args) {
        if (format == null) {
            throw new ArgumentNullException("format");
        }

        if (args == null) {
            throw new ArgumentNullException("args");
        }

        return formatWith((IFormatProvider) null, format, args);
    }

    /**
     *
     * Replaces the format item in a specified string with the string
     * representation of a corresponding object in a specified array. A
     * parameter supplies culture-specific formatting information.
     *
     * @param provider An object that supplies culture-specific formatting
     * information.
     * @param format A string containing zero or more format items. String
     * should not be null.
     * @param args An object array containing zero or more objects to format.
     * @return A copy of format in which the format items have been replaced by
     * the string representation of the corresponding objects in args.
     */
    public static String formatWith(IFormatProvider provider, String format, Object... args) {
        return appendFormat(null, provider, format, args).toString();
    }

    /**
     * AppendFormat method.
     *
     * @param buf the StringBuilder buf
     * @param provider the provider
     * @param format the format
     * @param args the args
     * @return the StringBuilder
     */
    public static TextBuilder appendFormat(
                                           TextBuilder buf, IFormatProvider provider, String format, Object... args) {
        if (format == null) {
            throw new ArgumentNullException("format");
        }

        if (args == null) {
            throw new ArgumentNullException("args");
        }

        char ch;
        int ptr;
        int start;

        // presize the buffer when all arguments are strings
        if (buf == null) {
            int total = 0;
            int i;
            for (i = 0; i < args.length; i++) {
                Object arg = args[i];
                String s = (arg instanceof String ? (String) arg : null);
                if (s != null) {
                    total += s.length();
                } else {
                    break;
                }
            }
            if (i == args.length) {
                buf = new TextBuilder(total + format.length());
            } else {
                buf = new TextBuilder();
            }
        }

        ptr = 0;
        start = ptr;

        while (ptr < format.length()) {
            ch = format.charAt(ptr++);
            if (ch == '{') {
                buf.appendSubstring(format, start, ptr - start - 1);
                // A doubled "{{" is an escape. The text before the first brace has been written,
                // and start moves to the second brace so it begins the next literal run, and ptr
                // skips past it. "a{{b" therefore yields "a{b".
                if (format.charAt(ptr) == '{') {
                    start = ptr;
                    ptr++;
                    continue;
                }

                int[] ptrRef = {ptr};
                int[] argIndexRef = {0};
                int[] widthRef = {0};
                boolean[] leftAlignRef = {false};
                String[] specRef = {null};

                // Parses "index[,[-]width][:spec]}" starting just after '{', and leaves ptr just
                // past the closing '}'. For example, "{1,-8:X}" gives index 1, left alignment,
                // width 8 and spec "X".
                parseFormatItem(format, ptrRef, argIndexRef, widthRef, leftAlignRef, specRef);

                ptr = ptrRef[0];
                int argIndex = argIndexRef[0];
                int width = widthRef[0];
                boolean leftAlign = leftAlignRef[0];
                String spec = specRef[0];

                // Only the upper bound is checked here, because parseFormatItem has already
                // rejected an index that is missing or negative.
                if (argIndex >= args.length) {
                    throw new FormatException("Index (zero based) must be greater than or equal to zero" +
                            " and less than the size of the argument list.");
                }

                Object arg = args[argIndex];
                String s = null;
                ValueFormatter formatter = null;
                if (provider != null) {
                    // The provider is asked once per format item. Whatever it returns for this key
                    // is cast to ValueFormatter, so any other type fails with ClassCastException.
                    formatter = (ValueFormatter) provider.getFormat(typeLogger);
                }

                // a custom formatter from the provider takes precedence
                if (arg == null) {
                    s = EMPTY;
                } else if (formatter != null) {
                    s = formatter.format(spec, arg, provider);
                } else if (isNumericValue(arg)) {
                    s = NumberFormatter.format(arg, spec, provider);
                } else if (arg instanceof Formattable) {
                    s = ((Formattable) arg).format(spec, provider);
                } else {
                    s = arg.toString();
                }

                if (s == null) {
                    s = EMPTY;
                }
                // Padding uses spaces and never truncates. With width 5 and "ab" the result is "
                // ab", or "ab   " when left-aligned. A value longer than the width is written in
                // full.
                if (width > s.length()) {
                    if (leftAlign) {
                        buf.append(s);
                        buf.appendChars(' ', width - s.length());
                    } else {
                        buf.appendChars(' ', width - s.length());
                        buf.append(s);
                    }
                } else {
                    buf.append(s);
                }
                start = ptr;
            } else if (ch == '}' && ptr < format.length() && format.charAt(ptr) == '}') {
                // A doubled "}}" works the same way: the text before the first brace is written
                // and the second brace begins the next literal run. A single '}' outside a format
                // item falls through to the FormatException below.
                buf.appendSubstring(format, start, ptr - start - 1);
                start = ptr;
                ptr++;
            } else if (ch == '}') {
                throw new FormatException("Input string was not in a correct format.");
            }
        }

        // Writes the literal text after the last format item or escape. When the format ends
        // exactly at a '}' there is nothing left to write.
        if (start < format.length()) {
            buf.appendSubstring(format, start, format.length() - start);
        }

        return buf;
    }

    /**
     * Parse format item.
     *
     * @param format the format
     * @param index the position after the opening brace; receives the position
     * after the closing brace
     * @param x receives the argument index
     * @param align receives the alignment width
     * @param alignLeft receives whether the item is left-aligned
     * @param formatSpecifier receives the format specifier, or null
     */
    private static void parseFormatItem(String format, int[] index, int[] x, int[] align, boolean[] alignLeft, String[] formatSpecifier) {
        // parse alignment and format specifier
        // at the end, step past the closing '}'
        int a = index[0], j = format.length();

        x[0] = parseIndex(format, index);
        if (x[0] < 0) {
            throw new FormatException("Input string was not in a correct format.");
        }
        a = index[0];

        // go for the align literal
        if (a < j && format.charAt(a) == ',') {
            a++;

            // skip spaces if necessary
            while (a < j && CharUtils.isWhitespace(format.charAt(a))) {
                a++;
            }

            int b = a;
            // b equals a here, so this stores the empty string. The later concat2 therefore starts
            // from an empty prefix.
            formatSpecifier[0] = substringLength(format, b, a - b);
            // A '-' directly before the width selects left alignment. It is consumed before the
            // width digits are parsed.
            alignLeft[0] = a < j && format.charAt(a) == '-';
            if (alignLeft[0]) {
                a++;
            }
            index[0] = a;

            align[0] = parseIndex(format, index);
            a = index[0];
            if (align[0] < 0) {
                throw new FormatException("Input string was not in a correct format.");
            }
        } else {
            align[0] = 0;
            alignLeft[0] = false;
            formatSpecifier[0] = EMPTY; // formatSpecifier defaults to an empty string
        }

        // go for the format specifier
        if (a < j && format.charAt(a) == ':') {
            int b = ++a;
            // The specifier runs up to the first '}'. A '}' can therefore never appear inside a
            // specifier, and a doubled brace is not recognised here.
            while (a < j && format.charAt(a) != '}') {
                a++;
            }

            formatSpecifier[0] = concat2(formatSpecifier[0], substringLength(format, b, a - b));
        } else {
            // This overwrites any earlier empty value. Without a ':' section the specifier passed
            // to the formatters is null, not the empty string.
            formatSpecifier[0] = null;
        }

        // verify that we have the } we're looking for
        if (a >= j || format.charAt(a++) != '}') {
            throw new FormatException("Input string was not in a correct format.");
        }

        // update ref variables and return
        index[0] = a;
    }

    /**
     * Parse an unsigned integer value. Position in argument str is indicated by
     * index. Parsing terminates at end of input or when the character at str[a]
     * is not a digit. Valid characters are 0123456789. When no digits were
     * found, or the digits reach the end of the input, this function returns
     * -1. Otherwise the parsed value is returned.
     *
     * @param str the str to parse
     * @param index index the index in str where parsing begins, will be updated
     * to the position where parsing ended
     * @return the parsed integer, or -1.
     */
    private static int parseIndex(String str, int[] index) {
        int a = index[0];
        int b = 0;
        int j = str.length();
        char ch;

        while (a < j) {
            ch = str.charAt(a);
            if (ch < '0' || ch > '9') {
                break;
            }
            // Accumulates decimal digits left to right. For example, "42" gives 0*10+4 = 4, then
            // 4*10+2 = 42.
            b = b * 10 + ((int) ch) - '0';
            a++;
        }

        // Returning -1 when the digits run to the end of the input rejects an unterminated item
        // such as "{12". The callers turn -1 into a FormatException. Only on success is index
        // advanced past the digits.
        if (a == index[0] || a == j) {
            return -1;
        }
        index[0] = a;
        return b;
    }

    /**
     * Get characters method. Copies characters of this instance, starting at
     * the source index, to a Unicode character array.
     *
     * @param str the str
     * @param sourceIndex the start index
     * @param destination the destination
     * @param destinationIndex the index in destination to copy to
     * @param length the number of characters to copy
     */
    public static void getChars(String str, int sourceIndex, char[] destination, int destinationIndex, int length) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (destination == null) {
            throw new ArgumentNullException("destination");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Cannot be negative");
        }
        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Cannot be negative.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("count", "Cannot be negative.");
        }
        // Subtracting from the length avoids overflow in sourceIndex + length. length is already
        // known to be non-negative here.
        if (sourceIndex > str.length() - length) {
            throw new ArgumentOutOfRangeException("sourceIndex", "sourceIndex + count > Length");
        }
        if (destinationIndex > destination.length - length) {
            throw new ArgumentOutOfRangeException("destinationIndex", "destinationIndex + count > destination.Length");
        }

        str.getChars(sourceIndex, sourceIndex + length, destination, destinationIndex);
    }

    /**
     * Reports the index of the first occurrence of any of the given characters.
     *
     * @param str the str
     * @param anyOf the any of
     * @return the int
     */
    public static int indexOfAny(String str, char[] anyOf) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (anyOf == null) {
            throw new ArgumentNullException();
        }

        if (str.length() == 0) {
            return -1;
        } else {
            return indexOfAnyFrom(str, anyOf, 0);
        }
    }

    /**
     * Reports the index of the first occurrence in this instance of any
     * character in a specified array of Unicode characters. A parameter
     * specifies the starting search position in this instance.
     *
     * @param str the str
     * @param anyOf A Unicode character array containing one or more characters
     * to seek.
     * @param startIndex The search starting position.
     * @return The index of the first occurrence in this instance of any
     * character in anyOf. -1 if none of char in anyOf found.
     */
    public static int indexOfAnyFrom(String str, char[] anyOf, int startIndex) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (anyOf == null) {
            throw new ArgumentNullException();
        }

        // startIndex may equal the length. The range is then empty and the result is -1.
        if (startIndex < 0 || startIndex > str.length()) {
            throw new ArgumentOutOfRangeException();
        }

        int length = str.length() - startIndex;

        if (isNullOrEmpty(str) || anyOf == null || anyOf.length == 0 || startIndex > str.length()) {
            return -1;
        }
        return indexOfAnyRange(str, anyOf, startIndex, length);
    }

    /**
     * Reports the index of the first occurrence of any of the given characters
     * within a range of the string.
     *
     * @param str the str
     * @param anyOf the any of
     * @param startIndex the start index
     * @param count the count
     * @return the int
     */
    public static int indexOfAnyRange(String str, char[] anyOf, int startIndex, int count) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (anyOf == null) {
            throw new ArgumentNullException();
        }
        if (startIndex < 0 || startIndex > str.length()) {
            throw new ArgumentOutOfRangeException();
        }
        // This is written as startIndex > length - count so that the bound cannot overflow int.
        // count is already known to be non-negative.
        if (count < 0 || startIndex > str.length() - count) {
            throw new ArgumentOutOfRangeException("count",
                    "Count cannot be negative, and startIndex + count must be less than length of the string.");
        }
        int endIndex = startIndex + count;

        final int endIndexWithoutSurr = endIndex - 1;
        int anyOfLen = anyOf.length;
        final int anyOfLenWithoutSurr = anyOfLen - 1;

        for (int i = startIndex; i < endIndex; i++) {
            final char c = str.charAt(i);
            for (int j = 0; j < anyOfLen; j++) {
                if (anyOf[j] == c) {
                    /*
                    * UTF-16 surrogate pair: the following character must match as well.
                    */
                    if (i < endIndexWithoutSurr &&
                            j < anyOfLenWithoutSurr &&
                            Character.isHighSurrogate(/* highSurrogate: */c)) {
                        // When the low halves differ, the search goes on with the remaining
                        // elements of anyOf and then with later positions.
                        if (anyOf[j + 1] == str.charAt(i + 1)) {
                            return i;
                        }
                    } else {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Reports the index of the last occurrence of any of the given characters.
     *
     * @param str the str
     * @param anyOf the any of
     * @return the int
     */
    public static int lastIndexOfAny(String str, char[] anyOf) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (anyOf == null) {
            throw new ArgumentNullException();
        }

        if (str.length() == 0) {
            return -1;
        }
        for (int i = str.length() - 1; i >= 0; i--) {
            for (int j = 0; j < anyOf.length; j++) {
                if (str.charAt(i) == anyOf[j]) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     *
     * Removes all whitespace starting and trailing whitespace from current
     * string. The whitespace trimming is Unicode-aware.
     *
     * @param str the string
     * @return The string that remains after all whitespace characters are
     * removed from the start and end of the current string.
     * @throws NullReferenceException if this is null.
     */
    public static String trimWhitespace(String str) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return trimChars(str, WHITESPACE_CHARS);
    }

    /**
     * Removes all leading and trailing whitespace characters in string, but if
     * chars is supplied, then those characters will be removed.
     *
     * @param str the string
     * @param trimChars an array of Unicode characters to remove, or null.
     * @return The string that remains after all occurrences of the characters in
     * the trimChars parameter are removed from the start and end of the current
     * string. If trimChars is null or an empty array, Unicode white-space
     * characters are removed instead. If no characters can be trimmed from the
     * current instance, the method returns the current instance unchanged.
     * @throws NullReferenceException If this is null.
     */
    public static String trimChars(String str, char... trimChars) {
        if (str == null) {
            throw new NullReferenceException();
        }
        // The fallback recurses only once, because trimWhitespace calls back with
        // WHITESPACE_CHARS, which is never empty.
        if (trimChars == null || trimChars.length == 0) { // if we not get chars to be trimmed, trim whitespaces instead
            return trimWhitespace(str);
        }
        if (str.length() == 0) {
            return EMPTY;
        }

        int a = 0;
        int b = str.length();

        // Once a reaches b because every character is trimmable, the second loop does not run and
        // the result is the empty string.
        while (a < b && containsChar(trimChars, str.charAt(a))) {
            a++;
        }

        while (a < b && containsChar(trimChars, str.charAt(b - 1))) {
            b--;
        }

        // When nothing was trimmed, the same instance is returned rather than a copy.
        return a > 0 || b < str.length() ? str.substring(a, b) : str;
    }

    /**
     * Removes all trailing occurrences of a set of characters specified in an
     * array from the current string.
     *
     * @param str the string
     * @param trimChars An array of Unicode characters to remove, or null.
     * @return new string with trimmed end
     * @throws NullReferenceException If this is null.
     */
    public static String trimEndChars(String str, final char... trimChars) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str.length() == 0) {
            return EMPTY;
        }

        int a = 0;
        int b = str.length();

        if (trimChars == null || trimChars.length == 0) {
            // skipWhitespace returns the index of the last non-whitespace character, or -1 when
            // every character is whitespace. Adding one turns it into an exclusive end. For
            // example, "ab  " gives 1, then 2, then "ab".
            b = skipWhitespace(str, str.length() - 1, -1, -1);
            b++;
        } else {
            while (a < b && containsChar(trimChars, str.charAt(b - 1))) {
                b--;
            }
        }

        return b < str.length() ? str.substring(a, b) : str;
    }

    /**
     * Skip whitespace method.
     *
     * @param str the string to scan
     * @param a the index to start from
     * @param to the index at which to stop
     * @param step the step between indices
     * @return the index of the first non-whitespace character, or to
     */
    private static int skipWhitespace(final String str, int a, final int to, final int step) {
        // The loop ends when a equals to, so to must be reachable from a in whole steps. Trimming
        // from the end passes the last index, -1 and -1.
        while (a != to) {
            char ch = str.charAt(a);
            // This test accepts exactly the characters listed in WHITESPACE_CHARS: space, 0x09 to
            // 0x0D, and the listed characters at 0x85 and above. The two sets must stay in step so
            // that both kinds of trimming agree.
            if (ch < 0x0085) {
                boolean finish = ch != ' ';
                finish &= ch < 0x0009 || ch > 0x000D;
                if (finish) {
                    return a;
                }
            } else {
                boolean finish = ch != 0x00A0;
                finish &= ch != 0xFEFF && ch != 0x0085 && ch != 0x3000;
                finish &= ch != 0x1680 && ch != 0x2028 && ch != 0x2029;
                finish &= ch < 0x2000 || ch > 0x200B;
                if (finish) {
                    return a;
                }
            }
            a += step;
        }
        return a;
    }

    /**
     * Contains char method.
     *
     * @param source the source
     * @param value the value
     * @return true, if successful
     */
    private static boolean containsChar(char[] source, char value) {
        for (int i = 0; i < source.length; i++) {
            if (source[i] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Join method.
     *
     * @param separator is the string should be used as separator between
     * elements in value
     * @param value the values
     * @param a the start index
     * @param b the count of elements should be concatenated
     * @return the string
     */
    public static String joinRange(String separator, String[] value, int a, int b) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (a < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        }
        if (b < 0) {
            throw new ArgumentOutOfRangeException("count", "< 0");
        }
        if (a > value.length - b) {
            throw new ArgumentOutOfRangeException("startIndex", "startIndex + count > value.length");
        }

        // Given the check above, this is reached only when b is 0 and a is the array length. Other
        // empty ranges fall through and also return EMPTY.
        if (a == value.length) {
            return EMPTY;
        }

        if (separator == null) {
            separator = EMPTY;
        }

        String result = EMPTY;
        boolean first = true;
        for (int i = a; i < a + b; i++) {
            String item = value[i];
            // Null items and a null separator act as empty strings. For example, {"a", null, "c"}
            // with "," gives "a,,c".
            if (item == null) {
                item = EMPTY;
            }
            if (first) {
                first = false;
                // The first item is copied, so the result is never the caller's array element.
                result = copyString(item);
            } else {
                result = concatAll(new String[] {result, separator, item});
            }
        }

        return result;
    }

    /**
     * Split method.
     *
     * @param value the value
     * @param separator the separator
     * @return the string[]
     */
    public static String[] split(String value, char separator) {
        if (value == null) {
            throw new NullReferenceException();
        }

        int c = value.length();
        int j = 0;
        // Sized to the string length, which bounds the number of separators. The result has one
        // more piece than there are separators.
        int[] f = new int[c];

        for (int i = 0; i < c; i++) {
            if (value.charAt(i) == separator) {
                f[j++] = i;
            }
        }

        String[] g = new String[j + 1];
        // With no separator present, the original instance is the only element.
        if (j == 0) {
            g[0] = value;
            return g;
        }

        int k = 0;
        int a = 0;
        int b;
        for (int i = 0; i < j; i++) {
            b = f[i];
            // Adjacent separators produce empty pieces. For example, "a,,b" gives {"a", "", "b"}
            // and "," gives {"", ""}.
            g[k++] = value.substring(a, b);
            a = b + 1;
        }
        g[k] = value.substring(a, c);
        return g;
    }

    /**
     * Split chars method.
     *
     * @param value a string to split
     * @param separators a array of delimiter characters
     * @return returns a array of strings
     */
    public static String[] splitChars(String value, char... separators) {
        if (value == null) {
            throw new NullReferenceException();
        }

        // Integer.MAX_VALUE is the "no limit" value that splitInternal tests for.
        return splitWithOptions(value, separators, Integer.MAX_VALUE, 0);
    }

    /**
     * Split with options method.
     *
     * @param value a string to split
     * @param separators a array of delimiter characters
     * @param count limit the number of elements
     * @param options 0 to keep empty elements, 1 to omit them
     * @return returns a array of strings
     */
    public static String[] splitWithOptions(String value, char[] separators, int count, int options) {
        if (value == null) {
            throw new NullReferenceException();
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Count cannot be less than zero.");
        }
        if (options != 0 && options != 1) {
            throw new ArgumentException("Illegal enum value: " + options + ".");
        }
        // An empty input with options 1 gives an empty array. With options 0 it goes on to yield
        // {""}.
        if (value.length() == 0 && (options & 1) != 0) {
            return new String[0];
        }
        // count 0 always gives an empty array. count 1 returns the whole value unsplit, even when
        // it contains separators.
        if (count <= 1) {
            return count == 0 ? new String[0] : new String[] {value};
        }
        return splitInternal(value, separators, count, options != 0);
    }

    /**
     * Split Internal method.
     *
     * @param value a string to split
     * @param separators a array of delimiter characters
     * @param count limit the number of elements
     * @param removeEmptyEntries specify whether to return or omit empty array
     * elements
     * @return returns a array of strings
     */
    private static String[] splitInternal(String value, char[] separators, int count, boolean removeEmptyEntries) {
        // With no separators given, splitting uses the same whitespace set as trimming.
        if (separators == null || separators.length == 0) {
            separators = WHITESPACE_CHARS; // no separators given - split on whitespace
        }

        int c = value.length();
        int j = 0;
        // Sized to the string length, which is the most separator positions the string can hold.
        int[] f = new int[c];

        for (int i = 0; i < c; i++) {
            for (int n = 0; n < separators.length; n++) {
                if (value.charAt(i) == separators[n]) {
                    f[j++] = i;
                    break;
                }
            }
        }

        // j == c means every character is a separator. When empty entries are removed, nothing
        // remains.
        if (j == c && removeEmptyEntries == true) {
            return new String[0];
        } else {
            int baseCount = j;
            // Integer.MAX_VALUE means no limit. Otherwise the number of separator positions used
            // is capped at count.
            if (count != Integer.MAX_VALUE && count < j) {
                baseCount = count;
            }
            String[] g = new String[baseCount + 1];
            if (j == 0) {
                g[0] = value;
                return g;
            }

            int k = 0;
            int a = 0;
            int b;
            String s;
            for (int i = 0; i < baseCount; i++) {
                // Stops after count - 1 pieces so that the last slot takes the whole remainder,
                // including any later separators.
                if (count != Integer.MAX_VALUE && i >= count - 1) {
                    break;
                }
                b = f[i];
                s = value.substring(a, b);
                if (!s.equals(EMPTY) || removeEmptyEntries != true) {
                    g[k++] = s;
                }
                a = b + 1;
            }

            /* Last piece */
            s = value.substring(a, c);
            if (removeEmptyEntries != true || !s.equals(EMPTY)) {
                if (s.length() > 0 && removeEmptyEntries == true) {
                    s = trimTrailing(s, separators);
                }
                g[k] = s;
            }

            // g has baseCount + 1 slots, which can exceed count when the limit was reached. For
            // example, "a,,b" with count 2 fills {"a", ",b", null}, and only the first count
            // entries are kept.
            if (g.length > count && removeEmptyEntries == false) {
                String[] array = new String[count];
                ArrayWrapper.copy(g, 0, array, 0, count);
                return array;
            }

            if (removeEmptyEntries == true) {
                int cn = 0;
                int i = 0;
                int[] keys = new int[g.length];
                for (String item : g) {
                    if (item != null && !item.equals(EMPTY)) {
                        keys[cn++] = i;
                    }
                    i++;
                }

                if (cn > 0) {
                    String[] array = new String[cn];
                    for (int h = 0; h < cn; h++) {
                        array[h] = g[keys[h]];
                    }
                    if (cn < count && indexOfAny(array[cn - 1], separators) != -1) {
                        if (cn == 1) {
                            return splitInternal(array[cn - 1], separators, count, removeEmptyEntries);
                        } else {
                            String[] parts = splitInternal(array[cn - 1], separators, count - cn, removeEmptyEntries);
                            String[] joined = new String[cn - 1 + parts.length];
                            System.arraycopy(array, 0, joined, 0, cn - 1);
                            for (int z = 0; z < parts.length; z++) {
                                joined[cn - 1 + z] = parts[z];
                            }
                            return joined;
                        }
                    }
                    return array;
                }
                return new String[0];
            }
            return g;
        }
    }

    /**
     * Removes all leading separator characters from a string.
     *
     * @param value input string
     * @param separators the trimmable characters
     * @return the string without leading separators.
     */
    private static String trimTrailing(String value, char[] separators) {
        String s = value;
        // Strips leading separators one character at a time. An all-separator string ends empty,
        // because indexOfAny then returns -1.
        while (indexOfAny(s, separators) == 0) {
            s = substringFrom(s, 1);
        }
        return s;
    }

    /**
     * Concat2 method.
     *
     * @param arg1 the arg1
     * @param arg2 the arg2
     * @return arg1 + arg2 (with nullCheck)
     */
    public static String concat2(String arg1, String arg2) {
        // A null argument on either side counts as empty, so the result is never null.
        arg1 = arg1 == null ? "" : arg1;
        arg2 = arg2 == null ? "" : arg2;
        return arg1 + arg2;
    }

    /**
     * Appends a character to a string; null is treated as empty.
     *
     * @param currentString the current string
     * @param character the character
     * @return new string with character at end
     */
    public static String appendChar(String currentString, char character) {
        currentString = currentString == null ? "" : currentString;
        return currentString + character;
    }

    /**
     * Lowercases the string using the invariant culture when available,
     * otherwise the current culture.
     *
     * @param str input
     * @return lower string
     */
    public static String toLowerDefault(String str) {
        if (str == null) {
            throw new NullReferenceException();
        }
        // The invariant culture is used when one is available. Otherwise toLowerInvariant is
        // called.
        return CultureInfo.getInvariantCulture() != null ? toLowerCulture(str, CultureInfo.getInvariantCulture())
                : toLowerInvariant(str);
    }

    /**
     * Determine whether this instance of String begins with the sequence of
     * characters in the specified String, using the specified comparison rules.
     *
     * @param source string to check
     * @param value A String.
     * @param comparisont One of the enumeration values that specifies the rules
     * for the search.
     * @return true if the value parameter matches the beginning of this string;
     * otherwise, false.
     * @throws NullReferenceException When this instance is null.
     * @throws ArgumentNullException When value is null.
     * @throws ArgumentException When the can't interpret value for
     * the StringComparison object is unknown
     */
    public static boolean startsWith(String source, String value, final short comparisont) {
        if (source == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // 0 and 1 use the current culture and 2 and 3 the invariant one. The odd value of each
        // pair passes 1L, the same option compareWithCulture uses for ignoreCase.
        switch (comparisont) {
            case 0:
                // If the first String begins with the second, returns true. (See method in class CompareInfo).
                return CultureInfo.getCurrentCulture()
                        .getCompareInfo()
                        .isPrefix(source, value, 0L);
            case 1:
                // If the string begins with the specified comparand, returns true.
                return CultureInfo.getCurrentCulture()
                        .getCompareInfo()
                        .isPrefix(source, value, 1L);
            case 2:
                return CultureInfo.getInvariantCulture()
                        .getCompareInfo()
                        .isPrefix(source, value, 0L);
            case 3:
                return CultureInfo.getInvariantCulture()
                        .getCompareInfo()
                        .isPrefix(source, value, 1L);
            case 4:
                // ordinal
                return CultureInfo.getCurrentCulture()
                        .getCompareInfo()
                        .isPrefix(source, value, 1073741824L);
            case 5:
                // ordinal, ignoring case
                return CultureInfo.getCurrentCulture()
                        .getCompareInfo()
                        .isPrefix(source, value, 268435456L);
            default:
                throw new ArgumentException(
                        format("Invalid value '{0}' for StringComparison", comparisont),
                        "comparisonType");
        }
    }

    /**
     * Determine whether this instance of String ends with the sequence of
     * characters in the specified String, using the specified comparison rules.
     *
     * @param str input string
     * @param value A String.
     * @param comparisonType One of the enumeration values that specifies the
     * rules for the search.
     * @return True if the value parameter matches the end of this string;
     * otherwise, false.
     * @throws NullReferenceException When this instance is null.
     * @throws ArgumentNullException When value is null.
     * @throws ArgumentException When the can't interpret value for
     * the StringComparison object is unknown
     */
    public static boolean endsWith(String str, String value, short comparisonType) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        switch (comparisonType) {
            case 0:
                // If the first String ends with the second, returns true. (See method in class CompareInfo).
                return CultureInfo.getCurrentCulture()
                        .getCompareInfo()
                        .isSuffix(str, value, 0L);
            case 1:
                // If the string ends with the specified comparand, returns true.
                return CultureInfo.getCurrentCulture()
                        .getCompareInfo()
                        .isSuffix(str, value, 1L);
            case 2:
                return CultureInfo.getInvariantCulture()
                        .getCompareInfo().
                        isSuffix(str, value, 0L);
            case 3:
                return CultureInfo.getInvariantCulture()
                        .getCompareInfo()
                        .isSuffix(str, value, 1L);
            case 4:
                // ordinal
                return CultureInfo.getCurrentCulture()
                        .getCompareInfo()
                        .isSuffix(str, value, 1073741824L);
            case 5:
                // ordinal, ignoring case
                return CultureInfo.getCurrentCulture()
                        .getCompareInfo()
                        .isSuffix(str, value, 268435456L);
            default:
                throw new ArgumentException(
                        format("Invalid value '{0}' for StringComparison", comparisonType),
                        "comparisonType");
        }
    }

    /**
     * Endswith default method.
     *
     * @param str the str
     * @param value the value
     * @return true, if successful
     */
    public static boolean endsWithDefault(String str, String value) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // If the first String ends with the second, returns true. (See method in class CompareInfo).
        return CultureInfo.getCurrentCulture()
                .getCompareInfo()
                .isSuffix(str, value, 0L);
    }

    /**
     * Gets lowercase equivalent of the current string, using the current
     * culture rules.
     *
     * @param str input string
     * @return The lowercase equivalent of the current string.
     * @throws NullReferenceException System.NullReferenceException In the case
     * of str is null
     */
    public static String toLowerInvariant(String str) {
        if (str == null) {
            throw new NullReferenceException();
        }

        return toLowerCulture(str, CultureInfo.getCurrentCulture());
    }

    /**
     * Transforms all characters of the current string to lowercase equivalents,
     * depending to the given culture.
     *
     * @param str input string
     * @param culture the culture
     * @return lowercase equivalent of the current string, depending to the
     * given culture
     */
    public static String toLowerCulture(String str, CultureInfo culture) {
        if (str == null) {
            // If current string is null.
            throw new NullReferenceException();
        }
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        return str.toLowerCase(CultureInfo.toLocale(culture));
    }

    /**
     * Padding string.
     *
     * @param repeat the number of pad characters
     * @param padChar the pad char
     * @return padded string
     * @throws java.lang.IndexOutOfBoundsException if repeat is negative
     */
    private static String padding(int repeat, char padChar) throws IndexOutOfBoundsException {
        // Callers check the sign first, so this only guards direct misuse. A repeat of 0 yields
        // the empty string.
        if (repeat < 0) {
            throw new IndexOutOfBoundsException("Cannot pad a negative amount: " + repeat);
        }
        final char[] buf = new char[repeat];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = padChar;
        }
        return new String(buf);
    }

    /**
     * Returns a new string of a specified length in which the beginning of the
     * current string is padded with spaces or with a specified Unicode
     * character.
     *
     * @param str the string
     * @param totalWidth the number of characters in the resulting string,
     * equal to the number of original characters plus any additional padding
     * characters.
     * @param paddingChar A Unicode padding character.
     * @return A new string that is equivalent to this instance, but right-
     * aligned and padded on the left with as many paddingChar characters as
     * needed to create a length of totalWidth. However, if totalWidth is less
     * than or equal to the length of this instance, the method returns a
     * reference to the existing instance.
     * @throws NullReferenceException If str is null.
     * @throws ArgumentOutOfRangeException If totalWidth is less than zero.
     */
    public static String padLeft(String str, int totalWidth, char paddingChar) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (totalWidth < 0) {
            throw new ArgumentOutOfRangeException("totalWidth", "< 0");
        }

        if (str == null) {
            return null;
        }

        final int pads = totalWidth - str.length();
        // When totalWidth is not larger than the current length, the same instance is returned
        // unpadded.
        if (pads <= 0) {
            return str;
        }

        return padding(pads, paddingChar).concat(str);
    }

    /**
     * Returns a copy of the specified string.
     *
     * @param str input string
     * @return a new string with the same characters.
     */
    public static String copyString(String str) {
        if (str == null) {
            throw new ArgumentNullException("str");
        }

        int len = str.length();
        // This builds a new instance, so identity comparisons with the argument are false.
        return new String(str.toCharArray(), 0, len);
    }

    /**
     * Reports the zero-based index of the last occurrence of the specified
     * string comparison type.
     *
     * @param str input string
     * @param value A String to seek.
     * @param comparisonType value The comparison rules to use.
     * @return The zero-based starting index of value if the string is found, or
     * -1 if it is not.
     * @throws NullReferenceException If str is null.
     * @throws ArgumentNullException If value is null.
     * @throws ArgumentException If comparisonType is not a StringComparison
     * value supported by the CompareInfo class.
     */
    public static int lastIndexOfString(String str, String value, short comparisonType) {
        if (str == null) {
            throw new NullReferenceException();
        }
        // On an empty string, only an empty value is found, at index 0.
        if (str.length() == 0) {
            return value.length() == 0 ? 0 : -1;
        }
        // Searches backward from the last index over the whole string.
        return indexOfSubstringRange(str, value, str.length() - 1, str.length(), comparisonType);
    }

    /**
     * Reports the index of the last occurrence of a character, searching
     * backward from the starting position to the beginning of this instance.
     *
     * @param str the str
     * @param c A character to seek.
     * @param startIndex The search starting position.
     * @return The index position of the value parameter from the start of this
     * instance if that character is found, or -1 if it is not.
     * @throws NullReferenceException If this instance is null.
     * @throws ArgumentOutOfRangeException If startIndex specifies a position
     * that is not within this instance.
     */
    public static int indexOfCharFrom(String str, char c, int startIndex) {
        if (str == null) {
            throw new NullReferenceException();
        }
        // A count of startIndex + 1 makes the window reach index 0, so the whole prefix up to
        // startIndex is searched backward.
        return indexOfCharRange(str, c, startIndex, startIndex + 1);
    }

    /**
     * Reports the index of the last occurrence of a character, searching
     * backward from the starting position over the given number of
     * characters.
     *
     * @param str the str
     * @param c c A character to seek.
     * @param start The search starting position.
     * @param count The number characters in this instance to search.
     * @return The index position of the value parameter from the start of this
     * instance if that character is found, or -1 if it is not.
     * @throws NullReferenceException If this instance is null.
     * @throws ArgumentOutOfRangeException If startIndex or count is less than
     * zero. -or- If startIndex specifies a position that is not within this
     * instance. -or- If count specifies a number of characters from startIndex
     * that is not within this instance.
     */
    public static int indexOfCharRange(String str, char c, int start, int count) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str.length() == 0) {
            return -1;
        }
        if (start < 0 || start >= str.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0 || >= this.Length");
        }
        if (count < 0 || count > str.length()) {
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");
        }
        // The searched window is [start - count + 1, start], and the search runs backward from
        // start. A window that would begin before index 0 is rejected.
        int adjustIndex = start - count + 1;
        if (adjustIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");
        }
        int j = start + 1;
        // The result is an index within the window. Adding start + 1 - count maps it back to str.
        // For example, "abcab", 'a', start 4, count 2 gives a window "ab", a local index 0, and a
        // result of 0 + 5 - 2 = 3.
        adjustIndex = str.substring(adjustIndex, j).lastIndexOf(c, count - 1);
        if (adjustIndex >= 0) {
            return adjustIndex + j - count;
        }
        return adjustIndex;
    }

    /**
     *
     * Reports the index of the last occurrence in this instance of a substring
     * matching a specified comparison type, searching backward from the
     * starting position over the given number of characters.
     *
     * @param str is string to be searched
     * @param value is substring to seek
     * @param startIndex is a starting position for the search
     * @param count is a number characters to search
     * @param comparisonType is a Enum to contain the StringComparison
     * conditions
     * @return the index position of the value parameter from the start of this
     * instance if that string is found, or -1 if it is not
     */
    public static int indexOfSubstringRange(String str, String value, int startIndex, int count,
                                            short comparisonType) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // An empty str is handled before comparisonType is validated, so an invalid type is not
        // reported for an empty string.
        if (str.length() == 0) {
            return value.length() == 0 ? 0 : -1;
        }

        if (comparisonType < 0 || comparisonType > 5) {
            throw new ArgumentException("comparisonType");
        }

        // An empty value matches at startIndex, clamped to the last index. This check comes before
        // the range checks on startIndex and count.
        if (value.length() == 0) {
            return Math.min(str.length() - 1, startIndex);
        }

        // startIndex may equal the length. count may not exceed startIndex + 1, so the window
        // never reaches below index 0.
        if (startIndex < 0 || startIndex > str.length()) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (count < 0 || startIndex < count - 1) {
            throw new ArgumentOutOfRangeException("count");
        }

        switch (comparisonType) {
            case 0:
                return CultureInfo.getCurrentCulture()
                        .getCompareInfo()
                        .indexOfRange(str, value, startIndex, count, 0L);
            case 1:
                return CultureInfo.getCurrentCulture()
                        .getCompareInfo()
                        .indexOfRange(str, value, startIndex, count, 1L);
            case 2:
                return CultureInfo.getInvariantCulture()
                        .getCompareInfo()
                        .indexOfRange(str, value, startIndex, count, 0L);
            case 3:
                return CultureInfo.getInvariantCulture()
                        .getCompareInfo()
                        .indexOfRange(str, value, startIndex, count, 1L);
            case 4:
                // ordinal
                return CultureInfo.getInvariantCulture()
                        .getCompareInfo()
                        .indexOfRange(str, value, startIndex, count, 1073741824L);
            case 5:
                // ordinal, ignoring case
                return CultureInfo.getInvariantCulture()
                        .getCompareInfo()
                        .indexOfRange(str, value, startIndex, count, 268435456L);
            default:
                throw new ArgumentException(
                        format("Invalid value '{0}' for StringComparison", comparisonType),
                        "comparisonType");
        }
    }

    /**
     * Equals with check of nulls.
     *
     * @param arg1 the arg 1
     * @param arg2 the arg 2
     * @return true, if successful
     */
    public static boolean equalsValue(String arg1, String arg2) {
        return (arg1 == arg2) || ((arg1 != null) && (arg1.equals(arg2)));
    }

    /**
     * Checks for the equality according to the comparison type.
     *
     * @param arg1 the arg 1
     * @param arg2 the arg 2
     * @param comparisonType the type of comparison, in private_ with Enum
     * StringComparison.
     * @return true, if successful
     */
    public static boolean equalsWithComparison(String arg1, String arg2, short comparisonType) {
        // Reference equality covers two nulls. Exactly one null gives false without calling the
        // comparer.
        return (arg1 == arg2)
                || ((arg1 != null) && (arg2 != null) && compareWithComparison(arg1, arg2, comparisonType) == 0);
    }

    /**
     * Compares two specified String objects using the specified rules, and
     * returns an integer that indicates their relative position in the sort
     * order.
     *
     * @param strA The first String.
     * @param strB The secont String.
     * @param ignoreCase Ignore case or not
     * @param culture Culture to use
     * @return A 32-bit signed integer indicating the lexical relationship
     * between the two comparands. Value Condition Less than zero strA
     * precedes strB in the sort order. Zero strA occurs in the same position as
     * strB in the sort order. Greater than zero strA follows strB in the sort
     * order.
     */
    public static int compareWithCulture(String strA, String strB, boolean ignoreCase, CultureInfo culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        return culture.getCompareInfo().compare(strA, strB, ignoreCase ? 1L : 0L);
    }

    /**
     * Compares two specified String objects using the specified rules, and
     * returns an integer that indicates their relative position in the sort
     * order.
     *
     * @param strA The first String.
     * @param strB The secont String.
     * @param comparisonType the StringComparison value to use
     * @return A 32-bit signed integer indicating the lexical relationship
     * between the two comparands. Value Condition Less than zero strA
     * precedes strB in the sort order. Zero strA occurs in the same position as
     * strB in the sort order. Greater than zero strA follows strB in the sort
     * order.
     */
    public static int compareWithComparison(String strA, String strB, short comparisonType) {
        // The values 0 to 5 map to current culture, current culture ignoring case, invariant,
        // invariant ignoring case, ordinal, and ordinal ignoring case. Any other value throws.
        switch (comparisonType) {
            case 0:
                return compareWithCulture(strA, strB, false, CultureInfo.getCurrentCulture());
            case 1:
                return compareWithCulture(strA, strB, true, CultureInfo.getCurrentCulture());
            case 2:
                return compareWithCulture(strA, strB, false, CultureInfo.getInvariantCulture());
            case 3:
                return compareWithCulture(strA, strB, true, CultureInfo.getInvariantCulture());
            case 4:
                return compareOrdinal(strA, strB);
            case 5:
                return compareIgnoreCase(strA, strB);
            default:
                throw new ArgumentException(format("Invalid value '{0}' for StringComparison", comparisonType)
                        + "\r\nParameter name: comparisonType");
        }
    }

    /**
     * Compares two string objects by evaluating the numeric values of the
     * corresponding char objects in each string.
     *
     * @param strA The first string to compare.
     * @param strB The second string to compare.
     * @return An integer that indicates the lexical relationship between the
     * two comparands. Value Condition Less than zero strA is less than strB.
     * Zero strA and strB are equal. Greater than zero strA is greater
     * than strB.
     */
    public static int compareOrdinal(String strA, String strB) {
        // null sorts before any non-null string, and two nulls compare equal.
        if (strA == null) {
            return strB == null ? 0 : -1;
        } else if (strB == null) {
            return 1;
        }

        return strA.compareTo(strB);
    }

    /**
     * Compares substrings of two specified string objects by evalualing the
     * numeric values of the corresponding char objects in each substring.
     *
     * @param strA The first string to use in the comparision.
     * @param indexA The starting index of the substring in strA.
     * @param strB The second string to use in the comparison.
     * @param indexB The starting index of the substring in strB.
     * @param length The maximum number of characters in the substrings to
     * compare.
     * @return An integer that indicates the lexical relationship between the
     * two comparands. Value Condition Less than zero The substring in strA is
     * less than the substring in strB. Zero The substrings are equal, or length
     * is zero. Greater than zero The substring in strA is greater than the
     * substring in strB.
     */
    public static int compareRange(String strA, int indexA, String strB, int indexB, int length) {
        if (strA == null) {
            return strB == null ? 0 : -1;
        } else if (strB == null) {
            return 1;
        }
        // An index equal to the length is allowed and yields an empty substring.
        if (indexA > strA.length() || indexB > strB.length() || indexA < 0 || indexB < 0 || length < 0) {
            throw new ArgumentException();
        }
        // Both ranges are clamped to the end of their string. For example, ("abc", 1, "xbcd", 1,
        // 5) compares "bc" with "bcd", which gives a negative result.
        String substringA = strA.substring(indexA, Math.min(indexA + length, strA.length()));
        String substringB = strB.substring(indexB, Math.min(indexB + length, strB.length()));
        return substringA.compareTo(substringB);
    }

    /**
     * Compare strings with ignore case.
     *
     * @param strA the first string
     * @param strB the second string
     * @return 0, less than 0, or greater than 0 depending if strA equals to,
     * lower than, or greater than strB
     * @see String#compareToIgnoreCase(String)
     */
    private static int compareIgnoreCase(String strA, String strB) {
        if (strA == null) {
            return strB == null ? 0 : -1;
        } else if (strB == null) {
            return 1;
        }

        return strA.compareToIgnoreCase(strB);
    }

    /**
     * Reports the ordinal index of a substring in this string.
     *
     * @param source the source
     * @param value The substring to seek.
     * @return The index of value in source, 0 if value is empty, or -1 if it
     * is not found.
     * @throws NullReferenceException If this is null.
     * @throws ArgumentNullException If value is null.
     */
    public static int containsString(String source, String value) {
        if (source == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // An empty value is found at index 0, even in an empty source.
        if (value.length() == 0) {
            return 0;
        }
        if (source.length() == 0) {
            return -1;
        } else {
            return CultureInfo.getCurrentCulture()
                    .getCompareInfo()
                    .indexOf(source, value, 0, source.length(), 1073741824L);
        }
    }

    /**
     * Reports the zero-based index of the first occurrence of the specified
     * char instance.
     *
     * @param str the str
     * @param value the The char to search.
     * @param startIndex start index to search from
     * @return The zero-based starting index of value if the string is found, or
     * -1 if it is not. If value appears more than once in the string, the index
     * of the first occurrence is returned.
     */
    public static int indexOfChar(String str, char value, int startIndex) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        }
        if (startIndex > str.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "startIndex > this.length");
        }
        // startIndex equal to the length, which includes an empty string with startIndex 0, finds
        // nothing and returns -1.
        if ((startIndex == 0 && str.length() == 0) || startIndex == str.length()) {
            // The start index is at the end of the string.
            return -1;
        } else {
            return str.indexOf(value, startIndex);
        }
    }

    /**
     * Index of string in string with framework comparison type.
     *
     * @param source Source string for searching.
     * @param value Substring to search.
     * @param startIndex Start index of search.
     * @param count Count of symbols to search
     * @param comparisonType The comparison type.
     * @return Index of substring or -1 if sybstring not found.
     */
    public static int indexOfString(String source, String value, int startIndex, int count, short comparisonType) {
        if (source == null) {
            throw new NullReferenceException();
        }

        switch (comparisonType) {
            case 0:
                return CultureInfo.getCurrentCulture()
                        .getCompareInfo()
                        .indexOf(source, value, startIndex, count, 0L);
            case 1:
                return CultureInfo.getCurrentCulture()
                        .getCompareInfo()
                        .indexOf(source, value, startIndex, count, 1L);
            case 2:
                return CultureInfo.getInvariantCulture()
                        .getCompareInfo()
                        .indexOf(source, value, startIndex, count, 0L);
            case 3:
                return CultureInfo.getInvariantCulture()
                        .getCompareInfo()
                        .indexOf(source, value, startIndex, count, 1L);
            case 4:
                // ordinal
                return CultureInfo.getInvariantCulture()
                        .getCompareInfo()
                        .indexOf(source, value, startIndex, count, 1073741824L);
            case 5:
                // ordinal, ignoring case
                return CultureInfo.getInvariantCulture()
                        .getCompareInfo()
                        .indexOf(source, value, startIndex, count, 268435456L);
            default:
                throw new ArgumentException(
                        format("Invalid value '{0}' for StringComparison", comparisonType),
                        "comparisonType");
        }
    }

    /**
     * objects array to string array.
     *
     * @param input object array to convert
     * @return the string array
     */
    private static String[] toStringArray(Object[] input) {
        String[] result = new String[input.length];
        for (int i = 0; i < result.length; i++) {
            // Null elements become empty strings before concatenation.
            result[i] = input[i] == null ? EMPTY : input[i].toString();
        }
        return result;
    }

    /**
     * Creates the string builder.
     *
     * @param values the values
     * @return the builder
     */
    private static StringBuilder concatBuilder(String[] values) {
        // The first pass sizes the buffer exactly, so appending never grows it. Null entries are
        // skipped in both passes.
        int combinedLength = 0;
        for (String str : values) {
            if (str != null) {
                combinedLength += str.length();
            }
        }
        StringBuilder buffer = new StringBuilder(combinedLength);
        for (String str : values) {
            if (str != null) {
                buffer.append(str);
            }
        }
        return buffer;
    }

    /**
     * Creates string representation of all arguments.
     *
     * @param values the values
     * @return the string
     */
    public static String concatAll(String... values) {
        // A null array gives null, while an empty array gives the empty string.
        if (values == null) {
            return null;
        }
        if (values.length == 0) {
            return "";
        }
        return concatBuilder(values).toString();
    }

    /**
     * Creates string representation of all arguments.
     *
     * @param values the values
     * @return the string
     */
    public static String concatObjects(Object... values) {
        if (values == null) {
            return null;
        }
        if (values.length == 0) {
            return "";
        }
        return concatBuilder(toStringArray(values)).toString();
    }

    /**
     * Indicates whether this string contains a specified substring.
     *
     * @param source the source
     * @param value The substring to seek.
     * @return True if the value parameter occurs within this string; otherwise,
     * false.
     * @throws NullReferenceException If this is null.
     * @throws ArgumentNullException If value is null.
     */
    public static boolean containsSubstring(String source, String value) {
        if (source == null) {
            throw new NullReferenceException();
        }
        // containsString returns an index rather than a flag, so -1 is the only "not found"
        // result.
        return containsString(source, value) != -1;
    }

    /**
     * Retrieves a substring from this instance. The substring starts at a
     * specified character position and runs to the end of the string.
     *
     * @param source the source
     * @param startIndex The zero-based starting character position of a
     * substring in this instance.
     * @return A string that is equivalent to the substring that begins at
     * startIndex in this instance, or the empty string if startIndex is equal
     * to the length of this instance.
     * @throws NullReferenceException When source string is null.
     * @throws ArgumentOutOfRangeException When startIndex is less than zero or
     * greater than the length of this instance.
     */
    public static String substringFrom(String source, int startIndex) {
        if (source == null) {
            throw new NullReferenceException();
        }
        // startIndex 0 returns the same instance before the range check.
        if (startIndex == 0) {
            return source;
        } else {
            if (startIndex < 0 || startIndex > source.length()) {
                throw new ArgumentOutOfRangeException("startIndex");
            } else {
                return source.substring(startIndex);
            }
        }
    }

    /**
     * SubstringLength method.
     *
     * @param source input
     * @param startIndex the start index
     * @param length the length
     * @return substring representation
     */
    public static String substringLength(String source, int startIndex, int length) {
        if (source == null) {
            throw new NullReferenceException();
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Cannot be negative.");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative.");
        }
        if (startIndex > source.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot exceed length of string.");
        }
        // Written as startIndex > length - length, so the sum cannot overflow. An exact full range
        // returns the same instance.
        if (startIndex > source.length() - length) {
            throw new ArgumentOutOfRangeException("length", "startIndex + length cannot exceed length of string.");
        }
        if (startIndex == 0 && length == source.length()) {
            return source;
        } else {
            return source.substring(startIndex, startIndex + length);
        }
    }

    /**
     * Copies all characters of this instance to a Unicode character array.
     *
     * @param source the source
     * @return A Unicode character array with the characters of this instance.
     */
    public static char[] toCharArray(String source) {
        if (source == null) {
            throw new NullReferenceException();
        }
        return toCharArrayRange(source, 0, source.length());
    }

    /**
     * Copies the system.string.length characters from a specified position in
     * this instance to a Unicode character array.
     *
     * @param source the source
     * @param startIndex The starting position of a substring in this instance.
     * @param length The length of the substring in this instance.
     * @return A Unicode character array whose elements are the length number of
     * characters in this instance, starting from character position startIndex.
     */
    public static char[] toCharArrayRange(String source, int startIndex, int length) {
        if (source == null) {
            throw new NullReferenceException();
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "< 0");
        }
        // Rejects ranges that run past the end. The subtraction form avoids overflow.
        if (startIndex > source.length() - length) {
            throw new ArgumentOutOfRangeException("startIndex", "Must be greater than the length of the string.");
        }
        char[] result = new char[length];
        ArrayWrapper.copy(source.toCharArray(), startIndex, result, 0, length);
        return result;
    }

    /**
     * Returns a copy of this string in uppercase, using the casing rules of the
     * specified culture.
     *
     * @param str the str
     * @param culture Culture to use
     * @return A string in uppercase.
     * @throws NullReferenceException If this instance is null.
     * @throws ArgumentNullException If culture is null.
     */
    public static String toUpperCulture(String str, CultureInfo culture) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        return str.toUpperCase(CultureInfo.toLocale(culture));
    }

    /**
     * Determines whether the provided value is a number of an acceptable type.
     *
     * @param value the value
     * @return true, if the value is numeric
     */
    private static boolean isNumericValue(Object value) {
        boolean isNumeric = false;
        // Only these boxed types go to NumberFormatter. Other Number subclasses and Character fall
        // through to Formattable or toString.
        if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long
                || value instanceof Double || value instanceof Float || value instanceof Decimal) {
            isNumeric = true;
        }
        return isNumeric;
    }
}
