/*
 * Reads and writes a font record that starts with a FontDescriptor in its 92-byte full layout.
 * Name and style fields in two-byte characters follow it. After those come either bounding values,
 * a leading value and 10 panose bytes, or a family name. read picks the layout from how many bytes
 * remain in the buffer, while write always produces the form with bounds and panose. AwtFont
 * builds its fonts from the descriptor held here.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.records;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.BigEndianCodec;

import java.util.Arrays;

public final class FontRecord {
    FontDescriptor descriptor;
    String name;
    String style;
    String family;
    int minX;
    int minY;
    int maxX;
    int maxY;
    int leading;
    byte[] panose;

    // Reads a fixed-length two-byte character field and cuts it at the first zero character.
    private String readString(byte[] buffer, int offset, int count) {
        char[] chars = new char[count];
        for (int index = 0; index < count; index++) {
            chars[index] = BigEndianCodec.readChar(buffer, offset);
            offset += 2;
        }
        int length = 0;
        while (true) {
            if (length >= count) {
                break;
            } else if (chars[length] == 0) {
                break;
            } else {
                length++;
            }
        }
        if (length < count) {
            char[] trimmed = new char[length];
            for (int index = 0; index < length; index++) {
                trimmed[index] = chars[index];
            }
            chars = trimmed;
        }
        return new String(chars);
    }

    /**
     * The descriptor is read first and consumes 92 bytes. When 320 or fewer bytes lie between
     * offset and the buffer's end, the record is read as name (128 bytes), style (64), minX, minY,
     * maxX, four skipped bytes, maxY, leading, 10 panose bytes and 2 trailing bytes, 320 bytes in
     * all. Otherwise it is read as name, style and family (64 bytes), 348 bytes in all.
     */
    public int read(byte[] buffer, int offset) {
        int start = offset;
        this.descriptor = new FontDescriptor();
        int pos = offset + this.descriptor.read(buffer, offset);
        // panose is always allocated, so in the family layout it stays ten zero bytes; in the
        // other layout family stays null.
        this.panose = new byte[10];
        if (buffer.length - start <= 320) {
            this.name = readString(buffer, pos, 64);
            int styleOffset = pos + 128;
            this.style = readString(buffer, styleOffset, 32);
            int minXOffset = styleOffset + 64;
            this.minX = BigEndianCodec.readInt(buffer, minXOffset);
            int minYOffset = minXOffset + 4;
            this.minY = BigEndianCodec.readInt(buffer, minYOffset);
            int maxXOffset = minYOffset + 4;
            this.maxX = BigEndianCodec.readInt(buffer, maxXOffset);
            // maxY is read 8 bytes after maxX, past the 4 bytes that write fills with zero.
            int maxYOffset = maxXOffset + 8;
            this.maxY = BigEndianCodec.readInt(buffer, maxYOffset);
            int leadingOffset = maxYOffset + 4;
            this.leading = BigEndianCodec.readInt(buffer, leadingOffset);
            int panoseOffset = leadingOffset + 4;
            for (int index = 0; index < 10; index++) {
                this.panose[index] = buffer[panoseOffset];
                panoseOffset++;
            }
            pos = panoseOffset + 2;
        } else {
            this.name = readString(buffer, pos, 64);
            int styleOffset = pos + 128;
            this.style = readString(buffer, styleOffset, 32);
            int familyOffset = styleOffset + 64;
            this.family = readString(buffer, familyOffset, 32);
            pos = familyOffset + 64;
        }
        return pos - start;
    }

    /**
     * 92 + 192 + 34 = 318, the number of bytes write produces.
     */
    public int getSize() {
        return this.descriptor.getSize() + 192 + 34;
    }

    /**
     * descriptor.write returns an absolute offset, so pos continues from there. name and style
     * must not be null and are cut or zero-padded to 64 and 32 characters; family is not written.
     * The result is the absolute end offset, offset + 318, while read consumes 320 for this
     * layout, including two trailing bytes that write does not emit.
     */
    public int write(byte[] buffer, int offset) {
        int pos = this.descriptor.write(buffer, offset);
        int nameLength = this.name.length() < 64 ? this.name.length() : 64;
        for (int index = 0; index < nameLength; index++) {
            BigEndianCodec.write(buffer, pos, this.name.charAt(index));
            pos += 2;
        }
        if (nameLength < 64) {
            Arrays.fill(buffer, pos, pos + ((64 - nameLength) * 2), (byte) 0);
            pos += (64 - nameLength) * 2;
        }
        int styleLength = this.style.length() < 32 ? this.style.length() : 32;
        for (int index = 0; index < styleLength; index++) {
            BigEndianCodec.write(buffer, pos, this.style.charAt(index));
            pos += 2;
        }
        if (styleLength < 32) {
            Arrays.fill(buffer, pos, pos + ((32 - styleLength) * 2), (byte) 0);
            pos += (32 - styleLength) * 2;
        }
        int minXOffset = pos;
        BigEndianCodec.write(buffer, minXOffset, this.minX);
        int minYOffset = minXOffset + 4;
        BigEndianCodec.write(buffer, minYOffset, this.minY);
        int maxXOffset = minYOffset + 4;
        BigEndianCodec.write(buffer, maxXOffset, this.maxX);
        int reservedOffset = maxXOffset + 4;
        BigEndianCodec.write(buffer, reservedOffset, 0);
        int maxYOffset = reservedOffset + 4;
        BigEndianCodec.write(buffer, maxYOffset, this.maxY);
        int leadingOffset = maxYOffset + 4;
        BigEndianCodec.write(buffer, leadingOffset, this.leading);
        int panoseOffset = leadingOffset + 4;
        // panose must hold at least 10 bytes.
        System.arraycopy(this.panose, 0, buffer, panoseOffset, 10);
        return panoseOffset + 10;
    }
}
