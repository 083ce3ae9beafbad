/*
 * Reads 16-bit-oriented operands from a stream: short arrays, points, sizes, three rectangle
 * layouts, colours, C strings and counted point lists. Points and sizes are stored y before x and
 * height before width, and two rectangle layouts are stored in reverse, so the readers swap fields
 * back into x/y and left/top/right/bottom form. The array readers check counts against the
 * remaining stream length before allocating.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawops;

import com.belvovio.metadata.internal.imaging.file.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.file.psd.internal.graphics.Brush;
import com.belvovio.metadata.internal.imaging.file.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.file.psd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.imaging.file.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

class ShortPathReader extends StreamReader {
    ShortPathReader(Stream2 stream) {
        super(stream);
    }

    private int checkCount(int count, int elementSize) {
        if (count < 0 || (long) count * elementSize > getStream().getLength() - getStream().getPosition()) {
            throw new ArgumentException3("Invalid element count.");
        }
        return count;
    }

    int[] readShortArray(int count) {
        int[] values = new int[checkCount(count, 2)];
        for (int i = 0; i < count; i++) {
            values[i] = super.readShort();
        }
        return values;
    }

    String readCString(int count, CodePageEncoding encoding) {
        // All count bytes are consumed, but the decoded text stops at the first zero byte, or at
        // count if there is none.
        byte[] bs = super.readBytes(count);
        int length;
        for (length = 0; length < count; length++) {
            if (bs[length] == 0) {
                break;
            }
        }
        return encoding.decodeToString(bs, 0, length);
    }

    PointF readShortPoint() {
        // Stored y first, then x.
        short y = super.readShort();
        short x = super.readShort();
        return new PointF(x, y);
    }

    SizeF readShortSize() {
        short height = super.readShort();
        short width = super.readShort();
        return new SizeF(width, height);
    }

    RectangleF readRectangle() {
        int[] coords = readShortArray(4);
        return RectangleF.fromLTRB(coords[0], coords[1], coords[2], coords[3]);
    }

    RectangleF readReversedRect() {
        int[] coords = readShortArray(4);
        // Stored bottom, right, top, left; e.g. words 40, 30, 20, 10 give left 10, top 20, right
        // 30, bottom 40.
        return RectangleF.fromLTRB(coords[3], coords[2], coords[1], coords[0]);
    }

    RectangleF readRawRect() {
        int[] coords = readShortArray(4);
        // Same reversed order as readReversedRect, but the first two words stored are taken as
        // height and width directly rather than as bottom and right.
        return new RectangleF(coords[3], coords[2], coords[1], coords[0]);
    }

    Brush readColor() {
        int red = super.readByte() & 0xff;
        int green = super.readByte() & 0xff;
        int blue = super.readByte() & 0xff;
        super.readByte();
        return new Brush(red, green, blue);
    }

    PointF[] readCountedPointArray() {
        // The count is an unsigned 16-bit word, so from 0 to 65535.
        return this.readPointArray(super.readWord() & 0xffff);
    }

    PointF[] readPointArray(int count) {
        PointF[] points = new PointF[checkCount(count, 4)];
        for (int i = 0; i < count; i++) {
            short px = super.readShort();
            short py = super.readShort();
            points[i] = new PointF(px, py);
        }
        return points;
    }

    PointF[][] readNestedPointArrays() {
        int count = super.readWord() & 0xffff;
        PointF[][] groups = new PointF[count][];
        // Each group length is a signed short, so a stored length with the high bit set is
        // negative and makes readPointArray throw.
        int[] lengths = this.readShortArray(count & 0xffff);
        for (int i = 0; i < count; i++) {
            groups[i] = this.readPointArray(lengths[i]);
        }
        return groups;
    }
}
