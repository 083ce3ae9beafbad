/*
 * Holds the fields of a font record and converts them between a Java Font, a full binary form and
 * a compact binary form. The full form (readFrom, getSize, writeTo) stores five 32-bit values,
 * eight single-byte fields and a 32-character UTF-16 face name, 92 bytes in all. The compact form
 * (readCompact, getCompactSize, writeCompact) uses 16-bit values and a 32-byte name, 50 bytes. A
 * compact name containing bytes with the high bit set is kept in rawName rather than fontName, and
 * writeCompact prefers rawName when it is present. equals and hashCode cover every field.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapepath;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO;
import java.awt.Font;

/**
 * Stores concrete properties of a used font.
 */
public class FontDescriptor {
    // maximum internal name length
    protected static final int FACE_NAME_LENGTH = 32;

    /**
     * Height of a font.
     */
    int height;
    /**
     * Average width of a font.
     */
    int width;
    /**
     * Escapement.
     */
    int escapement;
    /**
     * Orientation.
     */
    int orientation;
    /**
     * Font weight.
     */
    int weight;
    /**
     * Is the font italic?
     */
    byte italic;
    /**
     * Is the font underlined?
     */
    byte underline;
    /**
     * Is the font strike out?
     */
    byte strikeOut;
    /**
     * Font character set.
     */
    byte charSet;
    /**
     * Desired output precision.
     */
    byte outPrecision;
    /**
     * Desired clipping precision.
     */
    byte clipPrecision;
    /**
     * Output quality.
     */
    byte quality;
    /**
     * Pitch and family.
     */
    byte pitchAndFamily;
    /**
     * Font face name.
     */
    String fontName;
    /**
     * If the name cannot be represented as single byte string,
     * point to the raw bytes here
     */
    byte[] rawName;

    /**
     * Initializes fields of the {@code FontDescriptor} to zero values.
     */
    public FontDescriptor() {
    }
    /**
     * Initializes fields of the {@code FontDescriptor} with
     * the values of the passed-in object.
     *
     * @param original the prototype object.
     */
    public FontDescriptor(FontDescriptor original) {
        // The rawName array is shared rather than copied, so a change to its bytes shows in both
        // descriptors.
        this.height = original.height;
        this.width = original.width;
        this.escapement = original.escapement;
        this.orientation = original.orientation;
        this.weight = original.weight;
        this.italic = original.italic;
        this.underline = original.underline;
        this.strikeOut = original.strikeOut;
        this.charSet = original.charSet;
        this.outPrecision = original.outPrecision;
        this.clipPrecision = original.clipPrecision;
        this.quality = original.quality;
        this.pitchAndFamily = original.pitchAndFamily;
        this.fontName = original.fontName;
        this.rawName = original.rawName;
    }
    /**
     * Initializes values from a Java font object.
     *
     * @param font a Java font object.
     */
    public FontDescriptor(Font font)
    {
        // Height is the negated point size, so a 12-point Font gives -12. Bold maps to weight 700
        // and anything else to 0, and italic maps to 1 or 0. Every other numeric field is zero and
        // rawName is cleared.
        this.height = -font.getSize();
        this.width = 0;
        this.escapement = 0;
        this.orientation = 0;
        this.weight = (font.getStyle() & Font.BOLD) != 0 ? 700 : 0;
        this.italic = (byte)((font.getStyle() & Font.ITALIC) != 0 ? 1 : 0);
        this.underline = 0;
        this.strikeOut = 0;
        this.charSet = 0;
        this.outPrecision = 0;
        this.clipPrecision = 0;
        this.quality = 0;
        this.pitchAndFamily = 0;
        this.fontName = font.getFamily();
        this.rawName = null;
    }

    /**
     * Reads the font descriptor from the given byte array.
     *
     * @param buf  the array to read from.
     * @param offs the offset, at which to start the reading.
     * @return the number of bytes read.
     */
    int readFrom(byte[] buf, int offs) {
        // Reads 20 bytes of ints, 8 single bytes and exactly 32 UTF-16 chars, so it always returns
        // 92 whatever the name length.
        int totalRead = offs;
        this.height = BinaryIO.readInt(buf, offs); offs += 4;
        this.width = BinaryIO.readInt(buf, offs); offs += 4;
        this.escapement = BinaryIO.readInt(buf, offs); offs += 4;
        this.orientation = BinaryIO.readInt(buf, offs); offs += 4;
        this.weight = BinaryIO.readInt(buf, offs); offs += 4;
        this.italic = buf[offs++];
        this.underline = buf[offs++];
        this.strikeOut = buf[offs++];
        this.charSet = buf[offs++];
        this.outPrecision = buf[offs++];
        this.clipPrecision = buf[offs++];
        this.quality = buf[offs++];
        this.pitchAndFamily = buf[offs++];
        char[] tmp = new char[FACE_NAME_LENGTH];
        for (int i = 0; i < FACE_NAME_LENGTH; ++i, offs += 2)
            tmp[i] = BinaryIO.readChar(buf, offs);
        // The name ends at the first NUL; if none of the 32 chars is NUL, all 32 are kept.
        // Example: five letters followed by NULs give a 5-char name.
        int i = 0;
        for (; i < FACE_NAME_LENGTH && tmp[i] != '\0'; ++i);
        if (i < FACE_NAME_LENGTH) {
            char[] tmp1 = new char[i];
            for (int j = 0; j < i; ++j)
                tmp1[j] = tmp[j];
            tmp = tmp1;
        }
        this.fontName = new String(tmp);
        return offs - totalRead;
    }

