/*
 * Static helpers that turn raw bytes into numbers, strings and bit sequences, and back again. Most
 * integer helpers are little-endian and build on bytesToLong and longToBytes. The big-endian
 * readers reverse a copied slice and then reuse those same paths. Text decoders either go through
 * TextEncodingUtils with the code pages from an EncodingSettings, or use the UTF-16 LE instance
 * reached through the static encoding field, and most of them cut the result at the first NUL
 * character. The bit helpers map each byte onto a BitArray2 most-significant-bit first, so
 * byteToBits, bytesToBits and readByteFromBits invert one another.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.bytes;

import com.belvovio.metadata.internal.c.a.cd.CodePages;
import com.belvovio.metadata.internal.c.a.cd.CodePagesConvertHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ApplicationException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.HexStringConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.binary.ObjectWriter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.text.EncodingSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.text.TextEncodingUtils;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Class to deal with converting bytes into different values and encoding results
 */
public final class ByteConverter {
    /**
     * Public and mutable, and reached by decodeTextCount, decodeUnicode, decodeUnicodeRange and
     * decodeUnicodeBytes to obtain the UTF-16 LE instance.
     */
    public static CodePageEncoding encoding = CodePageEncoding.getUtf16LeInstance();

    /**
     * The offset argument is the number of bytes to read, not a position. One read call must
     * return all of them or an ApplicationException is thrown. For example, bytes 01 02 00 00 with
     * offset 4 give 0x0201, which is 513, and for counts above 4 only the low 32 bits survive the
     * cast.
     */
    public static int readInt32(Stream src, int offset) {
        byte[] bt = new byte[offset];
        if (src.read(bt, 0, bt.length) != bt.length) {
            throw new ApplicationException(StringHelper.format("Cannot read {0} bytes from the stream.", new Object[]{TypeConverter.boxInt(offset)}));
        }
        return (int) bytesToLong(bt, 0, offset);
    }

    /**
     * Writes the low offset bytes of value, low byte first, so value 513 with offset 2 writes 01
     * 02. A negative int is sign-extended, so counts above 4 pad with FF.
     */
    public static void writeInt32(Stream src, int value, int offset) {
        byte[] bt = longToBytes(value, offset);
        src.write(bt, 0, bt.length);
    }

    /**
     * Same contract as readInt32, except that the result is truncated to 16 bits.
     */
    public static short readInt16(Stream src, int offset) {
        byte[] bt = new byte[offset];
        if (src.read(bt, 0, bt.length) != bt.length) {
            throw new ApplicationException(StringHelper.format("Cannot read {0} bytes from the stream.", new Object[]{TypeConverter.boxInt(offset)}));
        }
        return (short) (int) bytesToLong(bt, 0, offset);
    }

    public static int bytesToInt32(byte[] bytes, int offset) {
        return (int) bytesToLong(bytes, offset, 4);
    }

    /**
     * Masking makes the result unsigned, so FF FF FF FF gives 4294967295 instead of -1.
     */
    public static long bytesToUInt32(byte[] bytes, int offset) {
        return bytesToLong(bytes, offset, 4) & 0xFFFFFFFFL;
    }

    /**
     * Assembles count bytes little-endian by walking from the last byte to the first and
     * multiplying the running total by 256 at each step. For bytes 34 12 with count 2, the first
     * step takes 0x12 and the second gives 0x12*256+0x34, which is 0x1234. Counts above 8 push the
     * earliest bytes out of the long.
     */
    public static long bytesToLong(byte[] bytes, int offset, int count) {
        long answer = 0;
        // An offset at or past the end yields 0 instead of an exception, but a range that starts
        // inside and runs past the end still throws ArrayIndexOutOfBoundsException.
        if (offset < bytes.length) {
            for (int i = 0; i < count; i++) {
                answer *= 256;
                answer += (bytes[offset + count - i - 1] & 0xFFL);
            }
        }
        return answer;
    }

    /**
     * Emits the low byte first. Because the shift is arithmetic, a negative value fills bytes
     * beyond the eighth with FF, while a non-negative one fills them with 00.
     */
    public static byte[] longToBytes(long value, int count) {
        byte[] answer = new byte[count];
        for (int i = 0; i < count; i++) {
            answer[i] = (byte) (value & 0xFFL);
            value >>= 8;
        }
        return answer;
    }

