package com.belvovio.metadata.internal.core.imaging.psd.internal.drawing;

import com.belvovio.metadata.internal.core.imaging.psd.internal.binary.BinaryIO;

import java.util.Arrays;

/**
 * Reads and writes a text layer record: a TextStyle followed by fixed-width UTF-16 fields.
 */
public final class TextLayerInfo {

    TextStyle style;

    String name; // 128 bytes - 64 UTF-16 chars
    String fontName; // 64 bytes - 32 UTF-16 chars

    // -- BEGIN of the fields read when the data is at most 0x140 bytes long
    int left;
    int top;
    int right;
    int bottom;
    int flags;
    byte[] reserved; // 10 bytes

    // -- END of the fields read when the data is at most 0x140 bytes long

    String text; // 64 bytes - 32 UTF-16 chars

    /**
     * Reads a fixed-length UTF-16 string, cut at the first null char.
     *
     * @param stream        Source bytes.
     * @param pos           Start offset.
     * @param numberOfChars Number of chars in the field.
     * @return string
     */
    private String readString(byte[] stream, int pos, int numberOfChars) {
        // Always consumes numberOfChars * 2 bytes; the result stops at the first NUL, so a field
        // with no NUL keeps every char.
        char[] charArr = new char[numberOfChars];

        for (int i = 0; i < numberOfChars; i++, pos += 2)
            charArr[i] = BinaryIO.readChar(stream, pos);

        int length = 0; // should exclude last null char
        while (length < numberOfChars && charArr[length] != '\0')
        {
            ++length;
        }

        if (length < numberOfChars) // resize array
        {
            char[] resizedArr = new char[length];
            for (int i = 0; i < length; i++)
            {
                resizedArr[i] = charArr[i];
            }
            charArr = resizedArr;
        }

        return new String(charArr);
    }

    public int read(byte[] stream, int offset) // Reads the text layer info; returns bytes read
    {
        int startIndex = offset;
        int bytesRead = 0;
        style = new TextStyle();
        bytesRead += style.read(stream, offset);
        offset = startIndex + bytesRead;

        // ---

        reserved = new byte[10];

        // The layout is chosen by how many bytes remain from the start of the record: 0x140 or
        // fewer reads the rectangle, flags and reserved bytes, while more reads a 32-char text
        // field instead.
        if ((stream.length - startIndex) <= 0x140)
        {
            name = readString(stream, offset, 64);
            offset += 64 * 2;

            fontName = readString(stream, offset, 32);
            offset += 32 * 2;

            left = BinaryIO.readInt32(stream, offset);
            offset += 4;

            top = BinaryIO.readInt32(stream, offset);
            offset += 4;

            right = BinaryIO.readInt32(stream, offset);
            // Skips 8 bytes, so a 4-byte gap after right is passed over; write() fills that gap
            // with 0.
            offset += 2 * 4;

            bottom = BinaryIO.readInt32(stream, offset);
            offset += 4;

            flags = BinaryIO.readInt32(stream, offset);
            offset += 4;

            for (int i = 0; i < 10; i++) {
                reserved[i] = stream[offset++];
            }

            // Two trailing bytes after the reserved block are skipped and counted in the bytes
            // read.
            offset += 2;
        } else
        {
            name = readString(stream, offset, 64);
            offset += 64 * 2;

            fontName = readString(stream, offset, 32);
            offset += 32 * 2;

            text = readString(stream, offset, 32);
            offset += 32 * 2;
        }

        bytesRead = offset - startIndex;
        return bytesRead;

    }

    /**
     * Gets the size of a structure in bytes.
     *
     * @return Bytes count.
     */
    public int getSize() {
        // Counts the layout with the rectangle: 6 ints cover left, top, right, the gap, bottom and
        // flags. It leaves out the 2 trailing bytes that read() skips.
        return style.getSize() + (64 * 2) + (32 * 2) + (6 * 4) + 10;
    }

    public int write(byte[] stream, int offset) // Writes the text layer info; returns the offset after it
    {
        int position = style.write(stream, offset);

        // Names longer than 64 chars are cut; shorter ones are NUL-padded so each field keeps its
        // fixed width.
        int addedCharsCount = (name.length() < 64) ? name.length() : 64;

        for (int i = 0; i < addedCharsCount; i++, position += 2) {
            BinaryIO.writeChar(stream, position, name.charAt(i));
        }

        if (addedCharsCount < 64) {
            Arrays.fill(stream, position, position
                    + (64 - addedCharsCount) * 2, (byte) 0);
        }

        position += (64 - addedCharsCount) * 2;

        addedCharsCount = (fontName.length() < 32) ? fontName.length() : 32;

        for (int i = 0; i < addedCharsCount; i++, position += 2) {
            BinaryIO.writeChar(stream, position, fontName.charAt(i));
        }

        if (addedCharsCount < 32) {
            Arrays.fill(stream, position, position
                    + (32 - addedCharsCount) * 2, (byte) 0);
        }

        position += (32 - addedCharsCount) * 2;

        BinaryIO.writeInt32(stream, position, left);
        position += 4;

        BinaryIO.writeInt32(stream, position, top);
        position += 4;

        BinaryIO.writeInt32(stream, position, right);
        position += 4;

        BinaryIO.writeInt32(stream, position, 0);
        position += 4;

        BinaryIO.writeInt32(stream, position, bottom);
        position += 4;

        BinaryIO.writeInt32(stream, position, flags);
        position += 4;

        // reserved must hold at least 10 bytes, as set by read().
        System.arraycopy(reserved, 0, stream, position, 10);
        position += 10;

        return position;
    }
}
