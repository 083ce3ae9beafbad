/*
 * Reads a font record made of a 92-byte logical font descriptor followed by fixed-size UTF-16 name
 * fields, choosing between a long form with face, style and full names and a short form with face
 * and style names plus numeric weight, charset, pitch, family and panose data.
 */
package com.belvovio.metadata.internal.imaging.drawing.core.internal.metafile;

import com.belvovio.metadata.internal.imaging.drawing.core.internal.binary.ByteOrderUtil;

/**
 * Independent font structure, for EMF records
 */
public final class FontRecord {
    FontDescriptor descriptor;
    String styleName, faceName, fullName;
    int weight, charset, pitch, family, panose;
    byte[] panoseBytes;

    /**
     * Always consumes maxChars UTF-16 characters and cuts the result at the first NUL; the caller
     * advances by 2 * maxChars bytes itself.
     */
    private String readString(byte[] source, int index, int maxChars) {
        int ip = index, i;
        char[] tmp = new char[maxChars];
        for (i = 0; i < maxChars; i++) {
            tmp[i] = ByteOrderUtil.readChar(source, ip);
            ip += 2;
        }
        for (i = 0; i < maxChars; i++) {
            if (tmp[i] == 0)
                break;
        }
        if (i < maxChars) {
            char[] newtmp = new char[i];
            for (int j = 0; j < i; j++)
                newtmp[j] = tmp[j];
            tmp = newtmp;
        }
        return new String(tmp);
    }

    public int readFontRecord(byte[] source, int index) {
        int ip = index;
        descriptor = new FontDescriptor();
        ip += descriptor.readLogFont(source, ip);
        panoseBytes = new byte[10];
        // The choice rests on the bytes left in the whole buffer from index, not on a record
        // length: more than 320 selects the long form of 348 bytes, otherwise the short form of
        // 320 bytes is read.
        if ((source.length - index) > 320) {
            // reading full info
            faceName = readString(source, ip, 64);
            ip += 128;
            styleName = readString(source, ip, 32);
            ip += 64;
            fullName = readString(source, ip, 32);
            ip += 64;
        } else {
            // reading smallish version
            faceName = readString(source, ip, 64);
            ip += 128;
            styleName = readString(source, ip, 32);
            ip += 64;
            weight = ByteOrderUtil.readInt32(source, ip);
            ip += 4;
            charset = ByteOrderUtil.readInt32(source, ip);
            ip += 4;
            pitch = ByteOrderUtil.readInt32(source, ip);
            ip += 8;
            family = ByteOrderUtil.readInt32(source, ip);
            ip += 4;
            panose = ByteOrderUtil.readInt32(source, ip);
            ip += 4;
            for (int i = 0; i < 10; i++) {
                panoseBytes[i] = source[ip++];
            }
            ip += 2;
        }
        return ip - index;
    }
}
