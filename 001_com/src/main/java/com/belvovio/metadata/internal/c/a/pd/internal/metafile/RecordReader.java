/*
 * Reads typed values from a metafile record stream on top of BinaryReader. Points, sizes and
 * rectangles come from 32-bit integers, short points from 16-bit integers, colours from four bytes
 * and matrices from six floats. Array readers either take an explicit count or first read a 32-bit
 * count and then that many elements. Every read therefore advances the stream by a fixed amount
 * per element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class RecordReader extends BinaryReader {
    RecordReader(Stream stream) {
        super(stream);
    }

    /**
     * Reads a 32-bit count, then that many 32-bit values; a negative count makes the array
     * creation throw NegativeArraySizeException.
     */
    int[] readIntArray() {
        return this.ensureCapacity(super.readInt32());
    }

    /**
     * Allocates count entries and fills each with a 32-bit read from the stream; a count of 0
     * reads nothing.
     */
    int[] ensureCapacity(int count) {
        int[] values = new int[count];

        for (int i = 0; i < count; ++i) {
            values[i] = super.readInt32();
        }

        return values;
    }

    int[] readShortValues(int count) {
        int[] values = new int[count];

        for (int i = 0; i < count; ++i) {
            // Each signed 16-bit value is widened to int and keeps its sign.
            values[i] = super.readInt16();
        }

        return values;
    }

    float[] readFloatArray() {
        return this.readFloatValues(super.readInt32());
    }

    float[] readFloatValues(int count) {
        float[] values = new float[count];

        for (int i = 0; i < count; ++i) {
            values[i] = super.readSingle();
        }

        return values;
    }

    String readUnicodeString(int count) {
        // Example: count 4 reads 8 bytes; if bytes 4 and 5 are both zero, end stops at 4 and two
        // characters are decoded. All 8 bytes are consumed either way, and since byteCount is
        // even, end + 1 stays in range.
        int byteCount = count * 2;
        byte[] bytes = super.readBytes(byteCount);

        // stop at the first UTF-16 null character
        int end;
        for (end = 0; end < byteCount && (bytes[end] != 0 || bytes[end + 1] != 0); end += 2) {
            ;
        }

        return CodePageEncoding.getUnicodeLittleEndian().getString(bytes, 0, end);
    }

    PointF readPoint() {
        int x = super.readInt32();
        int y = super.readInt32();
        return new PointF(x, y);
    }

    SizeF readSize() {
        int width = super.readInt32();
        int height = super.readInt32();
        return new SizeF(width, height);
    }

    RectangleF readRectangle() {
        // Java evaluates arguments left to right, so the four values are read as left, top, right,
        // bottom.
        return RectangleF.fromLTRB(this.readInt32(), this.readInt32(), this.readInt32(), this.readInt32());
    }

    DrColor readColor() {
        int red = super.readByte() & 255;
        int green = super.readByte() & 255;
        int blue = super.readByte() & 255;
        // The fourth byte is read and discarded so the stream moves past the whole colour field.
        super.readByte();
        return new DrColor(red, green, blue);
    }

    PointF[] readPointArray() {
        return this.readPointValues(super.readInt32());
    }

    PointF[] readPointValues(int count) {
        PointF[] points = ArrayUtils.newArray(PointF.class, count);

        for (int i = 0; i < count; ++i) {
            int x = super.readInt32();
            int y = super.readInt32();
            points[i] = new PointF(x, y);
        }

        return points;
    }

    PointF[] readShortPointArray() {
        return this.readShortPointValues(super.readInt32());
    }

    PointF[] readShortPointValues(int count) {
        PointF[] points = ArrayUtils.newArray(PointF.class, count);

        for (int i = 0; i < count; ++i) {
            short x = super.readInt16();
            short y = super.readInt16();
            points[i] = new PointF(x, y);
        }

        return points;
    }

    PointF[][] readPolyPointArrays() {
        // Layout: polygon count, one 32-bit value that is read and discarded, all the per-polygon
        // point counts, then every polygon's points in order. Example: count 2 with lengths 3 and
        // 4 reads 3 points, then 4.
        int count = super.readInt32();
        super.readInt32();
        PointF[][] polys = new PointF[count][];
        int[] lengths = this.ensureCapacity(count);

        for (int i = 0; i < count; ++i) {
            polys[i] = this.readPointValues(lengths[i]);
        }

        return polys;
    }

    PointF[][] readShortPolyPointArrays() {
        // Same layout as readPolyPointArrays, but each point uses two 16-bit coordinates.
        int count = super.readInt32();
        super.readInt32();
        PointF[][] polys = new PointF[count][];
        int[] lengths = this.ensureCapacity(count);

        for (int i = 0; i < count; ++i) {
            polys[i] = this.readShortPointValues(lengths[i]);
        }

        return polys;
    }

    Matrix2 readMatrix() {
        // The six floats are read in the order of the Matrix2 constructor arguments: m11, m12,
        // m21, m22, dx, dy.
        float m11 = this.readSingle();
        float m12 = this.readSingle();
        float m21 = this.readSingle();
        float m22 = this.readSingle();
        float dx = this.readSingle();
        float dy = this.readSingle();
        return new Matrix2(m11, m12, m21, m22, dx, dy);
    }

    int[] readUnsignedByteValues(int count) {
        int[] values = new int[count];

        for (int i = 0; i < count; ++i) {
            // Masking with 255 maps signed bytes to 0 to 255, so a byte of -1 becomes 255.
            values[i] = super.readByte() & 255;
        }

        return values;
    }
}
