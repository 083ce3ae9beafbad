/*
 * Static string helpers that check their arguments, mostly throw the exception types imported from
 * the exceptions package, and then do the work with java.lang.String, StringBuilder, or a
 * CompareInfo taken from CultureInfo. Composite formatting flows from format through
 * formatWithProvider into appendFormat. appendFormat copies literal runs, turns doubled braces
 * into single ones, parses each item with parseFormatItem and parseIndex, and renders the argument
 * through a provider's CustomFormatter, NumberFormatter, Formattable or toString. Char splitting
 * funnels into splitInternal, string splitting is done in splitWithOptions, and the trims share
 * whitespaceChars with skipWhitespace. Search, comparison, prefix and suffix methods take a short
 * code from 0 to 5 that picks current or invariant culture, case handling, or ordinal flags.
 */
package com.aspose.tasks.private_.convert;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.exceptions.ArgumentOutOfRangeException;
import com.aspose.tasks.exceptions.FormatException;
import com.aspose.tasks.exceptions.IndexOutOfRangeException;
import com.aspose.tasks.exceptions.NullReferenceException;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.globalization.CultureInfo;
import com.aspose.tasks.private_.ms.System.Text.TextBuilder;
import com.aspose.tasks.private_.numbers.NumberFormatter;
import com.aspose.tasks.private_.operators.ColorRounding;
import java.util.Arrays;
import java.util.Locale;

public final class StringFormatter
{
    /**
     * Type token handed to provider.getFormat in appendFormat; whatever the provider returns for
     * it is cast to CustomFormatter, so a provider must answer this key with that type or with
     * null.
     */
    private static final SystemType formatProviderKey = ColorRounding.typeOf(CustomFormatter.class);

    /**
     * Shared result for null or absent text: toText, fromChars, the trims, joinRange and toStrings
     * return this field, and appendFormat substitutes it for null arguments and null rendered
     * text.
     */
    public static String empty = "";
    /**
     * Default character set for trim, trimStart and splitInternal when no characters are given.
     * skipWhitespace tests the same 25 characters with range checks, so the table-driven and
     * scanning trim paths agree; keep the two in step when editing either.
     */
    static final char[] whitespaceChars = new char[]
            {
                    (char) 0x0009,
                    (char) 0x000a,
                    (char) 0x000b,
                    (char) 0x000c,
                    (char) 0x000d,
                    (char) 0x0020,
                    (char) 0x0085,
                    (char) 0x00a0,
                    (char) 0x1680,
                    (char) 0x2000,
                    (char) 0x2001,
                    (char) 0x2002,
                    (char) 0x2003,
                    (char) 0x2004,
                    (char) 0x2005,
                    (char) 0x2006,
                    (char) 0x2007,
                    (char) 0x2008,
                    (char) 0x2009,
                    (char) 0x200a,
                    (char) 0x200b,
                    (char) 0x2028,
                    (char) 0x2029,
                    (char) 0x3000,
                    (char) 0xfeff
            };

    /**
     * Null yields the shared empty value; other objects give their toString text wrapped in a new
     * String instance.
     */
    public static String toText(Object obj)
    {
        String text = empty;
        if (obj != null)
        {
            if (obj.getClass() == byte.class)
            {
                text = toText((Byte) obj);
            }
            else
            {
                text = new String(obj.toString());
            }
        }

        return text;
    }

    /**
     * Checks run in a fixed order (length, startIndex, null array, then bounds), so a negative
     * length is reported even when the array is null.
     */
    public static String fromCharRange(char[] value, int startIndex, int length)
    {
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
        // The sum is taken in long so it cannot wrap: startIndex Integer.MAX_VALUE with length 1
        // gives 2147483648, which exceeds any array length, where an int sum would turn negative
        // and pass the test.
        if ((startIndex + (long) length) > value.length)
        {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        return new String(value, startIndex, length);
    }

    /**
     * Unlike fromCharRange, a null array is not an error here and yields the shared empty value.
     */
    public static String fromChars(char[] value)
    {
        if (value == null)
        {
            return empty;
        }

        return new String(value);
    }

    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.length() == 0;
    }

    /**
     * Builds count copies of c; count 0 short-circuits to an empty literal and a negative count
     * throws before any allocation. Example: repeatChar('-', 3) gives "---".
     */
    public static String repeatChar(char c, int count)
    {
        if (count < 0)
        {
            throw new ArgumentOutOfRangeException("count");
        }
        else if (count == 0)
        {
            return "";
        }

        char[] result = new char[count];
        for (int i = 0; i < count; i++)
        {
            result[i] = c;
        }

        return new String(result);
    }


    /**
     * Deletes count chars beginning at startIndex. Example: removeRange("hello", 1, 3) deletes
     * indices 1 to 3 and returns "ho".
     */
    public static String removeRange(String value, int startIndex, int count)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (startIndex < 0)
        {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative.");
        }

        if (count < 0)
        {
            throw new ArgumentOutOfRangeException("count", "Cannot be negative.");
        }

        // Comparing startIndex with the length minus count, instead of adding startIndex and
        // count, keeps the test free of int overflow; count 0 with startIndex equal to the length
        // passes and returns the text unchanged.
        if (startIndex > value.length() - count)
        {
            throw new ArgumentOutOfRangeException("count", "startIndex + count > this.length");
        }

        return new StringBuilder(value).delete(startIndex, startIndex + count).toString();
    }


    /**
     * A null str raises NullReferenceException; otherwise every occurrence of oldChar becomes
     * newChar.
     */
    public static String replaceChar(String str, char oldChar, char newChar)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        return str.replace(oldChar, newChar);
    }

    public static String replace(String str, String oldValue, String newValue)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        if (oldValue == null)
        {
            throw new ArgumentNullException("oldValue");
        }

        if (oldValue.length() == 0)
        {
            throw new ArgumentException("oldValue is the empty string.");
        }

        // The oldValue checks above run first, so an empty source with an empty oldValue still
        // throws instead of returning here.
        if (str.length() == 0)
        {
            return str;
        }

        // A null replacement deletes the matches. Example: replace("a-b-c", "-", null) returns
        // "abc".
        if (newValue == null)
        {
            newValue = StringFormatter.empty;
        }

        return str.replace(oldValue, newValue);
    }


