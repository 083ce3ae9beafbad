/*
 * Reads typed values from a DataStream for metafile parsing: scalars, points, sizes, rectangles,
 * colours, matrices, UTF-16 strings and arrays, all in stream order through the BinaryReader base.
 * Before it allocates anything, every array reader passes its element count and element width to
 * checkCount, which compares the bytes needed with the bytes left in the shared stream, so a
 * corrupt count fails early. The poly-point readers chain these steps: a polygon count, then an
 * array of per-polygon point counts, then one point array per polygon.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

class MetafileDataReader extends BinaryReader {
    /**
     * This is the same stream given to the base reader; it is kept so that checkCount can read its
     * length and current position.
     */
    private final DataStream dataStream;

    MetafileDataReader(DataStream stream) {
        super(stream);
        this.dataStream = stream;
    }

    /**
     * Throws when count is negative or when count times elementSize exceeds the unread bytes; the
     * product is taken in long, so a huge count cannot overflow into a passing value. Example:
     * count 1000 with elementSize 4 needs 4000 bytes and fails if only 100 remain, while count 0
     * always passes and yields an empty array.
     */
    private int checkCount(int count, int elementSize) {
        long remaining = this.dataStream.getLength() - this.dataStream.getPosition();
        if (count < 0 || (long) count * elementSize > remaining) {
            throw new InvalidOperationException("Invalid element count.");
        }
        return count;
    }

    int[] readInt32Array() {
        // The element count is the 32-bit value just before the elements.
        return readInt32Array(super.readInt32());
    }

    int[] readInt32Array(int count) {
        checkCount(count, 4);
        int[] values = new int[count];
        for (int j = 0; j < count; j++) {
            values[j] = super.readInt32();
        }
        return values;
    }

    int[] readInt16Array(int count) {
        checkCount(count, 2);
        int[] values = new int[count];
        for (int j = 0; j < count; j++) {
            values[j] = super.readInt16();
        }
        return values;
    }

    float[] readFloatArray() {
        return readFloats(super.readInt32());
    }

    float[] readFloats(int count) {
        checkCount(count, 4);
        float[] values = new float[count];
        for (int j = 0; j < count; j++) {
            values[j] = super.readSingle();
        }
        return values;
    }

    String readUnicodeString(int count) {
        checkCount(count, 2);
        // checkCount has already proved count non-negative and in range, so byteCount is even and
        // bytes[length + 1] stays inside the array.
        int byteCount = count * 2;
        byte[] bytes = super.readBytes(byteCount);
        int length = 0;
        // Stop at the first two-byte null character
        while (length < byteCount && ((bytes[length] & 0xff) != 0 || (bytes[length + 1] & 0xff) != 0)) {
            length += 2;
        }

        // Only the bytes before the terminator are decoded, but the whole count*2 bytes have still
        // been consumed from the stream.
        return CodePageEncoding.getUnicode().getString(bytes, 0, length);
    }

    FloatPoint readPoint() {
        int x = super.readInt32();
        int y = super.readInt32();
        // The integer coordinates are widened to float.
        return new FloatPoint(x, y);
    }

    SizeF2 readSize() {
        int width = super.readInt32();
        int height = super.readInt32();
        return new SizeF2(width, height);
    }

    RectangleF2 readRectangleF() {
        // Java evaluates arguments left to right, so the four values are read in the order left,
        // top, right, bottom.
        return RectangleF2.fromLtrb(
                readInt32(),
                readInt32(),
                readInt32(),
                readInt32());
    }

    Color2 readRgbColor() {
        int red = super.readByte() & 0xff;
        int green = super.readByte() & 0xff;
        int blue = super.readByte() & 0xff;
        // The fourth byte is read only to keep the stream aligned and is then discarded.
        super.readByte();
        return new Color2(red, green, blue);
    }

    FloatPoint[] readPointArray() {
        return readPoints(super.readInt32());
    }

    FloatPoint[] readPoints(int count) {
        // Each point is two 32-bit integers, which is 8 bytes.
        checkCount(count, 8);
        FloatPoint[] points = new FloatPoint[count];
        for (int j = 0; j < count; j++) {
            int x = super.readInt32();
            int y = super.readInt32();
            points[j] = new FloatPoint(x, y);
        }
        return points;
    }

    FloatPoint[] readShortPointArray() {
        return readShortPoints(super.readInt32());
    }

    FloatPoint[] readShortPoints(int count) {
        // Each short point is two 16-bit integers, which is 4 bytes.
        checkCount(count, 4);
        FloatPoint[] points = new FloatPoint[count];
        for (int j = 0; j < count; j++) {
            short x = super.readInt16();
            short y = super.readInt16();
            points[j] = new FloatPoint(x, y);
        }
        return points;
    }

    FloatPoint[][] readPolyPoints() {
        int count = super.readInt32();
        // The second 32-bit value is read and discarded.
        super.readInt32();
        // Checks the polygon count against the 4-byte count array that follows. Each polygon's own
        // point count is checked again inside readPoints.
        checkCount(count, 4);
        FloatPoint[][] polygons = new FloatPoint[count][];
        int[] counts = readInt32Array(count);
        for (int i = 0; i < count; i++) {
            polygons[i] = readPoints(counts[i]);
        }

        return polygons;
    }

    FloatPoint[][] readShortPolyPoints() {
        int count = super.readInt32();
        super.readInt32();
        checkCount(count, 4);
        FloatPoint[][] polygons = new FloatPoint[count][];
        int[] counts = readInt32Array(count);
        for (int i = 0; i < count; i++) {
            polygons[i] = readShortPoints(counts[i]);
        }
        return polygons;
    }

    Matrix2 readMatrix() {
        // Matrix elements are read in the order m11, m12, m21, m22, dx, dy.
        float m11 = readSingle();
        float m12 = readSingle();
        float m21 = readSingle();
        float m22 = readSingle();
        float dx = readSingle();
        float dy = readSingle();
        return new Matrix2(m11, m12, m21, m22, dx, dy);
    }

    int[] readByteArray(int count) {
        checkCount(count, 1);
        int[] values = new int[count];
        for (int j = 0; j < count; j++) {
            // Masking turns signed bytes into the range 0..255.
            values[j] = super.readByte() & 0xff;
        }
        return values;
    }
}
