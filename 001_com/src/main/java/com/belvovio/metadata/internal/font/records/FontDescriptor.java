/*
 * Holds the fields of a logical font record and converts them to and from two binary layouts. The
 * wide layout (read/write, 92 bytes) stores five 4-byte ints, eight single bytes and a
 * 32-character UTF-16 face name padded with NUL. The compact layout (readCompact/writeCompact, 50
 * bytes) stores five shorts, the same eight bytes and 32 one-byte name characters. A compact name
 * containing a non-ASCII byte is kept in rawFaceName instead of faceName, and writeCompact writes
 * it back unchanged. FontInfo reads these fields to build the AWT font, taking orientation as the
 * weight, weight as spacing, and escapement minus weight as rotation.
 */
package com.belvovio.metadata.internal.font.records;

import com.belvovio.metadata.internal.shaded.drawing.imaging.internal.codec.ByteCodec;

import java.awt.Font;
import java.util.Arrays;

public class FontDescriptor
{
    int height;
    int width;
    int weight;
    int escapement;
    int orientation;
    byte italic;
    byte underline;
    byte strikeOut;
    byte charSet;
    byte outPrecision;
    byte clipPrecision;
    byte quality;
    byte pitchAndFamily;
    String faceName;
    /**
     * Set only by readCompact when the name has a byte with the high bit set; writeCompact prefers
     * it over faceName, and FontInfo decodes it when faceName is null.
     */
    byte[] rawFaceName;
    
    public FontDescriptor() {
    }
    
    /**
     * Height is the negated point size (12 pt gives -12, which FontInfo turns back into size 12),
     * a bold style stores 700 in orientation, italic stores 1, and every other numeric field is 0.
     */
    public FontDescriptor(final Font font) {
        this.height = -font.getSize();
        this.width = 0;
        this.weight = 0;
        this.escapement = 0;
        this.orientation = (((font.getStyle() & 0x1) != 0x0) ? 700 : 0);
        this.italic = (byte)(((font.getStyle() & 0x2) != 0x0) ? 1 : 0);
        final byte underline = 0;
        this.strikeOut = underline;
        this.underline = underline;
        final byte charSet = 0;
        this.outPrecision = charSet;
        this.charSet = charSet;
        final byte quality = 0;
        this.pitchAndFamily = quality;
        this.quality = quality;
        this.clipPrecision = 0;
        this.faceName = font.getFamily();
        this.rawFaceName = null;
    }
    
    /**
     * Returns the bytes consumed, always 92: 20 for the ints, 8 single bytes and 64 for the name.
     */
    int read(final byte[] buffer, int offset) {
        final int start = offset;
        this.height = ByteCodec.readInt(buffer, offset);
        offset += 4;
        this.width = ByteCodec.readInt(buffer, offset);
        offset += 4;
        this.weight = ByteCodec.readInt(buffer, offset);
        offset += 4;
        this.escapement = ByteCodec.readInt(buffer, offset);
        offset += 4;
        this.orientation = ByteCodec.readInt(buffer, offset);
        offset += 4;
        this.italic = buffer[offset++];
        this.underline = buffer[offset++];
        this.strikeOut = buffer[offset++];
        this.charSet = buffer[offset++];
        this.outPrecision = buffer[offset++];
        this.clipPrecision = buffer[offset++];
        this.quality = buffer[offset++];
        this.pitchAndFamily = buffer[offset++];
        // All 32 UTF-16 units are consumed even after a NUL, so the offset always moves 64 bytes.
        // The name is then cut at the first NUL, e.g. "Arial" followed by 27 NULs becomes a
        // 5-character string; with no NUL all 32 characters are kept.
        char[] chars = new char[32];
        for (int i = 0; i < 32; ++i) {
            chars[i] = ByteCodec.readChar(buffer, offset);
            offset += 2;
        }
        int end = 0;
        while (end < 32 && chars[end] != '\0') {
            ++end;
        }
        if (end < 32) {
            final char[] trimmed = new char[end];
            for (int j = 0; j < end; ++j) {
                trimmed[j] = chars[j];
            }
            chars = trimmed;
        }
        this.faceName = new String(chars);
        return offset - start;
    }
    