    /**
     * @return the size in bytes this {@code FontDescriptor} will occupy
     * in the file.
     */
    int getSize() {
        // 20 + 8 + 64 = 92 bytes; the name slot has a fixed size regardless of fontName.
        return 4 + 4 + 4 + 4 + 4 + 8 * 1 + FACE_NAME_LENGTH * 2;
    }

    /**
     * Writes the font descriptor into the given byte array.
     *
     * @param buf  the array to write to.
     * @param offs the offset, at which to start the writing.
     * @return the offset after the written data.
     */
    int writeTo(byte[] buf, int offs){
        // fontName must be non-null. Names longer than 32 chars are cut to 32 and shorter ones are
        // zero-filled to the full slot, so offs always advances by getSize(). A 32-char name gets
        // no terminator, which readFrom accepts.
        BinaryIO.writeInt(buf, offs, height); offs += 4;
        BinaryIO.writeInt(buf, offs, width); offs += 4;
        BinaryIO.writeInt(buf, offs, escapement); offs += 4;
        BinaryIO.writeInt(buf, offs, orientation); offs += 4;
        BinaryIO.writeInt(buf, offs, weight); offs += 4;
        buf[offs++] = italic;
        buf[offs++] = underline;
        buf[offs++] = strikeOut;
        buf[offs++] = charSet;
        buf[offs++] = outPrecision;
        buf[offs++] = clipPrecision;
        buf[offs++] = quality;
        buf[offs++] = pitchAndFamily;
        int count = fontName.length() < FACE_NAME_LENGTH ?
                fontName.length() : FACE_NAME_LENGTH;
        for (int i = 0; i < count; ++i, offs += 2)
            BinaryIO.writeChar(buf, offs, fontName.charAt(i));
        if (count < FACE_NAME_LENGTH)
            java.util.Arrays.fill(
                    buf,
                    offs,
                    offs + (FACE_NAME_LENGTH - count)*2,
                    (byte)0);
        offs += (FACE_NAME_LENGTH - count)*2;
        return offs;
    }

    /**
     * Reads a compact font descriptor from the given array.
     *
     * @param buf  the array to read from.
     * @param offs the offset, at which to start the reading.
     * @return the number of bytes read.
     */
    public int readCompact(byte[] buf, int offs){
        // Compact layout: 16-bit height, width and escapement, 2 more bytes skipped, 16-bit
        // weight, eight single bytes, then a 32-byte name; orientation is copied from escapement
        // rather than read.
        int totalRead = offs;
        height = BinaryIO.readShort(buf, offs); offs += 2;
        width = BinaryIO.readShort(buf, offs); offs += 2;
        escapement = BinaryIO.readShort(buf, offs); offs += 4;
        orientation = escapement;
        weight = (int)BinaryIO.readShort(buf, offs); offs += 2;

        italic = buf[offs++];
        underline = buf[offs++];
        strikeOut = buf[offs++];
        charSet = buf[offs++];
        outPrecision = buf[offs++];
        clipPrecision = buf[offs++];
        quality = buf[offs++];
        pitchAndFamily = buf[offs++];
        char[] tmp = new char[FACE_NAME_LENGTH];
        int tmpOffs = offs;
        int i;
        // Widens each byte to a char, stopping after a NUL. The first byte with its high bit set,
        // which is negative as a Java byte, abandons the text path by setting tmp to null.
        for (i = 0; i < FACE_NAME_LENGTH; ++i) {
            if (buf[offs] < 0) {
                tmp = null;
                break;
            }
            tmp[i] = (char)buf[offs++];
            if (tmp[i] == '\0')
                break;
        }
        // On the text path, chars after the NUL were never written and stay zero, so trimming at
        // the first NUL works as it does in readFrom.
        if (tmp != null) {
            for (i = 0; i < FACE_NAME_LENGTH && tmp[i] != '\0'; ++i);
            if (i < FACE_NAME_LENGTH) {
                char[] tmp1 = new char[i];
                for (int j = 0; j < i; ++j)
                    tmp1[j] = tmp[j];
                tmp = tmp1;
            }
            fontName = new String(tmp);
        } else {
            // On the raw path, the bytes up to the first zero are kept, at most 32, and fontName
            // keeps whatever value it had.
            for (i = 0;
                 i < FACE_NAME_LENGTH && buf[tmpOffs + i] != 0;
                 ++i);
            rawName = new byte[i];
            for (i = 0; i < rawName.length; ++i)
                rawName[i] = buf[tmpOffs + i];
        }
        // Measured from the start of the name slot rather than from where scanning stopped, so the
        // result is always 18 + 32 = 50.
        return tmpOffs + FACE_NAME_LENGTH - totalRead;
    }

