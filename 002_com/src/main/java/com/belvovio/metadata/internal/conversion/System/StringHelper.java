/*
 * Static helpers that give java.lang.String a different string API: argument checks come first and
 * throw this package's exception types, and the work is then handed to String, StringBuilder or a
 * culture's compareInfo(). Composite formatting runs from format through formatWith into
 * formatInto, which scans the pattern and calls parseFormatItem and parseDigits for each brace
 * item. Splitting runs from split, splitChars, splitCharsRange and splitWithOptions into
 * splitInternal for character separators; splitByAny handles string separators and falls back to
 * splitInternal when none are given. A short comparison type from 0 to 5 selects the culture and
 * flag in several switch-based methods. The class keeps no per-call state; the empty field and the
 * whitespaceChars table are shared by all methods.
 */
package com.belvovio.metadata.internal.conversion.System;

import com.belvovio.metadata.internal.conversion.net.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.conversion.net.system.internal.globalization.CultureProvider;
import com.belvovio.metadata.internal.globalization4.NumberFormatInfo;

public final class StringHelper {

    /**
     * Type descriptor handed to provider.getFormat in formatInto, so each format item can ask the
     * provider for an ICustomFormatter.
     */
    private static final ClrType formatterType = com.belvovio.metadata.internal.conversion.net.system.internal.types.TypeConverter.getTypeInfo(ICustomFormatter.class);
    /**
     * Shared empty result. Many methods return it for null or empty input, and formatInto
     * substitutes it for null arguments and for null formatter output.
     */
    public static String empty = "";
    /**
     * Default character set for trimWhitespace, trimStartWhitespace and splitInternal when no
     * separators are given. skipWhitespace tests the same characters through hard-coded
     * comparisons, so any change here must be made there too.
     */
    final static char[] whitespaceChars = new char[]
    {
            /* TAB */ (char) 9,
            /* LF */ (char) 10,
            /* VT */ (char) 11,
            /* FF */ (char) 12,
            /* CR */ (char) 13,
            /* Space */(char) 32,
            (char) 133,
    (char) 160,
    /* OGHAM SPACE MARK */ (char) 5760,
    /* EN QUAD */ (char) 8192,
    /* EM QUAD */ (char) 8193,
    /* EN SPACE */ (char) 8194,
    /* EM SPACE */ (char) 8195,
    /* THREE-PER-EM SPACE */ (char) 8196,
    /* FOUR-PER-EM SPACE  */ (char) 8197,
    /* SIX-PER-EM SPACE */ (char) 8198,
    /* FIGURE SPACE */ (char) 8199,
    /* PUNCTUATION SPACE */ (char) 8200,
    /* THIN SPACE */ (char) 8201,
    /* HAIR SPACE */ (char) 8202,
    /* ZERO WIDTH SPACE */ (char) 8203,
    /* LINE SEPARATOR */ (char) 8232,
    /* PARAGRAPH SEPARATOR */ (char) 8233,
    /* IDEOGRAPHIC SPACE */ (char) 12288,
    (char) 65279
};

    /**
     * Returns empty for null. Otherwise it wraps value.toString() in new String, so the result is
     * a distinct instance even when the argument is itself a String.
     */
    public static String toStringOrEmpty(Object value) {
        if (value == null)
            return empty;
        if (value.getClass() == byte.class)
            return StringHelper.toStringOrEmpty((Byte) value);
        return new String(value.toString());
    }

    /**
     * Checks length, then startIndex, then the array, then the range, in that order, so a negative
     * length is reported before a null array.
     */
    public static String newStringFromChars(char[] chars, int startIndex, int length) {
        if (length < 0)
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("length");
        if (startIndex < 0)
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex");

        if (chars == null)
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("value");

        // The sum is widened to long so a large startIndex plus length cannot wrap to a negative
        // int and pass the check; for example, startIndex 2 and length Integer.MAX_VALUE on a
        // 5-char array gives 2147483649, which is greater than 5.
        if (startIndex + (long) length > chars.length)
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex");

        return new String(chars, startIndex, length);
    }

    /**
     * Unlike newStringFromChars, a null array is not an error here and yields the shared empty
     * string.
     */
    public static String fromCharsOrEmpty(char[] chars) {
        if (chars == null) {
            return empty;
        }
        return new String(chars);
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A count of zero returns "" without allocating; 'x' with count 3 fills a 3-char array and
     * gives "xxx".
     */
    public static String repeatChar(char c, int count) {
        if (count < 0)
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("count");
        if (count == 0)
            return "";

        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = c;
        }
        return new String(chars);
    }

    /**
     * Deletes count characters starting at startIndex from a StringBuilder copy; for example,
     * "abcdef" with 1 and 2 gives "adef".
     */
    public static String removeRange(String str, int startIndex, int count) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        if (startIndex < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex", "Cannot be negative.");
        }

        if (count < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("count", "Cannot be negative.");
        }