    int size() {
        return 92;
    }
    
    /**
     * Unlike read, returns the offset after the record. faceName must be non-null; longer names
     * are cut to 32 characters and shorter ones padded with NUL units to the full 64 bytes.
     */
    int write(final byte[] buffer, int offset) {
        ByteCodec.writeInt(buffer, offset, this.height);
        offset += 4;
        ByteCodec.writeInt(buffer, offset, this.width);
        offset += 4;
        ByteCodec.writeInt(buffer, offset, this.weight);
        offset += 4;
        ByteCodec.writeInt(buffer, offset, this.escapement);
        offset += 4;
        ByteCodec.writeInt(buffer, offset, this.orientation);
        offset += 4;
        buffer[offset++] = this.italic;
        buffer[offset++] = this.underline;
        buffer[offset++] = this.strikeOut;
        buffer[offset++] = this.charSet;
        buffer[offset++] = this.outPrecision;
        buffer[offset++] = this.clipPrecision;
        buffer[offset++] = this.quality;
        buffer[offset++] = this.pitchAndFamily;
        final int faceLength = (this.faceName.length() < 32) ? this.faceName.length() : 32;
        for (int i = 0; i < faceLength; ++i) {
            ByteCodec.writeChar(buffer, offset, this.faceName.charAt(i));
            offset += 2;
        }
        if (faceLength < 32) {
            Arrays.fill(buffer, offset, offset + (32 - faceLength) * 2, (byte)0);
        }
        offset += (32 - faceLength) * 2;
        return offset;
    }
    
    public int compactSize() {
        return 50;
    }
    
    /**
     * Each int is narrowed to a short, keeping its low 16 bits, so values outside -32768..32767
     * change.
     */
    public int writeCompact(final byte[] buffer, int offset) {
        ByteCodec.writeShort(buffer, offset, (short)this.height);
        offset += 2;
        ByteCodec.writeShort(buffer, offset, (short)this.width);
        offset += 2;
        ByteCodec.writeShort(buffer, offset, (short)this.weight);
        offset += 2;
        ByteCodec.writeShort(buffer, offset, (short)this.escapement);
        offset += 2;
        ByteCodec.writeShort(buffer, offset, (short)this.orientation);
        offset += 2;
        buffer[offset++] = this.italic;
        buffer[offset++] = this.underline;
        buffer[offset++] = this.strikeOut;
        buffer[offset++] = this.charSet;
        buffer[offset++] = this.outPrecision;
        buffer[offset++] = this.clipPrecision;
        buffer[offset++] = this.quality;
        buffer[offset++] = this.pitchAndFamily;
        // A rawFaceName from readCompact holds at most 32 bytes and no terminator; slot bytes past
        // it are not written.
        if (this.rawFaceName != null) {
            System.arraycopy(this.rawFaceName, 0, buffer, offset, this.rawFaceName.length);
        }
        else {
            int charIndex;
            // Each character is narrowed to its low byte, and the counter starts at 0. A NUL
            // follows the name only when it is shorter than 32 characters, and slot bytes after
            // that NUL keep whatever the buffer held.
            for (charIndex = this.faceName.length(), charIndex = 0; charIndex < this.faceName.length() && charIndex < 32; ++charIndex) {
                buffer[offset + charIndex] = (byte)this.faceName.charAt(charIndex);
            }
            if (charIndex < 32) {
                buffer[offset + charIndex] = 0;
            }
        }
        // Always advances the full 32-byte name slot, so the record is 50 bytes whatever the name
        // length.
        offset += 32;
        return offset;
    }
    
