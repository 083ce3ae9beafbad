/*
 * Reads and writes an extended font record: a 92-byte FontDescriptor followed by UTF-16 name
 * fields and, in one layout, numeric font details and a 10-byte panose array. read picks the
 * layout from how many bytes lie between the start offset and the end of the buffer. write always
 * emits the numeric layout. FontInfo can be built from the descriptor held here.
 */
package com.belvovio.metadata.internal.font.records;

import com.belvovio.metadata.internal.shaded.drawing.imaging.internal.codec.ByteCodec;

import java.util.Arrays;

public final class FontHeader
{
    FontDescriptor descriptor;
    String faceName;
    String styleName;
    String fullName;
    int charset;
    int pitch;
    int family;
    int version;
    int flags;
    byte[] panose;
    
    /**
     * Reads exactly length UTF-16 units (2 * length bytes) and cuts at the first NUL. The caller
     * advances the offset by the full field width itself.
     */
    private String readString(final byte[] buffer, int offset, final int length) {
        final char[] chars = new char[length];
        for (int i = 0; i < length; ++i) {
            chars[i] = ByteCodec.readChar(buffer, offset);
            offset += 2;
        }
        int end = 0;
        while (end < length && chars[end] != '\0') {
            ++end;
        }
        char[] trimmed;
        if (end < length) {
            trimmed = new char[end];
            for (int j = 0; j < end; ++j) {
                trimmed[j] = chars[j];
            }
        }
        else {
            trimmed = chars;
        }
        return new String(trimmed);
    }
    
    public int read(final byte[] buffer, int offset) {
        final int start = offset;
        this.descriptor = new FontDescriptor();
        offset += this.descriptor.read(buffer, offset);
        this.panose = new byte[10];
        // the remaining length decides which layout follows the descriptor
        if (buffer.length - start <= 320) {
            this.faceName = this.readString(buffer, offset, 64);
            offset += 128;
            this.styleName = this.readString(buffer, offset, 32);
            offset += 64;
            this.charset = ByteCodec.readInt(buffer, offset);
            offset += 4;
            this.pitch = ByteCodec.readInt(buffer, offset);
            offset += 4;
            this.family = ByteCodec.readInt(buffer, offset);
            // Moves 8 bytes so the 4 bytes after family are skipped; write puts a zero int in that
            // slot.
            offset += 8;
            this.version = ByteCodec.readInt(buffer, offset);
            offset += 4;
            this.flags = ByteCodec.readInt(buffer, offset);
            offset += 4;
            for (int i = 0; i < 10; ++i) {
                this.panose[i] = buffer[offset++];
            }
            offset += 2;
        }
        else {
            this.faceName = this.readString(buffer, offset, 64);
            offset += 128;
            this.styleName = this.readString(buffer, offset, 32);
            offset += 64;
            this.fullName = this.readString(buffer, offset, 32);
            offset += 64;
        }
        return offset - start;
    }
    
    /**
     * 318 bytes in all: 92 for the descriptor, 192 for the two name fields, and 34 for six ints
     * plus 10 panose bytes, matching what write emits.
     */
    public int size() {
        return this.descriptor.size() + 192 + 34;
    }
    
    /**
     * Needs descriptor, faceName, styleName and panose to be set. The face name is cut to 64
     * characters and the style name to 32, each padded with NUL units to its full width. fullName
     * is never written, and the method returns the end offset.
     */
    public int write(final byte[] buffer, int offset) {
        offset = this.descriptor.write(buffer, offset);
        final int faceLength = (this.faceName.length() < 64) ? this.faceName.length() : 64;
        for (int i = 0; i < faceLength; ++i) {
            ByteCodec.writeChar(buffer, offset, this.faceName.charAt(i));
            offset += 2;
        }
        if (faceLength < 64) {
            Arrays.fill(buffer, offset, offset + (64 - faceLength) * 2, (byte)0);
        }
        offset += (64 - faceLength) * 2;
        final int styleLength = (this.styleName.length() < 32) ? this.styleName.length() : 32;
        for (int j = 0; j < styleLength; ++j) {
            ByteCodec.writeChar(buffer, offset, this.styleName.charAt(j));
            offset += 2;
        }
        if (styleLength < 32) {
            Arrays.fill(buffer, offset, offset + (32 - styleLength) * 2, (byte)0);
        }
        offset += (32 - styleLength) * 2;
        ByteCodec.writeInt(buffer, offset, this.charset);
        offset += 4;
        ByteCodec.writeInt(buffer, offset, this.pitch);
        offset += 4;
        ByteCodec.writeInt(buffer, offset, this.family);
        offset += 4;
        ByteCodec.writeInt(buffer, offset, 0);
        offset += 4;
        ByteCodec.writeInt(buffer, offset, this.version);
        offset += 4;
        ByteCodec.writeInt(buffer, offset, this.flags);
        offset += 4;
        System.arraycopy(this.panose, 0, buffer, offset, 10);
        offset += 10;
        return offset;
    }
}
