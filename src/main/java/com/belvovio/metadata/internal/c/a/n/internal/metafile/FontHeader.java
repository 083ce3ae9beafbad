/*
 * Parses and serializes a font header: a LogFont, then names in two-byte characters, metrics and
 * ten PANOSE bytes. read picks one of two layouts from the bytes left in the buffer, while write
 * and size always use the metrics layout.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.util.Arrays;

final class FontHeader {
    private static final int SHORT_NAME_LENGTH = 32;
    private static final int LONG_NAME_LENGTH = 64;
    LogFont logFont;
    String faceName;
    String styleName;
    String fullName;
    int ascent;
    int descent;
    int unicodeRange;
    int capHeight;
    int xHeight;
    byte[] panose;

    public FontHeader() {
    } // default constructor

    // provides Font Header information using a LogFont entry
    public FontHeader(LogFont lf) {
        // The LogFont is copied, so later changes to lf leave this header alone, though the copy
        // shares lf's rawFaceName array; fullName stays null and the metrics stay zero.
        logFont = new LogFont(lf);
        // no PANOSE data is available, all ten bytes stay zero
        panose = new byte[10];
        faceName = lf.faceName;
        styleName = "";
    }

    // read a string of len*sizeof(WCHAR) from a byte array
    // starting at the byteOffset
    private String readString(byte[] buf, int byteOffset, int len) {
        // Each character takes two bytes, so len characters span len*2 bytes; callers advance by
        // that full width whatever length the string ends up with.
        char[] sb = new char[len];
        int i = 0;
        while (i < len) {
            sb[i] = BinaryCodec.readChar(buf, byteOffset);
            i++;
            byteOffset += 2;
        }
        // copy only the non-zero characters, ignore the terminating sequence
        for (i = 0; (i < len) && (sb[i] != 0); i++) ;
        // Example: with len 32 and the first zero at index 5 the result has 5 characters; with no
        // zero all 32 are kept.
        if (i < len) {
            char[] sbNew = new char[i];
            for (int j = 0; j < i; j++) sbNew[j] = sb[j];
            sb = sbNew;
        }
        return new String(sb);
    }

    // read the Font Header information starting from a byte array
    // at byteOffset, returns the number of bytes read
    // the layout read depends on how many bytes remain in the buffer
    int read(byte[] buf, int byteOffset) {
        int pos = byteOffset;
        logFont = new LogFont();
        byteOffset += logFont.read(buf, byteOffset);
        panose = new byte[10];
        // recSize is the whole buffer's length, so the test measures bytes from pos to the
        // buffer's end, not a record size.
        int recSize = buf.length;
        // Example: with 320 (0x140) bytes or fewer left, the metrics layout consumes 92 + 128 + 64
        // + 24 + 10 + 2 = 320 bytes; with more left, three names are read for 92 + 128 + 64 + 64 =
        // 348 bytes.
        if (recSize - pos <= 0x140) {
            faceName = readString(buf, byteOffset, LONG_NAME_LENGTH);
            byteOffset += LONG_NAME_LENGTH * 2;
            styleName = readString(buf, byteOffset, SHORT_NAME_LENGTH);
            byteOffset += SHORT_NAME_LENGTH * 2;
            ascent = BinaryCodec.readInt(buf, byteOffset);
            byteOffset += 4;
            descent = BinaryCodec.readInt(buf, byteOffset);
            byteOffset += 4;
            unicodeRange = BinaryCodec.readInt(buf, byteOffset);
            // Advances eight bytes, skipping the four reserved bytes that write puts after
            // unicodeRange.
            byteOffset += 8;
            capHeight = BinaryCodec.readInt(buf, byteOffset);
            byteOffset += 4;
            xHeight = BinaryCodec.readInt(buf, byteOffset);
            byteOffset += 4;
            int i = 0;
            while (i < 10) {
                panose[i] = buf[byteOffset++];
                i++;
            }
            byteOffset += 2;
        } else {
            // In this layout the metrics keep whatever values they already had, and panose stays
            // all zero.
            faceName = readString(buf, byteOffset, LONG_NAME_LENGTH);
            byteOffset += LONG_NAME_LENGTH * 2;
            styleName = readString(buf, byteOffset, SHORT_NAME_LENGTH);
            byteOffset += SHORT_NAME_LENGTH * 2;
            fullName = readString(buf, byteOffset, SHORT_NAME_LENGTH);
            byteOffset += SHORT_NAME_LENGTH * 2;

        }
        return byteOffset - pos;
    }

    // get the length of this font Header in bytes
    int size() {
        // Example: 92 + 192 + 34 = 318 bytes, that is the LogFont, 128 face-name bytes, 64
        // style-name bytes, 24 bytes of ints and 10 PANOSE bytes, matching what write emits.
        return logFont.size() + LONG_NAME_LENGTH * 3 + 34;
    }

    /**
     * Requires logFont, faceName, styleName and panose to be non-null; returns the offset past the
     * data, unlike read, which returns a count, and fullName is not written.
     */
    int write(byte[] buf, int byteOffset) {
        byteOffset = logFont.write(buf, byteOffset);
        int len = faceName.length() < 64 ? faceName.length() : 64;
        char c;
        int i = 0;
        while (i < len) {
            c = faceName.charAt(i);
            BinaryCodec.writeChar(buf, byteOffset, c);
            i++;
            byteOffset += 2;
        }
        if (len < 64) {
            // Unused characters of the 64-character slot are zeroed, so the face name always spans
            // 128 bytes and a longer name is cut to 64 characters.
            Arrays.fill(buf, byteOffset, byteOffset + (64 - len) * 2, (byte) 0);
        }
        byteOffset += (64 - len) * 2;
        len = styleName.length() < 32 ? styleName.length() : 32;
        i = 0;
        while (i < len) {
            c = styleName.charAt(i);
            BinaryCodec.writeChar(buf, byteOffset, c);
            i++;
            byteOffset += 2;
        }
        if (len < 32) {
            Arrays.fill(buf, byteOffset, byteOffset + (32 - len) * 2, (byte) 0);
        }
        byteOffset += (32 - len) * 2;
        BinaryCodec.writeInt(buf, byteOffset, ascent);
        byteOffset += 4;
        BinaryCodec.writeInt(buf, byteOffset, descent);
        byteOffset += 4;
        BinaryCodec.writeInt(buf, byteOffset, unicodeRange);
        byteOffset += 4;
        BinaryCodec.writeInt(buf, byteOffset, 0); // reserved
        byteOffset += 4;
        BinaryCodec.writeInt(buf, byteOffset, capHeight);
        byteOffset += 4;
        BinaryCodec.writeInt(buf, byteOffset, xHeight);
        byteOffset += 4;
        System.arraycopy(panose, 0, buf, byteOffset, 10);
        byteOffset += 10;
        return byteOffset;
    }
}
