package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.ext.lib.imaging.OffsetStream;
import com.belvovio.metadata.internal.ext.lib.imaging.Size;
import com.belvovio.metadata.internal.ext.lib.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.binary.ByteArrayReader;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.encodings.EncodingHelper;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.lang.MathHelper;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.util.BitConverter;

public final class ContainerUtil {

    /**
     * Latin1 encoding.
     */
    private static final Encoding LATIN1 = EncodingHelper.getEncoding("Latin1");

    public static void checkPascalLength(String value) {
        // The length is stored in one byte, so this checks 255 characters, not encoded bytes.
        if (value != null && value.length() > 0xFF) {
            throw new ImageFormatException(StringHelper.format("The pascal string cannot exceed {0} characters",
                    new Object[]{Integer.valueOf(0xFF)}));
        }
    }

    /**
     * Gets how many bytes will take the string of the image helpers IR format
     *
     * @param value The string
     * @return How many bytes will take the string of the image helpers IR format
     */
    public static int getUnicodeSize(String value) {
        // The 4 covers the int length prefix, so a null value still takes 4 bytes.
        int result1 = 4;
        if (value != null) {
            return result1 + EncodingHelper.getEncoding("utf-16").getByteCount(value);
        }
        return result1;
    }

    /**
     * Writes string of the length fitting to the specified number of bytes
     *
     * @param container The container
     * @param value     The value to write
     * @param length    Get a string of the specified length
     */
    public static void writeFixedString(OffsetStream container, String value, int length) {
        // The value must be non-null, because length() is read here. An empty value writes length
        // zero bytes. Otherwise the value is truncated or space-padded: "AB" with length 4 gives
        // 'A','B',' ',' '.
        int len = MathHelper.min(value.length(), length);
        byte[] data = new byte[length];
        if (!StringHelper.isNullOrEmpty(value)) {
            byte[] chars = LATIN1.getBytes(value);
            for (int i = 0; i < length; ++i) {
                data[i] = i < len ? chars[i] : (byte) ' ';
            }
        }
        container.write(data);
    }

    /**
     * Gets how many bytes will occupy the string of the pascal format
     *
     * @param value The string
     * @return The assigned number of bytes
     */
    public static int getPascalSize(String value) {
        // Counts one length byte plus one byte per char, matching the single-byte us-ascii output.
        // A null value throws here.
        return 1 + value.length();
    }

    /**
     * Writes a string in Pascal format to the stream
     *
     * @param container The image helpers IR format stream
     * @param value     The string to write
     */
    public static int writePascalString(OffsetStream container, String value) {
        if (value == null) {
            value = StringHelper.Empty;
        }
        byte[] bytes = EncodingHelper.getEncoding("us-ascii").getBytes(value);
        // Output is capped at 255 bytes so the length fits the prefix byte. For example, "abc"
        // writes 0x03 'a' 'b' 'c' and returns 4.
        int len = MathHelper.min(0xFF, bytes.length);
        container.writeByte((byte) len);
        container.write(bytes, 0, len);
        // returns also length byte
        return len + 1;
    }

    /**
     * Reads the string from buffer in image helpers UTF16 format
     *
     * @param data   The IR string
     * @param offset The starting index
     * @return The decoded string
     */
    public static String readUnicodeAt(byte[] data, int offset) {
        // The layout is a 4-byte count of UTF-16 code units followed by count * 2 bytes.
        int count = BitConverter.toInt32(data, offset);
        // The count must fit in the bytes after the prefix. For example, 14 bytes at offset 0
        // allow at most 5 chars, and a negative count throws.
        if (count < 0 || count > (data.length - offset - 4) / 2) {
            throw new ImageFormatException("The unicode string length exceeds the available data.");
        }

        byte[] temp = new byte[count * 2];
        System.arraycopy(data, offset + 4, temp, 0, temp.length);

        // Swap bytes to decode the string
        for (int i = 0; i < count; ++i) {
            byte ch = temp[2 * i];
            temp[2 * i] = temp[2 * i + 1];
            temp[2 * i + 1] = ch;
        }

        return EncodingHelper.getEncoding("utf-16").getString(temp, 0, temp.length);
    }

