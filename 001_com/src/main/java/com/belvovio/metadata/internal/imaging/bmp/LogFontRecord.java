/*
 * Reads a text record whose fixed part is a point, three 32-bit integers, a rectangle and a fourth
 * integer, 40 bytes in all. The text and the optional spacing values lie elsewhere, at offsets
 * measured from a record start that the caller passes as count rather than from offset.
 */
package com.belvovio.metadata.internal.imaging.bmp;

import com.belvovio.metadata.internal.imaging.awt.elements.internal.binary.BinaryUtils;
import com.belvovio.metadata.internal.imaging.awt.elements.internal.exceptions.ConversionException;

/**
 * Text record read from a structure with 32-bit fields.
 */
public final class LogFontRecord extends AbsFunction {

    public LogFontRecord()
    {
    }

    /**
     * Reads the record from the buffer and returns the number of bytes read.
     * @param buffer the byte[]
     * @param offset the int
     * @param count the int, base offset for the text and spacing offsets
     * @param unicode the boolean
     * @return the int
     * @throws ConversionException 
     */
    public int read(byte[] buffer, int offset, int count, boolean unicode) throws ConversionException {
        int initialpos = offset;
        this.location = BinaryUtils.readPoint(buffer, offset);
        offset += 8;

        // Text length and offsets.
        int len = BinaryUtils.readInt(buffer, offset);
        offset += 4;
        int iOffset = BinaryUtils.readInt(buffer, offset);
        offset += 4;
        this.length = BinaryUtils.readInt(buffer, offset);
        offset += 4;
        this.bounds = BinaryUtils.readRectangle(buffer, offset);
        offset += 16;
        int tOffset = BinaryUtils.readInt(buffer, offset);
        offset += 4;

        // The text starts at record start plus the text offset; in Unicode mode len counts
        // UTF-16LE characters, so len 5 reads 10 bytes, otherwise it counts ISO-8859-1 bytes.
        int recordStart = count;
        count = recordStart + iOffset;
        if (unicode) {
            try {
                this.data = copyBytes(buffer, count, len * 2);
                this.text = new String(buffer, count, len * 2, "UTF-16LE");
                count += len * 2;
            } catch (java.io.UnsupportedEncodingException ex) {
                char[] ch = new char[len];
                for (int i = 0; i < len; i++, count += 2) {
                    ch[i] = BinaryUtils.readChar(buffer, count);
                }
                this.text = new String(ch);
            }
        } else {
            this.data = copyBytes(buffer, count, len);
            this.text = new String(buffer, count, len, java.nio.charset.StandardCharsets.ISO_8859_1);
            count += len;
        }

        // Spacing is read only for a positive offset; the count is len, doubled when bit 0x2000 of
        // the option flags is set, with 4 bytes per value, so len 5 with that bit gives 10 values
        // over 40 bytes.
        if (tOffset > 0) {
            count = recordStart + tOffset;
            len = ((this.length & 0x2000) != 0) ? len * 2 : len;
            this.spacing = new int[len];
            for (int i = 0; i < this.spacing.length; i++, count += 4) {
                this.spacing[i] = BinaryUtils.readInt(buffer, count);
            }
        }

        // count is now an absolute position in buffer, so the result spans from the fixed part's
        // start to the end of the last text or spacing byte read.
        return count - initialpos;
    }
}