    /**
     * Here too offset is the byte count, and a short single read throws.
     */
    public static byte[] readBytes(Stream src, int offset) {
        byte[] bt = new byte[offset];
        if (src.read(bt, 0, bt.length) != bt.length) {
            throw new ApplicationException(StringHelper.format("Cannot read {0} bytes from the stream.", new Object[]{TypeConverter.boxInt(offset)}));
        }
        return bt;
    }

    /**
     * Decodes a byte array to a string using encoding information
     *
     * @param content  The byte array
     * @param encoding The encoding info
     * @return The decoded string
     */
    public static String decodeText(byte[] content, EncodingSettings encoding, CodePages sbcsEnc) {
        // decode string
        return decodeTextRange(content, 0, content.length, encoding, sbcsEnc);
    }

    /**
     * Decodes the whole array with the default single-byte code page.
     */
    public static String decodeTextDefault(byte[] content, EncodingSettings encoding) {
        return decodeText(content, encoding, CodePages.Default);
    }

    /**
     * Decodes from offset to the end of the array.
     */
    public static String decodeTextFrom(byte[] content, int offset, EncodingSettings encoding) {
        return decodeTextRange(content, offset, content.length - offset, encoding, CodePages.Default);
    }

    /**
     * The copied slice is decoded through TextEncodingUtils with the primary and secondary code
     * pages, options and strictness taken from the settings. When the settings are null, every
     * page falls back to Default, with options 0 and strict set, and the sbcsEnc argument is
     * ignored.
     */
    public static String decodeTextRange(byte[] content, int offset, int count, EncodingSettings encoding, CodePages sbcsEnc) {
        // decode string
        count = MathUtils.min(count, content.length - offset);

        byte[] encodedName = new byte[count];
        SystemArray.copy(content, offset, encodedName, 0, encodedName.length);

        String name = (encoding != null) ? TextEncodingUtils.decodeString(encodedName, encoding.getPrimaryCodePage(), sbcsEnc, encoding.getSecondaryCodePage(), encoding.getOptions(), encoding.isStrict()) : TextEncodingUtils.decodeString(encodedName, CodePages.Default, CodePages.Default, CodePages.Default, 0, true);

        // detect null-ended strings
        int pos = StringHelper.indexOfChar(name, '\0');
        // The text is cut at the first NUL, so "AB\0CD" becomes "AB".
        if (pos >= 0)
            name = StringHelper.substring(name, 0, pos);

        return name;
    }

    public static byte[] encodeText(String name, EncodingSettings encoding) {
        return encodeTextWithPages(name, encoding, CodePages.Default);
    }

    /**
     * Mirrors decodeTextRange: sbcsEnc counts only when settings are present, and otherwise all
     * code pages are Default with options 0.
     */
    public static byte[] encodeTextWithPages(String name, EncodingSettings encoding, CodePages sbcsEnc) {
        return (encoding != null) ? TextEncodingUtils.createEncoding(encoding.getPrimaryCodePage(), sbcsEnc, encoding.getSecondaryCodePage(), encoding.getOptions()).getBytes(name) : TextEncodingUtils.createEncoding(CodePages.Default, CodePages.Default, CodePages.Default, 0).getBytes(name);
    }

    /**
     * Count is in UTF-16 units, so each unit takes two bytes.
     */
    public static String decodeTextPrefix(byte[] content, int count, EncodingSettings encoding) {
        return decodeTextCount(content, 0, count, encoding);
    }

    /**
     * The settings argument is not consulted, and the output is always UTF-16 LE.
     */
    public static byte[] encodeDefault(String value, EncodingSettings encoding) {
        return CodePageEncoding.getUtf16LeInstance().getBytes(value);
    }

    /**
     * Halves the byte length, so an odd trailing byte is dropped.
     */
    public static String decodeTextAll(byte[] content, EncodingSettings encoding) {
        return decodeTextCount(content, 0, content.length / 2, encoding);
    }

    /**
     * Returns null for a null array or a count of zero or less.
     */
    public static String decodeTextCount(byte[] content, int offset, int count, EncodingSettings encoding) {
        // decode string
        if ((content != null) && (count > 0)) {
            // Count is in UTF-16 code units, so count 3 reads 6 bytes starting at offset.
            int strLen = count * 2;
            String src = ByteConverter.encoding.getUtf16LeInstance().getString(content , offset, strLen);
            // Normalisation uses the options and strictness from the settings, or 0 and strict
            // when the settings are null. It happens before the NUL cut, so whatever normalisation
            // produces is what gets searched.
            src = TextEncodingUtils.normalizeString(src, (encoding != null) ? encoding.getOptions() : 0, (encoding != null) ? encoding.isStrict() : true);

            // detect null-ended strings
            int pos = StringHelper.indexOfChar(src, '\0');
            if (pos >= 0)
                src = StringHelper.substring(src, 0, pos);

            return src;
        }

        return null;
    }

