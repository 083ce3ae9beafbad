package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ConversionSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

/**
 * Static String helpers with .NET-style argument checks and semantics.
 * <p>
 * Comparison types passed as short: 0/1 current culture, 2/3 invariant culture,
 * 4 ordinal, 5 ordinal ignoring case; 1 and 3 ignore case.
 */
@ConversionSupport
public final class StringHelper {
    
    private StringHelper()
    {
    }
    
    /**
     * Default String value.
     * It is represents the <see cref="String.Empty"/> string.
     */
    public static String Empty = "";

    /**
     * Represents array of whitespace characters.
     */
    static final char[] WhitespaceChars = {
        '\u0009', '\n', '\u000B', '\f', '\r', '\u0020', '\u0085', '\u00A0', '\u1680', '\u2000', '\u2001', '\u2002', 
        '\u2003', '\u2004', '\u2005', '\u2006', '\u2007', '\u2008', '\u2009', '\u200A', '\u200B', '\u2028', '\u2029', '\u3000', '\uFEFF'
    };

    /**
     * Not supported; always throws.
     * @param value The string.
     * @return Never returns.
     */
    public static String wrap(String value)
    {
        throw new NotSupportedException3();
    }

    /**
     * Counterpart of {@link java.lang.String#valueOf(Object)}.
     * @param obj Object to convert
     * @return String obtained from <code>obj.toString</code>, or empty string for null
     */
    public static String valueOf(Object obj) {
        if (obj == null)
            return Empty;

        if(obj.getClass() == byte.class)
            return valueOf((Byte)obj);

        String result = new String(obj.toString());
        return result;
    }

    /**
     * Converts a byte to a String using the platform charset.
     * @param b The byte.
     * @return The decoded string.
     */
    public static String valueOf(byte b) {
        return new String(new byte[]{b});
    }

    /**
     * Initializes instance of String class from a range of a char array.
     * @param chars The chars to initialize String.
     * @param startIndex The starting index.
     * @param length The length.
     * @return The String initialized from chars.
     */
    public static String fromChars(char[] chars,int startIndex, int length) {
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length");

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex");

        if (chars == null)
            throw new ArgumentNullException3("value");

        if (startIndex + ((long)length) > chars.length)
            throw new ArgumentOutOfRangeException2("startIndex");

        String result = new String(chars, startIndex, length);
        return result;
    }

    /**
     * Initializes instance of String class from a char array.
     * @param chars The chars to initialize String.
     * @return The String initialized from chars, or empty string for null.
     */
    public static String fromChars( char[] chars )
    {
        if( chars == null )
            return Empty;
        String result = new String( chars );
        return result;
    }

    public static String fromBytes(byte bytes, int startIndex, int length ) {

        byte[] tmp_arr = new byte[]{bytes};

        if ( length < 0 )
            throw new ArgumentOutOfRangeException2( "length" );

        if ( startIndex < 0 )
            throw new ArgumentOutOfRangeException2( "startIndex" );
        if ( startIndex + length > tmp_arr.length )
            throw new ArgumentOutOfRangeException2( "startIndex" );
        String result = new String( tmp_arr, startIndex, length );

        return result;
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static String fromBytes(Byte bytes, int startIndex, int length, CodePageEncoding code ) {
        if ( length < 0 )
            throw new ArgumentOutOfRangeException2( "length" );

        if ( startIndex < 0 )
            throw new ArgumentOutOfRangeException2( "startIndex" );

        if ( bytes == null ) {
            if ( length > 0 || startIndex > 0 )
                throw new ArgumentNullException3( "value" );
            if ( code == null )
                throw new ArgumentNullException3( "value" );
            return Empty;
        }

        byte[] tmp_arr = new byte[]{bytes};
        if ( startIndex + length > tmp_arr.length )
            throw new ArgumentOutOfRangeException2( "startIndex" );
        String result = new String( tmp_arr, startIndex, length );

        return result;
    }

    public static String repeat(char value, int count ) {

        if ( count < 0 )
            throw new ArgumentOutOfRangeException2( "count" );

        if ( count == 0 )
            return "";

        char[] chars = new char[count];
        for ( int i = 0; i < count; i++ )
            chars[i] = value;

        return new String( chars );
    }

    /**
     * Deletes a substring from this instance.
     *
     * @param value      The string to modify.
     * @param startIndex The beginning index of the deletion.
     * @param count      The number of characters to delete.
     * @return String with the substring deleted.
     */
    public static String remove(String value, int startIndex, int count ) {
        if (value == null)
            throw new ArgumentNullException2();

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative.");

        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "Cannot be negative.");

        if (startIndex > value.length() - count)
            throw new ArgumentOutOfRangeException2("count", "startIndex + count > this.length");

        StringBuilder buff;

        buff = new StringBuilder(value);
        buff.delete(startIndex, startIndex + count);

        return buff.toString();
    }

    /**
     * Deletes all characters from a specified index point.
     *
     * @param value      The string to modify.
     * @param startIndex The beginning index of the deletion.
     * @return String with the substring deleted.
     */
    public static String removeFrom(String value, int startIndex ) {
        if (value == null)
            throw new ArgumentNullException2();

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex",
                    "StartIndex can not be less than zero");

        if (startIndex >= value.length())
            throw new ArgumentOutOfRangeException2("startIndex",
                    "StartIndex must be less than the length of the string");

