/*
 * Static helpers that give java.lang.String a .NET-style API, covering construction from chars and
 * bytes, searching, trimming, padding, splitting, joining, concatenation, case conversion,
 * culture-aware comparison and composite formatting. Most methods take the target string as their
 * first argument and throw NullReferenceException when it is null. Other null arguments raise
 * ArgumentNullException, and bad ranges raise ArgumentOutOfRangeException. Culture-sensitive
 * searches and comparisons go to the compare info of CultureData's current or invariant culture,
 * often chosen by a short comparison code whose cases 0 to 5 are handled in switches. Composite
 * formatting runs from format through formatWithProvider into formatInto, which scans brace items
 * with parseFormatItem and parseNonNegativeInt and appends padded argument text to a FormatBuffer.
 * The only static state is the Empty field and the WHITESPACE_CHARS table, which is the default
 * set for trimming and splitting.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.compat.runtime.dotnet.internal.formatting.ObjectFormatter;
import com.belvovio.metadata.internal.compat.runtime.dotnet.internal.globalization.CultureContext;
import com.belvovio.metadata.internal.compat.runtime.dotnet.internal.globalization.CultureData;
import com.belvovio.metadata.internal.compat.runtime.dotnet.internal.types.Arithmetic;
import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.compat.runtime.dotnet.internal.text.FormatBuffer;
import com.belvovio.metadata.internal.compat.runtime.dotnet.system.collections.Generic.List;
import com.belvovio.metadata.internal.compat.runtime.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.runtime.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.runtime.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.compat.runtime.dotnet.system.exceptions.FormatException;
import com.belvovio.metadata.internal.compat.runtime.dotnet.system.exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.compat.runtime.dotnet.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.compat.runtime.dotnet.system.exceptions.NullReferenceException;

/**
 * Final with a private constructor, so the class is only used through its static methods.
 */
public final class StringUtils {
    /**
     * Shared empty string returned by many methods for null or empty input. It is public and not
     * final, so every method that returns Empty returns whatever this field holds at the time.
     */
    public static String Empty = "";

    /**
     * Default set used by trim, trimStart and splitImpl when no characters are given.
     * skipWhitespace tests the same code points with explicit comparisons instead of reading this
     * array, so any change here must be mirrored there.
     */
    static final char WHITESPACE_CHARS[] = new char[] {
            0x0009,
            0x000a, 0x000b,
            0x000c, 0x000d,
            0x0020,
            0x0085,
            0x00a0,
            0x1680,
            0x2000,
            0x2001, 0x2002, 0x2003,
            0x2004, 0x2005, 0x2006,
            0x2007, 0x2008, 0x2009, 0x200a, 0x200b,
            0x2028, 0x2029,
            0x3000,
            0xFEFF
    };

    private StringUtils() {
    }

    /**
     * Always throws NotImplementedException. The argument is ignored and no String is ever
     * returned.
     */
    public static String unsupported(String s) {
        throw new NotImplementedException();
    }

    /**
     * Returns Empty for null, and otherwise a new String instance holding the object's toString
     * text.
     */
    public static String valueToString(Object obj) {
        if (obj == null) {
            return Empty;
        }
        if (obj.getClass() == byte.class) {
            return valueToString((Byte) obj);
        }
        return new String(obj.toString());
    }

    /**
     * The one-byte array is decoded with the platform default charset, because the String(byte[])
     * constructor is used.
     */
    public static String fromByte(byte b) {
        return new String(new byte[]{b});
    }

