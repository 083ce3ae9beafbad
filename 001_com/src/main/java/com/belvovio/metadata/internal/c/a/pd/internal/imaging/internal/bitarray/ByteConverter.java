package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitarray;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.CodePageUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.PositionState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.UnicodeEscapeDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream;

/**
 * Helper class that performs byte transformations and calculations.
 */
public final class ByteConverter {
    public static CodePageEncoding defaultEncoding;

    static {
        defaultEncoding = CodePageEncoding.getUnicode();
    }

    public static int readInt(DataStream stream, int countBytes) {
        byte[] buffer = new byte[countBytes];
        if (stream.read(buffer, 0, buffer.length) != buffer.length)
            throw new ApplicationException(StringHelper.format("Cannot read {0} bytes from the stream.", new Object[]{countBytes}));

        return (int) toLongLE(buffer, 0, countBytes);
    }

    public static void writeInt(DataStream stream, int value, int countBytes) {
        stream.write(longToBytes(value, countBytes), 0, countBytes);
    }

    public static short readInt16(DataStream stream, int countBytes) {
        byte[] buffer = new byte[countBytes];
        if (stream.read(buffer, 0, buffer.length) != buffer.length)
            throw new ApplicationException(StringHelper.format("Cannot read {0} bytes from the stream.", new Object[]{countBytes}));

        return (short) toLongLE(buffer, 0, countBytes);
    }

    public static int toInt32(byte[] array, int offset) {
        return (int) toLongLE(array, offset, 4);
    }

    public static long toUInt32(byte[] array, int offset) {
        return toLongLE(array, offset, 4) & 0xFFFFFFFFL;
    }

    public static long toLongLE(byte[] array, int offset, int countBytes) {
        long value = 0;
        for (int i = 0; i < countBytes; ++i)
            value = value * 0x100 + (array[offset + countBytes - i - 1] & 0xFF);

        return value;
    }

    public static byte[] longToBytes(long value, int countBytes) {
        Trace.check(countBytes <= Long.BYTES);
        byte[] buffer = new byte[countBytes];
        for (int i = 0; i < countBytes; ++i) {
            buffer[i] = (byte)(value & 255);
            value >>= 8;
        }

        Trace.check(value == 0 || value == -1);
        return buffer;
    }

    /**
     * Reads array of bytes.
     *
     * @param strm       The strm.
     * @param countBytes The count bytes.
     */
    public static byte[] readBytes(DataStream strm, int countBytes) {
        byte[] buffer = new byte[countBytes];
        if (strm.read(buffer, 0, buffer.length) != buffer.length)
            throw new ApplicationException(StringHelper.format("Cannot read {0} bytes from the stream.", new Object[]{countBytes}));

        return buffer;
    }
    /**
     * Extracts string from a byte array.
     *
     * @param value      The value.
     * @param encodingID The encoding ID.
     */
    public static String decodeString(byte[] value, PositionState state, int encodingID) {
        return decodeStringRange(value, 0, value.length, state, encodingID);
    }

    public static String decodeString(byte[] value, PositionState state) {
        return decodeString(value, state, 0);
    }

    public static String decodeStringFrom(byte[] value, int offset, PositionState state) {
        return decodeStringRange(value, offset, value.length - offset, state, 0);
    }

    public static String decodeStringRange(byte[] value, int offset, int length, PositionState state, int encodingID) {
        length = MathUtils.min(length, value.length - offset);
        byte[] bytes = new byte[length];
        SystemArray.copyRange(value, offset, bytes, 0, length);
        String decodedValue = state != null ? UnicodeEscapeDecoder.decodeBytesWithCodePage(bytes, state.getLimit(), encodingID, state.getPosition(), state.getMark(), state.isEnabled()) : UnicodeEscapeDecoder.decodeBytesWithCodePage(bytes, 0, 0, 0, 0, true);
        int pos = StringHelper.indexOfChar(decodedValue, '\u0000');
        if (pos >= 0)
            decodedValue = StringHelper.substring(decodedValue, 0, pos);

        return decodedValue;
    }

    /**
     * Encodes a string with the encoding described by the given state.
     *
     * @param value The string to encode.
     */
    public static byte[] encodeString(String value, PositionState state) {
        return encodeStringWith(value, state, 0);
    }