        return remove(value, startIndex, value.length() - startIndex);
    }

    /**
     * Replaces all one character occurences with another.
     *
     * @param value    String value.
     * @param oldChar  The char to search.
     * @param newValue The new char value.
     * @return The string with char replaced.
     */
    public static String replaceChar(String value, char oldChar, char newValue ) {
        if (value == null)
            throw new ArgumentNullException2();

        return value.replace(oldChar, newValue);
    }

    /**
     * Replaces all specified String occurrences with another String.
     *
     * @param value    String value.
     * @param oldValue String to search for.
     * @param newValue Replacement String.
     * @return String with oldValue occurrences replaced.
     */
    public static String replace(String value, String oldValue, String newValue ) {
        if (value == null)
            throw new ArgumentNullException2();

        if (oldValue == null)
            throw new ArgumentNullException3("oldValue");

        if (oldValue.length() == 0)
            throw new ArgumentException2("oldValue is the empty string.");

        if (value.length() == 0)
            return value;

        if (newValue == null)
            newValue = Empty;

        return value.replace(oldValue, newValue);
    }

    /**
     * Formats the specified format.
     *
     * @param format The format.
     * @param args   The args.
     * @return The formatted string.
     */
    public static String format(String format, Object... args ) {

        if (format == null)
            throw new ArgumentNullException3("format");

        if (args == null)
            throw new ArgumentNullException3("args");

        return format((CultureInfo2) null, format, args);
    }

    /**
     * Formats the specified provider.
     *
     * @param provider The provider.
     * @param format   The format.
     * @param args     The args.
     * @return The formatted string.
     */
    public static String format(CultureInfo2 provider, String format, Object... args ) {
        return formatInto(null, provider, format, args).toString();
    }

    /**
     * Formats the specified sb.
     *
     * @param sb       The sb.
     * @param provider The provider.
     * @param format   The format.
     * @param args     The args.
     * @return The builder holding the formatted text.
     */
    public static TextBuilder formatInto(TextBuilder sb,
            CultureInfo2 provider, String format, Object... args ) {

        if (provider == null)
            provider = NumberFormatInfo.createWritable();

        if (format == null)
            throw new ArgumentNullException3("format");

        if (args == null)
            throw new ArgumentNullException3("args");

        if (sb == null) // presize the builder when all args are strings
        {
            int maxSb = 0;
            int i;
            for (i = 0; i < args.length; i++) {
                Object o = args[i];
                String s = (o instanceof String) ? (String) o : null;
                if (s == null)
                    break;
                maxSb += s.length();
            }
            if (i==args.length)
                sb = new TextBuilder(maxSb + format.length());
            else
                sb = new TextBuilder();
        }

        int pos = 0; // format string position
        int start = pos; // start of the literal text not yet appended
        while (pos < format.length()) {
            char ch = format.charAt(pos++);

            if (ch == '{') {
                sb.append(format, start, pos - start - 1);

                // { { means {
                if (format.charAt(pos) == '{') {
                    start = pos++;
                    continue;
                }

                int index;
                int alignment;
                boolean leftAlign;
                String formatSpecifier;

                int[] posHolder = new int[] { pos };
                int[] indexHolder = new int[] { 0 };
                int[] alignmentHolder = new int[] { 0 };
                boolean[] leftAlignHolder = new boolean[] { false};
                String[] formatSpecifierHolder = new String[] { formatSpecifier = null};

                parseFormatItem(format, posHolder,indexHolder,alignmentHolder,leftAlignHolder, formatSpecifierHolder);

                pos = posHolder[0];
                index = indexHolder[0];
                alignment = alignmentHolder[0];
                leftAlign = leftAlignHolder[0];
                formatSpecifier = formatSpecifierHolder[0];
                // index argument is out of range
                if (index >= args.length)
                    throw new FormatException2(
                            "Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");

                Object arg = args[index];
                String item;

                ICustomFormatter cf = null; // custom format provider
                if (provider != null)
                    cf = (ICustomFormatter) provider.getFormat(ValueConverter
                            .toType(ICustomFormatter.class));

                // produce string output for the argument item
                if (arg == null)
                    item = Empty;
                else if (cf != null) // use custom formatter
                    item = cf.format(formatSpecifier, arg, provider);
                else if (isPrimitive(arg)) // format primitive types
                    item = ByteFormatter.format(arg, formatSpecifier,
                            provider);
                else if (arg instanceof IFormattable) // using standard formatting
                    item = ((IFormattable) arg).toString(formatSpecifier,provider);
                else // use built-in to-String methods
                    item = arg.toString();

                if (item == null)
                    item = Empty;

                if (alignment > item.length()) {
                    int npad = alignment - item.length();
                    if (leftAlign) {
                        sb.append(item);
                        sb.append(' ', npad);
                    }
                    else {
                        sb.append(' ', npad);
                        sb.append(item);
                    }
                }
                else
                    sb.append(item);

                start = pos;
                continue;
            }

            // } } means one }
            if (ch == '}' && pos < format.length() && format.charAt(pos) == '}') {
                sb.append(format, start, pos - start - 1);
                start = pos++;
                continue;
            }

            // unescaped } is an error
            if (ch == '}')
                throw new FormatException2("Input string was not in a correct format.");
        }
        if (start < format.length())
            sb.append(format, start, format.length() - start);

        return sb;
    }

    /**
     * Parses the format item within formatted string.
     * Precondition: startIndex points to the next character after '{'.
     * Postcondition: startIndex points after the closing '}'.
     * @param str input String
     * @param startIndex [in int[] as int][out int[] as int] pos in format where parsing starts/ends
     * @param outIndex [out int[] as int] index of the argument p[index]
     * @param alignment [out int[] as int] alignment.
     * @param left [out boolean[]] true if parsed alignment has minus (left align)
     * @param formatSpecifier [out String[]] format of the output, e.g. after ':'
     */
    private static void parseFormatItem(String str, int[] startIndex, int[] outIndex, int[] alignment,
            boolean[] left, String[] formatSpecifier ) {
        int len = str.length();

        outIndex[0]     = parseInt(str, startIndex);
        if (outIndex[0] < 0) throw new FormatException2("Input string was not in a correct format.");

        if ((startIndex[0] < len) && str.charAt(startIndex[0]) == ',') {
            startIndex[0]++;
            // skip white space before following number
            while (startIndex[0] < len && CharHelper.isWhiteSpace(str.charAt(startIndex[0])))
                startIndex[0]++;
            int alignStart = 0;
            alignStart = startIndex[0];
            formatSpecifier[0] = substring(str, alignStart, startIndex[0]-alignStart);

            left[0]         = startIndex[0] < len && str.charAt(startIndex[0]) == '-';
            if (left[0])
                startIndex[0]++;

            alignment[0]    = parseInt(str, startIndex);
            if (alignment[0] < 0)
                throw new FormatException2("Input string was not in a correct format.");

        } else {
            alignment[0] = 0;
            left[0] = false;
            formatSpecifier[0] = Empty;
        }

        if (startIndex[0] < len && str.charAt(startIndex[0]) == ':') {
            startIndex[0]++;
            int alignStart2 = startIndex[0];
            while (startIndex[0] < len && str.charAt(startIndex[0]) != '}')
                startIndex[0]++;
            formatSpecifier[0] = concat7(formatSpecifier[0], substring(str, alignStart2, startIndex[0]-alignStart2));
        }
        else
            formatSpecifier[0] = null;

        if (startIndex[0] < len && str.charAt(startIndex[0]++) == '}')
            return;

        throw new FormatException2("Input string was not in a correct format.");
    }

    // parse [0-9]+; -1 if no digit was read or the digits run to the end of the string
    private static int parseInt(String str, int[] startIndex ) {
        int result = 0;
        int len = str.length();
        int i = startIndex[0];

        for (; i < len; i++)
        {
            char c = str.charAt(i);
            if (c < '0' || '9' < c)
                break;
            result = result*10 + (int)(c-'0');
        }
        if (i == startIndex[0] || i == len)
            return -1;
        startIndex[0] = i;
        return result;
    }

    /**
     * Copies a specified number of chars of a string to a char array.
     *
     * @param str The source string.
     * @param strindex The source index.
     * @param outarr The destination array.
     * @param outindex The destination index.
     * @param len The number of chars to copy.
     */
    public static void copyChars(String str,int strindex,char[] outarr,int outindex,int len) {
        if (str == null)
            throw new ArgumentNullException2();

        if (outarr == null)
            throw new ArgumentNullException3("destination");

        if (strindex < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex",
                    "Cannot be negative");

        if (outindex < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex",
                    "Cannot be negative.");

        if (len < 0)
            throw new ArgumentOutOfRangeException2("count", "Cannot be negative.");

        if (strindex > str.length() - len)
            throw new ArgumentOutOfRangeException2("sourceIndex",
                    "sourceIndex + count > Length");

        if (outindex > outarr.length - len)
            throw new ArgumentOutOfRangeException2("destinationIndex",
                    "destinationIndex + count > destination.Length");

        str.getChars(strindex, strindex + len, outarr, outindex);
    }

    /**
     * Inserts a String at an index of this String
     *
     * @param value      String to modify.
     * @param startIndex Insertion index.
     * @param insertion  String to insert.
     * @return String with the added substring.
     */
    public static String insert2(String value, int startIndex, String insertion ) {
        if (value == null)
            throw new ArgumentNullException2();

        if (insertion == null)
            throw new ArgumentNullException3("value");

        if (startIndex < 0 || startIndex > value.length())
            throw new ArgumentOutOfRangeException2("startIndex",
                    "Cannot be negative and must be less than or equal to length of string.");

        if( insertion.length() == 0 )
            return value;

        if( value.length() == 0 )
            return insertion;

        StringBuilder buff = new StringBuilder( value );
        buff.insert( startIndex, insertion );
        return buff.toString();
    }

    /**
     * Reports the index of the first occurrence in this instance of any character in a specified array
     * of Unicode characters. Searches begin at the first character position of this instance
     * and continues until the last character position.
     *
     * @param value  String instance to search.
     * @param anyOf An array of Unicode characters to seek
     * @return index of the first occurrence of c in this instance
     *
     */
    public static int indexOfAny(String value, char[] anyOf) {
        if (value == null)
            throw new ArgumentNullException2();

        if (anyOf == null)
            throw new ArgumentNullException3();

        if( value.length() == 0 )
            return -1;

        return indexOfAny( value, anyOf,0 );
    }


    /**
     * Reports the index of the first occurrence in this instance of any character in a specified
     * array of Unicode characters. Search begins at  startIndex position and continues until the end index.
     *
     * @param value The String.
     * @param anyOf An array of Unicode characters to seek
     * @param startIndex beginning index of the search.
     * @return index of the first occurrence of c in this instance
     *
     */
    public static int indexOfAny(String value, char[] anyOf, int startIndex) {
        if (value == null)
            throw new ArgumentNullException2();

        if (anyOf == null)
            throw new ArgumentNullException3();

        if( startIndex < 0 || startIndex > value.length() )
            throw new ArgumentOutOfRangeException2();

        if ( isNullOrEmpty( value ) || anyOf == null || anyOf.length == 0
                || startIndex > value.length() )
            return -1;

        return indexOfAny( value, anyOf, startIndex, value.length() - startIndex );
    }


    /**
     * Reports the index of the first occurrence in this instance of any character in a specified
     * array of Unicode characters. Search begins at  startIndex position and continues until the end index.
     *
     * @param value The String.
     * @param anyOf An array of Unicode characters to seek
     * @param startIndex beginning index of the search.
     * @param count  count of characters to examine.
     * @return index of the first occurrence of c in this instance
     *
     */
    public static int indexOfAny(String value, char[] anyOf, int startIndex,
            int count) {
        if(value == null)
            throw new ArgumentNullException2();
        if(anyOf == null)
            throw new ArgumentNullException3();
        if(startIndex < 0 || startIndex > value.length())
            throw new ArgumentOutOfRangeException2();
        if(count < 0 || startIndex > value.length() - count)
            throw new ArgumentOutOfRangeException2("count",
                    "Count cannot be negative, and startIndex + count must be less than length of the string.");
        int endindex = startIndex+count;
        int endindex2 = endindex-1;
        int len2 = anyOf.length;
        int len2a = len2-1;
        for(int i = startIndex; i < endindex; i++) {
            char ci = value.charAt(i);
            for(int j = 0; j < len2; j++) {
                if(anyOf[j] == ci) {
                    if( i >= endindex2 || j >= len2a ||
                            !Character.isHighSurrogate(ci)) return i;
                    else if ( anyOf[j+1] == value.charAt(i+1) )
                        return i;
                }
            }
        }
        return -1;
    }

    /**
     * Reports the last index of the first occurrence in this instance of any character in a specified
     * array of Unicode characters. Searches begin at the first character position of this instance
     * and continues until the last character position.
     *
     * @param value  String instance to search.
     * @param anyOf An array of Unicode characters to seek
     * @return last index of the first occurrence of c in this instance
     */
    public static int lastIndexOfAny(String value, char[] anyOf) {

        if(value == null)
            throw new ArgumentNullException2();
        if(anyOf == null)
            throw new ArgumentNullException3();
        if( value.length() == 0 )
            return -1;
        for(int i = value.length() - 1; i >= 0; i--)
            for(int j = 0; j < anyOf.length; j++)
                if(value.charAt(i) == anyOf[j])
                    return i;
        return -1;
    }

    /**
     * Reports the last index of the first occurrence in this instance of any character in a specified
     * array of Unicode characters. Search begins at startindex and continues to the end index.
     *
     * @param value  String instance to search.
     * @param anyOf An array of Unicode characters to seek
     * @param startIndex charat(startindex) mark beginning of the search
     * @return last index of the first occurrence of c in this instance
     */
    public static int lastIndexOfAny(String value, char[] anyOf, int startIndex) {
        if(value == null)
            throw new ArgumentNullException2();
        if(anyOf == null)
            throw new ArgumentNullException3();
        int len = value.length();
        if( value.length() == 0 )
            return -1;
        if(startIndex < 0
                || startIndex >= len)
            throw new ArgumentOutOfRangeException2("startIndex",
                    "Cannot be negative, and should be less than length of string.");
        if(len == 0)
            return -1;
        if(startIndex > value.length() - 1)
            startIndex = value.length() - 1;
        for(int i = startIndex; i >= 0; i--)
            for(int j = 0; j < anyOf.length; j++)
                if(value.charAt(i) == anyOf[j])
                    return i;
        return -1;
    }

    /**
     * Reports the last index of the first occurrence in this instance of any character in a specified
     * array of Unicode characters. Search begins at startindex position and continues backwards
     * over count character positions.
     *
     * @param value  String instance to search.
     * @param anyOf An array of Unicode characters to seek
     * @param startIndex charat(startindex) mark beginning of the search
     * @param count number of character positions to examine
     * @return last index of the first occurrence of c in this instance
     */
    public static int lastIndexOfAny(String value, char[] anyOf,
            int startIndex, int count) {

        if(value == null)
            throw new ArgumentNullException2();
        if(anyOf == null)
            throw new ArgumentNullException3();
        int len = value.length();
        if( len == 0 )
            return -1;
        if(startIndex < 0
                || startIndex >= len)
            throw new ArgumentOutOfRangeException2("startIndex",
                    "< 0 || > this.Length");
        if(count < 0
                || count > len)
            throw new ArgumentOutOfRangeException2("count", "< 0 || > this.Length");
        if((startIndex - count) + 1 < 0)
            throw new ArgumentOutOfRangeException2("startIndex - count + 1 < 0");

        if(len == 0)
            return -1;
        if(startIndex > value.length() - 1)
            startIndex = value.length() - 1;
        for(int i = startIndex; i >= 0 && i > startIndex - count; i--)
            for(int j = 0; j < anyOf.length; j++)
                if(value.charAt(i) == anyOf[j])
                    return i;
        return -1;
    }

    /**
     * Removing all white space characters from the beginning and end of this instance.
     *
     * @param value  String instance to trim.
     */
    public static String trim(String value) {

        if (value == null)
            throw new ArgumentNullException2();
        return trim( value, WhitespaceChars );
    }

    /**
     * Removing all given characters from the beginning and end of this instance.
     * If character array is empty or null then trim whitespace
     * do not use this method with wide characters - suggest to use trim(String) instead
     * @param value instance to trim.
     * @param chars An array of Unicode characters to trim
     */
    public static String trim(String value, char... chars) {

        if (value == null)
            throw new ArgumentNullException2();

        if( chars == null || chars.length == 0 )
            return trim(value);

        if( value.length() == 0 )
            return Empty;

        int len = value.length();
        int startIndex = 0;
        int endIndex = len;

        while (startIndex < len)
            if (containsChar(chars, value.charAt(startIndex)))
                startIndex++;
            else
                break;
        while (startIndex < endIndex)
            if (containsChar(chars, value.charAt(endIndex - 1)))
                endIndex--;
            else
                break;

        return startIndex <= 0 && endIndex >= value.length() ? value : value
                .substring(startIndex, endIndex);
    }

    /**
     * Removing all white space characters from the beginning of this instance.
     *
     * @param value  String instance to trim.
     */
    public static String trimStart(String value) {

        if (value == null)
            throw new ArgumentNullException2();
        return trimStart( value, WhitespaceChars );
    }

    /**
     * Removing all given characters from the beginning of this instance.
     * If character array is empty or null then trim whitespace
     * do not use this method with wide characters - suggest to use trim(String) instead
     * @param value instance to trim.
     * @param chars An array of Unicode characters to trim
     */
    public static String trimStart(String value, char... chars) {

        if (value == null)
            throw new ArgumentNullException2();
        if( value.length() == 0 )
            return Empty;
        int len = value.length();
        int startIndex = 0;

        if( chars == null || chars.length == 0 )
            startIndex = skipWhitespace(value,0,value.length(),1);
        else
            while (startIndex < len)
                if (containsChar(chars, value.charAt(startIndex)))
                    startIndex++;
                else
                    break;

        return startIndex > 0  ? value.substring(startIndex) : value;
    }

    /**
     * Removing all given characters from the end of this instance.
     * If character array is empty or null then trim whitespace
     * do not use this method with wide characters - suggest to use trim(String) instead
     * @param value The String to trim
     * @param chars An array of Unicode characters to trim
     */
    public static String trimEnd(String value, char... chars) {

        if (value == null)
            throw new ArgumentNullException2();
        if( value.length() == 0 )
            return Empty;

        int len = value.length();
        int startIndex = 0;
        int endIndex = len;

        if( chars == null || chars.length == 0 ) {
            endIndex = skipWhitespace(value,value.length()-1,-1,-1);
            endIndex++;
        }
        else
            while (startIndex < endIndex)
                if (containsChar(chars, value.charAt(endIndex - 1)))
                    endIndex--;
                else
                    break;

        return endIndex < value.length() ? value.substring(startIndex, endIndex)
                : value;
    }

    private static int skipWhitespace(String value,int i,int endindex,int inc) {
        while(i!=endindex) {
            char ch = value.charAt(i);

            if (ch < (char) 0x0085) {
                if ((ch != ' ') && !(ch >= '\u0009' && ch <= '\r'))
                    break;
            } else {
                if ((ch!='\u00A0') && (ch!='\uFEFF') && (ch!='\u3000') &&
                        !(ch>= '\u0085' && ch <= '\u0085')
                        && (ch!='\u1680')
                        && (ch!='\u2028')
                        && (ch!='\u2029')
                        && !(ch>='\u2000' && ch <= '\u200B'))
                    break;
            }
            i+=inc;
        }
        return i;
    }

    private static boolean containsChar(char[] chars, char c) {
        for (int i = 0; i < chars.length; i++)
            if (chars[i] == c)
                return true;

        return false;
    }

    public static String join(String separator, String[] values ) {

        if (values == null)
            throw new ArgumentNullException3("value");

        if (separator == null)
            separator = "";

        StringBuilder res = new StringBuilder();

        boolean isFirst = true;
        for (String element : values) {
            if (isFirst)
                isFirst = false;
            else
                res.append(separator);

            if (element != null)
                res.append(element);
        }

        return res.toString();
    }

    public static String join(String separator, String[] value, int startIndex, int count ) {

        if (value == null)
            throw new ArgumentNullException3("value");
        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex", "< 0");
        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "< 0");
        if (startIndex > value.length - count)
            throw new ArgumentOutOfRangeException2("startIndex",
                    "startIndex + count > value.length");

        if (startIndex == value.length)
            return Empty;

        if (separator == null)
            separator = Empty;

        String res = Empty;
        boolean isFirst = true;

        for (int i = startIndex; i < startIndex + count; i++) {
            String element = value[i];
            if (element == null)
                element = Empty;

            if (isFirst) {
                isFirst = false;
                res = copy(element);
            }
            else
                res = concat5(res, separator, element);
        }

        return res;
    }

    /**
     * Returns an array of the parts of str delimited by the specified character.
     */
    public static String[] split( String str, char separator ) {

        if (str == null)
            throw new ArgumentNullException2();

        int[] poss = new int[str.length()];
        int idx = 0;

        for (int i = 0; i < str.length(); i++)
            if (str.charAt(i) == separator)
                poss[idx++] = i;

        String[] res = new String[idx + 1];

        if (idx == 0) {
            res[0] = str;
            return res;
        }

        int posindex = 0;
        int startindex = 0;

        for (int i = 0; i < idx; i++) {

            int val = poss[i];
            res[posindex++] = str.substring(startindex, val);
            startindex = val + 1;
        }

        res[posindex] = str.substring(startindex, str.length());

        return res;
    }

    /**
     * Returns an array of the words in str. Each word in str is delimited by white
     * space characters.
     *
     * @param str The string to split.
     * @return The parts of the string.
     */
    public static String[] split(String str ) {

        if (str == null)
            throw new ArgumentNullException2();

        return split(str, (char[]) null);
    }

    public static String[] split(String str, String[] separators,int count ) {

        if (str == null)
            throw new ArgumentNullException2();
        return split(str, separators, Integer.MAX_VALUE,count);
    }

    public static String[] split(String str, String[] separators, int count, int options ) {

        if (str == null)
            throw new ArgumentNullException2();

        if( count < 0 )
            throw new ArgumentOutOfRangeException2( "count", "Count cannot be less than zero." );

        // options: 0 keeps empty entries, 1 removes them
        if( !( options == 0 || options == 1 ) )
            throw new ArgumentException2( concat9( new Object[]{ "Illegal enum value: ", options, "." } ) );

        if (count <= 1)
            return count == 0 ? new String[0] :
                new String[]{ str };

        boolean omitEmpty = ( options & 1 ) != 0;


        if( separators == null || separators.length == 0 )
            return splitInternal( str, (char[])null, count, omitEmpty );

        if( str.length() == 0 && omitEmpty )
            return new String[0];

        GenericList<String> result = new GenericList<String>();
        int ptr = 0;
        int splitcount = 0;

        while( ptr < str.length() ) {

            int cmpindex = -1;
            int strIndex = Integer.MAX_VALUE;
            for( int i = 0; i < separators.length; i++ ) {
                String element = separators[i];
                if( element == null || element.length() == 0 )
                    continue;
                int index = indexOf2(str, element, ptr, str.length() - ptr, (short)4);
                if( index >= 0 && index<strIndex ) {
                    cmpindex = i;
                    strIndex = index;
                }
            }

            if( cmpindex == -1 )
                break;
            else {

                // adjacent separators produce no entry when empty entries are omitted
                if( strIndex != ptr || !omitEmpty ) {

                    if( result.size() == count - 1 )
                        break;

                    result.addItem( substring( str, ptr, strIndex - ptr ) );
                }
                ptr = strIndex + separators[cmpindex].length();
                splitcount++;
            }
        }

        if( splitcount == 0 )
            return new String[] { str };

        if( omitEmpty && splitcount != 0 && ptr == str.length() &&
                result.size() == 0 )
            return new String[0]; // optimization

        if( !( omitEmpty && ptr == str.length() ) ) // last empty entry does
            // not matter

            result.addItem( substring( str, ptr ) );

        return (String[])result.toArray( new String[0] );
    }

    public static String[] split(String str, char... separators) {

        if (str == null)
            throw new ArgumentNullException2();
        return split(str, separators, Integer.MAX_VALUE, 0);
    }

    public static String[] split(String str, char[] separators, int count, int options ) {
        if (str == null)
            throw new ArgumentNullException2();

        if( count < 0 )
            throw new ArgumentOutOfRangeException2( "count", "Count cannot be less than zero." );

        // options: 0 keeps empty entries, 1 removes them
        if( !( options == 0 || options == 1 ) )
            throw new ArgumentException2( concat9( new Object[]{ "Illegal enum value: ", options, "." } ) );

        if( str.length() == 0 && ( options & 1 ) != 0 )
            return new String[0];

        if( count <= 1 )
            return count == 0 ? new String[0] : new String[]{str};
        else
            return splitInternal( str, separators, count, options != 0 );
    }

    private static String[] splitInternal( String value, char[] separators,
            int count, boolean removeEmptyEntries ) {

        if( separators == null || separators.length == 0 )
            separators = WhitespaceChars;

        int[] ids = new int[value.length()];
        int index = 0;

        for( int i = 0; i < value.length(); i++ )
            for( int j = 0; j < separators.length; j++ )
                if( value.charAt( i ) == separators[j] ) {
                    ids[index++] = i;
                    break;
                }

        if( index == value.length() && removeEmptyEntries )
            return new String[0]; // optimization

        int len = index;

        if( count != Integer.MAX_VALUE && count < index )
            len = count;

        String[] res = new String[len + 1];
        if( index == 0 ) {
            res[0] = value;
            return res;
        }

        index = 0;
        int ptr = 0;

        for( int i = 0; i < len
                && ( count == Integer.MAX_VALUE || i < count - 1 ); i++ ) {
            int start = ids[i];

            String tmp = value.substring( ptr, start );
            if( !tmp.equals( Empty ) || !removeEmptyEntries )
                res[index++] = tmp;

            ptr = start + 1;
        }

        String stmp = value.substring( ptr, value.length() );
        if( !removeEmptyEntries || !stmp.equals( Empty ) ) {

            if( stmp.length() > 0 && removeEmptyEntries )
                stmp = trimLeadingDelimiters( stmp, separators );

            res[index] = stmp;
        }

        if( res.length > count && !removeEmptyEntries ) {
            String[] res1 = new String[count];
            ManagedArray.copyChecked( ManagedArray.wrap( (Object) res ), 0, ManagedArray.wrap( (Object) res1 ), 0,
                count );
            return res1;
        }
        else if( removeEmptyEntries ) {

            index = 0;
            int i = 0;
            int[] ixs = new int[res.length];
            for( String element : res ) {
                if( element != null && !element.equals( Empty ) )
                    ixs[index++] = i;
                i++;
            }

            if( index > 0 ) {

                String[] nres = new String[index];

                for( int k = 0; k < index; k++ )
                    nres[k] = res[ixs[k]];

                if( index < count &&
                        indexOfAny( nres[index - 1], separators ) != -1 ) {
                    if( index == 1 ) {
                        return splitInternal( nres[index - 1], separators,
                                count, removeEmptyEntries );
                    }
                    else {

                        String[] ends = splitInternal( nres[index - 1],
                                separators, count - index,
                                removeEmptyEntries );
                        String[] joined = new String[index - 1 + ends.length];
                        System.arraycopy( nres, 0, joined, 0, index - 1 );
                        for( int k = 0; k < ends.length; k++ )
                            joined[index - 1 + k] = ends[k];
                        nres = joined;
                    }
                }

                return nres;
            }
            else
                return new String[0];
        }
        else
            return res;
    }

    private static String trimLeadingDelimiters(String value, char[] delimiters ) {

        String res = value;

        while( indexOfAny( res, delimiters ) == 0 )
            res = substring( res, 1 );

        return res;
    }

    public static String[] split(String str, char[] separators, int count ) {

        if (str == null)
            throw new ArgumentNullException2();
        return split(str, separators, count,0);
    }

    public static String[] split(String str, char[] separators, short options ) {

        if (str == null)
            throw new ArgumentNullException2();
        return split(str, separators, Integer.MAX_VALUE,options);
    }

    public static String concat7(String str0, String str1) {
        if (str0 == null)
            str0 = "";
        if (str1 == null)
            str1 = "";
        return str0+str1;
    }

    public static String concat4(String str0, char str1) {
        if (str0 == null)
            str0 = "";
        return str0+str1;
    }

    public static String concat3(String str0, int str1) {
        if (str0 == null)
            str0 = "";
        return str0+str1;
    }

    public static String concat6(String str0, StringBuilder str1) {
        if (str0 == null)
            str0 = "";
        return str0+str1;
    }

    public static String concat8(String str0, Object str1) {
        if (str0 == null)
            str0 = "";
        return str0+str1;
    }

    public static String concatCulture(String value ) {

        if (value == null)
            throw new ArgumentNullException2();

        return toLower( value, CultureInfo.getInvariantCulture() );
    }

    public static boolean isEqualCurrentCulture(String strA, String strB ) {
        if (strA == null)
            throw new ArgumentNullException2();
        if (strB == null)
            throw new ArgumentNullException3("value");

        return CultureInfo.getCurrentCulture().getCompareInfo().isPrefix( strA, strB, 0L );
    }

    public static boolean isEqual(String strA, String strB, short comparisonType)
    {
        if (strA == null)
            throw new ArgumentNullException2();
        if (strB == null)
            throw new ArgumentNullException3("value");

        switch ((comparisonType))
        {
            case 1:
                return CultureInfo.getCurrentCulture().getCompareInfo().isPrefix(strA, strB,
                        1L);
            case 0:
                return CultureInfo.getCurrentCulture().getCompareInfo().isPrefix(strA, strB,0L);
            case 3:
                return CultureInfo.getInvariantCulture().getCompareInfo().isPrefix(strA, strB,
                        1L);
            case 2:
                return CultureInfo.getInvariantCulture().getCompareInfo().isPrefix(strA, strB,
                        0L);
            case 5:
                return CultureInfo.getCurrentCulture().getCompareInfo().isPrefix
                        (strA, strB,268435456L);
            case 4:
                return CultureInfo.getCurrentCulture().getCompareInfo().isPrefix(strA, strB,
                        1073741824L);
        }

        String ex_message = format("Invalid value '{0}' for StringComparison", comparisonType);
        throw new ArgumentException2(ex_message, "comparisonType");
    }

    public static boolean isEqual(String strA, String strB, boolean ingnore_case,
            CultureInfo culture ) {
        if (strA == null)
            throw new ArgumentNullException2();
        if (culture == null)
            culture = CultureInfo.getCurrentCulture();

        return culture.getCompareInfo().isPrefix( strA, strB, ingnore_case ? 1L : 0L );
    }

    public static boolean isEqualIgnoreCase(String strA, String strB, short comparisonType) {
        if (strA == null)
            throw new ArgumentNullException2();
        if (strB == null)
            throw new ArgumentNullException3("value");
        switch ((comparisonType))
        {
            case 1:
                return CultureInfo.getCurrentCulture().getCompareInfo().isSuffix(strA, strB,
                        1L);
            case 0:
                return CultureInfo.getCurrentCulture().getCompareInfo().isSuffix(strA, strB,0L);
            case 3:
                return CultureInfo.getInvariantCulture().getCompareInfo().isSuffix(strA, strB,
                        1L);
            case 2:
                return CultureInfo.getInvariantCulture().getCompareInfo().isSuffix(strA, strB,
                        0L);
            case 5:
                return CultureInfo.getCurrentCulture().getCompareInfo().isSuffix
                        (strA, strB,268435456L);
            case 4:
                return CultureInfo.getCurrentCulture().getCompareInfo().isSuffix(strA, strB,
                        1073741824L);
        }
        String ex_message = format("Invalid value '{0}' for StringComparison", comparisonType);
        throw new ArgumentException2(ex_message, "comparisonType");
    }

    public static boolean isEqualIgnoreCase(String strA, String strB, boolean ignore_case,
            CultureInfo cultureinfo ) {
        if (strA == null)
            throw new ArgumentNullException2();
        if (strB == null)
            throw new ArgumentNullException3("value");

        if (cultureinfo == null)
            cultureinfo = CultureInfo.getCurrentCulture();

        return cultureinfo.getCompareInfo().isSuffix( strA, strB,
                ( ignore_case == true ) ? 1L : 0L );
    }

    public static boolean isEqualIgnoreCase(String str1, String str2 ) {
        if (str1== null)
            throw new ArgumentNullException2();
        if (str2 == null)
            throw new ArgumentNullException3("value");

        return CultureInfo.getCurrentCulture().getCompareInfo().isSuffix( str1, str2, 0L );
    }

    public static String toLowerCurrent(String value ) {
        if (value == null)
            throw new ArgumentNullException2();
        return toLower( value, CultureInfo.getCurrentCulture() );
    }

    public static String toLower(String value, CultureInfo culture ) {

        if (value == null)
            throw new ArgumentNullException2();

        if (culture == null)
            throw new ArgumentNullException3("culture");

        return value.toLowerCase(CultureInfo.toLocale(culture));
    }

    /**
     * Repeats a character a specified number of times.
     *
     * @param length Number of times to repeat the character.
     * @param padChar Character to repeat.
     * @return Character repeated length times.
     * @throws IndexOutOfBoundsException length &lt; 0.
     */
    private static String repeat( int length, char padChar ) throws IndexOutOfBoundsException {
        if( length < 0 )
            throw new IndexOutOfBoundsException( "Cannot pad a negative amount: " + length );

        char[] buf = new char[length];
        for( int i = 0; i < buf.length; i++ )
            buf[i] = padChar;

        return new String( buf );
    }

    /**
     * Aligns the characters in this instance in a specified total length.
     * Characters are added to the right.
     *
     * @param value   The string to pad.
     * @param totalWidth The number of characters in the resulting string.
     * @param ch The padding character.
     *
     * @return String with this String left justified and the value of ch for all
     * remaining characters of length totalWidth. If totalWidth &lt;= this.length,
     * the String is returned unaltered.
     */
    public static String padRight(String value, int totalWidth, char ch ) {
        if (value == null)
            throw new ArgumentNullException2();

        if (totalWidth < 0)
            throw new ArgumentOutOfRangeException2("totalWidth", "< 0");

        if( value == null )
            return null;

        int act = totalWidth-value.length();
        if( act <= 0 )
            return value;

        return value.concat( repeat( act, ch ) );
    }

    public static String padRight(String value, int totalWidth ) {
        if (value == null)
            throw new ArgumentNullException2();
        return padRight(value, totalWidth, ' ');
    }

    /**
     * Aligns the characters in this instance in a specified total length.
     * Characters are added to the left.
     *
     * @param value   The string to pad.
     * @param totalWidth The number of characters in the resulting string.
     * @param ch The padding character.
     *
     * @return String with this String right justified and the value of ch for all
     * remaining characters of length totalWidth. If totalWidth &lt;= this.length,
     * the String is returned unaltered.
     */
    public static String padLeft(String value, int totalWidth, char ch ) {
        if (value == null)
            throw new ArgumentNullException2();

        if (totalWidth < 0)
            throw new ArgumentOutOfRangeException2("totalWidth", "< 0");

        if( value == null )
            return null;

        int act = totalWidth-value.length();
        if( act <= 0 )
            return value;

        return repeat( act, ch ).concat(value);
    }

    public static String padLeft(String value, int totalWidth ) {
        if (value == null)
            throw new ArgumentNullException2();
        return padLeft(value, totalWidth, ' ');
    }

    /**
     * Create a copy of the string
     * @param str The string to copy.
     * @return a copy of the string.
     */
    public static String copy( String str ) {

        if( str == null )
            throw new ArgumentNullException3("str");

        int count = str.length();
        return new String( str.toCharArray(), 0, count );
    }

    public static int lastIndexOf2(String value, String searchValue ) {
        if (value == null)
            throw new ArgumentNullException2();
        return indexOf(value, searchValue, value.length() - 1, value.length());
    }

    public static int lastIndexOf4(String value, String value2, short comparisonType ) {
        if (value == null)
            throw new ArgumentNullException2();
        if (value.length() == 0)
            return (value2.length() == 0) ? 0 : -1;
        return indexOf(value, value2, value.length() - 1, value.length(), comparisonType);
    }

    public static int indexOf(String value, String searchValue, int startIndex, short comparisonType ) {
        if (value == null)
            throw new ArgumentNullException2();
        return indexOf(value, searchValue, startIndex, startIndex + 1,comparisonType);
    }

    public static int indexOf(String value, String searchValue, int startIndex ) {
        if (value == null)
            throw new ArgumentNullException2();
        int count = startIndex;
        if (count < value.length())
            count++;
        return indexOf(value, searchValue, startIndex, count);
    }

    public static int indexOf(String value, String searchValue, int startIndex, int count ) {
        if (value == null)
            throw new ArgumentNullException2();
        if (searchValue == null)
            throw new ArgumentNullException3("value");
        if (value.length() == 0)
            return (searchValue.length() == 0) ? 0 : -1;
        if (startIndex < -1 || startIndex > value.length())
            throw new ArgumentOutOfRangeException2("startIndex", "< 0 || > this.Length");
        if (count < 0 || count > value.length())
            throw new ArgumentOutOfRangeException2("count", "< 0 || > this.Length");

        if (startIndex - count + 1 < 0)
            throw new ArgumentOutOfRangeException2("startIndex - count + 1 < 0");

        if (searchValue.length() == 0)
            return Math.min(value.length() - 1, startIndex);

        if (startIndex == 0 && value.length() == 0)
            return -1;

        if (value.length() == 0 && searchValue.length() > 0)
            return -1;

        if (count == 0)
            return -1;

        // a start index equal to the length points past the end; step back to the last character
        if (startIndex == value.length())
            startIndex--;

        return CultureInfo.getCurrentCulture().getCompareInfo().lastIndexOf( value, searchValue, startIndex,
                count );
    }

    public static int lastIndexOf3(String value, char ch ) {
        if (value == null)
            throw new ArgumentNullException2();

        if (value.length() == 0)
            return -1;

        return lastIndexOf5(value, ch, value.length() - 1, value.length());
    }

    public static int indexOf(String value, char ch, int startIndex ) {
        if (value == null)
            throw new ArgumentNullException2();
        return lastIndexOf5(value, ch, startIndex, startIndex + 1);
    }

    public static int lastIndexOf5(String value, char ch, int startIndex, int count ) {
        if (value == null)
            throw new ArgumentNullException2();

        if (value.length() == 0)
            return -1;

        if (startIndex < 0 || startIndex >= value.length())
            throw new ArgumentOutOfRangeException2("startIndex", "< 0 || >= this.Length");

        if (count < 0|| count > value.length())
            throw new ArgumentOutOfRangeException2("count", "< 0 || > this.Length");

        if (startIndex - count + 1 < 0)
            throw new ArgumentOutOfRangeException2("startIndex - count + 1 < 0");

        int str_index = startIndex - count + 1;

        int pos = value.substring(str_index, startIndex + 1).lastIndexOf(
                ch, count - 1);

        if (pos >= 0)
            return pos += str_index;

        return pos;
    }

    public static int indexOf(String value, String searchValue, int startIndex,
            int count, short comparisonType) {
        if (value == null)
            throw new ArgumentNullException2();

        if (searchValue == null)
            throw new ArgumentNullException3("value");

        if (value.length() == 0)
            return (searchValue.length() == 0) ? 0 : -1;

        if (comparisonType < 0 || comparisonType > 5)
            throw new ArgumentException2("comparisonType");

        if (searchValue.length() == 0)
            return Math.min(value.length() - 1, startIndex);

        if (startIndex < 0 || startIndex > value.length())
            throw new ArgumentOutOfRangeException2("startIndex");

        if (count < 0 || startIndex < count - 1)
            throw new ArgumentOutOfRangeException2("count");

        switch ((comparisonType))
        {
            case 1:
                return CultureInfo.getCurrentCulture().getCompareInfo().lastIndexOf(value, searchValue,
                        startIndex, count,
                        1L);
            case 0:
                return CultureInfo.getCurrentCulture().getCompareInfo().lastIndexOf(value, searchValue,
                        startIndex, count,0L);
            case 3:
                return CultureInfo.getInvariantCulture().getCompareInfo().lastIndexOf(value, searchValue,
                        startIndex, count,
                        1L);
            case 2:
                return CultureInfo.getInvariantCulture().getCompareInfo().lastIndexOf(value, searchValue,
                        startIndex, count,
                        0L);
            case 5:
                return CultureInfo.getInvariantCulture().getCompareInfo().lastIndexOf(value, searchValue,
                        startIndex, count,
                        268435456L);
            case 4:
                return CultureInfo.getInvariantCulture().getCompareInfo().lastIndexOf(value, searchValue,
                        startIndex, count,
                        1073741824L);
        }
        String ex_message = format("Invalid value '{0}' for StringComparison", comparisonType);
        throw new ArgumentException2(ex_message, "comparisonType");
    }

    /**
     * Can be used to compare values of <see cref="String"/> variables in NULL-safing.
     *
     * @param strA The first string.
     * @param strB The second string.
     * @return true if strings are equal, otherwise false.
     */
    public static boolean isEqualOrdinal( String strA, String strB )
    {
        return ( strA == null && strB == null ) ||
                ( strA != null && strA.equals( strB ) );
    }

    /**
     * Can be used to compare values of <see cref="String"/> variables in NULL-safing.
     *
     * @param strA The string.
     * @param o Object contains String
     * @return true if strings are equal, otherwise false.
     */
    public static boolean isEqual( String strA, Object o )
    {
        return ( strA == null && o == null ) ||
                ( strA != null && strA.equals( o ) );
    }

    public static boolean isEqualWithComparison( String strA, String strB, short comparisonType )
    {
        return ( strA == null && strB == null ) ||
                ( strA != null && strB != null && compare(strA, strB, comparisonType) == 0);
    }

    public static int compareCurrentCulture(String strA, String strB ) {

        return CultureInfo.getCurrentCulture().getCompareInfo().compare( strA, strB,
                0L );
    }

    public static int compare(String strA, String strB, boolean ignoreCase ) {

        return CultureInfo.getCurrentCulture().getCompareInfo().compare( strA, strB,
                ignoreCase ? 1L : 0L );
    }

    /**
     * Compare two strings using a culture
     * @param strA The first string.
     * @param strB The second string.
     * @param ignore_case Whether to ignore case.
     * @param culture The culture to use.
     * @return int &lt; 0 if A &lt; B, 0 if A == B, int &gt; 0 if A &gt; B.
     */
    public static int compare(String strA, String strB, boolean ignore_case,
            CultureInfo culture ) {

        if (culture == null)
            throw new ArgumentNullException3("culture");

        return culture.getCompareInfo().compare( strA, strB,
                ignore_case ? 1L : 0L );
    }

    public static int compare(String strA, int indexA, String strB, int indexB, int length ) {

        return compare( strA, indexA, strB, indexB, length, false, CultureInfo.getCurrentCulture() );
    }

    public static int compare(String strA, int indexA, String strB, int indexB, int length, boolean ignore_case ) {

        return compare( strA, indexA, strB, indexB, length, ignore_case, CultureInfo.getCurrentCulture() );
    }

    public static int compare(String strA, int indexA, String strB, int indexB, int length, boolean ignore_case,
            CultureInfo cultureinfo )  {

        if (cultureinfo == null)
            throw new ArgumentNullException3("culture");

        if( length == 0 )
            return 0;

        if( strA == null ) {

            if( strB == null )
                return 0;
            else
                return -1;
        }
        else if( strB == null )
            return 1;

        if( indexA > strA.length() || indexB > strB.length()
                || indexA < 0 || indexB < 0 || length < 0 )
            throw new ArgumentException2();


        long winopts = ignore_case ? 1L : 0L;


        int lenA = length;
        int lenB = length;

        if( length > strA.length() - indexA )
            lenA = strA.length() - indexA;

        if( length > strB.length() - indexB )
            lenB = strB.length() - indexB;

        return cultureinfo.getCompareInfo().compare( strA, indexA, lenA, strB,
                indexB, lenB, winopts );
    }

    /**
     * Compare two strings using the specified comparison method.
     * @param strA The first string to compare.
     * @param strB The second string to compare.
     * @param comparisonType Type of comparison to perform.
     * @return int &lt; 0 if A &lt; B, 0 if A == B, int &gt; 0 if A &gt; B.
     */
    public static int compare(String strA, String strB, short comparisonType ) {

        switch ((comparisonType))
        {
            case 1:
                return compare(strA, strB, true, CultureInfo.getCurrentCulture());
            case 0:
                return compare(strA, strB, false, CultureInfo.getCurrentCulture());
            case 3:
                return compare(strA, strB, true, CultureInfo.getInvariantCulture());
            case 2:
                return compare(strA, strB, false, CultureInfo.getInvariantCulture());
            case 5:
                return compareIgnoreCase(strA, strB);
            case 4:
                return compareOrdinal(strA, strB);
        }

        String ex_message = format("Invalid value '{0}' for StringComparison", comparisonType);
        throw new ArgumentException2(ex_message + "\r\nParameter name: comparisonType");
    }

    /**
     * Compares two strings using the specified comparison method.
     * @param strA The first string to compare.
     * @param indexA First index in A (zero-based).
     * @param strB The second string to compare.
     * @param indexB First index in B (zero-based).
     * @param length The length to compare.
     * @param comparisonType Type of comparison to perform.
     * @return int &le; 0 if A &le; B, 0 if A == B, int &ge; 0 if A &ge; B.
     */
    public static int compare(String strA, int indexA, String strB, int indexB, int length, short comparisonType )
    {
        switch ((comparisonType)) {
        case 1:
            return compare(strA, indexA, strB, indexB, length, true,
                    CultureInfo.getCurrentCulture());
        case 0:
            return compare(strA, indexA, strB, indexB, length, false,
                    CultureInfo.getCurrentCulture());
        case 3:
            return compare(strA, indexA, strB, indexB, length, true,
                    CultureInfo.getInvariantCulture());
        case 2:
            return compare(strA, indexA, strB, indexB, length, false,
                    CultureInfo.getInvariantCulture());
        case 5:
            return compareIgnoreCase(strA, indexA, strB, indexB, length);
        case 4:
            return compareOrdinal(strA, indexA, strB, indexB, length);
        }

        String ex_message = format("Invalid value '{0}' for StringComparison", comparisonType);
        throw new ArgumentException2(ex_message + "\r\nParameter name: comparisonType");
    }

    /**
     * Compare two strings with a culture and options
     * @param strA The first string to compare.
     * @param strB The second string to compare.
     * @param cultureinfo The culture to use.
     * @param options The options for comparison.
     * @return int &lt; 0 if A &lt; B, 0 if A == B, int &gt; 0 if A &gt; B.
     */
    public static int compare(String strA, String strB, CultureInfo cultureinfo,
            long options ) {
        if (cultureinfo == null)
            throw new ArgumentNullException3("culture");
        return cultureinfo.getCompareInfo().compare( strA, strB,
                options);
    }

    public static int compare(String strA, int indexA, String strB, int indexB, int length,
            CultureInfo cultureinfo, long options ) {

        if (cultureinfo == null)
            throw new ArgumentNullException3("culture");

        int lenA = length;
        int lenB = length;

        if( length > strA.length() - indexA )
            lenA = strA.length() - indexA;

        if( length > strB.length() - indexB )
            lenB = strB.length() - indexB;

        return cultureinfo.getCompareInfo().compare( strA, indexA, lenA, strB,
                indexB, lenB, options );
    }

    /**
     * Compare two strings ordinary.
     */
    public static int compareOrdinal(String strA, String strB ) {

        if( strA == null && strB == null )
            return 0;
        else if( strB == null )
            return 1;
        else if( strA == null )
            return -1;

        return strA.compareTo( strB );
    }

    /**
     * Compare two strings ordinary with specified range.
     * @param strA The first string.
     * @param indexA The start index within string A.
     * @param strB The second string.
     * @param indexB The start index within string B.
     * @param length The range length.
     * @return &lt; 0 if A &lt; B, 0 if A == B, &gt; 0 if A &gt; B.
     */
    public static int compareOrdinal(String strA, int indexA, String strB, int indexB, int length ) {

        if( indexA > strA.length() || indexB > strB.length()
                || indexA < 0 || indexB < 0 || length < 0 )
            throw new ArgumentException2();

        return strA.substring( indexA, Math.min( indexA + length,
                strA.length() ) ).compareTo(
                strB.substring( indexB, Math.min( indexB + length,
                        strB.length() ) ) );
    }

    private static int compareIgnoreCase(String strA, String strB ) {

        return strA.compareToIgnoreCase( strB );
    }

    private static int compareIgnoreCase(String strA, int indexA, String strB, int indexB, int length ) {
        if( indexA > strA.length() || indexB > strB.length()
                || indexA < 0 || indexB < 0 || length < 0 )
            throw new ArgumentException2();

        return strA.substring( indexA, Math.min( indexA + length,
                strA.length() ) ).compareToIgnoreCase(
                strB.substring( indexB, Math.min( indexB + length,
                        strB.length() ) ) );
    }

    public static int indexOf(String str1, String str2 ) {

        if( str1 == null )
            throw new ArgumentNullException2();

        if( str2 == null )
            throw new ArgumentNullException3("value");

        if( str2.length() == 0 )
            return 0;

        if( str1.length() == 0 )
            return -1;

        return CultureInfo.getCurrentCulture().getCompareInfo().indexOf( str1, str2, 0, str1.length(),
                1073741824L );
    }

    public static int indexOf2(String str, String substr, int pos ) {

        if( str == null )
            throw new ArgumentNullException2();

        return indexOf2( str, substr, pos, str.length() - pos );
    }

    public static int indexOf(String str, char substr ) {

        if( str == null )
            throw new ArgumentNullException2();

        return indexOf2( str, substr, 0 );
    }

    public static int indexOf2(String str, char substr, int start ) {

        if( str == null )
            throw new ArgumentNullException2();

        if (start < 0)
            throw new ArgumentOutOfRangeException2("startIndex", "< 0");

        if (start > str.length())
            throw new ArgumentOutOfRangeException2("startIndex", "startIndex > this.length");

        if ((start == 0 && str.length() == 0) || start == str.length())
            return -1;

        return str.indexOf(substr, start);
    }

    public static int indexOf(String str, char substr, int startIndex, int count ) {

        if( str == null )
            throw new ArgumentNullException2();

        if (startIndex < 0 || startIndex > str.length())
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative and must be< 0");

        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "< 0");

        if (startIndex > str.length() - count)
            throw new ArgumentOutOfRangeException2("count", "startIndex + count > this.length");

        if ((startIndex == 0 && str.length() == 0) || startIndex == str.length() || count == 0)
            return -1;

        int index = str.indexOf(substr, startIndex);
        return ((index < (startIndex + count)) ? index: -1);
    }

    public static int indexOf(String str, String substr, short compType ) {

        if( str == null )
            throw new ArgumentNullException2();

        return indexOf2(str, substr, 0, str.length(), compType );
    }

    public static int indexOf2(String str, String substr, int pos, short compType )
    {
        if( str == null )
            throw new ArgumentNullException2();

        return indexOf2(str, substr, pos, str.length() - pos, compType );
    }

    /**
     * Returns the first index of specified substring in the string depending on specified comparison type
     * starting from startpos and finished at endpos.
     * @param str A string where a substring is finding.
     * @param substr A substring.
     * @param startpos A start index.
     * @param endpos A end index (actually string part length).
     * @param compType A comparison type represents by short.
     * @return A first index in the str
     */
    public static int indexOf2(String str, String substr, int startpos, int endpos, short compType )
    {
        if( str == null )
            throw new ArgumentNullException2();

        switch( compType  )
        {
            case 1:
                return CultureInfo.getCurrentCulture().getCompareInfo().indexOf( str, substr, startpos, endpos,
                        1L);
            case 0:
                return CultureInfo.getCurrentCulture().getCompareInfo().indexOf( str, substr, startpos, endpos,0L);
            case 3:
                return CultureInfo.getInvariantCulture().getCompareInfo().indexOf( str, substr, startpos, endpos,
                        1L);
            case 2:
                return CultureInfo.getInvariantCulture().getCompareInfo().indexOf( str, substr, startpos, endpos,0L);
            case 5:
                return CultureInfo.getInvariantCulture().getCompareInfo().indexOf( str, substr, startpos, endpos,
                        268435456L);
            case 4:
                return CultureInfo.getInvariantCulture().getCompareInfo().indexOf( str, substr, startpos, endpos,
                        1073741824L);
        }

        String ex_message = format("Invalid value '{0}' for StringComparison", compType);
        throw new ArgumentException2(ex_message, "comparisonType");
    }

    /**
     * Reports the index of the first occurrence of the specified string in this instance. Searches
     * start at start and examines a specified number of character positions.
     * <p>
     * This method uses the current culture when searching for value
     *
     * @param str   String instance to search.
     * @param substr String to seek.
     * @param startpos Search starting position.
     * @param endpos  Number of character positions to examine.
     * @return index of the first occurrence of str, if found; otherwise, -1.
     */
    public static int indexOf2(String str, String substr, int startpos, int endpos )
    {
        if( str == null )
            throw new ArgumentNullException2();
        if( substr == null )
            throw new ArgumentNullException3("value");
        if( startpos < 0 || startpos > str.length() )
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative, and should not exceed length of string.");
        if( endpos < 0 || startpos > str.length() - endpos )
            throw new ArgumentOutOfRangeException2("count", "Cannot be negative, and should point to location in string.");

        if( substr.length() == 0 )
            return startpos;

        if ( startpos == 0 && str.length() == 0 )
            return -1;

        if( endpos == 0 )
            return -1;

        return CultureInfo.getCurrentCulture().getCompareInfo().indexOf( str, substr, startpos,
                endpos);
    }

    /**
     * Convert array of Objects to string array using Object.toString() in each element.
     * @param source The objects.
     * @return The string representations, empty string for null elements.
     */
    private static String[] toStringArray(Object[] source)
    {
        String[] strings = new String[source.length];
        for (int i = 0, len = source.length; i < len; i++)
        {
            strings[i] = (source[i] == null) ? Empty : source[i].toString();
        }
        return strings;
    }

    /**
     * Creates a StringBuilder holding the concatenation of the non-null elements of the input array.
     * @param args The strings.
     * @return The builder.
     */
    private static StringBuilder concatToBuilder(String[] args) {
        int sbLen = 0;
        for (int i = 0; i < args.length; i++)
            if (args[i] != null)
                sbLen += args[i].length();
        StringBuilder sb = new StringBuilder(sbLen);
        for (int i = 0; i < args.length; i++)
            if (args[i] != null)
                sb.append(args[i]);
        return sb;
    }

    /**
     * Concatenates specified strings.
     * @param args The strings.
     * @return The concatenation, or null for a null array.
     */
    public static String concat5(String... args) {
        // simple cases
        if (args == null)
            return null;
        if (args.length == 0)
            return "";
        return concatToBuilder(args).toString();
    }

    /**
     * Concatenates specified string representation of objects.
     * @param args The objects.
     * @return The concatenation, or null for a null array.
     */
    public static String concat9(Object... args) {
        // simple cases
        if (args == null)
            return null;
        if (args.length == 0)
            return "";
        // creation of array of strings
        String[] strings = toStringArray(args);
        return concatToBuilder(strings).toString();
    }

    public static boolean startsWith(String str1, String str2 ) {
        if (str1 == null)
            throw new ArgumentNullException2();
        return indexOf(str1, str2) != -1;
    }

    /**
     * Returns identical string from the intern pool if and only if it exists there.
     * If such a string doesn't exist - returns null.
     *
     * @param str The string.
     * @return A String that represents the string if an identical String was found.
     */
    public static String getInterned(String str ) {

        if (str == null)
            throw new ArgumentNullException3("str");
        String result = new String(str).intern();

        return str == result ? result: null;
    }

    /**
     * Interns a string.
     *
     * @param str The string.
     * @return the interned String.
     */
    public static String intern3(String str ) {

        if (str == null)
            throw new ArgumentNullException3("str");

        return str.intern();
    }

    public static String substring(String str, int startIndex ) {

        if (str == null)
            throw new ArgumentNullException2();
        if( startIndex == 0 )
            return str;
        if (startIndex < 0 || startIndex > str.length())
            throw new ArgumentOutOfRangeException2("startIndex");
        return str.substring(startIndex);
    }

    public static String substring(String str, int startIndex, int length ) {

        if (str == null)
            throw new ArgumentNullException2();
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Cannot be negative.");
        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative.");
        if (startIndex > str.length())
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot exceed length of string.");
        if (startIndex > str.length() - length)
            throw new ArgumentOutOfRangeException2("length", "startIndex + length cannot exceed length of string.");
        if( startIndex == 0 && length == str.length() )
            return str;
        return str.substring(startIndex, startIndex + length);
    }

    public static char[] toCharArray(String str )
    {
        if (str == null)
            throw new ArgumentNullException2();
        return toCharArray(str, 0, str.length());
    }

    public static char[] toCharArray(String s, int start, int end )
    {
        if (s == null)
            throw new ArgumentNullException2();
        if (start < 0)
            throw new ArgumentOutOfRangeException2("startIndex", "< 0");
        if (end < 0)
            throw new ArgumentOutOfRangeException2("length", "< 0");
        if (start > s.length() - end)
            throw new ArgumentOutOfRangeException2("startIndex", "Must be greater than the length of the string.");
        char[] result = new char[end];
        System.arraycopy(s.toCharArray(), start, result, 0, end);
        return result;
    }

    /**
     * Returns str if it isn't null; otherwise throws.
     * @param str The String to check.
     * @return str The String to check.
     */
    public static String checkNotNull(String str) {

        if (str == null)
            throw new ArgumentNullException2();

        return str;
    }

    /**
     * Converts string to uppercase using current culture.
     * @param cb The string.
     * @return The string in uppercase.
     */
    public static String toUpperCurrent(String cb ) {

        if( cb == null )
            throw new ArgumentNullException2();

        return toUpper( cb, CultureInfo.getCurrentCulture() );
    }

    public static String toUpper(String cb, CultureInfo cultureinfo ) {

        if( cb == null )
            throw new ArgumentNullException2();

        if( cultureinfo == null )
            throw new ArgumentNullException3("culture");

        return cb.toUpperCase( CultureInfo.toLocale(cultureinfo));
    }

    public static String toUpperInvariant(String cb ) {

        if( cb == null )
            throw new ArgumentNullException2();

        return toUpper( cb, CultureInfo.getInvariantCulture() );

    }

    public static char charAt(String obj,int index)  {
        if (obj == null)
            throw new ArgumentNullException3("str");

        if(!(index<0) && !(index >= obj.length()))
            return obj.charAt( index );

        throw  new FontFormatException();
    }

    /**
     * Determines if the parameter is a boxed numeric type.
     */
    private static boolean isPrimitive( Object o )
    {
        boolean retval = false;

        if ( o instanceof Byte   || o instanceof Short   || o instanceof Integer
                || o instanceof Long || o instanceof Double  || o instanceof Float || o instanceof Decimal )
            retval = true;

        return retval;
    }

}
