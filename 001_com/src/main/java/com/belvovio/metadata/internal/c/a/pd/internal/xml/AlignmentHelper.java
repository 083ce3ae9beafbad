package com.belvovio.metadata.internal.c.a.pd.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.support.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.support.RegionMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.support.ValueFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/// <summary>
/// Helper class for common operations can be shared between classes.
/// </summary>
public class AlignmentHelper {
    private static final char[] SEMICOLON;
    private static final char[] COMMA;
    private static final long TICKS_OFFSET;

    static {
        SEMICOLON = new char[]{';'};
        COMMA = new char[]{','};
        TICKS_OFFSET = 504911232000000000L;
        HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    }

    private static final char[] HEX_DIGITS;
    public static final byte[] EMPTY_BYTES = new byte[0];

    private AlignmentHelper() {
    }

    /**
     * Returns the pieces and each non-blank separator as its own element, in order. Pieces that
     * are empty or only whitespace are dropped, while kept pieces are not trimmed. For example,
     * "a, b" split on ',' gives ["a", ",", " b"]. Null or empty input gives an empty array.
     */
    public static String[] split(String value, char... separators) {
        if (!hasContent(value)) {
            return new String[0];
        }

        int last = 0;
        GenericList<String> buf = new GenericList<String>();
        while (last < value.length()) {
            int next = StringHelper.indexOfAny(value, separators, last);
            if (next == last) {
                // separator
                if (StringHelper.trim(StringHelper.substring(value, last, 1)).length() > 0) {
                    // Whitespace separators are dropped here, the same way blank pieces are.
                    buf.addItem(StringHelper.substring(value, last, 1));
                }

                ++last;
            } else if (0 <= next) {
                // not last
                if (StringHelper.trim(StringHelper.substring(value, last, next - last)).length() > 0) {
                    buf.addItem(StringHelper.substring(value, last, next - last));
                }
                if (StringHelper.trim(StringHelper.substring(value, next, 1)).length() > 0) {
                    buf.addItem(StringHelper.substring(value, next, 1));
                }
                last = next + 1;
            } else {
                // last entry
                if (StringHelper.trim(StringHelper.substring(value, last)).length() > 0) {
                    buf.addItem(StringHelper.substring(value, last));
                }
                break;
            }
        }

        String[] answer = new String[buf.size()];
        buf.toArray(answer);
        return answer;
    }

    /**
     * Little-endian. dst needs four bytes from idx, so 0x01020304 is written as 04 03 02 01.
     */
    public static void writeIntLE(int value, byte[] dst, int idx) {
        for (int i = 0; i < 4; ++i) {
            dst[idx + i] = (byte) (value);
            value >>= 8;
        }
    }

    public static void writeUInt32(long value, Stream stream) {
        // Only the low 32 bits are written, least significant byte first.
        for (int i = 0; i < 4; ++i) {
            stream.writeByte((byte) (value & 0xffffffffL));
            value = (value & 0xffffffffL) >> 8;
        }
    }

    /**
     * One byte per char, keeping only the low 8 bits. Chars above 255 lose their high byte.
     */
    public static void writeString(String s, Stream bytes) {
        for (int i = 0; i < s.length(); ++i) {
            bytes.writeByte((byte) s.charAt(i));
        }
    }

    public static boolean isOdd(long value) {
        return (value & 1) != 0;
    }

    /// <summary>
    /// Divides, rounding up
    /// </summary>
    public static int divideRoundUp(long top, int bottom) {
        // A true ceiling only for non-negative top and positive bottom, e.g. 7 and 2 give 4. A
        // zero bottom throws ArithmeticException.
        long ret = top / bottom;
        if (top % bottom != 0) {
            ++ret;
        }
        return (int) ret;
    }

    public static int roundUpTo(long value, int round) {
        // For example, 10 rounded to 4 gives 12.
        return divideRoundUp(value, round) * round;
    }

    public static void alignStream(Stream stream, int alignment) {
        int newPos = AlignmentHelper.roundUpTo(stream.getPosition(), alignment);
        // The stream is grown first, so the new position never lies past the end.
        if (stream.getLength() < newPos) {
            stream.setLength(newPos);
        }
        stream.setPosition(newPos);
    }

    public static byte[] readBytesAt(Stream stream, int length) {
        //save the current position
        long origPos = stream.getPosition();
        // Bytes the stream cannot supply stay zero, because the count returned by read is not
        // checked.
        byte[] output = new byte[length];
        stream.read(output, 0, output.length);
        stream.setPosition(origPos);
        return output;
    }

