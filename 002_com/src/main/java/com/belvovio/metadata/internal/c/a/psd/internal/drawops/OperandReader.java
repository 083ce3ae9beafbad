/*
 * Reads 32-bit-oriented operands from a stream: counted and fixed-length arrays of ints, shorts,
 * bytes and points, plus rectangles, colours, a six-float transform and null-terminated UTF-16
 * text. Every array reader first passes its count through checkCount against the bytes left in the
 * stream, so a corrupt count throws ArgumentException3 before a large array is allocated. The
 * counted variants read a leading 32-bit count and hand it to the fixed-count readers.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawops;

import com.belvovio.metadata.internal.imaging.file.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.file.psd.internal.graphics.Brush;
import com.belvovio.metadata.internal.imaging.file.psd.internal.graphics.Brush2;
import com.belvovio.metadata.internal.imaging.file.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.file.psd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.imaging.file.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

class OperandReader extends StreamReader {
    OperandReader(Stream2 stream) {
        super(stream);
    }

    int[] readCountedIntArray() {
        return this.readIntArray(super.readInt());
    }

    private int checkCount(int count, int elementSize) {
        // The long cast keeps count times elementSize from wrapping; e.g. count 0x40000000 with
        // elementSize 4 would become 0 as an int and pass the check.
        if (count < 0 || (long) count * elementSize > getStream().getLength() - getStream().getPosition()) {
            throw new ArgumentException3("Invalid element count.");
        }
        return count;
    }

    int[] readIntArray(int count) {
        int[] values = new int[checkCount(count, 4)];
        for (int i = 0; i < count; i++) {
            values[i] = super.readInt();
        }
        return values;
    }

    int[] readShortArrayAsInts(int count) {
        int[] values = new int[checkCount(count, 2)];
        for (int i = 0; i < count; i++) {
            values[i] = super.readShort();
        }
        return values;
    }

    String readUnicodeString(int count) {
        // The count is in UTF-16 units, so the byte length is twice the validated count.
        int length = checkCount(count, 2) * 2;
        byte[] bs = super.readBytes(length);
        int end;
        // stop at the first UTF-16 null character
        for (end = 0; end < length; end += 2) {
            // Units are tested as byte pairs at even offsets, so a single zero byte does not end
            // the string, and end becomes the whole length when no null unit is found.
            if ((bs[end] & 0xff) == 0 && (bs[end + 1] & 0xff) == 0) {
                break;
            }
        }
        return CodePageEncoding.getUnicode().decodeToString(bs, 0, end);
    }

    PointF readPoint() {
        int px = super.readInt();
        int py = super.readInt();
        return new PointF(px, py);
    }

    SizeF readSize() {
        int width = super.readInt();
        int height = super.readInt();
        return new SizeF(width, height);
    }

    RectangleF readRect() {
        // Java evaluates arguments left to right, so the four ints are read in left, top, right,
        // bottom order.
        return RectangleF.fromLTRB(this.readInt(), this.readInt(), this.readInt(), this.readInt());
    }

    Brush readColor() {
        int red = super.readByte() & 0xff;
        int green = super.readByte() & 0xff;
        int blue = super.readByte() & 0xff;
        // The fourth byte of the colour is read and ignored so the stream stays on the four-byte
        // layout.
        super.readByte();
        return new Brush(red, green, blue);
    }

    PointF[] readCountedPointArray() {
        return this.readPointArray(super.readInt());
    }

    PointF[] readPointArray(int count) {
        // Eight bytes per point, two 32-bit coordinates, x before y.
        PointF[] points = new PointF[checkCount(count, 8)];
        for (int i = 0; i < count; i++) {
            int px = super.readInt();
            int py = super.readInt();
            points[i] = new PointF(px, py);
        }
        return points;
    }

    PointF[] readCountedShortPointArray() {
        return this.readShortPointArray(super.readInt());
    }

    PointF[] readShortPointArray(int count) {
        PointF[] points = new PointF[checkCount(count, 4)];
        for (int i = 0; i < count; i++) {
            short px = super.readShort();
            short py = super.readShort();
            points[i] = new PointF(px, py);
        }
        return points;
    }

    PointF[][] readNestedPointArrays() {
        int count = super.readInt();
        // A second 32-bit value after the group count is read and discarded.
        super.readInt();
        // The count is checked at four bytes per entry because count 32-bit lengths follow, and
        // each group's own length is checked again by the point reader.
        PointF[][] groups = new PointF[checkCount(count, 4)][];
        int[] lengths = readIntArray(count);
        for (int i = 0; i < count; i++) {
            groups[i] = this.readPointArray(lengths[i]);
        }
        return groups;
    }

    PointF[][] readNestedShortPointArrays() {
        int count = super.readInt();
        super.readInt();
        PointF[][] groups = new PointF[checkCount(count, 4)][];
        int[] lengths = readIntArray(count);
        for (int i = 0; i < count; i++) {
            groups[i] = this.readShortPointArray(lengths[i]);
        }
        return groups;
    }

    Brush2 readTransform() {
        float m11 = this.readFloat();
        float m12 = this.readFloat();
        float m21 = this.readFloat();
        float m22 = this.readFloat();
        float dx = this.readFloat();
        float dy = this.readFloat();
        return new Brush2(m11, m12, m21, m22, dx, dy);
    }

    int[] readByteArray(int count) {
        // Each byte is masked to an unsigned value from 0 to 255.
        int[] values = new int[checkCount(count, 1)];
        for (int i = 0; i < count; i++) {
            values[i] = super.readByte() & 0xff;
        }
        return values;
    }
}
