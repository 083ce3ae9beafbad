package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.core.shared.impl.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.impl.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.impl.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.shared.impl.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.core.shared.impl.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.numeric.internal.parsing.FormattingHelper;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.globalization3.CultureProviders;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.core.shared.impl.internal.types.TypeResolver;
import com.belvovio.metadata.internal.core.shared.impl.system.collections.Generic.ObjectList;

/**
 * Provides common implementation of String functionality.
 */
public final class StringHelper {

    private static final TypeDescriptor customFormatterType = TypeResolver.getTypeInfo(ICustomFormatter.class);

    /**
     * Represents the empty string.
     */
    public static String empty = "";
    /**
     * Characters treated as whitespace when no other characters are given.
     * */
    final static char[] whitespaceChars = {'\t', '\n', '\u000B', '\f', '\r', ' ',
            '\u0085', '\u00A0', '\u1680', '\u2000', '\u2001', '\u2002', '\u2003',
            '\u2004', '\u2005', '\u2006', '\u2007', '\u2008', '\u2009', '\u200A',
            '\u200B', '\u2028', '\u2029', '\u3000', '\uFEFF'};

    public static String valueToString(Object value) {
        if (value == null) {
            return empty;
        }

        if (value.getClass() == Byte.class) {
            return byteToString((Byte) value);
        }

        return value.toString();
    }

    /**
     * Creates a string from a single byte, decoded with the default charset.
     * */
    public static String byteToString(byte value) {
        return new String(new byte[] { value });
    }