    public int readCompact(final byte[] buffer, int offset) {
        final int start = offset;
        this.height = ByteCodec.readShort(buffer, offset);
        offset = offset + 2;
        this.width = ByteCodec.readShort(buffer, offset);
        offset += 2;
        // One short is read into both weight and escapement, and the offset moves 4 bytes, so the
        // short after it is not read. Orientation then comes from the fifth short slot.
        this.escapement = (this.weight = ByteCodec.readShort(buffer, offset));
        offset += 4;
        this.orientation = ByteCodec.readShort(buffer, offset);
        offset += 2;
        this.italic = buffer[offset++];
        this.underline = buffer[offset++];
        this.strikeOut = buffer[offset++];
        this.charSet = buffer[offset++];
        this.outPrecision = buffer[offset++];
        this.clipPrecision = buffer[offset++];
        this.quality = buffer[offset++];
        this.pitchAndFamily = buffer[offset++];
        char[] chars = new char[32];
        int rawLength = 0;
        final int nameStart = offset;
        for (int i = 0; i < 32; ++i) {
            // A negative byte (high bit set) sends the whole name down the raw path, and faceName
            // is left as it was.
            if (buffer[offset] < 0) {
                chars = null;
                break;
            }
            // Copying stops after the first NUL, so later bytes in the slot are ignored.
            chars[i] = (char)buffer[offset++];
            if (chars[i] == '\0') {
                break;
            }
        }
        if (chars != null) {
            int end = 0;
            while (end < 32 && chars[end] != '\0') {
                ++end;
            }
            if (end < 32) {
                final char[] trimmed = new char[end];
                for (int j = 0; j < end; ++j) {
                    trimmed[j] = chars[j];
                }
                chars = trimmed;
            }
            this.faceName = new String(chars);
        }
        else {
            // name has non-ASCII bytes: keep them raw
            for (rawLength = 0; rawLength < 32 && buffer[nameStart + rawLength] != 0; ++rawLength) {}
            // The raw length counts bytes up to the first NUL within the 32-byte slot, e.g. 6
            // non-zero bytes then a NUL give a 6-byte array.
            this.rawFaceName = new byte[rawLength];
            for (int k = 0; k < this.rawFaceName.length; ++k) {
                this.rawFaceName[k] = buffer[nameStart + k];
            }
        }
        // Returns 50, the compact size, no matter how many name bytes were used.
        return nameStart + 32 - start;
    }
    
    public boolean equals(final Object o) {
        if (o != null && o instanceof FontDescriptor) {
            final FontDescriptor fontDescriptor = (FontDescriptor)o;
            // faceName and rawFaceName compare by content, with two nulls equal; every other field
            // must match exactly.
            return this.height == fontDescriptor.height && this.width == fontDescriptor.width && this.weight == fontDescriptor.weight && this.escapement == fontDescriptor.escapement && this.orientation == fontDescriptor.orientation && this.italic == fontDescriptor.italic && this.underline == fontDescriptor.underline && this.strikeOut == fontDescriptor.strikeOut && this.charSet == fontDescriptor.charSet && this.outPrecision == fontDescriptor.outPrecision && this.clipPrecision == fontDescriptor.clipPrecision && this.quality == fontDescriptor.quality && this.pitchAndFamily == fontDescriptor.pitchAndFamily && (this.faceName == fontDescriptor.faceName || (this.faceName != null && fontDescriptor.faceName != null && this.faceName.equals(fontDescriptor.faceName))) && (this.rawFaceName == fontDescriptor.rawFaceName || (this.rawFaceName != null && fontDescriptor.rawFaceName != null && this.rawFaceName.length == fontDescriptor.rawFaceName.length && this.eq(this.rawFaceName, fontDescriptor.rawFaceName)));
        }
        return false;
    }
    
    private boolean eq(final byte[] left, final byte[] right) {
        for (int i = 0; i < left.length; ++i) {
            if (left[i] != right[i]) {
                return false;
            }
        }
        return true;
    }
    
    public int hashCode() {
        // Mixes each field with its own multiplier. A null faceName or rawFaceName adds nothing,
        // which keeps the hash consistent with equals.
        int hash = ((((((((((this.height * 11 + this.width) * 13 + this.weight) * 17 + this.escapement) * 19 + this.orientation) * 23 + this.italic) * 29 + this.underline) * 31 + this.strikeOut) * 39 + this.charSet) * 41 + this.outPrecision) * 43 + this.clipPrecision) * 53 + this.quality;
        hash = hash * 11 + this.pitchAndFamily;
        if (this.faceName != null) {
            hash = hash * 11 + this.faceName.hashCode();
        }
        if (this.rawFaceName != null) {
            for (int i = 0; i < this.rawFaceName.length; ++i) {
                hash = hash * 31 + this.rawFaceName[i];
            }
        }
        return hash;
    }
}