    public static byte[] encodeStringWith(String value, PositionState state, int encodingId) {
        CodePageEncoding encoding = state != null ? UnicodeEscapeDecoder.createDecoder(state.getLimit(), encodingId, state.getPosition(), state.getMark()) : UnicodeEscapeDecoder.createDecoder(0, 0, 0, 0);
        return encoding.getBytes(value);
    }

    /**
     * Decodes the string.
     *
     * @param array  The array.
     * @param length The length.
     */
    public static String decodeFixedString(byte[] array, int length, PositionState state) {
        return decodeUtf16Range(array, 0, length, state);
    }

    /**
     * Encodes the string.
     *
     * @param text The text to encode.
     */
    public static byte[] encodeDefault(String text, PositionState state) {
        return CodePageEncoding.getUnicode().getBytes(text);
    }

    public static String decodeUtf16Range(byte[] value, int offset, int length, PositionState state) {
        if (value != null && length > 0) {
            String decodedValue = UnicodeEscapeDecoder.decodeEscapes(defaultEncoding.getString(value, offset, length * 2), state != null ? state.getMark() : 0, state == null || state.isEnabled());
            int pos = StringHelper.indexOfChar(decodedValue, '\u0000');
            if (pos >= 0)
                decodedValue = StringHelper.substring(decodedValue, 0, pos);

            return decodedValue;
        } else {
            return null;
        }
    }

    public static String decodeUtf16Bytes(byte[] value, PositionState state) {
        return decodeUtf16Range(value, 0, value.length / 2, state);
    }

    /**
     * Decodes a string with the given encoding, starting at the given offset
     * and stopping at the first null character.
     *
     * @param value            The array.
     * @param codePage         The start offset inside the array.
     * @param codePageEncoding The encoding.
     */
    public static String decodeWithEncoding(byte[] value, int codePage, CodePageEncoding codePageEncoding) {
        char[] chars = codePageEncoding.getChars(value, codePage, value.length - codePage);
        TextBuilder sb = new TextBuilder();
        for (char ch : chars)
            if (ch != 0)
                sb.append(ch);
            else
                break;

        return sb.toString();
    }

    /**
     * Copies the array to a string using the default code page.
     *
     * @param value      The value.
     * @param startIndex The start index.
     */
    public static String decodeDefaultCodePage(byte[] value, int startIndex) {
        return decodeCodePage(value, startIndex, 0);
    }

    public static String decodeCodePage(byte[] value, int startIndex, int codePage) {
        CodePageEncoding encoding;
        try {
            encoding = CodePageEncoding.getEncodingByName(CodePageUtils.getCharsetName(codePage));
        } catch (ArgumentException e) {
            throw new ArgumentException("To work correctly, you need to register CodePagesEncodingProvider.Instance", e);
        }
        char[] chars = encoding.getChars(value, startIndex, value.length - startIndex);
        TextBuilder sb = new TextBuilder();
        for (char ch : chars)
            if (ch != 0)
                sb.append(ch);
            else
                break;

        return sb.toString();
    }

    /**
     * Copies the array to a string, mapping each byte to the character with the
     * same value and stopping at the first zero byte.
     *
     * @param value  The array.
     * @param offset starting offset inside the source array
     * @param length length to copy
     */
    public static String decodeAnsi(byte[] value, int offset, int length) {
        TextBuilder sb = new TextBuilder();
        length = MathUtils.min(length, value.length - offset);
        for (int i = 0; i < length; i++) {
            char ch = (char)(value[offset + i] & 255);
            if (ch != 0)
                sb.append(ch);
            else
                break;
        }

        return sb.toString();
    }

    public static String decodeUtf16All(byte[] array) {
        return array != null ? defaultEncoding.getString(array) : null;
    }

    public static String decodeUtf16Prefix(byte[] array, int length) {
        return array != null ? defaultEncoding.getString(array, 0, length * 2) : null;
    }

    public static String decodeUtf16Checked(byte[] array, int offset, int length) {
        return array != null && length > 0 && offset + length * 2 <= array.length ? defaultEncoding.getString(array, offset, length * 2) : null;
    }

    public static String decodeUtf16Be(byte[] array, int offset, int length) {
        return array != null ? CodePageEncoding.getBigEndianUnicode().getString(array, offset, length * 2) : null;
    }

