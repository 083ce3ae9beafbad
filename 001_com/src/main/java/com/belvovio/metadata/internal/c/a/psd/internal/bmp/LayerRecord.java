/*
 * Parses and writes a fixed 40-byte header made of a point, name length, name position, flags,
 * bounds and indices position. The name and optional int indices sit at positions stored relative
 * to a base, not directly after the header. read turns stored positions into array indices by
 * adding offset, and write turns them back by adding layerRecordsIndex. getSize predicts the
 * written length. write's non-UTF-16 path reuses the nameBytes kept by read, so a record is
 * normally read before it is written.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.bmp;

import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.c.a.psd.internal.io.BigEndianCodec;

import java.io.UnsupportedEncodingException;

/**
 * A record made of a point, a name, flags, bounds and optional indices.
 */
public final class LayerRecord extends AbsFunction {

    @Override
    public int read(byte[] data, int index, int offset, boolean utf16) throws PsdException {
        // The returned length runs from here to the last byte read, wherever the name and indices
        // sit.
        int startIndex = index;

        // read layer's point
        point = BigEndianCodec.readPoint(data, index);
        index += 8;

        // read name length
        int nameLength = BigEndianCodec.readInt(data, index);
        index += 4;

        // read name start index
        int nameIndex = BigEndianCodec.readInt(data, index);
        index += 4;

        // read flags
        this.flags = BigEndianCodec.readInt(data, index);
        index += 4;

        // read bounds
        bounds = BigEndianCodec.readRectangle(data, index);
        index += 16;

        // read indices start index
        int indicesIndex = BigEndianCodec.readInt(data, index);
        index += 4;

        // increase name starting index
        nameIndex += offset;

        // read name value to byte array
        if (utf16) {
            // try to read as UTF16 string
            try {
                nameBytes = parse(data, nameIndex, nameLength * 2); // read bytes

                // read name as string
                name = new String(data, nameIndex, nameLength * 2, "UTF-16LE");
                nameIndex += nameLength * 2;
            } catch (UnsupportedEncodingException e) {
                // read as chars
                char[] name = new char[nameLength];
                for (int i = 0; i < nameLength; i++) {
                    name[i] = BigEndianCodec.readChar(data, nameIndex);
                    nameIndex += 2; // each char takes 2 bytes
                }

                this.name = new String(name);
            }
        } else {
            nameBytes = parse(data, nameIndex, nameLength);
            // ISO-8859-1 maps each byte to one char, so name.length() equals the byte count
            // nameLength.
            name = new String(data, nameIndex, nameLength, java.nio.charset.StandardCharsets.ISO_8859_1);
            nameIndex += nameLength;
        }

        // read indices only if it's present
        if (indicesIndex > 0) {
            indicesIndex += offset;

            // When bit 8192 of flags is set, twice nameLength ints are read; otherwise nameLength
            // ints are read.
            indices = new int[(this.flags & 8192) != 0 ? 2 * nameLength : nameLength];
            for (int i = 0; i < indices.length; i++) {
                indices[i] = BigEndianCodec.readInt(data, indicesIndex);
                indicesIndex += 4; // each int takes 4 bytes
            }
            nameIndex = indicesIndex;
        }

        // return number of bytes up to the last read position
        return nameIndex - startIndex;
    }

    @Override
    public int getSize(boolean utf16, int offset) {
        // These constants plus the 16-byte bounds below give the same 40-byte header that read and
        // write use.
        int size = 8 + 4 + 4 + 4 + 4; // Point, NameLength, NameIndex, Flags, IndicesIndex

        // padding to align the name
        if (utf16) {
            size += BigEndianCodec.alignTo2(offset) - offset;
        }

        // calculate size of bounds field
        size += 4 * 4; // left + top + right + bottom

        // indices follow the name, aligned to 4 bytes
        if (indices != null) {
            // Example without UTF-16: the name "abc" gives 40 + 3 = 43, which alignTo4 adjusts
            // before 4 bytes per index are added; without indices, 43 is the result.
            size = BigEndianCodec.alignTo4(size + name.length() * (utf16 ? 2 : 1)) + (indices.length * 4);
        } else {
            size += name.length() * (utf16 ? 2 : 1);
        }

        return size;
    }

    @Override
    public int write(byte[] data, int index, int layerRecordsIndex, boolean utf16) {
        byte[] utf16Name = null;

        // store start index as we need to work with offset
        int startIndex = index;

        // write point
        BigEndianCodec.writePoint(data, index, point);
        index += 8;

        // write length of name
        BigEndianCodec.writeInt(data, index, this.name.length());
        index += 4;

        // name position: point + name length + name index + flags + bounds + indices index
        int pos = 8 + 4 + 4 + 4 + 16 + 4 + layerRecordsIndex;

        // encode name
        if (utf16) {
            try {
                utf16Name = name.getBytes("UTF-16LE");
                pos = BigEndianCodec.alignTo2(pos);
            } catch (Exception e) {
                utf16Name = null;
            }
        } else {
            // Without UTF-16 the name is written from the bytes kept by read rather than
            // re-encoded from name.
            utf16Name = nameBytes;
        }

        // calculate indices position
        int indicesIndex = (indices != null) ? BigEndianCodec.alignTo4(pos + utf16Name.length) : 0;
        // write name index
        BigEndianCodec.writeInt(data, index, pos);
        index += 4;

        // write flags
        BigEndianCodec.writeInt(data, index, flags);
        index += 4;

        // write bounds
        BigEndianCodec.writeRectangle(data, index, bounds);
        index += 16;

        BigEndianCodec.writeInt(data, index, indicesIndex);
        index += 4;

        // write name bytes
        System.arraycopy(utf16Name, 0, data, index, utf16Name.length);
        index += utf16Name.length;

        // check if indices are present
        if (indicesIndex > 0) {
            // correct indices index
            index = indicesIndex - layerRecordsIndex + startIndex;
            for (int i = 0; i < indices.length; i++) {
                BigEndianCodec.writeInt(data, index, indices[i]);
                index += 4;
            }
        }

        // Unlike read, which returns a length, this returns the array index just past the last
        // byte written.
        return index;
    }
}
