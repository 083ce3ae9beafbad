/*
 * Reads and writes a 32-bit text drawing record. Its 40-byte fixed part holds the point, the
 * character count, a text offset, flags, a rectangle and a spacing offset; the text and spacing
 * arrays sit at those offsets. When isUnicode is set the text is UTF-16LE, two bytes per char, and
 * otherwise it is one Latin-1 byte per char.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitmap;

import com.belvovio.metadata.internal.shared.drawing.imaging.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.shared.drawing.imaging.internal.io.ByteCodec;

import java.io.UnsupportedEncodingException;

public final class UnicodeTextRecord extends DrawingRecord {
    public int parse(byte[] buffer, int start, int base, boolean isUnicode) throws CodecException {
        int offset = start;
        location = ByteCodec.readPoint(buffer, offset);
        offset += 2 * 4;

        int length = ByteCodec.readInt(buffer, offset);
        offset += 4;
        int textOffset = ByteCodec.readInt(buffer, offset);
        offset += 4;
        flags = ByteCodec.readInt(buffer, offset);
        offset += 4;
        bounds = ByteCodec.readRect(buffer, offset);
        offset += 4 * 4;
        int spacingOffset = ByteCodec.readInt(buffer, offset);
        offset += 4;
        // The stored text offset is added to base, so base is the buffer index that stored offsets
        // count from. Reading jumps there instead of continuing after the fixed part.
        offset = base + textOffset;
        if (isUnicode)
            try {
                data = copyBytes(buffer, offset, length * 2);
                // length counts characters, so Unicode text spans length*2 bytes.
                text = new String(buffer, offset, length * 2, "UTF-16LE");
                offset += length * 2;
            } catch (UnsupportedEncodingException e) {
                char[] value = new char[length];
                for (int i = 0; i < length; ++i, offset += 2)
                    value[i] = ByteCodec.readChar(buffer, offset);
                text = new String(value);
            }
        else {
            data = copyBytes(buffer, offset, length);
            text = new String(buffer, offset, length, java.nio.charset.StandardCharsets.ISO_8859_1);
            offset += length;
        }
        // A spacing offset of 0 means no spacing, which is what write stores when spacing is null.
        if (spacingOffset > 0) {
            offset = base + spacingOffset;
            // Flag 0x2000 doubles the count to two ints per char; for example, 3 chars give 6
            // ints, or 24 bytes.
            spacing = new int[(flags & 0x2000) != 0 ? 2 * length : length];
            for (int i = 0; i < spacing.length; ++i, offset += 4)
                spacing[i] = ByteCodec.readInt(buffer, offset);
        }
        // The result runs from start to the end of the last item read, so it depends on where base
        // places the text and spacing.
        return offset - start;
    }

    public int computeSize(boolean isUnicode, int startOffset) {
        // For Unicode text the size grows by the gap between startOffset and its word-aligned
        // value.
        int size = isUnicode ? (40 + ByteCodec.alignToWord(startOffset) - startOffset) : 40;
        if (spacing != null)
            return ByteCodec.alignToDword(size + text.length() * (isUnicode ? 2 : 1)) + spacing.length * 4;
        else
            return size + text.length() * (isUnicode ? 2 : 1);
    }

    public int write(byte[] buffer, int start, int base, boolean isUnicode) {
        int offset = start;
        ByteCodec.writePoint(buffer, offset, location);
        offset += 2 * 4;
        ByteCodec.writeInt(buffer, offset, text.length());
        offset += 4;

        int fixedDataLength = 40;
        int textOffset = base + fixedDataLength;
        byte[] str = null;

        if (isUnicode) {
            try {
                str = text.getBytes("UTF-16LE");
                textOffset = ByteCodec.alignToWord(textOffset);
            } catch (Exception e) {
            }
        } else
            str = data;

        // Spacing, if present, starts at the first dword-aligned offset after the text; 0 stands
        // for none.
        int spacePos = spacing != null ? ByteCodec.alignToDword(textOffset + str.length) : 0;
        ByteCodec.writeInt(buffer, offset, textOffset);            //offset to text
        offset += 4;
        ByteCodec.writeInt(buffer, offset, flags);                //flags
        offset += 4;
        ByteCodec.writeRect(buffer, offset, bounds);
        offset += 4 * 4;
        ByteCodec.writeInt(buffer, offset, spacePos);
        offset += 4;
        // Stored offsets count from an origin that lies base bytes before start, so subtracting
        // base and adding start gives the buffer index of the text.
        offset = textOffset - base + start;
        System.arraycopy(str, 0, buffer, offset, str.length);
        offset += str.length;
        if (spacePos > 0) {
            offset = spacePos - base + start;
            for (int i = 0; i < spacing.length; ++i, offset += 4)
                ByteCodec.writeInt(buffer, offset, spacing[i]);
        }
        return offset;
    }
}
