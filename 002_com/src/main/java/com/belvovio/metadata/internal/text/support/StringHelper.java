package com.belvovio.metadata.internal.text.support;

import com.belvovio.metadata.internal.text.support.TextFormatter;

import java.text.MessageFormat;

public class StringHelper
{
    static final char[] WHITESPACE_CHARS = new char[]{'\t', '\n', '\u000B', '\f', '\r', ' ', '\u0085', '\u00A0', '\u1680', '\u2000', '\u2001', '\u2002', '\u2003', '\u2004', '\u2005', '\u2006', '\u2007', '\u2008', '\u2009', '\u200A', '\u200B', '\u2028', '\u2029', '\u3000', '\uFEFF'};

    private StringHelper() {

    }

    /**
     * Replace all of strings 'oldValue' with 'newValue' in 'srcString'
     *
     * @param srcString - string source
     * @param oldValue  - string for replace
     * @param newValue  - new string for insert
     * @return new string with replace tags
     */
    public static String replaceOrRemove(String srcString, String oldValue, String newValue)
    {
        if (newValue == null)
        {
            return srcString.replace(oldValue, "");
        }
        else
        {
            return srcString.replace(oldValue, newValue);
        }
    }

    public static int compare(String stringA, String stringB)
    {
        return stringA.compareTo(stringB);
    }

    public static String format(String format, Object... args)
    {
        if (format == null)
            throw new IllegalArgumentException("format");
        if (args == null)
            args = new Object[]{null};
        StringBuilder result = new StringBuilder((format.length() + (args.length * 8)));
        TextFormatter.appendFormat(result, format, args);
        return result.toString();
    }

    //region equality and comparison
    public static boolean equalsNullSafe(String a, String b)
    {
        if (a == b)
            return true;
        if (a == null || b == null)
            return false;
        return a.equals(b);
    }

    public static int compareNullSafe(String a, String b)
    {
        if (a == b)
            return 0;
        if (a == null)
            return -1;
        if (b == null)
            return 1;
        return a.compareTo(b);
    }

    public static int compareIgnoreCase(String a, String b, boolean ignoreCase)
    {
        if (!ignoreCase)
            return compareNullSafe(a, b);

        if (a == b)
            return 0;
        if (a == null)
            return -1;
        if (b == null)
            return 1;

        return a.compareToIgnoreCase(b);
    }

    public static String repeat(char c, int count)
    {
        assert count >= 0 : "count must be greter than zero, but count = " + count;

        if (count == 0)
            return "";

        char[] array = new char[count];
        for (int i = 0; i < count; i++)
            array[i] = c;
        return new String(array);
    }
    //endregion

    //region text strings

    public static String removeRange(String s, int startIndex, int count)
    {
        if (startIndex + count > s.length())
            throw new IndexOutOfBoundsException(MessageFormat.format("String length = {0}, but startIndex = {1} and count = {2}", s.length(), startIndex, count));

        return new StringBuilder(s).delete(startIndex, startIndex + count).toString();
    }
    //endregion

    //region items

    public static void copyChars(String input, int srcIndex, char[] dest, int destIndex, int count)
    {
        input.getChars(srcIndex, srcIndex + count, dest, destIndex);
    }
    //endregion

    //region misc

    public static int indexOfAny(String input, char[] values)
    {
        for (int i = 0; i < input.length(); i++)
        {
            if (containsChar(values, input.charAt(i)))
                return i;
        }
        return -1;
    }
    //endregion


    //region string trimming

    public static String trimStartChar(String input, char c)
    {
        final int initialLength = input.length();

        int start_index;
        for (start_index = 0; (start_index < initialLength); start_index++)
        {
            if (input.charAt(start_index) != c)
                break;
        }

        // Trim only if possible
        if (start_index > 0)
            return input.substring(start_index);

        return input;
    }

    public static String trimStartChars(String input, char[] trimChars)
    {
        final int initialLength = input.length();

        int start_index = 0;

        while ((start_index < initialLength) && containsChar(trimChars, input.charAt(start_index)))
            start_index++;

        // Trim only if possible
        if (start_index > 0)
            return input.substring(start_index);

        return input;
    }

