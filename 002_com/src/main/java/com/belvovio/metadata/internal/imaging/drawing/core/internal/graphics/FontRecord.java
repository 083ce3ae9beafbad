/*
 * Parses a font record: a nested logical font followed by UTF-16 name fields, and, in the shorter
 * layout, also size, weight, charset and PANOSE values. parse returns the number of bytes consumed
 * so the caller can advance its own offset.
 */
package com.belvovio.metadata.internal.imaging.drawing.core.internal.graphics;

import com.belvovio.metadata.internal.imaging.drawing.core.internal.binary.AngleRange;

public final class FontRecord {
    ModuleContext logFont;

    String faceName;
    String styleName;
    String fullName;
    int height;
    int width;
    int escapement;
    int weight;

    int charset;

    byte[] panose;

    /**
     * Reads length two-byte chars and cuts the result at the first NUL, so "Arial" padded with
     * zeros to 64 chars returns "Arial"; if there is no NUL, all chars are kept.
     */
    private String readString(byte[] data, int offset, int length) {
        char[] chars = new char[length];

        for (int i = 0; i < length; i++) {
            chars[i] = AngleRange.readChar(data, offset);
            offset += 2;
        }
        int end = 0;
        while (end < length && chars[end] != 0) {
            ++end;
        }
        char[] result = chars;
        if (end < length) {
            result = new char[end];
            for (int i = 0; i < end; i++) {
                result[i] = chars[i];
            }
        }
        return new String(result);
    }

    public int parse(byte[] s, int offset) {
        int ptr = offset;
        logFont = new ModuleContext();
        ptr += logFont.parse(s, offset);
        panose = new byte[10];

        // The layout depends on how many bytes remain from offset: 320 or fewer selects the
        // detailed layout, and more selects the three-name layout.
        if (s.length - offset <= 320) {
            faceName = readString(s, ptr, 64);
            ptr += 128;

            styleName = readString(s, ptr, 32);
            ptr += 64;

            height = AngleRange.readInt32(s, ptr);
            ptr += 4;

            width = AngleRange.readInt32(s, ptr);
            ptr += 4;

            escapement = AngleRange.readInt32(s, ptr);
            ptr += 8; // 2* long

            weight = AngleRange.readInt32(s, ptr);
            ptr += 4;

            charset = AngleRange.readInt32(s, ptr);
            ptr += 4;

            for (int i = 0; i < 10; i++) {
                panose[i] = s[ptr++];
            }
            ptr += 2;
        } else {
            faceName = readString(s, ptr, 64);
            ptr += 128;
            styleName = readString(s, ptr, 32);
            ptr += 64;
            fullName = readString(s, ptr, 32);
            ptr += 64;
        }

        return ptr - offset;
    }

}
