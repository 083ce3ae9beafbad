/*
 * Resource block with 32-bit fields whose name and indices are found by offsets from the block
 * start instead of sitting inline. read parses a 40-byte header (point, name length, name offset,
 * flags, rectangle, indices offset) and then follows those offsets. computeSize and write produce
 * the same layout, where unicode selects UTF-16LE names and otherwise the name bytes come from
 * data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.ByteConverter;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public final class UnicodeStringResourceBlock extends ImageResourceBlock {
    /**
     * pos points at the header and blockStartPos at the start of the block the offsets are
     * measured from. The result is the distance from pos to the end of the last section read, not
     * just the header size.
     */
    public int read(byte[] b, int pos, int blockStartPos, boolean unicode) throws ImagingException {
        int startPos = pos;

        location = ByteConverter.readPoint(b, pos);
        pos += 8;
        int nameLen = ByteConverter.readInt(b, pos);
        pos += 4;
        int nameOffset = ByteConverter.readInt(b, pos);
        pos += 4;
        flags = ByteConverter.readInt(b, pos);
        pos += 4;
        this.bounds = ByteConverter.readRectInt(b, pos);
        pos += 16;
        int indicesOffset = ByteConverter.readInt(b, pos);
        pos += 4;

        // For example, a block starting at 100 with nameOffset 40 puts the name at 140.
        int dataOffset = blockStartPos + nameOffset;
        if (unicode) {
            try {
                // In unicode mode nameLen counts characters, so the name takes two bytes each.
                data = subBytes(b, dataOffset, nameLen * 2);
                name = new String(b, dataOffset, nameLen * 2, "UTF-16LE");
                dataOffset += nameLen * 2;
            } catch (UnsupportedEncodingException e) {
                // This path builds the name by reading each two-byte unit with
                // ByteConverter.readChar.
                char[] chars = new char[(int) nameLen];
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = ByteConverter.readChar(b, dataOffset);
                    dataOffset += 2;
                }
                name = new String(chars);
            }
        } else {
            data = subBytes(b, dataOffset, nameLen);
            // ISO-8859-1 maps every byte to one char, so name has exactly nameLen characters.
            name = new String(b, dataOffset, nameLen, StandardCharsets.ISO_8859_1);
            dataOffset += nameLen;
        }

        // An indices offset of zero or less means the block carries no indices.
        if (indicesOffset > 0) {
            dataOffset = blockStartPos + indicesOffset;
            // When flag bit 0x2000 is set there are two indices per character, e.g. nameLen 4
            // reads 8 ints.
            indices = new int[(this.flags & 0x2000) != 0 ? 2 * nameLen : nameLen];
            for (int i = 0; i < indices.length; i++) {
                indices[i] = ByteConverter.readInt(b, dataOffset);
                dataOffset += 4;
            }
        }

        return dataOffset - startPos;
    }

    /**
     * The 40-byte header gets one extra byte in unicode mode when nameLen is odd. The name bytes
     * follow, and when indices exist the total is padded to 4 before adding 4 bytes per index. For
     * example, unicode with a 3-character name and 3 indices gives 41 + 6 = 47, padded to 48, plus
     * 12 = 60.
     */
    public int computeSize(boolean unicode, int nameLen) {
        int size = unicode ? 40 + ByteConverter.alignTo2(nameLen) - nameLen : 40;

        if (indices != null) {
            return ByteConverter.alignTo4(size + name.length() * (unicode ? 2 : 1)) + indices.length * 4;
        }

        return size + name.length() * (unicode ? 2 : 1);
    }

    public int write(byte[] result, int pos, int startPos, boolean unicode) {
        int beginPos = pos;
        ByteConverter.writePoint(result, pos, location);
        pos += 8;
        ByteConverter.writeInt(result, pos, name.length());
        pos += 4;
        // The name offset points just past the header and is counted from the same origin as
        // startPos, and unicode rounds it to an even value.
        int dataOffset = 40 + startPos;
        byte[] nameBuffer = null;
        if (unicode) {
            try {
                nameBuffer = name.getBytes("UTF-16LE");
                dataOffset = ByteConverter.alignTo2(dataOffset);
            } catch (Exception e) {
            }
        } else {
            nameBuffer = data;
        }

        // Indices begin at the next 4-byte boundary after the name, and the value 0 marks that
        // there are none.
        int indicesOffset = indices != null ? ByteConverter.alignTo4(dataOffset + nameBuffer.length) : 0;
        ByteConverter.writeInt(result, pos, dataOffset);
        pos += 4;
        ByteConverter.writeInt(result, pos, flags);
        pos += 4;
        ByteConverter.writeRectInt(result, pos, bounds);
        pos += 16;
        ByteConverter.writeInt(result, pos, indicesOffset);
        pos += 4;
        System.arraycopy(nameBuffer, 0, result, pos, nameBuffer.length);
        pos += nameBuffer.length;
        if (indicesOffset > 0) {
            // Converts indicesOffset into a position in result by using its distance from startPos
            // relative to beginPos. Any gap bytes are skipped without being written.
            pos = indicesOffset - startPos + beginPos;
            for (int i = 0; i < indices.length; i++) {
                ByteConverter.writeInt(result, pos, indices[i]);
                pos += 4;
            }
        }

        // Returns the end position rather than a byte count.
        return pos;
    }
}
