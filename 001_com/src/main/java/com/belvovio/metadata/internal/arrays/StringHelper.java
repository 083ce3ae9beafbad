package com.belvovio.metadata.internal.arrays;

import com.belvovio.metadata.internal.thirdparty.runtime.dotnet.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.runtime.dotnet.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.runtime.dotnet.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.runtime.dotnet.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.thirdparty.runtime.dotnet.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.runtime.dotnet.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.thirdparty.runtime.dotnet.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.thirdparty.runtime.dotnet.internal.text.TextBuilder;
import com.belvovio.metadata.internal.thirdparty.runtime.dotnet.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.thirdparty.runtime.dotnet.internal.globalization.Encodings;
import com.belvovio.metadata.internal.thirdparty.runtime.dotnet.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.thirdparty.runtime.dotnet.internal.numbers.NumberHelper;
import com.belvovio.metadata.internal.thirdparty.runtime.dotnet.internal.reflection.ClassMarker;
import com.belvovio.metadata.internal.thirdparty.runtime.dotnet.internal.reflection.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.runtime.dotnet.system.collections.Generic.List;

@ClassMarker
public final class StringHelper {
    private static final TypeInfo customFormatterType = TypeConverter.getTypeInfo(CustomFormatter.class);
    public static String empty = "";

    // Characters treated as whitespace by the .NET runtime.
    static final char[] whitespace = new char[]{
            '\u0009', '\n', '\u000b', '\f', '\r', '\u0020', '\u0085', '\u00a0', '\u1680', '\u2000',
            '\u2001', '\u2002', '\u2003', '\u2004', '\u2005', '\u2006', '\u2007', '\u2008', '\u2009',
            '\u200a', '\u200b', '\u2028', '\u2029', '\u3000', '\uFEFF'};

    private StringHelper() {
    }

    public static String unsupported(String message) {
        throw new NotImplementedException();
    }

    public static String valueOf(Object value) {
        if (value == null)
            return empty;
        if ((Class) value.getClass() == byte.class)
        {
            return fromByte((Byte) value);
        }
        return new String(value.toString());
    }

    public static String fromByte(byte c) {
        return new String(new byte[] { c });
    }

    public static String fromChars(char[] value, int startIndex, int length) {
        if (length < 0)
            throw new ArgumentOutOfRangeException("length");
        if (startIndex < 0)
            throw new ArgumentOutOfRangeException("startIndex");
        // we must throw ArgumentNullExcpetion if value = null and length==0 && startIndex == 0
        if (value == null)
            throw new ArgumentNullException("value");
        if ((long) startIndex + length > value.length)
            throw new ArgumentOutOfRangeException("startIndex");
        return new String(value, startIndex, length);
    }

    public static String fromCharArray(char[] c) {
        if (c == null)
            return empty;
        return new String(c);
    }