    /**
     * @return the size in bytes this {@code FontDescriptor} will occupy
     * in the compact form of the file.
     */
    public int getCompactSize() {
        // 2 + 2 + 4 + 2 + 8 + 32 = 50; the 4 covers escapement plus the following 16-bit value.
        return 2 + 2 + 4 + 2 + 8 * 1 + FACE_NAME_LENGTH;
    }
    /**
     * Writes a compact font descriptor into the given byte array.
     *
     * @param buf  the array to write to.
     * @param offs the offset, at which to start the writing.
     * @return the offset after the written data.
     */
    public int writeCompact(byte[] buf, int offs){
        // Writes escapement and orientation as two separate 16-bit values, filling the slot that
        // readCompact reads as escapement plus 2 skipped bytes; all numeric values are truncated
        // to 16 bits.
        BinaryIO.writeShort(buf, offs, (short)height); offs += 2;
        BinaryIO.writeShort(buf, offs, (short)width); offs += 2;
        BinaryIO.writeShort(buf, offs, (short)escapement); offs += 2;
        BinaryIO.writeShort(buf, offs, (short)orientation); offs += 2;
        BinaryIO.writeShort(buf, offs, (short)weight); offs += 2;
        buf[offs++] = italic;
        buf[offs++] = underline;
        buf[offs++] = strikeOut;
        buf[offs++] = charSet;
        buf[offs++] = outPrecision;
        buf[offs++] = clipPrecision;
        buf[offs++] = quality;
        buf[offs++] = pitchAndFamily;
        int tmpOffs = offs;
        // A raw name is copied as it stands. Otherwise at most 32 chars are each cut to their low
        // 8 bits, followed by a single zero when the name is shorter than 32, and bytes after that
        // zero are not cleared. The slot always counts 32 bytes, so offs advances by
        // getCompactSize().
        if (rawName != null)
            System.arraycopy(rawName, 0, buf, offs, rawName.length);
        else {
            int count = fontName.length() < FACE_NAME_LENGTH ?
                    fontName.length() : FACE_NAME_LENGTH;
            int i = 0;
            for (; i < count; ++i)
                buf[offs + i] = (byte)fontName.charAt(i);
            if (i < FACE_NAME_LENGTH)
                buf[offs + i] = 0;
        }
        offs += FACE_NAME_LENGTH;
        return offs;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares every scalar field, then fontName and rawName by content; either may be null as
        // long as it is null on both sides.
        if ((obj == null) || !(obj instanceof FontDescriptor))
            return false;
        FontDescriptor f = (FontDescriptor)obj;
        if (this.height != f.height ||
                this.width != f.width ||
                this.escapement != f.escapement ||
                this.orientation != f.orientation ||
                this.weight != f.weight ||
                this.italic != f.italic ||
                this.underline != f.underline ||
                this.strikeOut != f.strikeOut ||
                this.charSet != f.charSet ||
                this.outPrecision != f.outPrecision ||
                this.clipPrecision != f.clipPrecision ||
                this.quality != f.quality ||
                this.pitchAndFamily != f.pitchAndFamily)
            return false;
        if (this.fontName != f.fontName && (this.fontName == null || f.fontName == null || !this.fontName.equals(f.fontName)))
            return false;
        // The arrays match when they are the same reference, or both non-null with equal length
        // and equal bytes.
        if (this.rawName != f.rawName) {
            if (this.rawName == null || f.rawName == null || this.rawName.length != f.rawName.length)
                return false;
            for (int i = 0; i < this.rawName.length; i++) {
                if (this.rawName[i] != f.rawName[i])
                    return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, so equal descriptors hash alike; a null name
        // or raw name adds nothing.
        int hash = height;
        hash = 11 * hash + width;
        hash = 13 * hash + escapement;
        hash = 17 * hash + orientation;
        hash = 19 * hash + weight;
        hash = 23 * hash + italic;
        hash = 29 * hash + underline;
        hash = 31 * hash + strikeOut;
        hash = 39 * hash + charSet;
        hash = 41 * hash + outPrecision;
        hash = 43 * hash + clipPrecision;
        hash = 53 * hash + quality;
        hash = 11 * hash + pitchAndFamily;
        if (fontName != null)
            hash = 11 * hash + fontName.hashCode();
        if (rawName != null)
            for (int i = 0; i < rawName.length; i++)
                hash = 31 * hash + rawName[i];
        return hash;
    }
}