    public static int toUInt16(byte[] array, int offset) {
        return (int) toLongLE(array, offset, 2);
    }

    public static int readUInt16(DataStream stream) {
        return toUInt16(readBytes(stream, 2), 0);
    }

    public static short toInt16(byte[] array, int offset) {
        if (array != null) {
            MemoryStream stream = new MemoryStream(array, offset, 2, true);
            try {
                return new BinaryReader(stream).readInt16();
            } finally {
                stream.dispose();
            }
        } else {
            return 0;
        }
    }

    public static byte[] int16ToBytes(short number) {
        byte[] byteArray = new byte[2];
        MemoryStream stream = new MemoryStream(byteArray, true);
        try {
            new BinaryWriter(stream).writeInt16(number);
        } finally {
            stream.dispose();
        }

        return byteArray;
    }

    public static byte[] int32ToBytes(int number) {
        byte[] byteArray = new byte[4];
        MemoryStream stream = new MemoryStream(byteArray, true);
        try {
            new BinaryWriter(stream).writeInt32(number);
        } finally {
            stream.dispose();
        }

        return byteArray;
    }

    public static int toInt32Be(byte[] array, int offset) {
        return ByteOrderSupport.BIG_ENDIAN_CONVERTER.toInt32(array, offset);
    }

    public static long toInt64Be(byte[] array, int offset) {
        return ByteOrderSupport.BIG_ENDIAN_CONVERTER.toInt64(array, offset);
    }

    public static double toDouble(byte[] array, int offset) {
        if (array != null) {
            MemoryStream stream = new MemoryStream(array, offset, 8, true);
            try {
                return new BinaryReader(stream).readDouble();
            } finally {
                stream.dispose();
            }
        } else {
            return 0.0;
        }
    }

    public static byte[] doubleToBytes(double number) {
        MemoryStream stream = new MemoryStream();
        try {
            new BinaryWriter(stream).writeDouble(number);
            return stream.toArray();
        } finally {
            stream.dispose();
        }
    }

    public static long readInt64(DataStream stream) {
        byte[] array = readBytes(stream, 8);
        long value = 0;
        for (int i = 0; i < 8; i++)
            value += ((long)(array[i] & 255)) << (8 * i);

        return value;
    }

    public static byte[] int64ToBytes(long number) {
        byte[] byteArray;
        MemoryStream stream = new MemoryStream();
        final BinaryWriter binaryWriter = new BinaryWriter(stream);
        try {
            binaryWriter.writeInt64(number);
            binaryWriter.flush();
            byteArray = stream.toArray();
        } finally {
            binaryWriter.dispose();
        }

        return byteArray;
    }

    public static void writeInt64(long number, DataStream stream) {
        byte[] intBytes = int64ToBytes(number);
        stream.write(intBytes, 0, intBytes.length);
    }

    public static byte[] encodeInt64(long number) {
        MemoryStream stream = new MemoryStream();
        final BinaryWriter binaryWriter = new BinaryWriter(stream);
        try {
            binaryWriter.writeEncodedInt64(number);
            binaryWriter.flush();
            return stream.toArray();
        } finally {
            binaryWriter.dispose();
        }
    }

    public static void writeEncodedInt64(long number, DataStream stream) {
        byte[] intBytes = encodeInt64(number);
        stream.write(intBytes, 0, intBytes.length);
    }

    public static long toInt64Le(byte[] input, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++)
            value += ((long)(input[offset + i] & 255)) << (8 * i);

