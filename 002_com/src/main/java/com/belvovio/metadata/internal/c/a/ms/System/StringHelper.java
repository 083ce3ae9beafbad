/*
 * Static string helpers that check their arguments before delegating to java.lang.String,
 * StringBuilder or the culture comparison objects reached through CultureInfo2. A null receiver
 * string raises Brush, and other bad arguments raise the argument exception types. Composite
 * formatting runs from format through formatWithProvider to appendFormat, which scans the pattern
 * and relies on parseFormatItem and parseDigits for each brace item. Character splitting ends in
 * splitInternal, and splitByStringsCount does its own scan for string separators. Culture-aware
 * searches and comparisons take a comparison type from 0 to 5 and map it to current or invariant
 * culture with a numeric option. The emptyString and whitespaceChars fields are shared by many
 * methods.
 */
package com.belvovio.metadata.internal.c.a.ms.System;

import com.belvovio.metadata.internal.common.runtime.ms.System.Collections.Generic.List2;
import com.belvovio.metadata.internal.common.runtime.ms.System.Globalization.CultureInfo2;
import com.belvovio.metadata.internal.common.runtime.ms.System.Globalization.FormatInfo;
import com.belvovio.metadata.internal.common.runtime.ms.System.Text.Report;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.NumberFormatter;
import com.belvovio.metadata.internal.common.runtime.ms.lang.ValueConverter;

public final class StringHelper
{
    /**
     * Shared empty result. Many methods return it for null or empty input, and appendFormat uses
     * it for null items. It is public and not final, so every method that returns it depends on it
     * still holding an empty string.
     */
    public static String emptyString = "";

    /**
     * A null argument gives emptyString instead of throwing. Any other object is turned into text
     * by its toString result, copied into a new String.
     */
    public static String valueToString(Object o)
    {
        if (o == null)
            return emptyString;
        else if (o.getClass() == byte.class)
            return valueToString((Byte) o);
        return new String(o.toString());
    }

    /**
     * Builds a string from length chars of value, starting at startIndex. The checks run in a
     * fixed order: length, then startIndex, then null, then the range.
     */
    public static String fromCharRange(char[] value, int startIndex, int length)
    {
        if (length < 0)
            throw new ArgumentOutOfRangeException("length");
        if (startIndex < 0)
            throw new ArgumentOutOfRangeException("startIndex");
        if (value == null)
            throw new ArgumentNullException(("value"));
        // The sum is widened to long so that a large startIndex plus length cannot wrap to a
        // negative int and pass the check. For example, Integer.MAX_VALUE + 1 as int would be
        // negative, but as long it exceeds any array length.
        if (startIndex + (long) length > value.length)
            throw new ArgumentOutOfRangeException("startIndex");
        return new String(value, startIndex, length);
    }