    /**
     * The checks run in a fixed order: length first, then startIndex, then the null array. A null
     * array with a negative length therefore reports length, not value.
     */
    public static String fromChars(char[] value, int startIndex, int length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // The sum is done in long so that values near Integer.MAX_VALUE cannot wrap to a negative
        // int and pass the check. For example, 2147483000 + 1000 stays positive as a long and is
        // rejected for a 10-char array.
        if ((long) startIndex + (long) length > (long) value.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        return new String(value, startIndex, length);
    }

    /**
     * Unlike the range overload, a null array gives Empty instead of throwing.
     */
    public static String fromChars(char[] value) {
        if (value == null) {
            return Empty;
        }
        return new String(value);
    }

    /**
     * The single byte is wrapped in a one-element array, so only (startIndex, length) pairs of
     * (0,0), (0,1) and (1,0) pass the bounds check. For example, startIndex 1 with length 1 gives
     * 2 > 1 and throws. Accepted bytes are decoded with the default charset.
     */
    public static String fromByteRange(byte value, int startIndex, int length) {
        byte[] bs = new byte[]{value};
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (startIndex + length > bs.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        return new String(bs, startIndex, length);
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String fromNullableByte(Byte value, int startIndex, int length,
                                          Encoding enc) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        // A null value is accepted only as an empty request: a positive length or startIndex
        // throws, and otherwise Empty is returned.
        if (value == null) {
            if (length > 0 || startIndex > 0) {
                throw new ArgumentNullException("value");
            }
            if (enc == null) {
                throw new ArgumentNullException("value");
            }
            return Empty;
        }
        // A non-null value is unboxed into a one-element array, so the same tight range rule as
        // fromByteRange applies, and the result is decoded with the default charset.
        byte[] bs = new byte[]{value};
        if (startIndex + length > bs.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        return new String(bs, startIndex, length);
    }

    /**
     * A count of zero returns a literal empty string without allocating. A negative count is
     * reported under the parameter name count.
     */
    public static String repeatChar(char value, int repeatCount) {
        if (repeatCount < 0) {
            throw new ArgumentOutOfRangeException("count");
        }
        if (repeatCount == 0) {
            return "";
        }
        char[] chars = new char[repeatCount];
        for (int i = 0; i < repeatCount; ++i) {
            chars[i] = value;
        }
        return new String(chars);
    }

    public static String removeRange(String s, int startIndex, int count) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Cannot be negative.");
        }
        // The check is written as startIndex > length - count rather than startIndex + count >
        // length, so a huge count cannot overflow the sum. For example, with length 5 and
        // startIndex 3, count 2 passes (3 > 3 is false) and count 3 fails.
        if (startIndex > s.length() - count) {
            throw new ArgumentOutOfRangeException("count", "startIndex + count > this.length");
        }

        // StringBuilder.delete takes an exclusive end index, hence startIndex + count.
        return new StringBuilder(s).delete(startIndex, startIndex + count).toString();
    }

    /**
     * The result is the part of s before strStart, because the call removes everything from
     * strStart to the end. For example, "abcdef" with 2 gives "ab". A strStart equal to the length
     * is rejected, so s is never returned unchanged.
     */
    public static String substringFrom(String s, int strStart) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (strStart < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "StartIndex can not be less than zero");
        }
        if (strStart >= s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "StartIndex must be less than the length of the string");
        }
        return removeRange(s, strStart, s.length() - strStart);
    }

    public static String replaceChar(String s, char oldValue, char newValue) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // String.replace(char, char) replaces every occurrence and returns s itself when oldValue
        // does not occur.
        return s.replace(oldValue, newValue);
    }

    public static String replace(String s, String oldValue, String newValue) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (oldValue == null) {
            throw new ArgumentNullException("oldValue");
        }
        if (oldValue.length() == 0) {
            throw new ArgumentException("oldValue is the empty string.");
        }
        // An empty s is returned as is, before newValue is normalised.
        if (s.length() == 0) {
            return s;
        }
        // A null replacement acts as deletion. For example, replace("a-b", "-", null) gives "ab".
        if (newValue == null) {
            newValue = Empty;
        }
        // The CharSequence overload matches literally, not as a regex, and replaces
        // non-overlapping occurrences from left to right.
        return s.replace(oldValue, newValue);
    }

    /**
     * Checks the arguments, then formats with a null provider, which formatInto replaces with the
     * current format provider.
     */
    public static String format(String format, Object... args) {
        if (format == null) {
            throw new ArgumentNullException("format");
        }
        if (args == null) {
            throw new ArgumentNullException("args");
        }
        return formatWithProvider(null, format, args);
    }

    /**
     * Always passes a null buffer so formatInto allocates a fresh one, then returns its text.
     */
    public static String formatWithProvider(EmfMetafile provider, String format, Object... args) {
        return formatInto(null, provider, format, args).toString();
    }

    /**
     * Composite formatting. It copies literal text, turns doubled braces into single ones, and
     * replaces each {index[,[-]width][:format]} item with the argument's text padded to width. A
     * given buffer is appended to and returned; a null buffer causes a new one to be created. An
     * out-of-range index, a lone closing brace or a malformed item throws FormatException.
     */
    public static FormatBuffer formatInto(FormatBuffer buffer, EmfMetafile provider, String format, Object... args) {
        // The provider is resolved before the argument checks, so
        // CultureContext.getCurrentFormatProvider runs even when format is null.
        if (provider == null) {
            provider = CultureContext.getCurrentFormatProvider();
        }

        if (format == null) {
            throw new ArgumentNullException("format");
        }
        if (args == null) {
            throw new ArgumentNullException("args");
        }

        // Capacity is precomputed only when every argument is a String: the sum of their lengths
        // plus the format length. For example, "{0}-{1}" (7 chars) with "ab" and "cde" gives 12.
        // The loop stops at the first non-String, and the buffer then gets its default size.
        if (buffer == null) {
            int initialBufferSize = 0;

            int numUnboxedArgs = 0;
            for (; numUnboxedArgs < args.length; ++numUnboxedArgs) {
                Object arg = args[numUnboxedArgs];
                String unboxedArg = (arg instanceof String) ? (String) arg : null;
                if (unboxedArg == null) {
                    break;
                }
                initialBufferSize += unboxedArg.length();
            }
            if (numUnboxedArgs == args.length) {
                initialBufferSize += format.length();
                buffer = new FormatBuffer(initialBufferSize);
            } else {
                buffer = new FormatBuffer();
            }
        }

        char ch;
        int pos = 0, len = format.length();
        // p marks the start of the literal run not yet copied to the buffer, and pos is the index
        // of the next char to read.
        int p = pos;
        while (pos < len) {
            ch = format.charAt(pos);
            ++pos;
            if (ch == '{') {
                // Flushes the literal text before this brace. The length pos - p - 1 leaves out
                // the brace itself.
                buffer.append(format, p, pos - p - 1);
                // Doubled opening brace: p is set to the second brace so it is copied as literal
                // text with the next run, and pos skips past it. For example, "a{{b" emits "a"
                // here and "{b" at the final flush, giving "a{b".
                if (format.charAt(pos) == '{') {
                    p = pos++;
                    continue;
                }

                int index = 0, width = 0;
                // Single-element arrays act as out parameters, so parseFormatItem can hand back
                // position, index, width, alignment and format string together.
                int[] posRef = new int[1];
                posRef[0] = pos;

                int[] indexRef = new int[1];
                indexRef[0] = index;

                int[] widthRef = new int[1];
                widthRef[0] = width;

                boolean[] leftJustifyRef = new boolean[1];
                leftJustifyRef[0] = false;

                String[] formatRef = new String[1];
                formatRef[0] = null;

                // On return, posRef points just past the item's closing brace.
                parseFormatItem(format, posRef, indexRef, widthRef, leftJustifyRef, formatRef);
                pos = posRef[0];
                index = indexRef[0];
                width = widthRef[0];

                boolean leftJustify = leftJustifyRef[0];
                String fmt = formatRef[0];

                // Only the upper bound needs checking, because parseFormatItem already rejects an
                // index that did not parse.
                if (index >= args.length) {
                    throw new FormatException("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
                }

                Object arg = args[index];
                ICustomFormatter cf = null;
                String aStr;

                // A custom formatter obtained from the provider takes priority over every
                // conversion path except the null-argument case.
                if (provider != null)
                    cf = (ICustomFormatter) provider.getFormat(Arithmetic.typeOf(ICustomFormatter.class));

                // Conversion order: a null argument gives empty text, then the custom formatter is
                // tried, then ObjectFormatter for the boxed numeric types accepted by isNumeric,
                // then IFormattable, and finally plain toString.
                if (arg == null) {
                    aStr = Empty;
                } else if (cf != null) {
                    aStr = cf.format(fmt, arg, provider);
                } else if (StringUtils.isNumeric(arg)) {
                    aStr = ObjectFormatter.format(arg, fmt, provider);
                } else if (arg instanceof IFormattable) {
                    aStr = ((IFormattable) (arg)).toString(fmt, provider);
                } else {
                    aStr = arg.toString();
                }

                // Any conversion path may yield null text. It is treated as empty so that the
                // padding arithmetic below works.
                if (aStr == null) {
                    aStr = Empty;
                }

                // Pads with spaces up to width: after the text when the item had a minus sign, and
                // before it otherwise. For example, {0,5} with "ab" gives "   ab" and {0,-5} gives
                // "ab   ". Text already at least width chars long is written unchanged and never
                // truncated.
                char pad_char = ' ';
                int pad = (width - aStr.length());
                if (width > aStr.length()) {
                    if (leftJustify) {
                        buffer.append(aStr);
                        buffer.append(pad_char, pad);
                    } else {
                        buffer.append(pad_char, pad);
                        buffer.append(aStr);
                    }
                } else {
                    buffer.append(aStr);
                }
                // Literal copying resumes right after the item's closing brace.
                p = pos;
                continue;
            }

            // A closing brace is valid only when doubled. The flush length drops the first brace,
            // and p points at the second, which mirrors the opening-brace case. For example,
            // "a}}b" gives "a}b".
            if (ch == '}') {
                if (pos < len && format.charAt(pos) == '}') {
                    buffer.append(format, p, pos - p - 1);
                    p = pos++;
                    continue;
                }

                // A lone closing brace outside an item is malformed.
                throw new FormatException("Input string was not in a correct format.");
            }
        }
        // Flushes the trailing literal run, including any single brace kept by the doubling logic
        // above.
        if (p < format.length()) {
            buffer.append(format, p, format.length() - p);
        }
        return buffer;
    }

    /**
     * Parses an item from just after its opening brace and writes the argument index, width,
     * left-justify flag and format string through the arrays. poseRef is left just past the
     * closing brace. The grammar is: digits, then optionally a comma, characters accepted by
     * Atan2Function.isWhiteSpace, an optional minus and width digits, then optionally a colon and
     * format text.
     */
    private static void parseFormatItem(String fmt, int[] poseRef, int[] valRef, int[] widthRef, boolean[] leftJustifyRef, String[] formatRef) {
        int len = fmt.length();
        char ch;
        int i;
        // parseNonNegativeInt returns -1 when no digit is read, as in "{}" or "{x}". It also
        // returns -1 when the digits run to the end of the string, meaning the item is never
        // closed. Both cases become a FormatException here.
        valRef[0] = parseNonNegativeInt(fmt, poseRef);
        if (valRef[0] < 0) {
            throw new FormatException("Input string was not in a correct format.");
        }
        if (poseRef[0] < len && fmt.charAt(poseRef[0]) == ',') {
            poseRef[0]++;
            while (poseRef[0] < len && Atan2Function.isWhiteSpace(fmt.charAt(poseRef[0]))) {
                poseRef[0]++;
            }
            i = poseRef[0];
            // Here i equals poseRef[0], so this stores an empty string, which the colon branch
            // later concatenates onto.
            formatRef[0] = substring(fmt, i, poseRef[0] - i);

            // A minus right before the width digits selects left justification in formatInto.
            leftJustifyRef[0] = poseRef[0] < len && fmt.charAt(poseRef[0]) == '-';
            if (leftJustifyRef[0]) {
                poseRef[0]++;
            }
            widthRef[0] = parseNonNegativeInt(fmt, poseRef);
            if (widthRef[0] < 0) {
                throw new FormatException("Input string was not in a correct format.");
            }
        } else {
            // Without a comma the width is 0, which means no padding, because no text is shorter
            // than zero chars.
            widthRef[0] = 0;
            leftJustifyRef[0] = false;
            formatRef[0] = Empty;
        }
        // The format text is everything up to, but not including, the next closing brace. It may
        // contain colons and commas but never a closing brace.
        if (poseRef[0] < len && fmt.charAt(poseRef[0]) == ':') {
            i = ++poseRef[0];
            while (poseRef[0] < len) {
                ch = fmt.charAt(poseRef[0]);
                if (ch == '}') {
                    break;
                }
                poseRef[0]++;
            }
            formatRef[0] = concat(formatRef[0], substring(fmt, i, poseRef[0] - i));
        } else {
            // Without a colon the format string is null, and formatInto passes it as is to the
            // formatters.
            formatRef[0] = null;
        }
        // The post-increment moves poseRef past the closing brace. Any other character, or
        // reaching the end of the string, means the item is malformed.
        if (poseRef[0] < len && fmt.charAt(poseRef[0]++) == '}') {
            return;
        }
        throw new FormatException("Input string was not in a correct format.");
    }

    /**
     * Reads consecutive decimal digits starting at poseRef[0] and advances poseRef only on
     * success. It returns -1 when no digit was read, or when the digits reach the end of the
     * string, because a well-formed item still needs a closing character after them. For example,
     * "12}" read from index 0 returns 12 and leaves poseRef at 2.
     */
    private static int parseNonNegativeInt(String fmt, int[] poseRef) {
        int num = poseRef[0];
        int value = 0;
        int len = fmt.length();
        char ch;
        while (num < len && '0' <= (ch = fmt.charAt(num)) && ch <= '9') {
            value = value * 10 + ch - '0';
            ++(num);
        }
        if (num != poseRef[0] && num != len) {
            poseRef[0] = num;
            return value;
        }
        return -1;
    }

    /**
     * All checks run before getChars, so a rejected call leaves destination untouched. Bounds use
     * subtraction to avoid overflowing sums. For example, s of length 4 with sourceIndex 2 and
     * count 3 fails because 2 > 4 - 3.
     */
    public static void copyChars(String s, int sourceIndex, char[] destination, int destinationIndex, int count) {
        if (s == null) {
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
        if (sourceIndex > s.length() - count) {
            throw new ArgumentOutOfRangeException("sourceIndex", "sourceIndex + count > Length");
        }
        if (destinationIndex > destination.length - count) {
            throw new ArgumentOutOfRangeException("destinationIndex", "destinationIndex + count > destination.Length");
        }

        // getChars takes an exclusive source end, hence sourceIndex + count.
        s.getChars(sourceIndex, sourceIndex + count, destination, destinationIndex);
    }

    public static String insert(String s, int startIndex, String value) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // startIndex may equal the length, which appends value at the end.
        if (startIndex < 0 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative and must be less than or equal to length of string.");
        }

        // These shortcuts return one of the inputs itself, not a copy, when the other side is
        // empty.
        if (value.length() == 0) {
            return s;
        }
        if (s.length() == 0) {
            return value;
        }
        return new StringBuilder(s).insert(startIndex, value).toString();
    }

    /**
     * Delegates to the startIndex overload, which in turn delegates to the counted overload that
     * does the actual scan.
     */
    public static int indexOfAny(String s, char[] anyOf) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (anyOf == null) {
            throw new ArgumentNullException();
        }

        // An empty s gives -1 before any further work.
        if (s.length() == 0) {
            return -1;
        }
        return indexOfAny(s, anyOf, 0);
    }

    public static int indexOfAny(String s, char[] anyOf, int startIndex) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (anyOf == null) {
            throw new ArgumentNullException();
        }
        // startIndex may equal the length. In that case the counted overload receives a count of 0
        // and returns -1.
        if (startIndex < 0 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException();
        }

        // An empty s or an empty anyOf gives -1, so the counted scan only ever sees a non-empty
        // set in this path.
        if (StringUtils.isNullOrEmpty(s) || anyOf == null || anyOf.length == 0 || startIndex > s.length()) {
            return -1;
        }

        return indexOfAny(s, anyOf, startIndex, s.length() - startIndex);
    }

    /**
     * Finds the first index in the window startIndex .. startIndex + count - 1 whose char appears
     * in anyOf, with special handling for high surrogates in the set.
     */
    public static int indexOfAny(String s, char[] anyOf, int startIndex, int count) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (anyOf == null) {
            throw new ArgumentNullException();
        }
        if (startIndex < 0 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException();
        }
        // The subtraction form keeps startIndex + count from overflowing. For example, length 4,
        // startIndex 3, count 2 fails because 3 > 2.
        if (count < 0 || startIndex > s.length() - count) {
            throw new ArgumentOutOfRangeException("count", "Count cannot be negative, and startIndex + count must be less than length of the string.");
        }
        // end is the last index inside the window, and chsLast is the last index of the set.
        int end = startIndex + count - 1;
        int chsLen = anyOf.length;
        int chsLast = chsLen - 1;

        // The outer loop runs over positions and the inner loop over the set, so the earliest
        // matching position wins.
        for (int i = startIndex; i < startIndex + count; ++i) {
            char c = s.charAt(i);
            for (int j = 0; j < chsLen; ++j) {
                if (anyOf[j] == c) {
                    // A match is returned at once if it is at the window's last position, matches
                    // the set's last entry, or is not a high surrogate. These guards also keep i +
                    // 1 and j + 1 in bounds for the pair test below.
                    if (i >= end || j >= chsLast) {
                        return i;
                    }

                    if (!Character.isHighSurrogate(c)) {
                        return i;
                    }
                    // A matching high surrogate counts only if the next set entry equals the next
                    // char of s, so adjacent set entries act as a surrogate pair. If they differ,
                    // the scan of the set continues for this position.
                    if (anyOf[j + 1] == s.charAt(i + 1)) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Scans backwards from the last char and returns the highest index whose char is in anyOf. No
     * surrogate pairing is applied here.
     */
    public static int lastIndexOfAny(String s, char[] anyOf) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (anyOf == null) {
            throw new ArgumentNullException();
        }
        if (s.length() == 0) {
            return -1;
        }
        for (int i = s.length() - 1; i >= 0; --i) {
            for (int j = 0; j < anyOf.length; ++j) {
                if (s.charAt(i) == anyOf[j]) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int lastIndexOfAny(String s, char[] anyOf, int startIndex) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (anyOf == null) {
            throw new ArgumentNullException();
        }
        // An empty s returns -1 before startIndex is validated, so any startIndex is accepted for
        // an empty string.
        if (s.length() == 0) {
            return -1;
        }
        // startIndex must lie inside s. The backward scan then covers startIndex down to 0.
        if (startIndex < 0 || startIndex >= s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative, and should be less than length of string.");
        }
        if (s.length() == 0) {
            return -1;
        }

        if (startIndex > s.length() - 1) {
            startIndex = s.length() - 1;
        }

        for (int i = startIndex; i >= 0; --i) {
            for (int j = 0; j < anyOf.length; ++j) {
                if (s.charAt(i) == anyOf[j]) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int lastIndexOfAny(String s, char[] anyOf, int startIndex, int count) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (anyOf == null) {
            throw new ArgumentNullException();
        }
        // An empty s returns -1 before startIndex and count are validated.
        if (s.length() == 0) {
            return -1;
        }
        if (startIndex < 0 || startIndex >= s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0 || > this.Length");
        }
        if (count < 0 || count > s.length()) {
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");
        }
        // The window is startIndex - count + 1 through startIndex. This check rejects windows that
        // would begin before 0, such as startIndex 2 with count 4.
        if (startIndex - count + 1 < 0) {
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");
        }

        if (s.length() == 0) {
            return -1;
        }

        if (startIndex > s.length() - 1) {
            startIndex = s.length() - 1;
        }

        for (int i = startIndex; i >= 0; --i) {
            // Stops at startIndex - count, the first index outside the window. For example,
            // startIndex 5 with count 3 examines 5, 4 and 3, and count 0 returns -1 at once.
            if (i <= startIndex - count) {
                return -1;
            }

            for (int j = 0; j < anyOf.length; ++j) {
                if (s.charAt(i) == anyOf[j]) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static String trim(String s) {
        if (s == null) {
            throw new NullReferenceException();
        }

        // Uses the default whitespace table. That table is not empty, so the set overload does not
        // call back here again.
        return trim(s, WHITESPACE_CHARS);
    }

    public static String trim(String s, char... chs) {
        if (s == null) {
            throw new NullReferenceException();
        }

        // A null or empty set falls back to the default whitespace table through the one-argument
        // overload.
        if (chs == null || chs.length == 0) {
            return trim(s);
        }
        if (s.length() == 0) {
            return Empty;
        }

        // head and tail bound the kept half-open range. The second loop also stops at head, so a
        // string made only of trimmed chars ends with head == tail and an empty result.
        int head = 0;
        int tail = s.length();
        while (head < tail && containsChar(chs, s.charAt(head))) {
            head++;
        }
        while (head < tail && containsChar(chs, s.charAt(tail - 1))) {
            tail--;
        }
        // Returns s itself when nothing was trimmed, otherwise the substring from head to tail.
        return (head <= 0 && tail >= s.length()) ? s : s.substring(head, tail);
    }

    public static String trimStart(String s) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // Passes the whitespace table as an explicit set, so this call takes the containsChar path
        // rather than skipWhitespace.
        return trimStart(s, WHITESPACE_CHARS);
    }

    public static String trimStart(String s, char... chars) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (s.length() == 0) {
            return Empty;
        }

        int start = 0;
        int count = s.length();

        // With no set, skipWhitespace scans forward from 0 and returns the length when s is all
        // whitespace, which yields an empty result.
        if (chars == null || chars.length == 0) {
            start = skipWhitespace(s, start, s.length(), 1);
        } else {
            while (start < count && containsChar(chars, s.charAt(start))) {
                start++;
            }
        }
        // Returns s itself when no leading chars were removed.
        return (start > 0) ? s.substring(start) : s;
    }

    public static String trimEnd(String s, char... chars) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (s.length() == 0) {
            return Empty;
        }

        int start = 0;
        int count = s.length();

        if (chars == null || chars.length == 0) {
            // Scans backwards with end -1. skipWhitespace returns the last non-whitespace index,
            // or -1 when all chars are whitespace, and the increment turns this into an exclusive
            // end. For example, "ab  " gives 1 and then 2, so "ab" is kept.
            count = skipWhitespace(s, s.length() - 1, -1, -1);
            ++count;
        } else {
            // start stays 0 here. It only bounds the loop, so a string made only of trimmed chars
            // ends at count 0 and an empty result.
            while (start < count && containsChar(chars, s.charAt(count - 1))) {
                count--;
            }
        }
        // Returns s itself when nothing was removed from the end.
        return (count < s.length()) ? s.substring(start, count) : s;
    }

    // Returns the first non-whitespace index walking from index towards end, or end if there is none.
    private static int skipWhitespace(String s, int index, int end, int step) {

        // The loop ends only when i equals end exactly, so step must move index towards end.
        // Callers use (0, length, 1) and (length - 1, -1, -1).
        for (int i = index; i != end; i += step) {
            char c = s.charAt(i);
            // Splitting at 0x85 lets most ASCII text be decided by the first comparisons. Across
            // both branches, the set treated as whitespace is the same as WHITESPACE_CHARS.
            if (c < 0x85) {
                if (0x20 != c) {
                    if (c < 0x09 || c > 0x0d) {
                        return i;
                    }
                    continue;
                }
                continue;
            } else if (c != 0xa0 && c != 0xfeff && c != 0x3000 && c != 0x85 && c != 0x1680 && c != 0x2028 && c != 0x2029 && (c < 0x2000 || c > 0x200b)) {
                return i;
            }
        }
        return end;
    }

    /**
     * Linear scan, so trimming costs the number of trimmed chars times the set size.
     */
    private static boolean containsChar(final char[] arr, char c) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null entries add no text but still get separators around them. For example, {"a", null, "b"}
     * with "," gives "a,,b". A null separator joins with nothing between entries, and an empty
     * array gives an empty string.
     */
    public static String join(String separator, String[] value) {
        if (value == null)
            throw new ArgumentNullException("value");

        if (separator == null) {
            separator = "";
        }

        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (String str : value) {
            if (first) {
                first = false;
            } else {
                result.append(separator);
            }

            if (str != null) {
                result.append(str);
            }
        }
        return result.toString();
    }

    public static String join(String separator, String[] value, int startIndex, int count) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "< 0");
        }
        // Subtraction form, so startIndex + count cannot overflow.
        if (startIndex > value.length - count) {
            throw new ArgumentOutOfRangeException("startIndex", "startIndex + count > value.length");
        }

        // startIndex equal to the array length passes the check above only with count 0, and
        // returns Empty.
        if (startIndex == value.length) {
            return Empty;
        }

        if (separator == null) {
            separator = Empty;
        }
        // Builds the result by repeated concatenation: the first element is copied, and each later
        // one is appended after the separator. With count 0 the loop does not run and Empty is
        // returned. Null entries are joined as empty text.
        String result = Empty;
        boolean first = true;
        for (int i = startIndex; i < startIndex + count; ++i) {
            String temp = value[i];
            if (temp == null) {
                temp = Empty;
            }
            if (first) {
                first = false;
                result = copy(temp);
            } else {
                result = concatAll(new String[]{result, separator, temp});
            }
        }

        return result;
    }

    /**
     * Records every separator position in ba, which is sized to s so it cannot overflow, then cuts
     * between those positions. n separators give n + 1 parts, with empty parts at the ends or
     * between adjacent separators. For example, ",a,," gives "", "a", "", "".
     */
    public static String[] split(String s, char ch) {
        if (s == null) {
            throw new NullReferenceException();
        }

        int[] ba = new int[s.length()];
        int j = 0;
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) == ch) {
                ba[j++] = i;
            }
        }

        String[] parts = new String[j + 1];
        // With no separator, s itself is the only element.
        if (j == 0) {
            parts[0] = s;
            return parts;
        }

        int p = 0;
        int o = 0;
        for (int i = 0; i < j; i++) {
            int n = ba[i];
            // Each part runs from just after the previous separator up to the current one, and o
            // then skips the separator char.
            parts[p++] = s.substring(o, n);
            o = n + 1;
        }
        parts[p] = s.substring(o, s.length());

        return parts;
    }

    /**
     * The null char array reaches splitImpl as the default whitespace set, with options 0, so
     * empty parts are kept.
     */
    public static String[] splitWhitespace(String s) {
        if (s == null) {
            throw new NullReferenceException();
        }
        return split(s, (char[]) null);
    }

    /**
     * The third argument is forwarded as the options value, not as a limit. The number of parts is
     * unbounded, and only values 0 and 1 are accepted by splitLimited.
     */
    public static String[] split(String s, String[] separator, int count) {
        if (s == null) {
            throw new NullReferenceException();
        }
        return splitLimited(s, separator, Integer.MAX_VALUE, count);

    }

    /**
     * Splits s on any of several separator strings. Option 1 drops empty parts. count caps the
     * number of parts, and the last part then holds the unsplit rest of s.
     */
    public static String[] splitLimited(String s, String[] separator, int count, int options) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Count cannot be less than zero.");
        }
        if (options != 0 && options != 1) {
            throw new ArgumentException(concatObjects(new Object[]{"Illegal enum value: ", options, "."}));
        }
        // count 0 gives an empty array and count 1 gives s whole, before the separators are looked
        // at.
        if (count <= 1) {
            return (count == 0) ? new String[0] : new String[]{s};
        }

        boolean removeEmpty = (options & 1) != 0;
        // A null or empty separator array switches to char splitting on the default whitespace
        // set.
        if (separator == null || separator.length == 0) {
            return splitImpl(s, null, count, removeEmpty);
        }
        if (s.length() == 0 && removeEmpty) {
            return new String[0];
        }

        List ra = new List();
        int separatorsCount = 0;

        int currIndex = 0;
        while (currIndex < s.length()) {
            int matchIndex = -1;
            // longestMatch holds the earliest match index found so far. It starts at
            // Integer.MAX_VALUE so that any real match is smaller. When two separators match at
            // the same index, the one earlier in the array wins, because only a strictly smaller
            // index replaces the current match.
            int longestMatch = Integer.MAX_VALUE;
            for (int i = 0; i < separator.length; ++i) {
                String str = separator[i];
                // Null and empty separators are skipped, so they can never match.
                if (str != null && str.length() != 0) {
                    // Searches the rest of s from currIndex using comparison case 4 of the indexOf
                    // overload.
                    int index = indexOf(s, str, currIndex, s.length() - currIndex, (short) 4);

                    if (index >= 0 && index < longestMatch) {
                        matchIndex = i;
                        longestMatch = index;
                    }
                }
            }

            if (matchIndex == -1) {
                break;
            }

            // With removeEmpty, a separator sitting right at currIndex adds no part but still
            // advances currIndex and is counted.
            if (longestMatch != currIndex || !removeEmpty) {
                // Once count - 1 parts are collected, the loop stops without consuming the match.
                // The rest from currIndex, separators included, becomes the last part. For
                // example, "a,b,c" split on "," with count 2 gives "a" and "b,c".
                if (ra.size() == count - 1) {
                    break;
                }

                ra.addItem(substring(s, currIndex, longestMatch - currIndex));
            }

            currIndex = longestMatch + separator[matchIndex].length();
            separatorsCount++;
        }

        // No match at all returns s as the only element. This includes an empty s when empty parts
        // are kept.
        if (separatorsCount == 0) {
            return new String[]{s};
        }

        // With removeEmpty, a string made entirely of separators yields no parts, so an empty
        // array is returned. For example, ",," split on "," gives an empty array.
        if (removeEmpty && separatorsCount != 0 && currIndex == s.length()) {
            if (ra.size() == 0) {
                return new String[0];
            }
        }

        // The tail after the last separator is added unless it is empty and empty parts are being
        // removed.
        if (!removeEmpty || currIndex != s.length()) {
            ra.addItem(substringAt(s, currIndex));
        }

        return (String[]) ra.toArray(new String[0]);
    }

    public static String[] split(String s, char... separator) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // Unlimited count with options 0, so empty parts are kept.
        return split(s, separator, Integer.MAX_VALUE, 0);
    }

    public static String[] split(String s, char[] separator, int count, int options) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Count cannot be less than zero.");
        }
        if (options != 0 && options != 1) {
            throw new ArgumentException(concatObjects(new Object[]{"Illegal enum value: ", options, "."}));
        }
        // An empty s with option 1 returns an empty array before the count shortcuts are applied.
        if (s.length() == 0 && (options & 1) != 0) {
            return new String[0];
        }
        // count 0 gives an empty array and count 1 gives s whole, without scanning.
        if (count <= 1) {
            return (count == 0) ? new String[0] : new String[]{s};
        }

        return splitImpl(s, separator, count, options != 0);
    }

    /**
     * Splits on any char of separator, using the default whitespace set when it is null or empty.
     * At most maxParts - 1 separators are cut, and the rest goes into the last part. When
     * removeEmpty is set, empty parts are dropped and the array is compacted.
     */
    static private String[] splitImpl(String s, char[] separator, int maxParts, boolean removeEmpty) {
        if (separator == null || separator.length == 0) {
            separator = WHITESPACE_CHARS;
        }

        // Sized to s because, at most, every char is a separator.
        int[] ba = new int[s.length()];
        int max = 0;
        for (int i = 0; i < s.length(); i++) {
            for (int j = 0; j < separator.length; j++) {
                // The break records a position only once, even when a char appears several times
                // in separator.
                if (s.charAt(i) == separator[j]) {
                    ba[max++] = i;
                    break;
                }
            }
        }
        // A string made only of separators has nothing left when empties are removed.
        if (max == s.length() && removeEmpty) {
            return new String[0];
        }

        int nparts;
        if ((max == Integer.MAX_VALUE) || max < maxParts) {
            nparts = max;
        } else {
            nparts = maxParts;
        }
        // One slot more than the separators used, for the trailing part. Slots skipped as empty
        // stay null and are compacted later.
        String[] parts = new String[nparts + 1];

        if (max == 0) {
            parts[0] = s;
            return parts;
        }

        int p = 0;
        int o = 0;
        // Cuts at no more than maxParts - 1 separators, so the last part takes the rest. For
        // example, "a,b,c" with maxParts 2 cuts only at index 1 and leaves "b,c" for the last
        // slot.
        for (int i = 0; i < nparts && (maxParts == Integer.MAX_VALUE || i < maxParts - 1); i++) {
            int n = ba[i];
            String x = s.substring(o, n);
            if (!x.equals(Empty) || !removeEmpty) {
                parts[p++] = x;
            }
            o = n + 1;
        }
        String lastPart = s.substring(o, s.length());
        if (!removeEmpty || !lastPart.equals(Empty)) {
            // When parts are removed and the cut stopped early, the last part can start with
            // separators. These are stripped from its front. For example, "a,,b" with maxParts 2
            // gives "a" and "b".
            if (lastPart.length() > 0 && removeEmpty) {
                lastPart = trimRepeatedEnd(lastPart, separator);
            }
            parts[p] = lastPart;
        }

        // Without removeEmpty, the array has a spare trailing slot when the separators exceed the
        // limit, so it is cut down to maxParts. For example, "a,b,c" with maxParts 2 gives {"a",
        // "b,c"} instead of {"a", "b,c", null}.
        if (parts.length > maxParts && !removeEmpty) {
            String[] result = new String[maxParts];
            SystemArray.copyElements(SystemArray.wrap((Object) parts), 0, SystemArray.wrap((Object) result), 0, maxParts);
            return result;
        }

        // Compaction: records the indexes of non-null, non-empty parts, then copies those parts
        // into an exact-size array.
        if (removeEmpty) {
            int c = 0;
            int idx = 0;
            int[] emptyIdxs = new int[parts.length];
            for (String sz : parts) {
                if (((sz != null) && !sz.equals(Empty))) {
                    emptyIdxs[c++] = idx;
                }
                idx++;
            }

            if (c > 0) {
                String[] result = new String[c];
                for (int i = 0; i < c; i++) {
                    result[i] = parts[emptyIdxs[i]];
                }

                if (c < maxParts) {
                    // If fewer than maxParts parts remain and the last one still holds a
                    // separator, it is split again recursively and the pieces are spliced in place
                    // of it.
                    if (indexOfAny(result[c - 1], separator) != -1) {
                        if (c == 1) {
                            result = splitImpl(result[c - 1], separator, maxParts, removeEmpty);
                        } else {
                            String[] recurs = splitImpl(result[c - 1], separator, maxParts - c, removeEmpty);
                            String[] joined = new String[c - 1 + recurs.length];
                            System.arraycopy(result, 0, joined, 0, c - 1);
                            for (int i = 0; i < recurs.length; i++) {
                                joined[c - 1 + i] = recurs[i];
                            }
                            result = joined;
                        }
                    }
                }
                return result;
            } else {
                return new String[0];
            }
        }

        return parts;
    }

    /**
     * Drops leading chars while the first char is in trimChars, so it works on the front of the
     * value. It stops at an empty string, because indexOfAny returns -1 for empty input.
     */
    private static String trimRepeatedEnd(String value, final char[] trimChars) {
        String newValue = value;
        while (0 == indexOfAny(newValue, trimChars)) {
            newValue = substringAt(newValue, 1);
        }

        return newValue;
    }

    public static String[] split(String s, char[] separator, int count) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // Keeps empty parts (options 0) while limiting the count.
        return split(s, separator, count, 0);
    }

    public static String[] split(String s, char[] separator, short options) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // The short options value is widened to int, and split then validates it.
        return split(s, separator, Integer.MAX_VALUE, options);
    }

    /**
     * Null operands count as empty, so the result is never null.
     */
    public static String concat(String s1, String s2) {
        String result;

        if (s1 == null) {
            s1 = "";
        }
        if (s2 == null) {
            s2 = "";
        }
        result = s1.concat(s2);
        return result;
    }

    public static String concatChar(String s1, char s2) {
        String result;

        if (s1 == null) {
            s1 = "";
        }

        // Only s1 is normalised. The char is always appended.
        result = s1.concat(Character.toString(s2));
        return result;
    }

    public static String concatInt(String s1, int s2) {
        String result;

        if (s1 == null) {
            s1 = "";
        }

        result = s1.concat(Integer.toString(s2));
        return result;
    }

    public static String concatBuilder(String s1, StringBuilder sb) {
        String result;

        if (s1 == null) {
            s1 = "";
        }

        // String.valueOf(Object) turns a null builder into the text "null", unlike concat, which
        // treats null as empty.
        result = s1.concat(String.valueOf(sb));
        return result;
    }

    public static String concatObject(String s1, Object o) {
        String result;

        if (s1 == null) {
            s1 = "";
        }

        // A null object is appended as the text "null".
        result = s1.concat(String.valueOf(o));
        return result;
    }

    public static String toLowerInvariant(String s) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // Lower-cases through toLowerCulture with the invariant culture's locale.
        return toLowerCulture(s, CultureData.getInvariantCulture());
    }

    public static boolean startsWith(String s, String prefix) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (prefix == null) {
            throw new ArgumentNullException("value");
        }
        // Culture-aware prefix test in the current culture, with option value 0L.
        return CultureData.getCurrentCulture().getCompareInfo().isPrefix(s, prefix, 0L);
    }

    public static boolean startsWith(String s, String prefix, short comparisonType) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (prefix == null) {
            throw new ArgumentNullException("value");
        }
        // Cases 0 and 1 use the current culture with options 0L and 1L, and cases 2 and 3 use the
        // invariant culture with the same pair. Cases 4 and 5 pass other option values to the
        // current culture.
        switch (comparisonType) {
            case 0:
                return CultureData.getCurrentCulture().getCompareInfo().isPrefix(s, prefix, 0L);
            case 1:
                return CultureData.getCurrentCulture().getCompareInfo().isPrefix(s, prefix, 1L);
            case 2:
                return CultureData.getInvariantCulture().getCompareInfo().isPrefix(s, prefix, 0L);
            case 3:
                return CultureData.getInvariantCulture().getCompareInfo().isPrefix(s, prefix, 1L);
            case 4:
                return CultureData.getCurrentCulture().getCompareInfo().isPrefix(s, prefix, 1073741824L);
            case 5:
                return CultureData.getCurrentCulture().getCompareInfo().isPrefix(s, prefix, 268435456L);
            default:
                // Any other code is reported with a message built by this class's own format.
                throw new ArgumentException(format("Invalid value '{0}' for StringComparison", comparisonType), "comparisonType");
        }
    }

    public static boolean startsWithCulture(String s, String prefix, boolean ignoreCase, CultureData culture) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // A null culture means the current culture. ignoreCase is passed to isPrefix as option 1L,
        // otherwise 0L.
        if (culture == null) {
            culture = CultureData.getCurrentCulture();
        }
        return culture.getCompareInfo().isPrefix(s, prefix, ignoreCase ? 1L : 0L);
    }

    public static boolean endsWith(String s, String prefix, short comparisonType) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (prefix == null) {
            throw new ArgumentNullException("value");
        }
        // Same case mapping as the comparison overload of startsWith, but tested with isSuffix on
        // the prefix argument.
        switch (comparisonType) {
            case 0:
                return CultureData.getCurrentCulture().getCompareInfo().isSuffix(s, prefix, 0L);
            case 1:
                return CultureData.getCurrentCulture().getCompareInfo().isSuffix(s, prefix, 1L);
            case 2:
                return CultureData.getInvariantCulture().getCompareInfo().isSuffix(s, prefix, 0L);
            case 3:
                return CultureData.getInvariantCulture().getCompareInfo().isSuffix(s, prefix, 1L);
            case 4:
                return CultureData.getCurrentCulture().getCompareInfo().isSuffix(s, prefix, 1073741824L);
            case 5:
                return CultureData.getCurrentCulture().getCompareInfo().isSuffix(s, prefix, 268435456L);
            default:
                throw new ArgumentException(format("Invalid value '{0}' for StringComparison", comparisonType), "comparisonType");
        }
    }

    public static boolean endsWithCulture(String s, String prefix, boolean ignoreCase, CultureData culture) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (prefix == null) {
            throw new ArgumentNullException("value");
        }
        // A null culture means the current culture. ignoreCase is passed as 1L, otherwise 0L.
        if (culture == null) {
            culture = CultureData.getCurrentCulture();
        }
        return culture.getCompareInfo().isSuffix(s, prefix, ignoreCase ? 1L : 0L);
    }

    public static boolean endsWith(String s, String prefix) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (prefix == null) {
            throw new ArgumentNullException("value");
        }
        // Culture-aware suffix test in the current culture, with option value 0L.
        return CultureData.getCurrentCulture().getCompareInfo().isSuffix(s, prefix, 0L);
    }

    public static String toLowerCurrent(String s) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // Lower-cases with the current culture's locale.
        return toLowerCulture(s, CultureData.getCurrentCulture());
    }

    public static String toLowerCulture(String s, CultureData culture) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        // Case mapping is done by Java's String.toLowerCase with the locale converted from the
        // culture.
        return s.toLowerCase(CultureData.toLocale(culture));
    }

    /**
     * Unlike repeatChar, a negative count throws Java's IndexOutOfBoundsException. A count of zero
     * gives an empty string.
     */
    private static String repeatCharCount(int count, char padChar) throws IndexOutOfBoundsException {
        if (count < 0) {
            throw new IndexOutOfBoundsException("Cannot pad a negative amount: " + count);
        }
        final char[] buf = new char[count];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = padChar;
        }
        return new String(buf);
    }

    public static String padLeft(String s, int totalWidth, char c) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (totalWidth < 0) {
            throw new ArgumentOutOfRangeException("totalWidth", "< 0");
        }
        if (s == null) {
            return null;
        }

        // A string already at least totalWidth long is returned unchanged, never truncated.
        // Otherwise the difference is filled. For example, "7" padded to width 3 with '0' gives
        // "007".
        int diff = totalWidth - s.length();
        if (diff <= 0) {
            return s;
        }
        return repeatCharCount(diff, c).concat(s);
    }

    public static String padLeft(String s, int totalWidth) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // Pads with spaces.
        return padLeft(s, totalWidth, ' ');
    }

    public static String padRight(String s, int totalWidth, char c) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (totalWidth < 0) {
            throw new ArgumentOutOfRangeException("totalWidth", "< 0");
        }
        if (s == null) {
            return null;
        }

        // Appends the missing count of pad chars. For example, "ab" padded to width 4 with '.'
        // gives "ab..". A longer s is returned as is.
        int diff = totalWidth - s.length();
        if (diff <= 0) {
            return s;
        }
        return s.concat(repeatCharCount(diff, c));
    }

    public static String padRight(String s, int totalWidth) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // Pads with spaces.
        return padRight(s, totalWidth, ' ');
    }

    /**
     * Always returns a new String object with the same chars, built from a fresh char array, so
     * the result is never the same reference as str.
     */
    public static String copy(String str) {
        if (str == null) {
            throw new ArgumentNullException("str");
        }

        int length = str.length();
        return new String(str.toCharArray(), 0, length);
    }

    public static int lastIndexOf(String s, String value) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // Backward search over the whole string: the window ends at the last index and spans the
        // full length.
        return lastIndexOfRange(s, value, s.length() - 1, s.length());
    }

    public static int lastIndexOf(String s, String value, short comparisonType) {
        if (s == null) {
            throw new NullReferenceException();
        }

        // An empty s matches only an empty value, at index 0.
        if (s.length() == 0) {
            if (value.length() == 0) {
                return 0;
            }
            return -1;
        }
        // indexOfComparison searches backwards with CompareInfo.lastIndexOf over the whole string.
        return indexOfComparison(s, value, s.length() - 1, s.length(), comparisonType);
    }

    public static int lastIndexOf(String s, String value, int startIndex, short comparisonType) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // The window runs from 0 up to startIndex, which is startIndex + 1 chars.
        return indexOfComparison(s, value, startIndex, startIndex + 1, comparisonType);
    }

    public static int indexOf(String s, String value, int startIndex) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // Delegates to the backward search lastIndexOfRange, with a window that ends at
        // startIndex. The count is startIndex + 1, or startIndex when startIndex equals the
        // length, and lastIndexOfRange then moves startIndex back by one. For example, length 5
        // with startIndex 5 searches indexes 0 to 4.
        int count = startIndex;
        if (count < s.length()) {
            count++;
        }
        return lastIndexOfRange(s, value, startIndex, count);
    }

    public static int lastIndexOfRange(String s, String value, int startIndex, int count) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (s.length() == 0) {
            if (value.length() == 0) {
                return 0;
            }
            return -1;
        }

        // startIndex may range from -1 to the length. The window startIndex - count + 1 ..
        // startIndex must not start before 0.
        if (startIndex < -1 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0 || > this.Length");
        }
        if (count < 0 || count > s.length()) {
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");
        }
        if (startIndex - count + 1 < 0) {
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");
        }

        if (value.length() == 0) {
            // An empty value matches at startIndex, clamped to the last index. For example, "abc"
            // with startIndex 3 gives 2.
            return Math.min(s.length() - 1, startIndex);
        }

        if (startIndex == 0 && s.length() == 0) {
            return -1;
        }

        if (s.length() == 0 && value.length() > 0) {
            return -1;
        }

        // An empty window cannot contain a non-empty value.
        if (count == 0) {
            return -1;
        }

        // A startIndex equal to the length is pulled back to the last valid index before the
        // culture search.
        if (startIndex == s.length()) {
            --startIndex;
        }

        return CultureData.getCurrentCulture().getCompareInfo().lastIndexOf(s, value, startIndex, count);
    }

    public static int lastIndexOf(String s, char value) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (s.length() == 0) {
            return -1;
        }
        // Searches backwards over the whole string.
        return lastIndexOfCharRange(s, value, s.length() - 1, s.length());
    }

    public static int lastIndexOf(String s, char value, int startIndex) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // The window runs from 0 up to startIndex.
        return lastIndexOfCharRange(s, value, startIndex, startIndex + 1);
    }

    public static int lastIndexOfCharRange(String s, char value, int startIndex, int count) {
        if (s == null) {
            throw new NullReferenceException();
        }

        if (s.length() == 0) {
            return -1;
        }

        if (startIndex < 0 || startIndex >= s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0 || >= this.Length");
        }
        if (count < 0 || count > s.length()) {
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");
        }
        if (startIndex - count + 1 < 0) {
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");
        }

        // Cuts the window startIndex - count + 1 .. startIndex into seg, searches seg backwards
        // from its last index count - 1, and shifts a hit back into s coordinates. For example,
        // "abcabc" with startIndex 4, count 3 and 'a' gives seg "cab", local index 1 and result 3.
        int firstAddr = startIndex - count + 1;
        String seg = s.substring(firstAddr, startIndex + 1);
        int retVal = seg.lastIndexOf(value, count - 1);
        if (retVal >= 0) {
            retVal += firstAddr;
        }
        return retVal;
    }

    /**
     * Searches backwards through CompareInfo.lastIndexOf over the count chars that end at
     * startIndex. The comparison code selects culture and options.
     */
    public static int indexOfComparison(String s, String value, int startIndex, int count, short comparisonType) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // An empty s is handled before the code check: it matches only an empty value, at 0.
        if (s.length() == 0) {
            if (value.length() == 0) {
                return 0;
            }
            return -1;
        }

        if (comparisonType < 0 || comparisonType > 5) {
            throw new ArgumentException("comparisonType");
        }

        // An empty value returns startIndex clamped to the last index, before startIndex is
        // validated.
        if (value.length() == 0) {
            return Math.min(s.length() - 1, startIndex);
        }

        if (startIndex < 0 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        // count must not exceed startIndex + 1, so the window cannot start before 0. For example,
        // startIndex 1 with count 3 is rejected.
        if (count < 0 || startIndex < count - 1) {
            throw new ArgumentOutOfRangeException("count");
        }

        // Cases 0 and 1 use the current culture with options 0L and 1L. Cases 2 to 5 use the
        // invariant culture with their own option values.
        switch (comparisonType) {
            case 0:
                return CultureData.getCurrentCulture().getCompareInfo().lastIndexOf(s, value, startIndex, count, 0L);
            case 1:
                return CultureData.getCurrentCulture().getCompareInfo().lastIndexOf(s, value, startIndex, count, 1L);
            case 2:
                return CultureData.getInvariantCulture().getCompareInfo().lastIndexOf(s, value, startIndex, count, 0L);
            case 3:
                return CultureData.getInvariantCulture().getCompareInfo().lastIndexOf(s, value, startIndex, count, 1L);
            case 4:
                return CultureData.getInvariantCulture().getCompareInfo().lastIndexOf(s, value, startIndex, count, 1073741824L);
            case 5:
                return CultureData.getInvariantCulture().getCompareInfo().lastIndexOf(s, value, startIndex, count, 268435456L);
            default:
                throw new ArgumentException(format("Invalid value '{0}' for StringComparison", comparisonType), "comparisonType");
        }
    }

    public static boolean equals(String s, String value) {
        // Null-safe ordinal equality: two nulls are equal, and null never equals a non-null
        // string.
        return (s == null && value == null) || (s != null && s.equals(value));
    }

    public static boolean equalsObject(String s, Object obj) {
        // True only for two nulls, or for obj being a String with the same chars.
        return (s == null && obj == null) || (s != null && s.equals(obj));
    }

    public static boolean equalsComparison(String s, String value,
                                           short comparisonType) {
        // A null and a non-null string are never equal. Otherwise the chosen comparison must
        // return 0.
        return (s == null && value == null) || (s != null && value != null && compare(s, value, comparisonType) == 0);

    }

    public static int compare(String s, String value) {
        // Current culture with options 0L. Null handling is left to the compare info.
        return CultureData.getCurrentCulture().getCompareInfo().compare(s, value, 0L);
    }

    public static int compare(String s, String value, boolean ignoreCase) {
        // ignoreCase maps to options 1L, otherwise 0L.
        return CultureData.getCurrentCulture().getCompareInfo().compare(s, value, ignoreCase ? 1L : 0L);
    }

    public static int compareCulture(String s, String value, boolean ignoreCase, CultureData culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        return culture.getCompareInfo().compare(s, value, ignoreCase ? 1L : 0L);
    }

    public static int compare(String s, int sIndex, String value, int vIndex, int length) {
        // Case-sensitive range comparison in the current culture.
        return compareRangeCulture(s, sIndex, value, vIndex, length, false, CultureData.getCurrentCulture());
    }

    public static int compare(String s, int sIndex, String value, int vIndex, int length, boolean ignoreCase) {
        return compareRangeCulture(s, sIndex, value, vIndex, length, ignoreCase, CultureData.getCurrentCulture());
    }

    public static int compareRangeCulture(String s, int sIndex, String value, int vIndex, int length, boolean ignoreCase, CultureData culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }

        // A length of 0 returns 0 before the null checks and index validation, so even null
        // strings compare as equal here.
        if (length == 0) {
            return 0;
        }

        // null sorts before any string, and two nulls are equal.
        if (s == null) {
            if (value == null) {
                return 0;
            } else {
                return -1;
            }
        }

        if (value == null) {
            return 1;
        }

        if (sIndex > s.length() || vIndex > value.length() || sIndex < 0 || vIndex < 0 || length < 0) {
            throw new ArgumentException();
        }

        long options = ignoreCase ? 1L : 0L;

        int sLength = length;
        int vLength = length;

        // Each side is clipped to the chars available from its index, so the two lengths can
        // differ. For example, "abc" from index 1 with length 5 compares only "bc".
        if (length > s.length() - sIndex) {
            sLength = s.length() - sIndex;
        }
        if (length > value.length() - vIndex) {
            vLength = value.length() - vIndex;
        }

        return culture.getCompareInfo().compare(s, sIndex, sLength, value, vIndex, vLength, options);
    }

    public static int compare(String s, String value, short comparisonType) {
        // Cases 0 to 3 pair the current or invariant culture with case-sensitive or
        // case-insensitive comparison. Case 4 is ordinal, and case 5 uses Java's
        // compareToIgnoreCase.
        switch (comparisonType) {
            case 0:
                return compareCulture(s, value, false, CultureData.getCurrentCulture());
            case 1:
                return compareCulture(s, value, true, CultureData.getCurrentCulture());
            case 2:
                return compareCulture(s, value, false, CultureData.getInvariantCulture());
            case 3:
                return compareCulture(s, value, true, CultureData.getInvariantCulture());
            case 4:
                return compareOrdinal(s, value);
            case 5:
                return compareIgnoreCase(s, value);
            default:
                throw new ArgumentException(format(
                        "Invalid value '{0}' for StringComparison", comparisonType) + "\r\nParameter name: comparisonType");
        }
    }

    public static int compare(String s, int sIndex, String value, int vIndex, int length, short comparisonType) {
        // Same case mapping as the whole-string overload, applied to ranges.
        switch (comparisonType) {
            case 0:
                return compareRangeCulture(s, sIndex, value, vIndex, length, false, CultureData.getCurrentCulture());
            case 1:
                return compareRangeCulture(s, sIndex, value, vIndex, length, true, CultureData.getCurrentCulture());
            case 2:
                return compareRangeCulture(s, sIndex, value, vIndex, length, false, CultureData.getInvariantCulture());
            case 3:
                return compareRangeCulture(s, sIndex, value, vIndex, length, true, CultureData.getInvariantCulture());
            case 4:
                return compareOrdinalRange(s, sIndex, value, vIndex, length);
            case 5:
                return compareIgnoreCaseRange(s, sIndex, value, vIndex, length);
            default:
                throw new ArgumentException(format("Invalid value '{0}' for StringComparison", comparisonType) + "\r\nParameter name: comparisonType");
        }
    }

    public static int compareCultureFlags(String s, String value,
                                          CultureData culture, long options) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }

        // Passes the raw option flags straight to the culture's compare info.
        return culture.getCompareInfo().compare(s, value, options);
    }

    public static int compareRangeCultureFlags(String s, int sIndex, String value,
                                               int vIndex, int length, CultureData culture, long options) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }

        int sLength = length;
        int vLength = length;

        // Each side is clipped to the chars available from its index, as in compareRangeCulture.
        if (length > s.length() - sIndex) {
            sLength = s.length() - sIndex;
        }
        if (length > value.length() - vIndex) {
            vLength = value.length() - vIndex;
        }

        return culture.getCompareInfo().compare(s, sIndex, sLength, value, vIndex, vLength, options);
    }

    public static int compareOrdinal(String s, String value) {
        // null sorts before any string, and two nulls are equal.
        if (s == null && value == null) {
            return 0;
        }
        if (value == null) {
            return 1;
        }
        if (s == null) {
            return -1;
        }
        // String.compareTo returns the difference of the first differing chars, or of the lengths,
        // not just -1, 0 or 1. For example, "a" against "c" gives -2.
        return s.compareTo(value);
    }

    public static int compareOrdinalRange(String s, int sIndex, String value, int vIndex, int length) {
        if (sIndex > s.length() || vIndex > value.length() || sIndex < 0 || vIndex < 0 || length < 0) {
            throw new ArgumentException();
        }
        // Each range is clipped at its string's end before the ordinal comparison. For example,
        // "abc" from 1 with length 9 compares "bc".
        return s.substring(sIndex, Math.min(sIndex + length, s.length())).compareTo(value.substring(vIndex, Math.min(vIndex + length, value.length())));
    }

    private static int compareIgnoreCase(String s, String value) {
        // Java's compareToIgnoreCase compares char by char after case folding, without using any
        // culture.
        return s.compareToIgnoreCase(value);
    }

    private static int compareIgnoreCaseRange(String s, int sIndex, String value, int vIndex, int length) {
        if (sIndex > s.length() || vIndex > value.length() || sIndex < 0 || vIndex < 0 || length < 0) {
            throw new ArgumentException();
        }
        // Both ranges are clipped at their string ends, then compared ignoring case.
        String sub1 = s.substring(sIndex, Math.min(sIndex + length, s.length()));
        String sub2 = value.substring(vIndex, Math.min(vIndex + length, value.length()));
        return sub1.compareToIgnoreCase(sub2);
    }

    public static int indexOf(String s, String value) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // An empty value matches at 0, even in an empty s.
        if (value.length() == 0) {
            return 0;
        }

        if (s.length() == 0) {
            return -1;
        }
        // Searches the whole string in the current culture, with the option value 1073741824L.
        return CultureData.getCurrentCulture().getCompareInfo().indexOf(s, value, 0, s.length(), 1073741824L);
    }

    public static int indexOfFrom(String s, String value, int startIndex) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // Searches from startIndex to the end. indexOfRange validates startIndex.
        return indexOfRange(s, value, startIndex, s.length() - startIndex);
    }

    public static int indexOf(String s, char value) {
        if (s == null) {
            throw new NullReferenceException();
        }
        return indexOf(s, value, 0);
    }

    public static int indexOf(String s, char value, int startIndex) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        }
        if (startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "startIndex > this.length");
        }

        // A startIndex equal to the length leaves nothing to search.
        if ((startIndex == 0 && s.length() == 0) || startIndex == s.length()) {
            return -1;
        }
        return s.indexOf(value, startIndex);
    }

    public static int indexOf(String s, char value, int startIndex, int count) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (startIndex < 0 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative and must be< 0");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "< 0");
        }
        if (startIndex > s.length() - count) {
            throw new ArgumentOutOfRangeException("count", "startIndex + count > this.length");
        }

        if ((startIndex == 0 && s.length() == 0) || startIndex == s.length() || count == 0) {
            return -1;
        }

        // Searches to the end of s and discards a hit outside the window. For example, "abca" with
        // 'a', startIndex 1 and count 2 finds 3, which is at least 3, so the result is -1.
        int ret = s.indexOf(value, startIndex);
        if (ret >= startIndex + count) {
            return -1;
        }

        return ret;
    }

    public static int indexOf(String s, String value, int startIndex, int count, short comparisonType) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // Cases 0 and 1 use the current culture, and cases 2 to 5 the invariant culture. No
        // argument validation happens here; it is left to the compare info.
        switch (comparisonType) {
            case 0:
                return CultureData.getCurrentCulture().getCompareInfo().indexOf(s, value, startIndex, count, 0L);
            case 1:
                return CultureData.getCurrentCulture().getCompareInfo().indexOf(s, value, startIndex, count, 1L);
            case 2:
                return CultureData.getInvariantCulture().getCompareInfo().indexOf(s, value, startIndex, count, 0L);
            case 3:
                return CultureData.getInvariantCulture().getCompareInfo().indexOf(s, value, startIndex, count, 1L);
            case 4:
                return CultureData.getInvariantCulture().getCompareInfo().indexOf(s, value, startIndex, count, 1073741824L);
            case 5:
                return CultureData.getInvariantCulture().getCompareInfo().indexOf(s, value, startIndex, count, 268435456L);
            default:
                throw new ArgumentException(format("Invalid value '{0}' for StringComparison", comparisonType), "comparisonType");
        }
    }

    public static int indexOf(String s, String value, short comparisonType) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // Searches the whole string.
        return indexOf(s, value, 0, s.length(), comparisonType);
    }

    public static int indexOf(String s, String value, int startIndex, short comparisonType) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // Searches from startIndex to the end of s.
        return indexOf(s, value, startIndex, s.length() - startIndex, comparisonType);
    }

    public static int indexOfRange(String s, String value, int startIndex, int count) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (startIndex < 0 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative, and should not exceed length of string.");
        }
        if (count < 0 || startIndex > s.length() - count) {
            throw new ArgumentOutOfRangeException("count", "Cannot be negative, and should point to location in string.");
        }

        // An empty value matches at startIndex itself.
        if (value.length() == 0) {
            return startIndex;
        }

        if (startIndex == 0 && s.length() == 0) {
            return -1;
        }

        // An empty window cannot contain a non-empty value.
        if (count == 0) {
            return -1;
        }
        // Culture-aware search in the current culture over count chars from startIndex.
        return CultureData.getCurrentCulture().getCompareInfo().indexOf(s, value, startIndex, count);
    }

    private static String[] toStringArray(Object[] strings) {
        int count = strings.length;
        String[] array = new String[count];
        for (int i = 0; i < count; i++) {
            // Null elements become Empty, so concatObjects never produces the text "null".
            array[i] = (strings[i] == null) ? Empty : strings[i].toString();
        }
        return array;
    }

    /**
     * Two passes: the first sums the lengths of non-empty entries so the builder gets exact
     * capacity, and the second appends them. Null entries are skipped.
     */
    private static StringBuilder concatToBuilder(String[] strings) {
        int length = 0;
        for (String str : strings) {
            if ((str == null) || (str.length() <= 0)) {
                continue;
            }
            int temp = length + str.length();
            length = temp;
        }
        StringBuilder result = new StringBuilder(length);
        for (String str2 : strings) {
            if ((str2 != null) && (str2.length() > 0)) {
                result.append(str2);
            }
        }
        return result;
    }

    public static String concatAll(String... values) {
        if (values == null) {
            // A null array gives null, not Empty, unlike the individual concat helpers.
            return null;
        }
        if (values.length == 0) {
            return Empty;
        }
        return concatToBuilder(values).toString();
    }

    public static String concatObjects(Object... args) {
        if (args == null) {
            // A null array gives null. Null elements are turned into empty text by toStringArray.
            return null;
        }

        if (args.length == 0) {
            return Empty;
        }
        return concatToBuilder(toStringArray(args)).toString();
    }

    public static boolean contains(String s, String value) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // Uses the culture-aware indexOf, so an empty value always counts as contained and a null
        // value throws ArgumentNullException.
        return indexOf(s, value) != -1;
    }

    public static String internedOrNull(String str) {
        if (str == null) {
            throw new ArgumentNullException("str");
        }

        // Interning a fresh copy returns the existing pooled string if there is one. The identity
        // test therefore succeeds only when str itself is that pooled object, and null is returned
        // otherwise. As a side effect, the copy may be added to the pool.
        String interned = new String(str).intern();
        return (str == interned ? interned : null);
    }

    public static String intern(String str) {
        if (str == null) {
            throw new ArgumentNullException("str");
        }

        // Returns the pooled instance equal to str, adding str to the pool if none exists.
        return str.intern();
    }

    public static String substringAt(String s, int startIndex) {
        if (s == null) {
            throw new NullReferenceException();
        }

        // startIndex 0 returns s before the range check. A startIndex equal to the length gives an
        // empty string.
        if (startIndex == 0) {
            return s;
        }

        if (startIndex < 0 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        return s.substring(startIndex);
    }

    public static String substring(String s, int startIndex, int length) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Cannot be negative.");
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative.");
        }

        if (startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot exceed length of string.");
        }

        // Subtraction form, so startIndex + length cannot overflow.
        if (startIndex > s.length() - length) {
            throw new ArgumentOutOfRangeException("length", "startIndex + length cannot exceed length of string.");
        }

        // The full range returns s itself, without making a new string.
        if (startIndex == 0 && length == s.length()) {
            return s;
        }

        return s.substring(startIndex, startIndex + length);
    }

    public static char[] toCharArray(String s) {
        if (s == null) {
            throw new NullReferenceException();
        }
        return toCharArray(s, 0, s.length());
    }

    public static char[] toCharArray(String s, int startIndex, int length) {
        if (s == null) {
            throw new NullReferenceException();
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "< 0");
        }
        // Subtraction form, so startIndex + length cannot overflow.
        if (startIndex > s.length() - length) {
            throw new ArgumentOutOfRangeException("startIndex", "Must be greater than the length of the string.");
        }

        char[] result = new char[length];
        // Copies the whole string into a temporary array and then the slice, so the cost follows
        // the full string length, not just length.
        System.arraycopy(s.toCharArray(), startIndex, result, 0, length);
        return result;
    }

    public static String asString(String s) {
        if (s == null) {
            throw new NullReferenceException();
        }
        // Returns the argument unchanged once it is known to be non-null.
        return (s);
    }

    public static String toUpperCurrent(String s) {
        if (s == null) {
            throw new NullReferenceException();
        }

        // Upper-cases with the current culture's locale.
        return toUpperCulture(s, CultureData.getCurrentCulture());
    }

    public static String toUpperCulture(String s, CultureData culture) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }

        // Case mapping is done by Java's String.toUpperCase with the locale converted from the
        // culture.
        return s.toUpperCase(CultureData.toLocale(culture));
    }

    public static String toUpperInvariant(String s) {
        if (s == null) {
            throw new NullReferenceException();
        }

        // Upper-cases with the invariant culture's locale.
        return toUpperCulture(s, CultureData.getInvariantCulture());
    }

    public static char charAt(String s, int startIndex) {
        if (s == null) {
            throw new ArgumentNullException("str");
        }

        // Any index outside 0 .. length - 1 throws IndexOutOfRangeException instead of Java's
        // StringIndexOutOfBoundsException.
        if (startIndex >= 0 && startIndex < s.length()) {
            return s.charAt(startIndex);
        }

        throw new IndexOutOfRangeException();
    }

    /**
     * Decides whether formatInto sends an argument to ObjectFormatter. Only the seven listed boxed
     * types qualify. Others, such as Character, go to the IFormattable check or to plain toString.
     */
    private static boolean isNumeric(Object oNum) {
        boolean result = false;

        if ((oNum instanceof Byte)
                || (oNum instanceof Short)
                || (oNum instanceof Integer)
                || (oNum instanceof Long)
                || (oNum instanceof Double)
                || (oNum instanceof Float)
                || (oNum instanceof Decimal)) {
            result = true;
        }

        return result;
    }

}