        // The bound is written as startIndex > length - count, not startIndex + count > length, so
        // with count already known non-negative the arithmetic cannot overflow; "abc" with 2 and 2
        // fails because 2 > 1.
        if (startIndex > str.length() - count) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("count", "startIndex + count > this.length");
        }

        return (new StringBuilder(str)).delete(startIndex, startIndex + count).toString();
    }

    /**
     * Keeps only the characters before startIndex by removing everything from startIndex to the
     * end through removeRange; "abcdef" with 2 gives "ab". startIndex must be strictly below the
     * length, so a value equal to the length throws.
     */
    public static String substringFrom(String str, int startIndex) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        } else if (startIndex < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex", "StartIndex can not be less than zero");
        } else if (startIndex >= str.length()) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex", "StartIndex must be less than the length of the string");
        }
        return StringHelper.removeRange(str, startIndex, str.length() - startIndex);
    }

    /**
     * Replaces every occurrence of oldChar; only a null receiver is rejected.
     */
    public static String replaceChar(String str, char oldChar, char newChar) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        return str.replace(oldChar, newChar);
    }

    /**
     * oldValue is checked even when str is empty, so a null or empty oldValue always throws. A
     * null newValue makes the call remove matches. String.replace substitutes literal matches from
     * left to right without overlap, so "aaa" with "aa" and "b" gives "ba".
     */
    public static String replaceString(String str, String oldValue, String newValue) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        if (oldValue == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("oldValue");
        }

        if (oldValue.length() == 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException("oldValue is the empty string.");
        }

        if (str.length() == 0) {
            return str;
        }

        if (newValue == null) {
            newValue = empty;
        }

        return str.replace(oldValue,
                newValue);

    }

    /**
     * Formats with the current number format. Both arguments are checked here; formatWith then
     * passes a null provider, which formatInto replaces with NumberFormatInfo.getCurrentInfo().
     * The error paths in this class pass a boxed short comparison type, which formatInto sends to
     * the numeric branch.
     */
    public static String format(String format, Object...args) {
        if (format == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("format");
        }

        if (args == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("args");
        }
        return formatWith((IFormatProvider) null, format, args);
    }

    /**
     * Passes a null builder so that formatInto allocates and sizes one itself; the provider may be
     * null.
     */
    public static String formatWith(IFormatProvider provider, String format,
                                    Object... args) {
        return formatInto(null, provider, format, args).toString();
    }

    // Expands composite format items ({index[,alignment][:format]}) into the builder.
    public static com.belvovio.metadata.internal.conversion.net.system.internal.text.ByteStringBuilder formatInto(com.belvovio.metadata.internal.conversion.net.system.internal.text.ByteStringBuilder builder,
                                                                                          IFormatProvider provider, String format, Object... args) {
        // The null provider is replaced before anything else so that the ICustomFormatter lookup
        // for each item has a provider to query.
        if (provider == null) {
            provider = NumberFormatInfo.getCurrentInfo();
        }

        if (format == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("format");
        }

        if (args == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("args");
        }

        // The capacity is precomputed only when every argument is a String: it is the sum of their
        // lengths plus the format length. The loop stops at the first argument that is not a
        // String, including null, and then k falls short of args.length. For example, args "ab"
        // and "cde" with the 7-char format "{0}-{1}" give a capacity of 12.
        if (builder == null) {
            int inlineLength = 0;
            int k = 0;
            for (k = 0; k < args.length; k++) {
                String argAsString = args[k] instanceof String ? (String) args[k] : null;
                if (argAsString == null) {
                    break;
                } else {
                    inlineLength += argAsString.length();
                }
            }

            if (k == args.length) {
                builder = new com.belvovio.metadata.internal.conversion.net.system.internal.text.ByteStringBuilder(inlineLength + format.length());
            } else {
                builder = new com.belvovio.metadata.internal.conversion.net.system.internal.text.ByteStringBuilder();
            }
        }

        // i marks the start of literal text not yet copied and pos is the read position. Literal
        // runs are flushed with a single appendRange call when a brace is reached or when the scan
        // ends.
        int pos = 0;
        int i = pos;
        while (pos < format.length()) {
            char ch = format.charAt(pos++);
            if (ch == '{') {
                // Flushes the literal text from i up to, but not including, the '{' just read; pos
                // already points past that brace.
                builder.appendRange(format, i, pos - i - 1);
                char ch2 = format.charAt(pos);
                // "{{" is an escaped brace. i moves to the second '{' so that it begins the next
                // literal run, and pos skips past it, so exactly one '{' is emitted.
                if (ch2 == '{') {
                    i = pos++;
                    continue;
                }
                int width;
                int index;
                String fmt;
                boolean isLeftAligned;
                {
                    fmt = null;

                    // parseFormatItem returns its several results through one-element arrays. They
                    // are copied back into locals here, and pos ends up just past the item's
                    // closing brace.
                    int[] posRef = new int[1];
                    posRef[0] = pos;
                    int[] indexRef = new int[1];
                    indexRef[0] = 0;
                    int[] widthRef = new int[1];
                    widthRef[0] = 0;
                    boolean[] leftAlignedRef = new boolean[1];
                    leftAlignedRef[0] = false;
                    String[] fmt_ref = new String[1];
                    fmt_ref[0] = fmt;
                    StringHelper.parseFormatItem(format, posRef, indexRef, widthRef, leftAlignedRef, fmt_ref);
                    pos = posRef[0];
                    index = indexRef[0];
                    width = widthRef[0];
                    isLeftAligned = leftAlignedRef[0];
                    fmt = fmt_ref[0];
                }
                // parseFormatItem already rejects a missing index, so only the upper bound is
                // checked here; "{2}" with two arguments throws FormatException.
                if (index >= args.length) {
                    throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.FormatException("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
                }
                Object arg = args[index];
                // The provider is queried again for each item. A non-null answer takes precedence
                // over numeric and Formattable handling for every non-null argument.
                ICustomFormatter customFormatter = provider == null ? null : (ICustomFormatter)
                        provider.getFormat(formatterType);
                String s;
                // Branches are tried in this order: a null argument becomes empty, then the custom
                // formatter, then a boxed number through NumberFormatter, then Formattable, then
                // toString. fmt is null when the item has no ':' section.
                if (arg == null) {
                    s = empty;
                } else if (customFormatter != null) {
                    s = customFormatter.format(fmt, arg, provider);
                } else if (isNumericBoxed(arg)) {
                    s = com.belvovio.metadata.internal.conversion.net.system.internal.numbers.NumberFormatter.format(arg, fmt, provider);
                } else {
                    s = arg instanceof Formattable
                            ? ((Formattable) arg).format(fmt, provider)
                            : arg.toString();
                }

                // A formatter that returns null is treated as empty so the padding and append
                // below still work.
                if (s == null) {
                    s = empty;
                }

                // Spaces are added only when width exceeds the text length, and the text is never
                // truncated. For "{0,-5}" with "ab", parseFormatItem yields width 5 and left
                // alignment, so 3 spaces follow the text and the result is "ab   "; "{0,5}" gives
                // "   ab".
                if (width > s.length()) {
                    int padChar = (int) ' ';

                    int padding = width - s.length();

                    if (isLeftAligned) {
                        builder.append(s);
                        builder.appendRepeatChar((char) padChar, padding);
                    } else {
                        builder.appendRepeatChar((char) padChar, padding);
                        builder.append(s);
                    }
                } else {
                    builder.append(s);
                }

                // The next literal run starts right after the item's closing brace.
                i = pos;
                continue;
            }


            // A lone '}' outside an item is a format error. "}}" emits one '}' the same way as
            // "{{": the text up to the first '}' is flushed and i then points at the second.
            if (ch == '}') {
                if (pos < format.length() && format.charAt(pos) == '}') {
                    builder.appendRange(format, i, pos - i - 1);
                    i = pos++;
                    continue;
                } else {
                    throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.FormatException("Input string was not in a correct format.");
                }
            }
        }
        // Copies the literal text after the last item or escaped brace. If the format ends with an
        // item, i equals the length and nothing is appended.
        if (i < format.length()) {
            builder.appendRange(format, i, format.length() - i);
        }

        // When the caller supplies a builder, it is returned with the text appended, so several
        // calls can write into one builder.
        return builder;
    }

    // Parses one format item after its opening brace; i[0] is the current position and ends past the closing brace.
    private static void parseFormatItem(String format, int[] i, int[] index, int[] width, boolean[] isLeftAligned, String[] fmt) {
        int length = format.length();

        int k;

        // The index is required. parseDigits returns -1 when no digit is at the position or when
        // the digits run to the end of the string, so both "{x}" and an unterminated "{12" throw
        // here.
        index[0] = StringHelper.parseDigits(format, i);
        if (index[0] < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.FormatException("Input string was not in a correct format.");
        }

        // In the alignment section, whitespace after the comma is skipped, an optional '-' selects
        // left alignment, and the digits that follow give the width; ", -8" yields left alignment
        // with width 8.
        if (i[0] < length && (format.charAt(i[0])) == ',') {
            i[0]++;
            while (i[0] < length && CharHelper.isWhiteSpace((format.charAt(i[0])))) {
                i[0]++;
            }

            k = i[0];

            // k still equals i[0] here, so fmt[0] is set to an empty substring; it acts as the
            // prefix that any ':' section below is appended to.
            fmt[0] = StringHelper.substringRange(format, k, i[0] - k);

            isLeftAligned[0] = i[0] < length && format.charAt(i[0]) == '-';
            if (isLeftAligned[0]) {
                i[0]++;
            }
            width[0] = StringHelper.parseDigits(format, i);
            if (width[0] < 0) {
                throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.FormatException("Input string was not in a correct format.");
            }
        } else {
            // Without a comma the width is 0, which formatInto treats as no padding.
            width[0] = 0;
            isLeftAligned[0] = false;
            fmt[0] = empty;
        }

        // Everything after ':' up to the next '}' is taken verbatim as the format string. No
        // escaping is possible inside it because the scan stops at the first '}'; "{1:X4}" gives
        // "X4". Without ':' the format string is null, and formatInto passes that null on to the
        // formatters.
        if (i[0] < length && format.charAt(i[0]) == ':') {
            k = ++i[0];
            while (i[0] < length && format.charAt(i[0]) != '}') {
                i[0]++;
            }

            fmt[0] = StringHelper.concat(fmt[0],
                    StringHelper.substringRange(format, k, i[0] - k));
        } else {
            fmt[0] = null;
        }

        // The item must end with '}' at the current position, and i[0] is moved past it so
        // formatInto resumes after the item. "{0 }" fails because the space is none of ',', ':' or
        // '}'.
        if (i[0] >= length || format.charAt(i[0]++) != '}') {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.FormatException("Input string was not in a correct format.");
        }
    }

    /**
     * Reads a run of ASCII digits starting at i[0] and builds their decimal value; "12}" gives 12
     * and moves i[0] to the '}'. It returns -1 and leaves i[0] unchanged when no digit is read or
     * when the run reaches the end of the string, because a valid item still needs a closing brace
     * after its digits.
     */
    private static int parseDigits(String format, int[] i) {
        int res = 0;
        int k = i[0];
        int length = format.length();
        for (; k < length; k++) {
            char c = format.charAt(k);
            if ((int) c < '0' || '9' < (int) c) {
                break;
            }

            res = (res * 10) + ((int) c) - '0';
        }

        if (k == i[0] || k == length) {
            return -1;
        } else {
            i[0] = k;
            return res;
        }
    }

    /**
     * Copies count characters of str, starting at sourceIndex, into destination at
     * destinationIndex through String.getChars. Every bound is checked first so that failures
     * surface as this package's exception types.
     */
    public static void getChars(String str, int sourceIndex, char[] destination, int destinationIndex,
                                int count) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        if (destination == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("destination");
        }
        if (sourceIndex < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("sourceIndex", "Cannot be negative");
        }
        if (destinationIndex < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("destinationIndex",
                                                                                          "Cannot be negative.");
        }
        if (count < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("count", "Cannot be negative.");
        }
        // Both range checks use the subtraction form, which cannot overflow once count is known to
        // be non-negative; "abc" with sourceIndex 2 and count 2 fails because 2 > 1.
        if (sourceIndex > str.length() - count) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("sourceIndex",
                                                                                          "sourceIndex + count > Length");
        }
        if (destinationIndex > destination.length - count) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("destinationIndex",
                                                                                          "destinationIndex + count > destination.Length");
        }

        str.getChars(sourceIndex, sourceIndex + count, destination, destinationIndex);
    }

    /**
     * A startIndex equal to the length appends at the end; "abc" with 1 and "XY" gives "aXYc". An
     * empty value returns str and an empty str returns value, both without copying.
     */
    public static String insertAt(String str, int startIndex, String value) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        if (value == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("value");
        }

        if (startIndex < 0 || startIndex > str.length()) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex",
                    "Cannot be negative and must be less than or equal to length of string.");
        }

        if (value.length() == 0) {
            return str;
        }
        if (str.length() == 0) {
            return value;
        }

        return (new StringBuilder(str)).insert(startIndex, value).toString();
    }

    /**
     * An empty str returns -1 before delegating; otherwise the search covers the whole string from
     * index 0.
     */
    public static int indexOfAny(String str, char[] anyOf) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (anyOf == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException();
        }
        if (str.length() == 0) {
            return -1;
        }

        return StringHelper.indexOfAnyFrom(str, anyOf, 0);
    }

    /**
     * A startIndex equal to the length is accepted and finds nothing. An empty anyOf returns -1
     * without scanning. Otherwise the search window is the rest of the string, length - startIndex
     * characters.
     */
    public static int indexOfAnyFrom(String str, char[] anyOf, int startIndex) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (anyOf == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException();
        }

        if (startIndex < 0 || startIndex > str.length()) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2();
        }

        if (!StringHelper.isNullOrEmpty(str) && anyOf != null && anyOf.length != 0
                && startIndex <= str.length()) {
            return StringHelper.indexOfAnyRange(str, anyOf, startIndex, str.length()
                    - startIndex);
        }
        return -1;
    }

    /**
     * Returns the first position in [startIndex, startIndex + count) whose character occurs in
     * anyOf. Positions form the outer loop, so the earliest position wins whatever the order of
     * anyOf; "hello" with {'l','e'} over the whole string gives 1.
     */
    public static int indexOfAnyRange(String str, char[] anyOf, int startIndex, int count) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (anyOf == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException();
        }

        if (startIndex < 0 || startIndex > str.length()) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2();
        }


        if (count < 0 || startIndex > str.length() - count) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("count",
                    "Count cannot be negative, and startIndex + count must be less than length of the string.");
        }

        // last is the final index inside the window. Together with nAnyLast it tells whether both
        // the string and anyOf have a following character to pair a high surrogate with.
        int last = startIndex + count - 1;

        int nAnyLength = anyOf.length;
        int nAnyLast = nAnyLength - 1;

        for (int nPos = startIndex; nPos < startIndex + count; nPos++) {
            char ch = str.charAt(nPos);
            for (int i = 0; i < nAnyLength; i++) {
                {
                    if (anyOf[i] == ch) {
                        // A high surrogate only matches together with the following low surrogate.
                        if (nPos < last && i < nAnyLast && Character.isHighSurrogate(ch)) {
                            // If the next anyOf entry differs from the next string character, the
                            // scan goes on with the remaining anyOf entries and positions. A high
                            // surrogate at the window's end, or in anyOf's last slot, matches on
                            // its own through the else branch.
                            if (anyOf[i + 1] == str.charAt(nPos + 1)) {
                                return nPos;
                            }
                        } else {
                            return nPos;
                        }
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Walks from the last character backwards and returns the highest index whose character is in
     * anyOf; "abcab" with {'a'} gives 3. Unlike indexOfAnyRange, it does no surrogate pairing.
     */
    public static int lastIndexOfAny(String str, char[] anyOf) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (anyOf == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException();
        }
        if (str.length() == 0) {
            return -1;
        }

        for (int i = str.length() - 1; i >= 0; --i) {
            for (int j = 0; j < anyOf.length; ++j) {
                if (str.charAt(i) == anyOf[j]) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Passes the non-empty whitespaceChars table, so trimChars does not route this call back here.
     */
    public static String trimWhitespace(String str) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        return StringHelper.trimChars(str, whitespaceChars);
    }

    /**
     * A null or empty trimChars falls back to the whitespace table through trimWhitespace.
     */
    public static String trimChars(String str, char... trimChars) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (trimChars == null || trimChars.length == 0) {
            return StringHelper.trimWhitespace(str);
        }
        if (str.length() == 0) {
            return empty;
        }
        int start = 0;
        int end = str.length();
        // start moves past leading members of the set, then end moves back past trailing ones. The
        // start < end guard in the second loop keeps the two from crossing, so a string made only
        // of trim characters gives an empty result; "xxaxx" with 'x' gives "a".
        while (start < end && StringHelper.containsChar(trimChars, str.charAt(start))) {
            start++;
        }
        while (start < end && StringHelper.containsChar(trimChars, str.charAt(end - 1))) {
            end--;
        }
        // When nothing was trimmed, the original instance is returned rather than a copy.
        if (start <= 0 && end >= str.length()) {
            return str;
        }
        return str.substring(start, end);
    }

    /**
     * Trims only leading characters from the whitespace table.
     */
    public static String trimStartWhitespace(String str) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        return StringHelper.trimStartChars(str, whitespaceChars);
    }

    /**
     * An empty str returns the shared empty string. A null or empty set uses skipWhitespace going
     * forward, which returns the first non-whitespace index, or the length if every character is
     * whitespace; "  ab" gives 2 and so "ab".
     */
    public static String trimStartChars(String str, char... trimChars) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (str.length() == 0) {
            return empty;
        }
        int start = 0;
        int end = str.length();
        if (trimChars == null || trimChars.length == 0) {
            start = StringHelper.skipWhitespace(str, 0, str.length(), 1);
        } else {
            while (start < end && StringHelper.containsChar(trimChars, str.charAt(start))) {
                start++;
            }
        }
        // A start of 0 means nothing was trimmed, and the original instance is returned.
        if (start <= 0) {
            return str;
        }
        return str.substring(start);
    }

    /**
     * Mirrors trimStartChars on the right side; a null or empty set means the whitespace
     * characters.
     */
    public static String trimEndChars(String str, char... trimChars) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        if (str.length() == 0) {
            return empty;
        }

        int start = 0;
        int end = str.length();
        if (trimChars == null || trimChars.length == 0) {
            // skipWhitespace walks from the last index towards -1 and returns the last
            // non-whitespace index, or -1 if every character is whitespace. Adding 1 turns it into
            // an exclusive end: "ab  " gives 1 + 1 = 2 and so "ab", while "   " gives 0 and so "".
            end = StringHelper.skipWhitespace(str, str.length() - 1, -1, -1) + 1;
        } else {
            while (end > 0 && StringHelper.containsChar(trimChars, str.charAt(end - 1))) {
                end--;
            }
        }

        // end is unchanged when nothing was trimmed, and the original instance is returned.
        if (end >= str.length()) {
            return str;
        }

        return str.substring(start, end);
    }

    /**
     * Moves i from start by step until it finds a non-whitespace character or reaches end. end is
     * exclusive, so it is returned when every visited character is whitespace. The first branch
     * covers space and '\t' through '\r'; the second covers the rest of whitespaceChars, with 8192
     * through 8203 as one range.
     */
    private static int skipWhitespace(String str, int start, int end, int step) {
        int i = start;
        while (i != end) {
            char c = str.charAt(i);
            if (c < 133) {
                if (c != ' ' && (c < '\t' || c > '\r')) {
                    return i;
                }
            } else if (c != 160 && c != 65279 && c != 12288
                    && c != 133
                    && c != 5760
                    && c != 8232
                    && c != 8233
                    && (c < 8192 || c > 8203)) {
                return i;
            }
            i += step;
        }
        return i;
    }

    /**
     * A linear scan; the sets passed in are trim and separator arrays, usually short.
     */
    private static boolean containsChar(char[] arr, char ch) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == ch) {
                return true;
            }
        }
        return false;
    }


    /**
     * The separator goes between every pair of entries, including next to nulls, which add
     * nothing; {"a", null, "b"} with "," gives "a,,b". An empty array gives "" and a null
     * separator acts as "".
     */
    public static String joinWith(String separator, String[] values) {
        if (values == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("value");
        }

        if (separator == null) {
            separator = "";
        }

        final StringBuilder res = new StringBuilder();

        boolean am = true;

        for (String value : values) {
            if (am) {
                am = false;
            } else {
                res.append(separator);
            }

            if (value != null) {
                res.append(value);
            }
        }

        return res.toString();
    }

    /**
     * Joins values[startIndex] through values[startIndex + count - 1] with the separator;
     * {"a","b","c"} with 1, 2 and "-" gives "b-c". A count of 0 leaves the loop unrun and returns
     * empty.
     */
    public static String joinRange(String separator, String[] values, int startIndex, int count) {
        if (values == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("value");
        }

        if (startIndex < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex", "< 0");
        }

        if (count < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("count", "< 0");
        }

        if (startIndex > values.length - count) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex",
                    "startIndex + count > value.length");
        }

        // After the range check, startIndex can equal values.length only when count is 0, so empty
        // is returned.
        if (startIndex == values.length) {
            return empty;
        }

        if (separator == null) {
            separator = empty;
        }

        String result = empty;
        boolean first = true;
        for (int i = startIndex; i < startIndex + count; i++) {
            String part = values[i];

            if (part == null) {
                part = empty;
            }

            if (first) {
                first = false;
                // The first part is copied into a new instance, and each later part is added with
                // concatAll, which builds a new string on every step.
                result = StringHelper.copyString(part);
            } else {
                result = StringHelper.concatAll(result, separator, part);
            }
        }
        return result;
    }

    /**
     * Splits on every occurrence of one character, keeps empty pieces and sets no limit: "a,,b" on
     * ',' gives ["a","","b"] and ",a" gives ["","a"]. seps is sized to the length because, at
     * most, every character is a separator.
     */
    public static String[] splitChar(String str, char separator) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        final int[] seps = new int[str.length()];
        int sepc = 0;

        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == separator) {
                seps[sepc++] = i;
            }
        }

        int ns = 0;

        String[] res = new String[sepc + 1];

        // With no separator, the result holds the original string as its only element.
        if (sepc == 0) {
            res[0] = str;
            return res;
        }

        int pos = 0;

        for (int i = 0; i < sepc; i++) {
            final int pe = seps[i];
            res[ns++] = str.substring(pos, pe);
            pos = pe + 1;
        }

        // The last piece is the text after the final separator; it is empty when the string ends
        // with a separator.
        res[ns] = str.substring(pos, str.length());

        return res;
    }


    /**
     * The null separator array is replaced by whitespaceChars in splitInternal, and empty entries
     * are kept because the options value is 0.
     */
    public static String[] split(String str) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        return splitChars(str, (char[]) null);
    }

    /**
     * Splits on string separators with no limit on the number of pieces.
     */
    public static String[] splitLimit(String str, String[] separator, int options) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        return splitByAny(str, separator, Integer.MAX_VALUE, options);
    }

    public static String[] splitByAny(String str, String[] separators, int count, int options) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        if (count < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("count", "Count cannot be less than zero.");
        }

        // 0 keeps empty entries, 1 removes them
        if (options != 0 &&
                options != 1) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException(StringHelper.joinObjects("Illegal enum value: ", (Object) options, "."));
        }

        // A count of 0 gives an empty array and a count of 1 gives the whole string; both are
        // decided before the separators are examined.
        if (count <= 1) {
            return count == 0 ? new String[] {} : new String[] { str };
        }

        boolean removeEmpty = (options & 1) != 0;

        // With no separator array, the split falls back to whitespace characters through
        // splitInternal.
        if (separators == null || separators.length == 0) {
            return splitInternal(str, null, count, removeEmpty);
        }

        // An empty input with removeEmpty gives an empty array. Without removeEmpty, the loop
        // below never runs and the empty string comes back as one entry.
        if (str.length() == 0 && removeEmpty) {
            return new String[] {};
        }

        int strIndex = 0;
        int numReplaces = 0;
        ItemList<String> strings = new ItemList<String>();

        // Each pass finds the earliest position at or after strIndex where any separator starts.
        // On a tie, the separator listed first wins because only a strictly smaller position
        // replaces minIdx. Null and empty separators are skipped.
        for (strIndex = 0; strIndex < str.length(); ++strIndex) {
            int minIdx = -1;
            int minIdxVal = Integer.MAX_VALUE;
            for (int i = 0; i < separators.length; ++i) {
                String sep = separators[i];

                if (sep == null || sep.length() == 0) {
                    continue;
                }

                // ordinal search
                int s =
                        indexOfRangeComparison(str, sep, strIndex, str.length() - strIndex,
                                (short) 4);
                if (s < 0) {
                    continue;
                }

                if (s < minIdxVal) {
                    minIdx = i;
                    minIdxVal = s;
                }
            }

            if (minIdx == -1) {
                break;
            }

            // A separator found right at strIndex would cut an empty piece. With removeEmpty that
            // piece is skipped, and strIndex jumps to the separator's last character so that the
            // loop increment moves past it.
            if (minIdxVal == strIndex && removeEmpty) {
                strIndex = minIdxVal + separators[minIdx].length() - 1;
                ++numReplaces;
                continue;
            }

            // Once count - 1 pieces are collected, the loop stops and the rest of the string,
            // separators included, becomes the final piece.
            if (strings.size() == count - 1) {
                break;
            }

            // For "a,,b" with {","} and options 0, this adds "a", then "", and the search then
            // finds nothing; the remainder "b" is added after the loop, giving ["a","","b"]. With
            // options 1 the empty piece is skipped, giving ["a","b"].
            strings.addItem(substringRange(str, strIndex, minIdxVal - strIndex));

            // strIndex is set to the separator's last character rather than past it, because the
            // for loop's ++strIndex moves it one step further.
            strIndex = minIdxVal + separators[minIdx].length() - 1;
            ++numReplaces;
        }

        // When no separator matched, the original string is returned as the only entry.
        if (numReplaces == 0) {
            return new String[] { str };
        }

        // For ",," with removeEmpty, every match is skipped and strIndex ends at the length with
        // no pieces, so the result is an empty array.
        if (removeEmpty && numReplaces != 0 && strIndex == str.length() &&
                strings.size() == 0) {
            return new String[] {};
        }

        // The remainder after the last separator is added unless removeEmpty is set and a
        // separator ended the string. Without removeEmpty, "a," gives ["a",""].
        if (!removeEmpty || strIndex != str.length()) {
            strings.addItem(substringFromIndex(str, strIndex));
        }
        return (String[]) strings.toArray(new String[0]);
    }

    /**
     * Splits on any of the given characters, with no limit and empty entries kept; a null or empty
     * set means whitespace.
     */
    public static String[] splitChars(String str, char... separator) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        return splitCharsRange(str, separator, Integer.MAX_VALUE,
                0);
    }

    public static String[] splitCharsRange(String str, char[] separator, int count, int options) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (count < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("count", "Count cannot be less than zero.");
        }
        if (options != 0 &&
                options != 1) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException(StringHelper.joinObjects("Illegal enum value: ", (Object) options, "."));
        }

        // An empty input with removeEmpty gives an empty array before the count check, so this
        // rule applies even for count 1.
        if (str.length() == 0 && (options & 1) != 0) {
            return new String[] {};
        }

        // A count of 0 gives an empty array and a count of 1 gives the unsplit string.
        if (count <= 1) {
            return count == 0 ? new String[] {} : new String[] { str };
        }

        // After validation, options can only be 0 or 1, so any non-zero value means empty entries
        // are removed.
        return splitInternal(str, separator, count, options != 0);
    }

    /**
     * Records every separator position first, then cuts pieces up to the count limit. When the
     * limit stops the cutting, the rest of the string, separators included, becomes the last
     * piece.
     */
    private static String[] splitInternal(String str, char[] chars, int count, boolean removeEmpty) {

        if (chars == null || chars.length == 0) {
            chars = whitespaceChars;
        }

        // seps[0..sepc) holds the separator indices in ascending order; the break makes sure each
        // position is counted once even if a character appears twice in chars.
        final int[] seps = new int[str.length()];
        int sepc = 0;

        for (int i = 0; i < str.length(); i++) {
            for (int j = 0; j < chars.length; ++j) {
                if (str.charAt(i) == chars[j]) {
                    seps[sepc++] = i;
                    break;
                }
            }
        }

        // If every character is a separator and removeEmpty is set, no piece can be non-empty, so
        // an empty array is returned.
        if (sepc == str.length() && removeEmpty) {
            return new String[] {};
        }

        int ns = 0;
        // max is the number of cuts: sepc, or count when count is smaller. res has one extra slot
        // for the remainder, and slots left unfilled stay null.
        int max = (count == Integer.MAX_VALUE || count >= sepc) ? sepc : count;

        String[] res = new String[max + 1];

        if (sepc == 0) {
            res[0] = str;
            return res;
        }

        int pos = 0;

        // The i < count - 1 bound keeps one slot for the remainder. For "a,b,c" on ',' with count
        // 2: sepc is 2, max is 2 and res has length 3; only i = 0 cuts "a", so pos becomes 2 and
        // the remainder "b,c" fills res[1].
        for (int i = 0; i < max && (count == Integer.MAX_VALUE || i < count - 1); i++) {
            final int pe = seps[i];
            String tmp = str.substring(pos, pe);
            // Empty pieces are dropped only with removeEmpty, so ns can fall behind i and the
            // later slots stay null.
            if (!tmp.equals(empty) || !removeEmpty) {
                res[ns++] = tmp;
            }
            pos = pe + 1;
        }

        // With removeEmpty, separator characters at the start of the remainder are stripped. For
        // example, "a  b" with ' ' and count 2 gives "a" and "b".
        String lastPart = str.substring(pos, str.length());
        if (!removeEmpty || !lastPart.equals(empty)) {
            if (lastPart.length() > 0 && removeEmpty) {
                lastPart = trimTrailingSeparators(lastPart, chars);
            }
            res[ns] = lastPart;
        }

        // Without removeEmpty, an array longer than count is cut to count entries. In the "a,b,c"
        // example, ["a","b,c",null] becomes ["a","b,c"].
        if (res.length > count && !removeEmpty) {
            String[] tmp2 = new String[count];
            SystemArray.copy(res, 0, tmp2, 0, count);
            return tmp2;
        }

        // Compacts the non-null, non-empty entries into res2 in their original order, with
        // watiList holding their indices in res.
        if (removeEmpty) {
            int ns2 = 0;
            int k = 0;

            final int[] watiList = new int[res.length];
            for (String value : res) {
                if (value != null && !value.equals(StringHelper.empty)) {
                    watiList[ns2++] = k;
                }
                k++;
            }
            if (ns2 > 0) {
                String[] res2 = new String[ns2];
                for (int i = 0; i < ns2; i++) {
                    res2[i] = res[watiList[i]];
                }
                // When fewer than count pieces are left and the last one still contains a
                // separator character, that piece is split again and the results replace it. With
                // one piece the full count is used again; otherwise count - ns2 is used.
                if (ns2 < count &&
                        StringHelper.indexOfAny(res2[ns2 - 1], chars) != -1) {
                    if (ns2 == 1) {
                        return splitInternal(res2[ns2 - 1], chars, count, removeEmpty);
                    }

                    String[] secondPassFixup =
                            splitInternal(res2[ns2 - 1], chars, count - ns2, removeEmpty);
                    String[] joined = new String[ns2 - 1 + secondPassFixup.length];
                    System.arraycopy(res2, 0, joined, 0, ns2 - 1);
                    for (int i = 0; i < secondPassFixup.length; ++i) {
                        joined[ns2 - 1 + i] = secondPassFixup[i];
                    }
                    res2 = joined;
                }
                return res2;
            } else
                return new String[] {};
        }
        return res;
    }

    // Strips separator characters from the start of the value.
    private static String trimTrailingSeparators(String value, char[] sep) {

        String result = value;

        // indexOfAny returns 0 while the first character is a separator, and each pass drops one
        // character; ",,b" with ',' gives "b". Once the string is empty, indexOfAny returns -1 and
        // the loop ends.
        while (StringHelper.indexOfAny(result, sep) == 0) {
            result = StringHelper.substringFromIndex(result, 1);
        }
        return result;
    }

    /**
     * The short options value is widened to int; splitCharsRange rejects anything other than 0 or
     * 1.
     */
    public static String[] splitWithOptions(String str, char[] separator, short options) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        return splitCharsRange(str, separator, Integer.MAX_VALUE, options);
    }

    /**
     * A null on either side is treated as "", so concat(null, null) gives "".
     */
    public static String concat(String str, String value) {
        if (str == null) {
            str = "";
        }
        if (value == null) {
            value = "";
        }

        return (str + value);
    }

    /**
     * Only a null str is replaced; the char is appended by ordinary string concatenation.
     */
    public static String concatChar(String str, char value) {
        if (str == null) {
            str = "";
        }
        return str + value;
    }

    /**
     * The int is appended in decimal by Java string concatenation; concatInt("n", -5) gives "n-5".
     */
    public static String concatInt(String str, int value) {
        if (str == null) {
            str = "";
        }
        return str + value;
    }

    /**
     * Java string concatenation turns a null value into the text "null"; only the left side is
     * mapped to "".
     */
    public static String concatObject(String str, Object value) {
        if (str == null) {
            str = "";
        }
        return str + value;
    }

    /**
     * Lower-cases with the invariant culture through toLowerCulture, so the result does not depend
     * on the current culture.
     */
    public static String toLowerInvariant(String str) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        return StringHelper.toLowerCulture(str,
                CultureProvider.invariantCulture());
    }

    public static boolean startsWith(String str, String value) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("value");
        }

        // Culture-aware prefix test in the current culture, with flag 0, the same flag
        // compareCurrent uses for a plain comparison.
        return CultureProvider.currentCulture().compareInfo().startsWith(
                str,
                value,
                0L);
    }

    /**
     * Types 0 and 1 use the current culture without and with flag 1, which compareIgnoreCase
     * passes for ignoreCase. Types 2 and 3 do the same with the invariant culture, and types 4 and
     * 5 pass two other flag values with the current culture.
     */
    public static boolean startsWithComparison(String str, String value, short comparisonType) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("value");
        }

        switch (comparisonType) {
            case 0:
                return CultureProvider.currentCulture().compareInfo().startsWith(
                        str,
                        value, 0L);
            case 1:
                return CultureProvider.currentCulture().compareInfo().startsWith(
                        str,
                        value,
                        1L);
            case 2:
                return CultureProvider.invariantCulture().compareInfo().startsWith(
                        str,
                        value,
                        0L);
            case 3:
                return CultureProvider.invariantCulture().compareInfo().startsWith(
                        str,
                        value,
                        1L);
            case 4:
                return CultureProvider.currentCulture().compareInfo().startsWith(
                        str,
                        value,
                        1073741824L);
            case 5:
                return CultureProvider.currentCulture().compareInfo().startsWith(
                        str,
                        value,
                        268435456L);
            // The message is built through format, so comparison type 9 gives "Invalid value '9'
            // for StringComparison" and the exception names comparisonType.
            default: {
                String error =
                        format(
                                "Invalid value '{0}' for StringComparison",
                                comparisonType);

                throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException(error, "comparisonType");
            }
        }
    }

    /**
     * Uses the same mapping as startsWithComparison; values outside 0 to 5 leave the switch and
     * reach the throw below.
     */
    public static boolean endsWithComparison(String str, String value, short comparisonType) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("value");
        }

        switch (comparisonType) {
            case 0:
                return CultureProvider.currentCulture().compareInfo().endsWith(str,
                        value, 0L);
            case 1:
                return CultureProvider.currentCulture().compareInfo().endsWith(str,
                        value,
                        1L);
            case 2:
                return CultureProvider.invariantCulture().compareInfo().endsWith(str,
                        value,
                        0L);
            case 3:
                return CultureProvider.invariantCulture().compareInfo().endsWith(str,
                        value,
                        1L);
            case 4:
                return CultureProvider.currentCulture().compareInfo().endsWith(str,
                        value,
                        1073741824L);
            case 5:
                return CultureProvider.currentCulture().compareInfo().endsWith(str,
                        value,
                        268435456L);
        }

        throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException(format(
                "Invalid value '{0}' for StringComparison", comparisonType), "comparisonType");
    }


    /**
     * Culture-aware suffix test in the current culture with flag 0.
     */
    public static boolean endsWith(String str, String value) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("value");
        }
        return CultureProvider.currentCulture().compareInfo().endsWith(str,
                value, 0L);
    }

    /**
     * Lower-cases with the current culture through toLowerCulture.
     */
    public static String toLower(String str) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        return StringHelper.toLowerCulture(str,
                CultureProvider.currentCulture());
    }

    /**
     * The culture is turned into a java.util.Locale through CultureProvider.toLocale, and
     * String.toLowerCase applies that locale's rules.
     */
    public static String toLowerCulture(String str, CultureProvider culture) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        if (culture == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("culture");
        }

        return ((String) str).toLowerCase(CultureProvider.toLocale(culture));
    }

    /**
     * Always returns a new String instance with the same characters; joinRange uses it so that its
     * result is never one of the input elements.
     */
    public static String copyString(String str) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("str");
        }

        int num = str.length();
        return new String(str.toCharArray(), 0, num);
    }

    /**
     * Searches backwards over the whole string, starting at the last index with a count equal to
     * the length; an empty str is handled inside lastIndexOfRange.
     */
    public static int lastIndexOf2(String str, String value) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        return StringHelper.lastIndexOfRange(str, value, str.length() - 1,
                str.length());
    }

    /**
     * An empty str gives 0 for an empty value and -1 otherwise. Any other input is searched over
     * the whole string with the given comparison type.
     */
    public static int lastIndexOfComparison(String str, String value, short comparisonType) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        if (str.length() == 0) {
            return value.length() == 0 ? 0 : -1;
        }

        return lastIndexOfStringRange(str, value, str.length() - 1,
                str.length(), comparisonType);
    }

    /**
     * The search window is the count characters ending at startIndex, that is [startIndex - count
     * + 1, startIndex]. startIndex may range from -1 to the length.
     */
    public static int lastIndexOfRange(String str, String value, int startIndex, int count) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("value");
        }

        if (str.length() == 0) {
            return value.length() == 0 ? 0 : -1;
        }
        if (startIndex < -1 || startIndex > str.length()) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex", "< 0 || > this.Length");
        }

        if (count < 0 || count > str.length()) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("count", "< 0 || > this.Length");
        }
        if (startIndex - count + 1 < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex - count + 1 < 0");
        }

        // An empty value matches at startIndex, capped at the last index; "abc" with startIndex 3
        // gives 2.
        if (value.length() == 0) {
            return Math.min(str.length() - 1, startIndex);
        }

        if (startIndex == 0 && str.length() == 0) {
            return -1;
        }

        if (str.length() == 0 && value.length() > 0) {
            return -1;
        }

        if (count == 0) {
            return -1;
        }
        // A startIndex equal to the length is moved to the last index before the culture search,
        // keeping the window inside the string.
        if (startIndex == str.length()) {
            startIndex--;
        }
        return CultureProvider.currentCulture().compareInfo().lastIndexOf(str,
                value, startIndex, count);

    }

    /**
     * An empty str gives -1; otherwise the search runs backwards over the whole string from its
     * last character.
     */
    public static int lastIndexOfChar(String str, char value) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (str.length() == 0) {
            return -1;
        }

        return lastIndexOfCharRange(str, value, str.length() - 1,
                str.length());

    }

    /**
     * Searches backwards from startIndex over startIndex + 1 characters, so it returns the last
     * occurrence at or before startIndex; "abcab" with 'b' and 2 gives 1.
     */
    public static int indexOfCharFrom(String str, char value, int startIndex) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        return lastIndexOfCharRange(str, value, startIndex, startIndex + 1);
    }

    /**
     * Cuts out the window [startIndex - count + 1, startIndex], searches it backwards from its end
     * and adds the window start back. "abcab" with 'b', 4 and 2 gives window "ab", local index 1
     * and result 4; -1 is passed through unchanged.
     */
    public static int lastIndexOfCharRange(String str, char value, int startIndex, int count) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        if (str.length() == 0) {
            return -1;
        }

        if (startIndex < 0 || startIndex >= str.length()) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex", "< 0 || >= this.Length");
        }

        if (count < 0 || count > str.length()) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("count", "< 0 || > this.Length");
        }

        if (startIndex - count + 1 < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex - count + 1 < 0");
        }

        int start = startIndex - count + 1;
        int k = str.substring(start, startIndex + 1).lastIndexOf(value,
                count - 1);

        if (k >= 0) {
            return k + start;
        } else {
            return k;
        }
    }

    /**
     * The empty-str case returns before comparisonType is checked, and an empty value returns
     * before the range checks. count may not exceed startIndex + 1. Types 0 and 1 use the current
     * culture; types 2 to 5 use the invariant culture. Each passes its flag and range to
     * compareInfo().indexOfRange.
     */
    public static int lastIndexOfStringRange(String str, String value, int startIndex, int count,
                                         short comparisonType) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("value");
        }

        if (str.length() == 0) {
            return value.length() == 0 ? 0 : -1;
        }

        if (comparisonType < 0 || comparisonType > 5) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException("comparisonType");
        }

        if (value.length() == 0) {
            return Math.min(str.length() - 1, startIndex);
        }

        if (startIndex < 0 || startIndex > str.length()) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex");
        }

        if (count < 0 || startIndex < count - 1) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("count");
        }

        switch (comparisonType) {
            case 0:
                return CultureProvider.currentCulture().compareInfo().indexOfRange(
                        str,
                        value,
                        startIndex,
                        count, 0L);
            case 1:
                return CultureProvider.currentCulture().compareInfo().indexOfRange(
                        str,
                        value,
                        startIndex,
                        count, 1L);
            case 2:
                return CultureProvider.invariantCulture().compareInfo().indexOfRange(
                        str,
                        value,
                        startIndex,
                        count, 0L);
            case 3:
                return CultureProvider.invariantCulture().compareInfo().indexOfRange(
                        str,
                        value,
                        startIndex,
                        count, 1L);
            case 4:
                return CultureProvider.invariantCulture().compareInfo().indexOfRange(
                        str,
                        value,
                        startIndex,
                        count, 1073741824L);
            case 5:
                return CultureProvider.invariantCulture().compareInfo().indexOfRange(
                        str,
                        value,
                        startIndex,
                        count, 268435456L);
        }

        throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException(format(
                "Invalid value '{0}' for StringComparison", comparisonType), "comparisonType");
    }

    /**
     * The reference check comes first, so two nulls are equal; null against a non-null string is
     * false.
     */
    public static boolean stringEquals(String str, String value) {
        return str == value || str != null && str.equals(value);
    }

    /**
     * String.equals is false for any value that is not a String, so a non-String argument never
     * matches.
     */
    public static boolean equalsObject(String str, Object value) {
        return str == value || (str != null && str.equals(value));
    }

    /**
     * Two nulls, or the same instance, are equal; one null alone is unequal. Otherwise the strings
     * are equal when compareWithComparison gives 0.
     */
    public static boolean equalsComparison(String str, String value, short comparisonType) {
        return str == value || str != null && value != null
                && StringHelper.compareWithComparison(str, value,
                comparisonType) == 0;
    }

    /**
     * Current-culture comparison with flag 0; null handling is left to compareInfo().
     */
    public static int compareCurrent(String str, String value) {
        return CultureProvider.currentCulture().compareInfo().compare(
                str,
                value, 0L);
    }

    /**
     * ignoreCase selects flag 1 instead of 0, the same mapping used by compareCulture and
     * compareRangeCulture.
     */
    public static int compareIgnoreCase(String str, String value, boolean ignoreCase) {
        return CultureProvider.currentCulture().compareInfo().compare(str,
                value,
                ignoreCase ? 1L : 0L);
    }

    /**
     * Only the culture is checked for null; strA and strB go straight to compareInfo().compare.
     */
    public static int compareCulture(String strA, String strB, boolean ignoreCase, CultureProvider culture) {
        if (culture == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("culture");
        }

        return culture.compareInfo().compare(strA, strB,
                ignoreCase ? 1L : 0L);
    }

    /**
     * Case-sensitive range comparison in the current culture.
     */
    public static int compareRange(String strA, int indexA, String strB, int indexB, int length) {
        return StringHelper.compareRangeCulture(strA, indexA,
                strB, indexB,
                length, false,
                CultureProvider.currentCulture());
    }

    public static int compareRangeCulture(String strA, int indexA, String strB, int indexB,
                                           int length, boolean ignoreCase, CultureProvider culture) {
        if (culture == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("culture");
        }

        // A length of 0 compares equal before any null or index checks, so it returns 0 even for
        // null strings or indexes out of range.
        if (length == 0) {
            return 0;
        }

        // Null sorts before any non-null string, and two nulls are equal.
        if (strA == null) {
            if (strB == null) {
                return 0;
            }
            return -1;
        }

        if (strB == null) {
            return 1;
        }

        if (indexA > strA.length() || indexB > strB.length() || indexA < 0
                || indexB < 0 || length < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException();
        }

        long ci = ignoreCase ? 1L : 0L;

        // Each side's count is clipped to the characters left after its index; "hello" at index 3
        // with length 5 gives countA 2, so a shorter tail is compared by what remains of it.
        int countA = length;
        int countB = length;

        if (length > strA.length() - indexA) {
            countA = strA.length() - indexA;
        }

        if (length > strB.length() - indexB) {
            countB = strB.length() - indexB;
        }

        return culture.compareInfo().compareRange(strA, indexA, countA,
                strB, indexB,
                countB, ci);

    }

    /**
     * Types 0 to 3 pick the culture and case rule for compareCulture; type 4 compares ordinally
     * and type 5 compares ordinally ignoring case. Other values throw with "Parameter name:
     * comparisonType" added to the message.
     */
    public static int compareWithComparison(String strA, String strB, short comparisonType) {
        switch (comparisonType) {
            case 0:
                return StringHelper.compareCulture(strA, strB, false,
                        CultureProvider.currentCulture());
            case 1:
                return StringHelper.compareCulture(strA, strB, true,
                        CultureProvider.currentCulture());
            case 2:
                return StringHelper.compareCulture(strA, strB, false,
                        CultureProvider.invariantCulture());
            case 3:
                return StringHelper.compareCulture(strA, strB, true,
                        CultureProvider.invariantCulture());
            case 4:
                return StringHelper.compareOrdinal(strA, strB);
            case 5:
                return StringHelper.compareIgnoreCaseOrdinal(strA, strB);
        }

        String error = format(
                "Invalid value '{0}' for StringComparison", comparisonType);
        throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException(error
                + "\r\nParameter name: comparisonType");
    }

    /**
     * Uses the same type mapping as compareWithComparison, applied to the ranges through
     * compareRangeCulture, compareOrdinalRange and compareIgnoreCaseRange.
     */
    public static int compareRangeWithComparison(String strA, int indexA, String strB, int indexB,
                                                  int length, short comparisonType) {
        switch (comparisonType) {
            case 0:
                return StringHelper.compareRangeCulture(strA, indexA, strB,
                        indexB, length, false,
                        CultureProvider.currentCulture());
            case 1:
                return StringHelper.compareRangeCulture(strA, indexA, strB,
                        indexB, length, true,
                        CultureProvider.currentCulture());
            case 2:
                return StringHelper.compareRangeCulture(strA, indexA, strB,
                        indexB, length, false,
                        CultureProvider.invariantCulture());
            case 3:
                return StringHelper.compareRangeCulture(strA, indexA, strB,
                        indexB, length, true,
                        CultureProvider.invariantCulture());
            case 4:
                return StringHelper.compareOrdinalRange(strA, indexA, strB,
                        indexB, length);
            case 5:
                return StringHelper.compareIgnoreCaseRange(strA, indexA, strB,
                        indexB, length);
        }

        String error = format(
                "Invalid value '{0}' for StringComparison", comparisonType);
        throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException(error
                + "\r\nParameter name: comparisonType");
    }

    /**
     * Null sorts first. Otherwise String.compareTo returns the difference of the first differing
     * UTF-16 values, or the length difference when one string is a prefix of the other; "ab"
     * against "abc" gives -1.
     */
    public static int compareOrdinal(String strA, String strB) {
        if (strA == null && strB == null) {
            return 0;
        } else if (strB == null) {
            return 1;
        } else if (strA == null) {
            return -1;
        }
        int result = strA.compareTo(strB);
        return result;
    }

    /**
     * Compares the two substrings with their ends clipped to each string's length; "abcd" at 2
     * against "cd" at 0 with length 5 compares "cd" with "cd" and gives 0.
     */
    public static int compareOrdinalRange(String strA, int indexA, String strB, int indexB,
                                           int length) {

        if (indexA > strA.length() || indexB > strB.length() || indexA < 0
                || indexB < 0 || length < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException();
        }

        return strA.substring(indexA,
                Math.min(indexA + length, strA.length())).compareTo(
                strB.substring(
                        indexB,
                        Math.min(indexB + length, strB.length())));

    }

    /**
     * String.compareToIgnoreCase compares character by character after case folding; neither
     * string may be null.
     */
    private static int compareIgnoreCaseOrdinal(String strA, String strB) {
        return strA.compareToIgnoreCase(strB);
    }

    /**
     * Same clipping as compareOrdinalRange, but the substrings are compared with
     * compareToIgnoreCase.
     */
    private static int compareIgnoreCaseRange(String strA, int indexA, String strB, int indexB,
                                               int length) {
        if (indexA > strA.length() || indexB > strB.length() || indexA < 0
                || indexB < 0 || length < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException();
        }

        return strA.substring(indexA, Math.min(indexA + length, strA.length()))
                .compareToIgnoreCase(strB.substring(indexB, Math.min(indexB + length, strB.length())));
    }

    /**
     * An empty value gives 0 even for an empty str. Otherwise the search uses the current
     * culture's compareInfo with the flag that indexOfRangeComparison passes for type 4.
     */
    public static int indexOfOrdinal(String str, String value) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("value");
        }
        if (value.length() == 0) {
            return 0;
        }

        if (str.length() == 0) {
            return -1;
        }

        return CultureProvider.currentCulture().compareInfo().indexOf(str,
                value, 0,
                str.length(),
                1073741824L);
    }

    /**
     * Searches forward through indexOfStringCount over the range from startIndex to the end, so it
     * returns the first match at or after startIndex.
     */
    public static int lastIndexOfFrom(String str, String value, int startIndex) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        return StringHelper.indexOfStringCount(str, value, startIndex,
                str.length() - startIndex);
    }

    /**
     * Forward search for the first occurrence of the character, starting at index 0.
     */
    public static int indexOfChar(String str, char value) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        return StringHelper.indexOfCharAt(str, value, 0);
    }

    /**
     * startIndex may equal the length, and then the result is -1 instead of an exception.
     */
    public static int indexOfCharAt(String str, char value, int startIndex) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (startIndex < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex", "< 0");
        }
        if (startIndex > str.length()) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex",
                    "startIndex > this.length");
        }

        if (startIndex == 0 && str.length() == 0) {
            return -1;
        }

        if (startIndex == str.length()) {
            return -1;
        }

        return str.indexOf(value, startIndex);
    }

    /**
     * String.indexOf searches to the end of the string, and any hit at or beyond startIndex +
     * count is then reported as -1; "abcb" with 'b', 2 and 1 finds 3, which is outside the window,
     * and returns -1.
     */
    public static int indexOfCharRange(String str, char value, int startIndex, int count) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        if (startIndex < 0 || startIndex > str.length()) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex",
                    "Cannot be negative and must be< 0");
        }

        if (count < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("count", "< 0");
        }
        if (startIndex > str.length() - count) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("count",
                    "startIndex + count > this.length");
        }

        if (startIndex == 0 && str.length() == 0) {
            return -1;
        }
        if (startIndex == str.length()) {
            return -1;
        }
        if (count == 0) {
            return -1;
        }
        int index = str.indexOf(value, startIndex);

        if (index >= startIndex + count) {
            return -1;
        } else {
            return index;
        }
    }

    /**
     * Searches the whole string with the given comparison type.
     */
    public static int indexOfComparison(String str, String value, short comparisonType) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        return indexOfRangeComparison(str, value, 0, str.length(),
                comparisonType);
    }

    /**
     * Searches from startIndex to the end; startIndex is checked only by compareInfo().
     */
    public static int indexOfFromComparison(String str, String value, int startIndex, short comparisonType) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        return indexOfRangeComparison(str, value, startIndex,
                str.length() - startIndex, comparisonType);
    }

    /**
     * Types 0 and 1 use the current culture, and types 2 to 5 use the invariant culture, each with
     * its own flag; splitByAny calls this with type 4. value is not checked here and goes straight
     * to compareInfo().
     */
    public static int indexOfRangeComparison(String str, String value, int startIndex, int count,
                                              short comparisonType) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        switch (comparisonType) {
            case 0:
                return CultureProvider.currentCulture().compareInfo().indexOf(str,
                        value,
                        startIndex,
                        count, 0L);
            case 1:
                return CultureProvider.currentCulture().compareInfo().indexOf(str,
                        value,
                        startIndex,
                        count, 1L);
            case 2:
                return CultureProvider.invariantCulture().compareInfo().indexOf(str,
                        value,
                        startIndex,
                        count, 0L);
            case 3:
                return CultureProvider.invariantCulture().compareInfo().indexOf(str,
                        value,
                        startIndex,
                        count, 1L);
            case 4:
                return CultureProvider.invariantCulture().compareInfo().indexOf(str,
                        value,
                        startIndex,
                        count, 1073741824L);
            case 5:
                return CultureProvider.invariantCulture().compareInfo().indexOf(str,
                        value,
                        startIndex,
                        count, 268435456L);
        }

        throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException(format(
                "Invalid value '{0}' for StringComparison", comparisonType), "comparisonType");
    }

    /**
     * An empty value matches at startIndex, and a zero count finds nothing; the other cases are
     * searched forward by the current culture's compareInfo().indexOfFrom.
     */
    public static int indexOfStringCount(String str, String value, int startIndex, int count) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("value");
        }

        if (startIndex < 0 || startIndex > str.length()) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex", "Cannot be negative, and should not exceed length of string.");
        }

        if (count < 0 || startIndex > str.length() - count) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("count",
                    "Cannot be negative, and should point to location in string.");
        }

        if (value.length() == 0) {
            return startIndex;
        }

        if (startIndex == 0 && str.length() == 0) {
            return -1;
        }

        if (count == 0) {
            return -1;
        }
        return CultureProvider.currentCulture().compareInfo().indexOfFrom(str,
                value, startIndex, count);
    }

    /**
     * Converts each element with toString and maps null elements to the empty string, so
     * joinBuilder receives no nulls from joinObjects.
     */
    private static String[] stringsOf(Object[] value) {
        String[] result = new String[value.length];
        int length = value.length;
        for (int i = 0; i < length; ++i) {
            result[i] = value[i] == null ? empty : value[i].toString();
        }
        return result;
    }

    /**
     * The first pass sums the non-null lengths so that the buffer is allocated once at its final
     * size; the second pass appends the same non-null entries.
     */
    private static StringBuilder joinBuilder(String[] value) {
        int totalLength = 0;
        for (int i = 0; i < value.length; ++i) {
            if (value[i] != null) {
                totalLength += value[i].length();
            }
        }
        StringBuilder buffer = new StringBuilder(totalLength);
        for (int i = 0; i < value.length; ++i) {
            if (value[i] != null) {
                buffer.append(value[i]);
            }
        }
        return buffer;
    }

    /**
     * A null array gives null and an empty array gives ""; null elements add nothing, so
     * concatAll("a", null, "b") gives "ab".
     */
    public static String concatAll(String... value) {
        if (value == null) {
            return null;
        }
        if (value.length == 0) {
            return "";
        }
        StringBuilder buffer = joinBuilder(value);
        return buffer.toString();
    }

    /**
     * Used for error messages such as joinObjects("Illegal enum value: ", 3, ".") giving "Illegal
     * enum value: 3.".
     */
    public static String joinObjects(Object... value) {
        if (value == null) {
            return null;
        }
        if (value.length == 0) {
            return "";
        }
        String[] values = stringsOf(value);
        StringBuilder buffer = joinBuilder(values);
        return buffer.toString();
    }

    /**
     * An empty value is always contained because indexOfOrdinal returns 0 for it.
     */
    public static boolean containsString(String str, String value) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        return StringHelper.indexOfOrdinal(str, value) != -1;
    }

    /**
     * A startIndex of 0 returns str before any range check, and a startIndex equal to the length
     * gives "".
     */
    public static String substringFromIndex(String str, int startIndex) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (startIndex == 0) {
            return str;
        }

        if (startIndex < 0 || startIndex > str.length()) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex");
        }
        return str.substring(startIndex);
    }

    /**
     * Checks length, startIndex and then the end bound, in that order; a range covering the whole
     * string returns the original instance.
     */
    public static String substringRange(String str, int startIndex, int length) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (length < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("length", "Cannot be negative.");
        }
        if (startIndex < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex", "Cannot be negative.");
        }
        if (startIndex > str.length()) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex",
                    "Cannot exceed length of string.");
        }
        if (startIndex > str.length() - length) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("length",
                    "startIndex + length cannot exceed length of string.");
        }
        if (startIndex == 0 && length == str.length()) {
            return str;
        } else {
            return str.substring(startIndex, startIndex + length);
        }
    }

    /**
     * Copies the whole string through toCharArrayRange.
     */
    public static char[] toCharArray(String str) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        return toCharArrayRange(str, 0, str.length());
    }

    /**
     * Copies length characters starting at startIndex into a new array through SystemArray.copy;
     * "abcdef" with 2 and 3 gives {'c','d','e'}.
     */
    public static char[] toCharArrayRange(String str, int startIndex, int length) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        if (startIndex < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex", "< 0");
        }
        if (length < 0) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("length", "< 0");
        }
        if (startIndex > str.length() - length) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentException2("startIndex",
                    "Must be greater than the length of the string.");
        }
        char[] result = new char[length];
        SystemArray.copy(str.toCharArray(), startIndex, result, 0,
                length);
        return result;
    }

    /**
     * Upper-cases with the current culture through toUpperCulture.
     */
    public static String toUpper(String str) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }
        return StringHelper.toUpperCulture(str,
                CultureProvider.currentCulture());
    }

    /**
     * Like toLowerCulture, it maps the culture to a Locale and uses String.toUpperCase with that
     * locale's rules.
     */
    public static String toUpperCulture(String str, CultureProvider culture) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        if (culture == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.ArgumentNullException("culture");
        }

        return ((String) str).toUpperCase(CultureProvider.toLocale(culture));
    }

    /**
     * Upper-cases with the invariant culture, independent of the current culture.
     */
    public static String toUpperInvariant(String str) {
        if (str == null) {
            throw new com.belvovio.metadata.internal.conversion.net.system.exceptions.InvalidOperationException();
        }

        return StringHelper.toUpperCulture(str,
                CultureProvider.invariantCulture());
    }

    /**
     * Decides which arguments formatInto sends to NumberFormatter: boxed Byte, Short, Integer,
     * Long, Double, Float or NetDecimal. Any other type goes on to the Formattable or toString
     * branch.
     */
    private static boolean isNumericBoxed(Object value) {
        boolean result = false;
        if ((value instanceof Byte) || (value instanceof Short) || (value instanceof Integer)
                || (value instanceof Long) || (value instanceof Double) || (value instanceof Float)
                || (value instanceof NetDecimal)) {
            result = true;
        }

        return result;
    }
}
