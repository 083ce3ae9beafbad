package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.codec.internal.imaging.internal.bytes.NumberFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.ByteOrderConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ClassMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

@ClassMarker
public final class StringHelper {
    private static final TypeDescriptor logger = ValueConverter
            .getTypeDescriptor(FormatterSpec.class);

    public static String empty = "";

    static final char[] whitespaceChars = { '\t', '\n', '\u000B', '\f', '\r',
            ' ', '\u0085', '\u00A0', '\u1680', '\u2000', '\u2001', '\u2002',
            '\u2003', '\u2004', '\u2005', '\u2006', '\u2007', '\u2008',
            '\u2009', '\u200A', '\u200B', '\u2028', '\u2029', '\u3000',
            '\uFEFF' };

    private StringHelper() {
    }

    public static String unsupported(String message) {
        throw new NotImplementedException();
    }

    public static String toStringValue(Object value) {
        if (value == null) {
            return empty;
        }
        if (value.getClass() == byte.class) {
            return fromByte((Byte) value);
        }

        return new String(value.toString());
    }

    public static String fromByte(byte chars) {
        return new String(new byte[] { chars });
    }

    public static String fromCharRange(char[] value, int startIndex, int length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if ((long) startIndex + length > value.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        return new String(value, startIndex, length);
    }

    public static String fromChars(char[] value) {
        if (value == null)
            return empty;
        return new String(value);
    }

    public static String fromByteRange(byte value, int startIndex, int length) {
        byte[] val = new byte[] { value };
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (startIndex + length > val.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        return new String(val, startIndex, length);
    }

    public static boolean isNullOrEmpty(String str) {
        return (null == str || str.length() == 0);
    }

    public static String fromBoxedByteRange(Byte value, int startIndex,
                                            int length, CodePageEncoding undetectableBOMEncoding) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (value == null) {
            if (length <= 0 && startIndex <= 0) {
                if (undetectableBOMEncoding == null) {
                    throw new ArgumentNullException("value");
                }
                return empty;
            }

            throw new ArgumentNullException("value");
        }
        byte[] val = new byte[] { value };
        if (startIndex + length > val.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        return new String(val, startIndex, length);
    }

    public static String repeatChar(char c, int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count");
        } else if (count == 0) {
            return "";
        }
        char[] chars = new char[count];
        for (int i = 0; i < count; i++)
            chars[i] = c;
        return new String(chars);
    }

    public static String removeRange(String instance, int startIndex, int count) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex",
                    "Cannot be negative.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Cannot be negative.");
        }
        if (startIndex > instance.length() - count) {
            throw new ArgumentOutOfRangeException("count",
                    "startIndex + count > this.length");
        }
        return new StringBuilder(instance).delete(startIndex, startIndex + count)
                .toString();
    }

    public static String substringTail(String instance, int startIndex) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex",
                    "StartIndex can not be less than zero");
        }
        if (startIndex >= instance.length()) {
            throw new ArgumentOutOfRangeException("startIndex",
                    "StartIndex must be less than the length of the string");
        }

        return removeRange(instance, startIndex, instance.length() - startIndex);
    }

    public static String replaceChar(String instance, char oldChar, char newChar) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return instance.replace(oldChar, newChar);
    }

    public static String replaceText(String instance, String oldValue, String newValue) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (oldValue == null) {
            throw new ArgumentNullException("oldValue");
        }
        if (oldValue.length() == 0) {
            throw new ArgumentException("oldValue is the empty string.");
        }
        if (instance.length() == 0) {
            return instance;
        }
        if (newValue == null)
            newValue = empty;
        return instance.replace(oldValue, newValue);
    }

    public static String format(String format, Object... args) {
        if (format == null) {
            throw new ArgumentNullException("format");
        }
        if (args == null) {
            throw new ArgumentNullException("args");
        }
        return formatWith((FormatProvider) null, format, args);
    }

    public static String formatWith(FormatProvider provider, String format,
                                    Object... args) {
        return appendFormat((TextBuilder) null, provider, format, args)
                .toString();
    }

    public static TextBuilder appendFormat(TextBuilder builder,
                                           FormatProvider provider, String format, Object... args) {
        if (provider == null) {
            provider = ByteOrderConstants.defaultFormat();
        }

        if (format == null) {
            throw new ArgumentNullException("format");
        }

        if (args == null) {
            throw new ArgumentNullException("args");
        }

        if (builder == null) {
            // If all arguments are strings, size the builder for them and the
            // format up front.
            int totLength = 0, i;
            for (i = 0; i < args.length; i++) {
                Object o = args[i];
                String text = o instanceof String ? (String) o : null;
                if (text == null)
                    break;

                totLength += text.length();
            }

            if (i == args.length)
                builder = new TextBuilder(totLength + format.length());
            else
                builder = new TextBuilder();
        }

        int pos = 0, start = 0, len = format.length();

        while (pos < len) {

            char c = format.charAt(pos++);

            if (c == '{') {
                builder.append(format, start, pos - start - 1);

                // '{{' is an escaped '{'.
                if (format.charAt(pos) == '{') {
                    start = pos++;
                    continue;
                }

                // Parse argument format. Set default values.
                String formatString = null;
                int index = 0;

                String resultString;
                int width = 0;
                boolean leftJustify = false;

                int[] posHolder = { pos };
                int[] indexHolder = { index };
                int[] widthHolder = { width };
                boolean[] leftJustifyHolder = { leftJustify };
                String[] formatStringHolder = { formatString };
                parseFormatItem(format, posHolder, indexHolder, widthHolder,
                        leftJustifyHolder, formatStringHolder);
                pos = posHolder[0];
                index = indexHolder[0];
                width = widthHolder[0];
                leftJustify = leftJustifyHolder[0];
                formatString = formatStringHolder[0];

                if (index >= args.length) {
                    throw new FormatException(
                            "Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
                }

                Object arg = args[index];
                FormatterSpec formatter = null;

                if (provider != null) {
                    formatter = (FormatterSpec) provider.getFormat(logger);
                }
                if (arg == null) {
                    resultString = empty;
                } else if (formatter != null) {
                    resultString = formatter.formatValue(formatString, arg,
                            provider);
                } else if (isNumericBox(arg)) {
                    resultString = NumberFormatter.format(arg, formatString,
                            provider);
                } else if (arg instanceof Formattable) {
                    resultString = ((Formattable) arg).format(formatString,
                            provider);
                } else {
                    resultString = arg.toString();
                }

                if (resultString == null)
                    resultString = empty;

                if (width > resultString.length()) {
                    char pad = ' ';
                    int padLength = width - resultString.length();

                    if (leftJustify) {
                        builder.append(resultString);
                        builder.append(pad, padLength);
                    } else {
                        builder.append(pad, padLength);
                        builder.append(resultString);
                    }
                } else {
                    builder.append(resultString);
                }

                start = pos;
                continue;
            }

            if (c == '}'
                    && pos < format.length() && format.charAt(pos) == '}') {
                // '}}' is an escaped '}'.
                builder.append(format, start, pos - start - 1);
                start = pos++;
                continue;
            }

            if (c == '}')
                throw new FormatException(
                        "Input string was not in a correct format.");
        }

        // Append remainder of the string.
        if (start < format.length()) {
            builder.append(format, start, format.length() - start);
        }

        return builder;
    }

    private static void parseFormatItem(String source, int[] pos,
                                        int[] index, int[] width, boolean[] leftJustify, String[] format) {
        int len = source.length();

        // Parse the index {0[:]...
        index[0] = parseDigits(source, pos);

        if (index[0] < 0) {
            throw new FormatException(
                    "Input string was not in a correct format.");
        }

        // Parse the (optional) width {n,w:...
        if (pos[0] < len && source.charAt(pos[0]) == ',') {
            // Eat ','.
            pos[0]++;

            // Eat whitespace.
            while (pos[0] < len && CharUtils.isWhiteSpace(source.charAt(pos[0]))) {
                pos[0]++;
            }

            int column = pos[0];
            format[0] = StringHelper.substring(source, column, pos[0] - column);

            // We have to see if there is a minus sign and eat it.
            leftJustify[0] = pos[0] < len && source.charAt(pos[0]) == '-';
            if (leftJustify[0])
                pos[0]++; // Eat '-'.

            // Finally, parse the width.
            width[0] = parseDigits(source, pos);

            if (width[0] < 0) {
                throw new FormatException(
                        "Input string was not in a correct format.");
            }
        } else {
            width[0] = 0;
            leftJustify[0] = false;
            format[0] = empty;
        }

        // Parse item format

        if (pos[0] < len && source.charAt(pos[0]) == ':') {
            // Eat ':'.
            int column = ++pos[0];

            // Get item format.
            while (pos[0] < len && source.charAt(pos[0]) != '}') {
                pos[0]++;
            }

            format[0] = StringHelper.concat2(format[0],
                    StringHelper.substring(source, column, pos[0] - column));
        } else {
            format[0] = null;
        }

        if (pos[0] < len && source.charAt(pos[0]++) == '}') {
            return;
        }
        throw new FormatException(
                "Input string was not in a correct format.");
    }

    private static int parseDigits(String str, int[] pos) {
        int i = pos[0];
        int val = 0;
        int len = str.length();

        for (; i < len; i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9')
                break;
            val = val * 10 + c - 48;
        }

        int val2 = (i == pos[0]) || i == len ? -1 : val;
        if (!((i == pos[0]) || i == len))
            pos[0] = i;
        return val2;
    }

    public static void copyChars(String instance, int sourceIndex,
                                 char[] destination, int destinationIndex, int count) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (destination == null) {
            throw new ArgumentNullException("destination");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex",
                    "Cannot be negative");
        }
        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex",
                    "Cannot be negative.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Cannot be negative.");
        }
        if (sourceIndex > instance.length() - count) {
            throw new ArgumentOutOfRangeException("sourceIndex",
                    "sourceIndex + count > Length");
        }
        if (destinationIndex > destination.length - count) {
            throw new ArgumentOutOfRangeException("destinationIndex",
                    "destinationIndex + count > destination.Length");
        }
        instance.getChars(sourceIndex, sourceIndex + count, destination,
                destinationIndex);
    }

    public static String insertAt(String instance, int startIndex, String value) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (startIndex < 0 || startIndex > instance.length()) {
            throw new ArgumentOutOfRangeException("startIndex",
                    "Cannot be negative and must be less than or equal to length of string.");
        }
        if (value.length() == 0) {
            return instance;
        }
        if (instance.length() == 0) {
            return value;
        }
        return new StringBuilder(instance).insert(startIndex, value).toString();
    }

    public static int indexOfAny(String instance, char[] value) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        if (instance.length() == 0)
            return -1;
        return indexOfAnyFrom(instance, value, 0);
    }

    public static int indexOfAnyFrom(String instance, char[] value,
                                     int startIndex) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        if (startIndex < 0 || startIndex > instance.length()) {
            throw new ArgumentOutOfRangeException();
        }
        if (isNullOrEmpty(instance) || value == null || value.length == 0
                || startIndex > instance.length()) {
            return -1;
        }

        return indexOfAnyRange(instance, value, startIndex,
                instance.length() - startIndex);
    }

    public static int indexOfAnyRange(String instance, char[] anyOf, int startIndex, int count) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (anyOf == null) {
            throw new ArgumentNullException();
        }
        if (startIndex < 0 || startIndex > instance.length()) {
            throw new ArgumentOutOfRangeException();
        }
        if (count < 0 || startIndex > (instance.length() - count)) {
            throw new ArgumentOutOfRangeException("count",
                    "Count cannot be negative, and startIndex + count must be less than length of the string.");
        }

        int end = startIndex + count;
        int endm1 = end - 1;
        int anyOfLength = anyOf.length;
        int anyOfLengthm1 = anyOfLength - 1;
        for (int i = startIndex; i < end; i++) {
            char c = instance.charAt(i);
            for (int j = 0; j < anyOfLength; ++j) {
                if (anyOf[j] == c) {
                    if (i >= endm1 || j >= anyOfLengthm1
                            || !Character.isHighSurrogate(c)) {
                        return i;
                    }

                    if (anyOf[j + 1] == instance.charAt(i + 1)) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    public static int lastIndexOfAny(String instance, char[] value) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        if (instance.length() == 0)
            return -1;

        for (int i = instance.length() - 1; i >= 0; i--) {
            for (int j = 0; j < value.length; j++) {
                if (instance.charAt(i) == value[j]) {
                    return i;
                }
            }

        }
        return -1;
    }

    public static int lastIndexOfAnyFrom(String instance, char[] value,
                                         int startIndex) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        if (instance.length() == 0)
            return -1;
        if (startIndex < 0 || startIndex >= instance.length()) {
            throw new ArgumentOutOfRangeException("startIndex",
                    "Cannot be negative, and should be less than length of string.");
        }
        if (instance.length() == 0) {
            return -1;
        }
        if (startIndex > instance.length() - 1) {
            startIndex = instance.length() - 1;
        }
        for (int i = startIndex; i >= 0; i--) {
            for (int j = 0; j < value.length; j++) {
                if (instance.charAt(i) == value[j]) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int lastIndexOfAnyRange(String instance, char[] value,
                                          int startIndex, int count) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        if (instance.length() == 0)
            return -1;
        if (startIndex < 0 || startIndex >= instance.length()) {
            throw new ArgumentOutOfRangeException("startIndex",
                    "< 0 || > this.Length");
        }
        if (count < 0 || count > instance.length()) {
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");
        }
        if (startIndex - count + 1 < 0) {
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");
        }
        if (instance.length() == 0)
            return -1;
        if (startIndex > instance.length() - 1) {
            startIndex = instance.length() - 1;
        }
        for (int i = startIndex; i >= 0 && i > startIndex - count; i--) {
            for (int j = 0; j < value.length; j++) {
                if (instance.charAt(i) == value[j]) {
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
        return trimChars(s, whitespaceChars);
    }

    public static String trimChars(String s, char... charsToTrim) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (charsToTrim == null || charsToTrim.length == 0) {
            return trim(s);
        }
        if (s.length() == 0)
            return empty;

        int i = 0;
        int j = s.length();

        while (i < j && containsChar(charsToTrim, s.charAt(i)))
            i++;
        while (i < j && containsChar(charsToTrim, s.charAt(j - 1)))
            j--;

        if (i <= 0 && j >= s.length())
            return s;
        else
            return s.substring(i, j);
    }

    public static String trimStart(String s) {
        if (s == null) {
            throw new NullReferenceException();
        }
        return trimStartChars(s, whitespaceChars);
    }

    public static String trimStartChars(String s, char... trimValues) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (s.length() == 0)
            return empty;

        int i = 0;
        int length = s.length();

        if (trimValues == null || trimValues.length == 0) {
            // No characters given: trim whitespace.
            i = skipWhitespace(s, 0, s.length(), 1);
        } else {
            while (i < length && containsChar(trimValues, s.charAt(i)))
                i++;

        }

        return i > 0 ? s.substring(i) : s;
    }

    public static String trimEndChars(String s, char... trimValues) {
        if (s == null) {
            throw new NullReferenceException();
        }
        if (s.length() == 0)
            return empty;

        int j = 0;
        int oldLength = s.length();
        int newLength = oldLength;

        if (trimValues == null || trimValues.length == 0) {
            // No characters given: trim whitespace.
            newLength = skipWhitespace(s, s.length() - 1, -1, -1) + 1;
        } else {
            while (j < newLength
                    && containsChar(trimValues, s.charAt(newLength - 1)))
                newLength--;
        }
        return newLength < oldLength ? s.substring(j, newLength) : s;
    }

    private static int skipWhitespace(String s, int i, int j, int incr) {
        for (; i != j; i += incr) {
            char c = s.charAt(i);
            if (c < '\u0085') {
                if (c != ' ' && (c < '\t' || c > '\r')) {
                    return i;
                }
            } else if (c != '\u00A0' && c != '\uFEFF' && c != '\u3000'
                    && c != '\u0085' && c != '\u1680' && c != '\u2028'
                    && c != '\u2029' && (c < '\u2000' || c > '\u200B')) {
                return i;
            }
        }

        return i;
    }

    private static boolean containsChar(char[] charsToTrim, char c) {
        for (int i = 0; i < charsToTrim.length; i++) {
            if (charsToTrim[i] == c)
                return true;
        }
        return false;
    }

    public static String join(String separator, String[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (separator == null) {
            separator = "";
        }

        StringBuilder buffer = new StringBuilder();
        boolean first = true;
        for (String s : value) {
            if (first) {
                first = false;
            } else {
                buffer.append(separator);
            }

            if (s != null) {
                buffer.append(s);
            }
        }

        return buffer.toString();
    }

    public static String joinRange(String separator, String[] value,
                                   int startIndex, int count) {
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
            throw new ArgumentOutOfRangeException("startIndex",
                    "startIndex + count > value.length");
        }
        if (startIndex == value.length) {
            return StringHelper.empty;
        }
        if (separator == null) {
            separator = StringHelper.empty;
        }
        String result = StringHelper.empty;
        boolean isFirst = true;
        for (int i = startIndex; i < startIndex + count; i++) {
            String item = value[i];
            if (item == null) {
                item = StringHelper.empty;
            }
            if (isFirst) {
                isFirst = false;
                result = StringHelper.copyString(item);
            } else {
                result = StringHelper.concatAll(new String[] { result,
                        separator, item });
            }
        }
        return result;
    }

    public static String[] splitByChar(String instance, char separator) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        int[] seps = new int[instance.length()];
        int seplen = 0;
        for (int i = 0; i < instance.length(); i++) {
            if (instance.charAt(i) == separator)
                seps[seplen++] = i;
        }

        String[] retstr = new String[seplen + 1];
        if (seplen == 0) {
            retstr[0] = instance;
            return retstr;
        }
        int k = 0;
        int start = 0;
        for (int b = 0; b < seplen; b++) {
            int idx = seps[b];
            String tempStr = instance.substring(start, idx);
            retstr[k++] = tempStr;
            start = idx + 1;
        }
        retstr[k] = instance.substring(start, instance.length());
        return retstr;
    }

    public static String[] splitWhitespace(String instance) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return splitByChars(instance, (char[]) null);
    }

    public static String[] splitByStrings(String instance,
                                          String[] separator, int options) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return splitByStringsOptions(instance, separator, Integer.MAX_VALUE,
                options);
    }

    public static String[] splitByStringsOptions(String instance,
                                                 String[] separator, int count, int options) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count",
                    "Count cannot be less than zero.");
        }
        if (!(options == 0 || options == 1)) {
            throw new ArgumentException(concatObjects(new Object[] {
                    "Illegal enum value: ", Integer.valueOf(options), "." }));
        }
        if (count <= 1) {
            return count == 0 ? new String[0] : new String[] { instance };
        }

        boolean removeEmpty = (options & 1) != 0; // option 1 removes empty entries

        if (separator == null || separator.length == 0) {
            return splitCore(instance, null, count, removeEmpty);
        }

        if (instance.length() == 0 && removeEmpty) {
            return new String[0];
        }

        ObjectList<String> ar = new ObjectList<String>();
        int ptr = 0;
        int num = 0;
        while (ptr < instance.length()) {
            int num2 = -1;
            int num4 = Integer.MAX_VALUE;
            for (int i = 0; i < separator.length; i++) {
                String str = separator[i];
                if ((str != null) && (str.length() != 0)) {
                    int startIndex = indexOfRangeComparison(
                            instance,
                            str,
                            ptr,
                            (instance.length() - ptr),
                            (short) 4); // StringComparison.Ordinal = 4
                    if ((startIndex >= 0) && (startIndex < num4)) {
                        num2 = i;
                        num4 = startIndex;
                    }
                }
            }
            if (num2 == -1) {
                break;
            }
            if ((num4 != ptr) || !(removeEmpty)) {
                if (ar.size() == (count - 1)) {
                    break;
                }
                ar.addItem(substring(instance, ptr, (num4 - ptr)));
            }
            ptr = num4 + separator[num2].length();
            ++num;
        }
        if (num == 0) {
            return new String[] { instance };
        }
        if ((removeEmpty) && (num != 0) && (ptr == instance.length())
                && (ar.size() == 0)) {
            return new String[0];
        }
        if (!(removeEmpty) || (ptr != instance.length())) {
            ar.addItem(substringFrom(instance, ptr));
        }
        return ar.toArray(new String[0]);

    }

    public static String[] splitByChars(String instance, char... separator) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return splitByCharsOptions(instance, separator, Integer.MAX_VALUE, 0);
    }

    public static String[] splitByCharsOptions(String instance, char[] separator,
                                               int count, int options) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count",
                    "Count cannot be less than zero.");
        }
        if (!(options == 0 || options == 1)) {
            throw new ArgumentException(concatObjects(new Object[] {
                    "Illegal enum value: ", Integer.valueOf(options), "." }));
        }
        if (instance.length() == 0 && ((options & 1) != 0)) {
            return new String[0];
        }
        if (count <= 1) {
            return count == 0 ? new String[0] : new String[] { instance };
        }

        return splitCore(instance, separator, count, options != 0); // allow split by whitespace if no separator defined
    }

    private static String[] splitCore(String instance, char[] separator,
                                      int count, boolean removeEmpty) {
        if (separator == null || separator.length == 0) {
            separator = whitespaceChars;
        }

        int[] seps = new int[instance.length()];
        int seplen = 0;
        for (int i = 0; i < instance.length(); i++) {
            for (int j = 0; j < separator.length; j++)
                if (instance.charAt(i) == separator[j]) {
                    seps[seplen++] = i;
                    break;
                }
        }

        if (seplen == instance.length() && removeEmpty)
            return new String[0];

        int splitcount = seplen;
        if (count != Integer.MAX_VALUE && count < seplen)
            splitcount = count;

        String[] retstr = new String[splitcount + 1];
        if (seplen == 0) {
            retstr[0] = instance;
            return retstr;
        }
        int k = 0;
        int start = 0;
        for (int b = 0; b < splitcount; b++) {
            if (count != Integer.MAX_VALUE && b >= count - 1)
                break;
            int idx = seps[b];
            String tempStr = instance.substring(start, idx);
            if (!tempStr.equals(empty) || !removeEmpty) {
                retstr[k++] = tempStr;
            }
            start = idx + 1;
        }

        String wholeTail = instance.substring(start, instance.length());
        if (!removeEmpty || !wholeTail.equals(empty)) {
            if (wholeTail.length() > 0 && removeEmpty)
                wholeTail = trimLeadingSeparators(wholeTail, separator);
            retstr[k] = wholeTail;
        }

        if (retstr.length > count && !removeEmpty) {
            String[] retstr2 = new String[count];
            System.arraycopy(retstr, 0, retstr2, 0, count);
            return retstr2;
        }

        String[] retval = retstr;
        if (removeEmpty) {
            int nonempty = 0;
            int nonemptyidx = 0;
            int[] nonemptyidxarr = new int[retstr.length];
            for (String s : retstr) {
                if (s != null && !s.equals(empty)) {
                    nonemptyidxarr[nonempty++] = nonemptyidx;
                }
                nonemptyidx++;
            }
            if (nonempty > 0) {
                retval = new String[nonempty];
                for (int b = 0; b < nonempty; b++) {
                    retval[b] = retstr[nonemptyidxarr[b]];
                }
                if (nonempty < count
                        && StringHelper.indexOfAny(retval[nonempty - 1],
                        separator) != -1)
                {
                    if (nonempty == 1) {
                        return splitCore(retval[nonempty - 1], separator,
                                count, removeEmpty);
                    }

                    String[] split = splitCore(retval[nonempty - 1], separator,
                            count - nonempty, removeEmpty);
                    String[] joined = new String[nonempty - 1 + split.length];
                    System.arraycopy(retval, 0, joined, 0, nonempty - 1);

                    for (int b = 0; b < split.length; b++) {
                        joined[nonempty - 1 + b] = split[b];
                    }
                    retval = joined;

                }
            } else {
                retval = new String[0];
            }
        }
        return retval;
    }

    private static String trimLeadingSeparators(String instance, char[] separator) {
        while (indexOfAny(instance, separator) == 0) {
            instance = StringHelper.substringFrom(instance, 1);
        }
        return instance;
    }

    public static String[] splitByCharsLimit(String instance,
                                             char[] separator, int count) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return splitByCharsOptions(instance, separator, count, 0);
    }

    public static String[] splitByCharsComparison(String instance,
                                                  char[] separator, short options) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return splitByCharsOptions(instance, separator, Integer.MAX_VALUE,
                options);
    }

    public static String concat2(String value1, String value2) {
        if (value1 == null) {
            value1 = "";
        }
        if (value2 == null) {
            value2 = "";
        }

        return value1 + value2;
    }

    public static String appendChar(String value1, char value2) {
        if (value1 == null) {
            value1 = "";
        }

        return value1 + value2;
    }

    public static String appendInt(String value1, int value2) {
        if (value1 == null) {
            value1 = "";
        }

        return value1 + value2;
    }

    public static String appendBuilder(String value1, StringBuilder value2) {
        if (value1 == null) {
            value1 = "";
        }

        return value1 + value2;
    }

    public static String appendObject(String value1, Object value2) {
        if (value1 == null) {
            value1 = "";
        }

        return value1 + value2;
    }

    public static String toLowerInvariant(String str) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return toLowerCulture(str, CultureInfo.invariant());
    }

    public static boolean equalsCurrent(String instance, String str) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (str == null) {
            throw new ArgumentNullException("value");
        }
        return CultureInfo.current().compareInfo().equals(instance, str, 0);
    }

    public static boolean equalsComparison(String instance, String str,
                                           short comparisonType) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (str == null) {
            throw new ArgumentNullException("value");
        }
        switch (comparisonType) {
            case 0:// StringComparison.CurrentCulture:
                return CultureInfo.current().compareInfo()
                        .equals(instance, str, 0);
            case 1:// StringComparison.CurrentCultureIgnoreCase:
                return CultureInfo.current().compareInfo()
                        .equals(instance, str, 1);
            case 2:// StringComparison.InvariantCulture:
                return CultureInfo.invariant().compareInfo()
                        .equals(instance, str, 0);
            case 3:// StringComparison.InvariantCultureIgnoreCase:
                return CultureInfo.invariant().compareInfo()
                        .equals(instance, str, 1);
            case 4:// StringComparison.Ordinal:
                return CultureInfo.current().compareInfo()
                        .equals(instance, str, 1073741824);
            case 5:// StringComparison.OrdinalIgnoreCase:
                return CultureInfo.current().compareInfo()
                        .equals(instance, str, 268435456);
            default:
                String helpText = StringHelper.format(
                        "Invalid value '{0}' for StringComparison",
                        new Object[] { Short.valueOf(comparisonType) });
                throw new ArgumentException(helpText, "comparisonType");
        }
    }

    public static boolean equalsCulture(String instance, String str,
                                        boolean ignoreCase, CultureInfo culture) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (culture == null) {
            culture = CultureInfo.current();
        }
        return culture.compareInfo().equals(instance, str,
                (ignoreCase ? 1 : 0));
    }

    public static boolean startsWithComparison(String instance, String value,
                                               short comparisonType) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        switch (comparisonType) {
            case 0:
                return CultureInfo.current().compareInfo()
                        .startsWith(instance, value, 0);
            case 1:
                return CultureInfo.current().compareInfo()
                        .startsWith(instance, value, 1);
            case 2:
                return CultureInfo.invariant().compareInfo()
                        .startsWith(instance, value, 0);
            case 3:
                return CultureInfo.invariant().compareInfo()
                        .startsWith(instance, value, 1);
            case 4:
                return CultureInfo.current().compareInfo()
                        .startsWith(instance, value, 0x40000000);
            case 5:
                return CultureInfo.current().compareInfo()
                        .startsWith(instance, value, 0x10000000);
            default:
                throw new ArgumentException(format(
                        "Invalid value '{0}' for StringComparison",
                        new Object[] { Short.valueOf(comparisonType) }), "comparisonType");
        }
    }

    public static boolean startsWithCulture(String instance, String value,
                                            boolean ignoreCase, CultureInfo culture) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (culture == null) {
            culture = CultureInfo.current();
        }
        return culture.compareInfo().startsWith(instance, value,
                (ignoreCase ? 1 : 0));
    }

    public static boolean startsWith(String instance, String str) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (str == null) {
            throw new ArgumentNullException("value");
        }
        return CultureInfo.current().compareInfo().startsWith(instance, str, 0);
    }

    public static String toLowerCurrent(String str) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return toLowerCulture(str, CultureInfo.current());

    }

    public static String toLowerCulture(String s, CultureInfo culture) {
        if (s == null) {
            throw new NullReferenceException();
        }

        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        return s.toLowerCase(CultureInfo.toLocale(culture));
    }

    private static String repeatCharChecked(int count, char paddingChar)
            throws IndexOutOfBoundsException {

        if (count < 0) {
            throw new IndexOutOfBoundsException(
                    "Cannot pad a negative amount: " + count);
        }

        char[] padArray = new char[count];

        for (int i = 0; i < padArray.length; i++) {
            padArray[i] = paddingChar;
        }
        return new String(padArray);
    }

    public static String padRight(String instance, int totalWidth, char paddingChar) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (totalWidth < 0) {
            throw new ArgumentOutOfRangeException("totalWidth", "< 0");
        }
        if (instance == null) {
            return null;
        }
        int padAmount = totalWidth - instance.length();
        if (padAmount <= 0) {
            return instance;
        }
        return instance.concat(repeatCharChecked(padAmount, paddingChar));
    }

    public static String padRightSpaces(String instance, int totalWidth) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return padRight(instance, totalWidth, ' ');
    }

    public static String padLeft(String instance, int totalWidth, char paddingChar) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (totalWidth < 0) {
            throw new ArgumentOutOfRangeException("totalWidth", "< 0");
        }
        if (instance == null) {
            return null;
        }
        int padAmount = totalWidth - instance.length();
        if (padAmount <= 0) {
            return instance;
        }
        return repeatCharChecked(padAmount, paddingChar).concat(instance);
    }

    public static String padLeftSpaces(String instance, int totalWidth) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return padLeft(instance, totalWidth, ' ');
    }

    public static String copyString(String str) {
        if (str == null) {
            throw new ArgumentNullException("str");
        }
        int len = str.length();
        return new String(str.toCharArray(), 0, len);
    }

    public static int lastIndexOfString(String instance, String value) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return lastIndexOfRange(instance, value, instance.length() - 1,
                instance.length());
    }

    // StringComparison.CurrentCulture = 0;
    // StringComparison.CurrentCultureIgnoreCase = 1;
    // StringComparison.InvariantCulture = 2;
    // StringComparison.InvariantCultureIgnoreCase = 3;
    // StringComparison.Ordinal = 4;
    // StringComparison.OrdinalIgnoreCase = 5;

    public static int lastIndexOfComparison(String instance,
                                            String value, short comparisonType) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (instance.length() == 0) {
            return value.length() == 0 ? 0 : -1;
        }

        return lastIndexOfRangeComparison(instance, value,
                instance.length() - 1, instance.length(), comparisonType);
    }

    public static int lastIndexOfFromComparison(String instance,
                                                String value, int startIndex, short stringComparison) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return lastIndexOfRangeComparison(instance, value, startIndex,
                startIndex + 1, stringComparison);
    }

    public static int lastIndexOfFrom(String instance, String value,
                                      int startIndex) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        int n = startIndex;
        if (n < instance.length())
            n++;

        return lastIndexOfRange(instance, value, startIndex, n);
    }

    public static int lastIndexOfRange(String instance, String value,
                                       int startIndex, int count) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (instance.length() == 0) {
            return value.length() == 0 ? 0 : -1;
        }
        if (startIndex < -1 || startIndex > instance.length()) {
            throw new ArgumentOutOfRangeException("startIndex",
                    "< 0 || > this.Length");
        }
        if (count < 0 || count > instance.length()) {
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");
        }

        if (startIndex - count + 1 < 0) {
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");
        }
        if (value.length() == 0) {
            return Math.min(instance.length() - 1, startIndex);
        }
        if (startIndex == 0 && instance.length() == 0) {
            return -1;
        }
        if (instance.length() == 0 && value.length() > 0) {
            return -1;
        }

        if (count == 0) {
            return -1;
        }

        if (startIndex == instance.length()) {
            startIndex--;
        }

        CultureInfo culture = CultureInfo.current();

        return culture.compareInfo().lastIndexOf(instance, value, startIndex,
                count);
    }

    public static int lastIndexOfChar(String instance, char value) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (instance.length() == 0) {
            return -1;
        }
        return lastIndexOfCharRange(instance, value, instance.length() - 1,
                instance.length());
    }

    public static int lastIndexOfCharFrom(String instance, char value,
                                          int startIndex) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return lastIndexOfCharRange(instance, value, startIndex,
                startIndex + 1);
    }

    public static int lastIndexOfCharRange(String instance, char value,
                                           int startIndex, int count) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (instance.length() == 0) {
            return -1;
        }

        if (startIndex < 0 || startIndex >= instance.length()) {
            throw new ArgumentOutOfRangeException("startIndex",
                    "< 0 || >= this.Length");
        }
        if (count < 0 || count > instance.length()) {
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");
        }

        if (startIndex - count + 1 < 0) {
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");
        }
        int startLoc = startIndex - count + 1;
        int idx = instance.substring(startLoc, startIndex + 1).lastIndexOf(
                value, count - 1);
        return idx >= 0 ? idx + startLoc : idx;
    }

    public static int lastIndexOfRangeComparison(String instance,
                                                 String value, int startIndex, int count, short comparisonType) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (instance.length() == 0) {
            return value.length() == 0 ? 0 : -1;
        }
        if (comparisonType < 0 || comparisonType > 5) {
            throw new ArgumentException("comparisonType");
        }

        if (value.length() == 0) {
            return Math.min(instance.length() - 1, startIndex);
        }
        if (startIndex < 0 || startIndex > instance.length()) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (count < 0 || startIndex < count - 1) {
            throw new ArgumentOutOfRangeException("count");
        }

        switch (comparisonType) {
            case 0:// StringComparison.CurrentCulture:
                return CultureInfo.current().compareInfo()
                        .lastIndexOf(instance, value, startIndex, count, 0L);
            case 1:// StringComparison.CurrentCultureIgnoreCase:
                return CultureInfo.current().compareInfo()
                        .lastIndexOf(instance, value, startIndex, count, 1L);
            case 2:// StringComparison.InvariantCulture:
                return CultureInfo.invariant().compareInfo()
                        .lastIndexOf(instance, value, startIndex, count, 0L);
            case 3:// StringComparison.InvariantCultureIgnoreCase:
                return CultureInfo.invariant().compareInfo()
                        .lastIndexOf(instance, value, startIndex, count, 1L);
            case 4:// StringComparison.Ordinal:
                return CultureInfo.invariant().compareInfo()
                        .lastIndexOf(instance, value, startIndex, count, 1073741824L);
            case 5:// StringComparison.OrdinalIgnoreCase:
                return CultureInfo.invariant().compareInfo()
                        .lastIndexOf(instance, value, startIndex, count, 268435456L);
            default:
                String helpText = StringHelper.format(
                        "Invalid value '{0}' for StringComparison",
                        new Object[] { Short.valueOf(comparisonType) });
                throw new ArgumentException(helpText, "comparisonType");
        }
    }

    public static boolean equalsNullSafe(String instance, String value) {
        return instance == value || (instance != null && instance.equals(value));
    }

    public static boolean equalsObject(String instance, Object o) {
        return instance == o || (instance != null && instance.equals(o));
    }

    public static boolean equalsWithComparisonNullSafe(String instance,
                                                       String value, short comparisonType) {
        return instance == value
                || (instance != null
                && value != null && compareComparison(instance,
                value, comparisonType) == 0);
    }

    public static int compareCurrent(String instance, String str) {
        return CultureInfo.current().compareInfo().compare(instance, str, 0);
    }

    public static int compareIgnoreCase(String instance, String str,
                                        boolean ignoreCase) {
        return CultureInfo.current().compareInfo()
                .compare(instance, str, (ignoreCase ? 1 : 0));
    }

    public static int compareWithCulture(String instance, String str,
                                         boolean ignoreCase, CultureInfo culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        return culture.compareInfo()
                .compare(instance, str, (ignoreCase ? 1 : 0));
    }

    public static int compareSubstring(String instance, int indexA, String strB, int indexB, int length) {
        return compareSubstringCulture(instance, indexA, strB, indexB, length,
                false, CultureInfo.current());
    }

    public static int compareSubstringIgnoreCase(String instance, int indexA, String strB, int indexB, int length, boolean ignoreCase) {
        return compareSubstringCulture(instance, indexA, strB, indexB, length,
                ignoreCase, CultureInfo.current());
    }

    public static int compareSubstringCulture(String instance, int indexA, String strB, int indexB, int length, boolean ignoreCase, CultureInfo culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }

        if (length == 0)
            return 0;

        if (instance == null)
            if (strB == null)
                return 0;
            else
                return -1;
        else if (strB == null) {
            return 1;
        }

        if (indexA > instance.length() || indexB > strB.length() || indexA < 0
                || indexB < 0 || length < 0)
            throw new ArgumentException();

        long options = 0;
        if (ignoreCase)
            options = 1L;

        int l1, l2;
        l1 = l2 = length;

        if (length > instance.length() - indexA)
            l1 = instance.length() - indexA;
        if (length > strB.length() - indexB)
            l2 = strB.length() - indexB;

        return culture.compareInfo().compareRange(instance, indexA, l1, strB,
                indexB, l2, options);
    }

    public static int compareComparison(String instance, String str,
                                        short comparisonType) {
        switch (comparisonType) {
            case 0:// StringComparison.CurrentCulture:
                return CultureInfo.current().compareInfo().compare(instance, str, 0);
            case 1:// StringComparison.CurrentCultureIgnoreCase:
                return CultureInfo.current().compareInfo().compare(instance, str, 1);
            case 2:// StringComparison.InvariantCulture:
                return CultureInfo.invariant().compareInfo().compare(instance, str, 0);
            case 3:// StringComparison.InvariantCultureIgnoreCase:
                return CultureInfo.invariant().compareInfo().compare(instance, str, 1);
            case 4:// StringComparison.Ordinal:
                return CultureInfo.invariant().compareInfo().compare(instance, str, 0x40000000);
            case 5:// StringComparison.OrdinalIgnoreCase:
                return CultureInfo.invariant().compareInfo().compare(instance, str, 0x40000001);
            default:
                String helpText = StringHelper.format(
                        "Invalid value '{0}' for StringComparison",
                        new Object[] { Short.valueOf(comparisonType) });
                throw new ArgumentException(helpText + "\r\nParameter name: comparisonType");
        }
    }

    public static int compareSubstringComparison(String instance, int indexA,
                                                 String strB, int indexB, int length, short comparisonType) {
        switch (comparisonType) {
            case 0:// StringComparison.CurrentCulture:
                return compareSubstringCulture(instance, indexA, strB, indexB,
                        length, false, CultureInfo.current());
            case 1:// StringComparison.CurrentCultureIgnoreCase:
                return compareSubstringCulture(instance, indexA, strB, indexB,
                        length, true, CultureInfo.current());
            case 2:// StringComparison.InvariantCulture:
                return compareSubstringCulture(instance, indexA, strB, indexB,
                        length, false, CultureInfo.invariant());
            case 3:// StringComparison.InvariantCultureIgnoreCase:
                return compareSubstringCulture(instance, indexA, strB, indexB,
                        length, true, CultureInfo.invariant());
            case 4:// StringComparison.Ordinal:
                return compareOrdinalSubstring(instance, indexA, strB, indexB,
                        length);
            case 5:// StringComparison.OrdinalIgnoreCase:
                return compareIgnoreCaseSubstring(instance, indexA, strB, indexB,
                        length);
            default:
                String helpText = StringHelper.format(
                        "Invalid value '{0}' for StringComparison",
                        new Object[] { Short.valueOf(comparisonType) });
                throw new ArgumentException(helpText + "\r\nParameter name: comparisonType");
        }
    }

    public static int compareWithOptions(String instance, String str,
                                         CultureInfo culture, long options) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        return culture.compareInfo().compare(instance, str, options);
    }

    public static int compareSubstringOptions(String instance, int indexA,
                                              String strB, int indexB, int length, CultureInfo culture,
                                              long options) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        int l1, l2;
        l1 = l2 = length;

        if (length > instance.length() - indexA)
            l1 = instance.length() - indexA;
        if (length > strB.length() - indexB)
            l2 = strB.length() - indexB;

        return culture.compareInfo().compareRange(instance, indexA, l1, strB,
                indexB, l2, options);
    }

    public static int compareOrdinal(String instance, String str) {
        return compareComparison(instance, str, (short) 4); // StringComparison.Ordinal = 4
    }

    public static int compareOrdinalSubstring(String instance, int indexA,
                                              String strB, int indexB, int length) {
        if (indexA > instance.length() || indexB > strB.length()
                || indexA < 0 || indexB < 0 || length < 0)
            throw new ArgumentException();

        int l1, l2;
        l1 = Math.min(indexA + length, instance.length());
        l2 = Math.min(indexB + length, strB.length());

        return instance.substring(indexA, l1).compareTo(
                strB.substring(indexB, l2));
    }

    private static int compareIgnoreCaseOrdinal(String instance, String str) {
        return instance.compareToIgnoreCase(str);
    }

    private static int compareIgnoreCaseSubstring(String instance, int indexA,
                                                  String strB, int indexB, int length) {
        if (indexA > instance.length() || indexB > strB.length()
                || indexA < 0 || indexB < 0 || length < 0)
            throw new ArgumentException();

        return instance.substring(indexA, Math.min(indexA + length, instance.length())).compareToIgnoreCase(
                strB.substring(indexB, Math.min(indexB + length, strB.length())));
    }

    public static int indexOf(String instance, String value) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length() == 0)
            return 0;
        if (instance.length() == 0)
            return -1;

        return CultureInfo
                .current()
                .compareInfo()
                .indexOf(instance, value, 0, instance.length(),
                        (long) 0x40000000);
    }

    public static int indexOfFrom(String instance, String value,
                                  int startIndex) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return indexOfRange(instance, value, startIndex, instance.length()
                - startIndex);
    }

    public static int indexOfChar(String instance, char value) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return indexOfCharFrom(instance, value, 0);
    }

    public static int indexOfCharFrom(String instance, char value,
                                      int startIndex) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        }
        if (startIndex > instance.length()) {
            throw new ArgumentOutOfRangeException("startIndex",
                    "startIndex > this.length");
        }
        if (startIndex == 0) {
            if (instance.length() == 0) {
                return -1;
            }
        }
        if (startIndex == instance.length()) {
            return -1;
        }
        return instance.indexOf(value, startIndex);
    }

    public static int indexOfCharRange(String instance, char value, int startIndex, int count) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (startIndex < 0 || startIndex > instance.length()) {
            throw new ArgumentOutOfRangeException("startIndex",
                    "Cannot be negative and must be< 0");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "< 0");
        }
        if (startIndex > instance.length() - count) {
            throw new ArgumentOutOfRangeException("count",
                    "startIndex + count > this.length");
        }
        if (startIndex == 0) {
            if (instance.length() == 0) {
                return -1;
            }
        }
        if (startIndex == instance.length()) {
            return -1;
        }
        if (count == 0) {
            return -1;
        }
        int index = instance.indexOf(value, startIndex);
        if (index >= startIndex + count) {
            return -1;
        }
        return index;
    }

    public static int indexOfComparison(String instance, String value,
                                        short comparisonType) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return indexOfRangeComparison(instance, value, 0, instance.length(),
                comparisonType);
    }

    public static int indexOfFromComparison(String instance, String value, int startIndex, short comparisonType) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return indexOfRangeComparison(instance, value, startIndex, instance.length() - startIndex, comparisonType);
    }

    public static int indexOfRange(String instance, String value,
                                   int startIndex, int count) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (startIndex < 0 || startIndex > instance.length()) {
            throw new ArgumentOutOfRangeException("startIndex",
                    "Cannot be negative, and should not exceed length of string.");
        }
        if (count < 0 || startIndex > (instance.length() - count)) {
            throw new ArgumentOutOfRangeException("count",
                    "Cannot be negative, and should point to location in string.");
        }

        if (value.length() == 0)
            return startIndex;
        if (startIndex == 0 && instance.length() == 0) {
            return -1;
        }
        if (count == 0) {
            return -1;
        }
        return CultureInfo
                .current()
                .compareInfo()
                .indexOf(instance, value, startIndex, count);
    }

    public static int indexOfRangeComparison(String instance,
                                             String value,
                                             int startIndex,
                                             int count,
                                             short comparisonType) {
        if (instance == null) {
            throw new NullReferenceException();
        }

        switch (comparisonType) {
            case 0:// StringComparison.CurrentCulture:
                return CultureInfo.current().compareInfo()
                        .indexOf(instance, value, startIndex, count, 0);
            case 1:// StringComparison.CurrentCultureIgnoreCase:
                return CultureInfo.current().compareInfo()
                        .indexOf(instance, value, startIndex, count, 1);
            case 2:// StringComparison.InvariantCulture:
                return CultureInfo.invariant().compareInfo()
                        .indexOf(instance, value, startIndex, count, 0);
            case 3:// StringComparison.InvariantCultureIgnoreCase:
                return CultureInfo.invariant().compareInfo()
                        .indexOf(instance, value, startIndex, count, 1);
            case 4:// StringComparison.Ordinal:
                return CultureInfo.invariant().compareInfo()
                        .indexOf(instance, value, startIndex, count, 0x40000000);
            case 5:// StringComparison.OrdinalIgnoreCase:
                return CultureInfo.invariant().compareInfo()
                        .indexOf(instance, value, startIndex, count, 0x10000000);
            default:
                String helpText = StringHelper.format(
                        "Invalid value '{0}' for StringComparison",
                        new Object[] { Short.valueOf(comparisonType) });
                throw new ArgumentException(helpText, "comparisonType");
        }
    }

    private static String[] toStrings(Object[] args) {
        String[] sArgs = new String[args.length];
        int len = args.length;
        for (int i = 0; i < len; i++) {
            sArgs[i] = args[i] == null ? StringHelper.empty : args[i].toString();
        }
        return sArgs;
    }

    private static StringBuilder concatToBuilder(String[] args) {
        int len = 0;
        for (String sArg : args) {
            if (sArg != null) {
                len += sArg.length();
            }
        }

        StringBuilder sb = new StringBuilder(len);
        for (String sArg : args) {
            if (sArg != null) {
                sb.append(sArg);
            }
        }
        return sb;
    }

    public static String concatAll(String... args) {
        if (args == null) {
            return null;
        }
        if (args.length == 0) {
            return "";
        }
        return concatToBuilder(args).toString();
    }

    public static String concatObjects(Object... args) {
        if (args == null) {
            return null;
        }
        if (args.length == 0) {
            return "";
        }
        return concatToBuilder(toStrings(args)).toString();
    }

    public static boolean contains(String instance, String value) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return indexOf(instance, value) != -1;
    }

    public static String internOrNull(String str) {
        if (str == null) {
            throw new ArgumentNullException("str");
        }
        String internStr = new String(str).intern();
        return str == internStr ? internStr : null;
    }

    public static String intern(String str) {
        if (str == null) {
            throw new ArgumentNullException("str");
        }
        return str.intern();
    }

    public static String substringFrom(String instance, int startIndex) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (startIndex == 0) {
            return instance;
        }
        if (startIndex >= 0 && startIndex <= instance.length()) {
            return instance.substring(startIndex);

        }
        throw new ArgumentOutOfRangeException("startIndex");
    }

    public static String substring(String instance, int startIndex, int length) {
        if (instance == null)
            throw new NullReferenceException();
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Cannot be negative.");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative.");
        }

        if (startIndex > instance.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot exceed length of string.");
        }
        if (startIndex > instance.length() - length) {
            throw new ArgumentOutOfRangeException("length", "startIndex + length cannot exceed length of string.");
        }

        if (startIndex == 0 && length == instance.length())
            return instance;

        return instance.substring(startIndex, startIndex + length);
    }

    public static char[] toCharArray(String instance) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        return toCharArrayRange(instance, 0, instance.length());
    }

    public static char[] toCharArrayRange(String instance, int startIndex, int length) {
        if (instance == null) {
            throw new NullReferenceException();
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "< 0");
        }
        if (startIndex > instance.length() - length) {
            throw new ArgumentOutOfRangeException("startIndex",
                    "Must be greater than the length of the string.");
        }
        char[] result = new char[length];
        System.arraycopy(instance.toCharArray(), startIndex, result, 0, length);
        return result;
    }

    public static String identity(String value) {
        if (value == null) {
            throw new NullReferenceException();
        }
        return value;
    }

    public static String toUpperCurrent(String str) {
        if (str == null) {
            throw new NullReferenceException();
        }

        return toUpperCulture(str, CultureInfo.current());
    }

    public static String toUpperCulture(String s, CultureInfo culture) {
        if (s == null) {
            throw new NullReferenceException();
        }

        if (culture == null) {
            throw new ArgumentNullException("culture");
        }

        return s.toUpperCase(CultureInfo.toLocale(culture));
    }

    public static String toUpperInvariant(String str) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return toUpperCulture(str, CultureInfo.invariant());
    }

    public static char charAt(String instance, int index) {
        if (instance == null) {
            throw new ArgumentNullException("str");
        }
        if ((index < 0) || (index >= instance.length())) {
            throw new IndexOutOfRangeException();
        }
        return instance.charAt(index);
    }

    private static boolean isNumericBox(Object ob) {
        boolean num = false;
        if (ob instanceof Byte) {
            num = true;
        } else if (ob instanceof Short) {
            num = true;
        } else if (ob instanceof Integer) {
            num = true;
        } else if (ob instanceof Long) {
            num = true;
        } else if (ob instanceof Double) {
            num = true;
        } else if (ob instanceof Float) {
            num = true;
        } else if (ob instanceof Decimal) {
            num = true;
        }

        return num;
    }
}
