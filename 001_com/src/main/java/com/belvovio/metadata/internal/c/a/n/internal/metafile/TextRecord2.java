/*
 * Text annotation in the 32-bit layout, where the string and its spacing values are found at
 * offsets added to the record start rather than right after the fixed fields. readStringRecord
 * decodes UTF-16LE or single-byte text. getSize predicts what writeStringRecord produces, and
 * writeStringRecord lays out the 40 fixed bytes, the text and a dword-aligned spacing array.
 * Callers pass the record's start position so that reading and writing agree on these offsets.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.UnsupportedEncodingException;

final class TextRecord2 extends Annotation2
{
    /**
     * Reads 40 fixed bytes: the reference point, char count, text offset, flags, rectangle and
     * spacing offset. The text and spacing are then read at recordStart plus their offsets.
     * Returns how far the last read reached past offset, gaps included.
     */
    int readStringRecord(final byte[] data, final int offset, final int recordStart, final boolean unicode) throws MetafileException {
        int pos = offset;
        super.location = BinaryCodec.readPoint(data, pos);
        pos += 8;
        final int length = BinaryCodec.readInt(data, pos);
        pos += 4;
        final int textOffset = BinaryCodec.readInt(data, pos);
        pos += 4;
        super.flags = BinaryCodec.readInt(data, pos);
        pos += 4;
        super.bounds = BinaryCodec.readRectangle(data, pos);
        pos += 16;
        final int spacingOffset = BinaryCodec.readInt(data, pos);
        pos += 4;
        int textPos = recordStart + textOffset;
        if (unicode) {
            try {
                // length counts chars, so UTF-16 text takes two bytes per char.
                super.text = new String(data, textPos, length * 2, "UTF-16LE");
                textPos += length * 2;
            }
            catch (UnsupportedEncodingException ex) {
                // If the charset cannot be found, the same bytes are decoded char by char with
                // BinaryCodec.readChar.
                final char[] chars = new char[length];
                for (int i = 0; i < length; ++i) {
                    chars[i] = BinaryCodec.readChar(data, textPos);
                    textPos += 2;
                }
                super.text = new String(chars);
            }
        }
        else {
            // Single-byte text keeps the raw bytes, which writeStringRecord writes back, and also
            // an ISO-8859-1 decoding.
            super.data = copyBytes(data, textPos, length);
            super.text = new String(data, textPos, length, java.nio.charset.StandardCharsets.ISO_8859_1);
            textPos += length;
        }
        // A zero offset means there is no spacing array.
        if (spacingOffset > 0) {
            textPos = recordStart + spacingOffset;
            // Flag 0x2000 doubles the count to two values per char, e.g. 3 chars read 6 ints.
            super.ints = new int[(super.flags & 0x2000) != 0x0 ? (2 * length) : length];
            for (int j = 0; j < super.ints.length; ++j) {
                super.ints[j] = BinaryCodec.readInt(data, textPos);
                textPos += 4;
            }
        }
        return textPos - offset;
    }
    
    int getSize(final boolean unicode, final int position) {
        // Starts from the 40 fixed bytes. For Unicode it adds the bytes needed to word-align
        // position, which mirrors the aligned text offset in writeStringRecord. With spacing, the
        // end of the text is dword-aligned before four bytes per value are added.
        int size = unicode ? (40 + BinaryCodec.alignToWord(position) - position) : 40;
        if (super.ints != null) {
            size = BinaryCodec.alignToDword(size + super.text.length() * (unicode ? 2 : 1));
            size += super.ints.length * 4;
        }
        else {
            size += super.text.length() * (unicode ? 2 : 1);
        }
        return size;
    }
    
    /**
     * The text offset is written as 40 plus recordOffset, and a buffer position is recovered by
     * subtracting recordOffset and adding offset. For example, recordOffset 8 and offset 8 give
     * text offset 48 at position 48.
     */
    int writeStringRecord(final byte[] data, final int offset, final int recordOffset, final boolean unicode) {
        int pos = offset;
        BinaryCodec.writePoint(data, pos, super.location);
        pos += 8;
        // Writes the char count that readStringRecord expects, not the byte count.
        BinaryCodec.writeInt(data, pos, super.text.length());
        pos += 4;
        int textOffset = 40 + recordOffset;
        byte[] bytes = null;
        if (unicode) {
            try {
                bytes = super.text.getBytes("UTF-16LE");
                textOffset = BinaryCodec.alignToWord(textOffset);
            }
            catch (Exception ex) {}
        }
        else {
            // Single-byte output reuses the raw bytes instead of re-encoding text, so data must
            // already be set.
            bytes = super.data;
        }
        // The spacing array starts at the dword-aligned end of the text; 0 marks that there is
        // none.
        final int spacingOffset = (super.ints != null) ? BinaryCodec.alignToDword(textOffset + bytes.length) : 0;
        BinaryCodec.writeInt(data, pos, textOffset);
        pos += 4;
        BinaryCodec.writeInt(data, pos, super.flags);
        pos += 4;
        BinaryCodec.writeRectangle(data, pos, super.bounds);
        pos += 16;
        BinaryCodec.writeInt(data, pos, spacingOffset);
        pos += 4;
        // Jumps from the fixed fields to the text position and skips any alignment gap without
        // writing it.
        pos = textOffset - recordOffset + offset;
        System.arraycopy(bytes, 0, data, pos, bytes.length);
        int end = pos + bytes.length;
        if (spacingOffset > 0) {
            end = spacingOffset - recordOffset + offset;
            for (int i = 0; i < super.ints.length; ++i) {
                BinaryCodec.writeInt(data, end, super.ints[i]);
                end += 4;
            }
        }
        // Returns the end position in data, not a length.
        return end;
    }
}
