package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imageexceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

import java.util.Arrays;

/**
 * The type cast.
 */
public final class TypeCast {
    /**
     * Pascal strings carry a one-byte length prefix, so 255 is the largest count that fits.
     */
    private static final int MAX_PASCAL_LENGTH = 255;

    public static final int DEFAULT_BUFFER_SIZE = 512;

    private TypeCast() {
    }

    /**
     * Determines whether specified pascal string is valid.
     * Throws if the length of specified string is more than 255 characters.
     *
     * @param value The value.
     */
    public static void validatePascalString(String value) {
        if (value != null && value.length() > MAX_PASCAL_LENGTH) {
            throw new ImageFormatException(StringHelper.format("The pascal string cannot exceed {0} characters", new Object[]{MAX_PASCAL_LENGTH}));
        }
    }

    /**
     * Returns the size of the pascal string. Counts 4 bytes for the length.
     *
     * @param value The string value.
     * @return Size of the string.
     */
    public static int pascalStringSize(final String value) {
        // The 4 covers a length field; the rest is the UTF-16 byte count of the text, so null
        // counts as 4 bytes.
        int result = 4;
        if (value != null) {
            result += EncodingFactory.getEncoding("utf-16").getByteCount(value);
        }

        return result;
    }

    /**
     * @param streamContainer The stream container.
     * @param count           The number of bytes.
     * @return The array.
     */
    public static byte[] readBytes(DataStream streamContainer, long count) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // 0x7FFFFFC7 (2,147,483,591) is the same upper bound that validateByteArrayLength
        // enforces.
        if (count < 0 || count > 0x7FFF_FFC7) {
            throw new ImageFormatException("Cannot load data. The data length is invalid.");
        }

        int total = (int) count;
        // Starts with at most 512 bytes and grows by doubling, so a bogus large count fails on a
        // short stream before the full array is allocated.
        byte[] result = new byte[Math.min(total, DEFAULT_BUFFER_SIZE)];
        int position = 0;
        while (position < total) {
            if (position == result.length) {
                // Doubles, capped at the requested total, e.g. 512, 1024, 2048 and then 3000 for a
                // count of 3000.
                result = Arrays.copyOf(result, (int) Math.min((long) result.length * 2, (long) total));
            }

            int toRead = result.length - position;
            // A short read is treated as an error, and no retry is made for partial reads.
            if (streamContainer.read(result, position, toRead) != toRead) {
                throw new ImageFormatException("Cannot load data. There is not enough bytes to read from stream.");
            }

            position += toRead;
        }