    /**
     * Creates a string based on the specified sub-array of
     * Unicode characters.
     *
     * Returns a string which represents a range of a sub-array of Unicode characters.
     *
     * @param value An array of Unicode characters.
     * @param startIndex An index of the value array.
     * @param length The number of characters in the array.
     * @return Characters in the input char array.
     * @throws ArgumentOutOfRangeException Thrown when “length” is less than zero, “startIndex” is less than zero or “startIndex” plus “length” is greater than the current array size.
     * @throws ArgumentNullException Thrown when “value” is null.
     * */
    public static String charsRangeToString(char value[], int startIndex, int length) {
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length");
        }
        if (startIndex < 0)
        {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        if ((long)startIndex + length > value.length)
        {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        return new String(value, startIndex, length);
    }

    /**
     * Creates a string based on the specified array of
     * Unicode characters.
     *
     * @param value An array of Unicode characters.
     * @return Characters in the input char array, or an empty string if value is null.
     *
     * */
    public static String charsToString(char value[]) {
        if (value == null) {
            return empty;
        }
        return new String(value);
    }

    /**
     * Indicates whether the specified string is null or an Empty string.
     *
     * Returns true if the “value” parameter is null or an empty string (“”);
     * otherwise, false.
     * @param value String to scan.
     * @return True if string is null or empty.
     * */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Returns a string of repeated characters.
     *
     * @param ch Character to repeat.
     * @param count Number of character repetitions.
     * @return Repeated string.
     *
     * @throws ArgumentOutOfRangeException Exception if count is less then zero.
     */
    public static String repeatChar(char ch, int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count");
        }
        if (count == 0) {
            return "";
        }
        char chars[] = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = ch;
        }
        return new String(chars);
    }

    /**
     * Deletes a substring from the current String object.
     *
     * Returns a copy of the string with a substring removed.
     *
     * @param value Input string.
     * @param startIndex The zero-based position within the current string at which the substring to delete begins.
     * @param count The number of characters to delete.
     * @return String with a substring removed.
     * @throws ArgumentOutOfRangeException startIndex or count is negative, or startIndex plus count is greater than the length of the current string.
     * @throws NullReferenceException value is null
     *
     * */
    public static String removeRange(String value, int startIndex, int count) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Cannot be negative.");
        }

        if (startIndex > value.length() - count) {
            throw new ArgumentOutOfRangeException("count", "startIndex + count > this.length");
        }

        StringBuilder sb = new StringBuilder(value);
        return sb.delete(startIndex, startIndex + count).toString();
    }

    /**
     * Returns a new string in which all occurrences of a specified
     * Unicode character in the current string are replaced with another
     * specified Unicode character.
     *
     * @param value Input string.
     * @param oldChar The Unicode character to be replaced.
     * @param newChar The Unicode character to replace all occurrences of oldChar.
     * @return Replaced string.
     * @throws NullReferenceException value is null.
     *
     * */
    public static String replaceChar(String value, char oldChar, char newChar) {
        if (value == null) {
            throw new NullReferenceException();
        }

        return value.replace(oldChar, newChar);
    }

    /**
     * Replaces all occurrences of a specified String in the current String object with a specified String.
     *
     * Returns a String which is equivalent to the current String object except that all instances of
     * the “oldValue” String are replaced with a “newValue” String.
     *
     * @param value Input string.
     * @param oldValue String to replace.
     * @param newValue String to be inserted in place of oldString.
     * @return String with replaced substrings.
     * @throws ArgumentNullException “oldValue” is null.
     * @throws ArgumentException “oldValue” is an empty string (“”).
     * */
    public static String replaceValue (String value, String oldValue, String newValue) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (oldValue == null) {
            throw new ArgumentNullException("oldValue");
        }

        if (oldValue.length() == 0) {
            throw new ArgumentException("oldValue is the empty string.");
        }

        if (value.length() == 0) {
            return value;
        }

        if (newValue == null) {
            newValue = empty;
        }

        return value.replace(oldValue, newValue);
    }

    /**
     * Replaces the format item in a specified String with the
     * text equivalent of the value of a corresponding Object instance
     * in a specified array.
     *
     * Input value cannot be null!
     *
     * */
    public static String format(String format, Object ... args) {
        if (format == null) {
            throw new ArgumentNullException("format");
        }

        if (args == null) {
            throw new ArgumentNullException("args");
        }

        return formatWith(null, format, args);
    }

    /**
     * Replaces the format item in a specified String with the text
     * equivalent of the value of a corresponding Object instance in a specified array.
     * A specified parameter supplies culture-specific formatting information.
     *
     * @param provider An object that supplies culture-specific formatting information.
     * @param format A String containing zero or more format items.
     * @param args An array containing zero or more objects to format.
     * @return A copy of format in which the format items have been replaced by the String equivalents of the corresponding instances of Object in args.
     * @throws FormatException The index of a format item is not zero-based.
     * @throws ArgumentNullException format is null -or- args is null.
     * */
    public static String formatWith(FormatProvider provider, String format, Object ... args) {
        return appendFormat(null, provider, format, args).toString();
    }

    /**
     * Appends the formatted text to the given builder, creating a new
     * builder when none is given.
     *
     * */
    public static NumberStringBuilder appendFormat(NumberStringBuilder sb, FormatProvider provider, String format, Object ... args) {
        if (provider == null) {
            provider = CultureProviders.getCurrentProvider();
        }

        if (format == null) {
            throw new ArgumentNullException("format");
        }

        if (args == null) {
            throw new ArgumentNullException("args");
        }

        if (sb == null) {
            int length = 0, i = 0;

            for (i = 0; i < args.length; i++) {
                String arg = (args[i] instanceof String ? (String) args[i] : null);

                if (arg == null) {
                    break;
                }

                length += arg.length();
            }

            if (i == args.length) {
                length += format.length();
                sb = new NumberStringBuilder(length);
            } else {
                sb = new NumberStringBuilder();
            }
        }

        int pos = 0, lastAppendPos = pos;

        while (pos < format.length()) {
            char ch = format.charAt(pos++);

            if (ch == '{') {
                sb.appendRange(format, lastAppendPos, pos - lastAppendPos - 1);

                if (format.charAt(pos) == '{') {
                    lastAppendPos = pos++;
                    continue;
                }

                int argIndex = 0, width = 0;
                int posHolder[] = new int[] {pos};
                int argIndexHolder[] = new int[] {argIndex};
                int widthHolder[] = new int[] {width};
                boolean isLeftAlign[] = new boolean[] {false};
                String fmt[] = new String[] {null};

                parseFormatItem(format, posHolder, argIndexHolder, widthHolder, isLeftAlign, fmt);

                pos = posHolder[0];
                argIndex = argIndexHolder[0];
                width = widthHolder[0];
                boolean leftAligned = isLeftAlign[0];
                String elementFormat = fmt[0];

                if (argIndex >= args.length) {
                    throw new FormatException("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
                }

                Object objArg = args[argIndex];
                ICustomFormatter formatter = null;

                if (provider != null) {
                    formatter = (ICustomFormatter)provider.getFormat(customFormatterType);
                }

                String formattedElement;

                if (objArg == null) {
                    formattedElement = empty;
                } else if (formatter != null) {
                    formattedElement = formatter.format(elementFormat, objArg, provider);
                } else if (isNumeric(objArg)) {
                    formattedElement = FormattingHelper.formatNumber(objArg, elementFormat, provider);
                } else if (objArg instanceof Formattable) {
                    formattedElement = ((Formattable)objArg).toString(elementFormat, provider);
                } else {
                    formattedElement = objArg.toString();
                }

                if (formattedElement == null) {
                    formattedElement = empty;
                }

                if (width > formattedElement.length()) {
                    int paddingCount = width - formattedElement.length();
                    char paddingChar = ' ';

                    if (leftAligned) {
                        sb.appendString(formattedElement);
                        sb.appendRepeated(paddingChar, paddingCount);
                    } else {
                        sb.appendRepeated(paddingChar, paddingCount);
                        sb.appendString(formattedElement);
                    }
                } else {
                    sb.appendString(formattedElement);
                }

                lastAppendPos = pos;
            } else {
                if (ch == '}' && pos < format.length() && format.charAt(pos) == '}') {
                    sb.appendRange(format, lastAppendPos, pos - lastAppendPos - 1);
                    lastAppendPos = pos++;
                } else if (ch == '}') {
                    throw new FormatException("Input string was not in a correct format.");
                }
            }
        }

        if (lastAppendPos < format.length()) {
            sb.appendRange(format, lastAppendPos, format.length() - lastAppendPos);
        }

        return sb;
    }

    private static void parseFormatItem(String format, int pos[], int argIndex[], int width[], boolean isLeftAlign[], String elementFormat[]) {
        int length = format.length();
        argIndex[0] = parseDigits(format, pos);

        if (argIndex[0] < 0) {
            throw new FormatException("Input string was not in a correct format.");
        }

        if (pos[0] < length && format.charAt(pos[0]) == ',') {
            ++pos[0];

            while (pos[0] < length && CharUtils.isWhiteSpace(format.charAt(pos[0]))) {
                ++pos[0];
            }

            int startIndex = pos[0];
            elementFormat[0] = substring(format, startIndex, pos[0] - startIndex);
            isLeftAlign[0] = pos[0] < length && format.charAt(pos[0]) == '-';

            if (isLeftAlign[0]) {
                ++pos[0];
            }

            width[0] = parseDigits(format, pos);

            if (width[0] < 0) {
                throw new FormatException("Input string was not in a correct format.");
            }
        } else {
            width[0] = 0;
            isLeftAlign[0] = false;
            String potentialElementFormat = empty;
            elementFormat[0] = potentialElementFormat;
        }

        if (pos[0] < length && format.charAt(pos[0]) == ':') {

            int startIndex = ++pos[0];

            while (pos[0] < length) {
                if (format.charAt(pos[0]) == '}') {
                    break;
                }

                ++pos[0];
            }

            String str = StringHelper.substring(format, startIndex, pos[0] - startIndex);
            elementFormat[0] = StringHelper.concat(elementFormat[0], str);
        } else {
            elementFormat[0] = null;
        }

        if (pos[0] < length && format.charAt(pos[0]++) == '}') {
            return;
        } else {
            throw new FormatException("Input string was not in a correct format.");
        }
    }

    private static int parseDigits(String format, int[] pos) {
        int startIndex = pos[0], num = 0, length = format.length();
        char ch;

        while (startIndex < length && ('0' <= (ch = format.charAt(startIndex)) && ch <= '9')) {
            num = num * 10 + (int)ch - 48;
            ++startIndex;
        }

        if (startIndex == pos[0] || startIndex == length) {
            return -1;
        } else {
            pos[0] = startIndex;
            return num;
        }
    }

    /**
     * Copies a range of characters from the current instance to the
     * specified array of Unicode characters.
     *
     * @param value Input string.
     * @param sourceIndex The index of the first character in value to copy.
     * @param destination The array that receives the characters.
     * @param destinationIndex The index in destination at which copying begins.
     * @param count The number of characters to copy.
     * @throws NullReferenceException value is null.
     * @throws ArgumentNullException destination is null.
     * @throws ArgumentOutOfRangeException An index or count is negative or the range does not fit.
     * */
    public static void copyTo(String value, int sourceIndex, char destination[], int destinationIndex, int count) {
        if (value == null) {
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

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Cannot be negative.");
        }

        if (sourceIndex > value.length() - count) {
            throw new ArgumentOutOfRangeException("sourceIndex", "sourceIndex + count > Length");
        }

        if (destinationIndex > destination.length - count) {
            throw new ArgumentOutOfRangeException("destinationIndex", "destinationIndex + count > destination.Length");
        }

        value.getChars(sourceIndex, sourceIndex + count, destination, destinationIndex);
    }

    /**
     * Returns a new string in which a specified string is inserted
     * at a specified index position in the current string.
     *
     * @param str Input string.
     * @param startIndex Position within the current instance to insert value.
     * @param insertValue A String to insert.
     * @return A new string that is equivalent to this string, but with value inserted at position startIndex.
     * @throws NullReferenceException  str is null.
     * @throws ArgumentNullException  insertValue is null.
     * @throws ArgumentOutOfRangeException  startIndex is negative or startIndex is greater than the length of the current instance.
     *
     */
    public static String insertAt(String str, int startIndex, String insertValue) {
        if (str == null) {
            throw new NullReferenceException();
        }

        if (insertValue == null) {
            throw new ArgumentNullException("value");
        }

        if (startIndex < 0 || startIndex > str.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative and must be less than or equal to length of string.");
        }

        if (insertValue.length() == 0) {
            return str;
        }

        if (str.length() == 0) {
            return insertValue;
        }

        StringBuilder sb = new StringBuilder(str);
        return sb.insert(startIndex, insertValue).toString();
    }

    /**
     * Returns the index of the first occurrence in the current instance
     * of any character in the specified array of Unicode characters.
     *
     * @param value Input string.
     * @param anyOf An array of Unicode characters to seek.
     * @return The index position of the first occurrence in the current instance where any character in anyOf was found;
     * −1 if no character in anyOf was found.
     */
    public static int indexOfAny(String value, char[] anyOf) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (anyOf == null) {
            throw new ArgumentNullException();
        }

        if (value.length() == 0) {
            return -1;
        }

        return indexOfAnyFrom(value, anyOf, 0);
    }

    /**
     * Returns the index of the first occurrence in the current instance of any character in a
     * specified array of Unicode characters. The search starts at a specified character position.
     *
     * @param value Input string.
     * @param anyOf An array of Unicode characters to seek.
     * @param startIndex The search starting position.
     * @return The index position of the first occurrence in the current instance where any character in anyOf was found;
     * −1 if no character in anyOf was found.
     * @throws NullReferenceException value is null.
     */
    public static int indexOfAnyFrom(String value, char[] anyOf, int startIndex) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (anyOf == null) {
            throw new ArgumentNullException();
        }

        if (startIndex < 0 || startIndex > value.length()) {
            throw new ArgumentOutOfRangeException();
        }

        if (isNullOrEmpty(value) || anyOf.length == 0) {
            return -1;
        }

        return indexOfAnyRange(value, anyOf, startIndex, value.length() - startIndex);
    }

    /**
     * Returns the index of the first occurrence in the current instance of any character in a
     * specified array of Unicode characters. The search starts at a specified character position
     * and examines a specified number of character positions.
     *
     * @param value Input string.
     * @param anyOf An array of Unicode characters to seek.
     * @param startIndex The search starting position.
     * @param count The number of character positions to examine.
     * @return The index position of the first occurrence in the current instance where any character in anyOf was found;
     * −1 if no character in anyOf was found.
     * @throws NullReferenceException value is null.
     * @throws ArgumentOutOfRangeException startIndex is negative.
     * @throws ArgumentOutOfRangeException startIndex and count do not specify a valid section in the current instance of the substring.
     */
    public static int indexOfAnyRange(String value, char anyOf[], int startIndex, int count) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (anyOf == null) {
            throw new ArgumentNullException();
        }

        if (startIndex < 0 || startIndex > value.length()) {
            throw new ArgumentOutOfRangeException();
        }

        if (count < 0 || startIndex > value.length() - count) {
            throw new ArgumentOutOfRangeException("count", "Count cannot be negative, and startIndex + count must be less than length of the string.");
        }

        int endIdx = startIndex + count;

        // A matching high surrogate followed by another character only counts
        // when the next element of anyOf matches that character as well.

        int endIndexWithCorrectionForLowSurrogate = endIdx - 1;
        int lastAnyOfIndex = anyOf.length - 1;

        for (int i = startIndex; i < endIdx; i++) {
            char c = value.charAt(i);

            for (int anyOfIndex = 0; anyOfIndex < anyOf.length; anyOfIndex++) {
                char a = anyOf[anyOfIndex];

                if (a == c) {
                    if (i >= endIndexWithCorrectionForLowSurrogate || anyOfIndex >= lastAnyOfIndex || !Character.isHighSurrogate(c)) {
                        return i;
                    } else if (anyOf[anyOfIndex + 1] == value.charAt(i + 1)) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Returns the index of the last occurrence in the string
     * of any character in the specified array.
     *
     * @param value Input string.
     * @param anyOf An array of Unicode characters to seek.
     * @return The index position of the last occurrence in the current instance where any character in anyOf was found;
     * −1 if no character in anyOf was found.
     * @throws NullReferenceException value is null.
     */
    public static int lastIndexOfAny(String value, char anyOf[]) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (anyOf == null) {
            throw new ArgumentNullException();
        }

        if (value.length() == 0) {
            return -1;
        }

        for (int x = value.length() - 1; x >= 0; x--) {
            for (int i = 0; i < anyOf.length; i++) {
                if (value.charAt(x) == anyOf[i]) {
                    return x;
                }
            }
        }

        return -1;
    }

    /**
     * Removes all leading and trailing whitespace characters
     * from the current String object.
     *
     * @param value Input string.
     * @return The string that remains after all whitespace characters
     * are removed from the start and end of String.
     * @throws NullReferenceException value is null.
     */
    public static String trim(String value)
    {
        if (value == null) {
            throw new NullReferenceException();
        }

        return trimChars(value, whitespaceChars);
    }

    public static String trimChars(String value, char ... anyOf)
    {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (anyOf == null || anyOf.length == 0) {
            return trim(value);
        }

        if (value.length() == 0) {
            return empty;
        }

        int end = value.length();
        int start = 0;
        while (start < end && containsChar(anyOf, value.charAt(start))) {
            start++;
        }

        while (start < end && containsChar(anyOf, value.charAt(end - 1))) {
            end--;
        }

        if (start <= 0 && end >= value.length()) {
            // Nothing was trimmed: return the same instance.
            return value;
        }

        return value.substring(start, end);
    }

    /**
     * Removes all whitespace characters from the beginning of
     * the current String object.
     *
     * @param value Input string.
     * @return The String object that remains after, all leading occurrences
     * of whitespace characters defined in trimChars are removed.
     * If none of the characters in value can be trimmed from the current instance,
     * the method returns the current instance unchanged.
     * @throws NullReferenceException value is null.
     */
    public static String trimStart(String value) {
        if (value == null) {
            throw new NullReferenceException();
        }

        return trimStartChars(value, whitespaceChars);
    }

    /**
     * Removes all occurrences from the beginning of the
     * current String object.
     *
     * @param value Input string.
     * @param trimChars An array of chars to remove.
     * @return The string that remains after all occurrences of
     * the characters in the trimChars parameter are removed
     * from the start of the current instance.
     * @throws NullReferenceException value is null.
     */
    public static String trimStartChars(String value, char ...  trimChars) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (value.length() == 0) {
            return empty;
        }

        int index = 0;
        int valueLength = value.length();

        if (trimChars == null || trimChars.length == 0) {
            index = scanNonWhitespace(value, 0, value.length(), 1);
        } else {
            while (index < valueLength && containsChar(trimChars, value.charAt(index))) {
                index++;
            }
        }

        if (index > 0) {
            return value.substring(index);
        } else {
            // Nothing was trimmed: return the same instance.
            return value;
        }
    }

    /**
     * Removes all trailing occurrences of a set of characters
     * specified in an array from the current String object.
     *
     * @param value Input string.
     * @param trimChars An array of Unicode characters to remove,
     * or null to remove white-space characters from the end of the current string.
     * @return The string that remains after all occurrences of
     * characters in the trimChars parameter are removed
     * from the end of the current instance.
     * If trimChars is null or an empty array, white-space
     * characters at the end of the current String are removed.
     * @throws NullReferenceException value is null.
     */
    public static String trimEnd(String value, char ... trimChars) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (value.length() == 0) {
            return empty;
        }

        int valueLength = value.length();
        int index = 0;

        if (trimChars == null || trimChars.length == 0) {
            valueLength = scanNonWhitespace(value, value.length() - 1, -1, -1) + 1;
        } else {
            while (index < valueLength && containsChar(trimChars, value.charAt(valueLength - 1))) {
                valueLength--;
            }
        }

        if (valueLength < value.length()) {
            return value.substring(index, valueLength);
        } else {
            // Nothing was trimmed: return the same instance.
            return value;
        }
    }

    private static int scanNonWhitespace(String value, int start, int end, int direction) {
        // Walks from start towards end (exclusive) in the given direction and returns
        // the index of the first non-whitespace character, or end if there is none.
        for (int i = start; i != end; i += direction)
        {
            char ch = value.charAt(i);

            if (ch < 0x0085)
            {
                if (ch != ' ' && (ch < '\t' || ch > '\r'))
                {
                    return i;
                }
            }
            else
            {
                if (ch != '\u00A0' && ch != '\uFEFF' && ch != '\u3000' &&
                        ch != '\u0085' && ch != '\u1680' && ch != '\u2028' &&
                        ch != '\u2029' && (ch < '\u2000' || ch > '\u200B'))
                {
                    return i;
                }
            }
        }

        return end;
    }

    private static boolean containsChar(char[] values, char ch) {
        for (char value : values) {
            if (value == ch) {
                return true;
            }
        }
        return false;
    }

    /**
     * Concatenates the elements of a specified array of String objects
     * using the specified separator between each element.
     *
     * @param separator The string to use as a separator.
     * separator is included in the returned string only if value
     * has more than one element.
     * @param value An array of string objects.
     * @return A string consisting of the elements of value
     * delimited by the separator string. If value is an empty
     * array, the method returns String.Empty.
     * @throws ArgumentNullException value is null.
     */
    public static String join(String separator, String[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (separator == null) {
            separator = "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;

        for (String currentValue : value) {
            if (isFirst) {
                isFirst = false;
            } else {
                stringBuilder.append(separator);
            }

            if (currentValue != null) {
                stringBuilder.append(currentValue);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Concatenates the specified elements of an array of Object
     * objects, using the specified separator between each element.
     *
     * @param separator The string to use as a separator.
     * separator is included in the returned string only if value
     * has more than one element.
     * @param value An array of string objects.
     * @param startIndex The first element in value to use.
     * @param count The number of elements of value to use.
     * @return A string consisting of the string representations of
     * the count elements of value starting at position
     * startIndex, delimited by separator.-or-String.Empty
     * if count is zero, value has no elements,
     * or separator and all the elements of value are String.Empty.
     * @throws ArgumentNullException value is null.
     * @throws ArgumentOutOfRangeException startIndex or count is less than zero.-or- startIndex plus count is greater than the number of elements in value.
     */
    public static String joinRange(String separator, String value[], int startIndex, int count) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "< 0");
        }

        if (startIndex > value.length - count) {
            throw new ArgumentOutOfRangeException("startIndex", "startIndex + count > value.length");
        }

        if (startIndex == value.length) {
            return StringHelper.empty;
        }

        if (separator == null) {
            separator = StringHelper.empty;
        }

        String current = StringHelper.empty;

        boolean isFirst = true;

        for (int i = startIndex; i < startIndex + count; i++) {
            String currentVal = value[i];

            if (currentVal == null) {
                currentVal = StringHelper.empty;
            }

            if (isFirst) {
                isFirst = false;
                current = StringHelper.copyString(currentVal);
            } else {
                current = concatAll(new String[] { current, separator, currentVal });
            }
        }

        return current;
    }

    /**
     * Splits a string into substrings that are delimited by
     * the specified character.
     *
     * @param value Input string.
     * @param separator A character that delimits the substrings in this instance.
     * @return An array whose elements contain the substrings in this instance
     * that are delimited by separator.
     */
    public static String[] split(String value, char separator) {
        if (value == null) {
            throw new NullReferenceException();
        }

        int length = value.length();
        int[] indexes = new int[length];
        int currentIndex = 0;

        for (int i = 0; i < length; i++) {
            if (value.charAt(i) == separator) {
                indexes[currentIndex++] = i;
            }
        }

        String[] result = new String[currentIndex + 1];

        if (currentIndex == 0) {
            result[0] = value;
            return result;
        }

        int arrayIndex = 0;
        int pos = 0;

        for (int r = 0; r < currentIndex; r++) {
            int startIndex = indexes[r];
            result[arrayIndex++] = value.substring(pos, startIndex);
            pos = startIndex + 1;
        }

        result[arrayIndex] = value.substring(pos, length);
        return result;
    }

    public static String[] splitByAny(String value, String separators[], int options) {
        if (value == null) {
            throw new NullReferenceException();
        }

        return splitWithOptions(value, separators, Integer.MAX_VALUE, options);
    }

    public static String[] splitWithOptions(String value, String separators[], int count, int options) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Count cannot be less than zero.");
        }

        if (options != 0 && options != 1) {
            throw new ArgumentException(concatObjects(new Object[] {"Illegal enum value: ", options, "."}));
        }

        if (count <= 1) {
            return count == 0 ? new String[] {} : new String[] {value};
        }

        boolean removeEmptyEntries = (options & 1) != 0;

        if (separators == null || separators.length == 0) {
            return splitInternal(value, null, count, removeEmptyEntries);
        }

        if (value.length() == 0 && removeEmptyEntries) {
            return new String[] {};
        }

        ObjectList result = new ObjectList<>();
        int startIndex = 0;
        int matchCount = 0;

        while (startIndex < value.length()) {
            int separatorIndex = -1;
            int resultIndex = Integer.MAX_VALUE;

            for (int i = 0; i < separators.length; i++) {
                String separator = separators[i];

                if (separator == null || separator.length() == 0) {
                    continue;
                }

                int index = indexOfRangeComparison(value, separator, startIndex, value.length() - startIndex, (short)4);

                if (index < 0 || index >= resultIndex) {
                    continue;
                }

                resultIndex = index;
                separatorIndex = i;
            }

            if (separatorIndex == -1) {
                break;
            }

            if (resultIndex != startIndex || !removeEmptyEntries) {
                if (result.size() == count - 1) {
                    break;
                }

                result.addItem(substring(value, startIndex, resultIndex - startIndex));
            }

            startIndex = resultIndex + separators[separatorIndex].length();
            ++matchCount;
        }

        if (matchCount == 0) {
            return new String[] {value};
        }

        if (removeEmptyEntries && matchCount != 0 && startIndex == value.length() && result.size() == 0) {
            return new String[] {};
        }

        if (!removeEmptyEntries || startIndex != value.length()) {
            result.addItem(substringFrom(value, startIndex));
        }

        return (String[])result.toArray(new String[] {});
    }

    public static String[] splitChars(String value, char ... separators) {
        if (value == null) {
            throw new NullReferenceException();
        }

        return splitCharsWithOptions(value, separators, Integer.MAX_VALUE, 0);
    }

    public static String[] splitCharsWithOptions(String value, char separators[], int count, int options) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Count cannot be less than zero.");
        }

        if (options != 0 && options != 1) {
            throw new ArgumentException(concatObjects(new Object[] {"Illegal enum value: ", options, "."}));
        }

        if (value.length() == 0 && (options & 1) != 0) {
            return new String[] {};
        }

        if (count <= 1) {
            return count == 0 ? new String[] {} : new String[] {value};
        }

        return splitInternal(value, separators, count, options != 0);
    }

    private static String[] splitInternal(String value, char[] separators, int count, boolean triemEmptyEntries) {
        // If separators list is null or empty then use default one (whitespace characters).
        if (separators == null || separators.length == 0) {
            separators = whitespaceChars;
        }

        int current = 0;
        int length = value.length();
        int indexes[] = new int[length];

        for (int i = 0; i < length; i++) {
            for (int j = 0; j < separators.length; j++) {
                if (value.charAt(i) == separators[j]) {
                    indexes[current++] = i;
                    break;
                }
            }
        }

        // If all values are separators and we remove empty entries
        if (current == length && triemEmptyEntries) {
            return new String[] {};
        }

        int count2 = current;

        // Limiting the number of entries.
        if (count != Integer.MAX_VALUE && count < count2) {
            count2 = count;
        }

        String retVal[] = new String[count2 + 1];
        if (current == 0) {
            retVal[0] = value;
            return retVal;
        }

        int cIndexes = 0;
        int startIndex = 0;

        for (int c = 0; c < count2 && (count == Integer.MAX_VALUE || c < count - 1); c++) {
            int index = indexes[c];
            String str = value.substring(startIndex, index);
            if (!str.equals(empty) || !triemEmptyEntries) {
                retVal[cIndexes++] = str;
            }

            startIndex = index + 1;
        }

        String str = value.substring(startIndex, length);

        if (!triemEmptyEntries || !str.equals(empty)) {
            // Trim leading separators
            if (str.length() > 0 && triemEmptyEntries) {
                str = trimLeadingDelimiter(str, separators);
            }
            retVal[cIndexes] = str;
        }

        if (retVal.length > count && !triemEmptyEntries) {
            String[] returnArray = new String[count];
            System.arraycopy(retVal, 0, returnArray, 0, count);
            return returnArray;
        }

        // The following code will remove empty string values inside result collection.
        if (triemEmptyEntries) {
            int i = 0;
            int j = 0;
            int[] list = new int[retVal.length];

            for (String value2 : retVal) {
                if (value2 == null) {
                    i++;
                    continue;
                }

                if (!value2.equals(empty)) {
                    list[j++] = i;
                }
                i++;
            }

            if (j > 0) {
                String result[] = new String[j];
                for (i = 0; i < j; i++) {
                    result[i] = retVal[list[i]];
                }

                if (j < count && indexOfAny(result[j - 1], separators) != -1) {
                    if (j == 1) {
                        return splitInternal(result[j - 1], separators, count, triemEmptyEntries);
                    } else {
                        String[] sArr = splitInternal(result[j - 1], separators, count - j, triemEmptyEntries);
                        String[] joined = new String[(j - 1) + sArr.length];
                        System.arraycopy(result, 0, joined, 0, j - 1);
                        for (int k = 0; k < sArr.length; k++) {
                            joined[(j - 1) + k] = sArr[k];
                        }
                        return joined;
                    }
                }

                return result;
            }

            return new String[] {};
        } else {
            return retVal;
        }
    }

    private static String trimLeadingDelimiter(String value, char separators[]) {
        String current = value;

        while (indexOfAny(current, separators) == 0) {
            current = substringFrom(current, 1);
        }

        return current;
    }

    public static String[] splitCharsLimit(String value, char separators[], int count) {
        if (value == null) {
            throw new NullReferenceException();
        }

        return splitCharsWithOptions(value, separators, count, 0);
    }

    public static String[] splitCharsOption(String value, char separators[], short options) {
        if (value == null) {
            throw new NullReferenceException();
        }

        return splitCharsWithOptions(value, separators, Integer.MAX_VALUE, options);
    }

    /**
     * Concatenates two String objects when both of them
     * can be null reference.
     *
     * @param value The first String object.
     * @param value2 The second String object.
     * @return The concatenation of value and value2.
     */
    public static String concat(String value, String value2) {
        if (value == null) {
            value = "";
        }

        if (value2 == null) {
            value2 = "";
        }

        return value + value2;
    }

    /**
     * Concatenates a String object and a char when
     * the String can be a null reference.
     *
     * @param value The first String object.
     * @param value2 The char object.
     * @return The concatenation of value and value2.
     */
    public static String concatChar(String value, char value2) {
        if (value == null){
            value = "";
        }

        return value + value2;
    }

    /**
     * Concatenates a String object and an int when
     * the String can be a null reference.
     *
     * @param value The first String object.
     * @param value2 The int value.
     * @return The concatenation of value and value2.
     */
    public static String concatInt(String value, int value2) {
        if (value == null) {
            value = "";
        }

        return value + value2;
    }

    /**
     * Concatenates a String object and an Object when
     * the String can be a null reference.
     *
     * @param value The first String object.
     * @param value2 The Object object.
     * @return The concatenation of value and value2.
     */
    public static String concatObject(String value, Object value2) {
        if (value == null) {
            value = "";
        }

        return value + value2;
    }

    /**
     * Returns a copy of this string converted to lower case, using the
     * casing rules of the invariant culture.
     *
     * @param value String to transform into lower case
     * @return A copy of value converted to lower case.-or- value if it
     * was already in lower case, or if the invariant culture does not
     * support casing.
     * @throws NullReferenceException Thrown if value is null.
     */
    public static String toLowerInvariant(String value)	{
        if (value == null) {
            throw new NullReferenceException();
        }

        return toLowerCulture(value, CultureInfo2.getInvariantCulture());
    }

    public static boolean startsWith(String value, String value2) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (value2 == null) {
            throw new ArgumentNullException("value");
        }

        return CultureInfo2.getCurrentCulture().getCompareInfo().isPrefix(value, value2, 0L);
    }

    /**
     * Determines whether the beginning of this string instance
     * matches the specified string using the specified
     * comparison option.
     *
     * @param value First string.
     * @param value2 The string to compare to the substring
     * at the beginning of this instance.
     * @param comparisonType One of the enumeration values that specifies the rules to use in the comparison.
     * @return true if the value parameter matches the beginning of this string; otherwise, false.
     * @throws NullReferenceException value is null.
     * @throws ArgumentNullException value2 is null.
     * @throws ArgumentException comparisonType is not a valid StringComparison value.
     */
    public static boolean startsWithComparison(String value, String value2, short comparisonType)	{
        if (value == null) {
            throw new NullReferenceException();
        }

        if (value2 == null) {
            throw new ArgumentNullException("value");
        }

        switch (comparisonType) {
            case 0:
                return CultureInfo2.getCurrentCulture().getCompareInfo().isPrefix(value, value2, 0L);
            case 1:
                return CultureInfo2.getCurrentCulture().getCompareInfo().isPrefix(value, value2, 1L);
            case 2:
                return CultureInfo2.getInvariantCulture().getCompareInfo().isPrefix(value, value2, 0L);
            case 3:
                return CultureInfo2.getInvariantCulture().getCompareInfo().isPrefix(value, value2, 1L);
            case 4:
                return CultureInfo2.getCurrentCulture().getCompareInfo().isPrefix(value, value2, 1073741824L);
            case 5:
                return CultureInfo2.getCurrentCulture().getCompareInfo().isPrefix(value, value2, 268435456L);
            default:
                throw new ArgumentException(format("Invalid value '{0}' for StringComparison", comparisonType), "comparisonType");
        }
    }

    public static boolean endsWithComparison(String value, String value2, short comparisonType) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (value2 == null) {
            throw new ArgumentNullException("value");
        }

        switch (comparisonType) {
            case 0:
                return CultureInfo2.getCurrentCulture().getCompareInfo().isSuffix(value, value2, 0L);
            case 1:
                return CultureInfo2.getCurrentCulture().getCompareInfo().isSuffix(value, value2, 1L);
            case 2:
                return CultureInfo2.getInvariantCulture().getCompareInfo().isSuffix(value, value2, 0L);
            case 3:
                return CultureInfo2.getInvariantCulture().getCompareInfo().isSuffix(value, value2, 1L);
            case 4:
                return CultureInfo2.getCurrentCulture().getCompareInfo().isSuffix(value, value2, 1073741824L);
            case 5:
                return CultureInfo2.getCurrentCulture().getCompareInfo().isSuffix(value, value2, 268435456L);
        }

        String message = format("Invalid value '{0}' for StringComparison", comparisonType);
        throw new ArgumentException(message, "comparisonType");
    }

    public static boolean endsWith(String value, String value2)	{
        if (value == null) {
            throw new NullReferenceException();
        }

        if (value2 == null) throw new ArgumentNullException("value");
        return CultureInfo2.getCurrentCulture().getCompareInfo().isSuffix(value, value2, 0L);
    }

    /**
     * Returns a copy of this string converted to lower case.
     *
     * @param value String to transform into lower case
     * @return A copy of value converted to lower case.
     * @throws NullReferenceException Thrown if value is null.
     */
    public static String toLower(String value) {
        if (value == null) {
            throw new NullReferenceException();
        }

        return toLowerCulture(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Returns a copy of this string converted to lower case.
     *
     * @param value String to transform into lower case
     * @param culture Culture information to use during the conversion operation.
     * @return A copy of this string converted to lower case.
     * @throws NullReferenceException Thrown when value is null.
     */
    public static String toLowerCulture(String value, CultureInfo2 culture) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (culture == null) {
            throw new ArgumentNullException("culture");
        }

        return value.toLowerCase(CultureInfo2.toLocale(culture));
    }

    public static String copyString(String str) {
        if (str == null) {
            throw new ArgumentNullException("str");
        }

        int length = str.length();
        return new String(str.toCharArray(), 0, length);
    }

    public static int lastIndexOfString(String value, String value2) {
        if (value == null) {
            throw new NullReferenceException();
        }

        return lastIndexOfRange(value, value2, value.length() - 1, value.length());
    }

    public static int lastIndexOfWithComparison(String value, String value2, short comparisonType) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (value.length() == 0) {
            return value2.length() == 0 ? 0 : -1;
        }

        return lastIndexOfRangeComparison(value, value2, value.length() - 1, value.length(), comparisonType);
    }

    public static int lastIndexOfRange(String value, String value2, int startIndex, int count) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (value2 == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length() == 0) {
            return value2.length() == 0 ? 0 : -1;
        }

        if (startIndex < -1 || startIndex > value.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0 || > this.Length");
        }

        if (count < 0 || count > value.length()) {
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");
        }

        if (startIndex - count + 1 < 0) {
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");
        }

        if (value2.length() == 0) {
            return Math.min(value.length() - 1, startIndex);
        }

        if (startIndex == 0 && value.length() == 0) {
            return -1;
        }

        if (value.length() == 0 && value2.length() > 0) {
            return -1;
        }


        if (count == 0) {
            return -1;
        }

        if (startIndex == value.length()) {
            startIndex--;
        }

        return CultureInfo2.getCurrentCulture().getCompareInfo().lastIndexOf(value, value2, startIndex, count);
    }

    public static int lastIndexOfChar(String value, char value2) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (value.length() == 0) {
            return -1;
        }

        return lastIndexOfCharRange(value, value2, value.length() - 1, value.length());
    }

    public static int lastIndexOfCharAt(String value, char value2, int startIndex) {
        if (value == null) {
            throw new NullReferenceException();
        }

        return lastIndexOfCharRange(value, value2, startIndex, startIndex + 1);
    }

    public static int lastIndexOfCharRange(String value, char value2, int startIndex, int count) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (value.length() == 0) {
            return -1;
        }

        if (startIndex < 0 || startIndex >= value.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0 || >= this.Length");
        }

        if(count < 0 || count > value.length()) {
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");
        }

        if (startIndex - count + 1 < 0) {
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");
        }

        int nIndex = startIndex - count + 1;
        String sub = value.substring(nIndex, startIndex + 1); // startIndex is inclusive!
        int nRet = sub.lastIndexOf(value2, count - 1);

        // Convert back to an index in the original string.
        if(nRet >= 0) {
            nRet += nIndex;
        }

        return nRet;
    }

    public static int lastIndexOfRangeComparison(String value, String value2, int startIndex, int count, short comparisonType) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (value2 == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length() == 0) {
            return value2.length() == 0 ? 0 : -1;
        }

        if (comparisonType < 0 || comparisonType > 5) {
            throw new ArgumentException("comparisonType");
        }

        if (value2.length() == 0) {
            return Math.min(value.length() - 1, startIndex);
        }

        if (startIndex < 0 || startIndex > value.length()) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        if (count < 0 || startIndex < count - 1) {
            throw new ArgumentOutOfRangeException("count");
        }

        switch (comparisonType) {
            case 0:
                return CultureInfo2.getCurrentCulture().getCompareInfo().lastIndexOfWithOptions(value, value2, startIndex, count, 0L);
            case 1:
                return CultureInfo2.getCurrentCulture().getCompareInfo().lastIndexOfWithOptions(value, value2, startIndex, count, 1L);
            case 2:
                return CultureInfo2.getInvariantCulture().getCompareInfo().lastIndexOfWithOptions(value, value2, startIndex, count, 0L);
            case 3:
                return CultureInfo2.getInvariantCulture().getCompareInfo().lastIndexOfWithOptions(value, value2, startIndex, count, 1L);
            case 4:
                return CultureInfo2.getInvariantCulture().getCompareInfo().lastIndexOfWithOptions(value, value2, startIndex, count, 1073741824L);
            case 5:
                return CultureInfo2.getInvariantCulture().getCompareInfo().lastIndexOfWithOptions(value, value2, startIndex, count, 268435456L);
        }

        String message = format("Invalid value '{0}' for StringComparison", comparisonType);
        throw new ArgumentException(message, "comparisonType");
    }

    /**
     * Returns a value indicating whether two String objects have
     * the same value. This is analogue to calling String.Equals(Object).
     *
     * @param value The first string.
     * @param obj The second string.
     * @return true if value is the same as value. false otherwise.
     */
    public static boolean equalsOrdinal(String value, String obj) {
        return value == obj || (value != null && value.equals(obj));
    }

    /**
     * This is analogue to call of String.Equals(Object).
     *
     * @param value String object to compare.
     * @param obj Object object to compare.
     * @return true if value is String and has same value as value. false otherwise.
     */
    public static boolean equalsObject(String value, Object obj) {
        return value == obj || (value != null && value.equals(obj));
    }

    /**
     * Determines whether this string and another specified String object
     * have the same value. A parameter specifies the culture, case, and word
     * comparison rules used in the comparison.
     *
     * @param value The first string.
     * @param obj The second string.
     * @param comparisonType One of the enumeration values that specifies
     * the rules to use in the comparison.
     * @return true if value has the same value as value;
     * otherwise, false.
     */
    public static boolean equalsComparison(String value, String obj, short comparisonType) {
        return value == obj || (value != null && obj != null && compareWithComparison(value, obj, comparisonType) == 0);
    }

    /**
     * Compares two specified String objects and indicates whether
     * the first precedes, follows, or appears in the same position
     * in the sort order as the second string.
     * The comparison is either case-sensitive or case-insensitive,
     * depending on the value of the ignoreCase parameter.
     *
     * @param strA The first string.
     * @param strB The second string.
     * @param ignoreCase true for a case-insensitive comparison; otherwise, false.
     * @return An integer that indicates the lexical
     * relationship between the two comparands.
     */
    public static int compareCase(String strA, String strB, boolean ignoreCase) {
        return CultureInfo2.getCurrentCulture().getCompareInfo().compare(strA, strB, ignoreCase ? 1L : 0L);
    }

    /**
     * Compares two specified String objects and indicates whether the first
     * precedes, follows, or appears in the same position in the sort order
     * as the second string. The comparison is either case-sensitive or
     * case-insensitive, as specified by a Boolean value; the culture is
     * specified by a CultureInfo object.
     *
     * @param strA The first string.
     * @param strB The second string.
     * @param ignoreCase true for a case-insensitive comparison; otherwise, false.
     * @param culture An object that supplies culture-specific comparison information.
     * @return An integer that indicates the lexical relationship between
     * the two comparands.
     */
    public static int compareWithCulture(String strA, String strB, boolean ignoreCase, CultureInfo2 culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }

        return culture.getCompareInfo().compare(strA, strB, ignoreCase ? 1L : 0L);
    }

    /**
     * Compares a range of characters in two specified String objects
     * and indicates whether the range in one is lexicographically
     * before, behind, or occurs in the same position in the sort order
     * as the range in the other, using the current culture and a
     * case-sensitive comparison.
     *
     * @param strA The first string or part of it.
     * @param indexA The start index of strA to compare.
     * @param strB The second string or part of it.
     * @param indexB The start index of strB to compare.
     * @param length The number of characters in strA and strB to compare.
     * @return An integer that indicates the lexical relationship
     * between the two substrings.
     */
    public static int compareRange(String strA, int indexA, String strB, int indexB, int length)	{
        return compareRangeCulture(strA, indexA, strB, indexB, length, false, CultureInfo2.getCurrentCulture());
    }

    /**
     * Compares a range of characters in two specified String objects
     * and indicates whether the range in one is lexicographically
     * before, behind, or occurs in the same position in the sort
     * order as the range in the other. A parameter specifies whether
     * the comparison is case-sensitive or case-insensitive. A parameter
     * specifies culture-specific comparison information. Parameters
     * specify the start positions within each string to compare and
     * the number of characters each string has in the range to compare.
     *
     * @param strA The first string.
     * @param indexA The start index of strA to compare.
     * @param strB The second string.
     * @param indexB The start index of strB to compare.
     * @param length The number of characters in strA and strB to compare.
     * @param ignoreCase true for a case-insensitive comparison; otherwise, false.
     * @param culture An object that supplies culture-specific comparison information.
     * @return An integer that indicates the lexical relationship between the two comparands.
     * @throws ArgumentNullException culture is null.
     * @throws ArgumentException indexA, indexB, or length is negative.-or-indexA or indexB is greater than the length of strA or strB.
     */
    public static int compareRangeCulture(String strA, int indexA, String strB, int indexB,
                                          int length, boolean ignoreCase, CultureInfo2 culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }

        if (length == 0) {
            return 0;
        }

        if (strA == null) {
            if (strB == null) {
                return 0;
            }

            return -1;
        } else if (strB == null) {
            return 1;
        }

        if (indexA > strA.length() || indexB > strB.length() || indexA < 0 || indexB < 0 || length < 0) {
            throw new ArgumentException();
        }

        long options = ignoreCase ? 1L : 0L;

        int lengthA = length;
        int lengthB = length;

        if (length > strA.length() - indexA) {
            lengthA = strA.length() - indexA;
        }

        if (length > strB.length() - indexB) {
            lengthB = strB.length() - indexB;
        }

        return culture.getCompareInfo().compareRange(strA, indexA, lengthA, strB, indexB, lengthB, options);
    }

    /**
     * Compares two specified String objects using the specified rules,
     * and returns an integer that indicates their relative position in
     * the sort order.
     *
     * @param strA The first string to compare.
     * @param strB The second string to compare.
     * @param comparisonType One of the enumeration values that specifies
     * the rules to use in the comparison.
     * @return An integer that indicates the lexical relationship
     * between the two comparands.
     */
    public static int compareWithComparison(String strA, String strB, short comparisonType) {
        switch (comparisonType) {
            case 0:
                return CultureInfo2.getCurrentCulture().getCompareInfo().compare(strA, strB, 0L);
            case 1:
                return CultureInfo2.getCurrentCulture().getCompareInfo().compare(strA, strB, 1L);
            case 2:
                return CultureInfo2.getInvariantCulture().getCompareInfo().compare(strA, strB, 0L);
            case 3:
                return CultureInfo2.getInvariantCulture().getCompareInfo().compare(strA, strB, 1L);
            case 4:
                return CultureInfo2.getInvariantCulture().getCompareInfo().compare(strA, strB, 1073741824L);
            case 5:
                return CultureInfo2.getInvariantCulture().getCompareInfo().compare(strA, strB, 1073741825L);
        }

        String message = format("Invalid value '{0}' for StringComparison", comparisonType);
        throw new ArgumentException(message + "\r\n" + "Parameter name: comparisonType");
    }

    /**
     * Compares two specified String objects by evaluating the numeric
     * values of the corresponding Char objects in each string.
     *
     * @param strA The first string.
     * @param strB The second string.
     * @return An integer that indicates the lexical relationship
     * between the two comparands.
     */
    public static int compareOrdinal(String strA, String strB) {
        return compareWithComparison(strA, strB, (short)4);
    }

    /**
     * Compares substrings of two specified String objects by
     * evaluating the numeric values of the corresponding Char
     * objects in each substring.
     *
     * @param strA The first string.
     * @param indexA The start index of substring in strA.
     * @param strB The second string.
     * @param indexB The start index of substring in strB.
     * @param length The number of characters in the substring to compare.
     * @return An integer that indicates the lexical
     * relationship between the two comparands.
     * @throws ArgumentException indexA, indexB, or length is negative. -or- indexA or indexB is greater than the length of strA or strB.
     */
    public static int compareSubstring(String strA, int indexA, String strB, int indexB, int length) {
        if (indexA > strA.length() || indexB > strB.length() || indexA < 0 || indexB < 0 || length < 0) {
            throw new ArgumentException();
        }

        String subA = strA.substring(indexA, Math.min(indexA + length, strA.length()));
        String subB = strB.substring(indexB, Math.min(indexB + length, strB.length()));

        return subA.compareTo(subB);
    }

    /**
     * Returns the zero-based index of the first occurrence of the specified String
     * in this string.
     *
     * @param value Input string to search in.
     * @param value2 String value to find.
     * @return The index position of value2 if that string is found, or -1 if it is not.
     * @throws NullReferenceException value is null.
     * @throws ArgumentNullException value2 is null.
     */
    public static int indexOfString(String value, String value2) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (value2 == null) {
            throw new ArgumentNullException("value");
        }

        if (value2.length() == 0) {
            return 0;
        }

        if (value.length() == 0) {
            return -1;
        }

        return CultureInfo2.getCurrentCulture().getCompareInfo().indexOfWithOptions(value, value2, 0, value.length(), 1073741824L);
    }

    /**
     * Reports the zero-based index of the first occurrence of
     * the specified string in the current String object.
     * The search starts at a specified character position.
     *
     * @param value Input string to search in.
     * @param value2 The String object to seek.
     * @param startIndex The search starting position.
     * @return The index position of the value parameter
     * if that string is found, or -1 if it is not.
     */
    public static int indexOfFrom(String value, String value2, int startIndex) {
        if (value == null) {
            throw new NullReferenceException();
        }

        return indexOfRange(value, value2, startIndex, value.length() - startIndex);
    }

    /**
     * Reports the zero-based index of the first occurrence of
     * the specified Unicode character in this string.
     *
     * @param value Input string to search in.
     * @param ch A Unicode character to seek.
     * @return The index position of the value parameter
     * if that character is found, or -1 if it is not.
     * @throws NullReferenceException value is null.
     */
    public static int indexOfChar(String value, char ch) {
        if (value == null) {
            throw new NullReferenceException();
        }

        return indexOfCharFrom(value, ch, 0);
    }

    /**
     * Reports the zero-based index of the first occurrence of a specified
     * Unicode character within this string. The search starts at
     * a specified character position.
     *
     * @param value Input string to search in.
     * @param ch A Unicode character to seek.
     * @param startIndex The search starting position.
     * @return The index position of the value parameter
     * if that character is found, or -1 if it is not.
     * @throws NullReferenceException value is null.
     */
    public static int indexOfCharFrom(String value, char ch, int startIndex) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        }

        if (startIndex > value.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "startIndex > this.length");
        }

        if ((startIndex == 0 && value.length() == 0) || startIndex == value.length()) {
            return -1;
        }

        return value.indexOf(ch, startIndex);
    }

    /**
     * Reports the zero-based index of the first occurrence of the specified
     * Unicode character within this string. The search starts at
     * a specified character position and examines a specified
     * number of character positions.
     *
     * @param value Input string.
     * @param ch A Unicode character to seek.
     * @param startIndex The search starting position.
     * @param count The number of character positions to examine.
     * @return The index position of the value parameter if
     * that character is found, or -1 if it is not.
     * @throws NullReferenceException value is null.
     */
    public static int indexOfCharRange(String value, char ch, int startIndex, int count) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (startIndex < 0 || startIndex > value.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative and must be< 0");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "< 0");
        }

        if (startIndex > value.length() - count) {
            throw new ArgumentOutOfRangeException("count", "startIndex + count > this.length");
        }

        if ((startIndex == 0 && value.length() == 0) || startIndex == value.length() || count == 0)	{
            return -1;
        }

        int result = value.indexOf(ch, startIndex);

        if (result >= startIndex + count) {
            return -1;
        } else {
            return result;
        }
    }

    /**
     * Reports the zero-based index of the first occurrence
     * of the specified string in this instance.
     * The search uses a specified comparison type.
     *
     * @param value Input string.
     * @param value2 The String object to seek.
     * @param comparisonType One of the enumeration values that specifies
     * the rules to use in the comparison.
     * @return The zero-based index position of the value
     * parameter if that string is found, or -1 if it is not.
     * @throws NullReferenceException Value is null.
     */
    public static int indexOfWithComparison(String value, String value2, short comparisonType) {
        if (value == null) {
            throw new NullReferenceException();
        }

        return indexOfRangeComparison(value, value2, 0, value.length(), comparisonType);
    }

    /**
     * Reports the zero-based index of the first occurrence of the
     * specified string in this instance. The search starts at a
     * specified character position and uses a specified comparison rule.
     *
     * @param value Input string.
     * @param value2 The string to seek.
     * @param startIndex The search starting position.
     * @param comparisonType One of the enumeration values that specifies
     * the rules to use in the comparison.
     * @return The index position of the value parameter
     * if that string is found, or -1 if it is not.
     * @throws NullReferenceException Value is null.
     */
    public static int indexOfFromComparison(String value, String value2, int startIndex, short comparisonType) {
        if (value == null) {
            throw new NullReferenceException();
        }

        return indexOfRangeComparison(value, value2, startIndex, value.length() - startIndex, comparisonType);
    }

    /**
     * Reports the zero-based index of the first occurrence of the specified String
     * in this instance.
     * The search begins at a specified character position, examines a specified
     * number of character positions, and uses a specified comparison rule.
     *
     * @param value Input string.
     * @param value2 The String object to seek.
     * @param startIndex The search starting position.
     * @param count The number of character positions to examine.
     * @param comparisonType One of the enumeration values that specifies
     * the rules to use in the comparison.
     * @return The zero-based index position of the value parameter
     * if that string is found, or -1 if it is not.
     * @throws NullReferenceException Value is null.
     */
    public static int indexOfRangeComparison(String value, String value2, int startIndex, int count, short comparisonType) {
        if (value == null) {
            throw new NullReferenceException();
        }

        switch (comparisonType) {
            case 0:
                return CultureInfo2.getCurrentCulture().getCompareInfo().indexOfWithOptions(value, value2, startIndex, count, 0L);
            case 1:
                return CultureInfo2.getCurrentCulture().getCompareInfo().indexOfWithOptions(value, value2, startIndex, count, 1L);
            case 2:
                return CultureInfo2.getInvariantCulture().getCompareInfo().indexOfWithOptions(value, value2, startIndex, count, 0L);
            case 3:
                return CultureInfo2.getInvariantCulture().getCompareInfo().indexOfWithOptions(value, value2, startIndex, count, 1L);
            case 4:
                return CultureInfo2.getInvariantCulture().getCompareInfo().indexOfWithOptions(value, value2, startIndex, count, 1073741824L);
            case 5:
                return CultureInfo2.getInvariantCulture().getCompareInfo().indexOfWithOptions(value, value2, startIndex, count, 268435456L);
        }
        String message = format("Invalid value '{0}' for StringComparison", comparisonType);
        throw new ArgumentException(message, "comparisonType");
    }

    /**
     * Reports the zero-based index of the first occurrence of the specified String
     * in this instance.
     * The search begins at a specified character position and examines a specified
     * number of character positions.
     *
     * @param value Input string.
     * @param value2 The String object to seek.
     * @param startIndex The search starting position.
     * @param count The number of character positions to examine.
     * @return The zero-based index position of the value parameter
     * if that string is found, or -1 if it is not.
     * @throws NullReferenceException Value is null.
     * @throws ArgumentNullException value2 is null.
     */
    public static int indexOfRange(String value, String value2, int startIndex, int count) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (value2 == null) {
            throw new ArgumentNullException("value");
        }

        if (startIndex < 0 || startIndex > value.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative, and should not exceed length of string.");
        }

        if (count < 0 || startIndex > value.length() - count) {
           throw new ArgumentOutOfRangeException("count", "Cannot be negative, and should point to location in string.");
        }

        if (value2.length() == 0) {
            return startIndex;
        }

        if (startIndex == 0 && value.length() == 0) {
            return -1;
        }

        if (count == 0) {
            return -1;
        }

        return CultureInfo2.getCurrentCulture().getCompareInfo().indexOf(value, value2, startIndex, count);
    }

    private static String[] toStrings(Object arr[]) {
        String[] retVal = new String[arr.length];
        for (int i = 0, length = arr.length; i < length; i++) {
            retVal[i] = (arr[i] == null ? empty : arr[i].toString());
        }
        return retVal;
    }

    private static StringBuilder concatBuilder(String[] elements) {
        int resultLength = 0;

        for (String item : elements) {
            if (item != null) {
                resultLength += item.length();
            }
        }

        StringBuilder result = new StringBuilder(resultLength);

        for (String item: elements) {
            if (item != null) result.append(item);
        }

        return result;
    }

    /**
     * Concatenates all the elements of a string array; null elements are skipped.
     *
     * @param elements An array that contains the elements to concatenate.
     * @return The concatenated string, or null if elements is null.
     */
    public static String concatAll(String ... elements) {
        if (elements == null) {
            return null;
        }

        if (elements.length == 0) {
            return "";
        }

        return concatBuilder(elements).toString();
    }

    /**
     * Concatenates the string representations of all the elements of an object array;
     * null elements are treated as empty strings.
     *
     * @param elements An array that contains the elements to concatenate.
     * @return The concatenated string, or null if elements is null.
     */
    public static String concatObjects(Object ... elements) {
        if (elements == null) {
            return null;
        }

        if (elements.length == 0) {
            return "";
        }

        return concatBuilder(toStrings(elements)).toString();
    }

    /**
     * Returns a value indicating whether the specified String
     * object occurs within this string.
     *
     * @param haystack String to search in.
     * @param needle String to seek.
     * @return true if the value parameter occurs within this string,
     * or if value is the empty string (""); otherwise, false.
     * @throws NullReferenceException Haystack is null.
     */
    public static boolean contains(String haystack, String needle) {
        if (haystack == null) {
            throw new NullReferenceException();
        }

        return indexOfString(haystack, needle) != -1;
    }

    /**
     * Retrieves a substring from this instance.
     * The substring starts at a specified character position and continues to the end of the string.
     *
     * @param value Input string.
     * @param startIndex A start of a substring
     * @return The substring that begins at startIndex.
     * @throws ArgumentOutOfRangeException startIndex is less than zero or greater than the length of value.
     * @throws NullReferenceException value is null.
     */
    public static String substringFrom(String value, int startIndex) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (startIndex == 0) {
            return value;
        }

        if (startIndex < 0 || startIndex > value.length()) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        return value.substring(startIndex);
    }

    /**
     * Retrieves a substring from this instance.
     * The substring starts at a specified character position and has a specified length.
     *
     * @param value Input string.
     * @param startIndex A start of a substring
     * @param length A length of a substring
     * @return The substring of the given length that begins at startIndex.
     * @throws ArgumentOutOfRangeException Length is negative. -or- startIndex plus length indicates a position not within value.
     * @throws ArgumentOutOfRangeException startIndex is less than zero or greater than the length of value.
     * @throws NullReferenceException value is null.
     */
    @SuppressWarnings ("StringOperationCanBeSimplified")
    public static String substring(String value, int startIndex, int length) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Cannot be negative.");
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative.");
        }

        if (startIndex > value.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot exceed length of string.");
        }

        if (startIndex > value.length() - length) {
            throw new ArgumentOutOfRangeException("length", "startIndex + length cannot exceed length of string.");
        }

        if (startIndex == 0 && length == value.length()) {
            // The whole string is requested: return the same instance.
            return value;
        }

        return value.substring(startIndex, startIndex + length);
    }

    /**
     * Copies the characters in this instance to a Unicode character array.
     *
     * @param value Input string.
     * @return A character array whose elements are the individual characters of this instance.
     * If this instance is an empty string, the returned array is empty and has a zero length.
     * @throws NullReferenceException value is null.
     */
    public static char[] toCharArray(String value) {
        if (value == null) {
            throw new NullReferenceException();
        }

        return toCharArrayRange(value, 0, value.length());
    }

    /**
     * Copies the characters in a specified substring in this instance to a Unicode character array.
     *
     * @param value Input string.
     * @param startIndex A start position within this instance.
     * @param length The number of characters in this instance to copy.
     * @return A character array whose elements are length number of characters in this instance
     * starting from character position startIndex.
     * @throws NullReferenceException value is null.
     */
    public static char[] toCharArrayRange(String value, int startIndex, int length) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "< 0");
        }

        if (startIndex > value.length() - length) {
            throw new ArgumentOutOfRangeException("startIndex", "Must be greater than the length of the string.");
        }

        char[] arr = new char[length];
        System.arraycopy(value.toCharArray(), startIndex, arr, 0, length);
        return arr;
    }

    /**
     * Returns a copy of this String object converted to uppercase.
     *
     * @param value String object to transform into upper case.
     * @return A copy of this string converted to uppercase.
     * @throws NullReferenceException value is null.
     */
    public static String toUpper(String value) {
        if (value == null) {
            throw new NullReferenceException();
        }

        return toUpperCulture(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Returns a copy of this String object converted to uppercase.
     *
     * @param value String object to transform into upper case.
     * @param culture An object that supplies culture-specific casing rules.
     * @return A copy of this string converted to uppercase.
     * @throws NullReferenceException value is null.
     */
    public static String toUpperCulture(String value, CultureInfo2 culture) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (culture == null) {
            throw new ArgumentNullException("culture");
        }

        return value.toUpperCase(CultureInfo2.toLocale(culture));
    }

    /**
     * Returns a copy of this String object converted to uppercase
     * using the casing rules of the invariant culture.
     *
     * @param value String object to transform into upper case.
     * @return A copy of this string converted to uppercase.
     * @throws NullReferenceException value is null.
     */
    public static String toUpperInvariant(String value) {
        if (value == null) {
            throw new NullReferenceException();
        }

        return toUpperCulture(value, CultureInfo2.getInvariantCulture());
    }

    private static boolean isNumeric(Object objArg) {
        return
                objArg instanceof Byte ||
                        objArg instanceof Short ||
                        objArg instanceof Integer ||
                        objArg instanceof Long ||
                        objArg instanceof Double ||
                        objArg instanceof Float ||
                        objArg instanceof Decimal;
    }
}
