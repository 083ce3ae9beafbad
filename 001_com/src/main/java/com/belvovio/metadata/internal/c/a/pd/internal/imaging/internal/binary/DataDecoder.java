/*
 * Static helpers for binary and text handling: tokenizing and validating strings, writing
 * little-endian integers and bytes, hex formatting, copying and aligning DataStream instances, and
 * converting between Date values and tick counts offset by EPOCH_TICKS. The methods share no
 * mutable state; the only shared data are constant arrays and the tick offset. Stream helpers read
 * from the source's current position, except readAllBytes, which rewinds to 0 first. File and
 * resource helpers dispose the streams they open, while streams passed in by callers stay open.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CultureFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CultureResources;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ByteDumper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

import java.util.Date;

public final class DataDecoder
{
    /**
     * Single-character separator arrays handed out by getDefaultSeparator; every caller gets the
     * same instance, so callers must not modify them.
     */
    private static final char[] semicolonChars = new char[] { ';' };

    private static final char[] commaChars = new char[] { ',' };
    /**
     * Offset added when turning external tick counts into DateTimeValue ticks and subtracted on
     * the way back; DateTimeValue ticks below it cannot be expressed and are rejected.
     */
    private static final long EPOCH_TICKS = 504911232000000000L;
    /**
     * Uppercase digits indexed by a 4-bit nibble value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    /**
     * Shared zero-length array; a zero-length array has no elements to change, so one instance can
     * serve every caller.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    private DataDecoder()
    {
    }

    /**
     * Returns both the text pieces and the separators as tokens, in order: "a;b" with ';' gives
     * "a", ";", "b". Null or empty input gives an empty array.
     */
    public static String[] split(String s, char... seps)
    {
        if (!DataDecoder.hasText(s))
        {
            return new String[0];
        }

        ObjectList<String> result = new ObjectList<String>();
        for (int i = 0; i < s.length();)
        {
            // idx is the next separator at or after i, or negative when none remains.
            int idx = StringHelper.indexOfAnyFrom(s, seps, i);
            // The separator is at i itself, so there is no text before it; only the separator
            // token is emitted and the scan moves one char on.
            if (idx == i)
            {
                String subStr = StringHelper.substring(s, i, 1);
                // Whitespace-only pieces are dropped but kept pieces are not trimmed, so " x"
                // stays " x"; a space used as a separator is never emitted.
                if (StringHelper.trim(subStr).length() > 0)
                {
                    result.addItem(subStr);
                }

                i++;
            }
            else if (0 <= idx)
            {
                // The text from i up to the separator comes first, then the separator as its own
                // token, and scanning resumes just past it.
                String subStr = StringHelper.substring(s, i, idx - i);
                if (StringHelper.trim(subStr).length() > 0)
                {
                    result.addItem(subStr);
                }

                subStr = StringHelper.substring(s, idx, 1);
                if (StringHelper.trim(subStr).length() > 0)
                {
                    result.addItem(subStr);
                }

                i = idx + 1;
            }
            else
            {
                // No separator remains, so the rest of the string is the last piece.
                String subStr = StringHelper.substringFrom(s, i);
                if (StringHelper.trim(subStr).length() > 0)
                {
                    result.addItem(subStr);
                }
                break;
            }
        }

        return result.toArray(new String[0]);
    }

    /**
     * Writes the lowest byte first: 0x01020304 becomes 04 03 02 01 at offset..offset+3, so data
     * needs at least offset + 4 bytes.
     */
    public static void writeIntLittleEndian(int value, byte[] data, int offset)
    {
        for (int i = 0; i < 4; i++)
        {
            data[offset + i] = (byte)value;
            value >>= 8;
        }
    }

    /**
     * One byte per char, keeping only the low 8 bits, so chars above 0xFF lose their high bits.
     */
    public static void writeString(String s, DataStream stream)
    {
        final int length = s.length();
        for (int i = 0; i < length; i++)
        {
            stream.writeByte((byte)s.charAt(i));
        }
    }

    public static boolean isOdd(long value)
    {
        return (value & 1) != 0;
    }

    /**
     * For a non-negative value this is the quotient rounded up: 10 and 4 give 2 with remainder 2,
     * so 3. The long result is cast to int, keeping only its low 32 bits.
     */
    public static int divideRoundUp(long value, int alignment)
    {
        long result = value / alignment;
        if ((value % alignment) != 0)
        {
            result++;
        }

        return (int)result;
    }

    /**
     * 10 with alignment 4 gives 3 * 4 = 12; an already aligned value such as 8 stays 8.
     */
    public static int roundUpToMultiple(long value, int alignment)
    {
        return divideRoundUp(value, alignment) * alignment;
    }

    /**
     * Moves the position up to the next multiple of alignment, for example from 10 to 12 with
     * alignment 4.
     */
    public static void alignStream(DataStream stream, int alignment)
    {
        int newPosition = roundUpToMultiple(stream.getPosition(), alignment);
        // Extending the length first makes the gap up to the aligned position part of the stream,
        // so the new position is never past the end.
        if (stream.getLength() < newPosition)
        {
            stream.setLength(newPosition);
        }

        stream.setPosition(newPosition);
    }

    /**
     * Reads count bytes and then restores the original position so the next read sees the same
     * bytes. The single read may return fewer bytes; any unfilled tail of the array stays zero.
     */
    public static byte[] peekBytes(DataStream stream, int count)
    {
        final long currentPos = stream.getPosition();
        byte[] result = new byte[count];
        stream.read(result, 0, result.length);
        stream.setPosition(currentPos);

        return result;
    }

    /**
     * Copies from the source's current position to its end, in 8192-byte chunks, stopping at the
     * first read that returns zero or less. Neither stream is rewound or closed.
     */
    public static void copyStream(DataStream srcStream, DataStream dstStream)
    {
        if (srcStream == null)
        {
            throw new ArgumentNullException("srcStream");
        }

        if (dstStream == null)
        {
            throw new ArgumentNullException("dstStream");
        }

        byte[] buffer = new byte[8192];
        int count;
        while ((count = srcStream.read(buffer,0,buffer.length)) > 0)
        {
            dstStream.write(buffer, 0, count);
        }
    }

    public static MemoryStream2 toMemoryStream(DataStream stream)
    {
        // An existing MemoryStream2 is returned as the same instance without copying; any other
        // stream is copied from its current position into a new one presized to the stream's
        // length.
        MemoryStream2 memoryStream = ValueConverter.tryCast(stream, MemoryStream2.class);
        if (memoryStream != null)
        {
            return memoryStream;
        }
        else
        {
            memoryStream = new MemoryStream2((int)stream.getLength());
            copyStream(stream, memoryStream);

            return memoryStream;
        }
    }

    /**
     * Rewinds to position 0 and fills a buffer sized to the stream's length, cast to int.
     */
    public static byte[] readAllBytes(DataStream stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("srcStream");
        }

        byte[] buffer = new byte[(int)stream.getLength()];
        stream.setPosition(0);
        int offset = 0;
        int count;
        // Each read fills the remaining space; the loop ends when read returns 0, which includes
        // the point where the buffer is full and the requested count has dropped to 0.
        while ((count = stream.read(buffer, offset, buffer.length - offset)) > 0)
        {
            offset += count;
        }

        return buffer;
    }

    /**
     * The file stream is disposed in finally even when the copy throws; outputStream is left open
     * for the caller.
     */
    public static void copyFileToStream(String fileName, DataStream outputStream)
    {
        DataStream sourceStream = FileUtils.openReadShared(fileName);
        try
        {
            copyStream(sourceStream, outputStream);
        }
        finally
        {
            sourceStream.dispose();
        }
    }

    /**
     * Reads the whole file through readAllBytes and disposes the file stream whether or not the
     * read succeeds.
     */
    public static byte[] readFileBytes(String fileName)
    {
        DataStream stream = FileUtils.openReadShared(fileName);
        try
        {
            return readAllBytes(stream);
        }
        finally
        {
            stream.dispose();
        }
    }

    /**
     * Opens a bundled placeholder image resource by name; the caller owns the returned stream and
     * must dispose it, as getNoImageBytes does.
     */
    public static DataStream openNoImageStream()
    {
        final String fileName = "Aspose.Resources.NoImage.png";

        return CultureResources.loadResource(fileName);
    }

    public static byte[] getNoImageBytes()
    {
        DataStream stream = openNoImageStream();
        try
        {
            return readAllBytes(stream);
        }
        finally
        {
            stream.dispose();
        }
    }

    /// Creates new datetime object
    /// <param name="year">The year.</param>
    /// <param name="month">The month.</param>
    /// <param name="day">The day.</param>
    /// <param name="hour">The hour.</param>
    /// <param name="minute">The minute.</param>
    /// <param name="second">The second.</param>
    /// <param name="milisecond">The milisecond.</param>
    /// <returns>Date Time object, or the default value if the arguments are invalid</returns>
    public static DateTimeValue createDateTime(int year, int month, int day, int hour, int minute, int second, int milisecond)
    {
        // Any failure from the constructor, such as an out-of-range field, yields DEFAULT_VALUE
        // instead of an exception, so callers detect bad input by comparing against DEFAULT_VALUE.
        try
        {
            return new DateTimeValue(year, month, day, hour, minute, second, milisecond);
        }
        catch (Throwable ex)
        {
            return DateTimeValue.DEFAULT_VALUE;
        }
    }

    /**
     * Goes through fromTicks, so negative ticks throw ArgumentOutOfRangeException naming
     * paramName.
     */
    public static Date ticksToDate(long ticks, String paramName)
    {
        return DateTimeValue.toDate(fromTicks(ticks, paramName));
    }

    /**
     * Ticks count from EPOCH_TICKS: 0 gives a DateTimeValue of exactly EPOCH_TICKS ticks, and
     * negative input is rejected before the addition.
     */
    static DateTimeValue fromTicks(long ticks, String paramName)
    {
        if (ticks < 0)
        {
            throw new ArgumentOutOfRangeException(paramName);
        }

        return new DateTimeValue(ticks + EPOCH_TICKS);
    }

    /**
     * Inverse of ticksToDate; dates whose ticks fall below EPOCH_TICKS throw through ticksOf.
     */
    public static long dateToTicks(Date date, String paramName)
    {
        return ticksOf(DateTimeValue.fromDate(date), paramName);
    }

    static long ticksOf(DateTimeValue value, String paramName)
    {
        // The difference is negative for any value earlier than EPOCH_TICKS, which is what the
        // check below rejects.
        long result = value.getTicks() - EPOCH_TICKS;
        if (result < 0)
        {
            throw new ArgumentOutOfRangeException(paramName);
        }

        return result;
    }


    /**
     * Only null and zero length fail; a string of spaces counts as text.
     */
    public static boolean hasText(String s)
    {
        return s != null && s.length() > 0;
    }

    /**
     * Every char must be 0x7f or below; the empty string counts as ASCII.
     */
    public static boolean isAscii(String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            if (s.charAt(i) > 0x7f)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * A string longer than 3 characters and than length is cut to length - 3 characters plus
     * "...". For example, "abcdefgh" with length 6 gives "abc...".
     */
    public static String abbreviate(String s, int length)
    {
        // Null is returned unchanged.
        return (s != null && s.length() > 3 && s.length() > length)
                ? StringHelper.format("{0}...", new Object[] { StringHelper.substring(s, 0, length - 3) })
                : s;
    }

    public static String emptyIfNull(String s)
    {
        return s != null ? s : StringHelper.EMPTY;
    }

    /**
     * Uses the same test as hasText, so a whitespace-only string passes.
     */
    public static void checkNotEmpty(String s, String paramName)
    {
        if (!DataDecoder.hasText(s))
        {
            throw new ArgumentException("The argument cannot be null or empty string.", paramName);
        }
    }

    public static void checkNotNull(Object param, String paramName)
    {
        if (param == null)
        {
            throw new ArgumentNullException(paramName);
        }
    }

    /**
     * Both bounds are inclusive: with min 1 and max 10, the values 1 and 10 pass while 0 and 11
     * throw.
     */
    public static void checkInRange(int value, int min, int max, String paramName)
    {
        if (value < min || value > max)
        {
            String message = StringHelper.format("Expected a value between {0} and {1}.", new Object[] { min, max });
            throw new ArgumentOutOfRangeException(paramName, message);
        }
    }

    /**
     * Zero is rejected along with negative values.
     */
    public static void checkPositive(int value, String paramName)
    {
        if (value <= 0)
        {
            throw new ArgumentOutOfRangeException(paramName, "Expected a positive value.");
        }
    }

    public static int roundToInt(double value)
    {
        return (int)MathUtils.round(value);
    }

    /**
     * The double-to-long cast truncates toward zero (3.9 gives 3, -3.9 gives -3); the long-to-int
     * cast then keeps the low 32 bits, so 4294967301.0 gives 5 rather than a clamped value.
     */
    public static int truncateToInt(double value)
    {
        return (int)(long)value;
    }

    /**
     * Both strings are upper-cased with the default locale before the test; an empty value always
     * matches, and a null argument throws NullPointerException.
     */
    public static boolean containsText(String source, String value, boolean ignoreCase)
    {
        if (ignoreCase)
        {
            source = source.toUpperCase();
            value = value.toUpperCase();
        }

        return source.contains(value);
    }

    /**
     * Only the space character counts, so a tab or newline gives false; the empty string gives
     * true.
     */
    public static boolean isBlankSpaces(String buffer)
    {
        final int length = buffer.length();
        for (int i = 0; i < length; i++)
        {
            if (buffer.charAt(i) != ' ')
            {
                return false;
            }
        }

        return true;
    }

    public static char[] toCharArray(TextBuilder sb)
    {
        char[] chars = new char[sb.length()];
        sb.getChars(0, chars, 0, sb.length());
        return chars;
    }

    /**
     * True when every char is whitespace by CharUtils.isWhiteSpace, including for the empty
     * string.
     */
    public static boolean allCharsMatch(String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            if (!CharUtils.isWhiteSpace(s.charAt(i)))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * True as soon as one whitespace char is found; the empty string gives false.
     */
    public static boolean anyCharMatch(String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            if (CharUtils.isWhiteSpace(s.charAt(i)))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * No validation: any char up to '9' is taken as a decimal digit and any up to 'F' as
     * uppercase, so check isHexDigit first. 'b' gives 10 + 'b' - 'a' = 11, 'F' gives 15.
     */
    public static int hexValue(char c)
    {
        if (c <= '9')
        {
            return c - '0';
        }

        if (c <= 'F')
        {
            return 10 + c - 'A';
        }

        return 10 + c - 'a';
    }

    public static boolean isHexDigit(char c)
    {
        return ((c >= '0') && (c <= '9'))
                || ((c >= 'A') && (c <= 'F'))
                || ((c >= 'a') && (c <= 'f'));
    }

    public static boolean allDecimalDigits(String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            if (!isDecimalDigit(s.charAt(i)))
            {
                return false;
            }
        }

        return true;
    }

    public static boolean allHexDigits(String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            if (!isHexDigit(s.charAt(i)))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Formats len bytes starting at index pad as uppercase hex, two chars per byte. With bytes
     * {0x12, 0xAB}, reverse false gives "12AB" and reverse true gives "AB12".
     */
    public static String bytesToHex(byte[] buffer, int pad, int len, boolean reverse)
    {
        TextBuilder result = new TextBuilder(len * 2);
        final int step = reverse ? -1 : 1;
        // In reverse mode the walk starts at the last byte of the range, pad + len - 1, and steps
        // down to pad.
        int ptr = reverse ? pad + len - 1 : pad;
        for (int i = 0; i < len; i++)
        {
            char[] twoChars = byteToHexChars(buffer[ptr]);
            result.append(twoChars);
            ptr += step;
        }

        return result.toString();
    }

    public static char[] byteToHexChars(byte source)
    {
        char[] result = new char[2];
        // Masking with 0xff stops sign extension: (byte)0xF0 is -16, but -16 & 0xff is 240, whose
        // high nibble 15 gives 'F' and low nibble gives '0'.
        result[0] = HEX_DIGITS[((source & 0xff) >> 4) & 0x0f];
        result[1] = HEX_DIGITS[(source & 0xff) & 0x0f];

        return result;
    }

    public static String bytesToHexString(byte[] buffer)
    {
        return bytesToHex(buffer, 0, buffer.length, false);
    }

    public static boolean equalsIgnoreCase(String s, String otherString)
    {
        return StringComparer.equalsIgnoreCase(s, otherString);
    }

    /**
     * Also accepts the sizes with width and height swapped, so 100x50 and 50x100 match even with
     * delta 0.
     */
    public static boolean sizesApproxEqual(SizeF2 firstSize, SizeF2 secondSize, double delta)
    {
        boolean approxEqual = (MathUtils.abs(firstSize.getWidth() - secondSize.getWidth()) <= delta)
                && (MathUtils.abs(firstSize.getHeight() - secondSize.getHeight()) <= delta);
        boolean rotatedApproxEqual = (MathUtils.abs(firstSize.getWidth() - secondSize.getHeight()) <= delta)
                && (MathUtils.abs(firstSize.getHeight() - secondSize.getWidth()) <= delta);
        return approxEqual || rotatedApproxEqual;
    }

    /**
     * Index 0 holds the least significant bit: 0x05 gives true at indices 0 and 2 and false
     * elsewhere.
     */
    public static boolean[] byteToBits(byte value)
    {
        boolean[] bits = new boolean[8];
        for (int i = 0; i < bits.length; i++)
        {
            bits[i] = (value & (0xff & (1 << i))) != 0;
        }

        return bits;
    }

    /**
     * Reverses byte order in place within three groups: bytes 0-3, 4-5 and 6-7. Bytes after index
     * 7 are untouched, and the buffer must hold at least 8 bytes.
     */
    public static byte[] reverseHeaderEndian(ByteFormatter formatter)
    {
        byte[] buffer = formatter.getBytes();
        ByteDumper.reverse(buffer, 0, 4);
        ByteDumper.reverse(buffer, 4, 2);
        ByteDumper.reverse(buffer, 6, 2);
        return buffer;
    }

    // Semicolon when the decimal separator is a comma, otherwise comma.
    public static char[] getDefaultSeparator()
    {
        final char dcs = CultureFormatter.getDecimalSeparatorChar();
        switch (dcs)
        {
            case ',':
                return semicolonChars;

            default:
                return commaChars;
        }
    }

    private static boolean isDecimalDigit(char character)
    {
        return ((character >= '0') && (character <= '9'));
    }

    /**
     * Corners in order top-left, top-right, bottom-right, bottom-left, taken from the rectangle's
     * edge values.
     */
    public static FloatPoint[] rectangleCorners(RectangleF2 rect)
    {
        FloatPoint[] p = new FloatPoint[4];
        p[0] = new FloatPoint(rect.getLeft(), rect.getTop());
        p[1] = new FloatPoint(rect.getRight(), rect.getTop());
        p[2] = new FloatPoint(rect.getRight(), rect.getBottom());
        p[3] = new FloatPoint(rect.getLeft(), rect.getBottom());
        return p;
    }

}
