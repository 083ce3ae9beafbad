/*
 * Reads 16-bit metafile parameters from a binary stream: signed words, points, sizes, rectangles
 * built from four words, RGB colors and counted point arrays. Several readers swap or reverse the
 * order in which words are read. Which field a stream word lands in therefore depends on the
 * method chosen, and MetafilePlayer and ClipRegion rely on each method's order.
 */
package com.belvovio.metadata.internal.core.imaging.net.internal.wmf;

import com.belvovio.metadata.internal.core.imaging.net.internal.graphics.Color2;
import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.arrays2.ArrayUtils;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.IntPoint;
import com.belvovio.metadata.internal.core.imaging.net.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.imaging.net.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryReader;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;

public class RecordReader extends BinaryReader {
    RecordReader(ImageOutput input) {
        super(input);
    }

    int[] readCountedIndices() {
        int count = super.readUInt16() & 0xFFFF;
        return this.ensureCapacity(count);
    }

    /**
     * Reads length signed 16-bit words, sign-extended into ints.
     */
    int[] ensureCapacity(int length) {
        int[] indices = new int[length];
        for (int i = 0; i < length; i++) {
            indices[i] = super.readInt16();
        }
        return indices;
    }

    String readString(int length, Encoding encoding) {
        byte[] buffer = super.readBytes(length);
        int actualLength;
        // Stops at the first zero byte, while all length bytes stay consumed.
        for (actualLength = 0; actualLength < length; actualLength++) {
            if (buffer[actualLength] == 0) {
                break;
            }
        }

        return encoding.getString(buffer, 0, actualLength);
    }

    /**
     * The first word read is passed as the second PointF2 argument and the second word as the
     * first; readPointArray keeps stream order instead.
     */
    PointF2 readShortPoint() {
        short x = super.readInt16();
        short y = super.readInt16();
        return new PointF2(y, x);
    }

    PointF2[] readPointArray(int length) {
        PointF2[] points = ArrayUtils.newArray(PointF2.class, length);

        for (int i = 0; i < length; i++) {
            short x = super.readInt16();
            short y = super.readInt16();
            points[i] = new PointF2(x, y);
        }
        return points;
    }

    IntPoint readShortPointAlt() {
        short x = super.readInt16();
        short y = super.readInt16();
        return new IntPoint(y, x);
    }

    /**
     * Same swap as readShortPoint: the first word becomes the second SizeF2 argument.
     */
    SizeF2 readShortSize() {
        short x = super.readInt16();
        short y = super.readInt16();
        return new SizeF2(y, x);
    }

    RectangleF2 readColorRgba() {
        int[] ints = this.ensureCapacity(4);
        return RectangleF2.fromLTRB(ints[0], ints[1], ints[2], ints[3]);
    }

    /**
     * The words are used in reverse order; e.g. words 40, 30, 20, 10 give left 10, top 20, right
     * 30, bottom 40, whereas readColorRgba keeps them as left 40, top 30, right 20, bottom 10.
     */
    RectangleF2 readColorBgra() {
        int[] ints = this.ensureCapacity(4);
        return RectangleF2.fromLTRB(ints[3], ints[2], ints[1], ints[0]);
    }

    /**
     * Same reversed order, but as x, y, width, height; words 40, 30, 20, 10 give a 30 by 40
     * rectangle at (10, 20).
     */
    RectangleF2 readColorArgb() {
        int[] ints = this.ensureCapacity(4);
        return new RectangleF2(ints[3], ints[2], ints[1], ints[0]);
    }

    Color2 readRgbColor() {
        int r = super.readByte() & 0xFF;
        int g = super.readByte() & 0xFF;
        int b = super.readByte() & 0xFF;
        // The fourth byte is padding.
        super.readByte();
        return new Color2(r, g, b);
    }

    PointF2[] readCountedPointArray() {
        int length = super.readUInt16() & 0xFFFF;
        return this.readPointArray(length);
    }

    /**
     * Reads a 16-bit polygon count masked to 0..65535, then all signed 16-bit point counts, then
     * each polygon's points.
     */
    PointF2[][] readPointArrayMatrix() {
        int num = super.readUInt16();
        PointF2[][] points = new PointF2[num & '\uffff'][];
        int[] counts = this.ensureCapacity(num & '\uffff');

        for (int i = 0; i < (num & '\uffff'); i++) {
            points[i] = this.readPointArray(counts[i]);
        }
        return points;
    }
}
