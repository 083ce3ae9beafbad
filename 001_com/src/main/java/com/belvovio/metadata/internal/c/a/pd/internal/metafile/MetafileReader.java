/*
 * Extends BinaryReader with readers for 16-bit metafile structures: word arrays, zero-terminated
 * strings, points, sizes, rectangles in three field orders, colors and point lists. Each method
 * consumes exactly the bytes of its structure, so callers must make their calls in the order of
 * the record layout.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l13v;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;

/**
 * Reads metafile structures from a stream.
 */
public class MetafileReader extends BinaryReader {

    MetafileReader(Stream input) {
        super(input);
    }

    /**
     * Reads a count word and then that many words.
     */
    int[] readWords() {
        return readWords(super.readUInt16() & 0xffff);
    }

    /**
     * Each word is read as signed and sign-extended, so the stored value 0xFFFF becomes -1.
     */
    int[] readWords(int count) {
        int[] words = new int[count];

        for (int i = 0; i < count; i++) {
            words[i] = super.readInt16();
        }

        return words;
    }

    /**
     * Always consumes count bytes but decodes only those before the first zero byte. For example,
     * a buffer whose third byte is zero decodes just its first two bytes.
     */
    String readString(int count, CodePageEncoding textEncoding) {
        byte[] buffer = super.readBytes(count);
        int len = 0;

        for (int i = 0; i < count; i++) {
            if (buffer[i] == 0) {
                break;
            }
            len++;
        }

        return textEncoding.getString(buffer, 0, len);
    }

    // Point
    PointF2 readPoint() {
        short y = super.readInt16();
        short x = super.readInt16();
        return new PointF2(x, y);
    }

    // Point
    Point2 readSize() {
        short y = super.readInt16();
        short x = super.readInt16();
        return new Point2(x, y);
    }

    SizeF2 readSizeF() {
        // Height is stored before width.
        short y = super.readInt16();
        short x = super.readInt16();
        return new SizeF2(x, y);
    }

    // Rectangle, order LTRB.
    RectangleF2 readRectangle() {
        int[] raw = readWords(4);
        return RectangleF2.fromLTRB(raw[0], raw[1], raw[2], raw[3]);
    }

    // Rectangle, order BRTL.
    RectangleF2 readRectangleReversed() {
        int[] raw = readWords(4);
        return RectangleF2.fromLTRB(raw[3], raw[2], raw[1], raw[0]);
    }

    /**
     * The stream holds height, width, top and left, so the constructor receives x = raw[3], y =
     * raw[2], width = raw[1] and height = raw[0].
     */
    RectangleF2 readRectangleRaw() {
        int[] raw = readWords(4);
        return new RectangleF2(raw[3], raw[2], raw[1], raw[0]);
    }

    //ColorRef
    DrColor readColor() {
        // The bytes are red, green and blue followed by a skipped fourth byte; masking keeps each
        // channel in 0..255.
        int red = super.readByte() & 0xff;
        int green = super.readByte() & 0xff;
        int blue = super.readByte() & 0xff;
        super.readByte(); // skip reserved value
        return new DrColor(red, green, blue);
    }

    // PointS[]
    PointF2[] readPoints() {
        return readPoints(super.readUInt16() & 0xffff);
    }

    // PointS[]
    PointF2[] readPoints(int count) {
        // Each point is stored x then y, unlike readPoint.
        PointF2[] result = l13v.lI(PointF2.class, count);

        for (int i = 0; i < count; i++) {
            short x = super.readInt16();
            short y = super.readInt16();
            result[i] = new PointF2(x, y);
        }

        return result;
    }

    PointF2[][] readPointGrid() {
        // The layout is a polygon count, then one point-count word per polygon, then all points in
        // polygon order.
        int count = super.readUInt16(); // total count

        PointF2[][] result = new PointF2[count & 0xffff][];
        // The per-polygon counts are read as signed values through readWords.
        int[] scanCounts = readWords(count & 0xffff);

        for (int i = 0; i < (count & 0xffff); i++) {
            result[i] = readPoints(scanCounts[i]);
        }

        return result;
    }
}
