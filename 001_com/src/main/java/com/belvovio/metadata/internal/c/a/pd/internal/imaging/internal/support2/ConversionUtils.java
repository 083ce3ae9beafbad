/*
 * Static helpers for low-level stream and byte work, tick and date conversion, argument checks,
 * character tests, hex formatting and small geometry tasks. Several helpers build on each other.
 * copyStream moves the bytes for toMemoryStream, streamToArray and writeString, and stringToBytes
 * reuses streamToArray. alignStream relies on roundUpToMultiple, which relies on divideRoundUp.
 * The only shared state is the constant tables, and the private constructor stops the class from
 * being instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.ConstructorBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;

public class ConversionUtils {
    /**
     * getListSeparators hands out these same array instances on every call, so a caller that
     * writes into one changes what later callers receive.
     */
    private static final char[] SEMICOLON_CHARS = {';'};
    private static final char[] COMMA_CHARS = {','};
    // The number of ticks between 0001-01-01 and 1601-01-01.
    private static final long TICKS_OFFSET = 504911232000000000L;
    // The digits array.
    private static final char[] HEX_DIGITS = new char[]
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    // Disable instantiation.
    private ConversionUtils() {
    }

    /**
     * Splits input at any of delimiterChars but keeps each delimiter that is not whitespace as its
     * own segment. Segments that are empty or only whitespace are dropped, and kept segments are
     * not trimmed. For example, "a, b" split on ',' gives {"a", ",", " b"}. A null or empty input
     * gives an empty array.
     */
    public static String[] split(String input, char... delimiterChars) {
        if (!isNotEmpty(input)) return new String[0];
        ObjectList<String> segments = new ObjectList<String>();
        int pos = 0;
        while (pos < input.length()) {
            int delimiterPos = StringHelper.indexOfAnyFrom(input, delimiterChars, pos);
            // A delimiter at the current position adds only itself, so adjacent delimiters produce
            // no empty segments between them.
            if (delimiterPos == pos) {    // delimiter at the beginning
                if (StringHelper.trim(StringHelper.substring(input, pos, 1)).length() > 0) {
                    segments.addItem(StringHelper.substring(input, pos, 1));
                }
                pos += 1;
            } else if (0 <= delimiterPos)  // delimiter in the middle or at the end
            {
                if (StringHelper.trim(StringHelper.substring(input, pos, delimiterPos - pos)).length() > 0) {
                    segments.addItem(StringHelper.substring(input, pos, delimiterPos - pos));
                }
                if (StringHelper.trim(StringHelper.substring(input, delimiterPos, 1)).length() > 0) {
                    segments.addItem(StringHelper.substring(input, delimiterPos, 1));
                }
                pos = delimiterPos + 1;
            } else     // no delimiter : last segment
            {
                if (StringHelper.trim(StringHelper.substringFrom(input, pos)).length() > 0) {
                    segments.addItem(StringHelper.substringFrom(input, pos));
                }
                break;
            }
        }
        return segments.toArray(new String[0]);
    }

    /**
     * Writes the least significant byte first, so 0x12345678 becomes 78 56 34 12 at
     * buffer[offset..offset+3].
     */
    public static void writeInt32LittleEndian(int val, byte[] buffer, int offset) {
        int rest = val;
        for (int i = 0; i < 4; ++i) {
            buffer[offset + i] = (byte) rest;
            rest >>= 8;
        }
    }

    public static void writeInt32Stream(long value, DataStream stream) {
        for (int i = 0; i < 4; ++i) {
            stream.writeByte((byte) value);
            // Masking to 32 bits before and after each shift keeps only the low four bytes, in
            // little-endian order. Higher bits of the long are dropped, so 0x1000000FF writes FF
            // 00 00 00.
            value = (value & 0xFFFFFFFFL) >> 8;
            value &= 0xFFFFFFFFL;
        }
    }

    public static void writeAscii(String text, DataStream stream) {
        int len = text.length();
        for (int i = 0; i < len; ++i) {
            // Each char is cast to a byte, which keeps only its low 8 bits. No length prefix or
            // terminator is written.
            stream.writeByte((byte) text.charAt(i));
        }
    }

    public static boolean isOdd(long value) {
        return (value & 0x1) != 0;
    }

    /**
     * Gives the ceiling of divisor / dividend when divisor is non-negative and dividend is
     * positive. For example, 10 and 4 give quotient 2 with remainder 2, so the result is 3. A zero
     * dividend throws ArithmeticException.
     */
    public static int divideRoundUp(long divisor, int dividend) {
        int result = (int) (divisor / dividend);
        int modulo = (int) (divisor % dividend);
        return (modulo == 0) ? result : result + 1;
    }

    public static int roundUpToMultiple(long value, int multiple) {
        // Rounds value up to the next multiple, for example 10 with multiple 4 gives 12; a value
        // already on a multiple is returned unchanged.
        return multiple * divideRoundUp(value, multiple);
    }

    /**
     * Moves the position forward to the next multiple of alignment, for example from 13 to 16 with
     * alignment 4. The length is extended first so that the new position never lies past the end
     * of the stream.
     */
    public static void alignStream(DataStream stream, int alignment) {
        long pos = stream.getPosition();
        int newPos = roundUpToMultiple(pos, alignment);
        if (stream.getLength() < newPos) {
            stream.setLength(newPos);
        }
        stream.setPosition(newPos);
    }

    public static byte[] readBytesPreservingPosition(DataStream stream, int byteCount) {
        long pos = stream.getPosition();
        byte[] bytes = new byte[byteCount];
        // The count returned by read is not checked. If fewer than byteCount bytes remain, the
        // tail of the array stays zero, and the position is restored in either case.
        stream.read(bytes, 0, bytes.length);
        stream.setPosition(pos);
        return bytes;
    }

    public static void copyStream(DataStream srcStream, DataStream dstStream) {
        if (srcStream == null) throw new ArgumentNullException("srcStream");
        if (dstStream == null) throw new ArgumentNullException("dstStream");
        // Uses a 4096-byte buffer (2 << 11). Copying starts at the current position of each stream
        // and stops when read returns zero or less; neither stream is rewound.
        byte[] buffer = new byte[2 << 11];
        int byteCount;
        while ((byteCount = srcStream.read(buffer, 0, buffer.length)) > 0) {
            dstStream.write(buffer, 0, byteCount);
        }
    }

    public static MemoryStream2 toMemoryStream(DataStream stream) {
        // A stream that already is a MemoryStream2 is returned as the same instance with its
        // position untouched. Any other stream is copied from its current position into a new
        // buffer sized to the stream's length.
        MemoryStream2 memStream = ValueConverter.tryCast(stream, MemoryStream2.class);
        if (memStream != null) {
            return memStream;
        }
        memStream = new MemoryStream2((int) stream.getLength());
        copyStream(stream, memStream);
        return memStream;
    }

    public static byte[] streamToArray(DataStream srcStream) {
        if (srcStream == null) throw new ArgumentNullException("srcStream");
        // The array is sized to the full stream length, and the source is rewound to 0, so the
        // result holds the whole stream whatever its position was. bytesArray is returned after
        // copying into memStream, so the result depends on memStream writing into that array.
        byte[] bytesArray = new byte[(int) srcStream.getLength()];
        MemoryStream2 memStream = new MemoryStream2(bytesArray);
        try {
            srcStream.setPosition(0);
            ConversionUtils.copyStream(srcStream, memStream);
            return bytesArray;
        } finally {
            if (memStream != null) memStream.dispose();
        }
    }

    public static void writeString(String path, DataStream stream) {
        // Opens the file at path through FileUtils.openReadShared and copies all its bytes into
        // stream at that stream's position; the file stream is disposed even when copying fails.
        final FileStream2 fileStream = FileUtils.openReadShared(path);
        try {
            copyStream(fileStream, stream);
        } finally {
            if (fileStream != null) fileStream.dispose();
        }
    }

    public static byte[] stringToBytes(String destImagePath) {
        // Reads the whole file at the given path into a new array by way of streamToArray,
        // disposing the file stream afterwards.
        final FileStream2 fileStream = FileUtils.openReadShared(destImagePath);
        try {
            return streamToArray(fileStream);
        } finally {
            if (fileStream != null) fileStream.dispose();
        }
    }

    public static DateTimeValue ticksToDateTime(int year, int month, int day, int hour, int minute, int second, int milliseconds) {
        // Any RuntimeException from the DateTimeValue constructor is swallowed, and
        // DateTimeValue.MIN_VALUE is returned instead.
        try {
            return new DateTimeValue(year, month, day, hour, minute, second, milliseconds);
        } catch (RuntimeException ignored) {
            return DateTimeValue.MIN_VALUE;
        }
    }

    /**
     * rawValue counts ticks from 1601-01-01, and TICKS_OFFSET converts it to ticks from
     * 0001-01-01. A rawValue of 0 gives 504911232000000000 ticks, and a negative rawValue throws.
     */
    public static DateTimeValue ticksToDateTime(long rawValue, String argumentName) {
        if (rawValue < 0) {
            throw new ArgumentOutOfRangeException(argumentName);
        }
        return new DateTimeValue(rawValue + TICKS_OFFSET);
    }

    /**
     * The inverse of the conversion above: subtracts TICKS_OFFSET from the value's ticks.
     */
    public static long dateTimeToTicks(DateTimeValue value, String argumentName) {
        long delta = value.getTicks() - TICKS_OFFSET;
        // The date cannot be earlier than the year 1601.
        if (delta < 0) {
            throw new ArgumentOutOfRangeException(argumentName);
        }
        return delta;
    }

    public static String dumpProperties(Object obj, String title) {
        TextBuilder tb = new TextBuilder();
        tb.appendFormat("{0} Start\n", title);
        for (ConstructorBase propertyInfo : ObjectUtils.getTypeInfo(obj).getProperties()) {
            // Each property value is read twice and printed twice, once with default formatting
            // and once with the {2:X} hex format.
            tb.appendFormat("{0}:{1}, 0x{2:X}\n", propertyInfo.getName(), propertyInfo.getValue(obj), propertyInfo.getValue(obj));
        }
        tb.appendFormat("{0} End", title);
        return tb.toString();
    }

    public static boolean isNotEmpty(String value) {
        // A string made only of whitespace still counts as not empty; only null or zero length
        // fails.
        return !(value == null || value.length() <= 0);
    }

    public static boolean isAsciiText(String value) {
        int len = value.length();
        for (int i = 0; i < len; ++i) {
            // Any char above 127 makes the result false. An empty string gives true, and null
            // throws NullPointerException.
            if (value.charAt(i) > 127) return false;
        }
        return true;
    }

    public static String truncate(String value, int maxLength) {
        // Longer strings are cut so that the result, including the "...", is maxLength chars long:
        // "abcdefgh" with maxLength 6 gives "abc...". Strings of 3 chars or fewer are always
        // returned unchanged.
        if (value != null && value.length() > 3 && value.length() > maxLength) {
            return StringHelper.format("{0}...", StringHelper.substring(value, 0, maxLength - 3));
        }
        return value;
    }

    public static String nullToEmpty(String string) {
        return string != null ? string : StringHelper.empty;
    }

    public static void checkNotEmpty(String string, String paramName) {
        if (!isNotEmpty(string)) {
            throw new ArgumentException("The argument cannot be null or empty string.", paramName);
        }
    }

    public static void checkNotNull(Object obj, String paramName) {
        if (obj == null) {
            throw new ArgumentNullException(paramName);
        }
    }

    public static void checkRange(int value, int min, int max, String name) {
        // Both bounds are inclusive, so value == min and value == max both pass.
        if (value < min || value > max) {
            throw new ArgumentOutOfRangeException(name, StringHelper.format("Expected a value between {0} and {1}.", min, max));
        }
    }

    public static void checkPositive(int value, String name) {
        if (value <= 0) {
            throw new ArgumentOutOfRangeException(name, "Expected a positive value.");
        }
    }

    /**
     * value is tested against min and max, but out-of-range values are replaced by minValue or
     * maxValue, which may differ from the bounds. For example, clamp(5, 0, 0, 1, 1, false, name)
     * returns 1. A NaN value fails both tests and is returned as it is.
     */
    public static double clamp(double value, double min, double minValue, double max, double maxValue, boolean throwError, String paramName) {
        if (value < min) {
            if (throwError)
                throw new ArgumentOutOfRangeException(paramName);
            else
                return minValue;
        } else if (value > max) {
            if (throwError)
                throw new ArgumentOutOfRangeException(paramName);
            else
                return maxValue;
        } else
            return value;
    }

    public static int roundToInt(double value) {
        return ValueConverter.doubleToInt(MathUtils.round(value));
    }

    public static int truncateToInt(double value) {
        // The cast from long to int keeps only the low 32 bits of the converted value.
        return (int) ValueConverter.doubleToLong(value);
    }

    public static boolean isAscii(String value) {
        int len = value.length();
        for (int i = 0; i < len; ++i) {
            if (value.charAt(i) > 127) return false;
        }
        return true;
    }

    /**
     * Returns true when string2 occurs anywhere in string1, which StringHelper.indexOf reports as
     * a non-negative index. When ignoreCase is set, both strings are first uppercased with
     * toUpperCurrent, so ("Hello", "ELL", true) gives true.
     */
    public static boolean isOrdinalGreaterOrEqual(String string1, String string2, boolean ignoreCase) {
        if (ignoreCase) {
            string1 = StringHelper.toUpperCurrent(string1);
            string2 = StringHelper.toUpperCurrent(string2);
        }
        return StringHelper.indexOf(string1, string2) >= 0;
    }

    /**
     * Only the space character ' ' counts here, so a tab makes the result false; an empty string
     * gives true.
     */
    public static boolean isBlank(String value) {
        int len = value.length();
        for (int i = 0; i < len; ++i) {
            if (value.charAt(i) != ' ') return false;
        }
        return true;
    }

    public static char[] toCharArray(TextBuilder builder) {
        char[] charArray = new char[builder.getLength()];
        builder.copyTo(0, charArray, 0, builder.getLength());
        return charArray;
    }

    /**
     * An empty string gives true here, while containsWhitespace below gives false for it.
     */
    public static boolean isWhitespace(String value) {
        int len = value.length();
        for (int i = 0; i < len; ++i) {
            if (!CharUtils.isWhitespace(value.charAt(i))) return false;
        }
        return true;
    }

    public static boolean containsWhitespace(String value) {
        int len = value.length();
        for (int i = 0; i < len; ++i) {
            if (CharUtils.isWhitespace(value.charAt(i))) return true;
        }
        return false;
    }

    public static int hexValue(char c) {
        // There is no validation, so the result is meaningful only for a hex digit; check
        // isHexDigit first. Digits map to 0–9, 'A'–'F' to 10–15, and anything above 'F' takes the
        // lowercase branch, so 'c' gives 10 + 2 = 12.
        return c > '9' ? (c <= 'F' ? (10 + (c - 'A')) : (10 + (c - 'a'))) : (c - '0');
    }

    public static boolean isHexDigit(char chr) {
        return (chr >= '0' && chr <= '9') ||
                (chr >= 'A' && chr <= 'F') ||
                (chr >= 'a' && chr <= 'f');
    }

    /**
     * An empty string gives true here, and in isHexDigits as well.
     */
    public static boolean isDecimalDigits(String value) {
        for (int i = 0; i < value.length(); ++i) {
            if (!isDecimalDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isHexDigits(String value) {
        for (int i = 0; i < value.length(); ++i) {
            if (!isHexDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes two uppercase hex chars per byte with no separators. With reversed set, the walk
     * starts at the last byte of the range and moves backwards, so {0x12, 0x34} gives "3412"
     * instead of "1234".
     */
    public static String toHexString(byte[] data, int offset, int length, boolean reversed) {
        TextBuilder textBuilder = new TextBuilder(length << 1);
        int step = 1;
        if (reversed) {
            step = -step;
            offset += length - 1;
        }
        for (int i = 0; i < length; ++i) {
            final char[] chars = byteToHexChars(data[offset]);
            textBuilder.append(chars);
            offset += step;
        }
        return textBuilder.toString();
    }

    public static char[] byteToHexChars(byte c) {
        char[] buf = new char[2];
        // The high nibble comes first and the low nibble second, so (byte) 0xAB gives {'A', 'B'};
        // masking with 0xFF stops sign extension from producing a negative index.
        buf[0] = HEX_DIGITS[(c & 0xFF) >> 4 & 0xF];
        buf[1] = HEX_DIGITS[c & 0xFF & 0xF];
        return buf;
    }

    public static String toHexString(byte[] data) {
        return toHexString(data, 0, data.length, false);
    }

    public static boolean stringsEqualOrdinal(String string1, String string2) {
        return StringEquality.equalsIgnoreCase(string1, string2);
    }

    public static boolean rectanglesNearlyEqual(SizeF2 rect1, SizeF2 rect2, double delta) {
        // The sizes match if width and height agree within delta either directly or swapped, so
        // 10x20 and 20x10 count as equal.
        if (MathUtils.abs(rect1.getWidth() - rect2.getWidth()) <= delta
                && MathUtils.abs(rect1.getHeight() - rect2.getHeight()) <= delta)
            return true;
        return MathUtils.abs(rect1.getWidth() - rect2.getHeight()) <= delta
                && MathUtils.abs(rect1.getHeight() - rect2.getWidth()) <= delta;
    }

    public static boolean[] byteToBits(byte value) {
        boolean[] res = new boolean[8];
        for (int i = 0; i < res.length; ++i) {
            // Element i holds bit i, least significant first, so 0x05 gives {true, false, true,
            // false, false, false, false, false}.
            res[i] = (value & 0xFF & (1 << i)) != 0;
        }
        return res;
    }

    public static byte[] guidToBytes(ByteFormatter guid) {
        byte[] ret = guid.toBytes();
        // Reverses the byte order within bytes 0–3, bytes 4–5 and bytes 6–7, leaving later bytes
        // unchanged: 00 01 02 03 04 05 06 07 becomes 03 02 01 00 05 04 07 06. toBytes must return
        // at least 8 bytes.
        SystemArray.reverseRange(SystemArray.wrap(ret), 0, 4);
        SystemArray.reverseRange(SystemArray.wrap(ret), 4, 2);
        SystemArray.reverseRange(SystemArray.wrap(ret), 6, 2);
        return ret;
    }

    /// <summary>
    /// Gets the list separator that differs from the current decimal separator.
    /// </summary>
    /// <value>The list separator.</value>
    public static char[] getListSeparators() {
        // When the decimal separator is a comma, the semicolon is used, so that list items holding
        // decimals are not split at their decimal point.
        switch (FormatConverter.getDecimalSeparator()) {
            case ',':
                return SEMICOLON_CHARS;
            default:
                return COMMA_CHARS;
        }
    }

    // Checks whether at least readSize bytes remain in the reader's stream.
    public static boolean canRead(BinaryReader reader, int readSize) {
        return readSize <= reader.getStream().getLength() - reader.getStream().getPosition();
    }

    private static boolean isDecimalDigit(char chr) {
        return chr >= '0' && chr <= '9';
    }

    public static FloatPoint[] rectanglePoints(RectangleF2 rect) {
        // The four corners are stored in the order left-top, right-top, right-bottom, left-bottom,
        // each one next to the one before it around the edge of the rectangle.
        FloatPoint[] points = (FloatPoint[])SystemArray.unwrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(FloatPoint.class), 4));
        points[0] = new FloatPoint(rect.getLeft(), rect.getTop());
        points[1] = new FloatPoint(rect.getRight(), rect.getTop());
        points[2] = new FloatPoint(rect.getRight(), rect.getBottom());
        points[3] = new FloatPoint(rect.getLeft(), rect.getBottom());
        return points;
    }
}