    public static String trimEndChars(String input, char[] trimChars)
    {
        int count = input.length();

        while ((count > 0) && (StringHelper.containsChar(trimChars, input.charAt(count - 1))))
            count--;

        // Trim only if possible
        if (count < input.length())
            return input.substring(0, count);

        return input;
    }


    public static String trimEndChar(String input, char c)
    {
        int count = input.length();

        while ((count > 0) && (input.charAt(count - 1) == c))
            count--;

        // Trim only if possible
        if (count < input.length())
            return input.substring(0, count);

        return input;
    }

    public static String trimChar(String input, char c)
    {
        final int initialLength = input.length();

        int start_index = 0;

        while ((start_index < initialLength) && (input.charAt(start_index) == c))
            start_index++;

        int count = initialLength;

        while ((start_index < count) && (input.charAt(count - 1) == c))
            count--;

        // Trim only if possible
        if (start_index > 0 || count < input.length())
            return input.substring(start_index, count);

        return input;
    }

    public static String trimChars(String input, char[] trimChars)
    {
        final int initialLength = input.length();

        int start_index = 0;

        while ((start_index < initialLength) && (StringHelper.containsChar(trimChars, input.charAt(start_index))))
            start_index++;

        int count = initialLength;

        while ((start_index < count) && (StringHelper.containsChar(trimChars, input.charAt(count - 1))))
            count--;

        // Trim only if possible
        if (start_index > 0 || count < input.length())
            return input.substring(start_index, count);

        return input;
    }

    private static boolean containsChar(char[] trimChars, char charAt)
    {
        for (int i = 0; i < trimChars.length; i++)
        {
            if (trimChars[i] == charAt)
                return true;
        }
        return false;
    }
    //endregion

    //region string splitting

    public static String[] splitChar(String input, char c)
    {
        int pos_count = 0;

        int[] posArray = new int[input.length()];

        for (int i = 0; i < input.length(); i++)
        {
            if (input.charAt(i) == c)
                posArray[pos_count++] = i;
        }

        String[] output = null;

        if (pos_count == 0)
        {
            output = new String[1];
            output[0] = input;
            return output;
        }

        output = new String[pos_count + 1];
        int pos_index = 0;
        int start_pos = 0;
        int next_start_pos = 0;

        for (int i = 0; i < pos_count; i++)
        {
            next_start_pos = posArray[i];

            output[pos_index++] = input.substring(start_pos, next_start_pos);

            start_pos = next_start_pos + 1;
        }
        output[pos_index] = input.substring(start_pos, input.length());

        return output;
    }

    public static String[] splitAny(String input, char[] splitChars)
    {
        return splitAnyLimit(input, splitChars, Integer.MAX_VALUE);
    }

    public static String[] splitAnyLimit(String input, char[] splitChars, int limit)
    {
        assert limit >= 0;

        if (limit == 0)
            return new String[]{};

        if (limit == 1)
            return new String[]{input};

        int pos_count = 0;

        int[] posArray = new int[input.length()];

        if (splitChars == null || splitChars.length == 0)
        {
            // no separators given: split on white space
            for (int i = 0; i < input.length(); i++)
            {
                if (WhitespaceChars.isWhiteSpace(input.charAt(i)))
                {
                    posArray[pos_count++] = i;
                    if (pos_count >= limit - 1)
                        break;
                }
            }
        }
        else
        {
            for (int i = 0; i < input.length(); i++)
            {
                for (int j = 0; j < splitChars.length; j++)
                {
                    if (input.charAt(i) == splitChars[j])
                    {
                        posArray[pos_count++] = i;
                        break;
                    }
                }
                if (pos_count >= limit - 1)
                    break;
            }
        }

        String[] output = null;

        if (pos_count == 0)
        {
            output = new String[1];
            output[0] = input;
            return output;
        }

        output = new String[pos_count + 1];
        int pos_index = 0;
        int start_pos = 0;
        int next_start_pos = 0;

        for (int i = 0; i < pos_count; i++)
        {
            next_start_pos = posArray[i];

            output[pos_index++] = input.substring(start_pos, next_start_pos);

            start_pos = next_start_pos + 1;
        }
        output[pos_index] = input.substring(start_pos, input.length());

        return output;

    }
//endregion
}
