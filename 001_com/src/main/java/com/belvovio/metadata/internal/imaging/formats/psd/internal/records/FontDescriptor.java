/*
 * Holds a font description as numeric fields, eight single-byte flags and a family name, and
 * converts it to and from two big-endian byte layouts. The full layout, used by read and write,
 * stores five 4-byte integers, the eight flag bytes and a 32-character name in two-byte
 * characters, 92 bytes in all. The compact layout, used by readCompact and writeCompact, stores
 * 2-byte integers, the same flag bytes and a 32-byte name with one byte per character, 50 bytes in
 * all. It may keep an undecoded name in rawFamily instead of family. AwtFont reads these fields to
 * build a drawable font.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.records;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.BigEndianCodec;

import java.awt.Font;
import java.util.Arrays;

public class FontDescriptor {
    /**
     * Signed value. AwtFont divides a positive value by 1.2 and uses the magnitude of a negative
     * one as the point size.
     */
    int size;
    int spacing;
    int width;
    int height;
    int weight;
    byte italic;
    byte underlined;
    byte strikeout;
    byte outline;
    byte shadow;
    byte condensed;
    byte fontType;
    byte flags;
    /**
     * family and rawFamily hold the name in decoded and undecoded form; each readCompact call
     * fills only one of them.
     */
    String family;
    byte[] rawFamily;

    public FontDescriptor() {
    }

    /**
     * Stores the AWT font's size negated, so a 12-point font gets size -12 and AwtFont later reads
     * it back as 12 points. The bold bit sets weight 700 and the italic bit sets italic to 1;
     * every other field is zero.
     */
    public FontDescriptor(Font font) {
        this.size = -font.getSize();
        this.spacing = 0;
        this.width = 0;
        this.height = 0;
        this.weight = (font.getStyle() & 1) != 0 ? 700 : 0;
        this.italic = (font.getStyle() & 2) != 0 ? (byte) 1 : (byte) 0;
        this.underlined = 0;
        this.strikeout = 0;
        this.outline = 0;
        this.shadow = 0;
        this.condensed = 0;
        this.fontType = 0;
        this.flags = 0;
        this.family = font.getFamily();
        this.rawFamily = null;
    }

    /**
     * Reads the full layout and returns 92. The integers sit at offset, +4, +8, +12 and +16, the
     * flag bytes at +20 to +27, and 32 two-byte characters start at +28. rawFamily is left
     * untouched.
     */
    int read(byte[] buffer, int offset) {
        int start = offset;
        this.size = BigEndianCodec.readInt(buffer, offset);
        int spacingOffset = offset + 4;
        this.spacing = BigEndianCodec.readInt(buffer, spacingOffset);
        int widthOffset = spacingOffset + 4;
        this.width = BigEndianCodec.readInt(buffer, widthOffset);
        int heightOffset = widthOffset + 4;
        this.height = BigEndianCodec.readInt(buffer, heightOffset);
        int weightOffset = heightOffset + 4;
        this.weight = BigEndianCodec.readInt(buffer, weightOffset);
        int italicOffset = weightOffset + 4;
        int underlinedOffset = italicOffset + 1;
        this.italic = buffer[italicOffset];
        int strikeoutOffset = underlinedOffset + 1;
        this.underlined = buffer[underlinedOffset];
        int outlineOffset = strikeoutOffset + 1;
        this.strikeout = buffer[strikeoutOffset];
        int shadowOffset = outlineOffset + 1;
        this.outline = buffer[outlineOffset];
        int condensedOffset = shadowOffset + 1;
        this.shadow = buffer[shadowOffset];
        int fontTypeOffset = condensedOffset + 1;
        this.condensed = buffer[condensedOffset];
        int flagsOffset = fontTypeOffset + 1;
        this.fontType = buffer[fontTypeOffset];
        int familyOffset = flagsOffset + 1;
        this.flags = buffer[flagsOffset];
        int pos = familyOffset;
        char[] chars = new char[32];
        for (int index = 0; index < 32; index++) {
            chars[index] = BigEndianCodec.readChar(buffer, pos);
            pos += 2;
        }
        // length stops at the first zero character or at 32. So a field starting with two letters
        // and then a zero yields a two-character family, and only a shorter name is copied into a
        // trimmed array.
        int length = 0;
        while (true) {
            if (length >= 32) {
                break;
            } else if (chars[length] == 0) {
                break;
            } else {
                length++;
            }
        }
        if (length < 32) {
            char[] trimmed = new char[length];
            for (int index = 0; index < length; index++) {
                trimmed[index] = chars[index];
            }
            chars = trimmed;
        }
        this.family = new String(chars);
        return pos - start;
    }

    /**
     * Fixed size of the full layout: 20 + 8 + 64 = 92 bytes.
     */
    int getSize() {
        return 92;
    }

    /**
     * Writes the full layout and returns the absolute end offset, offset + 92. family must not be
     * null. Names longer than 32 characters are cut to 32, and shorter ones are padded with zero
     * bytes, so the name field always takes 64 bytes.
     */
    int write(byte[] buffer, int offset) {
        int start = offset;
        BigEndianCodec.write(buffer, offset, this.size);
        int spacingOffset = start + 4;
        BigEndianCodec.write(buffer, spacingOffset, this.spacing);
        int widthOffset = spacingOffset + 4;
        BigEndianCodec.write(buffer, widthOffset, this.width);
        int heightOffset = widthOffset + 4;
        BigEndianCodec.write(buffer, heightOffset, this.height);
        int weightOffset = heightOffset + 4;
        BigEndianCodec.write(buffer, weightOffset, this.weight);
        int italicOffset = weightOffset + 4;
        int underlinedOffset = italicOffset + 1;
        buffer[italicOffset] = this.italic;
        int strikeoutOffset = underlinedOffset + 1;
        buffer[underlinedOffset] = this.underlined;
        int outlineOffset = strikeoutOffset + 1;
        buffer[strikeoutOffset] = this.strikeout;
        int shadowOffset = outlineOffset + 1;
        buffer[outlineOffset] = this.outline;
        int condensedOffset = shadowOffset + 1;
        buffer[shadowOffset] = this.shadow;
        int fontTypeOffset = condensedOffset + 1;
        buffer[condensedOffset] = this.condensed;
        int flagsOffset = fontTypeOffset + 1;
        buffer[fontTypeOffset] = this.fontType;
        int familyOffset = flagsOffset + 1;
        buffer[flagsOffset] = this.flags;
        int pos = familyOffset;
        int length = this.family.length() < 32 ? this.family.length() : 32;
        for (int index = 0; index < length; index++) {
            BigEndianCodec.write(buffer, pos, this.family.charAt(index));
            pos += 2;
        }
        if (length < 32) {
            Arrays.fill(buffer, pos, pos + ((32 - length) * 2), (byte) 0);
            pos += (32 - length) * 2;
        }
        return pos;
    }

    /**
     * Reads the compact layout and returns 50. size, spacing and height are 2-byte values at
     * offset, +2 and +4, and height is copied into width. The two bytes at +6 are not read, and
     * weight comes from +8. The flag bytes sit at +10 to +17 and the name field at +18.
     */
    public int readCompact(byte[] buffer, int offset) {
        char[] chars;
        int start = offset;
        this.size = BigEndianCodec.readShort(buffer, offset);
        int spacingOffset = offset + 2;
        this.spacing = BigEndianCodec.readShort(buffer, spacingOffset);
        int heightOffset = spacingOffset + 2;
        this.height = BigEndianCodec.readShort(buffer, heightOffset);
        this.width = this.height;
        int weightOffset = heightOffset + 4;
        this.weight = BigEndianCodec.readShort(buffer, weightOffset);
        int italicOffset = weightOffset + 2;
        int underlinedOffset = italicOffset + 1;
        this.italic = buffer[italicOffset];
        int strikeoutOffset = underlinedOffset + 1;
        this.underlined = buffer[underlinedOffset];
        int outlineOffset = strikeoutOffset + 1;
        this.strikeout = buffer[strikeoutOffset];
        int shadowOffset = outlineOffset + 1;
        this.outline = buffer[outlineOffset];
        int condensedOffset = shadowOffset + 1;
        this.shadow = buffer[shadowOffset];
        int fontTypeOffset = condensedOffset + 1;
        this.condensed = buffer[condensedOffset];
        int flagsOffset = fontTypeOffset + 1;
        this.fontType = buffer[fontTypeOffset];
        int familyOffset = flagsOffset + 1;
        this.flags = buffer[flagsOffset];
        int pos = familyOffset;
        char[] collected = new char[32];
        int familyStart = familyOffset;
        int index = 0;
        // A byte above 0x7F means the name is not plain ASCII; it is then kept as raw bytes.
        while (true) {
            if (index >= 32) {
                chars = collected;
                break;
            } else if (buffer[pos] < 0) {
                chars = null;
                break;
            } else {
                collected[index] = (char) buffer[pos];
                pos++;
                if (collected[index] == 0) {
                    chars = collected;
                    break;
                }
                index++;
            }
        }
        // In the ASCII path the name ends at the first zero byte or after 32 bytes. For example,
        // five letter bytes followed by a zero give a five-character family.
        if (chars != null) {
            int length = 0;
            while (true) {
                if (length >= 32) {
                    break;
                } else if (chars[length] == 0) {
                    break;
                } else {
                    length++;
                }
            }
            if (length < 32) {
                char[] trimmed = new char[length];
                for (int charIndex = 0; charIndex < length; charIndex++) {
                    trimmed[charIndex] = chars[charIndex];
                }
                chars = trimmed;
            }
            this.family = new String(chars);
        } else {
            // In the raw path the bytes are scanned again from the field start up to the first
            // zero or 32 bytes, so every byte before the terminator is kept, high ones included.
            // family is not assigned here, which leaves it null on a new instance and makes
            // AwtFont decode rawFamily instead.
            int length = 0;
            while (true) {
                if (length >= 32) {
                    break;
                } else if (buffer[familyStart + length] == 0) {
                    break;
                } else {
                    length++;
                }
            }
            this.rawFamily = new byte[length];
            for (int byteIndex = 0; byteIndex < this.rawFamily.length; byteIndex++) {
                this.rawFamily[byteIndex] = buffer[familyStart + byteIndex];
            }
        }
        // Always 50, because the name field takes 32 bytes whatever the name's length.
        return familyOffset + 32 - start;
    }

    /**
     * Compact size: five 2-byte integers, eight flag bytes and a 32-byte name, 10 + 8 + 32 = 50.
     */
    public int getCompactSize() {
        return 50;
    }

    /**
     * Writes size, spacing, width, height and weight as 2-byte values from offset to +8 in that
     * order, then the flags and the name. It returns the absolute end offset, offset + 50. Values
     * outside the short range keep only their low 16 bits.
     */
    public int writeCompact(byte[] buffer, int offset) {
        int start = offset;
        BigEndianCodec.write(buffer, offset, (short) this.size);
        int spacingOffset = start + 2;
        BigEndianCodec.write(buffer, spacingOffset, (short) this.spacing);
        int widthOffset = spacingOffset + 2;
        BigEndianCodec.write(buffer, widthOffset, (short) this.width);
        int heightOffset = widthOffset + 2;
        BigEndianCodec.write(buffer, heightOffset, (short) this.height);
        int weightOffset = heightOffset + 2;
        BigEndianCodec.write(buffer, weightOffset, (short) this.weight);
        int italicOffset = weightOffset + 2;
        int underlinedOffset = italicOffset + 1;
        buffer[italicOffset] = this.italic;
        int strikeoutOffset = underlinedOffset + 1;
        buffer[underlinedOffset] = this.underlined;
        int outlineOffset = strikeoutOffset + 1;
        buffer[strikeoutOffset] = this.strikeout;
        int shadowOffset = outlineOffset + 1;
        buffer[outlineOffset] = this.outline;
        int condensedOffset = shadowOffset + 1;
        buffer[shadowOffset] = this.shadow;
        int fontTypeOffset = condensedOffset + 1;
        buffer[condensedOffset] = this.condensed;
        int flagsOffset = fontTypeOffset + 1;
        buffer[fontTypeOffset] = this.fontType;
        int familyOffset = flagsOffset + 1;
        buffer[flagsOffset] = this.flags;
        int pos = familyOffset;
        // A raw name is copied byte for byte. Otherwise the low byte of each character is written,
        // up to 32, with a zero after it only when the name is shorter than 32. Field bytes after
        // that zero keep whatever the buffer already held.
        if (this.rawFamily != null) {
            System.arraycopy(this.rawFamily, 0, buffer, familyOffset, this.rawFamily.length);
        } else {
            int length = this.family.length();
            int index = 0;
            while (index < length && index < 32) {
                buffer[pos + index] = (byte) this.family.charAt(index);
                index++;
            }
            if (index < 32) {
                buffer[pos + index] = 0;
            }
        }
        return pos + 32;
    }

    /**
     * Compares every numeric and flag field, then family with nulls handled, then rawFamily byte
     * by byte. Two nulls or the same array count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FontDescriptor)) {
            return false;
        }
        FontDescriptor fontDescriptor = (FontDescriptor) obj;
        if (this.size != fontDescriptor.size || this.spacing != fontDescriptor.spacing || this.width != fontDescriptor.width || this.height != fontDescriptor.height || this.weight != fontDescriptor.weight || this.italic != fontDescriptor.italic || this.underlined != fontDescriptor.underlined || this.strikeout != fontDescriptor.strikeout || this.outline != fontDescriptor.outline || this.shadow != fontDescriptor.shadow || this.condensed != fontDescriptor.condensed || this.fontType != fontDescriptor.fontType || this.flags != fontDescriptor.flags) {
            return false;
        }
        if (this.family != fontDescriptor.family && (this.family == null || fontDescriptor.family == null || !this.family.equals(fontDescriptor.family))) {
            return false;
        }
        if (this.rawFamily == fontDescriptor.rawFamily) {
            return true;
        }
        if (this.rawFamily == null || fontDescriptor.rawFamily == null || this.rawFamily.length != fontDescriptor.rawFamily.length) {
            return false;
        }
        for (int i = 0; i < this.rawFamily.length; i++) {
            if (this.rawFamily[i] != fontDescriptor.rawFamily[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mixes every field that equals compares: family only when it is not null, and each rawFamily
     * byte in order. Equal descriptors therefore always hash alike, and any overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int i = (((((((((((this.size * 11 + this.spacing) * 13 + this.width) * 17 + this.height) * 19 + this.weight) * 23 + this.italic) * 29 + this.underlined) * 31 + this.strikeout) * 39 + this.outline) * 41 + this.shadow) * 43 + this.condensed) * 53 + this.fontType) * 11 + this.flags;
        if (this.family != null) {
            i = (i * 11) + this.family.hashCode();
        }
        if (this.rawFamily != null) {
            for (int index = 0; index < this.rawFamily.length; index++) {
                i = (i * 31) + this.rawFamily[index];
            }
        }
        return i;
    }
}
