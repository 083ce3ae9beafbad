/*
 * Reads small structures from a stream where coordinates and counts are 32-bit: points, sizes,
 * rectangles, colors, matrices, strings and arrays. Every array and string read first passes its
 * count through checkCount, which compares it with the bytes left in the base stream. A corrupt
 * count therefore fails with InvalidOperationException before a large array is allocated or the
 * stream end is passed. Nested readers such as readPointArrays check both the outer count and
 * every inner count.
 */
package com.belvovio.metadata.internal.shared.rendering.drawing.internal.metafile;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shared.rendering.drawing.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.shared.rendering.drawing.internal.io.BinaryReader;
import com.belvovio.metadata.internal.shared.rendering.drawing.system.io.Stream;

class MetafileReader extends BinaryReader {
    MetafileReader(Stream stream) {
        super(stream);
    }

    /**
     * Rejects negative counts and counts whose byte size exceeds the bytes between the stream
     * position and its length. The product is taken as a long, so a large count cannot overflow
     * int. For example, 1000 elements of 4 bytes need 4000 bytes, so with 100 bytes left it
     * throws.
     */
    private int checkCount(int count, int elementSize) {
        Stream stream = getBaseStream();
        long remaining = stream.getLength() - stream.getPosition();
        if (count < 0 || (long) count * elementSize > remaining) {
            throw new InvalidOperationException("Invalid element count.");
        }
        return count;
    }

    /**
     * Reads a 32-bit length prefix, then that many 32-bit values.
     */
    int[] readIntArray() {
        return readIntArray(super.readInt32());
    }

    int[] readIntArray(int length) {
        checkCount(length, 4);
        int[] values = new int[length];
        for (int i = 0; i < length; ++i) {
            values[i] = super.readInt32();
        }
        return values;
    }

    /**
     * Values are sign-extended 16-bit integers held in an int array.
     */
    int[] readShortArray(int length) {
        checkCount(length, 2);
        int[] values = new int[length];
        for (int i = 0; i < length; ++i) {
            values[i] = super.readInt16();
        }
        return values;
    }

    float[] readFloatArray() {
        return readFloatArray(super.readInt32());
    }

    float[] readFloatArray(int length) {
        checkCount(length, 4);
        float[] values = new float[length];
        for (int i = 0; i < length; ++i) {
            values[i] = super.readSingle();
        }
        return values;
    }

    /**
     * size counts two-byte units, so size 3 reads 6 bytes. The scan only tests pairs at even
     * offsets, so a single zero byte inside a character does not end the text. If the first pair
     * is nonzero and the second pair is zero, only the first two bytes are decoded.
     */
    String readString(int size) {
        checkCount(size, 2);
        int length = size * 2;
        byte[] buffer = super.readBytes(length);

        // Stop at the first two-byte null terminator
        int i = 0;
        while (i < length && ((buffer[i] & 0xff) != 0 || (buffer[i + 1] & 0xff) != 0)) {
            i += 2;
        }

        return CodePageEncoding.getUtf16LeInstance().getString(buffer, 0, i);
    }

    /**
     * x comes before y, each as a 32-bit integer; readSize uses the same order.
     */
    FloatPoint readPoint() {
        int x = super.readInt32(); //XPos
        int y = super.readInt32(); //YPos
        return new FloatPoint(x, y);
    }

    SizeF2 readSize() {
        int x = super.readInt32(); //cX
        int y = super.readInt32(); //cY
        return new SizeF2(x, y);
    }

    RectangleF2 readRectangle() {
        int left = readInt32();      //Left
        int top = readInt32();       //Top
        int right = readInt32();     //Right
        int bottom = readInt32();    //Bottom

        return RectangleF2.fromLTRB(left, top, right, bottom);
    }

    /**
     * Reads red, green and blue as unsigned bytes, then discards a fourth byte.
     */
    Color2 readColor() {
        int red = super.readByte() & 0xff;
        int green = super.readByte() & 0xff;
        int blue = super.readByte() & 0xff;
        super.readByte();
        return new Color2(red, green, blue);
    }

    FloatPoint[] readPointArray() {
        return readPointArray(super.readInt32());
    }

    FloatPoint[] readPointArray(int length) {
        checkCount(length, 8);
        FloatPoint[] values = new FloatPoint[length];
        for (int i = 0; i < length; ++i) {
            int x = super.readInt32();
            int y = super.readInt32();
            values[i] = new FloatPoint(x, y);
        }
        return values;
    }

    FloatPoint[] readShortPointArray() {
        return readShortPointArray(super.readInt32());
    }

    FloatPoint[] readShortPointArray(int length) {
        checkCount(length, 4);
        FloatPoint[] values = new FloatPoint[length];
        for (int i = 0; i < length; ++i) {
            short x = super.readInt16();
            short y = super.readInt16();
            values[i] = new FloatPoint(x, y);
        }
        return values;
    }

    /**
     * The layout is a polygon count, a 32-bit total that is read and ignored, one 32-bit point
     * count per polygon, then each polygon's points in turn. checkCount(polygons, 4) covers the
     * count table before it is read.
     */
    FloatPoint[][] readPointArrays() {
        int polygons = super.readInt32();
        super.readInt32(); // count
        checkCount(polygons, 4);
        FloatPoint[][] values = new FloatPoint[polygons][];
        int[] pointCounts = readIntArray(polygons);
        for (int polygonNumber = 0; polygonNumber < polygons; ++polygonNumber) {
            int pointCount = pointCounts[polygonNumber];
            values[polygonNumber] = readPointArray(pointCount);
        }
        return values;
    }

    /**
     * Same layout as readPointArrays, but each point is two 16-bit values.
     */
    FloatPoint[][] readShortPointArrays() {
        int polygons = super.readInt32();
        super.readInt32(); // count
        checkCount(polygons, 4);
        FloatPoint[][] values = new FloatPoint[polygons][];
        int[] pointCounts = readIntArray(polygons);
        for (int polygonNumber = 0; polygonNumber < polygons; ++polygonNumber) {
            int pointCount = pointCounts[polygonNumber];
            values[polygonNumber] = readShortPointArray(pointCount);
        }
        return values;
    }

    Matrix2 readMatrix() {
        float eM11 = readSingle();
        float eM12 = readSingle();
        float eM21 = readSingle();
        float eM22 = readSingle();
        float eDx = readSingle();
        float eDy = readSingle();
        return new Matrix2(eM11, eM12, eM21, eM22, eDx, eDy);
    }

    /**
     * Each byte is masked to 0..255 and stored in an int.
     */
    int[] readByteArray(int length) {
        checkCount(length, 1);
        int[] bytes = new int[length];
        for (int i = 0; i < length; ++i) {
            bytes[i] = super.readByte() & 0xff;
        }
        return bytes;
    }
}