    /**
     * Decodes everything from offset to the end with enc, then keeps only the characters before
     * the first NUL.
     */
    public static String decodeTextWithEncoding(byte[] content, int offset, CodePageEncoding enc) {
        char[] res = enc.getChars(content , offset, content.length - offset);
        enc.getString(content, offset, content.length - offset);
        TextBuilder b = new TextBuilder();
        for (int i = 0; i < res.length; i++) {
            if (res[i] != ((char) 0)) {
                b.append(res[i]);
            } else {
                break;
            }
        }

        return b.toString();
    }

    public static String decodeWithPages(byte[] content, int offset, CodePages sbcsEnc) {
        CodePageEncoding enc = null;
        try {
            // A failed lookup is rethrown as an ArgumentException with a fixed message, and the
            // original is kept as its cause.
            enc = CodePageEncoding.getEncodingByName(CodePagesConvertHelper.getCode(sbcsEnc));
        } catch (ArgumentException ex) {
            throw new ArgumentException("To work correctly, you need to register CodePagesEncodingProvider.Instance", ex);
        }

        char[] res = enc.getChars(content , offset, content.length - offset);
        TextBuilder b = new TextBuilder();
        // Same NUL-stopping copy as decodeTextWithEncoding.
        for (int i = 0; i < res.length; i++) {
            if (res[i] != ((char) 0)) {
                b.append(res[i]);
            } else {
                break;
            }
        }

        return b.toString();
    }

    public static String decodeWithDefaultPages(byte[] content, int offset) {
        return decodeWithPages(content, offset, CodePages.Default);
    }

    /**
     * Decodes a byte array to a string, stopping at the first null character
     *
     * @return The decoded string
     */
    public static String decodeSixBitText(byte[] bytes, int offset, int count) {
        // decode string
        TextBuilder builder = new TextBuilder();
        // Clamping keeps the loop inside the array. Each byte goes through TypeConverter.toChar
        // with argument 6, and decoding stops at the first zero character.
        count = MathUtils.min(count, bytes.length - offset);
        for (int j = 0; j < count; j++) {
            char ch = TypeConverter.toChar(bytes[offset + j], 6);
            if (ch == 0)
                break;
            builder.append(ch);
        }
        return builder.toString();
    }

    /**
     * Reads numOfBytes * 2 bytes from the start as UTF-16 LE, with no NUL cut.
     */
    public static String decodeUnicode(byte[] bytes, int numOfBytes) {
        if (bytes != null) {
            return encoding.getUtf16LeInstance().getString(bytes , 0, numOfBytes * 2);
        }
        return null;
    }

    public static String decodeUnicodeRange(byte[] bytes, int startIndex, int numOfBytes) {
        // Returns null unless the whole range fits. For example, startIndex 4 with numOfBytes 3
        // needs an array length of at least 10.
        if (bytes != null && numOfBytes > 0 && (startIndex + numOfBytes * 2) <= bytes.length) {
            String src = encoding.getUtf16LeInstance().getString(bytes , startIndex, numOfBytes * 2);
            return src;
        }

        return null;
    }

    /**
     * Decodes byte array with the encoding UTF-8 to string
     *
     * @return The decoded string
     */
    public static String decodeWide(byte[] bytes, int startIndex, int numOfChars) {
        if (bytes != null) {
            // Reads numOfChars * 2 bytes and decodes them as UTF-8.
            String src = CodePageEncoding.getUtf8Instance().getString(bytes , startIndex, numOfChars * 2);

            return src;
        }

        return null;
    }

    /**
     * Represents a byte array to a string
     *
     * @param buffer The bytes to represent
     * @return The resulting string
     */
    public static String bytesToEncodedString(byte[] buffer) {
        return HexStringConverter.toHexString(buffer);
    }

    /**
     * Decodes byte array with the encoding UTF-16 LE to string
     *
     * @return The decoded string
     */
    public static String decodeUnicodeBytes(byte[] bytes) {
        if (bytes != null) {
            // Decodes the entire array, and any NUL characters are kept.
            String res = encoding.getUtf16LeInstance().getString(bytes);
            return res;
        }

        return null;
    }