        return value;
    }

    public static long toInt64Partial(byte[] input, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++)
            value += ((long)(input[offset + i] & 255)) << (8 * i);

        return value;
    }

    /**
     * Reads byte from bit array beginning at the specified bit offset.
     *
     * @param bits   The array.
     * @param offset The offset.
     */
    public static byte readByteBits(LongBitArray bits, long offset) {
        byte result = 0;
        for (int i = 7, j = 0; i >= 0; i--, j++)
            if (bits.getBit(offset + j))
                result = (byte) (result & 0xFF | (byte) (1 << i) & 0xFF);

        return result;
    }

    public static LongBitArray byteToBits(byte value) {
        LongBitArray bits = new LongBitArray(8L);
        for (int i = 7, j = 0; i >= 0; i--, j++)
            bits.setBit(j, (value & 0xFF & (1 << i)) != 0);

        return bits;
    }

    public static byte readByteBitsPartial(LongBitArray bits, long offset) {
        byte result = 0;
        for (int i = 7, j = 0; i >= 0 && offset + j < bits.getLength(); i--, j++)
            if (bits.getBit(offset + j))
                result = (byte) (result & 0xFF | (byte) (1 << i) & 0xFF);

        return result;
    }

    public static byte[] readBytesFromBits(LongBitArray bits, long offset, int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; ++i) {
            result[i] = ByteConverter.readByteBits(bits, offset);
            offset += 8;
        }

        return result;
    }

    public static LongBitArray bytesToBits(byte[] input) {
        LongBitArray bits = new LongBitArray(input.length * 8L);
        int j = 0;
        for (byte b : input)
            for (int i = 7; i >= 0; i--)
                bits.setBit(j++, (b & 0xFF & (1 << i)) != 0);

        return bits;
    }

    public static byte[] bitsToBytes(LongBitArray bits, long offset) {
        long length = bits.getLength() / 8;
        if (bits.getLength() % 8 != 0)
            length++;

        byte[] result = new byte[(int) length];
        for (int i = 0; i < length; ++i) {
            result[i] = readByteBitsPartial(bits, offset);
            offset += 8;
        }

        return result;
    }

    public static LongBitArray toBitArray(byte[] source) {
        return toBitArrayRange(source, 0, null);
    }

    public static LongBitArray toBitArrayFrom(byte[] source, int offset) {
        return toBitArrayRange(source, offset, null);
    }

    public static LongBitArray toBitArrayRange(byte[] source, int offset, Integer length) {
        if (length == null)
            length = source.length - offset;

        long actualOffset = offset * 8L;
        long actualLength = length * 8L;
        return new LongBitArray(source, actualOffset, actualLength, true);
    }

    public static boolean rangeEquals(byte[] array1, int offset1, byte[] array2, int offset2, int count) {
        boolean res = false;
        if (offset1 + count > array1.length || offset2 + count > array2.length)
            return res;

        for (int i = 0; i < count; i++)
            if (array1[i + offset1] != array2[i + offset2])
                return false;
            else
                res = true;

        return res;
    }

    public static String toText(byte[] bytes) {
        return ByteFormatter.toText(bytes);
    }

    /**
     * Converts hex string to a byte array;
     *
     * @param value The value.
     */
    public static byte[] hexToBytes(String value) {
        byte[] byteArray = new byte[((value.length() + 1) / 3)];
        for (int i = 0; i < byteArray.length; i++)
            byteArray[i] = (byte)((StringHelper.indexOfChar("0123456789ABCDEF", value.charAt(i * 3)) * 16) + StringHelper.indexOfChar("0123456789ABCDEF", value.charAt((i * 3) + 1)));

        return byteArray;
    }

    public static void copyStream(DataStream srcStream, DataStream destStream) {
        long currentPos = srcStream.getPosition();
        srcStream.setPosition(0);
        byte[] buffer = new byte[32 * 1024];
        int cbr;
        while ((cbr = srcStream.read(buffer, 0, buffer.length)) > 0)
            destStream.write(buffer, 0, cbr);

        srcStream.setPosition(currentPos);
    }

    /**
     * Copies bytes from the offset up to and including a run of terminatorLength
     * zero bytes that ends on a terminatorLength boundary, or up to the end of the input.
     */
    public static byte[] copyUntilTerminator(byte[] input, int offset, int length, int terminatorLength) {
        byte[] result = null;
        boolean stop = false;
        int j = terminatorLength;
        for (int i = 0; i < length; i++) {
            if (i + offset < input.length) {
                if ((input[i + offset] & 255) == 0)
                    j--;
                else
                    j = terminatorLength;

                if (j <= 0)
                    if ((i + 1) % terminatorLength == 0)
                        stop = true;
            } else {
                i--;
                stop = true;
            }
            

            if (!stop)
                continue;

            if (i + offset <= input.length) {
                result = new byte[i + 1];
                SystemArray.copyRange(input, offset, result, 0, i + 1);
            }

            break;
        }

        if (!stop){
            result = new byte[length];
            SystemArray.copyRange(input, offset, result, 0, length);
        }

        return result;
    }

    private ByteConverter() {
    }
}