    public static void copyStream(Stream srcStream, Stream dstStream) {
        if (srcStream == null) {
            throw new ArgumentNullException3("srcStream");
        }
        if (dstStream == null) {
            throw new ArgumentNullException3("dstStream");
        }
        // Copies in 4096-byte chunks from the current positions until read returns 0 or less.
        // Neither position is reset.
        byte[] tmpBuffer = new byte[0x1000];
        int len = 0;
        do {
            len = srcStream.read(tmpBuffer, 0, tmpBuffer.length);
            if (len <= 0) {
                return;
            }
            dstStream.write(tmpBuffer, 0, len);
        }
        while (true);
    }

    public static MemoryStream2 toMemoryStream(Stream stream) {
        MemoryStream2 surelyStream = ValueConverter.castTo(stream, MemoryStream2.class);
        if (null != surelyStream) {
            // The same instance is returned, not a copy.
            return surelyStream;
        }
        // The copy starts at the source's current position, not at 0, and the source position is
        // restored afterwards.
        surelyStream = new MemoryStream2((int)stream.getLength());
        long oldPosition = stream.getPosition();
        copyStream(stream, surelyStream);
        stream.setPosition(oldPosition);
        return surelyStream;
    }

    /// <summary>
    /// Copies srcStream to new byte array
    /// </summary>
    public static byte[] streamToBytes(Stream srcStream) {
        if (srcStream == null) {
            throw new ArgumentNullException3("srcStream");
        }

        // Sized to the whole length, with the source rewound to 0 first. The source is left at its
        // end.
        byte[] toRet = new byte[(int)srcStream.getLength()];
        MemoryStream2 destStream = new MemoryStream2(toRet);
        try {
            srcStream.setPosition(0);
            copyStream(srcStream, destStream);
            return toRet;
        }
        finally {
            if (destStream != null) destStream.dispose();
        }
    }

    public static void writeFileToStream(String filePath, Stream dstStream) {
        FileStream2 srcFile = FileHelper.openRead(filePath);
        try {
            copyStream(srcFile, dstStream);
        }
        finally {
            if (srcFile != null) srcFile.dispose();
        }
    }

    public static byte[] readFileBytes(String filePath) {
        FileStream2 srcStream = FileHelper.openRead(filePath);
        try {
            return streamToBytes(srcStream);
        }
        finally {
            if (srcStream != null) srcStream.dispose();
        }
    }

    public static Stream openNoImage() {
        String resourcePath = "/com/belvovio/metadata/internal/c/a/pd/internal/foundation/NoImage.png";
        return ResourceLoader.openResource(resourcePath);
    }

    public static byte[] noImageBytes() {
        Stream noImageStream = openNoImage();
        try {
            return streamToBytes(noImageStream);
        }
        finally {
            if (noImageStream != null) noImageStream.dispose();
        }
    }