    /**
     * Decodes the string of the image helpers UTF16 format
     *
     * @param data The IR string
     * @return The decoded string
     */
    public static String readUnicodeString(byte[] data) {
        return ContainerUtil.readUnicodeAt(data, 0);
    }

    /**
     * Gets how many bytes take one section in the scanline
     *
     * @param size         Image size
     * @param bitsPerPixel Bits per pixel
     * @return The required number of bytes
     */
    public static int getRowByteCount(Size size, int bitsPerPixel) {
        if (bitsPerPixel == 1) {
            // Rows of 1-bit pixels round up to whole bytes, so width 10 gives 2.
            return (size.getWidth() + 7) / 8;
        }
        // No row padding is added here. For example, width 10 at 24 bits gives 30.
        return size.getWidth() * getBytesPerPixel(bitsPerPixel);
    }

    public static int getBytesPerPixel(int bitsPerPixel) {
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
                // Any depth other than 1, 8, 16, 24 or 32 throws.
                throw new ArgumentException("Invalid bit depth.");
        }
    }

    /**
     * Converts string to bytes in UTF16 encoding. The string
     * is not prefixed with a length.
     *
     * @param value The input string
     * @return Bytes representing the input string
     */
    public static byte[] toUtf16Bytes(String value) {
        int length = value.length();
        byte[] result = new byte[length * 2];
        Encoding encoding = EncodingHelper.getEncoding("utf-16");
        char[] c = new char[1];
        byte[] b = new byte[2];
        // Each char is encoded on its own and its two bytes are stored swapped. The result is
        // exactly two bytes per char with no BOM, and surrogate halves are handled separately.
        for (int i = 0; i < length; ++i) {
            c[0] = value.charAt(i);
            encoding.encode(c, 0, 1, b, 0, 2);
            result[2 * i] = b[1];
            result[2 * i + 1] = b[0];
        }
        return result;
    }

    /**
     * Converts string to bytes in UTF16 encoding. The string
     * is prefixed with the 4 byte length.
     *
     * @param value The input string
     * @return Bytes including string length in the first 4 bytes
     */
    public static byte[] toUnicodeBlock(String value) {
        if (value == null) {
            value = StringHelper.Empty;
        }
        byte[] bytes = ContainerUtil.toUtf16Bytes(value);
        // odd-length strings are padded so the block size is a multiple of 4
        byte[] doData = new byte[4 + bytes.length + (value.length() % 2 == 0 ? 0 : 2)];
        // The prefix is the char count, not the byte count. For example, "abc" gives 4 + 6 + 2 =
        // 12 bytes.
        ByteArrayReader.DEFAULT.writeInt32(value.length(), doData, 0);
        System.arraycopy(bytes, 0, doData, 4, bytes.length);
        return doData;
    }

    /**
     * Converts string to bytes in UTF16 encoding. The string
     * is prefixed with the BOM.
     *
     * @param value The input string
     * @return Bytes including BOM in the first 2 bytes
     */
    public static byte[] toUtf16WithBom(String value) {
        byte[] data = ContainerUtil.toUtf16Bytes(value);
        byte[] bom = new byte[2 + data.length];
        // FE FF is the UTF-16 big-endian byte order mark.
        bom[0] = (byte) 0xFE;
        bom[1] = (byte) 0xFF;
        System.arraycopy(data, 0, bom, 2, data.length);
        return bom;
    }

    /**
     * Writes the string into the stream in image helpers IR format
     *
     * @param container The stream
     * @param value     The string to write
     */
    public static void writeUnicodeString(OffsetStream container, String value) {
        if (value == null) {
            value = StringHelper.Empty;
        }

        // This writes a 4-byte char count then two bytes per char, with no padding, unlike
        // toUnicodeBlock.
        container.write(BitConverter.getBytes(value.length()));
        byte[] temp = new byte[value.length() * 2];
        for (int i = 0; i < value.length(); ++i) {
            // swap bytes, get UTF16 BE
            byte[] bytes = EncodingHelper.getEncoding("utf-16").encodeChars(new char[]{value.charAt(i)});
            temp[2 * i] = bytes[1];
            temp[2 * i + 1] = bytes[0];
        }
        container.write(temp);
    }
}