    /**
     * Unlike fromCharRange, a null array is not an error here. It gives emptyString.
     */
    public static String fromCharArray(char[] value)
    {
        if (value == null) {
            return emptyString;
        }
        return new String(value);
    }

    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.length() == 0;
    }

    /**
     * Fills a new array with count copies of value. A count of 0 returns "" and a negative count
     * throws. For example, ('-', 3) gives "---".
     */
    public static String repeatChar(char value, int count)
    {
        if (count < 0)
            throw new ArgumentOutOfRangeException("count");
        if (count == 0)
            return "";
        char[] chars = new char[count];
        for (int i = 0; i < count; i++)
            chars[i] = value;

        return new String(chars);
    }

    /**
     * Deletes count chars starting at startIndex. For example, ("abcdef", 1, 2) deletes "bc" and
     * gives "adef".
     */
    public static String removeRange(String string, int startIndex, int count)
    {
        if (string == null)
            throw new Brush();
        if (startIndex < 0)
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative.");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "Cannot be negative.");
        // The test is written as startIndex > length - count rather than startIndex + count >
        // length, so the left side never overflows. count is already known to be non-negative.
        if (startIndex > string.length() - count)
            throw new ArgumentOutOfRangeException("count", "startIndex + count > this.length");

        return new StringBuilder(string).delete(startIndex, startIndex + count).toString();
    }

    /**
     * Cuts the string at startIndex and keeps only the prefix. startIndex must be strictly less
     * than the length, so cutting at the very end throws instead of returning the whole string.
     */
    public static String removeFrom(String string, int startIndex)
    {
        if (string == null)
            throw new Brush();
        if (startIndex < 0)
            throw new ArgumentOutOfRangeException("startIndex", "StartIndex can not be less than zero");
        // The range then always has count length - startIndex, which is at least 1, so
        // removeRange's own checks always pass.
        if (startIndex >= string.length())
            throw new ArgumentOutOfRangeException("startIndex", "StartIndex must be less than the length of the string");
        return removeRange(string, startIndex, string.length() - startIndex);
    }

    public static String replaceChar(String source, char oldChar, char newChar)
    {
        if (source == null)
            throw new Brush();
        return source.replace(oldChar, newChar);
    }

    /**
     * Replaces every literal occurrence of oldText. An empty oldText is rejected because it would
     * match at every position.
     */
    public static String replaceString(String source, String oldText, String newText)
    {
        if (source == null)
            throw new Brush();
        if (oldText == null)
            throw new ArgumentNullException("oldValue");
        if (oldText.length() == 0)
            throw new ArgumentException("oldValue is the empty string.");
        // An empty source is returned before newText is looked at, so a null newText makes no
        // difference in that case.
        if (source.length() == 0)
            return source;
        // A null replacement deletes the matches. For example, ("a-b-c", "-", null) gives "abc".
        if (newText == null)
            newText = emptyString;
        return source.replace(oldText, newText);
    }

    /**
     * Checks its arguments itself, then passes a null provider. appendFormat replaces a null
     * provider with FormatInfo.getCurrentInfo().
     */
    public static String format(String format, Object... args)
    {
        if (format == null)
            throw new ArgumentNullException("format");
        if (args == null)
            throw new ArgumentNullException("args");
        return formatWithProvider((IFormatProvider) null, format, args);
    }

    public static String formatWithProvider(IFormatProvider provider, String format, Object... args)
    {
        return appendFormat((Report) null, provider, format, args).toString();
    }

    /**
     * Expands a pattern such as "x={0,-4:N}" into stringBuffer, or into a new Report when
     * stringBuffer is null, and returns that buffer. Literal text is copied in runs between
     * lastAppendPos and the current brace. "{{" and "}}" give a single brace. A lone "}" or a
     * malformed item throws TagEntry.
     */
    public static Report appendFormat(Report stringBuffer, IFormatProvider provider, String format, Object... args)
    {
        if (provider == null)
            provider = FormatInfo.getCurrentInfo();
        if (format == null)
            throw new ArgumentNullException("format");
        if (args == null)
            throw new ArgumentNullException("args");
        // Presizing happens only when every argument is a String. The capacity is then the total
        // argument length plus the pattern length. For example, args ("ab", "cde") with a 10-char
        // pattern give capacity 15. A single non-String argument stops the loop early and falls
        // back to a default Report.
        if (stringBuffer == null) {
            int capacity = 0;
            int i;
            for (i = 0; i < args.length; i++) {
                String arg = (args[i] instanceof String) ? (String) args[i] : null;
                if (arg == null)
                    break;
                capacity += arg.length();
            }
            if (i == args.length)
                stringBuffer = new Report(capacity + format.length());
            else
                stringBuffer = new Report();
        }

        // lastAppendPos marks the start of literal text that has not yet been copied. pos always
        // points one past the char just read.
        int pos = 0;
        int lastAppendPos = pos;
        while (pos < format.length()) {
            char ch = format.charAt(pos++);

            // First flushes the literal text before this brace. pos - lastAppendPos - 1 leaves out
            // the '{' itself.
            if (ch == '{') {
                stringBuffer.appendRange(format, lastAppendPos, pos - lastAppendPos - 1);
                // For an escaped "{{", lastAppendPos is set to the second brace, so that brace is
                // copied with the next literal run. For example, "a{{b" gives "a" and then "{b",
                // which is "a{b".
                if (format.charAt(pos) == '{') {
                    lastAppendPos = pos++;
                    continue;
                }

                // parse index, alignment and format string
                int[] posArr = new int[] {pos};
                // The one-element arrays act as out-parameters, so parseFormatItem can return the
                // new position and all four item parts at once.
                int[] indexArr = new int[] {0};
                int[] alignArr = new int[] {0};
                boolean[] leftAlignArr = new boolean[] {false};
                String[] formattingArr = new String[] {null};
                parseFormatItem(format, posArr, indexArr, alignArr, leftAlignArr, formattingArr);
                pos = posArr[0];
                int index = indexArr[0];
                int align = alignArr[0];
                boolean leftAlign = leftAlignArr[0];
                String formatting = formattingArr[0];

                // Only the upper bound is checked here. A negative index cannot reach this line,
                // because parseFormatItem throws when no digits are found.
                if (index >= args.length)
                    throw new TagEntry("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");

                // format item
                Object arg = args[index];
                // The provider is asked for an Item formatter. When it supplies one, that
                // formatter takes priority over the number, Image2 and toString paths below.
                Item argFormatter = null;
                if (provider != null)
                    argFormatter = (Item) provider.getFormat(ValueConverter.getTypeInfo(Item.class));

                String itemStr;

                // The chain is tried in order: null, the provider's formatter, boxed numbers
                // through NumberFormatter, Image2 values, then plain toString. The first match
                // wins.
                if (arg == null)
                    itemStr = emptyString;
                else if (argFormatter != null)
                    itemStr = argFormatter.format(formatting, arg, provider);
                else if (isPrimitiveNumber(arg))
                    itemStr = NumberFormatter.format(arg, formatting, provider);
                else if (arg instanceof Image2)
                    itemStr = ((Image2) arg).toFormattedString(formatting, provider);
                else
                    itemStr = arg.toString();

                // A formatter may return null, so this guard stops a null string from reaching the
                // padding length test.
                if (itemStr == null)
                    itemStr = emptyString;

                // perform align
                if (align > itemStr.length()) {
                    // Pads with spaces only up to the width. For example, "ab" with "{0,5}" gives
                    // "   ab" and with "{0,-5}" gives "ab   ". Text already as long as the width
                    // is never cut.
                    int ch2 = ' ';
                    int count = align - itemStr.length();
                    if (leftAlign) {
                        stringBuffer.append(itemStr);
                        stringBuffer.appendRepeated((char) ch2, count);
                    } else {
                        stringBuffer.appendRepeated((char) ch2, count);
                        stringBuffer.append(itemStr);
                    }
                } else {
                    stringBuffer.append(itemStr);
                }
                lastAppendPos = pos;
            }
            else if (ch == '}' && pos < format.length() && format.charAt(pos) == '}') {
                // Handles "}}" like "{{". The text before the first '}' is flushed, and the second
                // '}' starts the next literal run.
                stringBuffer.appendRange(format, lastAppendPos, pos - lastAppendPos - 1);
                lastAppendPos = pos++;
            }
            else if (ch == '}') {
                // A '}' that is not doubled and not part of an item is a format error.
                throw new TagEntry("Input string was not in a correct format.");
            }
        }
        // Copies whatever literal text follows the last brace or item.
        if (lastAppendPos < format.length())
            stringBuffer.appendRange(format, lastAppendPos, format.length() - lastAppendPos);
        return stringBuffer;
    }

    /**
     * indexArr holds the scan position, which starts just after '{' and ends just after the
     * closing '}'. The other arrays receive the results. For example, "1,-4:X}" gives index 1,
     * leftAlign true, alignment 4 and formatting "X".
     */
    private static void parseFormatItem(String format, int[] indexArr, int[] indexTarget, int[] alignmentTarget, boolean[] leftAlignmentTarget, String[] formattingTarget)
    {
        int pos = indexArr[0];
        int len = format.length();

        // parse index
        indexTarget[0] = parseDigits(format, indexArr);
        // parseDigits returns -1 when no digits are found or the digits run to the end of the
        // pattern. Either way the item is malformed.
        if (indexTarget[0] < 0)
            throw new TagEntry("Input string was not in a correct format.");

        // parse alignment
        if (indexArr[0] < len && format.charAt(indexArr[0]) == ',') {
            // Skips the comma and any following whitespace, as judged by Char.isWhiteSpace, before
            // the optional '-' and the width digits.
            indexArr[0]++;
            while (indexArr[0] < len && Char.isWhiteSpace(format.charAt(indexArr[0])))
                indexArr[0]++;

            pos = indexArr[0];

            // pos has just been set to the current position, so this takes a zero-length
            // substring. It leaves formattingTarget empty, ready for the concat in the ':' branch.
            formattingTarget[0] = StringHelper.substring(format, pos, indexArr[0] - pos);
            leftAlignmentTarget[0] = indexArr[0] < len && format.charAt(indexArr[0]) == '-';
            if (leftAlignmentTarget[0])
                indexArr[0]++;

            // The width must be digits. A comma followed by no digits throws.
            alignmentTarget[0] = parseDigits(format, indexArr);
            if (alignmentTarget[0] < 0)
                throw new TagEntry("Input string was not in a correct format.");
        }
        else {
            alignmentTarget[0] = 0;
            leftAlignmentTarget[0] = false;
            formattingTarget[0] = emptyString;
        }

        // parse formatting
        if (indexArr[0] < len && format.charAt(indexArr[0]) == ':') {
            // The format string is everything up to the next '}', so it cannot contain a closing
            // brace. Without a ':' the formatting is null, not empty.
            indexArr[0]++;
            pos = indexArr[0];
            while (indexArr[0] < len && format.charAt(indexArr[0]) != '}')
                indexArr[0]++;
            formattingTarget[0] = concat(formattingTarget[0], StringHelper.substring(format, pos, indexArr[0] - pos));
        }
        else
            formattingTarget[0] = null;

        // Requires the closing '}' and steps past it, so the caller resumes right after the item.
        if (indexArr[0] >= len || format.charAt(indexArr[0]++) != '}')
            throw new TagEntry("Input string was not in a correct format.");
    }

    /**
     * Reads a run of decimal digits starting at position[0]. For example, "12,5}" at position 0
     * gives 12 and moves the position to 2. The position is updated only when a value is returned.
     */
    private static int parseDigits(String s, int[] position)
    {
        int result = 0;
        int pos = position[0];
        int len = s.length();
        while (pos < len) {
            char ch = s.charAt(pos);
            if (ch < '0' || '9' < ch)
                break;
            result = result * 10 + ch - '0';
            pos++;
        }
        // Returning -1 when the digits reach the end of the string makes an unterminated item such
        // as "{12" fail. No closing brace can follow it.
        if (pos == position[0] || pos == len)
            return -1;
        position[0] = pos;
        return result;
    }

    /**
     * Copies count chars from sourceIndex into destination at destinationIndex, after checking
     * every index and both ranges.
     */
    public static void getChars(String string, int sourceIndex, char[] destination, int destinationIndex, int count)
    {
        if (string == null)
            throw new Brush();
        if (destination == null)
            throw new ArgumentNullException("destination");
        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException("sourceIndex", "Cannot be negative");
        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException("destinationIndex", "Cannot be negative.");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "Cannot be negative.");
        // Both range checks use subtraction so the index plus count cannot overflow int. count is
        // already non-negative.
        if (sourceIndex > string.length() - count)
            throw new ArgumentOutOfRangeException("sourceIndex", "sourceIndex + count > Length");
        if (destinationIndex > destination.length - count)
            throw new ArgumentOutOfRangeException("destinationIndex", "destinationIndex + count > destination.Length");
        string.getChars(sourceIndex, sourceIndex + count, destination, destinationIndex);
    }

    /**
     * Inserts value at startIndex, which can run from 0 to the length, so it can also append at
     * the end. For example, ("abc", 1, "XY") gives "aXYbc".
     */
    public static String insert2(String source, int startIndex, String value)
    {
        if (source == null)
            throw new Brush();
        if (value == null)
            throw new ArgumentNullException("value");
        if (startIndex < 0 || startIndex > source.length())
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative and must be less than or equal to length of string.");
        // These shortcuts return an input unchanged instead of building a new string when one side
        // is empty.
        if (value.length() == 0)
            return source;
        if (source.length() == 0)
            return value;
        return new StringBuilder(source).insert(startIndex, value).toString();
    }

    /**
     * Returns the first index whose char is any of anyOf, or -1.
     */
    public static int indexOfAny(String source, char[] anyOf)
    {
        if (source == null)
            throw new Brush();
        if (anyOf == null)
            throw new ArgumentNullException();
        if (source.length() == 0)
            return -1;
        return indexOfAnyFrom(source, anyOf, 0);
    }

    /**
     * startIndex may equal the length. That gives an empty search range and so -1.
     */
    public static int indexOfAnyFrom(String source, char[] anyOf, int startIndex)
    {
        if (source == null)
            throw new Brush();
        if (anyOf == null)
            throw new ArgumentNullException();
        if (startIndex < 0 || startIndex > source.length())
            throw new ArgumentOutOfRangeException();
        // Filters out the cases with no possible match, such as an empty source or an empty anyOf,
        // before a range is built.
        if (isNullOrEmpty(source) || anyOf == null || anyOf.length == 0 || startIndex > source.length())
            return -1;
        return indexOfAnyRange(source, anyOf, startIndex, source.length() - startIndex);
    }

    /**
     * Scans positions startIndex through startIndex + count - 1, and for each position checks
     * every char in anyOf.
     */
    public static int indexOfAnyRange(String source, char[] anyOf, int startIndex, int count)
    {
        if (source == null)
            throw new Brush();
        if (anyOf == null)
            throw new ArgumentNullException();
        if (startIndex < 0 || startIndex > source.length())
            throw new ArgumentOutOfRangeException();
        if (count < 0 || startIndex > source.length() - count)
            throw new ArgumentOutOfRangeException("count", "Count cannot be negative, and startIndex + count must be less than length of the string.");
        int endIndex = startIndex + count;
        int endIndex2 = endIndex - 1;
        int anyOfLength = anyOf.length;
        int anyOfLength2 = anyOfLength - 1;
        for (int i = startIndex; i < endIndex; i++) {
            char ch = source.charAt(i);
            for (int j = 0; j < anyOfLength; j++) {
                if (anyOf[j] == ch) {
                    // When the matched anyOf entry is a high surrogate and another entry follows
                    // it, the match counts only if the next anyOf entry equals the next source
                    // char. Matches at the last position of the range, or on the last anyOf entry,
                    // count alone.
                    if (i < endIndex2 && j < anyOfLength2 && Character.isHighSurrogate(ch)) {
                        if (anyOf[j + 1] == source.charAt(i + 1))
                            return i;
                    }
                    else
                        return i;
                }
            }
        }
        return -1;
    }

    /**
     * Scans from the end, so it returns the highest index whose char is in anyOf. An empty anyOf
     * or an empty source gives -1.
     */
    public static int lastIndexOfAny(String source, char[] anyOf)
    {
        if (source == null)
            throw new Brush();
        if (anyOf == null)
            throw new ArgumentNullException();
        if (source.length() == 0)
            return -1;
        for (int i = source.length() - 1; i >= 0; i--) {
            for (int j = 0; j < anyOf.length; j++) {
                if (source.charAt(i) == anyOf[j])
                    return i;
            }
        }
        return -1;
    }

    /**
     * Trims the whitespaceChars set from both ends through trimChars.
     */
    public static String trim(String string)
    {
        if (string == null)
            throw new Brush();
        return trimChars(string, whitespaceChars);
    }

    /**
     * Trims any char found in trimChars from both ends. For example, "xxaxx" with 'x' gives "a". A
     * null or empty trimChars falls back to trim, which calls back here with the non-empty
     * whitespaceChars.
     */
    public static String trimChars(String value, char... trimChars)
    {
        if (value == null)
            throw new Brush();
        // The fallback returns before the length check, so with no trim chars an empty input still
        // goes through trim.
        if (trimChars == null || trimChars.length == 0)
            return trim(value);
        if (value.length() == 0)
            return emptyString;
        int start = 0;
        int i = value.length();

        // The left scan stops at the first char that is kept. Because both loops test start < i, a
        // string made only of trim chars ends with start == i and gives "".
        while (start < i) {
            if (containsChar(trimChars, value.charAt(start)))
                start++;
            else
                break;
        }

        while (start < i) {
            if (containsChar(trimChars, value.charAt(i - 1)))
                i--;
            else
                break;
        }

        // When nothing was trimmed, the same instance is returned instead of a copy.
        String ret = (start <= 0 && i >= value.length()) ? value : value.substring(start, i);
        return ret;
    }

    /**
     * Trims the whitespaceChars set from the start only.
     */
    public static String trimStart(String string)
    {
        if (string == null)
            throw new Brush();
        return trimStartChars(string, whitespaceChars);
    }

    /**
     * Only the start index moves. With no trim chars, skipWhitespace walks forward from index 0
     * until the first non-whitespace char.
     */
    public static String trimStartChars(String string, char... trimChars)
    {
        if (string == null)
            throw new Brush();
        if (string.length() == 0)
            return emptyString;
        int begin = 0;
        int end = string.length();
        // Both branches leave begin at the first kept char, or at the length when every char is
        // trimmed.
        if (trimChars == null || trimChars.length == 0)
            begin = skipWhitespace(string, 0, string.length(), 1);
        else {
            while (begin < end) {
                if (containsChar(trimChars, string.charAt(begin)))
                    begin++;
                else
                    break;
            }
        }
        return begin > 0 ? string.substring(begin) : string;
    }

    /**
     * Only the end index moves, and begin stays 0.
     */
    public static String trimEndChars(String string, char... trimChars)
    {
        if (string == null)
            throw new Brush();
        if (string.length() == 0)
            return emptyString;
        int begin = 0;
        int end = string.length();
        // skipWhitespace walks backward from the last index and returns the index of the last
        // non-whitespace char, or -1. Adding 1 turns that into an exclusive end. For example, "ab
        // " gives 1 + 1 = 2, so "ab".
        if (trimChars == null || trimChars.length == 0)
            end = skipWhitespace(string, string.length() - 1, -1, -1) + 1;
        else {
            while (end > 0) {
                if (containsChar(trimChars, string.charAt(end - 1)))
                    end--;
                else
                    break;
            }
        }
        // The result is the original instance when no trailing char was removed.
        return end < string.length() ? string.substring(begin, end) : string;
    }

    /**
     * Steps from start by inc, which is +1 or -1, until it reaches end, which is exclusive, or a
     * non-whitespace char. It returns the index where it stopped. The code points tested inline
     * are the same set as whitespaceChars.
     */
    private static int skipWhitespace(String string, int start, int end, int inc)
    {
        int index = start;
        int len = end;
        while (index != len) {
            char c = string.charAt(index);
            // Below 133, only space and the control range 9 to 13 count as whitespace. From 133
            // up, only the listed code points and the range 8192 to 8203 do.
            if (c < 133) {
                if (c == ' ' || c >= 9 && c <= 13)
                    index += inc;
                else
                    break; // not a whitespace char
            }
            else if (c != 160 && c != 65279 && c != 12288 && c != 133 && c != 5760 && c != 8232 && c != 8233
                     && (c < 8192 || c > 8203))
                break; // not a whitespace char
            else
                index += inc;
        }
        return index;
    }

    /**
     * Linear membership test, used by the trim methods for each char examined.
     */
    private static boolean containsChar(char[] trimChars, char c)
    {
        for (int i = 0; i < trimChars.length; i++) {
            if (trimChars[i] == c)
                return true;
        }
        return false;
    }

    /**
     * Puts the separator between consecutive elements, including next to null elements, which add
     * no text. For example, ["a", null, "b"] with "," gives "a,,b". An empty array gives "".
     */
    public static String joinWithSeparator(String separator, String[] value)
    {
        if (value == null)
            throw new ArgumentNullException("value");
        if (separator == null)
            separator = "";
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (String s : value) {
            if (first)
                first = false;
            else
                result.append(separator);
            // Null elements are skipped but still take their separator slot.
            if (s != null)
                result.append(s);
        }
        return result.toString();
    }

    /**
     * Joins count elements starting at startIndex. Null elements become empty strings. A null
     * separator becomes empty.
     */
    public static String joinRange(String separator, String[] value, int startIndex, int count)
    {
        if (value == null)
            throw new ArgumentNullException("value");
        if (startIndex < 0)
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "< 0");
        if (startIndex > value.length - count)
            throw new ArgumentOutOfRangeException("startIndex", "startIndex + count > value.length");
        // After the range check, startIndex equal to the length is only possible when count is 0,
        // so the empty result is right.
        if (startIndex == value.length)
            return StringHelper.emptyString;
        if (separator == null)
            separator = StringHelper.emptyString;
        String result = StringHelper.emptyString;
        boolean first = true;

        String arg;
        for (int i = startIndex; i < startIndex + count; i++) {
            arg = value[i];
            // The first element is copied. Each later one is added as separator plus element,
            // building a new String at each step.
            if (arg == null)
                arg = StringHelper.emptyString;
            if (first) {
                first = false;
                result = copyString(arg);
            }
            else {
                result = concatStrings(result, separator, arg);
            }
        }
        return result;
    }

    /**
     * Splits on each occurrence of ch and keeps empty pieces, giving one more piece than the
     * number of occurrences. For example, "a,,b" on ',' gives ["a", "", "b"], and "a," gives ["a",
     * ""].
     */
    public static String[] split(String str, char ch)
    {
        if (str == null)
            throw new Brush();
        // Sized to the string length because there can be at most one separator per char.
        int[] intArray = new int[str.length()];
        int indexIntArray = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == ch)
                intArray[indexIntArray++] = i;
        }
        // With no separators, the single slot holds the input itself.
        String[] outputStringArray = new String[indexIntArray + 1];
        int indexOutputStringArray = 0;
        if (indexIntArray == 0) {
            outputStringArray[0] = str;
            return outputStringArray;
        }
        int currentIndex = 0;
        int index = 0;
        while (index < indexIntArray) {
            int intValue = intArray[index];
            outputStringArray[indexOutputStringArray++] = str.substring(currentIndex, intValue);
            currentIndex = intValue + 1;
            index = index + 1;
        }
        // The text after the last separator is always added, even when it is empty.
        outputStringArray[indexOutputStringArray] = str.substring(currentIndex, str.length());
        return outputStringArray;
    }

    /**
     * The int value 2147483647 is Integer.MAX_VALUE, so the number of pieces is not limited.
     */
    public static String[] splitByStrings(String value, String[] separator, int options)
    {
        if (value == null)
            throw new Brush();
        return splitByStringsCount(value, separator, 2147483647, options);
    }

    /**
     * Splits on whichever non-null, non-empty separator string occurs earliest, and returns at
     * most count pieces. The options value must be 0 or 1, where 1 drops empty pieces. With count
     * 2, "a,b,c" on {","} gives ["a", "b,c"].
     */
    public static String[] splitByStringsCount(String value, String[] separator, int count, int options)
    {
        if (value == null)
            throw new Brush();
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "Count cannot be less than zero.");
        if (!((options == 0) || (options == 1)))
            throw new ArgumentException(StringHelper.concatObjects("Illegal enum value: ", Integer.valueOf(options), "."));

        // A count of 0 gives an empty array. A count of 1 gives the whole input unsplit. Either
        // way no searching is done.
        if (count <= 1)
            return count == 0 ? new String[0] : new String[]{value};

        // Only bit 1 is tested, which is enough because options was just restricted to 0 or 1.
        boolean removeEmpty = (options & 1) != 0;

        // No separator strings means splitting on the whitespaceChars set through splitInternal.
        if (separator == null || separator.length == 0)
            return splitInternal(value, null, count, removeEmpty); // whitespace delimiter

        // Checked after the whitespace branch, so that branch handles empty input itself.
        if (value.length() == 0 && removeEmpty)
            return new String[0];

        List2 tokenArray = new List2();
        int start = 0;
        int tokensFound = 0;

        while (start < value.length()) {
            int foundDelimIndex = -1;
            int index = Integer.MAX_VALUE;

            // Searches from start for each separator. Ties go to the earlier separator in the
            // array, because only a strictly smaller index replaces the current best. For example,
            // "a--b" with {"--", "-"} matches "--" at index 1.
            for (int delimIndex = 0; delimIndex < separator.length; delimIndex++) {
                String currentDelim = separator[delimIndex];

                if (currentDelim == null || currentDelim.length() == 0)
                    continue;

                int currentIndex = indexOfComparisonRange(value, currentDelim, start, value.length() - start, (short) 4); // StringComparison.Ordinal

                if (currentIndex < 0)
                    continue;

                if (currentIndex < index) {
                    foundDelimIndex = delimIndex;
                    index = currentIndex;
                }
            }

            if (foundDelimIndex == -1)
                break;

            // A zero-length piece, where the separator sits right at start, is dropped only when
            // removing empties. The start still moves past the separator.
            if (index != start || !removeEmpty) {
                // On reaching count - 1 pieces, the loop stops without moving start. The rest,
                // including this separator, then becomes the final piece.
                if (tokenArray.size() == count - 1)
                    break;

                tokenArray.addItem(substring(value, start, index - start));
            }

            // Moves past the separator that matched, using its own length, so separators of
            // different lengths consume the right number of chars.
            start = index + separator[foundDelimIndex].length();
            tokensFound++;
        }

        // No separator matched anywhere, so the input comes back as one piece.
        if (tokensFound == 0)
            return new String[]{value};

        // The input was made only of separators and every piece was empty, so nothing is left to
        // return.
        if (removeEmpty && tokensFound != 0 && start == value.length() && tokenArray.size() == 0)
            return new String[0];

        // The tail from start is the final piece. It is left out only when removing empties and it
        // is empty.
        if (!removeEmpty || start != value.length())
            tokenArray.addItem(substringFrom(value, start));

        return (String[]) tokenArray.toArray(new String[0]);
    }

    /**
     * Splits on chars with no count limit, keeping empty pieces.
     */
    public static String[] splitChars(String value, char... separator)
    {
        if (value == null)
            throw new Brush();
        return splitCharsCount(value, separator, 2147483647, 0);
    }

    /**
     * Checks the arguments and then hands off to splitInternal. The empty-input test with removal
     * comes before the count shortcuts, so an empty input with option 1 gives an empty array even
     * when count is 1.
     */
    public static String[] splitCharsCount(String value, char[] separator, int count, int options)
    {
        if (value == null)
            throw new Brush();
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "Count cannot be less than zero.");
        if (!((options == 0) || (options == 1)))
            throw new ArgumentException(StringHelper.concatObjects("Illegal enum value: ", Integer.valueOf(options), "."));
        // Only bit 1 is tested, and options is already 0 or 1 here.
        if (value.length() == 0 && (options & 1) != 0)
            return new String[0];
        if (count <= 1)
            return count == 0 ? new String[0] : new String[]{value};
        return splitInternal(value, separator, count, (options == 0) ? false : true);
    }

    /**
     * Finds every separator position, cuts at most count pieces, and when removeEmptyStrings is
     * set filters out empty pieces and may split the last piece again. A null or empty separator
     * array means whitespaceChars.
     */
    private static String[] splitInternal(String value, char[] separator, int count, boolean removeEmptyStrings)
    {
        if (separator == null || separator.length == 0)
            separator = whitespaceChars;

        int tokensFound;
        // Despite its name, this array collects separator positions. It is sized to the input
        // length because each char can be a separator at most once.
        int[] tokenStartIndices = new int[value.length()];
        tokensFound = 0;
        for (int charPos = 0; charPos < value.length(); charPos++) {
            for (int sepPos = 0; sepPos < separator.length; sepPos++) {
                if (value.charAt(charPos) == separator[sepPos]) {
                    tokenStartIndices[tokensFound++] = charPos;
                    break;
                }
            }
        }
        // Every char is a separator, so with removal there are no non-empty pieces.
        if (tokensFound == value.length() && removeEmptyStrings)
            return new String[0];

        // A finite count caps how many cuts are used. Integer.MAX_VALUE marks the unlimited case.
        int numberOfSplits = tokensFound;
        if (count != Integer.MAX_VALUE && count < numberOfSplits)
            numberOfSplits = count;

        // One more slot than cuts, so the text after the last cut has a slot.
        String[] result = new String[numberOfSplits + 1];

        if (tokensFound == 0) {
            result[0] = value;
            return result;
        }

        int currentStartIndex = 0;
        int currentTokenArrayIndex = 0;

        // Emits at most count - 1 leading pieces, so that a slot is left for the remainder. Empty
        // pieces are skipped during removal but still advance currentStartIndex past their
        // separator.
        for (int tokenArrayIndex = 0; tokenArrayIndex < numberOfSplits && (count == Integer.MAX_VALUE || tokenArrayIndex < count - 1); tokenArrayIndex++) {
            int currentEndIndex = tokenStartIndices[tokenArrayIndex];
            String token = value.substring(currentStartIndex, currentEndIndex);
            if (!token.equals(emptyString) || !removeEmptyStrings)
                result[currentTokenArrayIndex++] = token;
            currentStartIndex = currentEndIndex + 1;
        }


        String lastToken = value.substring(currentStartIndex, value.length());

        // With removal, an empty final piece is not stored and its slot stays null. The nulls are
        // filtered out below.
        if (!removeEmptyStrings || !lastToken.equals(emptyString)) {
            // With empties removed, leading separators are stripped from the last token. This only
            // has an effect when the count limit stopped splitting early. For example, "a,,b" with
            // count 2 and empties removed leaves ",b", which becomes "b".
            if (lastToken.length() > 0 && removeEmptyStrings)
                lastToken = trimLeadingSeparators(lastToken, separator);
            result[currentTokenArrayIndex] = lastToken;
        }

        // Without removal, the array can be one slot longer than count. For example, "a,b,c,d"
        // with count 2 has 3 separators, 2 cuts used and 3 slots. The pieces are "a" and "b,c,d",
        // and the trailing null slot is dropped here.
        if (result.length > count && !removeEmptyStrings) {
            String[] truncatedResult = new String[count];
            ArrayBase.copyRange(ArrayBase.wrap(result), 0, ArrayBase.wrap(truncatedResult), 0, count);
            return truncatedResult;
        }

        // Keeps only non-null, non-empty slots, in order. For example, ",,a,b" with count 3 skips
        // two empty pieces and is left with the single piece "a,b" before the special case below.
        if (removeEmptyStrings) {
            int newTokenCount = 0;
            int index = 0;
            int[] nonEmptyIndices = new int[result.length];
            for (String str : result) {
                if (str != null && !str.equals(emptyString))
                    nonEmptyIndices[newTokenCount++] = index;
                index++;
            }
            if (newTokenCount > 0) {
                String[] truncatedResult = new String[newTokenCount];
                for (int i = 0; i < newTokenCount; i++) {
                    // Copy the non empty tokens to the result
                    truncatedResult[i] = result[nonEmptyIndices[i]];
                }
                if (newTokenCount < count && indexOfAny(truncatedResult[newTokenCount - 1], separator) != -1) {
                    // We are in the special case where we've ended up with a shorter array
                    // due to empty strings, the last token contains more separators,
                    // and we still haven't hit our token count limit.

                    if (newTokenCount == 1)
                        return splitInternal(truncatedResult[newTokenCount - 1], separator, count, removeEmptyStrings);
                    // The last kept piece is split again with a limit of count - newTokenCount.
                    // Its pieces replace it at the end of the array, after the newTokenCount - 1
                    // earlier pieces.
                    String[] subSplitUp = splitInternal(truncatedResult[newTokenCount - 1], separator, count - newTokenCount, removeEmptyStrings);
                    String[] joined = new String[newTokenCount - 1 + subSplitUp.length];
                    System.arraycopy(truncatedResult, 0, joined, 0, newTokenCount - 1);
                    truncatedResult = joined;
                    int oldTokenArrayIndex = 0;
                    for (int i = 0; i < subSplitUp.length; i++) {
                        // Copy tokens over to the new array
                        truncatedResult[newTokenCount - 1 + i] = subSplitUp[oldTokenArrayIndex++];
                    }
                }
                result = truncatedResult;
            }
            else
                return new String[0];
        }

        return result;
    }

    /**
     * Drops leading chars found in separators one at a time. For example, ",,b" with ',' gives
     * "b".
     */
    private static String trimLeadingSeparators(String token, char[] separators)
    {
        String cleanToken = token;
        while (indexOfAny(cleanToken, separators) == 0)
            cleanToken = substringFrom(cleanToken, 1);
        return cleanToken;
    }

    /**
     * Character split with a limit of count pieces, keeping empty pieces.
     */
    public static String[] splitCharsMax(String value, char[] separator, int count)
    {
        if (value == null)
            throw new Brush();
        return splitCharsCount(value, separator, count, 0);
    }

    /**
     * A null on either side counts as empty, so concat(null, null) gives "".
     */
    public static String concat(String source, String value)
    {
        if (source == null)
            source = "";
        if (value == null)
            value = "";
        return source + value;
    }

    public static String appendChar(String source, char value)
    {
        if (source == null)
            source = "";
        return source + value;
    }

    /**
     * Only a null source is replaced. A null value is appended as the text "null" by Java string
     * concatenation.
     */
    public static String appendObject(String source, Object value)
    {
        if (source == null)
            source = "";
        return source + value;
    }

    /**
     * Lowercases using the locale of the invariant culture through toLowerCulture.
     */
    public static String toLowerCurrent(String value)
    {
        if (value == null)
            throw new Brush();
        return toLowerCulture(value, CultureInfo2.getInvariantCulture());
    }

    /**
     * Prefix test using the current culture's comparison with option 0.
     */
    public static boolean startsWith(String value, String comparedTo)
    {
        if (value == null)
            throw new Brush();
        if (comparedTo == null)
            throw new ArgumentNullException("value");
        return CultureInfo2.getCurrentCulture().getCompareInfo().isPrefix(value, comparedTo, 0L);
    }

    /**
     * Types 0 and 1 use the current culture with option 0 or 1, and 1 is the option the compare
     * methods below pass when ignoreCase is true. Types 2 and 3 do the same with the invariant
     * culture. Types 4 and 5 pass other option values to the current culture. Any other value
     * throws.
     */
    public static boolean startsWithComparison(String value, String comparedTo, short comparisonType)
    {
        if (value == null)
            throw new Brush();
        if (comparedTo == null)
            throw new ArgumentNullException("value");
        switch (comparisonType) {
            case 0:
                return CultureInfo2.getCurrentCulture().getCompareInfo().isPrefix(value, comparedTo, 0L);
            case 1:
                return CultureInfo2.getCurrentCulture().getCompareInfo().isPrefix(value, comparedTo, 1L);
            case 2:
                return CultureInfo2.getInvariantCulture().getCompareInfo().isPrefix(value, comparedTo, 0L);
            case 3:
                return CultureInfo2.getInvariantCulture().getCompareInfo().isPrefix(value, comparedTo, 1L);
            case 4:
                return CultureInfo2.getCurrentCulture().getCompareInfo().isPrefix(value, comparedTo, 1073741824L);
            case 5:
                return CultureInfo2.getCurrentCulture().getCompareInfo().isPrefix(value, comparedTo, 268435456L);
        }
        throw new ArgumentException(StringHelper.format("Invalid value '{0}' for StringComparison", Short.valueOf(comparisonType)), "comparisonType");
    }

    /**
     * Suffix version of startsWithComparison, with the same mapping from comparison type to
     * culture and option.
     */
    public static boolean endsWithComparison(String value, String comparedTo, short comparisonType)
    {
        if (value == null)
            throw new Brush();
        if (comparedTo == null)
            throw new ArgumentNullException("value");
        switch (comparisonType) {
            case 0:
                return CultureInfo2.getCurrentCulture().getCompareInfo().isSuffix(value, comparedTo, 0L);
            case 1:
                return CultureInfo2.getCurrentCulture().getCompareInfo().isSuffix(value, comparedTo, 1L);
            case 2:
                return CultureInfo2.getInvariantCulture().getCompareInfo().isSuffix(value, comparedTo, 0L);
            case 3:
                return CultureInfo2.getInvariantCulture().getCompareInfo().isSuffix(value, comparedTo, 1L);
            case 4:
                return CultureInfo2.getCurrentCulture().getCompareInfo().isSuffix(value, comparedTo, 1073741824L);
            case 5:
                return CultureInfo2.getCurrentCulture().getCompareInfo().isSuffix(value, comparedTo, 268435456L);
        }
        throw new ArgumentException(StringHelper.format("Invalid value '{0}' for StringComparison", Short.valueOf(comparisonType)), "comparisonType");
    }

    public static boolean endsWith(String value, String comparedTo)
    {
        if (value == null)
            throw new Brush();
        if (comparedTo == null)
            throw new ArgumentNullException("value");
        return CultureInfo2.getCurrentCulture().getCompareInfo().isSuffix(value, comparedTo, 0L);
    }

    /**
     * Lowercases using the locale of the current culture through toLowerCulture.
     */
    public static String toLowerInvariant(String value)
    {
        if (value == null)
            throw new Brush();
        return toLowerCulture(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Converts the culture to a java.util.Locale and uses String.toLowerCase, so language-specific
     * case rules follow that locale.
     */
    public static String toLowerCulture(String value, CultureInfo2 culture)
    {
        if (value == null)
            throw new Brush();
        else if (culture == null)
            throw new ArgumentNullException("culture");
        else
            return value.toLowerCase(CultureInfo2.toLocale(culture));
    }

    /**
     * Copies the chars into a new String, so the result is a distinct instance with equal content.
     */
    public static String copyString(String str)
    {
        if (str == null)
            throw new ArgumentNullException("str");
        int len = str.length();
        return new String(str.toCharArray(), 0, len);
    }

    /**
     * Searches backward over the whole string, from the last index across all chars.
     */
    public static int lastIndexOfString(String source, String value)
    {
        if (source == null)
            throw new Brush();
        return lastIndexOfStringRange(source, value, source.length() - 1, source.length());
    }

    /**
     * An empty source gives 0 for an empty value and -1 otherwise, before the comparison type is
     * checked.
     */
    public static int lastIndexOfComparison(String source, String value, short comparisonType)
    {
        if (source == null)
            throw new Brush();
        if (source.length() == 0)
            return (value.length() == 0 ? 0 : -1);
        return lastIndexOfComparisonRange(source, value, source.length() - 1, source.length(), comparisonType);
    }

    /**
     * Searches backward for value in the window of count chars that ends at startIndex. The search
     * is done by the current culture's lastIndexOf.
     */
    public static int lastIndexOfStringRange(String source, String value, int startIndex, int count)
    {
        if (source == null)
            throw new Brush();
        if (value == null)
            throw new ArgumentNullException("value");

        if (source.length() == 0)
            return (value.length() == 0 ? 0 : -1);

        if (startIndex < -1 || startIndex > source.length())
            throw new ArgumentOutOfRangeException("startIndex", "< 0 || > this.Length");
        if (count < 0 || count > source.length())
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");
        if (startIndex - count + 1 < 0)
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");
        // An empty value matches at the search start, clamped to the last valid index. For
        // example, "abc" with startIndex 3 gives 2.
        if (value.length() == 0)
            return Math.min(source.length() - 1, startIndex);
        if (startIndex == 0 && source.length() == 0) return -1;
        if (source.length() == 0 && value.length() > 0) return -1;
        if (count == 0) return -1;
        // startIndex may be passed as the length. It is moved back to the last real index before
        // the culture search.
        if (startIndex == source.length()) startIndex--;
        return CultureInfo2.getCurrentCulture().getCompareInfo().lastIndexOf(source, value, startIndex, count);
    }

    /**
     * Backward char search over the whole string.
     */
    public static int lastIndexOfChar(String string, char ch)
    {
        if (string == null)
            throw new Brush();
        if (string.length() == 0)
            return -1;
        return lastIndexOfCharRange(string, ch, string.length() - 1, string.length());
    }

    /**
     * Passes startIndex + 1 as the count, so it searches backward over the whole prefix
     * 0..startIndex and returns the last occurrence at or before startIndex.
     */
    public static int indexOfCharFrom(String source, char value, int startIndex)
    {
        if (source == null)
            throw new Brush();
        return lastIndexOfCharRange(source, value, startIndex, startIndex + 1);
    }

    /**
     * Searches backward in the window [startIndex - count + 1, startIndex]. Unlike the string
     * variant, startIndex must be a real index below the length.
     */
    public static int lastIndexOfCharRange(String source, char value, int startIndex, int count)
    {
        if (source == null)
            throw new Brush();

        if (source.length() == 0)
            return -1;

        if (startIndex < 0 || startIndex >= source.length())
            throw new ArgumentOutOfRangeException("startIndex", "< 0 || >= this.Length");

        if (count < 0 || count > source.length())
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");

        if (startIndex - count + 1 < 0)
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");

        // Searches a substring holding only the window, then moves the hit back to source
        // coordinates. For example, in "abcab" with 'a', startIndex 4 and count 2, the window is
        // "ab" at offset 3, the local hit is 0 and the result is 3.
        int startSearchIndex = startIndex - count + 1;
        String toSearch = source.substring(startSearchIndex, startIndex + 1);
        int s = toSearch.lastIndexOf(value, count - 1);
        if (s >= 0)
            return s + startSearchIndex;
        return s;
    }

    /**
     * Types 0 and 1 use the current culture and types 2 to 5 use the invariant culture. Each
     * passes its own option to lastIndexOfWithOptions.
     */
    public static int lastIndexOfComparisonRange(String source, String value, int startIndex, int count, short comparisonType)
    {
        if (source == null)
            throw new Brush();
        if (value == null)
            throw new ArgumentNullException("value");
        if (source.length() == 0)
            return (value.length() == 0 ? 0 : -1);
        if (comparisonType < 0 || comparisonType > 5)
            throw new ArgumentException("comparisonType");

        // An empty value gives the search start clamped to the last index, before startIndex and
        // count are checked.
        if (value.length() == 0)
            return Math.min(source.length() - 1, startIndex);

        if (startIndex < 0 || startIndex > source.length())
            throw new ArgumentOutOfRangeException("startIndex");
        // The window of count chars that ends at startIndex must not start before index 0.
        if (count < 0 || startIndex < count - 1)
            throw new ArgumentOutOfRangeException("count");
        switch (comparisonType) {
            case 0:
                return CultureInfo2.getCurrentCulture().getCompareInfo().lastIndexOfWithOptions(source, value, startIndex, count, 0L);
            case 1:
                return CultureInfo2.getCurrentCulture().getCompareInfo().lastIndexOfWithOptions(source, value, startIndex, count, 1L);
            case 2:
                return CultureInfo2.getInvariantCulture().getCompareInfo().lastIndexOfWithOptions(source, value, startIndex, count, 0L);
            case 3:
                return CultureInfo2.getInvariantCulture().getCompareInfo().lastIndexOfWithOptions(source, value, startIndex, count, 1L);
            case 4:
                return CultureInfo2.getInvariantCulture().getCompareInfo().lastIndexOfWithOptions(source, value, startIndex, count, 1073741824L);
            case 5:
                return CultureInfo2.getInvariantCulture().getCompareInfo().lastIndexOfWithOptions(source, value, startIndex, count, 268435456L);
        }
        throw new ArgumentException((StringHelper.format("Invalid value '{0}' for StringComparison", Short.valueOf(comparisonType))), "comparisonType");
    }

    /**
     * Equal when both refer to the same instance, which covers two nulls, or when the content is
     * equal.
     */
    public static boolean equalsStrings(String value, String obj)
    {
        return value == obj || ((value != null) && value.equals(obj));
    }

    /**
     * Two nulls are equal, and one null with one non-null is not. Otherwise the result comes from
     * compareWithComparison.
     */
    public static boolean equalsComparison(String a, String b, short comparisonType)
    {
        return a == b || ((a != null) && (b != null) && compareWithComparison(a, b, comparisonType) == 0);
    }

    /**
     * Compares using the current culture, where ignoreCase selects option 1 instead of 0.
     */
    public static int compareWithCase(String strA, String strB, boolean ignoreCase)
    {
        return CultureInfo2.getCurrentCulture().getCompareInfo().compare(strA, strB, ignoreCase ? 1L : 0L);
    }

    public static int compareCulture(String strA, String strB, boolean ignoreCase, CultureInfo2 culture)
    {
        if (culture == null)
            throw new ArgumentNullException("culture");
        return culture.getCompareInfo().compare(strA, strB, ignoreCase ? 1L : 0L);
    }

    public static int compareSubstring(String strA, int indexA, String strB, int indexB, int length)
    {
        return compareRange(strA, indexA, strB, indexB, length, false, CultureInfo2.getCurrentCulture());
    }

    /**
     * Compares up to length chars of each string from its index, using culture rules. A length of
     * 0 gives 0 before any null handling. Otherwise null sorts before non-null.
     */
    public static int compareRange(String strA, int indexA, String strB, int indexB, int length, boolean ignoreCase, CultureInfo2 culture)
    {
        if (culture == null)
            throw new ArgumentNullException("culture");
        if (length == 0)
            return 0;

        if (strA == null) {
            if (strB == null)
                return 0;
            else
                return -1;
        }
        else if (strB == null)
            return 1;

        // Both indexes may equal their string length. That leaves an empty side, which is compared
        // as such.
        if (indexA <= strA.length() && indexB <= strB.length() && indexA >= 0 && indexB >= 0 && length >= 0) {
            long opt;

            if (ignoreCase)
                opt = 1L;
            else
                opt = 0L;
            // Each side is cut to the chars it has left. For example, ("hello", 3, "help", 2, 5)
            // compares "lo" with "lp".
            int len1 = length;
            int len2 = length;
            if (length > strA.length() - indexA)
                len1 = strA.length() - indexA;
            if (length > strB.length() - indexB)
                len2 = strB.length() - indexB;
            return culture.getCompareInfo().compareRange(strA, indexA, len1, strB, indexB, len2, opt);
        }

        throw new ArgumentException();
    }

    /**
     * Types 0 to 3 go through compareCulture with the current or invariant culture, with or
     * without ignoring case. Type 4 compares chars with compareOrdinal and type 5 uses
     * compareIgnoreCase. Any other value throws.
     */
    public static int compareWithComparison(String strA, String strB, short comparisonType)
    {
        switch (comparisonType) {
            case 0:
                return compareCulture(strA, strB, false, CultureInfo2.getCurrentCulture());
            case 1:
                return compareCulture(strA, strB, true, CultureInfo2.getCurrentCulture());
            case 2:
                return compareCulture(strA, strB, false, CultureInfo2.getInvariantCulture());
            case 3:
                return compareCulture(strA, strB, true, CultureInfo2.getInvariantCulture());
            case 4:
                return compareOrdinal(strA, strB);
            case 5:
                return compareIgnoreCase(strA, strB);
        }
        throw new ArgumentException(StringHelper.format("Invalid value '{0}' for StringComparison", Short.valueOf(comparisonType)) + "\r\nParameter name: " + "comparisonType");
    }

    /**
     * null sorts before any string, and two nulls are equal.
     */
    public static int compareOrdinal(String strA, String strB)
    {
        if (strA == null && strB == null) {
            return 0;
        }
        else if (strB == null)
            return 1;
        else if (strA == null)
            return -1;
        // String.compareTo returns the difference of the first unequal chars, or of the lengths,
        // so callers should test the sign and not look for -1 or 1.
        return strA.compareTo(strB);
    }

    /**
     * Compares the substrings of up to length chars from each index by their char values.
     */
    public static int compareSubstringOrdinal(String strA, int indexA, String strB, int indexB, int length)
    {
        if (indexA <= strA.length() && indexB <= strB.length() && indexA >= 0 && indexB >= 0 && length >= 0) {
            // These are end positions, not lengths, each clamped to its string. For example,
            // ("abcdef", 2, "xcd", 1, 3) compares "cde" with "cd" and gives a positive result.
            int len1 = Math.min(indexA + length, strA.length());
            int len2 = Math.min(indexB + length, strB.length());
            return strA.substring(indexA, len1).compareTo(strB.substring(indexB, len2));
        }
        throw new ArgumentException();
    }

    /**
     * Ignores case per character through String.compareToIgnoreCase, with no culture involved.
     */
    private static int compareIgnoreCase(String strA, String strB)
    {
        return strA.compareToIgnoreCase(strB);
    }

    /**
     * An empty value is found at 0, even in an empty source. The search uses the current culture
     * with the same option value that comparison type 4 passes.
     */
    public static int indexOfString(String source, String value)
    {
        if (source == null)
            throw new Brush();
        if (value == null)
            throw new ArgumentNullException("value");
        if (value.length() == 0)
            return 0;
        if (source.length() == 0)
            return -1;
        return CultureInfo2.getCurrentCulture().getCompareInfo().indexOfWithOptions(source, value, 0, source.length(), 1073741824L);
    }

    /**
     * Searches from startIndex to the end of the string.
     */
    public static int indexOfStringFrom(String source, String value, int startIndex)
    {
        if (source == null)
            throw new Brush();
        return indexOfStringRange(source, value, startIndex, source.length() - startIndex);
    }

    public static int indexOfChar(String string, char ch)
    {
        if (string == null)
            throw new Brush();
        return indexOfCharStart(string, ch, 0);
    }

    /**
     * start may equal the length, which gives -1. That also covers an empty string with start 0.
     */
    public static int indexOfCharStart(String string, char ch, int start)
    {
        if (string == null)
            throw new Brush();
        if (start < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        }
        if (start > string.length())
            throw new ArgumentOutOfRangeException("startIndex", "startIndex > this.length");
        if (start == 0 && string.length() == 0 || start == string.length())
            return -1;
        return string.indexOf(ch, start);
    }

    /**
     * Finds ch in the window [start, start + count).
     */
    public static int indexOfCharRange(String string, char ch, int start, int count)
    {
        if (string == null)
            throw new Brush();
        if (start < 0 || start > string.length())
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative and must be< 0");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "< 0");
        if (start > string.length() - count)
            throw new ArgumentOutOfRangeException("count", "startIndex + count > this.length");
        if (start == 0 && string.length() == 0 || start == string.length() || count == 0)
            return -1;
        // String.indexOf looks past the window, so a hit at start + count or beyond is turned into
        // -1. For example, "abcabc" with 'c', start 0 and count 2 finds 2 and returns -1.
        int value = string.indexOf(ch, start);
        return value >= start + count ? -1 : value;
    }

    public static int indexOfComparison(String source, String value, short comparisonType)
    {
        if (source == null)
            throw new Brush();
        return indexOfComparisonRange(source, value, 0, source.length(), comparisonType);
    }

    /**
     * Types 0 and 1 use the current culture and types 2 to 5 use the invariant culture, each with
     * its own option for indexOfWithOptions. Any other value throws.
     */
    public static int indexOfComparisonRange(String source, String value, int startIndex, int count, short comparisonType)
    {
        if (source == null)
            throw new Brush();
        switch (comparisonType) {
            case 0:
                return CultureInfo2.getCurrentCulture().getCompareInfo().indexOfWithOptions(source, value, startIndex, count, 0L);
            case 1:
                return CultureInfo2.getCurrentCulture().getCompareInfo().indexOfWithOptions(source, value, startIndex, count, 1L);
            case 2:
                return CultureInfo2.getInvariantCulture().getCompareInfo().indexOfWithOptions(source, value, startIndex, count, 0L);
            case 3:
                return CultureInfo2.getInvariantCulture().getCompareInfo().indexOfWithOptions(source, value, startIndex, count, 1L);
            case 4:
                return CultureInfo2.getInvariantCulture().getCompareInfo().indexOfWithOptions(source, value, startIndex, count, 1073741824L);
            case 5:
                return CultureInfo2.getInvariantCulture().getCompareInfo().indexOfWithOptions(source, value, startIndex, count, 268435456L);
        }
        throw new ArgumentException(StringHelper.format("Invalid value '{0}' for StringComparison", Short.valueOf(comparisonType)), "comparisonType");
    }

    /**
     * Searches for value in [startIndex, startIndex + count) using the current culture. An empty
     * value is found at startIndex.
     */
    public static int indexOfStringRange(String source, String value, int startIndex, int count)
    {
        if (source == null)
            throw new Brush();
        if (value == null)
            throw new ArgumentNullException("value");
        if (startIndex < 0 || startIndex > source.length())
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative, and should not exceed length of string.");
        if (count < 0 || startIndex > source.length() - count)
            throw new ArgumentOutOfRangeException("count", "Cannot be negative, and should point to location in string.");
        // Returned before the empty-source and count-zero checks, so ("", "", 0, 0) gives 0.
        if (value.length() == 0)
            return startIndex;
        if (startIndex == 0 && source.length() == 0)
            return -1;
        if (count == 0)
            return -1;
        return CultureInfo2.getCurrentCulture().getCompareInfo().indexOf(source, value, startIndex, count);
    }

    /**
     * Null elements become emptyString and the others their toString text.
     */
    private static String[] toStringArray(Object[] value)
    {
        String[] retval = new String[value.length];
        int i = 0;
        for (int i2 = value.length; i < i2; i++)
            retval[i] = value[i] == null ? emptyString : value[i].toString();
        return retval;
    }

    /**
     * Adds up the lengths of the non-null strings first, so the builder is allocated once at the
     * final size. Null elements are skipped.
     */
    private static StringBuilder concatToBuilder(String[] values)
    {
        int totalCapacity = 0;
        for (String s : values) {
            if (s != null)
                totalCapacity += s.length();
        }
        StringBuilder result = new StringBuilder(totalCapacity);
        for (String s : values) {
            if (s != null)
                result.append(s);
        }
        return result;
    }

    /**
     * A null array gives null, unlike an empty array, which gives "". Null elements add nothing.
     */
    public static String concatStrings(String... values)
    {
        if (values == null)
            return null;
        else if (values.length == 0)
            return "";
        return concatToBuilder(values).toString();
    }

    /**
     * Turns each value into a string and then joins them like concatStrings. A null element adds
     * nothing.
     */
    public static String concatObjects(Object... values)
    {
        if (values == null)
            return null;
        else if (values.length == 0)
            return "";
        return concatToBuilder(toStringArray(values)).toString();
    }

    /**
     * Uses indexOfString, so an empty value always counts as contained.
     */
    public static boolean contains(String string, String value)
    {
        if (string == null)
            throw new Brush();
        return (indexOfString(string, value) != -1);
    }

    /**
     * startIndex 0 returns the same instance, and startIndex equal to the length gives "".
     */
    public static String substringFrom(String string, int startIndex)
    {
        if (string == null)
            throw new Brush();
        else if (startIndex == 0)
            return string;
        else if (startIndex < 0 || startIndex > string.length())
            throw new ArgumentOutOfRangeException("startIndex");
        else
            return string.substring(startIndex);
    }

    /**
     * Takes length chars from startIndex. The checks run in order: length, then startIndex, then
     * the combined range. Asking for the whole string returns the same instance.
     */
    public static String substring(String string, int startIndex, int length)
    {
        if (string == null)
            throw new Brush();
        else if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Cannot be negative.");
        else if (startIndex < 0)
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative.");
        else if (startIndex > string.length())
            throw new ArgumentOutOfRangeException("startIndex", "Cannot exceed length of string.");
        else if (startIndex > string.length() - length)
            throw new ArgumentOutOfRangeException("length", "startIndex + length cannot exceed length of string.");
        else if (startIndex == 0 && length == string.length())
            return string;
        else
            return string.substring(startIndex, startIndex + length);
    }

    /**
     * Copies every char into a new array.
     */
    public static char[] toCharArray(String string)
    {
        if (string == null)
            throw new Brush();
        return toCharArrayRange(string, 0, string.length());
    }

    /**
     * Copies count chars starting at startIndex into a new array of exactly count elements.
     */
    public static char[] toCharArrayRange(String string, int startIndex, int count)
    {
        if (string == null)
            throw new Brush();
        if (startIndex < 0)
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        if (count < 0)
            throw new ArgumentOutOfRangeException("length", "< 0");
        // Written with subtraction so that startIndex + count cannot overflow.
        if (startIndex > string.length() - count)
            throw new ArgumentOutOfRangeException("startIndex", "Must be greater than the length of the string.");
        char[] chars = new char[count];
        ArrayBase.copyRange(ArrayBase.wrap(string.toCharArray()), startIndex, ArrayBase.wrap(chars), 0, count);
        return chars;
    }

    /**
     * Uppercases using the locale of the current culture through toUpperCulture.
     */
    public static String toUpperInvariant(String string)
    {
        if (string == null)
            throw new Brush();
        return toUpperCulture(string, CultureInfo2.getCurrentCulture());
    }

    public static String toUpperCulture(String string, CultureInfo2 culture)
    {
        if (string == null)
            throw new Brush();
        if (culture == null)
            throw new ArgumentNullException("culture");
        return string.toUpperCase(CultureInfo2.toLocale(culture));
    }

    /**
     * True for the boxed Java number types and for Decimal. appendFormat sends these through
     * NumberFormatter.
     */
    private static boolean isPrimitiveNumber(Object value)
    {
        boolean retval = false;
        if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long || value instanceof Double || value instanceof Float || value instanceof Decimal) {
            retval = true;
        }

        return retval;
    }

    /**
     * The default set for splitting and trimming, used by splitInternal, trim and trimStart.
     * skipWhitespace tests the same code points inline.
     */
    final static char[] whitespaceChars;

    static {
        whitespaceChars = new char[]{9, 10, 11, 12, 13, 32, 133, 160, 5760, 8192, 8193, 8194, 8195, 8196, 8197, 8198,
                                     8199, 8200, 8201, 8202, 8203, 8232, 8233, 12288, 65279};
    }
}
