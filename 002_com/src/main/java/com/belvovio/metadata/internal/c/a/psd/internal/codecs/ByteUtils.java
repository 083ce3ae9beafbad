/*
 * Reads and writes the primitive text and byte layouts found in PSD and PSB data over a
 * RandomAccessStream. The layouts are Pascal strings with a one-byte length (plain, even-padded,
 * or padded to four bytes), fixed-width Latin1 fields, and UTF-16 strings that carry a 32-bit
 * character count and have each character's two bytes swapped. It also has length-prefixed byte
 * blocks and version-dependent 32- or 64-bit integers. Every read checks the declared size and
 * throws PsdException when the stream ends early. A few helpers derive row and sample byte sizes
 * from bit depth.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.codecs;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoding.Encodings;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.SystemArray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codepages.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;

import java.util.Arrays;

public class ByteUtils {
    /**
     * Upper bound on the first buffer readBytes allocates. The buffer grows past this only as
     * bytes actually arrive, so a large declared count does not allocate everything up front.
     */
    private static final int READ_CHUNK_SIZE = 81920;

    /**
     * Looked up once and shared by decodeLatin1 and writeFixedString.
     */
    private static final CodePageEncoding latin1Encoding;

    static {
        latin1Encoding = Encodings.getEncoding("Latin1");
    }

    /**
     * Null is accepted. 255 is the largest count a single length byte can hold.
     */
    public static void checkPascalLength(String str) {
        if (str != null && str.length() > 255) {
            throw new PsdException(StringFormatter.format("The pascal string cannot exceed {0} characters", new Object[]{255}));
        }
    }

    /**
     * Size of the serialized form: a 4-byte count plus the UTF-16 byte count of the text. Null
     * text counts as the 4-byte count alone.
     */
    public static int unicodeStringLength(String text) {
        int result = 4;
        if (text != null) {
            result += Encodings.getEncoding("utf-16").getByteCount(text);
        }

        return result;
    }

    /**
     * Fills a growing buffer until exactly count bytes are read. For example, count 200000 starts
     * at 81920 bytes, doubles to 163840, and is then capped at 200000. A count of 0 returns an
     * empty array without touching the stream.
     */
    public static byte[] readBytes(RandomAccessStream streamContainer, long count) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // Rejects negative or oversized counts before the narrowing cast, so the cast to int
        // cannot wrap.
        checkByteArrayLength(count);
        int length = (int) count;
        byte[] buffer = new byte[Math.min(length, READ_CHUNK_SIZE)];
        int total = 0;
        while (total < length) {
            // The buffer grows only when it is full. Doubling is done in long arithmetic so it
            // cannot overflow, and it is capped at the requested length.
            if (total == buffer.length) {
                buffer = Arrays.copyOf(buffer, (int) Math.min((long) length, (long) buffer.length * 2));
            }

            int read = streamContainer.read(buffer, total, buffer.length - total);
            // A non-positive read before total reaches length means the stream ended early.
            if (read <= 0) {
                throw new PsdException("Cannot load data. There is not enough bytes to read from stream.");
            }

            total += read;
        }

        return buffer;
    }

    public static String decodeLatin1(byte[] data, int index, int count) {
        return latin1Encoding.decodeToString(data, index, count);
    }

    /**
     * Always writes exactly length bytes. Text longer than length is cut, and shorter text is
     * followed by spaces, so "AB" with length 4 becomes 'A','B',0x20,0x20. Null or empty text
     * writes length zero bytes.
     */
    public static void writeFixedString(RandomAccessStream container, String text, int length) {
        int textLength = text == null ? 0 : MathUtil.min(text.length(), length);
        byte[] buffer = new byte[length];
        if (!StringFormatter.isNullOrEmpty(text)) {
            // Indexing textBuffer by a character count relies on Latin1 giving one byte per
            // character.
            byte[] textBuffer = latin1Encoding.encode2(text);
            for (int i = 0; i < length; i++) {
                buffer[i] = i < textLength ? textBuffer[i] : (byte) 0x20;
            }
        }

        container.write(buffer);
    }

    /**
     * The length byte and data are padded to a multiple of 4. For length 5, (5+1)%4 is 2, so 7
     * bytes are read and 8 are consumed in total. For length 3 no padding is read.
     */
    public static String readPaddedPascalString(RandomAccessStream container) {
        int length = container.readByte();
        // A negative value from readByte is treated as end of stream.
        if (length < 0) {
            throw new PsdException("Cannot load data. There is not enough bytes to read from stream.");
        }

        int readBytes = length;
        if ((length + 1) % 4 != 0) // length byte plus data is padded to a multiple of 4
        {
            readBytes += 4 - (length + 1) % 4;
        }

        byte[] dataBuffer = new byte[readBytes];
        if (container.read(dataBuffer) != dataBuffer.length) {
            throw new PsdException("Cannot load data. There is not enough bytes to read from stream.");
        }

        // Only the first length bytes are decoded, so the padding is dropped.
        return Encodings.getEncoding("us-ascii").decodeToString(dataBuffer, 0, length);
    }

    /**
     * A length byte followed by an even number of characters is odd-sized, so one pad byte is
     * consumed to keep the total even. "AB" consumes 1+2+1 = 4 bytes.
     */
    public static String readEvenPascalString(RandomAccessStream reader) {
        String str = readPascalString(reader);
        int fullLength = str.length();
        if (fullLength % 2 == 0) {
            reader.readByte();
        }

        return str;
    }

    /**
     * Reads a one-byte length followed by that many US-ASCII bytes, with no padding.
     */
    public static String readPascalString(RandomAccessStream container) {
        int length = container.readByte();
        if (length < 0) {
            throw new PsdException("Cannot load data. There is not enough bytes to read from stream.");
        }

        byte[] dataBuffer = new byte[length];
        if (container.read(dataBuffer) != dataBuffer.length) {
            throw new PsdException("Cannot load data. There is not enough bytes to read from stream.");
        }

        return Encodings.getEncoding("us-ascii").decodeToString(dataBuffer, 0, dataBuffer.length);
    }

    /**
     * Counts characters plus the length byte. It does not apply the 255 cap that writePascalString
     * uses.
     */
    public static int pascalStringSize(String text) {
        return text.length() + 1;
    }

    /**
     * Null is written as empty. The encoded text is cut at 255 bytes so its length fits the single
     * length byte. The return value is the total bytes written: 300 ASCII characters give 256.
     */
    public static int writePascalString(RandomAccessStream container, String text) {
        if (text == null) {
            text = StringFormatter.EMPTY;
        }

        byte[] dataBuffer = Encodings.getEncoding("us-ascii").encode2(text);
        int length = MathUtil.min(255, dataBuffer.length);
        container.writeByte((byte) length);
        container.write(dataBuffer, 0, length);

        return length + 1;
    }

    /**
     * When the 32-bit length is zero, the flag is set and the next 4 bytes are returned instead of
     * a zero-length block. has64bitLength must have at least one element.
     */
    public static byte[] readLengthPrefixedBytes(RandomAccessStream stream, boolean[] has64bitLength) {
        byte[] buffer = readBytes(stream, 4);
        int length = ArrayWriter.readInt32(buffer, 0);
        has64bitLength[0] = length == 0;
        return has64bitLength[0] ? readBytes(stream, 4) : readBytes(stream, length);
    }

    /**
     * Same layout as readLengthPrefixedBytes, without reporting which case applied.
     */
    public static byte[] readSizedBytes(RandomAccessStream stream) {
        byte[] buffer = readBytes(stream, 4);
        int length = ArrayWriter.readInt32(buffer, 0);
        return length == 0 ? readBytes(stream, 4) : readBytes(stream, length);
    }

    public static String readUtf16String(RandomAccessStream reader) {
        byte[] lengthBuffer = readBytes(reader, 4);
        long stringLength = ArrayWriter.readInt32(lengthBuffer, 0);

        // The multiply is done in long so a large count cannot overflow. A negative count is
        // rejected by checkByteArrayLength.
        byte[] buffer = ByteUtils.readBytes(reader, stringLength * 2);

        // Change endianness
        for (int i = 0; i < stringLength; i++) {
            byte value = buffer[i * 2];
            buffer[i * 2] = buffer[i * 2 + 1];
            buffer[i * 2 + 1] = value;
        }

        return Encodings.getEncoding("utf-16").decodeToString(buffer, 0, buffer.length);
    }

    /**
     * Reads the same count-prefixed UTF-16 layout from a byte array. The count must fit the bytes
     * left after its 4-byte prefix: a 14-byte buffer read from index 0 allows at most (14-0-4)/2 =
     * 5 characters.
     */
    public static String readUnicodeString(byte[] buffer, int startIndex) {
        int stringLength = ArrayWriter.readInt32(buffer, startIndex);
        if (stringLength < 0 || stringLength > (buffer.length - startIndex - 4) / 2) {
            throw new PsdException("Cannot load data. There is not enough bytes to read from stream.");
        }

        byte[] strBuffer = new byte[stringLength * 2];
        SystemArray.copy(buffer, startIndex + 4, strBuffer, 0, strBuffer.length);

        // Change endianness
        for (int i = 0; i < stringLength; i++) {
            byte value = strBuffer[i * 2];
            strBuffer[i * 2] = strBuffer[i * 2 + 1];
            strBuffer[i * 2 + 1] = value;
        }

        return Encodings.getEncoding("utf-16").decodeToString(strBuffer, 0, strBuffer.length);
    }

    /**
     * The length is an unsigned 16-bit count at startIndex, and the text starts 2 bytes after it.
     */
    public static String readAsciiString(byte[] buffer, int startIndex) {
        int stringLength = ArrayWriter.readUInt16(buffer, startIndex);
        byte[] stringBuffer = new byte[stringLength];
        SystemArray.copy(buffer, startIndex + 2, stringBuffer, 0, stringBuffer.length);

        return Encodings.getEncoding("us-ascii").decodeToString(stringBuffer, 0, stringBuffer.length);
    }

    public static String readUnicodeStringAtStart(byte[] buffer) {
        return readUnicodeString(buffer, 0);
    }

    /**
     * Shared guard for readBytes. Negative values throw ArgumentException and values above the
     * limit throw OutOfMemoryException.
     */
    public static void checkByteArrayLength(long value) {
        if (value < 0) {
            throw new ArgumentException("Byte array cannot have a negative length.");
        }

        if (value > 2147483591) {
            throw new OutOfMemoryException("Byte array cannot exceed 2,147,483,591 in length.");
        }
    }

    /**
     * At 1 bit per pixel, 8 pixels share a byte, rounded up, so width 10 gives 2. Other depths
     * multiply width by sample size, so width 10 at 16 bits gives 20.
     */
    public static int getRowBytes(Canvas canvas, int bitDepth) {
        switch (bitDepth) {
            case 1:
                return (canvas.getWidth() + 7) / 8;
            default:
                return canvas.getWidth() * getBytesPerSample(bitDepth);
        }
    }

    /**
     * Depth 1 maps to 1 byte per sample. getRowBytes handles the packed 1-bit case itself. Any
     * depth not listed throws.
     */
    public static int getBytesPerSample(int bitDepth) {
        switch (bitDepth) {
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
                throw new InvalidValueException("Invalid bit depth.");
        }
    }

    /**
     * Encodes each character on its own and stores its two output bytes in reversed order. The
     * result is always exactly 2 bytes per char.
     */
    public static byte[] toLittleEndianUtf16(String str) {
        byte[] result = new byte[str.length() * 2];
        for (int i = 0; i < str.length(); i++) {
            byte[] strPart = Encodings.getEncoding("utf-16").encode4(new char[]{str.charAt(i)});
            result[i * 2] = strPart[1];
            result[i * 2 + 1] = strPart[0];
        }

        return result;
    }

    /**
     * The layout is a 32-bit character count, 2 bytes per character, then two zero bytes when the
     * count is odd. "ABC" gives 4+6+2 = 12 bytes.
     */
    public static byte[] toUnicodeStringBytes(String text) {
        if (text == null) {
            text = StringFormatter.EMPTY;
        }

        byte[] textBytes = toLittleEndianUtf16(text);
        int padding = text.length() % 2 == 0 ? 0 : 2;
        byte[] result = new byte[4 + textBytes.length + padding];
        byte[] stringLength = ArrayWriter.toInt32Bytes(text.length());
        System.arraycopy(stringLength, 0, result, 0, 4);
        System.arraycopy(textBytes, 0, result, 4, textBytes.length);
        return result;
    }

    /**
     * Two fixed marker bytes come first, followed by the per-character byte-swapped text.
     */
    public static byte[] toUtf16BomBytes(String text) {
        byte[] textBuffer = toLittleEndianUtf16(text);
        byte[] result = new byte[textBuffer.length + 2];
        result[0] = (byte) 0xFE;
        result[1] = (byte) 0xFF;
        SystemArray.copy(textBuffer, 0, result, 2, textBuffer.length);
        return result;
    }

    /**
     * Writes the same count-plus-swapped-bytes layout as toUnicodeStringBytes straight to the
     * stream, but without the odd-count padding.
     */
    public static void writeUnicodeString(RandomAccessStream streamContainer, String str) {
        if (str == null) {
            str = StringFormatter.EMPTY;
        }

        streamContainer.write(ArrayWriter.toInt32Bytes(str.length()));
        byte[] writeBuffer = new byte[str.length() * 2];
        for (int i = 0; i < str.length(); i++) {
            byte[] strBuffer = Encodings.getEncoding("utf-16").encode4(new char[]{str.charAt(i)});
            writeBuffer[i * 2] = strBuffer[1];
            writeBuffer[i * 2 + 1] = strBuffer[0];
        }

        streamContainer.write(writeBuffer);
    }

    /**
     * Raises value to at least minValue and then caps it at maxValue. If minValue exceeds
     * maxValue, maxValue wins.
     */
    public static double clampBetween(double value, double minValue, double maxValue) {
        return MathUtil.min(MathUtil.max(value, minValue), maxValue);
    }

    /**
     * Version 2 reads an 8-byte integer and version 1 reads a 4-byte integer, widened with its
     * sign kept. Any other version throws.
     */
    public static long readLongByVersion(RandomAccessStream reader, int version) {
        if (version == 2) {
            return ArrayWriter.readInt64(readBytes(reader, 8), 0);
        } else if (version == 1) {
            return ArrayWriter.readInt32(readBytes(reader, 4), 0);
        } else {
            throw new PsdException("Unsupported format");
        }
    }

}