    /**
     * Decodes byte array with data request information to an unsigned short
     * value
     *
     * @return The decoded value
     */
    public static int bytesToUInt16(byte[] bytes, int startIndex) {
        // Reads two little-endian bytes, so FF FF gives 65535.
        return (int) (ByteConverter.bytesToLong(bytes, startIndex, 2) & 0xFFFF);
    }

    public static int readUInt16(Stream stream) {
        // Throws ApplicationException if the stream cannot supply two bytes.
        return bytesToUInt16(readBytes(stream, 2), 0);
    }

    public static short bytesToInt16(byte[] bytes, int index) {
        if (bytes != null) {
            // Wraps a two-byte window of the caller's array. The stream is disposed in finally
            // even when the read throws, and a null array yields 0.
            MemoryStream ms = new MemoryStream(bytes, index, 2, true);
            try {
                return new BinaryReader(ms).readInt16();
            } finally {
                ms.dispose();
            }
        }
        return 0;
    }

    public static byte[] int16ToBytes(short value) {
        byte[] bytes = new byte[2];
        // The result is read from the array the stream wraps, so the writer's output must land in
        // that fixed two-byte buffer.
        MemoryStream ms = new MemoryStream(bytes, true);
        try {
            new ObjectWriter(ms).writeInt16(value); // write value into file
        } finally {
            ms.dispose();
        }
        return bytes;
    }

    /**
     * Same pattern as int16ToBytes, with a four-byte buffer.
     */
    public static byte[] int32ToBytes(int value) {
        byte[] bytes = new byte[4];
        MemoryStream ms = new MemoryStream(bytes, true);
        try {
            new ObjectWriter(ms).writeInt32(value); // write value into file
        } finally {
            ms.dispose();
        }
        return bytes;
    }

    /**
     * Gets byte array from data request information in Big Endian mode
     *
     * @return The decoded value
     */
    public static int readBigEndianUInt16(byte[] bytes, int startIndex) {
        byte[] bytesUshort = new byte[2];
        // Copies two bytes and reverses them so that bytesToUInt16 reads them as big-endian. For
        // example, 12 34 becomes 34 12, which reads back as 0x1234, or 4660.
        SystemArray.copyChecked(SystemArray.wrap(bytes), startIndex, SystemArray.wrap(bytesUshort), 0, bytesUshort.length);
        SystemArray.reverse(SystemArray.wrap(bytesUshort));

        return bytesToUInt16(bytesUshort, 0);
    }

    /**
     * Gets byte array from data request information in Big Endian mode
     *
     * @return The decoded value
     */
    public static long readBigEndianInt32(byte[] bytes, int startIndex) {
        byte[] bytesInt32 = new byte[4];
        // A short tail is copied right-aligned before the reversal, so it becomes the low-order
        // part of the value. For example, a tail of AB CD fills 00 00 AB CD, which reverses and
        // reads as 0x0000ABCD.
        int count = MathUtils.min(4, bytes.length - startIndex);
        SystemArray.copyChecked(SystemArray.wrap(bytes), startIndex, SystemArray.wrap(bytesInt32), 4 - count, count);
        SystemArray.reverse(SystemArray.wrap(bytesInt32));

        return bytesToUInt32(bytesInt32, 0);
    }

    public static double bytesToDouble(byte[] bytes, int index) {
        if (bytes != null) {
            // Eight-byte window read by BinaryReader. A null array yields 0.0.
            MemoryStream ms = new MemoryStream(bytes, index, 8, true);
            try {
                return new BinaryReader(ms).readDouble();
            } finally {
                ms.dispose();
            }
        }
        return 0.0;
    }

    public static byte[] doubleToBytes(double number) {
        // A growable stream, so toArray returns exactly what the writer produced.
        MemoryStream memStream = new MemoryStream();
        try {
            new ObjectWriter(memStream).writeDouble(number);
            return memStream.toArray();
        } finally {
            memStream.dispose();
        }
    }

    public static long readInt64(Stream src) {
        byte[] bt = readBytes(src, 8);

        long result = 0;
        // Little-endian assembly. The shifted bytes never overlap, so += acts as OR, and bytes 01
        // 01 00 00 00 00 00 00 give 257.
        for (int i = 0; i < 8; i++)
            result += (bt[i] & 0xFFL) << (8 * i);

        return result;
    }

    public static byte[] int64ToBytes(long number) {
        MemoryStream memStream = new MemoryStream();
        ObjectWriter dr = new ObjectWriter(memStream);
        try {
            dr.writeInt64(number);
            // Flushes the writer before toArray so that no buffered output is left behind.
            dr.flush();
            return memStream.toArray();
        } finally {
            dr.dispose();
        }
    }