    public static ByteArrayBox createDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        try {
            return new ByteArrayBox(year, month, day, hour, minute, second, millisecond);
        }
        catch (InvalidDataException2 ex) {
            // Invalid components give a copy of minValue instead of an exception.
            return ByteArrayBox.minValue.copy();
        }
    }

    public static ByteArrayBox toDateTime(long value, String valueName) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException2(valueName);
        }
        // Values are ticks relative to TICKS_OFFSET, and toTicks is the inverse. Negative input is
        // rejected on both sides.
        return new ByteArrayBox(value + TICKS_OFFSET);
    }

    public static long toTicks(ByteArrayBox dateTime, String valueName) {
        long ticks = dateTime.getTicks() - TICKS_OFFSET;
        if (ticks < 0) {
            throw new ArgumentOutOfRangeException2(valueName);
        }
        return ticks;
    }

    //validation
    public static boolean hasContent(String str) {
        return str != null && str.length() > 0;
    }

    public static boolean isAscii(String str) {
        for (int i = 0; i < str.length(); ++i) {
            if (str.charAt(i) > 127) {
                return false;
            }
        }
        return true;
    }

    //string extensions
    public static String abbreviate(String str, int max) {
        if (str == null) {
            return str;
        }
        // The result is at most max characters including "...", so ("abcdefgh", 5) gives "ab...".
        // Strings of three characters or fewer are returned unchanged.
        return str.length() > 3 && str.length() > max ? StringHelper.format("{0}...",StringHelper.substring(str, 0, max - 3)) : str;
    }

    public static String nullToEmpty(String str) {
        return str != null ? str : "";
    }

    //contracts
    public static void checkNotEmpty(String str, String valueName) {
        if (!hasContent(str)) {
            throw new ArgumentException2("The argument cannot be null or empty string.", valueName);
        }
    }

    public static void checkNotNull(Object value, String valueName) {
        if (value == null) {
            throw new ArgumentNullException3(valueName);
        }
    }

    public static void checkRange(int value, int minimum, int maximum, String valueName) {
        if (value < minimum || value > maximum) {
            throw new ArgumentOutOfRangeException2(valueName,
                    StringHelper.format(
                            "Expected a value between {0} and {1}.",
                            minimum,
                            maximum));
        }
    }

    public static void checkPositive(int value, String valueName) {
        if (value <= 0) {
            throw new ArgumentOutOfRangeException2(valueName, "Expected a positive value.");
        }
    }

    public static double clampValue(double value, double min, double zero, double max, double one, boolean exactOnly, String valueName) {
        // Out-of-range values become zero (below) or one (above), not min or max. NaN passes
        // through unchanged because both comparisons are false.
        if (value < min) {
            if (exactOnly) {
                throw new ArgumentOutOfRangeException2(valueName);
            }
            value = zero;
        } else if (value > max) {
            if (exactOnly) {
                throw new ArgumentOutOfRangeException2(valueName);
            }
            value = one;
        }
        return value;
    }

    /// <summary>
    /// Unlike a typecast, this method will round the double.
    /// Caution: Does not check for overflow or underflow
    /// </summary>
    public static int truncateToInt(double value) {
        double afterRounding = MathHelper.roundHalfEven(value);
        return (int) afterRounding;
    }

    public static int doubleToInt(double value) {
        // Truncates toward zero through long, then keeps the low 32 bits. For example, 3e9 wraps
        // to -1294967296 instead of clamping.
        return (int) (long) (value);
    }

    /**
     * Returns whether the given string contains only ASCII characters.<br/>
     * ASCII characters are represented by a char value up to 127 ('\u007f')
     *
     * @param value The value to check
     * @return true if the given string contains only ASCII characters
     */
    public static boolean isAsciiOnly(String value) {
        for (int i = 0; i < value.length(); ++i) {
            if (value.charAt(i) > '\u007f') {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if {@code container} matches or contains {@code item}
     *
     * @param ignoreCase true for case insensitive match
     */
    public static boolean isAtOrAfter(String container, String item, final boolean ignoreCase) {
        if (ignoreCase) {
            container = StringHelper.toUpperCurrent(container);
            item = StringHelper.toUpperCurrent(item);
        }

        return StringHelper.indexOf(container, item) >= 0;
    }

    /**
     * Returns true if the specified string consisting only of spaces.
     */
    public static boolean isBlank(final String str) {
        // Only U+0020 counts as blank. Empty gives true and null throws.
        int sz;
        sz = str.length();
        for (int i = 0; i < sz; i++) {
            if (str.charAt(i) != ' ') {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the current contents of a TextBuilder into a new char array.
     */
    public static char[] toCharArray(final TextBuilder builder) {
        char[] copy = new char[builder.getLength()];
        builder.copyTo(0, copy, 0, builder.getLength());
        return copy;
    }

    /**
     * Checks for a string containing only whitespace
     */
    public static boolean allWhiteSpace(String str) {
        for (int i = 0; i < str.length(); ++i) {
            if (!CharHelper.isWhiteSpace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks for a string containing any whitespace
     */
    public static boolean containsWhiteSpace(String str) {
        for (int i = 0; i < str.length(); ++i) {
            if (CharHelper.isWhiteSpace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the value of a hex digit.
     *
     * @param c a char in the ranges '0' to '9', 'a' to 'f', or 'A' to 'F'
     * @return the value of the digit, if a valid digit
     */
    public static int hexDigitValue(char c) {
        // There is no validation, so non-hex input gives meaningless values, e.g. 'G' gives -16.
        if (c <= '9') {
            return c - '0';
        } // c is a digit
        if (c <= 'F') {
            return c - 'A' + 10;
        } // c is an upper case hex digit
        return c - 'a' + 10;
    }

    /**
     * Returns true if the character is ['0'..'9' | 'a'..'f' | 'A'..'F']
     *
     * @param c a char to test
     * @return true if the character is a hex digit
     */
    public static boolean isHexDigit(final char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a' && c <= 'f';
    }

    /**
     * Returns true if the character is ['0'..'9']
     *
     * @param c a char to test
     * @return true if the character is a decimal digit
     */
    private static boolean isDigitChar(final char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * Returns true if all characters are ['0'..'9']
     *
     * @param value A string to test
     * @return true if all characters are decimal digits
     */
    public static boolean isDigits(final String value) {
        for (int i = 0; i < value.length(); ++i) {
            final char ch = value.charAt(i);
            if (!isDigitChar(ch)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if all characters are ['0'..'9' | 'a'..'f' | 'A'..'F']
     *
     * @param value A string to test
     * @return true if all characters are hex digits
     */
    public static boolean isHexString(final String value) {
        for (int i = 0; i < value.length(); ++i) {
            final char ch = value.charAt(i);
            if (!isHexDigit(ch)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts a range of bytes to an upper case hex string, reading them backwards when {@code littleEndian} is set.
     */
    public static String bytesToHex(byte[] value, int idx, int length, boolean littleEndian) {
        final TextBuilder sb = new TextBuilder(length * 2);
        final int incrementer = littleEndian ? -1 : 1;
        // In little-endian mode the walk starts at the last byte of the range, so {0x12, 0x34}
        // gives "3412".
        idx = littleEndian ? idx + length - 1 : idx;

        for (int i = 0; i < length; i++) {
            sb.append(byteToHexChars(value[idx]));
            idx += incrementer;
        }
        return sb.toString();
    }

    /**
     * Converts a byte to a array of hex chars.
     * The array returned will always be of length two.
     */
    public static char[] byteToHexChars(byte b) {
        char[] answer = new char[2];
        // The 0xFF mask stops sign extension, so (byte) 0xAB gives 'A' and 'B'.
        answer[0] = HEX_DIGITS[((b & 0xFF) >> 4) & 0x0F];   // set the most significant nybble
        answer[1] = HEX_DIGITS[(b & 0xFF) & 0xF];           // set the low nybble
        return answer;
    }

    /**
     * Converts a byte array to a ASCII Hex String
     */
    public static String toHexString(byte[] value) {
        return AlignmentHelper.bytesToHex(value, 0, value.length, false);
    }

    /**
     * Performs an ordinal comparison of the two strings.
     *
     * @return true if ordinal equality
     */
    public static boolean equalsOrdinal(String str1, String str2) {
        return RegionMatcher.matches(str1, str2);
    }

    //Geometry utilities
    public static boolean pointsClose(SizeF2 p1, SizeF2 p2, double maxDeviance) {
        //check "normal" case first
        if (MathHelper.abs(p1.getWidth() - p2.getWidth()) <= maxDeviance && MathHelper.abs(p1.getHeight() - p2.getHeight()) <= maxDeviance) {
            return true;
        }
        //check flipped width and height
        if (MathHelper.abs(p1.getWidth() - p2.getHeight()) <= maxDeviance && MathHelper.abs(p1.getHeight() - p2.getWidth()) <= maxDeviance) {
            return true;
        }
        return false;
    }

    public static boolean[] byteToBits(byte b) {
        int intValue = b & 0xff;
        boolean[] bits = new boolean[8];
        for (int i = 0; i < bits.length; i++)
            bits[i] = (intValue & 1 << i) != 0;
        return bits;
    }

    public static byte[] readHeaderBytes(GuidFactory headerGuid) {
        byte[] ret = headerGuid.toByteArray();
        ManagedArray.setValue(ManagedArray.wrap(ret), 0, 4);
        ManagedArray.setValue(ManagedArray.wrap(ret), 4, 2);
        ManagedArray.setValue(ManagedArray.wrap(ret), 6, 2);
        return ret;
    }

    public static char[] getListSeparator() {
        // When the decimal separator is a comma, list items are separated by semicolons so the two
        // do not clash.
        switch (ValueFormatter.getDecimalSeparator()) {
            case ',':
                return SEMICOLON;
            default:
                return COMMA;
        }
    }

    public static boolean hasRemaining(BinaryReader r, int len) {
        // Counts the bytes between the base stream's position and its length.
        return len <= (r.getBaseStream().getLength() - r.getBaseStream().getPosition());
    }

    public static PointF2[] toRectangles(RectangleF2 rectangle) {
        PointF2[] pts = ArrayUtils.newArray(PointF2.class, 4);
        // The corners run top-left, top-right, bottom-right, bottom-left.
        pts[0] = new PointF2(rectangle.getLeft(), rectangle.getTop());
        pts[1] = new PointF2(rectangle.getRight(), rectangle.getTop());
        pts[2] = new PointF2(rectangle.getRight(), rectangle.getBottom());
        pts[3] = new PointF2(rectangle.getLeft(), rectangle.getBottom());

        return pts;
    }
}