// Format

    public static String format(String format, Object... args)
    {
        // After its own checks, format passes a null provider, so appendFormat skips the
        // CustomFormatter lookup and renders each argument through NumberFormatter, Formattable or
        // toString.
        if (format == null)
        {
            throw new ArgumentNullException("format");
        }

        if (args == null)
        {
            throw new ArgumentNullException("args");
        }

        return formatWithProvider((EmfMetafile) null, format, args);
    }


    /**
     * Passing a null builder lets appendFormat allocate and pre-size a fresh one; the result is
     * that builder's text.
     */
    public static String formatWithProvider(EmfMetafile provider, String format, Object... args)
    {
        return appendFormat(null, provider, format, args).toString();
    }


    /**
     * Expands composite format items into sb, creating a builder when sb is null, and returns it.
     * Literal text is copied in runs tracked by start, doubled braces emit one brace, and each
     * single opening brace starts an item parsed by parseFormatItem. Example: "a{0,-3}b" with the
     * argument "x" yields "ax  b".
     */
    public static TextBuilder appendFormat(TextBuilder sb, EmfMetafile provider, String format, Object... args)
    {
        if (format == null)
        {
            throw new ArgumentNullException("format");
        }

        if (args == null)
        {
            throw new ArgumentNullException("args");
        }

        if (sb == null)
        {
            // Pre-size the builder when every argument is a string
            int length = 0;
            // index counts the leading String arguments; a null or non-String argument stops the
            // scan, and only a full pass over args pre-sizes the builder.
            int index = 0;
            for (; index < args.length; index++)
            {
                Object obj = args[index];
                String strObj = obj instanceof String ? (String) obj : null;
                if (strObj == null)
                {
                    break;
                }

                length += strObj.length();
            }

            // Example: format "{0}-{1}" (7 chars) with "ab" and "cde" gives capacity 7 + 2 + 3 =
            // 12; any non-String argument falls back to the default capacity.
            if (index == args.length)
            {
                sb = new TextBuilder(format.length() + length);
            }
            else
            {
                sb = new TextBuilder();
            }
        }

        // pos is the next char to read and start marks the beginning of the pending literal run;
        // each brace branch flushes the literal chars from start up to the brace before moving
        // start.
        int pos = 0;
        int len;
        char ch = 0;
        int start = pos;
        while (true)
        {
            if (!(pos < format.length()))
            {
                break;
            }

            // pos is advanced before the checks, so inside each branch the char just read sits at
            // pos - 1 and pos points past it.
            ch = format.charAt(pos++);
            if (ch == '{')
            {
                // len counts the literal chars from start up to but not including the brace, and
                // they are written before the item or escape is handled.
                len = pos - start - 1;
                sb.append(format, start, len);

                // A second opening brace is an escape: start moves onto it so it is emitted as the
                // first char of the next literal run, and pos skips it. Example: "a{{b" writes
                // "a", then later "{b", giving "a{b".
                if (format.charAt(pos) == '{')
                {
                    start = pos++;
                    continue;
                }

                // One-element arrays serve as out-parameters; parseFormatItem moves posRef[0] past
                // the closing brace and fills in the index, alignment, side and item format.
                int[] posRef = {pos};
                int[] indexRef = {0};
                int[] alignmentRef = {0};
                boolean[] leftAlignRef = {false};
                String[] itemFormatRef = {null};
                parseFormatItem(format, posRef, indexRef, alignmentRef, leftAlignRef, itemFormatRef);
                pos = posRef[0];
                int index = indexRef[0];
                int alignment = alignmentRef[0];
                boolean leftAlign = leftAlignRef[0];
                String itemFormat = itemFormatRef[0];

                // parseFormatItem already turns a missing index into a FormatException, so only an
                // index past the end of args is caught here; {2} with two arguments throws.
                if (index >= args.length)
                {
                    throw new FormatException("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
                }

                Object arg = args[index];

                // The provider is asked again for every item; a null provider or a null answer
                // leaves the built-in chain below in charge.
                CustomFormatter formatter = null;
                if (provider != null)
                {
                    formatter = (CustomFormatter) provider.getFormat(formatProviderKey);
                }

                String argString = null;

                // Rendering order: a null argument becomes empty, then a provider formatter wins
                // over everything, then boxed numbers go to NumberFormatter, then Formattable,
                // then toString. Example: an Integer goes to NumberFormatter with its item format
                // unless the provider returned a CustomFormatter.
                if (arg == null)
                {
                    argString = empty;
                }
                else if (formatter != null)
                {
                    argString = formatter.format(itemFormat, arg, provider);
                }
                else if (isNumeric(arg))
                {
                    argString = NumberFormatter.format(arg, itemFormat, provider);
                }
                else if (arg instanceof Formattable)
                {
                    argString = ((Formattable) arg).toString(itemFormat, provider);
                }
                else
                {
                    argString = arg.toString();
                }

                // A formatter, Formattable or toString may return null; it is treated as empty so
                // the padding arithmetic below can read a length.
                if (argString == null)
                {
                    argString = StringFormatter.empty;
                }

                // Alignment only pads, never truncates, and always with spaces; leftAlign puts the
                // padding after the text. Example: "x" with alignment 3 gives "x  " when
                // left-aligned and "  x" otherwise.
                if (alignment > argString.length())
                {
                    char pad = ' ';
                    int count = alignment - argString.length();
                    if (leftAlign)
                    {
                        sb.append(argString);
                        sb.append(pad, count);
                    }
                    else
                    {
                        sb.append(pad, count);
                        sb.append(argString);
                    }
                }
                else
                {
                    sb.append(argString);
                }

                // The next literal run begins right after this item's closing brace.
                start = pos;
            }
            else if (ch == '}' && pos < format.length() && format.charAt(pos) == '}')
            {
                // A doubled closing brace works like a doubled opening one: the text before the
                // first brace is written, start lands on the second brace so it goes out with the
                // following literal, and pos skips it. Example: "a}}b" gives "a}b".
                len = pos - start - 1;
                sb.append(format, start, len);

                start = pos++;
            }
            else if (ch == '}')
            {
                // A lone closing brace outside an item fails the whole call; text already appended
                // to a caller-supplied builder stays there.
                throw new FormatException("Input string was not in a correct format.");
            }
        }

        // Flushes the trailing literal run, including any escaped brace whose position was stored
        // in start above.
        if (start < format.length())
        {
            sb.append(format, start, format.length() - start);
        }

        return sb;
    }

    // Parses "index[,alignment][:format]}" starting at pos[0]; results are returned through the arrays.
    private static void parseFormatItem(String format, int[] pos, int[] index, int[] alignment, boolean[] leftAlign, String[] itemFormat)
    {
        // Accepted form: digits, then optionally a comma, optional whitespace, an optional '-' and
        // width digits, then optionally a colon and item format text, and finally a required
        // closing brace. Example: at "0,-3}" it yields index 0, alignment 3, leftAlign true, with
        // pos just past the brace.
        int length = format.length();
        index[0] = parseIndex(format, pos);
        if (index[0] < 0)
        {
            throw new FormatException("Input string was not in a correct format.");
        }

        final char comma = ',';
        // Whitespace is only skipped right after the comma; a space between the index and the
        // comma, or between '-' and the width, makes the closing-brace test or parseIndex fail.
        if (pos[0] < length && format.charAt(pos[0]) == comma)
        {
            pos[0]++; // Skipping comma

            // Skipping spaces after the comma.
            while (pos[0] < length && CharUtils.isWhiteSpace(format.charAt(pos[0])))
            {
                pos[0]++;
            }

            int fmtStart = pos[0];
            itemFormat[0] = substring(format, fmtStart, pos[0] - fmtStart);
            leftAlign[0] = pos[0] < length && format.charAt(pos[0]) == '-';
            if (leftAlign[0])
            {
                pos[0]++;
            }

            // The width must be digits; a comma with no width after it makes parseIndex return -1
            // and the item is rejected.
            alignment[0] = parseIndex(format, pos);
            if (alignment[0] < 0)
            {
                throw new FormatException("Input string was not in a correct format.");
            }
        }
        else
        {
            // Just selecting default values.
            alignment[0] = 0;
            leftAlign[0] = false;
            itemFormat[0] = empty;
        }

        final char colon = ':';
        if (pos[0] < length && format.charAt(pos[0]) == colon)
        {
            int fmtStart = ++pos[0];
            // The item format runs to the first closing brace and may be empty, so a closing brace
            // can never appear inside it.
            while (pos[0] < length && format.charAt(pos[0]) != '}')
            {
                pos[0]++;
            }

            String fmt = substring(format, fmtStart, pos[0] - fmtStart);
            // concat treats a null prefix as empty, so the item format is just the text between
            // the colon and the brace: "{0:N2}" gives "N2".
            itemFormat[0] = concat(itemFormat[0], fmt);
        }
        else
        {
            // Without a colon the item format is null rather than empty, and that null is what the
            // formatter, NumberFormatter or Formattable receives in appendFormat.
            itemFormat[0] = null;
        }

        final char end = '}';
        // pos moves past the char whether or not it is a closing brace, but a mismatch throws, so
        // only a successful return exposes the new position.
        if (pos[0] < length && format.charAt(pos[0]++) == end)
        {
            return;
        }

        throw new FormatException("Input string was not in a correct format.");
    }

    // Reads a decimal number at pos[0]; advances pos[0] on success, returns -1 otherwise.
    private static int parseIndex(String format, int[] pos)
    {
        int i = pos[0];
        int result = 0;
        int length = format.length();
        // Digits are accumulated left to right: "12," gives 1, then 12, stopping at the comma.
        while (i < length)
        {
            char c = format.charAt(i);
            if (c < '0' || c > '9')
            {
                break;
            }

            result = result * 10 + c - '0';
            i++;
        }

        int removeTmpVar = -1;
        // -1 also results when the digits run to the end of the string, since a valid item still
        // needs a closing brace after them; pos is left untouched on failure. Example: "{12" at
        // the end of the format yields -1.
        if (i == pos[0] || i == length)
        {
            result = removeTmpVar;
        }
        else
        {
            pos[0] = i;
        }

        return result;
    }


    /**
     * Validates every argument, then copies count chars of s starting at sourceIndex into
     * destination starting at destinationIndex through String.getChars.
     */
    public static void copyChars(String s, int sourceIndex, char[] destination, int destinationIndex, int count)
    {
        if (s == null)
        {
            throw new NullReferenceException();
        }

        if (destination == null)
        {
            throw new ArgumentNullException("destination");
        }

        if (sourceIndex < 0)
        {
            throw new ArgumentOutOfRangeException("sourceIndex", "Cannot be negative");
        }

        if (destinationIndex < 0)
        {
            throw new ArgumentOutOfRangeException("destinationIndex", "Cannot be negative.");
        }

        if (count < 0)
        {
            throw new ArgumentOutOfRangeException("count", "Cannot be negative.");
        }

        // Both range checks subtract count from a length so large indexes cannot overflow; count 0
        // at an index equal to the length passes and copies nothing.
        if (sourceIndex > s.length() - count)
        {
            throw new ArgumentOutOfRangeException("sourceIndex", "sourceIndex + count > Length");
        }

        int destLen = destination.length;
        if (destinationIndex > destLen - count)
        {
            throw new ArgumentOutOfRangeException("destinationIndex", "destinationIndex + count > destination.Length");
        }

        s.getChars(sourceIndex, sourceIndex + count, destination, destinationIndex);
    }

    public static String insertAt(String s, int startIndex, String value)
    {
        if (s == null)
        {
            throw new NullReferenceException();
        }
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        // startIndex equal to the length is valid and appends: insertAt("abc", 3, "d") gives
        // "abcd".
        if (startIndex < 0 || startIndex > s.length())
        {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative and must be less than or equal to length of string.");
        }
        // The empty-value and empty-source shortcuts return an existing instance rather than
        // building a new string.
        if (value.length() == 0)
        {
            return s;
        }
        if (s.length() == 0)
        {
            return value;
        }

        return new StringBuilder(s).insert(startIndex, value).toString();
    }

    /**
     * An empty s returns -1 before indexOfAnyFrom's start-index checks run.
     */
    public static int indexOfAny(String s, char[] anyOf)
    {
        if (s == null)
        {
            throw new NullReferenceException();
        }

        if (anyOf == null)
        {
            throw new ArgumentNullException();
        }

        if (s.length() == 0)
        {
            return -1;
        }

        return indexOfAnyFrom(s, anyOf, 0);
    }

    public static int indexOfAnyFrom(String s, char[] anyOf, int startIndex)
    {
        if (s == null)
        {
            throw new NullReferenceException();
        }

        if (anyOf == null)
        {
            throw new ArgumentNullException();
        }

        if (startIndex < 0 || startIndex > s.length())
        {
            throw new ArgumentOutOfRangeException();
        }

        // Once the checks above pass, this test is false only for an empty s or an empty anyOf,
        // both meaning no match; startIndex equal to the length passes with a zero count and also
        // yields -1.
        if (!isNullOrEmpty(s) && anyOf != null && anyOf.length != 0 && startIndex <= s.length())
        {
            return indexOfAnyRange(s, anyOf, startIndex, s.length() - startIndex);
        }

        return -1;
    }


    public static int indexOfAnyRange(String s, char[] anyOf, int startIndex, int count)
    {
        if (s == null)
        {
            throw new NullReferenceException();
        }

        if (anyOf == null)
        {
            throw new ArgumentNullException();
        }

        if (startIndex < 0 || startIndex > s.length())
        {
            throw new ArgumentOutOfRangeException();
        }

        // count is checked by subtraction to avoid overflow; the scan covers indexes from
        // startIndex up to but not including startIndex + count.
        if (count < 0 || startIndex > s.length() - count)
        {
            throw new ArgumentOutOfRangeException("count", "Count cannot be negative, and startIndex + count must be less than length of the string.");
        }

        // maxFullCharIndex is the last index that still has a following char inside the range, and
        // maxArrayIndex the last anyOf entry with a successor; both gate the surrogate rule below.
        int maxIndex = startIndex + count;
        int maxFullCharIndex = maxIndex - 1;
        int anyCount = anyOf.length;
        final int maxArrayIndex = anyCount - 1;
        char ch;
        for (int i = startIndex; i < maxIndex; i++)
        {
            ch = s.charAt(i);
            for (int j = 0; j < anyCount; j++)
            {
                if (anyOf[j] == ch)
                {
                    // A high surrogate only matches when the following low surrogate matches too
                    if (i < maxFullCharIndex && j < maxArrayIndex && Character.isHighSurrogate(ch))
                    {
                        // The pair test reads the next anyOf entry, so anyOf must list a high
                        // surrogate directly followed by its low surrogate. Example: anyOf {H, L}
                        // matches "xHL" at 1 but not "xHM"; a failed pair check moves on to later
                        // anyOf entries.
                        if (anyOf[j + 1] == s.charAt(i + 1))
                        {
                            return i;
                        }
                    }
                    else
                    {
                        // Any other char, or a high surrogate at the end of the range or as the
                        // last anyOf entry, matches on its own.
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    public static int lastIndexOfAny(String s, char[] anyOf)
    {
        if (s == null)
        {
            throw new NullReferenceException();
        }

        if (anyOf == null)
        {
            throw new ArgumentNullException();
        }

        if (s.length() == 0)
        {
            return -1;
        }

        // Scans from the end and returns the first hit, with no surrogate pairing; an empty anyOf
        // gives -1.
        for (int i = s.length() - 1; i >= 0; i--)
        {
            for (int j = 0; j < anyOf.length; j++)
            {
                if (s.charAt(i) == anyOf[j])
                {
                    return i;
                }
            }
        }

        return -1;
    }


    public static String trim(String s)
    {
        if (s == null)
        {
            throw new NullReferenceException();
        }

        // whitespaceChars is non-empty, so trimChars never calls back into trim from here.
        return trimChars(s, StringFormatter.whitespaceChars);
    }


    public static String trimChars(String s, char... trimChars)
    {
        if (s == null)
        {
            throw new NullReferenceException();
        }

        // A null or empty set means whitespace, handled by trim with the shared table.
        if (trimChars == null || trimChars.length == 0)
        {
            return trim(s);
        }

        if (s.length() == 0)
        {
            return empty;
        }

        int len = s.length();
        int charIndex = 0;

        // Leading pass: charIndex stops at the first char not in trimChars, or at len when every
        // char is trimmed.
        for (charIndex = 0; charIndex < len; charIndex++)
        {
            final char ch = s.charAt(charIndex);
            if (containsChar(trimChars, ch))
            {
                continue;
            }

            break;
        }

        // The trailing pass shrinks len but never below charIndex, so the passes cannot cross and
        // an all-trimmed input ends with an empty substring. Example: trimChars("xxaxx", 'x') ends
        // with charIndex 2 and len 3, giving "a".
        for (; charIndex < len; len--)
        {
            final char ch = s.charAt(len - 1);
            if (containsChar(trimChars, ch))
            {
                continue;
            }

            break;
        }

        // When nothing was removed at either end the original instance is returned.
        if (charIndex <= 0)
        {
            if (len >= s.length())
            {
                return s;
            }
        }

        return s.substring(charIndex, len).toString();
    }

    public static String trimStart(String s)
    {
        if (s == null)
        {
            throw new NullReferenceException();
        }

        // Passing the shared table sends trimStartChars down its char-set path rather than
        // skipWhitespace; both cover the same characters.
        return trimStartChars(s, StringFormatter.whitespaceChars);
    }

    public static String trimStartChars(String s, char... trimChars)
    {
        if (s == null)
        {
            throw new NullReferenceException();
        }

        if (s.length() == 0)
        {
            return StringFormatter.empty;
        }

        int len = s.length();
        int charIndex = 0;
        // Without a char set the whitespace scan runs forward from 0 to the length and returns the
        // first non-whitespace index, or the length when every char is whitespace.
        if (trimChars == null || trimChars.length == 0)
        {
            charIndex = skipWhitespace(s, 0, s.length(), 1);
        }
        else
        {
            for (charIndex = 0; charIndex < len; charIndex++)
            {
                final char ch = s.charAt(charIndex);
                if (containsChar(trimChars, ch))
                {
                    continue;
                }

                break;
            }
        }

        // charIndex 0 means nothing to strip, so the input instance is returned.
        if (charIndex <= 0)
        {
            return s;
        }

        return s.substring(charIndex);
    }

    public static String trimEndChars(String s, char... trimChars)
    {
        if (s == null)
        {
            throw new NullReferenceException();
        }

        if (s.length() == 0)
        {
            return StringFormatter.empty;
        }

        int len = s.length();
        int charIndex = 0;
        if (trimChars == null || trimChars.length == 0)
        {
            // skipWhitespace walks backward from the last index towards -1 and returns the last
            // non-whitespace index, so adding one turns it into an exclusive end. Example: "ab  "
            // yields 1, then len 2 and "ab"; all-whitespace text yields -1, then 0 and an empty
            // result.
            len = skipWhitespace(s, s.length() - 1, -1, -1);
            len++;
        }
        else
        {
            // charIndex stays 0 here, so it only stops the loop at the start of the string.
            for (; charIndex < len; len--)
            {
                final char ch = s.charAt(len - 1);
                if (containsChar(trimChars, ch))
                {
                    continue;
                }

                break;
            }
        }

        // An unchanged length means no trailing chars were removed, and the input is returned.
        if (len >= s.length())
        {
            return s;
        }

        return s.substring(charIndex, len);
    }


    // Walks from index towards end by delta and returns the first non-whitespace position (or end).
    private static int skipWhitespace(String s, int index, int end, int delta)
    {
        // end is exclusive in the walking direction: forward calls pass the length with delta 1,
        // backward calls pass -1 with delta -1.
        int i = index;
        while (i != end)
        {
            final char ch = s.charAt(i);
            // Chars below U+0085 only need the space test and the tab-to-carriage-return range;
            // the higher branch tests the remaining entries of whitespaceChars, so both paths
            // accept the same 25 characters.
            if (ch < '\u0085')
            {
                if (ch == ' ' || (ch >= '\t' && ch <= '\r'))
                {
                    i += delta;
                    continue;
                }
                else
                {
                    break;
                }
            }
            else
            {
                if (ch == '\u00a0' || ch == '\ufeff' || ch == '\u3000' ||
                    ch == '\u0085' || ch == '\u1680' || ch == '\u2028' || ch == '\u2029' ||
                    (ch >= '\u2000' && ch <= '\u200b'))
                {
                    i += delta;
                    continue;
                }
                else
                {
                    break;
                }
            }
        }

        return i;
    }


    /**
     * Linear membership test, run once for each char the trim loops examine.
     */
    private static boolean containsChar(char[] values, char ch)
    {
        for (int index = 0; index < values.length; index++)
        {
            if (values[index] == ch)
            {
                return true;
            }
        }

        return false;
    }


    /**
     * Null entries add nothing but still get their separators, and a null separator joins with
     * nothing. Example: join(",", {"a", null, "b"}) gives "a,,b"; an empty array gives an empty
     * string.
     */
    public static String join(String separator, String[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        if (separator == null)
        {
            separator = "";
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String item : value)
        {
            if (first)
            {
                first = false;
            }
            else
            {
                sb.append(separator);
            }

            if (item != null)
            {
                sb.append(item);
            }
        }

        return sb.toString();
    }

    public static String joinRange(String separator, String[] value, int startIndex, int count)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        if (startIndex < 0)
        {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        }

        if (count < 0)
        {
            throw new ArgumentOutOfRangeException("count", "< 0");
        }

        // Subtracting count from the array length keeps the bound check free of overflow.
        if (startIndex > value.length - count)
        {
            throw new ArgumentOutOfRangeException("startIndex", "startIndex + count > value.length");
        }

        // After the checks, startIndex can equal the length only when count is 0.
        if (startIndex == value.length)
        {
            return empty;
        }

        if (separator == null)
        {
            separator = empty;
        }

        String res = empty;
        boolean first = true;
        // The first item is copied and each later one is appended with its separator through
        // concatAll, which builds a new string per step. Example: the range {"x", null, "z"} with
        // separator "-" gives "x--z".
        for (int i = startIndex; i < startIndex + count; i++)
        {
            String item = value[i];
            if (item == null)
            {
                item = empty;
            }

            if (first)
            {
                first = false;
                res = copy(item);
            }
            else
            {
                res = concatAll(res, separator, item);
            }
        }

        return res;
    }


    public static String[] split(String str, char ch)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        int strLen = str.length();
        // positions is sized to the string length because at most every char can be a separator.
        int[] positions = new int[strLen];
        int posIndex = 0;
        for (int index = 0; index < strLen; index++)
        {
            if (str.charAt(index) == ch)
            {
                positions[posIndex++] = index;
            }
        }

        // k separators give k + 1 parts, empty ones included. Example: "a,b," with ',' finds
        // positions 1 and 3 and returns {"a", "b", ""}.
        String[] result = new String[posIndex + 1];
        // With no separator the result holds the input instance itself.
        if (posIndex == 0)
        {
            result[0] = str;
            return result;
        }

        int destIndex = 0;
        int finalIndex = 0;
        for (int index = 0; index < posIndex; index++)
        {
            int startIndex = positions[index];
            result[destIndex++] = str.substring(finalIndex, startIndex);
            finalIndex = startIndex + 1;
        }

        result[destIndex] = str.substring(finalIndex, strLen);
        return result;
    }


    public static String[] splitLimited(String str, String[] separator, int options)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        // Splits with no limit on the number of parts; options is validated in splitWithOptions.
        return splitWithOptions(str, separator, Integer.MAX_VALUE, options);
    }


    public static String[] splitWithOptions(String str, String[] separator, int maxLevels, int options)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        if (maxLevels < 0)
        {
            throw new ArgumentOutOfRangeException("count", "Count cannot be less than zero.");
        }

        // Only 0 and 1 are accepted; bit value 1 asks for empty parts to be dropped.
        if (options != 0 && options != 1)
        {
            throw new ArgumentException(concatObjects("Illegal enum value: ", options, "."));
        }

        // maxLevels 0 gives no parts and 1 gives the whole input, before any separator is looked
        // at.
        if (maxLevels <= 1)
        {
            return maxLevels == 0 ? new String[0] : new String[]{str};
        }

        boolean omitEmptyEntries = (options & 1) != 0;
        // No usable separator array means whitespace splitting on chars through splitInternal.
        if (separator == null || separator.length == 0)
        {
            return splitInternal(str, null, maxLevels, omitEmptyEntries);
        }

        // With empties dropped an empty input has no parts; without dropping it falls through, the
        // loop never runs, and level 0 returns the input as the only part.
        if (str.length() == 0 && omitEmptyEntries)
        {
            return new String[0];
        }

        ItemList<String> list = new ItemList();
        int startIndex = 0;
        int level = 0;
        while (startIndex < str.length())
        {
            int separatorIndex = -1;
            int firstIndex = Integer.MAX_VALUE;
            int index = -1;
            // Each pass searches for every non-empty separator from startIndex with comparison
            // code 4 and keeps the earliest hit; on a tie the separator listed first wins because
            // later equal indexes are skipped. Example: separators {"ab", "a"} on "xaby" both hit
            // at 1, "ab" is used, and the result is {"x", "y"}.
            for (int i = 0; i < separator.length; i++)
            {
                final String separator1 = separator[i];
                if (separator1 == null || separator1.length() == 0)
                {
                    continue;
                }

                index = indexOfComparisonRange(str, separator1, startIndex, str.length() - startIndex, (short) 4);
                if (index < 0 || index >= firstIndex)
                {
                    continue;
                }

                separatorIndex = i;
                firstIndex = index;
            }

            // No separator left in the rest of the string ends the scan; the remainder is added
            // after the loop.
            if (separatorIndex == -1)
            {
                break;
            }

            index = firstIndex;
            if (index != startIndex || !omitEmptyEntries)
            {
                // Once maxLevels - 1 parts are stored, the scan stops before this separator so the
                // remainder, separators included, becomes the last part. Example: "a,b,c" with ","
                // and maxLevels 2 gives {"a", "b,c"}.
                if (list.size() == maxLevels - 1)
                {
                    break;
                }

                list.addItem(substring(str, startIndex, index - startIndex));
            }

            // level counts consumed separators, including those whose empty part was dropped, so
            // the checks below can tell whether any separator was found.
            startIndex = index + separator[separatorIndex].length();
            level++;
        }

        // No separator matched, so the input is the single part.
        if (level == 0)
        {
            return new String[] {str};
        }
        // Every part was empty and dropped and the string ended on a separator, so nothing
        // remains. Example: ",," with "," and dropping empties returns an empty array.
        if (omitEmptyEntries && level != 0 && startIndex == str.length() && list.size() == 0)
        {
            return new String[] {};
        }
        // The remainder is added unless empties are dropped and it is empty; "a," without dropping
        // gives {"a", ""}.
        if (!omitEmptyEntries || startIndex != str.length())
        {
            list.addItem(substringFrom(str, startIndex));
        }
        return (String[])(list.toArray(new String[0]));
    }

    public static String[] splitChars(String str, char... separator)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        // Uses no limit and option 0, so empty parts are kept.
        return splitCharsLimited(str, separator, Integer.MAX_VALUE, 0);
    }


    public static String[] splitCharsLimited(String str, char[] separator, int maxLevels, int options)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        if (maxLevels < 0)
        {
            throw new ArgumentOutOfRangeException("count", "Count cannot be less than zero.");
        }

        if (options != 0 && options != 1)
        {
            throw new ArgumentException(concatObjects("Illegal enum value: ", options, "."));
        }

        // Empty input with dropping returns an empty array before the maxLevels shortcuts, so even
        // maxLevels 1 gives no parts here.
        if (str.length() == 0 && (options & 1) != 0)
        {
            return new String[0];
        }

        if (maxLevels <= 1)
        {
            return maxLevels == 0 ? new String[0] : new String[]{str};
        }

        // options is known to be 0 or 1 here, so any non-zero value means drop empties.
        return splitInternal(str, separator, maxLevels, options != 0);
    }

    private static String[] splitInternal(String str, char[] separator, int maxLevels, boolean omitEmptyEntries)
    {
        // A null or empty separator set means the shared whitespace table.
        if (separator == null || separator.length == 0)
        {
            separator = whitespaceChars;
        }

        String[] result = null;
        int strLen = str.length();
        int[] positions = new int[strLen];
        int sepIndex = 0;

        // Records the index of every char that matches any separator; the inner break counts a
        // char once even when the set lists it twice.
        for (int i = 0; i < strLen; i++)
        {
            for (int i2 = 0; i2 < separator.length; i2++)
            {
                if (str.charAt(i) == separator[i2])
                {
                    positions[sepIndex++] = i;
                    break;
                }
            }
        }

        // A string made only of separators, or an empty one, has nothing but empty parts, so with
        // dropping the result is an empty array. Example: ",," on ','.
        if (sepIndex == strLen && omitEmptyEntries)
        {
            result = new String[0];
            return result;
        }

        // values gets one slot per separator plus the remainder, capped at maxLevels + 1 slots
        // when the limit is below the separator count.
        int valuesLen = sepIndex;
        if (maxLevels != Integer.MAX_VALUE && (maxLevels < sepIndex))
        {
            valuesLen = maxLevels;
        }

        String[] values = new String[valuesLen + 1];

        // No separator found, so the input instance is the only part.
        if (sepIndex == 0)
        {
            values[0] = str;
            result = values;
            return result;
        }

        int destIndex = 0;
        int finalIndex = 0;

        // With a finite limit only the first maxLevels - 1 separators cut the string and later
        // positions stay inside the remainder. Dropped empty parts do not advance destIndex, so
        // kept parts stay packed at the front.
        for (int i = 0; i < valuesLen; i++)
        {
            if (maxLevels == Integer.MAX_VALUE || i < (maxLevels - 1))
            {
                int startIndex = positions[i];
                String str1 = str.substring(finalIndex, startIndex);

                if (!str1.equals(StringFormatter.empty) || !omitEmptyEntries)
                {
                    values[destIndex++] = str1;
                }

                finalIndex = startIndex + 1;
            }
        }

        // The remainder runs from just past the last separator used to the end of the string.
        String lastString = str.substring(finalIndex, strLen);

        if (!omitEmptyEntries || !lastString.equals(StringFormatter.empty))
        {
            if (lastString.length() > 0 && omitEmptyEntries)
            {
                // Leading separator chars are stripped from the remainder. Example: "a,,b" split
                // on ',' with maxLevels 2, omitting empties, gives {"a", "b"}: the loop yields "a",
                // and the remainder ",b" loses its leading ','.
                lastString = skipLeadingChars(lastString, separator);
            }

            values[destIndex] = lastString;
        }

        // Without dropping, a finite limit can leave values one slot longer than maxLevels with a
        // trailing null, which is cut off here. Example: "a,b,c" on ',' with maxLevels 2 builds
        // {"a", "b,c", null} and returns {"a", "b,c"}.
        if (values.length > maxLevels && !omitEmptyEntries)
        {
            String[] valuesCopy = new String[maxLevels];
            SystemArray.copy(values, 0, valuesCopy, 0, maxLevels);
            result = valuesCopy;
            return result;
        }
        else if (omitEmptyEntries)
        {
            // Collects the indexes of slots holding non-empty text; empty slots and null trailing
            // slots are passed over.
            int nonEmptyCount = 0;
            int index = 0;
            int[] correspondingIndexes = new int[values.length];

            for (final String value : values)
            {
                if (value != null && !value.equals(StringFormatter.empty))
                {
                    correspondingIndexes[nonEmptyCount++] = index;
                }
                index++;
            }

            if (nonEmptyCount > 0)
            {
                String[] nonEmptyStrings = new String[nonEmptyCount];
                for (int i = 0; i < nonEmptyCount; i++)
                {
                    nonEmptyStrings[i] = values[correspondingIndexes[i]];
                }

                // Dropped empty parts can leave budget unused while the last part still holds
                // separators; that part is split again and the pieces replace it. Example: ",a,b"
                // on ',' with maxLevels 2 first yields {"a,b"}, and the re-split gives {"a", "b"}.
                if (nonEmptyCount < maxLevels)
                {
                    if (indexOfAny(nonEmptyStrings[nonEmptyCount - 1], separator) != -1)
                    {
                        if (nonEmptyCount == 1)
                        {
                            return splitInternal(nonEmptyStrings[nonEmptyCount - 1], separator, maxLevels, omitEmptyEntries);
                        }
                        else
                        {
                            // With earlier parts kept, the re-split is limited to maxLevels -
                            // nonEmptyCount parts, and the array is resized so its pieces take the
                            // last part's place.
                            String[] partitions = splitInternal(nonEmptyStrings[nonEmptyCount - 1],
                                    separator, (maxLevels - nonEmptyCount),
                                    omitEmptyEntries);

                            nonEmptyStrings = Arrays.copyOf(nonEmptyStrings, (nonEmptyCount - 1) + partitions.length);
                            for (int i = 0; i < partitions.length; i++)
                            {
                                nonEmptyStrings[(nonEmptyCount - 1) + i] = partitions[i];
                            }

                            return nonEmptyStrings;
                        }
                    }
                }

                result = nonEmptyStrings;
                return nonEmptyStrings;
            }
            else
            {
                // Every part was empty, so no parts are returned.
                result = new String[0];
                return result;
            }
        }

        // Reached only without dropping when values already fits within maxLevels, including every
        // unlimited split.
        return values;
    }

    /**
     * Drops leading chars while the first char is in separator; indexOfAny returns -1 on an empty
     * string, which ends the loop if everything is stripped.
     */
    private static String skipLeadingChars(String str, char[] separator)
    {
        while (indexOfAny(str, separator) == 0)
        {
            str = substringFrom(str, 1);
        }

        return str;
    }

    public static String[] splitCharsWithOptions(String str, char[] separator, short options)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        // The short options value widens to int and is checked by splitCharsLimited, so only 0 and
        // 1 are accepted.
        return splitCharsLimited(str, separator, Integer.MAX_VALUE, options);
    }


    /**
     * A null on either side counts as empty, so concat(null, null) gives an empty string.
     */
    public static String concat(String str0, String str1)
    {
        if (str0 == null)
        {
            str0 = "";
        }

        if (str1 == null)
        {
            str1 = "";
        }

        return str0 + str1;
    }

    public static String concatChar(String str0, char ch)
    {
        if (str0 == null)
        {
            str0 = "";
        }

        return str0 + ch;
    }

    public static String concatInt(String str0, int i)
    {
        if (str0 == null)
        {
            str0 = "";
        }

        return str0 + i;
    }

    /**
     * Only the prefix gets null handling; a null obj goes through Java string conversion and
     * appends the text null.
     */
    public static String concatObject(String str0, Object obj)
    {
        if (str0 == null)
        {
            str0 = "";
        }

        return str0 + obj;
    }


    public static String toLower(String str)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        // Invariant culture is used whenever getInvariantCulture returns non-null. Otherwise
        // toLowerInvariant is used, which lowercases with the root locale.
        if (CultureInfo.getInvariantCulture() != null)
        {
            return toLowerWithCulture(str, CultureInfo.getInvariantCulture());
        }
        else
        {
            return toLowerInvariant(str);
        }
    }

    public static boolean startsWith(String str0, String str1)
    {
        if (str0 == null)
        {
            throw new NullReferenceException();
        }

        if (str1 == null)
        {
            throw new ArgumentNullException("value");
        }

        // Always uses the current culture with option 0, the same choice as code 0 of
        // startsWithComparison.
        long options = 0L;
        return CultureInfo.getCurrentCulture().getCompareInfo().isPrefix(str0, str1, options);
    }


    public static boolean startsWithComparison(String str0, String str1, short comparisonType)
    {
        if (str0 == null)
        {
            throw new NullReferenceException();
        }

        if (str1 == null)
        {
            throw new ArgumentNullException("value");
        }

        long options = 0L;
        // Codes 0 to 3 pick culture and case as labeled; codes 4 and 5 ask the current culture's
        // CompareInfo with the ordinal flag values.
        switch (comparisonType)
        {
            case 0:
                // Current culture
                options = 0L;
                return CultureInfo.getCurrentCulture().getCompareInfo().isPrefix(str0, str1, options);
            case 1:
                // Current culture ignore case
                options = 1L;
                return CultureInfo.getCurrentCulture().getCompareInfo().isPrefix(str0, str1, options);
            case 2:
                // Inveriant culture
                options = 0L;
                return CultureInfo.getInvariantCulture().getCompareInfo().isPrefix(str0, str1, options);
            case 3:
                // Inveriant culture
                options = 1L;
                return CultureInfo.getInvariantCulture().getCompareInfo().isPrefix(str0, str1, options);
            case 4:
                // Ordinal
                options = 1073741824L;
                return CultureInfo.getCurrentCulture().getCompareInfo().isPrefix(str0, str1, options);
            case 5:
                // Ordinal ignore case
                options = 268435456L;
                return CultureInfo.getCurrentCulture().getCompareInfo().isPrefix(str0, str1, options);
            default:
                // The message is built through format, where the boxed Short counts as numeric and
                // is rendered by NumberFormatter with no provider and a null item format.
                String message = format("Invalid value '{0}' for StringComparison", comparisonType);

                throw new ArgumentException(message, "comparisonType");
        }
    }


    public static boolean endsWithComparison(String str0, String str1, short comparisonType)
    {
        if (str0 == null)
        {
            throw new NullReferenceException();
        }

        if (str1 == null)
        {
            throw new ArgumentNullException("value");
        }

        long options = 0L;
        // Same code table as startsWithComparison, applied to the end of str0 through isSuffix.
        switch (comparisonType)
        {
            case 0:
                // Current culture
                options = 0L;
                return CultureInfo.getCurrentCulture().getCompareInfo().isSuffix(str0, str1, options);
            case 1:
                // Current culture ignore case
                options = 1L;
                return CultureInfo.getCurrentCulture().getCompareInfo().isSuffix(str0, str1, options);
            case 2:
                // Inveriant culture
                options = 0L;
                return CultureInfo.getInvariantCulture().getCompareInfo().isSuffix(str0, str1, options);
            case 3:
                // Inveriant culture
                options = 1L;
                return CultureInfo.getInvariantCulture().getCompareInfo().isSuffix(str0, str1, options);
            case 4:
                // Ordinal
                options = 1073741824L;
                return CultureInfo.getCurrentCulture().getCompareInfo().isSuffix(str0, str1, options);
            case 5:
                // Ordinal ignore case
                options = 268435456L;

                return CultureInfo.getCurrentCulture().getCompareInfo().isSuffix(str0, str1, options);
            default:
                {
                    String message = format("Invalid value '{0}' for StringComparison", comparisonType);

                    throw new ArgumentException(message, "comparisonType");
                }
        }
    }


    public static boolean endsWith(String str0, String str1)
    {
        if (str0 == null)
        {
            throw new NullReferenceException();
        }

        if (str1 == null)
        {
            throw new ArgumentNullException("value");
        }

        // Current culture with option 0, the same choice as code 0 of endsWithComparison.
        long options = 0L;

        return CultureInfo.getCurrentCulture().getCompareInfo().isSuffix(str0, str1, options);
    }


    public static String toLowerInvariant(String str)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        // Lowercases with the root locale.
        return str.toLowerCase(Locale.ROOT);
    }

    public static String toLowerWithCulture(String str, CultureInfo culture)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        if (culture == null)
        {
            throw new ArgumentNullException("culture");
        }

        // CultureInfo.toLocale turns the culture into a Locale, and Java's locale-sensitive
        // lowercasing does the rest.
        return str.toLowerCase(CultureInfo.toLocale(culture));
    }

    /**
     * Builds a run of length copies of ch; 0 gives an empty string and a negative length raises
     * Java's IndexOutOfBoundsException rather than one of the imported exception types.
     */
    private static String padChars(int length, char ch) throws IndexOutOfBoundsException
    {
        if (length < 0)
        {
            throw new IndexOutOfBoundsException("Cannot pad a negative amount: " + length);
        }

        char[] chars = new char[length];
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = ch;
        }

        return new String(chars);
    }

    public static String padLeft(String str, int totalLength, char padChar)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        if (totalLength < 0)
        {
            throw new ArgumentOutOfRangeException("totalWidth", "< 0");
        }

        if (str == null)
        {
            return null;
        }

        // Pads on the left only up to totalLength; a string already that long or longer is
        // returned unchanged, never cut. Example: padLeft("7", 3, '0') pads 2 chars and gives
        // "007".
        int pad = totalLength - str.length();
        if (pad <= 0)
        {
            return str;
        }

        String padding = padChars(pad, padChar);
        return padding.concat(str);
    }


    public static String copy(String str)
    {
        if (str == null)
        {
            throw new ArgumentNullException("str");
        }

        // Builds a new instance from a fresh char array, so the result equals str but is a
        // different object; joinRange uses it for its first item.
        int strLen = str.length();
        return new String(str.toCharArray(), 0, strLen);
    }

    public static int lastIndexOfComparison(String str, String value, short comparisonType)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        // An empty str answers 0 for an empty value and -1 otherwise, skipping all further checks.
        if (str.length() == 0)
        {
            return value.length() == 0 ? 0 : -1;
        }

        // Searches backward from the last index over the whole string through indexOfComparison,
        // whose CompareInfo call is lastIndexOf.
        return indexOfComparison(str, value, str.length() - 1, str.length(), comparisonType);
    }

    public static int lastIndexOfChar(String str, char value)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        if (str.length() == 0)
        {
            return -1;
        }

        // Starting at the last index with count equal to the length covers the whole string.
        return lastIndexOfCharRange(str, value, str.length() - 1, str.length());
    }

    public static int lastIndexOfCharFrom(String str, char value, int startIndex)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        // count startIndex + 1 reaches back to index 0, so the search covers the whole prefix up
        // to startIndex.
        return lastIndexOfCharRange(str, value, startIndex, startIndex + 1);
    }

    public static int lastIndexOfCharRange(String str, char value, int startIndex, int count)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        if (str.length() == 0)
        {
            return -1;
        }

        if (startIndex < 0 || startIndex >= str.length())
        {
            throw new ArgumentOutOfRangeException("startIndex", "< 0 || >= this.Length");
        }

        if (count < 0 || count > str.length())
        {
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");
        }

        // The window spans startIndex - count + 1 to startIndex inclusive and must not start
        // before index 0.
        if ((startIndex - count + 1) < 0)
        {
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");
        }

        int startForLastIndexOfStringStartIndex = startIndex - count + 1;
        // The window is cut out and searched with String.lastIndexOf from its last index, then the
        // hit is shifted back into str's positions; count 0 gives an empty window and -1. Example:
        // "abcabc", 'b', startIndex 3, count 3 cuts "bca" from 1, finds 0, and returns 1.
        String subStr = str.substring(startForLastIndexOfStringStartIndex, startIndex + 1);
        int result = subStr.lastIndexOf(value, count - 1);

        if (result >= 0)
        {
            result += startForLastIndexOfStringStartIndex;
        }

        return result;
    }


    public static int indexOfComparison(String str, String value, int startIndex, int count, short comparisonType)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        if (str.length() == 0)
        {
            return value.length() == 0 ? 0 : -1;
        }

        if (comparisonType < 0 || comparisonType > 5)
        {
            throw new ArgumentException("comparisonType");
        }

        // An empty value matches at startIndex, clamped to the last valid index, and skips the
        // range checks below.
        if (value.length() == 0)
        {
            return Math.min(str.length() - 1, startIndex);
        }

        if (startIndex < 0 || startIndex > str.length())
        {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        // The backward window of count chars ending at startIndex needs startIndex to be at least
        // count - 1, so it cannot run past index 0.
        if (count < 0 || startIndex < count - 1)
        {
            throw new ArgumentOutOfRangeException("count");
        }

        // Codes 0 to 3 pick culture and case as labeled; codes 4 and 5 use the invariant culture's
        // CompareInfo with the ordinal flag values.
        long options = 0L;
        switch (comparisonType)
        {
            case 0:
                // Current culture
                options = 0L;
                return CultureInfo.getCurrentCulture().getCompareInfo().lastIndexOf(str, value, startIndex, count, options);
            case 1:
                // Current culture ignore case
                options = 1L;
                return CultureInfo.getCurrentCulture().getCompareInfo().lastIndexOf(str, value, startIndex, count, options);
            case 2:
                // Inveriant culture
                options = 0L;
                return CultureInfo.getInvariantCulture().getCompareInfo().lastIndexOf(str, value, startIndex, count, options);
            case 3:
                // Inveriant culture
                options = 1L;
                return CultureInfo.getInvariantCulture().getCompareInfo().lastIndexOf(str, value, startIndex, count, options);
            case 4:
                // Ordinal
                options = 1073741824L;
                return CultureInfo.getInvariantCulture().getCompareInfo().lastIndexOf(str, value, startIndex, count, options);
            case 5:
                // Ordinal ignore case
                options = 268435456L;

                return CultureInfo.getInvariantCulture().getCompareInfo().lastIndexOf(str, value, startIndex, count, options);
            default:
                {
                    String message = format("Invalid value '{0}' for StringComparison", comparisonType);

                    throw new ArgumentException(message, "comparisonType");
                }
        }
    }


    /**
     * Reference equality first covers two nulls; exactly one null gives false.
     */
    public static boolean equals(String str0, String str1)
    {
        return str0 == str1 || (str0 != null && str0.equals(str1));
    }


    /**
     * True only when both are null or obj is a String with the same chars.
     */
    public static boolean equalsObject(String str0, Object obj)
    {
        return str0 == obj || (str0 != null && str0.equals(obj));
    }


    /**
     * Two nulls or the same reference are equal before the code is looked at; a single null is
     * never equal; otherwise compareComparison decides and throws for codes outside 0 to 5.
     */
    public static boolean equalsComparison(String str0, String str1, short comparisonType)
    {
        return str0 == str1 || str0 != null && str1 != null && compareComparison(str0, str1, comparisonType) == 0;
    }


    /**
     * Option 1 asks the current culture for a case-insensitive compare, 0 for a case-sensitive
     * one.
     */
    public static int compareCulture(String str0, String str1, boolean ignoreCase)
    {
        return CultureInfo.getCurrentCulture().getCompareInfo().compare(str0, str1, ignoreCase ? 1L : 0L);
    }


    public static int compareCultureWith(String str0, String str1, boolean ignoreCase, CultureInfo culture)
    {
        if (culture == null)
        {
            throw new ArgumentNullException("culture");
        }

        long flags = 0L;
        flags += ignoreCase ? 1L : 0L;
        return culture.getCompareInfo().compare(str0, str1, flags);
    }


    public static int compareRange(String strA, int indexA, String strB, int indexB, int length)
    {
        return compareRangeCulture(strA, indexA, strB, indexB, length, false, CultureInfo.getCurrentCulture());
    }


    public static int compareRangeCulture(String strA, int indexA, String strB, int indexB, int length, boolean ignoreCase, CultureInfo culture)
    {
        if (culture == null)
        {
            throw new ArgumentNullException("culture");
        }

        // A zero length compares equal before nulls are looked at, so compareRange(null, 0, "a",
        // 0, 0) gives 0.
        if (length == 0)
        {
            return 0;
        }

        // Null sorts before any string, and two nulls are equal.
        if (strA == null)
        {
            return strB == null ? 0 : -1;
        }

        if (strB == null)
        {
            return 1;
        }

        if (indexA > strA.length() || indexB > strB.length() || indexA < 0 || indexB < 0 || length < 0)
        {
            throw new ArgumentException();
        }

        long flags = 0L;
        flags += ignoreCase ? 1L : 0L;

        // Each side's length is clamped to what remains after its index, so the two ranges may
        // differ in length. Example: strA "abc" with indexA 2 and length 5 compares just 1 char of
        // strA.
        int subLengthA = length;
        int subLengthB = length;

        if (length > strA.length() - indexA)
        {
            subLengthA = strA.length() - indexA;
        }

        if (length > strB.length() - indexB)
        {
            subLengthB = strB.length() - indexB;
        }

        return culture.getCompareInfo().compare(strA, indexA, subLengthA, strB, indexB, subLengthB, flags);
    }

    /**
     * Codes 0 to 3 choose culture and case for compareRangeCulture; codes 4 and 5 use the
     * substring-based ordinal helpers.
     */
    public static int compareRangeComparison(String strA, int indexA, String strB, int indexB, int length, short comparisonType)
    {
        switch (comparisonType)
        {
            case 0:
                // Current culture
                return compareRangeCulture(strA, indexA, strB, indexB, length, false, CultureInfo.getCurrentCulture());
            case 1:
                // Current culture
                return compareRangeCulture(strA, indexA, strB, indexB, length, true, CultureInfo.getCurrentCulture());
            case 2:
                // Inveriant culture
                return compareRangeCulture(strA, indexA, strB, indexB, length, false, CultureInfo.getInvariantCulture());
            case 3:
                // Inveriant culture
                return compareRangeCulture(strA, indexA, strB, indexB, length, true, CultureInfo.getInvariantCulture());
            case 4:
                //Ordinal
                return compareRangeOrdinal(strA, indexA, strB, indexB, length);
            case 5:
                // Ordinal ignore case
                return compareRangeIgnoreCase(strA, indexA, strB, indexB, length);
            default:
                {
                    String message = format("Invalid value '{0}' for StringComparison", comparisonType);

                    // Unlike the other switches, the parameter name is folded into the message
                    // text rather than passed as a separate argument.
                    throw new ArgumentException(message + "\r\nParameter name: comparisonType");
                }
        }
    }


    /**
     * Same code table as compareRangeComparison, applied to whole strings.
     */
    public static int compareComparison(String strA, String strB, short comparisonType)
    {
        switch (comparisonType)
        {
            case 0:
                // Current culture
                return compareCultureWith(strA, strB, false, CultureInfo.getCurrentCulture());
            case 1:
                // Current culture
                return compareCultureWith(strA, strB, true, CultureInfo.getCurrentCulture());
            case 2:
                // Inveriant culture
                return compareCultureWith(strA, strB, false, CultureInfo.getInvariantCulture());
            case 3:
                // Inveriant culture
                return compareCultureWith(strA, strB, true, CultureInfo.getInvariantCulture());
            case 4:
                //Ordinal
                return compareOrdinal(strA, strB);
            case 5:
                // Ordinal ignore case
                return compareIgnoreCase(strA, strB);
            default:
                {
                    String message = format("Invalid value '{0}' for StringComparison", comparisonType);

                    throw new ArgumentException(message + "\r\nParameter name: comparisonType");
                }
        }
    }


    public static int compareOrdinal(String strA, String strB)
    {
        if (strA == null)
        {
            return strB == null ? 0 : -1;
        }

        if (strB == null)
        {
            return 1;
        }

        // String.compareTo compares UTF-16 code units and returns the difference of the first
        // unequal pair or of the lengths. Example: "ab" against "b" gives -1.
        return strA.compareTo(strB);
    }


    public static int compareRangeOrdinal(String strA, int indexA, String strB, int indexB, int length)
    {
        if (strA == null)
        {
            return strB == null ? 0 : -1;
        }

        if (strB == null)
        {
            return 1;
        }

        if (indexA > strA.length() || indexB > strB.length() || indexA < 0 || indexB < 0 || length < 0)
        {
            throw new ArgumentException();
        }

        // Each range is clamped to its string's end before the two substrings are compared.
        int maxIndexA = Math.min((indexA + length), strA.length());
        int maxIndexB = Math.min((indexB + length), strB.length());

        return strA.substring(indexA, maxIndexA).compareTo(strB.substring(indexB, maxIndexB));
    }

    private static int compareIgnoreCase(String strA, String strB)
    {
        if (strA == null)
        {
            return strB == null ? 0 : -1;
        }

        if (strB == null)
        {
            return 1;
        }

        // compareToIgnoreCase folds case char by char without regard to culture.
        return strA.compareToIgnoreCase(strB);
    }

    private static int compareRangeIgnoreCase(String strA, int indexA, String strB, int indexB, int length)
    {
        if (strA == null)
        {
            return strB == null ? 0 : -1;
        }

        if (strB == null)
        {
            return 1;
        }

        if (indexA > strA.length() || indexB > strB.length() || indexA < 0 || indexB < 0 || length < 0)
        {
            throw new ArgumentException();
        }

        int maxIndexA = Math.min((indexA + length), strA.length());
        int maxIndexB = Math.min((indexB + length), strB.length());

        return strA.substring(indexA, maxIndexA).compareToIgnoreCase(strB.substring(indexB, maxIndexB));
    }


    public static int indexOfCulture(String str, String value)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        // An empty value is found at 0, even in an empty str.
        if (value.length() == 0)
        {
            return 0;
        }

        if (str.length() == 0)
        {
            return -1;
        }

        // Searches the whole string with the current culture's CompareInfo and the flag value that
        // the switches label Ordinal.
        return CultureInfo.getCurrentCulture().getCompareInfo().indexOf(str, value, 0, str.length(), 1073741824L);
    }


    public static int indexOfFrom(String str, String value, int startIndex)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        // count runs to the end of the string; indexOfRange rejects a startIndex outside 0 to the
        // length.
        return indexOfRange(str, value, startIndex, str.length() - startIndex);
    }

    public static int indexOfChar(String str, char value)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        return indexOfCharFrom(str, value, 0);
    }

    public static int indexOfCharFrom(String str, char value, int startIndex)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        if (startIndex < 0)
        {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        }

        if (startIndex > str.length())
        {
            throw new ArgumentOutOfRangeException("startIndex", "startIndex > this.length");
        }

        // A start at the end, which includes empty input, returns -1 without searching.
        if ((startIndex == 0 && str.length() == 0) || startIndex == str.length())
        {
            return -1;
        }

        return str.indexOf(value, startIndex);
    }

    public static int indexOfCharRange(String str, char value, int startIndex, int count)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        if (startIndex < 0 || startIndex > str.length())
        {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative and must be< 0");
        }

        if (count < 0)
        {
            throw new ArgumentOutOfRangeException("count", "< 0");
        }

        if (startIndex > str.length() - count)
        {
            throw new ArgumentOutOfRangeException("count", "startIndex + count > this.length");
        }

        // The search runs to the end of str and a hit at or beyond startIndex + count is rejected,
        // while -1 from indexOf passes through. Example: "abcb", 'b', startIndex 2, count 1 finds
        // 3, which lies outside the window, so -1.
        if ((startIndex != 0 || str.length() != 0) && (startIndex != str.length()) && count != 0)
        {
            int index = str.indexOf(value, startIndex);

            if (index >= (startIndex + count))
            {
                return -1;
            }
            else
            {
                return index;
            }
        }
        else
        {
            return -1;
        }
    }


    public static int indexOfComparisonInvariant(String str, String value, short comparisonType)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        // The range is the whole string; the comparison code alone picks culture and case.
        return indexOfComparisonRange(str, value, 0, str.length(), comparisonType);
    }


    public static int indexOfComparisonFrom(String str, String value, int startIndex, short comparisonType)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        return indexOfComparisonRange(str, value, startIndex, str.length() - startIndex, comparisonType);
    }


    public static int indexOfComparisonRange(String str, String value, int startIndex, int count, short comparisonType)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        // No range checks are made here; startIndex, count and value go straight to
        // CompareInfo.indexOf of the culture picked by the code, with codes 4 and 5 using the
        // invariant culture and the ordinal flag values. splitWithOptions calls this with code 4.
        long options = 0L;
        switch (comparisonType)
        {
            case 0:
                // Current culture
                options = 0L;
                return CultureInfo.getCurrentCulture().getCompareInfo().indexOf(str, value, startIndex, count, options);
            case 1:
                // Current culture ignore case
                options = 1L;
                return CultureInfo.getCurrentCulture().getCompareInfo().indexOf(str, value, startIndex, count, options);
            case 2:
                // Inveriant culture
                options = 0L;
                return CultureInfo.getInvariantCulture().getCompareInfo().indexOf(str, value, startIndex, count, options);
            case 3:
                // Inveriant culture
                options = 1L;
                return CultureInfo.getInvariantCulture().getCompareInfo().indexOf(str, value, startIndex, count, options);
            case 4:
                // Ordinal
                options = 1073741824L;
                return CultureInfo.getInvariantCulture().getCompareInfo().indexOf(str, value, startIndex, count, options);
            case 5:
                // Ordinal ignore case
                options = 268435456L;
                return CultureInfo.getInvariantCulture().getCompareInfo().indexOf(str, value, startIndex, count, options);
            default:
                {
                    String message = format("Invalid value '{0}' for StringComparison", comparisonType);

                    throw new ArgumentException(message, "comparisonType");
                }
        }
    }


    public static int indexOfRange(String str, String value, int startIndex, int count)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        if (startIndex < 0 || startIndex > str.length())
        {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative, and should not exceed length of string.");
        }

        if (count < 0 || startIndex > str.length() - count)
        {
            throw new ArgumentOutOfRangeException("count", "Cannot be negative, and should point to location in string.");
        }

        // An empty value matches at startIndex, even at the end of the string.
        if (value.length() == 0)
        {
            return startIndex;
        }

        // A zero-length window cannot contain a non-empty value.
        if ((startIndex == 0 && str.length() == 0) || count == 0)
        {
            return -1;
        }

        return CultureInfo.getCurrentCulture().getCompareInfo().indexOf(str, value, startIndex, count);
    }


    /**
     * Null items become the shared empty value; all others use their toString text.
     */
    private static String[] toStrings(Object[] items)
    {
        String[] strings = new String[items.length];
        int itemsCount = items.length;

        for (int i = 0; i < itemsCount; i++)
        {
            strings[i] = items[i] == null ? StringFormatter.empty : items[i].toString();
        }

        return strings;
    }

    /**
     * Lengths are summed first so the builder is allocated once at the exact size; null entries
     * are skipped in both passes.
     */
    private static StringBuilder concatToBuilder(String[] items)
    {
        int initialCapacity = 0;
        for (String item : items)
        {
            if (item != null)
            {
                initialCapacity += item.length();
            }
        }

        StringBuilder sb = new StringBuilder(initialCapacity);
        for (String item : items)
        {
            if (item != null)
            {
                sb.append(item);
            }
        }

        return sb;
    }


    /**
     * A null array gives null rather than empty, and null elements contribute nothing. Example:
     * concatAll("a", null, "b") gives "ab".
     */
    public static String concatAll(String... str)
    {
        if (str == null)
        {
            return null;
        }

        if (str.length == 0)
        {
            return "";
        }

        return concatToBuilder(str).toString();
    }


    /**
     * Each item is turned into text by toStrings before joining, so a null item adds nothing.
     */
    public static String concatObjects(Object... items)
    {
        if (items == null)
        {
            return null;
        }

        if (items.length == 0)
        {
            return "";
        }

        return concatToBuilder(StringFormatter.toStrings(items)).toString();
    }


    /**
     * A null value raises ArgumentNullException inside indexOfCulture, and an empty value always
     * counts as contained.
     */
    public static boolean contains(String str, String value)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        return indexOfCulture(str, value) != -1;
    }


    public static String substringFrom(String str, int startIndex)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        // startIndex 0 returns the input before the range check runs.
        if (startIndex == 0)
        {
            return str;
        }

        else if (startIndex < 0 || startIndex > str.length())
        {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        return str.substring(startIndex);
    }


    public static String substring(String str, int startIndex, int length)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "Cannot be negative.");
        }

        if (startIndex < 0)
        {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative.");
        }

        if (startIndex > str.length())
        {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot exceed length of string.");
        }

        // Subtracting length from the string length keeps the end check free of overflow.
        if (startIndex > str.length() - length)
        {
            throw new ArgumentOutOfRangeException("length", "startIndex + length cannot exceed length of string.");
        }

        // Asking for the whole string returns the input instance instead of a copy.
        if (startIndex == 0 && length == str.length())
        {
            return str;
        }

        return str.substring(startIndex, startIndex + length);
    }


    public static char[] toCharArray(String str)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        return toCharArrayRange(str, 0, str.length());
    }


    public static char[] toCharArrayRange(String str, int startIndex, int length)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        if (startIndex < 0)
        {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        }

        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "< 0");
        }

        // Same subtraction-based bound as substring; the requested slice of the string's chars is
        // copied into a new array of length chars.
        if (startIndex > str.length() - length)
        {
            throw new ArgumentOutOfRangeException("startIndex", "Must be greater than the length of the string.");
        }

        char[] result = new char[length];
        char[] chars = str.toCharArray();
        SystemArray.copy(chars, startIndex, result, 0, length);

        return result;
    }


    public static String toUpperInvariant(String str)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        // Uppercases with the root locale.
        return str.toUpperCase(Locale.ROOT);
    }

    public static String toUpperWithCulture(String str, CultureInfo culture)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        if (culture == null)
        {
            throw new ArgumentNullException("culture");
        }

        // CultureInfo.toLocale supplies the Locale for Java's locale-sensitive uppercasing.
        return str.toUpperCase(CultureInfo.toLocale(culture));
    }

    public static String toUpper(String str)
    {
        if (str == null)
        {
            throw new NullReferenceException();
        }

        // Unlike toLower, this always goes through the invariant culture with no fallback; a null
        // culture would make toUpperWithCulture raise ArgumentNullException.
        return toUpperWithCulture(str, CultureInfo.getInvariantCulture());
    }

    /**
     * An out-of-range index raises IndexOutOfRangeException, and a null str raises
     * ArgumentNullException rather than the NullReferenceException most methods here use.
     */
    public static char charAt(String str, int index)
    {
        if (str == null)
        {
            throw new ArgumentNullException("str");
        }

        if (index < 0 || index >= str.length())
        {
            throw new IndexOutOfRangeException();
        }

        return str.charAt(index);
    }

    /**
     * Seven boxed types count as numeric and go to NumberFormatter in appendFormat; Character and
     * Boolean are not among them and fall through to Formattable or toString.
     */
    private static boolean isNumeric(Object obj)
    {
        boolean result = false;
        if (obj instanceof Byte ||
            obj instanceof Short ||
            obj instanceof Integer ||
            obj instanceof Long ||
            obj instanceof Double ||
            obj instanceof Float ||
            obj instanceof Decimal)
        {
            result = true;
        }

        return result;
    }
}