        return result;
    }

    /**
     * @param dataStream The data stream.
     * @param value      The value.
     */
    public static void writeAsciiString(DataStream dataStream, String value) {
        dataStream.write(EncodingFactory.getEncoding("us-ascii").getBytes(value));
    }

    /**
     * @param dataStream The data stream.
     * @param value      The value.
     * @param size       The size.
     */
    public static void writeFixedString(DataStream dataStream, String value, int size) {
        // Only the first size characters are kept and the rest is padded with spaces; each char is
        // cut to its low byte.
        int stringSize = MathUtils.min(value.length(), size);
        byte[] byteValue = new byte[size];

        // A null value throws on value.length() before this check, and an empty value writes size
        // zero bytes.
        if (!StringHelper.isNullOrEmpty(value)) {
            char[] charValue = StringHelper.toCharArray(value);
            for (int i = 0; i < size; i++) {
                byteValue[i] = (byte) (i < stringSize ? charValue[i] : ' ');
            }
        }

        dataStream.write(byteValue);
    }

    /**
     * The read fixed length string.
     *
     * @param dataStream The data stream.
     * @param count      The count.
     * @return The string.
     */
    public static String readFixedString(DataStream dataStream, int count) {
        byte[] value = new byte[count];
        if (dataStream.read(value) != count) {
            throw new ImageFormatException("Cannot load data. There is not enough bytes to read from stream.");
        }

        return EncodingFactory.getEncoding("us-ascii").getString(value, 0, count);
    }

    /**
     * Reads the pascal string that have length multiple of 4.
     *
     * @param dataStream The data stream.
     * @return The padded pascal string.
     */
    public static String readPaddedPascalString(DataStream dataStream) {
        // readByte returns a negative value at the end of the stream, which is checked below.
        int length = dataStream.readByte();

        if (length < 0) {
            throw new ImageFormatException("Cannot load data. There is not enough bytes to read from stream.");
        }

        int pascalSize = length;
        // Pads the length byte plus the text up to a multiple of 4, e.g. length 5 gives (5+1)%4 =
        // 2, so 7 bytes are read and 8 are consumed in total.
        int magicModBy4 = (pascalSize + 1) % 4;
        if (magicModBy4 != 0) {
            pascalSize += 4 - magicModBy4;
        }

        byte[] value = new byte[pascalSize];
        if (dataStream.read(value) != pascalSize) {
            throw new ImageFormatException("Cannot load data. There is not enough bytes to read from stream.");
        }

        // Only the first length bytes are decoded, and the padding is dropped.
        return EncodingFactory.getEncoding("us-ascii").getString(value, 0, length);
    }

    /**
     * @param dataStream The data stream.
     * @return The aligned pascal string.
     */
    public static String readAlignedPascalString(DataStream dataStream) {
        String readPascalString = readPascalString(dataStream);

        int length = readPascalString.length();
        // An even text length plus the length byte is odd, so one pad byte keeps the total even,
        // e.g. length 4 consumes 6 bytes.
        if (length % 2 == 0) {
            // Skip the pad byte.
            dataStream.readByte();
        }

        return readPascalString;
    }

    /**
     * @param dataStream The data stream.
     * @return The string.
     */
    public static String readPascalString(DataStream dataStream) {
        int length = dataStream.readByte();

        if (length < 0) {
            throw new ImageFormatException("Cannot load data. There is not enough bytes to read from stream.");
        }

        byte[] value = new byte[length];
        if (dataStream.read(value) != length) {
            throw new ImageFormatException("Cannot load data. There is not enough bytes to read from stream.");
        }

        return EncodingFactory.getEncoding("us-ascii").getString(value, 0, length);
    }

    /**
     * Counts one prefix byte plus one byte per character, which matches writePascalString only for
     * ASCII up to 255 characters.
     */
    public static int pascalStringByteSize(String value) {
        return 1 + value.length();
    }

    /**
     * The write pascal string.
     *
     * @param dataStream The data stream.
     * @param value      The value.
     */
    public static int writePascalString(DataStream dataStream, String value) {
        if (value == null) {
            value = StringHelper.empty;
        }

        byte[] bytes = EncodingFactory.getEncoding("us-ascii").getBytes(value);
        // Longer text is truncated to 255 bytes so the count fits in the single length byte.
        int size = MathUtils.min(MAX_PASCAL_LENGTH, bytes.length);
        dataStream.writeByte((byte) size);
        dataStream.write(bytes, 0, size);
        // The return value is the number of bytes written, including the length byte.
        return size + 1;
    }

    /**
     * Writes the pascal bytes to the specified output stream.
     *
     * @param dataStream Output stream.
     * @param bytes      The bytes.
     */
    public static int writePascalBytes(DataStream dataStream, byte[] bytes) {
        if (bytes == null) {
            bytes = new byte[0];
        }

        int size = MathUtils.min(MAX_PASCAL_LENGTH, bytes.length);
        dataStream.writeByte((byte) size);
        dataStream.write(bytes, 0, size);
        return size + 1;
    }

    /**
     * Reads bytes prefixed with a four-byte length.
     *
     * @param dataStream The data stream.
     * @return The bytes read.
     */
    public static byte[] readLengthPrefixedBytes(DataStream dataStream) {
        byte[] lengthBytes = readBytes(dataStream, 4);
        int length = BigEndianConverter.readInt32(lengthBytes, 0);
        byte[] bytes;
        // A zero length still consumes four following bytes, which are returned in place of an
        // empty array.
        if (length == 0) {
            // A zero length is followed by four bytes.
            bytes = readBytes(dataStream, 4);
        } else {
            bytes = readBytes(dataStream, length);
        }

        return bytes;
    }

    public static byte[] readLengthPrefixedBytesWithFlag(DataStream dataStream, boolean[] hasRealDataFlag) {
        byte[] lengthBytes = readBytes(dataStream, 4);
        int length = BigEndianConverter.readInt32(lengthBytes, 0);
        // The flag is true when the length is zero, meaning the four-byte placeholder path is
        // taken.
        hasRealDataFlag[0] = (length == 0);
        byte[] bytes;
        if (hasRealDataFlag[0]) {
            // A zero length is followed by four bytes.
            bytes = readBytes(dataStream, 4);
        } else {
            bytes = readBytes(dataStream, length);
        }

        return bytes;
    }

    /**
     * @param dataStream The data stream.
     * @return The read string.
     */
    public static String readLengthPrefixedAscii(DataStream dataStream) {
        byte[] bytes = readLengthPrefixedBytes(dataStream);
        return EncodingFactory.getEncoding("us-ascii").getString(bytes, 0, bytes.length);
    }

    /**
     * @param dataStream The data stream.
     * @return The read string.
     */
    public static String readLengthPrefixedUtf16(DataStream dataStream) {
        byte[] array = readBytes(dataStream, 4);
        int length = BigEndianConverter.readInt32(array, 0);

        // The length counts UTF-16 characters, so twice that many bytes are read.
        byte[] byteString = readBytes(dataStream, length * 2L);

        // Swap the bytes of each character
        for (int i = 0; i < length; i++) {
            byte temp = byteString[i * 2];
            byteString[i * 2] = byteString[i * 2 + 1];
            byteString[i * 2 + 1] = temp;
        }

        return EncodingFactory.getEncoding("utf-16").getString(byteString, 0, byteString.length);
    }

    /**
     * @param bytes  The array.
     * @param offset The offset.
     * @return The string.
     */
    public static String readPascalUtf16At(byte[] bytes, int offset) {
        int size = BigEndianConverter.readInt16(bytes, offset);
        // size is a byte count that follows a two-byte prefix; the bounds are computed in long to
        // avoid int overflow.
        if (size < 0 || (long) offset + 2L + size > bytes.length) {
            throw new ImageFormatException("Cannot load data. The data length is invalid.");
        }

        byte[] byteString = new byte[size];
        System.arraycopy(bytes, offset + 2, byteString, 0, byteString.length);
        return EncodingFactory.getEncoding("utf-16").getString(byteString, 0, byteString.length);
    }

    public static String readLengthPrefixedUnicodeAt(byte[] bytes, int offset) {
        int length = BigEndianConverter.readInt32(bytes, offset);
        // length counts characters; the bounds are computed in long so that length * 2 cannot
        // overflow.
        if (length < 0 || (long) offset + 4L + length * 2L > bytes.length) {
            throw new ImageFormatException("Cannot load data. The data length is invalid.");
        }

        byte[] byteString = new byte[length * 2];
        System.arraycopy(bytes, offset + 4, byteString, 0, byteString.length);

        for (int i = 0; i < length; i++) {
            byte temp = byteString[i * 2];
            byteString[i * 2] = byteString[i * 2 + 1];
            byteString[i * 2 + 1] = temp;
        }

        return EncodingFactory.getEncoding("utf-16").getString(byteString, 0, byteString.length);
    }

    /**
     * The read length prefixed unicode.
     *
     * @param bytes The value.
     * @return The read string.
     */
    public static String readLengthPrefixedUnicode(byte[] bytes) {
        return readLengthPrefixedUnicodeAt(bytes, 0);
    }

    /**
     * @param length Length of byte array.
     */
    public static void validateByteArrayLength(long length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", length, "Byte array cannot have a negative length.");
        }

        if (length > 0x7FFF_FFC7) {
            throw new OutOfMemoryError("Byte array cannot exceed 2,147,483,591 in length.");
        }
    }

    public static int getRowStride(Size2 size2, int bitsPerChannel) {
        if (bitsPerChannel == 1) {
            // One-bit rows are packed and rounded up to whole bytes, e.g. a width of 10 gives 2
            // bytes.
            return (size2.getWidth() + 7) / 8;
        }

        // For depths other than 1, the value is treated as bytes per channel sample from the table
        // below.
        return size2.getWidth() * bytesPerPixel(bitsPerChannel);
    }

    public static int bytesPerPixel(int bitsPerPixel) {
        switch (bitsPerPixel) {
            case 1:
            case 8:
                return 1;
            case 16:
                return 2;
            case 24:
                return 3;
            case 32:
                return 4;
            default:
                throw new ArgumentException("Invalid bit depth.");
        }
    }

    /**
     * Converts the specified string into UTF-16 big endian codepage.
     *
     * @param value The value.
     * @return The resulting byte array.
     */
    public static byte[] encodeUtf16BigEndian(String value) {
        int length = value.length();
        byte[] nameBytes = new byte[length * 2];

        CodePageEncoding utf16 = EncodingFactory.getEncoding("utf-16");
        char[] chars = new char[1];
        byte[] bytes = new byte[2];

        for (int i = 0; i < length; i++) {
            chars[0] = value.charAt(i);
            utf16.getBytes(chars, 0, 1, bytes, 0, 2);
            // The two bytes from the encoder are swapped into big-endian order, using one char at
            // a time.
            nameBytes[i * 2] = bytes[1];
            nameBytes[i * 2 + 1] = bytes[0];
        }

        return nameBytes;
    }

    /**
     * Encodes string to Photoshop "Unicode" format with 4 byte header.
     *
     * @param value String value.
     * @return The encoded string with 4 byte length prefix.
     */
    public static byte[] encodeUtf16WithHeader(String value) {
        if (value == null) {
            value = StringHelper.empty;
        }

        byte[] result = encodeUtf16BigEndian(value);
        // An odd character count adds two zero bytes, so the body stays a multiple of 4, e.g. 3
        // chars make 4 + 6 + 2 = 12 bytes.
        byte[] padded = new byte[4 + result.length + (value.length() % 2 != 0 ? 2 : 0)];
        // The prefix holds the character count, not the byte count.
        ByteOrderSupport.DEFAULT_CONVERTER.putInt32(value.length(), padded, 0);
        System.arraycopy(result, 0, padded, 4, result.length);

        return padded;
    }

    /**
     * Encodes value as UTF-16 string and prepends the byte order mark 0xFE 0xFF.
     *
     * @param value String value.
     * @return The encoded string.
     */
    public static byte[] encodeUtf16WithBom(String value) {
        byte[] utf16 = encodeUtf16BigEndian(value);
        byte[] result = new byte[utf16.length + 2];
        result[0] = (byte) 0xFE;
        result[1] = (byte) 0xFF;

        System.arraycopy(utf16, 0, result, 2, utf16.length);
        return result;
    }

    public static void writeUtf16String(DataStream dataStream, String value) {
        if (value == null) {
            value = StringHelper.empty;
        }

        // Four-byte character count
        dataStream.write(BigEndianConverter.toBytes(value.length()));

        // Converts this string into UTF-16BE byte array
        byte[] bufferString = new byte[value.length() * 2];

        for (int i = 0; i < value.length(); i++) {
            // Each character is encoded on its own, and the two bytes are swapped into big-endian
            // order below.
            byte[] buffer = EncodingFactory.getEncoding("utf-16").getBytes(new char[] {value.charAt(i)});
            // "Big Endian"
            bufferString[i * 2] = buffer[1];
            bufferString[i * 2 + 1] = buffer[0];
        }

        dataStream.write(bufferString);
    }

    public static double clamp(double value, double min, double max) {
        return MathUtils.min(MathUtils.max(value, min), max);
    }

    public static byte[] encodeAscii(String value) {
        if (value == null) {
            value = StringHelper.empty;
        }

        return EncodingFactory.getEncoding("us-ascii").getBytes(value);
    }
}
