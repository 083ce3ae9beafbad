/*
 * Holds the fields of a logical font and fills them from a Java Font, from a 92-byte record with
 * 32-bit metrics and a UTF-16 face name, or from a compact record with 16-bit metrics and an 8-bit
 * face name. The compact reader sets faceName for plain 7-bit names and otherwise leaves it
 * untouched and stores the raw name bytes in faceBytes, which LoadedFont later decodes using the
 * charset. equals and hashCode cover every field, including the byte array by content, so
 * descriptors can be compared and used as keys.
 */
package com.belvovio.metadata.internal.imaging.drawing.core.internal.metafile;

import com.belvovio.metadata.internal.imaging.drawing.core.internal.binary.ByteOrderUtil;

import java.awt.Font;

/**
 *
 * Logical font descriptor, both EMF and WMF
 */
public class FontDescriptor
{
    int height;
    int width;
    int escapement;
    int orientation;
    int weight;
    byte italic;
    byte underline;
    byte strikeOut;
    byte charSet;
    byte outPrecision;
    byte clipPrecision;
    byte quality;
    byte pitchAndFamily;
    String faceName;
    byte[] faceBytes;

    /**
     * Default constructor
     */
    public FontDescriptor()
    {
    }

    /**
     * Create from Java font
     */
    public FontDescriptor(Font font)
    {
        // A negative height carries the point size as a magnitude; LoadedFont takes the negative
        // branch as the size directly, so a 12-point font becomes height -12 and size 12 again.
        height = -font.getSize();
        width = 0;
        escapement = 0;
        orientation = 0;
        // Weight 700 for bold; 0 means no weight, which LoadedFont treats as leaving the weight
        // attribute unset.
        weight = (font.getStyle() & Font.BOLD) != 0 ? 700 : 0;
        italic = (font.getStyle() & Font.ITALIC) != 0 ? (byte)1 : (byte)0;
        underline = 0;
        strikeOut = 0;
        charSet = 0;
        outPrecision = 0;
        clipPrecision = 0;
        quality = 0;
        pitchAndFamily = 0;
        faceName = font.getFamily();
        faceBytes = null;
    }

    /**
     *
     * Reads the 32-bit logical font descriptor
     * 
     * @param source  memory buffer with record fragment
     * @param index  index to start read region from
     * @return  number of bytes actually read
     */
    int readLogFont(byte[] source, int index)
    {
        // Layout is five 32-bit values (20 bytes), eight single bytes, then exactly 32 UTF-16
        // characters (64 bytes), so the result is always 92.
        int ip = index;
        height = ByteOrderUtil.readInt32(source, ip);
        ip += 4;
        width = ByteOrderUtil.readInt32(source, ip);
        ip += 4;
        escapement = ByteOrderUtil.readInt32(source, ip);
        ip += 4;
        orientation = ByteOrderUtil.readInt32(source, ip);
        ip += 4;
        weight = ByteOrderUtil.readInt32(source, ip);
        ip += 4;
        italic = source[ip++];
        underline = source[ip++];
        strikeOut = source[ip++];
        charSet = source[ip++];
        outPrecision = source[ip++];
        clipPrecision = source[ip++];
        quality = source[ip++];
        pitchAndFamily = source[ip++];
        char[] tmp = new char[32];
        int i;
        for (i = 0; i < 32; i++) {
            tmp[i] = ByteOrderUtil.readChar(source, ip);
            ip += 2;
        }
        // Finds the first NUL; a name filling all 32 characters keeps its full length.
        for (i = 0; i < 32; i++) {
            if (tmp[i] == 0)
                break;
        }
        // Copies only the characters before the terminator, e.g. "Arial" followed by zeros becomes
        // a 5-character name.
        if (i < 32) {
            char[] newtmp = new char[i];
            for (int j = 0; j < i; j++)
                newtmp[j] = tmp[j];
            tmp = newtmp;
        }
        faceName = new String(tmp);
        return ip - index;
    }

