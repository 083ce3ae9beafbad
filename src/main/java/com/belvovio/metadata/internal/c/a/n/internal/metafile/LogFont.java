/*
 * Holds the fields of a logical font and moves them to and from byte buffers in two encodings: a
 * 92-byte form with 32-bit integers and a face name of 32 two-byte characters, and a 50-byte
 * compact form with 16-bit integers and a single-byte face name. Instances come from reading,
 * copying or a java.awt.Font. equals and hashCode cover every field, so a LogFont works as a
 * Hashtable key.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Font;
import java.util.Arrays;

public class LogFont {
    protected static final int FACE_NAME_LENGTH = 32;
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
    // this field is set only when the compact face name
    // contains bytes outside the ASCII range
    byte[] rawFaceName;

    /**
     * Leaves every field at its default, including a null faceName, until read or readCompact
     * fills them.
     */
    LogFont() {
    } // default constructor

    // copy constructor
    public LogFont(LogFont lf) {
        height = lf.height;
        width = lf.width;
        escapement = lf.escapement;
        orientation = lf.orientation;
        weight = lf.weight;
        italic = lf.italic;
        underline = lf.underline;
        strikeOut = lf.strikeOut;
        charSet = lf.charSet;
        outPrecision = lf.outPrecision;
        clipPrecision = lf.clipPrecision;
        quality = lf.quality;
        pitchAndFamily = lf.pitchAndFamily;
        faceName = lf.faceName;
        // rawFaceName is shared, not cloned, so both instances refer to the same array.
        rawFaceName = lf.rawFaceName;

    }

    // initialize LogFont from a Font entry
    public LogFont(Font font) {
        // Example: a bold 12-point Font gives height -12, weight 700 and italic 0.
        height = -font.getSize();
        width = 0;
        escapement = 0;
        orientation = 0;
        weight = (font.getStyle() & Font.BOLD) != 0 ? 700 : 0;
        italic = (font.getStyle() & Font.ITALIC) != 0 ? (byte) 0x01 : 0;
        underline = 0;
        strikeOut = 0;
        charSet = 0;
        outPrecision = 0;
        clipPrecision = 0;
        quality = 0;
        pitchAndFamily = 0;
        // The font's family name becomes faceName; every other field is zero and rawFaceName is
        // null.
        faceName = font.getFamily();
        rawFaceName = null;
    }

    // read the LogFont record from a byte array
    // starting at byteOffset, return the number of bytes read
    int read(byte[] buf, int byteOffset) {
        // Reads 20 bytes of ints, 8 single bytes and 64 name bytes, 92 in all, and returns that
        // count; rawFaceName is left untouched.
        int startOffset = byteOffset;
        height = BinaryCodec.readInt(buf, byteOffset);
        byteOffset += 4;
        width = BinaryCodec.readInt(buf, byteOffset);
        byteOffset += 4;
        escapement = BinaryCodec.readInt(buf, byteOffset);
        byteOffset += 4;
        orientation = BinaryCodec.readInt(buf, byteOffset);
        byteOffset += 4;
        weight = BinaryCodec.readInt(buf, byteOffset);
        byteOffset += 4;
        italic = buf[byteOffset++];
        underline = buf[byteOffset++];
        strikeOut = buf[byteOffset++];
        charSet = buf[byteOffset++];
        outPrecision = buf[byteOffset++];
        clipPrecision = buf[byteOffset++];
        quality = buf[byteOffset++];
        pitchAndFamily = buf[byteOffset++];
        char[] sb = new char[FACE_NAME_LENGTH];
        int i = 0;
        while (i < FACE_NAME_LENGTH) {
            sb[i] = BinaryCodec.readChar(buf, byteOffset);
            i++;
            byteOffset += 2;
        }
        // copy only the non-zero characters, ignore the terminating sequence
        for (i = 0; (i < FACE_NAME_LENGTH) && (sb[i] != 0); i++) ;
        // Trimming stops at the first zero character, yet byteOffset has already moved over all 64
        // name bytes; example: "Arial" followed by zeros gives a 5-character name.
        if (i < FACE_NAME_LENGTH) {
            char[] sbNew = new char[i];
            for (int j = 0; j < i; j++) sbNew[j] = sb[j];
            sb = sbNew;
        }
        faceName = new String(sb);
        return byteOffset - startOffset;
    }

    // get the size of LogFont in bytes
    int size() {
        // Example: 20 + 8 + 64 = 92 bytes, the amount read consumes and write emits.
        return 4 * 5 + 8 + 2 * FACE_NAME_LENGTH;
    }

    // write the LogFont data to a buffer
    int write(byte[] buf, int byteOffset) {
        BinaryCodec.writeInt(buf, byteOffset, height);
        byteOffset += 4;
        BinaryCodec.writeInt(buf, byteOffset, width);
        byteOffset += 4;
        BinaryCodec.writeInt(buf, byteOffset, escapement);
        byteOffset += 4;
        BinaryCodec.writeInt(buf, byteOffset, orientation);
        byteOffset += 4;
        BinaryCodec.writeInt(buf, byteOffset, weight);
        byteOffset += 4;
        buf[byteOffset++] = italic;
        buf[byteOffset++] = underline;
        buf[byteOffset++] = strikeOut;
        buf[byteOffset++] = charSet;
        buf[byteOffset++] = outPrecision;
        buf[byteOffset++] = clipPrecision;
        buf[byteOffset++] = quality;
        buf[byteOffset++] = pitchAndFamily;
        int len = faceName.length() < FACE_NAME_LENGTH ? faceName.length() : FACE_NAME_LENGTH;
        char c;
        int i = 0;
        while (i < len) {
            c = faceName.charAt(i);
            BinaryCodec.writeChar(buf, byteOffset, c);
            i++;
            byteOffset += 2;
        }
        if (len < FACE_NAME_LENGTH) {
            Arrays.fill(buf, byteOffset, byteOffset + (FACE_NAME_LENGTH - len) * 2, (byte) 0);
        }
        byteOffset += (FACE_NAME_LENGTH - len) * 2;
        return byteOffset;
    }

    /**
     * Example: 10 + 8 + 32 = 50 bytes, the amount readCompact consumes and writeCompact emits.
     */
    int compactSize() {
        return 2 * 5 + 8 + FACE_NAME_LENGTH; // five shorts, eight bytes and the face name
    }

    /**
     * Reads the 50-byte compact form and returns 50 whatever the face name's length.
     */
    int readCompact(byte[] buf, int byteOffset) {
        int startOffset = byteOffset;
        height = BinaryCodec.readShort(buf, byteOffset);
        byteOffset += 2;
        width = BinaryCodec.readShort(buf, byteOffset);
        byteOffset += 2;
        // One short fills both escapement and orientation while the offset moves four bytes, so
        // the second short of that pair is skipped.
        escapement = orientation = BinaryCodec.readShort(buf, byteOffset);
        byteOffset += 4;
        weight = BinaryCodec.readShort(buf, byteOffset);
        byteOffset += 2;
        italic = buf[byteOffset++];
        underline = buf[byteOffset++];
        strikeOut = buf[byteOffset++];
        charSet = buf[byteOffset++];
        outPrecision = buf[byteOffset++];
        clipPrecision = buf[byteOffset++];
        quality = buf[byteOffset++];
        pitchAndFamily = buf[byteOffset++];
        // a byte with the high bit set means the face name is kept as raw bytes
        char[] sb = new char[FACE_NAME_LENGTH];
        int rawNameOffset = byteOffset;
        int i = 0;
        while (i < FACE_NAME_LENGTH) {
            // Bytes are checked in order, so a high-bit byte switches paths only if it comes
            // before the first zero; the zero itself is stored before the loop stops.
            if (buf[byteOffset] < 0) {
                sb = null;
                break;
            }
            // Bytes 0 to 127 map to the same char values, so ASCII names decode unchanged.
            sb[i] = (char) buf[byteOffset++];
            if (sb[i] == 0) break;
            i++;
        }
        if (sb != null) {
            // copy only the non-zero characters, ignore the terminating sequence
            for (i = 0; (i < FACE_NAME_LENGTH) && (sb[i] != 0); i++) ;
            if (i < FACE_NAME_LENGTH) {
                char[] sbNew = new char[i];
                for (int j = 0; j < i; j++) sbNew[j] = sb[j];
                sb = sbNew;
            }
            // Only faceName is set here; rawFaceName keeps whatever value it had before.
            faceName = new String(sb);
        } else {
            // Example: bytes 0xC4, 'b', 0 give a two-byte raw name, and faceName keeps its prior
            // value.
            for (i = 0; (i < FACE_NAME_LENGTH) && (buf[rawNameOffset + i] != 0); i++) ;
            rawFaceName = new byte[i];
            for (int j = 0; j < rawFaceName.length; j++) rawFaceName[j] = buf[rawNameOffset + j];
        }
        // The count ignores where the name ended and always includes the full 32-byte slot.
        return rawNameOffset + FACE_NAME_LENGTH - startOffset;
    }

    int writeCompact(byte[] buf, int byteOffset) {
        // Casting to short keeps the low 16 bits, so an int outside the short range is not
        // preserved; example: 70000 is written as 4464.
        BinaryCodec.writeShort(buf, byteOffset, (short) height);
        byteOffset += 2;
        BinaryCodec.writeShort(buf, byteOffset, (short) width);
        byteOffset += 2;
        BinaryCodec.writeShort(buf, byteOffset, (short) escapement);
        byteOffset += 2;
        BinaryCodec.writeShort(buf, byteOffset, (short) orientation);
        byteOffset += 2;
        BinaryCodec.writeShort(buf, byteOffset, (short) weight);
        byteOffset += 2;
        buf[byteOffset++] = italic;
        buf[byteOffset++] = underline;
        buf[byteOffset++] = strikeOut;
        buf[byteOffset++] = charSet;
        buf[byteOffset++] = outPrecision;
        buf[byteOffset++] = clipPrecision;
        buf[byteOffset++] = quality;
        buf[byteOffset++] = pitchAndFamily;
        int pos = byteOffset;
        int i = 0;
        // Raw bytes take priority over faceName when both are set.
        if (rawFaceName != null)
            System.arraycopy(rawFaceName, 0, buf, pos, rawFaceName.length);
        else {
            // Each character is narrowed to its low byte; names are cut at 32 characters
            // here.
            for (; i < faceName.length() && i < FACE_NAME_LENGTH; i++) buf[pos + i] = (byte) faceName.charAt(i);
            // A name shorter than 32 characters gets one zero terminator; the rest of the slot,
            // and the rest after a raw name, keeps whatever buf already held.
            if (i < FACE_NAME_LENGTH) buf[pos + i++] = 0;
        }
        // The offset always advances the full 32 bytes, so the returned offset is 50 past the one
        // passed in.
        byteOffset += FACE_NAME_LENGTH;
        return byteOffset;
    }

    // object methods
    @Override
    public boolean equals(Object obj) {
        // Fields are compared one by one; faceName matches when both are null or equal strings,
        // and rawFaceName when both are null or hold the same bytes.
        if (obj == null || !(obj instanceof LogFont)) return false;
        LogFont lf = (LogFont) obj;
        if (height != lf.height) return false;
        if (width != lf.width) return false;
        if (escapement != lf.escapement) return false;
        if (orientation != lf.orientation) return false;
        if (weight != lf.weight) return false;
        if (italic != lf.italic) return false;
        if (underline != lf.underline) return false;
        if (strikeOut != lf.strikeOut) return false;
        if (charSet != lf.charSet) return false;
        if (outPrecision != lf.outPrecision) return false;
        if (clipPrecision != lf.clipPrecision) return false;
        if (quality != lf.quality) return false;
        if (pitchAndFamily != lf.pitchAndFamily) return false;
        if (faceName != lf.faceName && (faceName == null || lf.faceName == null || !faceName.equals(lf.faceName)))
            return false;
        if (rawFaceName != lf.rawFaceName) {
            if (rawFaceName == null || lf.rawFaceName == null || rawFaceName.length != lf.rawFaceName.length)
                return false;
            for (int i = 0; i < rawFaceName.length; i++) if (rawFaceName[i] != lf.rawFaceName[i]) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, so equal fonts hash alike; int overflow
        // wraps silently, and a null faceName or rawFaceName adds nothing.
        int hc = height;
        hc = hc * 11 + width;
        hc = hc * 13 + escapement;
        hc = hc * 17 + orientation;
        hc = hc * 19 + weight;
        hc = hc * 23 + italic;
        hc = hc * 29 + underline;
        hc = hc * 31 + strikeOut;
        hc = hc * 39 + charSet;
        hc = hc * 41 + outPrecision;
        hc = hc * 43 + clipPrecision;
        hc = hc * 53 + quality;
        hc = hc * 11 + pitchAndFamily;
        if (faceName != null) {
            hc = hc * 11 + faceName.hashCode();
        }
        if (rawFaceName != null) for (int i = 0; i < rawFaceName.length; i++) hc = hc * 31 + rawFaceName[i];
        return hc;
    }
}
