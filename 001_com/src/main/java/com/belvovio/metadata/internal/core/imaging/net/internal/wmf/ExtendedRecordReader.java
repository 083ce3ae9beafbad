/*
 * Reads parts of records that use 32-bit coordinates from a binary stream: counted int, float and
 * point arrays, UTF-16 strings, rectangles, colors and transforms. Every array read first goes
 * through checkCount, which compares the element count times the element size with the bytes left
 * in the base stream. A corrupt count therefore throws InvalidOperationException before anything
 * is allocated. Counted variants read their own 32-bit count, while the others take it from the
 * caller.
 */
package com.belvovio.metadata.internal.core.imaging.net.internal.wmf;

import com.belvovio.metadata.internal.core.imaging.net.internal.graphics.Color2;
import com.belvovio.metadata.internal.core.imaging.net.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.arrays2.ArrayUtils;
import com.belvovio.metadata.internal.core.imaging.net.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.imaging.net.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryReader;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.core.imaging.net.system.exceptions.InvalidOperationException;

public class ExtendedRecordReader extends BinaryReader {
    ExtendedRecordReader(ImageOutput input) {
        super(input);
    }

    int[] readCountedInts() {
        int count = super.readInt32();
        return this.ensureCapacity(count);
    }

    private void checkCount(int count, int elementSize) {
        // The product is computed in long so a huge count cannot wrap around; e.g. count
        // 0x40000000 of size 4 would be 0 in int arithmetic. With 10 bytes left, count 3 of size 4
        // needs 12 and throws.
        long remaining = super.getBaseStream().getLength() - super.getBaseStream().getPosition();
        if (count < 0 || (long) count * elementSize > remaining) {
            throw new InvalidOperationException("Invalid element count.");
        }
    }

    /**
     * Reads count signed 32-bit values after the bounds check.
     */
    int[] ensureCapacity(int count) {
        this.checkCount(count, 4);
        int[] ints = new int[count];
        for (int i = 0; i < count; i++) {
            ints[i] = super.readInt32();
        }
        return ints;
    }

    int[] readShorts(int count) {
        this.checkCount(count, 2);
        int[] shorts = new int[count];
        for (int i = 0; i < count; i++) {
            shorts[i] = super.readInt16();
        }
        return shorts;
    }

    float[] readCountedFloats() {
        int count = super.readInt32();
        return this.readFloats(count);
    }

    float[] readFloats(int count) {
        this.checkCount(count, 4);
        float[] floats = new float[count];
        for (int i = 0; i < count; i++) {
            floats[i] = super.readSingle();
        }
        return floats;
    }

    String readString(int length) {
        this.checkCount(length, 2);
        // length counts UTF-16 code units, so twice as many bytes are read; the check above has
        // already limited length*2 to the remaining bytes.
        byte[] buffer = super.readBytes(length * 2);
        int actualLength;
        // Scans aligned byte pairs for the first 0x0000 unit and ends the text there, while all
        // length*2 bytes stay consumed. With no terminator the whole buffer is decoded.
        for (actualLength = 0; actualLength < length * 2; actualLength += 2) {
            if (buffer[actualLength] == 0 && buffer[actualLength + 1] == 0) {
                break;
            }
        }

        return Encoding.getUnicode().getString(buffer, 0, actualLength);
    }

    PointF2 readPoint() {
        int x = super.readInt32();
        int y = super.readInt32();
        return new PointF2(x, y);
    }

    SizeF2 readSize() {
        int x = super.readInt32();
        int y = super.readInt32();
        return new SizeF2(x, y);
    }

    RectangleF2 readRectangle() {
        // Java evaluates arguments left to right, so the four 32-bit values are taken in stream
        // order as left, top, right, bottom.
        return RectangleF2.fromLTRB(
                this.readInt32(), this.readInt32(), this.readInt32(), this.readInt32()
        );
    }

    Color2 readColor() {
        int r = super.readByte() & 255;
        int g = super.readByte() & 255;
        int b = super.readByte() & 255;
        // The fourth byte is padding and is discarded.
        super.readByte();
        return new Color2(r, g, b);
    }

    PointF2[] readCountedPoints() {
        int count = super.readInt32();
        return this.readPoints(count);
    }

    PointF2[] readPoints(int count) {
        this.checkCount(count, 8);
        PointF2[] points = ArrayUtils.newArray(PointF2.class, count);
        for (int i = 0; i < count; i++) {
            int x = super.readInt32();
            int y = super.readInt32();
            points[i] = new PointF2(x, y);
        }
        return points;
    }

    PointF2[] readCountedShortPoints() {
        int count = super.readInt32();
        return this.readShortPoints(count);
    }

    PointF2[] readShortPoints(int count) {
        this.checkCount(count, 4);
        PointF2[] points = ArrayUtils.newArray(PointF2.class, count);
        for (int i = 0; i < count; i++) {
            short x = super.readInt16();
            short y = super.readInt16();
            points[i] = new PointF2(x, y);
        }
        return points;
    }

    PointF2[][] readPointMatrix() {
        int num = super.readInt32();
        // The second 32-bit value is read and not used.
        super.readInt32();
        // The outer count is checked before the outer array is allocated; each inner count is then
        // checked by readPoints when its polygon is read.
        this.checkCount(num, 4);
        PointF2[][] points = new PointF2[num][];
        // All polygon counts come before all point data, so they are read as one block first.
        int[] counts = this.ensureCapacity(num);
        for (int i = 0; i < num; i++) {
            points[i] = this.readPoints(counts[i]);
        }
        return points;
    }

    PointF2[][] readShortPointMatrix() {
        int num = super.readInt32();
        super.readInt32();
        this.checkCount(num, 4);
        PointF2[][] points = new PointF2[num][];
        // Same layout as readPointMatrix, but each point is two signed 16-bit values.
        int[] counts = this.ensureCapacity(num);

        for (int i = 0; i < num; i++) {
            points[i] = this.readShortPoints(counts[i]);
        }
        return points;
    }

    Matrix2 readTransform() {
        float m11 = this.readSingle();
        float m12 = this.readSingle();
        float m21 = this.readSingle();
        float m22 = this.readSingle();
        float dx = this.readSingle();
        float dy = this.readSingle();
        return new Matrix2(m11, m12, m21, m22, dx, dy);
    }

    int[] readBytes2(int length) {
        this.checkCount(length, 1);
        int[] bytes = new int[length];
        for (int i = 0; i < length; i++) {
            // Masking gives 0..255 instead of a sign-extended byte.
            bytes[i] = (int) super.readByte() & 255;
        }
        return bytes;
    }
}