    /**
     *
     * Reads compact WMF logical font descriptor
     * 
     * @param source  memory buffer with WMF record fragment
     * @param index  index to start read region from
     * @return  number of bytes actually read
     */
    public int readLogFontCompact(byte[] source, int index)
    {
        // Offsets: height at 0, width at 2, escapement at 4 (also used as orientation), the 16-bit
        // value at 6 skipped, weight at 8, the eight flag bytes at 10 to 17, and the name from 18.
        int ip = index;
        height = (int)ByteOrderUtil.readInt16(source, ip);
        ip += 2;
        width = (int)ByteOrderUtil.readInt16(source, ip);
        ip += 2;
        escapement = (int)ByteOrderUtil.readInt16(source, ip);
        orientation = escapement;
        ip += 4;
        weight = (int)ByteOrderUtil.readInt16(source, ip);
        ip += 2;
        italic = source[ip++];
        underline = source[ip++];
        strikeOut = source[ip++];
        charSet = source[ip++];
        outPrecision = source[ip++];
        clipPrecision = source[ip++];
        quality = source[ip++];
        pitchAndFamily = source[ip++];
        int i;
        char[] tmp = new char[32];
        int nameIndex = ip;
        for (i = 0; i < 32; i++) {
            // A byte with its high bit set is negative in Java; it stops the character copy and
            // switches to keeping raw bytes, leaving ip on that byte.
            if (source[ip] < 0) {
                tmp = null;
                break;
            }
            tmp[i] = (char)source[ip++];
            // The terminator is counted in ip before the break, so "Arial" plus its NUL makes the
            // method return 24.
            if (tmp[i] == 0)
                break;
        }
        if (tmp != null) {
            for (i = 0; i < 32; i++) {
                if (tmp[i] == 0)
                    break;
            }
            if (i < 32) {
                char[] newtmp = new char[i];
                for (int j = 0; j < i; j++)
                    newtmp[j] = tmp[j];
                tmp = newtmp;
            }
            faceName = new String(tmp);
        } else {
            // non-ASCII face name: keep the raw bytes for charset-aware decoding
            for (i = 0; i < 32; i++) {
                // Raw bytes run from the name start up to the first zero, at most 32; faceName
                // stays as it was, which is null for a fresh descriptor.
                if (source[nameIndex + i] == 0)
                    break;
            }
            faceBytes = new byte[i];
            for (int j = 0; j < faceBytes.length; j++)
                faceBytes[j] = source[nameIndex + j];
        }
        return ip - index;
    }

    /**
     * Check for equality
     */
    public boolean equals(Object other)
    {
        if ((other == null) || !(other instanceof FontDescriptor))
            return false;
        FontDescriptor fd = (FontDescriptor)other;
        if (height != fd.height)
            return false;
        if (width != fd.width)
            return false;
        if (escapement != fd.escapement)
            return false;
        if (orientation != fd.orientation)
            return false;
        if (weight != fd.weight)
            return false;
        if (italic != fd.italic)
            return false;
        if (underline != fd.underline)
            return false;
        if (strikeOut != fd.strikeOut)
            return false;
        if (charSet != fd.charSet)
            return false;
        if (outPrecision != fd.outPrecision)
            return false;
        if (clipPrecision != fd.clipPrecision)
            return false;
        if (quality != fd.quality)
            return false;
        if (pitchAndFamily != fd.pitchAndFamily)
            return false;
        // Reference check first so two nulls match, then a null-aware content comparison.
        if (faceName != fd.faceName) {
            if ((faceName == null) || (fd.faceName == null) || !faceName.equals(fd.faceName))
                return false;
        }
        // Byte arrays compare by length and content, not by identity.
        if (faceBytes != fd.faceBytes) {
            if ((faceBytes == null) || (fd.faceBytes == null) || (faceBytes.length != fd.faceBytes.length))
                return false;
            for (int index = 0; index < faceBytes.length; index++) {
                if (faceBytes[index] != fd.faceBytes[index])
                    return false;
            }
        }
        return true;
    }

    /**
     * Make hashcode
     */
    public int hashCode()
    {
        // Mixes the same fields equals uses, so equal descriptors hash equally; int overflow
        // simply wraps.
        int total = 11 * height + width;
        total = 13 * total + escapement;
        total = 17 * total + orientation;
        total = 19 * total + weight;
        total = 23 * total + italic;
        total = 29 * total + underline;
        total = 31 * total + strikeOut;
        total = 39 * total + charSet;
        total = 41 * total + outPrecision;
        total = 43 * total + clipPrecision;
        total = 53 * total + quality;
        total = 11 * total + pitchAndFamily;
        if (faceName != null)
            total = 11 * total + faceName.hashCode();
        if (faceBytes != null) {
            for (int i = 0; i < faceBytes.length; i++)
                total = 31 * total + faceBytes[i];
        }
        return total;
    }
}