    /**
     * Writes the eight bytes produced by int64ToBytes.
     */
    public static void writeInt64(long number, Stream src) {
        byte[] bt = int64ToBytes(number);
        src.write(bt, 0, bt.length);
    }

    public static byte[] uint64ToBytes(long number) {
        MemoryStream memStream = new MemoryStream();
        ObjectWriter dr = new ObjectWriter(memStream);
        try {
            dr.writeUInt64(number);
            dr.flush();
            return memStream.toArray();
        } finally {
            dr.dispose();
        }
    }

    /**
     * Writes the eight bytes produced by uint64ToBytes.
     */
    public static void writeUInt64(long number, Stream src) {
        byte[] bt = uint64ToBytes(number);
        src.write(bt, 0, bt.length);
    }

    /**
     * There is no bounds guard, so index + 8 must not exceed the array length.
     */
    public static long bytesToInt64(byte[] bytes, int index) {
        long result = 0;
        for (int i = 0; i < 8; i++)
            result += (bytes[index + i] & 0xFFL) << (8 * i);

        return result;
    }

    /**
     * Little-endian like bytesToInt64, but over a chosen length. It is meaningful for lengths up
     * to 8.
     */
    public static long bytesToLongN(byte[] array, int offset, int length) {
        long result = 0;
        for (int i = 0; i < length; i++)
            result += (array[offset + i] & 0xFFL) << (8 * i);

        return result;
    }

    /// <summary>
    /// Read one byte from the bits. Starting bits length should be larger than byte one
    /// </summary>
    public static byte readByteFromBits(BitArray2 bits, long startPosition) {
        byte result = 0;
        int i = 7;
        // The bit at startPosition becomes bit 7, so bits 1 0 0 0 0 0 0 1 give 0x81. Eight bits
        // must exist from startPosition, and readByteFromBitsBounded is the variant that stops at
        // the end.
        for (int j = 0; i >= 0; j++, i--)
            if (bits.get(startPosition + j))
                result |= (byte) (1 << i);

        return result;
    }

    public static BitArray2 byteToBits(byte input) {
        BitArray2 bits = new BitArray2(8L);
        int i = 7;
        // Inverse of readByteFromBits: index 0 holds the most significant bit.
        for (int j = 0; i >= 0; j++, i--)
            bits.set(j, (input & (1 << i)) != 0);

        return bits;
    }

    public static byte readByteFromBitsBounded(BitArray2 bits, long startPosition) {
        byte result = 0;
        int i = 7;
        for (int j = 0; i >= 0; j++, i--) {
            // Stops at the end of the bits and leaves the remaining low bits zero. For example,
            // with length 12 and start 8, bits 1 0 1 1 give 0xB0.
            if (startPosition + j >= bits.getLength())
                break;

            if (bits.get(startPosition + j))
                result |= (byte) (1 << i);
        }

        return result;
    }

    public static byte[] readBytesFromBits(BitArray2 bits, long startPosition, int numberOfBytes) {
        byte[] bytes = new byte[numberOfBytes];
        for (int i = 0; i < numberOfBytes; i++) {
            bytes[i] = readByteFromBits(bits, startPosition);
            // Each byte consumes the next eight bits.
            startPosition += 8;
        }

        return bytes;
    }

    public static BitArray2 bytesToBits(byte[] bytes) {
        BitArray2 bits = new BitArray2(bytes.length * 8);
        int number = 0;
        for (byte b : bytes) {
            int j = 7;
            // Byte b's most significant bit lands at index b*8, in the same layout that
            // readBytesFromBits expects.
            for (int i = 0; i < 8; i++, j--)
                bits.set(number++, (b & (1 << j)) != 0);
        }

        return bits;
    }

    public static byte[] readAllBytesFromBits(BitArray2 bits, long startPosition) {
        // Rounds up from the total length, so 12 bits give 2 bytes. The count ignores
        // startPosition, and any bytes beyond the end come back zero through the bounded read.
        long numberOfBytes = (long) bits.getLength() / 8;
        if (bits.getLength() % 8 != 0)
            numberOfBytes++;

        byte[] bytes = new byte[(int) numberOfBytes];
        for (int i = 0; i < numberOfBytes; i++) {
            bytes[i] = readByteFromBitsBounded(bits, startPosition);
            startPosition += 8;
        }

        return bytes;
    }