    public static String fromBytes(byte c, int position, int length) {
        byte[] tmp = new byte[] { c };
        if (length < 0)
            throw (ArgumentOutOfRangeException)
                    new ArgumentOutOfRangeException("length");
        if (position < 0)
            throw (ArgumentOutOfRangeException)
                    new ArgumentOutOfRangeException("startIndex");

        if (position + length > tmp.length)
            throw (ArgumentOutOfRangeException)
                    new ArgumentOutOfRangeException("startIndex");

        return new String(tmp, position, length);
    }

    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.length() == 0;
    }

    public static String fromNullableByte(Byte value, int position, int length, CodePageEncoding encoding) {
        if (length < 0)
            throw (ArgumentOutOfRangeException)
                    new ArgumentOutOfRangeException("length");
        if (position < 0)
            throw (ArgumentOutOfRangeException)
                    new ArgumentOutOfRangeException("startIndex");

        if (value == null)
        {
            if (length > 0 || position > 0)
                throw (ArgumentNullException)
                        new ArgumentNullException("value");

            if (encoding == null)
                throw (ArgumentNullException)
                        new ArgumentNullException("value");

            return empty;
        }

        byte[] bytes = new byte[] { (byte) value };

        if (position + length > bytes.length)
        {
            throw (ArgumentOutOfRangeException)
                    new ArgumentOutOfRangeException("startIndex");
        }

        return new String(bytes, position, length);
    }

    public static String repeat(char c, int count) {
        if (count < 0)
            throw (ArgumentOutOfRangeException)
                    new ArgumentOutOfRangeException("count");

        if (count == 0)
        {
            return "";
        }

        char[] chars = new char[count];

        for (int i = 0; i < count; i++)
        {
            chars[i] = c;
        }
        return new String(chars);
    }

    public static String remove(String str, int index, int count) {
        if (str == null)
            throw new NullReferenceException();
        if (index < 0)
            throw (ArgumentOutOfRangeException)
                    new ArgumentOutOfRangeException("startIndex", "Cannot be negative.");

        if (count < 0)
            throw (ArgumentOutOfRangeException)
                    new ArgumentOutOfRangeException("count", "Cannot be negative.");

        if (index > str.length() - count)
            throw (ArgumentOutOfRangeException)
                    new ArgumentOutOfRangeException("count", "startIndex + count > this.length");

        return new StringBuilder(str).delete(index, index + count).toString();
    }

    public static String remove(String str, int startIndex) {
        if (str == null)
            throw new NullReferenceException();
        if (startIndex < 0)
            throw new ArgumentOutOfRangeException("startIndex", "StartIndex can not be less than zero");
        if (startIndex >= str.length())
            throw new ArgumentOutOfRangeException("startIndex", "StartIndex must be less than the length of the string");

        return StringHelper.remove(str, startIndex, str.length() - startIndex);
    }

    public static String replaceChar(String str, char oldChar, char newChar) {
        if (str == null)
            throw new NullReferenceException();
        return str.replace(oldChar, newChar);
    }

    public static String replaceString(String str, String oldValue, String newValue) {
        if (str == null)
            throw new NullReferenceException();
        if (oldValue == null)
            throw new ArgumentNullException("oldValue");
        if (oldValue.length() == 0)
            throw new ArgumentException("oldValue is the empty string.");
        if (str.length() == 0)
            return str;
        if (newValue == null)
            newValue = empty;
        return str.replace(oldValue, newValue);
    }

    public static String format(String fmt, Object... args) {
        if (fmt == null)
            throw new ArgumentNullException("format");
        if (args == null)
            throw new ArgumentNullException("args");
        return formatWith(null, fmt, args);
    }

    public static String formatWith(FormatProvider formatProvider, String fmt, Object... args) {
        return formatTo(null, formatProvider, fmt, args).toString();
    }

    private static boolean isPrimitiveNumber(Object o)
    {
        boolean result = false;

        if (o instanceof Byte || o instanceof Short || o instanceof Integer || o instanceof Long ||
                o instanceof Double || o instanceof Float || o instanceof Handle)
        {
            result = true;
        }

        return result;
    }

    public static TextBuilder formatTo(TextBuilder sb, FormatProvider formatProvider, String fmt, Object... args) {
        if (formatProvider == null)
            formatProvider = NumberFormatInfo.createInvariant();

        if (fmt == null)
            throw new ArgumentNullException("format");
        if (args == null)
            throw new ArgumentNullException("args");

        if (sb == null)
        {
            int n = 0;
            int i = 0;

            for (; i < args.length; i++)
            {
                Object p = args[i];
                String s = (p instanceof String) ? (String) p : null;

                if (s == null)
                    break;

                n += s.length();
            }

            if (i == args.length)
            {
                sb = new TextBuilder(n + fmt.length());
            }
            else
            {
                sb = new TextBuilder();
            }
        }

        int prev = 0;
        int fmtpos = 0;

        while (fmtpos < fmt.length())
        {
            char ch = fmt.charAt(fmtpos++);

            if (ch == '{')
            {
                sb.append(fmt, prev, fmtpos - prev - 1);

                if (fmt.charAt(fmtpos) == '{')
                {
                    // this is "{{" so we can set the loop vars
                    // to continue adding after the 2 {'s....
                    prev = fmtpos++;
                    continue;  // loop!
                }
                else
                {
                    int argValueIndex = 0;
                    int argValueAlignment = 0;
                    boolean leftAlignArgValue = false;
                    String argValueFormat = null;

                    // Parse the input string to see which element in the list to print.
                    // This looks for a number followed by an optional alignment number which
                    // can be positive or negative numbers.
                    // The following are all valid formats:
                    //  {0}, {0,-12}, {0,12}, {0,-12:<format>}, {0,12:<format>}

                    int parseFormatItems[] = { fmtpos }, outputIndex[] = { argValueIndex }, outputAlignment[] = { argValueAlignment };
                    boolean leftAlign[] = { leftAlignArgValue };
                    String formatspec[] = { argValueFormat };

                    parseFormatItem(
                            fmt,
                            parseFormatItems,
                            outputIndex,
                            outputAlignment,
                            leftAlign,
                            formatspec);

                    fmtpos = parseFormatItems[0];
                    argValueIndex = outputIndex[0];
                    argValueAlignment = outputAlignment[0];
                    leftAlignArgValue = leftAlign[0];
                    argValueFormat = formatspec[0];

                    if (argValueIndex >= args.length)
                        throw new FormatException("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");

                    Object arg = args[argValueIndex];
                    String subs = null;
                    CustomFormatter customFormatter = null;

                    if (formatProvider != null)
                    {
                        Object o = formatProvider.getFormat(customFormatterType);
                        customFormatter = (CustomFormatter) o;
                    }

                    if (arg == null)
                    {
                        subs = empty;
                    }
                    else if (customFormatter != null)
                    {
                        subs = customFormatter.format(argValueFormat, arg, formatProvider);
                    }
                    else if (isPrimitiveNumber(arg))
                    {
                        subs = NumberHelper.format(arg, argValueFormat, formatProvider);
                    }
                    else if (arg instanceof Formattable)
                    {
                        subs = ((Formattable) arg).toString(argValueFormat, formatProvider);
                    }
                    else
                    {
                        subs = arg.toString();
                    }

                    if (subs == null)
                        subs = empty;

                    if (argValueAlignment > 0 && subs.length() < argValueAlignment)
                    {
                        int padLength = ' ';
                        int padAmount = argValueAlignment - subs.length();

                        if (leftAlignArgValue)
                        {
                            sb.append(subs);
                            sb.append((char) padLength, padAmount);
                        }
                        else
                        {
                            sb.append((char) padLength, padAmount);
                            sb.append(subs);
                        }
                    }
                    else
                    {
                        // copy directly to input stringbuilder...
                        sb.append(subs);
                    }

                    prev = fmtpos;
                }
            }
            else if (ch == '}')
            {
                if (fmtpos < fmt.length() && fmt.charAt(fmtpos) == '}')
                {
                    sb.append(fmt, prev, fmtpos - prev - 1);

                    // fill up, this was just an '}}' sequence. this '}'
                    // was the current input ch and we just need to skip the next one.
                    prev = fmtpos++;
                }
                else
                {
                    // this was an incorrect input!
                    throw new FormatException("Input string was not in a correct format.");
                }
            }

            // else keep scanning... we didn't see anything
            // or did and need to continue on after we process and '}'..
        }

        if (prev < fmt.length())
        {
            sb.append(fmt, prev, fmt.length() - prev);
        }

        return sb;
    }

    private static void parseFormatItem(
            String fmt,
            int[] curpos,
            int[] outputIndex, int[] outputAlign,
            boolean[] outputLeftAlign, String[] outputFormatSpec) {
        int end = fmt.length();

        // get the integer as they formatter index value.

        outputIndex[0] = parseIndex(fmt, curpos);

        if (outputIndex[0] < 0)
            throw new FormatException("Input string was not in a correct format.");

        // after an index we may have either an alignment , or the format
        // specifier.

        if (curpos[0] < end && fmt.charAt(curpos[0]) == ',')
        {
            // the saw an alignment value

            // setup for parsing the alignment value at the next charat..
            curpos[0]++;

            // move to the next char.
            while (curpos[0] < end && CharHelper.isWhiteSpace(fmt.charAt(curpos[0])))
                curpos[0]++;

            // set the parse start location...
            int startloc = curpos[0];

            outputFormatSpec[0] = StringHelper.substring(fmt, startloc, curpos[0] - startloc);

            // we can have - for left alignment.
            outputLeftAlign[0] = (curpos[0] < end) && (fmt.charAt(curpos[0]) == '-');

            // move over the - value.
            if (outputLeftAlign[0])
                curpos[0]++;

            // get the alignment value as integer and set the output
            outputAlign[0] = parseIndex(fmt, curpos);

            if (outputAlign[0] < 0)
                throw new FormatException("Input string was not in a correct format.");
        }
        else
        {
            // no alignment specified
            outputAlign[0] = 0;
            outputLeftAlign[0] = false;
            outputFormatSpec[0] = empty;
        }

        // now need to check if the input IS the format spec

        if (curpos[0] < end && fmt.charAt(curpos[0]) == ':')
        {
            // scan to the } and get to number formatter string.

            // setup the start position
            int startloc = ++curpos[0];
            while (curpos[0] < end && fmt.charAt(curpos[0]) != '}')
                curpos[0]++;

            outputFormatSpec[0] = StringHelper.concat(
                    outputFormatSpec[0],
                    StringHelper.substring(fmt, startloc, curpos[0] - startloc));
        }
        else
        {
            outputFormatSpec[0] = null;
        }

        // the format is correct asome point we MUST see an }

        if (curpos[0] < end && fmt.charAt(curpos[0]++) == '}')
            return;

        throw new FormatException("Input string was not in a correct format.");
    }

    private static int parseIndex(String fmt, final int[] curpos) {
        int num = 0;
        int pos = curpos[0];
        int length = fmt.length();

        for (; pos < length; ++pos)
        {
            char ch = fmt.charAt(pos);
            if (ch < '0' || '9' < ch)
                break;
            num = num * 10 + ch - '0';
        }

        if (pos == curpos[0] || pos == length)
            return -1;

        curpos[0] = pos;
        return num;
    }

    public static void copyTo ( String str, int index, char[] dest, int destIndex, int count  ) {
        if (str == null)
            throw new NullReferenceException();
        if (dest == null)
            throw new ArgumentNullException("destination");
        if (index < 0)
            throw new ArgumentOutOfRangeException("sourceIndex", "Cannot be negative");
        if (destIndex < 0)
            throw new ArgumentOutOfRangeException("destinationIndex", "Cannot be negative.");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "Cannot be negative.");
        if (index > str.length() - count)
            throw new ArgumentOutOfRangeException("sourceIndex", "sourceIndex + count > Length");
        if (destIndex > dest.length - count)
            throw new ArgumentOutOfRangeException("destinationIndex", "destinationIndex + count > destination.Length");

        str.getChars(index, index + count, dest, destIndex);
    }

    public static String insert(String s, int startIndex, String value) {
        if (s == null)
            throw new NullReferenceException();
        if (value == null)
            throw new ArgumentNullException("value");
        if (startIndex < 0 || startIndex > s.length())
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative and must be less than or equal to length of string.");

        if (value.length() == 0)
            return s;

        if (s.length() == 0)
            return value;

        return new StringBuilder(s).insert(startIndex, value).toString();
    }

    public static int indexOfAny(String str, char[] anyOf)
    {
        if (str == null)
            throw new NullReferenceException();
        if (anyOf == null)
            throw new ArgumentNullException();
        if (str.length() == 0)
            return -1;

        return indexOfAny(str, anyOf, 0);
    }

    public static int indexOfAny(String str, char[] anyOf, int startIndex) {
        if (str == null)
            throw new NullReferenceException();
        if (anyOf == null)
            throw new ArgumentNullException();
        if (startIndex < 0 || startIndex > str.length())
            throw new ArgumentOutOfRangeException();
        if (isNullOrEmpty(str) || anyOf == null || anyOf.length == 0 || startIndex > str.length())
            return -1;

        return indexOfAny(str, anyOf, startIndex, str.length() - startIndex);
    }

    public static int indexOfAny(String str, char[] anyOf, int startIndex, int count) {
        if (str == null)
            throw new NullReferenceException();
        if (anyOf == null)
            throw new ArgumentNullException();
        if (startIndex < 0 || startIndex > str.length())
            throw new ArgumentOutOfRangeException();
        if (count < 0 || startIndex > str.length() - count)
            throw new ArgumentOutOfRangeException("count","Count cannot be negative, and startIndex + count must be less than length of the string.");

        int index = -1;
        int startIndex2 = startIndex, len = startIndex + count - 1, num = anyOf.length - 1;
        char[] anyOf1 = anyOf;
        int upperBound = count + startIndex;

        for (int i = startIndex2; i < upperBound; i++)
        {
            char char1 = str.charAt(i);
            for (int j = 0; j <= num; j++)
            {
                if (anyOf1[j] == char1)
                {
                    // a high surrogate only matches when the following char matches too
                    if ((i >= len) || (j >= num) || !Character.isHighSurrogate(char1))
                        return i;

                    if (anyOf1[j + 1] == str.charAt(i + 1))
                        return i;
                }
            }
        }
        return index;
    }

    public static int lastIndexOfAny(String str, char[] anyOf) {
        if (str == null)
            throw new NullReferenceException();
        if (anyOf == null)
            throw new ArgumentNullException();

        if (str.length() == 0) return -1;

        for (int i = str.length() - 1; i >= 0; i--)
            for (int j = 0; j < anyOf.length; j++)
                if (str.charAt(i) == anyOf[j])
                    return i;
        return -1;
    }

    public static int lastIndexOfAny(String str, char[] anyOf, int startIndex) {
        if (str == null)
            throw new NullReferenceException();
        if (anyOf == null)
            throw new ArgumentNullException();

        if (str.length() == 0)
            return -1;

        if (startIndex < 0 || startIndex >= str.length())
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative, and should be less than length of string.");

        if (str.length() == 0)
            return -1;

        if (startIndex > str.length() - 1)
            startIndex = str.length() - 1;

        for (int i = startIndex; i >= 0; i--)
            for (int j = 0; j < anyOf.length; j++)
                if (str.charAt(i) == anyOf[j])
                    return i;
        return -1;
    }

    public static int lastIndexOfAny(String str, char[] anyOf, int startIndex, int count) {
        if (str == null)
            throw new NullReferenceException();
        if (anyOf == null)
            throw new ArgumentNullException();

        if (str.length() == 0)
            return -1;

        if (startIndex < 0 || startIndex >= str.length())
            throw new ArgumentOutOfRangeException("startIndex", "< 0 || > this.Length");

        if (count < 0 || count > str.length())
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");

        if (startIndex - count + 1 < 0)
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");

        if (str.length() == 0)
            return -1;

        if (startIndex > str.length() - 1)
            startIndex = str.length() - 1;

        for (int i = startIndex; i >= 0; i--)
        {
            if (i <= startIndex - count)
                return -1;

            for (int j = 0; j < anyOf.length; j++)
                if (str.charAt(i) == anyOf[j])
                    return i;
        }
        return -1;
    }

    // Trims the .NET whitespace set, which is wider than what String.trim() removes.
    public static String trim(String str) {
        if (str == null)
            throw new NullReferenceException();
        return StringHelper.trim(str, whitespace);
    }

    public static String trim(String str, char... c) {
        if (str == null)
            throw new NullReferenceException();
        if (c == null || c.length == 0)
            return StringHelper.trim(str);
        if (str.length() == 0)
            return empty;

        int first = 0;
        int last = str.length();

        while (first < last && containsChar(c, str.charAt(first)))
            first++;

        while (first < last && containsChar(c, str.charAt(last - 1)))
            last--;

        return first <= 0 && last >= str.length()?str:str.substring(first, last);
    }

    public static String trimStart(String str) {
        if(str == null)
            throw new NullReferenceException();
        return StringHelper.trimStart(str, whitespace);
    }

    public static String trimStart(String str, char... c) {
        if (str == null)
            throw new NullReferenceException();
        if (str.length() == 0)
            return empty;

        int strlen = str.length();

        int begin = 0;
        int end = strlen;
        if(c != null && c.length != 0)
        {
            while(begin < end && containsChar(c, str.charAt(begin)))
                begin++;
        }
        else
        {
            begin = skipWhitespace(str, 0, str.length(), 1);
        }

        return begin > 0?str.substring(begin):str;
    }

    public static String trimEnd(String str, char... c) {
        if (str == null)
            throw new NullReferenceException();
        if (str.length() == 0)
            return empty;

        int strlen = str.length();
        int begin = 0;
        int end = strlen;
        if(c != null && c.length != 0)
        {
            while(begin < end && containsChar(c, str.charAt(end - 1)))
                end--;
        }
        else
        {
            end = skipWhitespace(str, str.length() - 1, -1, -1);
            ++end;
        }

        return end < str.length() ? str.substring(begin, end):str;
    }

    private static int skipWhitespace(String value, int startIndex, int exitIndex, int increment)
    {
        while(true)
        {
            while(true)
            {
                if(startIndex != exitIndex)
                {
                    char ch = value.charAt(startIndex);
                    if(ch < 133)
                    {
                        if(ch != 32 && (ch < 9 || ch > 13))
                            return startIndex;

                        startIndex += increment;
                        continue;
                    }

                    if(ch == 160 || ch == '\ufeff' || ch == 12288 || ch == '\u0085' || ch == 5760 || ch == 8232 || ch == 8233 || ch >= 8192 && ch <= 8203)
                    {
                        startIndex += increment;
                        continue;
                    }

                    return startIndex;
                }

                return startIndex;
            }
        }
    }

    private static boolean containsChar(char[] chars, char c)
    {
        for(int i = 0; i < chars.length; ++i)
            if(chars[i] == c)
                return true;

        return false;
    }

    public static String join(String separator, String[] value) {
        if (value == null)
            throw new ArgumentNullException("value");
        if (separator == null)
            separator = "";

        StringBuilder sb = new StringBuilder();

        boolean first = true;
        for (String s : value)
        {
            if (first)
                first = false;
            else
                sb.append(separator);

            if (s != null)
                sb.append(s);
        }
        return sb.toString();
    }

    public static String join(String separator, String[] value, int startIndex, int count) {
        if (value == null)
            throw new ArgumentNullException("value");

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException("startIndex", "< 0");

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "< 0");

        if (startIndex > value.length - count)
            throw new ArgumentOutOfRangeException("startIndex", "startIndex + count > value.length");

        if (startIndex == value.length)
            return empty;

        if (separator == null)
            separator = empty;

        String result = empty;
        boolean flag = true;

        for (int i = startIndex; i < startIndex + count; i++)
        {
            String s = value[i];

            if (s == null)
                s = empty;

            if (flag)
            {
                flag = false;
                result = StringHelper.copy(s);
            }
            else
            {
                result = StringHelper.concat(new String[] { result, separator, s });
            }
        }
        return result;
    }

    public static String[] split(String str, char anyOf) {
        if (str == null)
            throw new NullReferenceException();

        int str_length = str.length();
        int[] intarray = new int[str_length];
        int count = 0;

        for (int j = 0; j < str_length; ++j)
            if (str.charAt(j) == anyOf)
                intarray[count++] = j;

        String[] strarray = new String[count + 1];
        if (count == 0)
        {
            strarray[0] = str;
            return strarray;
        }
        int idx = 0, pos = 0;
        for (int j = 0; j < count; j++)
        {
            int endpos = intarray[j];
            strarray[idx++] = str.substring(pos, endpos);
            pos = endpos + 1;
        }
        strarray[idx] = str.substring(pos, str_length);
        return strarray;
    }

    public static String[] splitWhitespace(String str) {
        if (str == null)
            throw new NullReferenceException();
        return StringHelper.split(str, (char[]) null);
    }

    public static String[] split(String str, String[] anyOf, int anyOfCount) {
        if (str == null)
            throw new NullReferenceException();
        return split(str, anyOf, Integer.MAX_VALUE, anyOfCount);
    }

    public static String[] split(String str, String[] anyOf, int maxOccurrence, int anyOfCount) {
        if (str == null)
            throw new NullReferenceException();
        if (maxOccurrence < 0)
            throw new ArgumentOutOfRangeException("count", "Count cannot be less than zero.");

        if (anyOfCount != 0 && anyOfCount != 1)
            throw new ArgumentException(StringHelper.concat("Illegal enum value: ", anyOfCount, "."));

        if (maxOccurrence <= 1)
            return maxOccurrence == 0 ? new String[0] : new String[] { str };

        boolean removeEmptyStrings = (anyOfCount & 1) != 0;

        if (anyOf == null || anyOf.length == 0)
            return split(str, (char[]) null, maxOccurrence, removeEmptyStrings);

        if (str.length() == 0 && removeEmptyStrings)
            return new String[0];

        List<String> list = new List<String>();
        int index = 0;
        int num1 = 0;

        while (index < str.length())
        {
            int num2 = -1;
            int num3 = Integer.MAX_VALUE;

            for (int i = 0; i < anyOf.length; i++)
            {
                String s = anyOf[i];

                if (s != null && s.length() != 0)
                {
                    int num4 = indexOf(str, s, index, str.length() - index, (short) 4);

                    if (num4 >= 0 && num4 < num3)
                    {
                        num2 = i;
                        num3 = num4;
                    }
                }
            }

            if (num2 == -1)
                break;

            if (num3 != index || !removeEmptyStrings)
            {
                if (list.size() == maxOccurrence - 1)
                    break;

                list.addItem(StringHelper.substring(str, index, num3 - index));
            }

            index = num3 + anyOf[num2].length();
            ++num1;
        }

        if (num1 == 0)
            return new String[] { str };

        if (removeEmptyStrings && num1 != 0 && index == str.length() && list.size() == 0)
            return new String[0];

        if (!removeEmptyStrings || index != str.length())
            list.addItem(substring(str, index));

        return (String[]) list.toArray(new String[0]);
    }

    public static String[] split(String str, char... anyOf) {
        if (str == null)
            throw new NullReferenceException();
        return StringHelper.split(str, anyOf, Integer.MAX_VALUE, 0);
    }

    public static String[] split(String str, char[] anyOf, int maxOccurrence, int anyOfCount) {
        if (str == null)
            throw new NullReferenceException();

        if (maxOccurrence < 0)
            throw new ArgumentOutOfRangeException("count", "Count cannot be less than zero.");

        if (anyOfCount != 0 && anyOfCount != 1)
            throw (ArgumentException)
                    new ArgumentException(StringHelper.concat("Illegal enum value: ", anyOfCount, "."));

        if (str.length() == 0 && (anyOfCount & 1) != 0)
            return new String[0];

        if (maxOccurrence <= 1)
            return maxOccurrence == 0 ? new String[0] : new String[] { str };

        return split(str, anyOf, maxOccurrence, anyOfCount != 0);
    }

    private static String[] split(String str, char[] anyOf, int maxOccurrence, boolean removeEmptyStrings) {
        if (anyOf == null || anyOf.length == 0)
          anyOf = StringHelper.whitespace;

        int len = str.length();
        int[] intarray = new int[len];
        int count = 0;

        for (int j = 0; j < len; ++j)
        {
            for (int i = 0; i < anyOf.length; ++i)
            {
                if (str.charAt(j) == anyOf[i])
                {
                    intarray[count++] = j;
                    break;
                }
            }
        }

        if (count == len && removeEmptyStrings)
            return new String[0];

        int localCount = count;

        if (maxOccurrence != Integer.MAX_VALUE && maxOccurrence < count)
            localCount = maxOccurrence;

        String[] strarray = new String[localCount + 1];

        if (count == 0)
        {
              strarray[0] = str;
              return strarray;
        }

        int idx = 0, pos = 0;
        for (int j = 0; j < localCount; j++)
        {
            if (maxOccurrence != Integer.MAX_VALUE && j >= maxOccurrence - 1)
              break;

            int endpos = intarray[j];
            String sub = str.substring(pos, endpos);

            if (!(sub.equals(empty) && removeEmptyStrings))
                strarray[idx++] = sub;

            pos = endpos + 1;
        }

        String remainder = str.substring(pos, len);

        if (!removeEmptyStrings || !remainder.equals(StringHelper.empty))
        {
            if (remainder.length() > 0 && removeEmptyStrings)
                remainder = StringHelper.trimLeadingChar(remainder, anyOf);

            strarray[idx] = remainder;
        }
        if (strarray.length > maxOccurrence && !removeEmptyStrings)
        {
            String[] stra2 = new String[maxOccurrence];
            System.arraycopy(strarray, 0, stra2, 0, maxOccurrence);
            return stra2;
        }

        if (removeEmptyStrings)
        {
            int cnt = 0;
            idx = 0;
            int[] aStrInd = new int[strarray.length];

            for (String s : strarray)
            {
                if (s != null && !s.equals(StringHelper.empty))
                    aStrInd[cnt++] = idx;

                ++idx;
            }

            if (cnt > 0)
            {
                String[] aStrCnt = new String[cnt];

                for (int i = 0; i < cnt; i++)
                    aStrCnt[i] = strarray[aStrInd[i]];

                if (cnt < maxOccurrence)
                {
                    if (indexOfAny(aStrCnt[cnt - 1], anyOf) != -1)
                    {
                        if (cnt == 1)
                            return split(aStrCnt[cnt - 1], anyOf, maxOccurrence, removeEmptyStrings);

                        String[] splitarr = split(aStrCnt[cnt - 1], anyOf, maxOccurrence - cnt, removeEmptyStrings);
                        String[] joined = new String[cnt - 1 + splitarr.length];
                        System.arraycopy(aStrCnt, 0, joined, 0, cnt - 1);

                        for (int i = 0; i < splitarr.length; i++)
                            joined[cnt - 1 + i] = splitarr[i];
                        aStrCnt = joined;
                    }
                }
                return aStrCnt;
            }
            return new String[0];
        }
        return strarray;
    }

    private static String trimLeadingChar(String str, char[] anyOf) {
        while (StringHelper.indexOfAny(str, anyOf) == 0)
        {
            str = StringHelper.substring(str, 1);
        }

        return str;
    }

    public static String[] split(String str, char[] anyOf, int maxOccurrence) {
        if (str == null)
            throw new NullReferenceException();
        return StringHelper.split(str, anyOf, maxOccurrence, 0);
    }

    public static String[] split(String str, char[] anyOf, short options) {
        if (str == null)
            throw new NullReferenceException();
        return StringHelper.split(str, anyOf, Integer.MAX_VALUE, options);
    }

    public static String concat(String str1, String str2) {
        if (str1 == null)
            str1 = "";
        if (str2 == null)
            str2 = "";
        return (str1 + str2);
    }

    public static String concat(String str1, char str2) {
        if (str1 == null)
            str1 = "";
        return (str1 + str2);
    }

    public static String concat(String str1, int i) {
        if (str1 == null)
            str1 = "";
        return (str1 + i);
    }

    public static String concat(String str1, StringBuilder str2) {
        if (str1 == null)
            str1 = "";
        return (str1 + str2);
    }

    public static String concat(String str1, Object str2) {
        if (str1 == null)
            str1 = "";
        return (str1 + str2);
    }

    public static String toLowerInvariant(String str) {
        if (str == null)
            throw new NullReferenceException();

        return StringHelper.toLower(str, Encodings.getInvariantCulture());
    }

    public static boolean startsWith(String str, String s) {
        if (str == null)
            throw new NullReferenceException();
        if (s == null)
            throw new ArgumentNullException("value");

        return Encodings.getCurrentCulture().getCompareInfo().isPrefix(str, s, 0L);
    }

    public static boolean startsWith(String str, String other, short comparisonType) {
        if (str == null)
            throw new NullReferenceException();
        if (other == null)
            throw new ArgumentNullException("value");

        switch(comparisonType)
        {
            case 0:
                return Encodings.getCurrentCulture().getCompareInfo().isPrefix(str, other, 0L);
            case 1:
                return Encodings.getCurrentCulture().getCompareInfo().isPrefix(str, other, 1L);
            case 2:
                return Encodings.getInvariantCulture().getCompareInfo().isPrefix(str, other, 0L);
            case 3:
                return Encodings.getInvariantCulture().getCompareInfo().isPrefix(str, other, 1L);
            case 4:
                return Encodings.getCurrentCulture().getCompareInfo().isPrefix(str, other, 0x40000000L);
            case 5:
                return Encodings.getCurrentCulture().getCompareInfo().isPrefix(str, other, 0x10000000L);
            default:
                String msg = StringHelper.format("Invalid value '{0}' for StringComparison", comparisonType);
                throw new ArgumentException(msg,"comparisonType");
        }
    }

    public static boolean startsWith(String str, String other, boolean ignoreCase, Encodings culture) {
        if (str == null)
            throw new NullReferenceException();
        if (culture == null)
            culture = Encodings.getCurrentCulture();
        return culture.getCompareInfo().isPrefix(str, other, ignoreCase?1L:0L);
    }

    public static boolean endsWith(String str, String s, boolean ignoreCase, Encodings culture) {
        if (str == null)
            throw new NullReferenceException();
        if (s == null)
            throw new ArgumentNullException("value");

        if (culture == null)
            culture = Encodings.getCurrentCulture();

        long flags = (ignoreCase ? 1L : 0L);
        return culture.getCompareInfo().isSuffix(str, s, flags);
    }

    public static boolean endsWith(String str, String s, short comparison) {
        if (str == null)
            throw new NullReferenceException();
        if (s == null)
            throw new ArgumentNullException("value");

        switch (comparison)
        {
            case 0:
                return Encodings.getCurrentCulture().getCompareInfo().isSuffix(str, s, 0L);
            case 1:
                return Encodings.getCurrentCulture().getCompareInfo().isSuffix(str, s, 1L);
            case 2:
                return Encodings.getInvariantCulture().getCompareInfo().isSuffix(str, s, 0L);
            case 3:
                return Encodings.getInvariantCulture().getCompareInfo().isSuffix(str, s, 1L);
            case 4:
                return Encodings.getCurrentCulture().getCompareInfo().isSuffix(str, s, 0x40000000L);
            case 5:
                return Encodings.getCurrentCulture().getCompareInfo().isSuffix(str, s, 0x10000000L);
            default:
                throw new ArgumentException(StringHelper.format("Invalid value '{0}' for StringComparison", comparison),"comparisonType");
        }
    }

    public static boolean endsWith(String str, String value) {
        if (str == null)
            throw new NullReferenceException();
        if (value == null)
            throw new ArgumentNullException("value");

        return Encodings.getCurrentCulture().getCompareInfo().isSuffix(str, value, 0L);
    }

    public static String toLower(String value) {
        if (value == null)
            throw new NullReferenceException();

        return (String) StringHelper.toLower(value, Encodings.getCurrentCulture());
    }

    public static String toLower(String value, Encodings culture) {
        if (value == null)
            throw new NullReferenceException();
        if (culture == null)
            throw new ArgumentNullException("culture");
        return value.toLowerCase(Encodings.toLocale(culture));
    }

    private static String repeatChar(int length, char padChar) throws IndexOutOfBoundsException {
        if (length < 0)
        {
            throw new IndexOutOfBoundsException("Cannot pad a negative amount: " + length);
        }

        char[] buf = new char[length];

        for (int i = 0; i < buf.length; i++)
        {
            buf[i] = padChar;
        }
        return new String(buf);
    }

    public static String padLeft(String str, int totalWidth, char paddingChar) {
        if (str == null)
            throw new NullReferenceException();
        if (totalWidth < 0)
            throw new ArgumentOutOfRangeException("totalWidth", "< 0");

        if (str == null)
            return null;

        int padAmount = totalWidth - str.length();
        if (padAmount <= 0)
            return str;

        return StringHelper.repeatChar(padAmount, paddingChar).concat(str);
    }

    public static String padLeft(String str, int totalWidth) {
        if (str == null)
            throw new NullReferenceException();
        return StringHelper.padLeft(str, totalWidth,' ');
    }

    public static String padRight(String str, int totalWidth, char paddingChar) {
        if (str == null)
            throw new NullReferenceException();
        if (totalWidth < 0)
            throw new ArgumentOutOfRangeException("totalWidth", "< 0");

        if (str == null)
            return null;

        int padAmount = totalWidth - str.length();
        if (padAmount <= 0)
            return str;

        return str.concat(StringHelper.repeatChar(padAmount, paddingChar));
    }

    public static String padRight(String str, int totalWidth) {
        if (str == null)
            throw new NullReferenceException();
        return StringHelper.padRight(str, totalWidth, ' ');
    }

    public static String copy(String value) {
        if (value == null)
            throw new ArgumentNullException("str");

        int n = value.length();
        return new String(value.toCharArray(), 0, n);
    }

    public static int lastIndexOf(String str, String value) {
        if (str == null)
            throw new NullReferenceException();
        return StringHelper.lastIndexOf(str, value, str.length() - 1, str.length());
    }

    public static int lastIndexOf(String str, String value, short comparisonType) {
        if (str == null)
            throw new NullReferenceException();
        if (str.length() == 0)
            return (value.length() == 0 ? 0 : -1);
        return StringHelper.lastIndexOf(str, value, str.length() - 1, str.length(), comparisonType);
    }

    public static int lastIndexOf(String str, String value, int start, short comparisonType) {
        if (str == null)
            throw new NullReferenceException();
        return StringHelper.lastIndexOf(str, value, start, start + 1, comparisonType);
    }

    public static int lastIndexOf(String str, String value, int start) {
        if (str == null)
            throw new NullReferenceException();
        int length = start;
        if (length < str.length())
            length += 1;
        return StringHelper.lastIndexOf(str, value, start, length);
    }

    public static int lastIndexOf(String str, String value, int start, int count) {
        if (str == null)
            throw new NullReferenceException();
        if (value == null)
            throw new ArgumentNullException("value");

        if (str.length() == 0)
            return (value.length() == 0 ? 0 : -1);

        if (start < -1 || start > str.length())
            throw new ArgumentOutOfRangeException("startIndex", "< 0 || > this.Length");

        if (count < 0 || count > str.length())
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");

        if (start - count + 1 < 0)
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");

        if (value.length() == 0)
            return Math.min(str.length() - 1, start);

        if (start == 0 && str.length() == 0)
            return -1;

        if (str.length() == 0 && value.length() > 0)
            return -1;

        if (count == 0)
            return -1;

        if (start == str.length())
            start -= 1;

        return Encodings.getCurrentCulture().getCompareInfo().lastIndexOf(str, value, start, count);
    }

    public static int lastIndexOf(String str, char ch) {
        if (str == null)
            throw new NullReferenceException();
        if (str.length() == 0)
            return -1;
        return StringHelper.lastIndexOfRange(str, ch, str.length() - 1, str.length());
    }

    public static int lastIndexOf(String str, char ch, int start) {
        if (str == null)
            throw new NullReferenceException();
        return StringHelper.lastIndexOfRange(str, ch, start, start + 1);
    }

    public static int lastIndexOfRange(String str, char ch, int start, int count) {
        if (str == null)
            throw new NullReferenceException();
        if (str.length() == 0)
            return -1;

        if (start < 0 || start >= str.length())
            throw new ArgumentOutOfRangeException("startIndex", "< 0 || >= this.Length");

        if (count < 0 || count > str.length())
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");

        if (start - count + 1 < 0)
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");

        // cannot use lastIndexOf(ch, startIndex), it will search from 0 to startIndex
        // example: "abcdef", lastIndexOfRange('b', 4 /* startIndex */ , 1)
        // if we use lastIndexOf(ch, startIndex), [a,b,c,d] are searched
        // if we use substring, [b] are searched
        int substart = start - count + 1;
        int idx = str.substring(substart, start + 1).lastIndexOf(ch, count - 1);

        if (idx >= 0)
            idx = idx + substart;

        return idx;
    }

    public static int lastIndexOf(String str, String value, int start, int count, short comparisonType) {
        if (str == null)
            throw new NullReferenceException();
        if (value == null)
            throw new ArgumentNullException("value");

        if (str.length() == 0)
            return (value.length() == 0 ? 0 : -1);

        if (comparisonType < 0 || comparisonType > 5)
            throw new ArgumentException("comparisonType");

        if (value.length() == 0)
            return Math.min(str.length() - 1, start);

        if (start < 0 || start > str.length())
            throw new ArgumentOutOfRangeException("startIndex");

        if (count < 0 || start < count - 1)
            throw new ArgumentOutOfRangeException("count");

        switch (comparisonType)
        {
            case 0:
                return Encodings.getCurrentCulture().getCompareInfo().lastIndexOf(str, value, start, count, 0L);
            case 1:
                return Encodings.getCurrentCulture().getCompareInfo().lastIndexOf(str, value, start, count, 1L);
            case 2:
                return Encodings.getInvariantCulture().getCompareInfo().lastIndexOf(str, value, start, count, 0L);
            case 3:
                return Encodings.getInvariantCulture().getCompareInfo().lastIndexOf(str, value, start, count, 1L);
            case 4:
                return Encodings.getInvariantCulture().getCompareInfo().lastIndexOf(str, value, start, count, 0x40000000L);
            case 5:
                return Encodings.getInvariantCulture().getCompareInfo().lastIndexOf(str, value, start, count, 0x10000000L);
            default:
                String msg = StringHelper.format("Invalid value '{0}' for StringComparison", comparisonType);
                throw new ArgumentException(msg, "comparisonType");
        }
    }

    public static boolean equals(String str, String value) {
        return str == value || str != null && str.equals(value);
    }

    public static boolean equals(String str, Object value) {
        return str == value || str != null && str.equals(value);
    }

    public static boolean equals(String str, String value, short comparisonType) {
        return str == value || str != null && value != null && compare(str, value, comparisonType) == 0;
    }

    public static int compare(String strA, String strB) {
        return Encodings.getCurrentCulture().getCompareInfo().compare(strA, strB, 0L);
    }

    public static int compare(String strA, String strB, boolean ignoreCase) {
        return Encodings.getCurrentCulture().getCompareInfo().compare(strA, strB, ignoreCase ? 1L : 0L);
    }

    public static int compare(String strA, String strB, boolean ignoreCase, Encodings culture) {
        if (culture == null)
            throw new ArgumentNullException("culture");
        return culture.getCompareInfo().compare(strA, strB, ignoreCase ? 1L : 0L);
    }

    public static int compare(String strA, int indexA, String strB, int indexB, int length) {
        return compare(strA, indexA, strB, indexB, length, false, Encodings.getCurrentCulture());
    }

    public static int compare(String strA, int indexA, String strB, int indexB, int length, boolean ignoreCase) {
        return compare(strA, indexA, strB, indexB, length, ignoreCase, Encodings.getCurrentCulture());
    }

    public static int compare(String strA, int indexA, String strB, int indexB, int length, boolean ignoreCase, Encodings culture) {
        if (culture == null)
            throw new ArgumentNullException("culture");

        if (length == 0)
            return 0;

        if (strA == null)
        {
            if (strB == null)
                return 0;
            return -1;
        }

        if (strB == null)
            return 1;

        if (indexA <= strA.length() && indexB <= strB.length() && indexA >= 0 && indexB >= 0 && length >= 0)
        {
            long options;
            if (ignoreCase)
                options = 1L;
            else
                options = 0L;

            // shorten the compared ranges to what is left in each string
            int lengthA = length;
            int lengthB = length;

            if (length > strA.length() - indexA)
                lengthA = strA.length() - indexA;

            if (length > strB.length() - indexB)
                lengthB = strB.length() - indexB;

            return culture.getCompareInfo().compare(strA, indexA, lengthA, strB, indexB, lengthB, options);
        }
        throw new ArgumentException();
    }

    public static int compare(String strA, String strB, short comparisonType) {
        switch (comparisonType)
        {
            case 0:
                return Encodings.getCurrentCulture().getCompareInfo().compare(strA, strB, 0L);
            case 1:
                return Encodings.getCurrentCulture().getCompareInfo().compare(strA, strB, 1L);
            case 2:
                return Encodings.getInvariantCulture().getCompareInfo().compare(strA, strB, 0L);
            case 3:
                return Encodings.getInvariantCulture().getCompareInfo().compare(strA, strB, 1L);
            case 4:
                return Encodings.getInvariantCulture().getCompareInfo().compare(strA, strB, 1073741824L);
            case 5:
                return Encodings.getInvariantCulture().getCompareInfo().compare(strA, strB, 1073741825L);
            default:
                String msg = StringHelper.format("Invalid value '{0}' for StringComparison", comparisonType);
                throw new ArgumentException(msg + "\r\nParameter name: comparisonType");
        }
    }

    public static int compare(String strA, int indexA, String strB, int indexB, int length, short comparisonType) {
        switch (comparisonType)
        {
            case 0:
                return compare(strA, indexA, strB, indexB, length, false, Encodings.getCurrentCulture());
            case 1:
                return compare(strA, indexA, strB, indexB, length, true, Encodings.getCurrentCulture());
            case 2:
                return compare(strA, indexA, strB, indexB, length, false, Encodings.getInvariantCulture());
            case 3:
                return compare(strA, indexA, strB, indexB, length, true, Encodings.getInvariantCulture());
            case 4:
                return compareOrdinal(strA, indexA, strB, indexB, length);
            case 5:
                return compareOrdinalIgnoreCase(strA, indexA, strB, indexB, length);
            default:
                String msg = StringHelper.format("Invalid value '{0}' for StringComparison", comparisonType);
                throw new ArgumentException(msg + "\r\nParameter name: comparisonType");
        }
    }

    public static int compare(String strA, String strB, Encodings culture, long options) {
        if (culture == null)
            throw new ArgumentNullException("culture");
        return culture.getCompareInfo().compare(strA, strB, options);
    }

    public static int compare(String strA, int indexA, String strB, int indexB, int length, Encodings culture, long options) {
        if (culture == null)
            throw new ArgumentNullException("culture");

        int lengthA = length;
        int lengthB = length;

        if (length > strA.length() - indexA)
            lengthA = strA.length() - indexA;

        if (length > strB.length() - indexB)
            lengthB = strB.length() - indexB;

        return culture.getCompareInfo().compare(strA, indexA, lengthA, strB, indexB, lengthB, options);
    }

    public static int compareOrdinal(String strA, String strB) {
        return compare(strA, strB, (short) 4);
    }

    public static int compareOrdinal(String strA, int indexA, String strB, int indexB, int length) {
        if (indexA <= strA.length() && indexB <= strB.length() && indexA >= 0 && indexB >= 0 && length >= 0)
        {
            return strA.substring(indexA, Math.min(indexA + length, strA.length()))
                    .compareTo(strB.substring(indexB, Math.min(indexB + length, strB.length())));
        }
        throw new ArgumentException();
    }

    private static int compareOrdinalIgnoreCase(String strA, String strB) {
        return strA.compareToIgnoreCase(strB);
    }

    private static int compareOrdinalIgnoreCase(String strA, int indexA, String strB, int indexB, int length) {
        if (indexA <= strA.length() && indexB <= strB.length() && indexA >= 0 && indexB >= 0 && length >= 0)
        {
            return strA.substring(indexA, Math.min(indexA + length, strA.length()))
                    .compareToIgnoreCase(strB.substring(indexB, Math.min(indexB + length, strB.length())));
        }
        throw new ArgumentException();
    }

    public static int indexOfOrdinal(String str, String value) {
        if (str == null)
            throw new NullReferenceException();
        if (value == null)
            throw new ArgumentNullException("value");
        if (value.length() == 0)
            return 0;
        if (str.length() == 0)
            return -1;

        return Encodings.getCurrentCulture().getCompareInfo().indexOf(str, value, 0, str.length(), 1073741824L);
    }

    public static int indexOf(String str, String value, int start) {
        if (str == null)
            throw new NullReferenceException();
        return indexOf(str, value, start, str.length() - start);
    }

    public static int indexOf(String str, char ch) {
        if (str == null)
            throw new NullReferenceException();
        return indexOf(str, ch, 0);
    }

    public static int indexOf(String str, char ch, int start) {
        if (str == null)
            throw new NullReferenceException();
        if (start < 0)
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        if (start > str.length())
            throw new ArgumentOutOfRangeException("startIndex", "startIndex > this.length");
        if (start == 0 && str.length() == 0 || start == str.length())
            return -1;

        return str.indexOf(ch, start);
    }

    public static int indexOf(String str, char ch, int start, int count) {
        if (str == null)
            throw new NullReferenceException();
        if (start < 0 || start > str.length())
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative and must be< 0");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "< 0");
        if (start > str.length() - count)
            throw new ArgumentOutOfRangeException("count", "startIndex + count > this.length");
        if (start == 0 && str.length() == 0 || start == str.length() || count == 0)
            return -1;

        int idx = str.indexOf(ch, start);
        return idx >= start + count ? -1 : idx;
    }

    public static int indexOf(String str, String value, short comparisonType) {
        if (str == null)
            throw new NullReferenceException();
        return indexOf(str, value, 0, str.length(), comparisonType);
    }

    public static int indexOf(String str, String value, int start, short comparisonType) {
        if (str == null)
            throw new NullReferenceException();
        return indexOf(str, value, start, str.length() - start, comparisonType);
    }

    public static int indexOf(String str, String value, int start, int count, short comparisonType) {
        if (str == null)
            throw new NullReferenceException();
        switch(comparisonType)
        {
            case 0:
                return Encodings.getCurrentCulture().getCompareInfo().indexOf(str, value, start, count, 0L);
            case 1:
                return Encodings.getCurrentCulture().getCompareInfo().indexOf(str, value, start, count, 1L);
            case 2:
                return Encodings.getInvariantCulture().getCompareInfo().indexOf(str, value, start, count, 0L);
            case 3:
                return Encodings.getInvariantCulture().getCompareInfo().indexOf(str, value, start, count, 1L);
            case 4:
                return Encodings.getInvariantCulture().getCompareInfo().indexOf(str, value, start, count, 0x40000000L);
            case 5:
                return Encodings.getInvariantCulture().getCompareInfo().indexOf(str, value, start, count, 0x10000000L);
            default:
                String msg = StringHelper.format("Invalid value '{0}' for StringComparison", comparisonType);
                throw new ArgumentException(msg,"comparisonType");
        }
    }

    public static int indexOf(String str, String value, int start, int count) {
        if (str == null)
            throw new NullReferenceException();
        if (value == null)
            throw new ArgumentNullException("value");
        if (start < 0 || start > str.length())
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative, and should not exceed length of string.");
        if (count < 0 || start > str.length() - count)
            throw new ArgumentOutOfRangeException("count", "Cannot be negative, and should point to location in string.");
        if (value.length() == 0)
            return start;
        if (start == 0 && str.length() == 0)
            return -1;
        if (count == 0)
            return -1;

        return Encodings.getCurrentCulture().getCompareInfo().indexOf(str, value, start, count);
    }

    private static String[] toStrings(Object[] value )
    {
        String[] retval =  new String[value.length];

        for (int i = 0, count = value.length; i < count; i++)
        {
            retval[i] = value[i] == null ? StringHelper.empty : value[i].toString();
        }

        return retval;
    }

    private static StringBuilder concatBuilder( String[] strParams )
    {
        int length = 0;

        for (String str : strParams)
        {
            if ( str != null )
                length += str.length();
        }

        StringBuilder sb = new StringBuilder(length);

        for (String str : strParams)
        {
            if ( str != null )
                sb.append(str);
        }

        return sb;
    }

    public static String concat(String... str) {
        // Return null if the array itself is null
        if ( str == null )
            return null;

        if (str.length == 0)
            return "";

        return StringHelper.concatBuilder( str ).toString();
    }

    public static String concat(Object... str) {
        // Return null if the array itself is null
        if ( str == null )
            return null;

        if (str.length == 0)
            return "";

        return StringHelper.concatBuilder(StringHelper.toStrings(str)).toString();
    }

    public static boolean contains(String str, String value) {
        if (str == null)
            throw new NullReferenceException();
        return (StringHelper.indexOfOrdinal(str, value) != -1);
    }

    public static String internedOrNull(String str) {
        if (str == null)
            throw new ArgumentNullException("str");

        String intern = new String(str).intern();

        return ((String) str == intern ? (String) intern : (String) null);
    }

    public static String intern(String str) {
        if(str == null)
            throw new ArgumentNullException("str");
        str = str.intern();
        return (String) str;
    }

    public static String substring(String str, int begin) {
        if (str == null)
            throw new NullReferenceException();
        if (begin == 0)
            return str;
        if (begin < 0 || begin > str.length())
            throw new ArgumentOutOfRangeException("startIndex");

        return str.substring(begin);
    }

    public static String substring(String str, int start, int len) {
        if (str == null)
            throw new NullReferenceException();
        if (len < 0)
            throw new ArgumentOutOfRangeException("length", "Cannot be negative.");
        if (start < 0)
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative.");
        if (start > str.length())
            throw new ArgumentOutOfRangeException("startIndex", "Cannot exceed length of string.");
        if (start > str.length() - len)
            throw new ArgumentOutOfRangeException("length", "startIndex + length cannot exceed length of string.");

        if (start == 0 && len == str.length())
            return str;
        else
            return str.substring(start, start + len);
    }

    public static char[] toCharArray(String str) {
        if (str == null)
            throw new NullReferenceException();
        return toCharArray(str, 0, str.length());
    }

    public static char[] toCharArray(String str, int start, int len) {
        if (str == null)
            throw new NullReferenceException();
        if (start < 0)
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        if (len < 0)
            throw new ArgumentOutOfRangeException("length", "< 0");
        if (start > str.length() - len)
            throw new ArgumentOutOfRangeException("startIndex", "Must be greater than the length of the string.");

        char[] tmp = new char[len];
        System.arraycopy( str.toCharArray(), start, tmp, 0, len );
        return tmp;
    }

    public static String nullCheck( String arg ) {
        if (arg == null)
        {
            throw new NullReferenceException();
        }

        return arg;
    }

    public static String toUpper(String str) {
        if (str == null)
            throw new NullReferenceException();
        return StringHelper.toUpper(str, Encodings.getCurrentCulture());
    }

    public static String toUpper(String str, Encodings culture) {
        if (str == null)
            throw new NullReferenceException();
        if (culture == null)
            throw new ArgumentNullException("culture");
        return str.toUpperCase(Encodings.toLocale(culture));
    }

    public static String toUpperInvariant(String str) {
        if (str == null)
            throw new NullReferenceException();
        return (String) StringHelper.toUpper(str, Encodings.getInvariantCulture());
    }

    public static char charAt(String str, int i) {
        if (str == null)
            throw new ArgumentNullException("str");
        if (i < 0 || i >= str.length())
            throw new IndexOutOfRangeException();
        return str.charAt(i);
    }
}