    public static BitArray2 bytesToBitsFull(byte[] bytes) {
        return bytesToBitsRange(bytes, 0, null);
    }

    public static BitArray2 bytesToBitsFrom(byte[] bytes, int startIndex) {
        return bytesToBitsRange(bytes, startIndex, null);
    }

    public static BitArray2 bytesToBitsRange(byte[] bytes, int startIndex, Integer count) {
        // A null count means the rest of the array.
        if (null == count)
            count = bytes.length - startIndex;

        // Converts the byte range to bit units. For example, startIndex 2 on a 5-byte array gives
        // start bit 16 and length 24.
        long start = startIndex * 8L;
        long length = (long) count * 8;

        return new BitArray2(bytes, start, length, true);
    }

    public static boolean bytesEqualAt(byte[] array1, int startIndex1, byte[] array2, int startIndex2, int count) {
        // Starts false and becomes true only inside the loop, so a count of 0 or a range that does
        // not fit both return false.
        boolean result = false;
        if (startIndex1 + count <= array1.length && startIndex2 + count <= array2.length) {
            for (int i = 0; i < count; i++) {
                if ((array1[i + startIndex1] & 0xFF) != (array2[i + startIndex2] & 0xFF))
                    return false;

                result = true;
            }
        }

        return result;
    }

    public static byte[] parseHexEscapes(String encodedString) {
        // Expects groups of two uppercase hex digits plus one separator, and the + 1 allows the
        // final separator to be absent. For example, "0A-FF" has length 5, which gives 2 bytes:
        // 0x0A and 0xFF. The separator character itself is never checked.
        byte[] parsedBytes = new byte[(encodedString.length() + 1) / 3];

        for (int i = 0; i < parsedBytes.length; i++)
            parsedBytes[i] = (byte) ((StringHelper.indexOfChar("0123456789ABCDEF", encodedString.charAt(i * 3))) * 16 + (StringHelper.indexOfChar("0123456789ABCDEF", encodedString.charAt(i * 3 + 1))));

        return parsedBytes;
    }

    public static void copyStream(Stream src, Stream dest) {
        // Copies the source from position 0 regardless of where it currently stands, then restores
        // its position. This requires a seekable source. The destination is written at its own
        // current position.
        long pos = src.getPosition();
        src.setPosition(0);

        byte[] buf = new byte[32 * 1024];
        int read = 0;
        // Copies in 32 KB blocks until a read returns 0 or less.
        while ((read = src.read(buf, 0, buf.length)) > 0)
            dest.write(buf, 0, read);

        src.setPosition(pos);
    }

    /**
     * Copies bytes up to and including the first run of consecutiveZeros zero bytes that ends on a
     * multiple of consecutiveZeros counted from srcOffset. For example, with a run length of 2,
     * bytes 41 00 00 00 end only at i=3, because at i=2 the run is complete but 3 is odd, so all 4
     * bytes are returned. consecutiveZeros must be positive, because 0 makes the modulo throw
     * ArithmeticException.
     */
    public static byte[] copyUntilZeroRun(byte[] src, int srcOffset, int maxLength, int consecutiveZeros) {
        byte[] outputBytes = null;
        int currentZeroes = consecutiveZeros;
        boolean isEnd = false;
        for (int i = 0; i < maxLength; i++) {
            if (i + srcOffset < src.length) {
                if ((src[i + srcOffset] & 0xFF) == 0)
                    currentZeroes--;
                else
                    currentZeroes = consecutiveZeros;

                // The alignment test keeps a run that starts mid-unit from ending the copy.
                if (currentZeroes <= 0 && ((i + 1) % consecutiveZeros == 0))
                    isEnd = true;
            } else {
                // ran past the end of the source: step back to the last byte
                isEnd = true;
                // For example, with a source of length 5, offset 2 and maxLength 10, index 5 is
                // hit at i=3, so i drops to 2 and 3 bytes are copied.
                i--;
            }

            if (!isEnd)
                continue;

            // If srcOffset lies two or more past the end, this test fails and null is returned.
            if (i + srcOffset <= src.length) {
                outputBytes = new byte[i + 1];
                SystemArray.copy(src, srcOffset, outputBytes, 0, i + 1);
            }

            break;
        }

        // No terminator was found within maxLength bytes, so exactly maxLength bytes are copied. A
        // maxLength of 0 gives an empty array.
        if (!isEnd) {
            outputBytes = new byte[maxLength];
            SystemArray.copy(src, srcOffset, outputBytes, 0, maxLength);
        }

        return outputBytes;
    }
}
