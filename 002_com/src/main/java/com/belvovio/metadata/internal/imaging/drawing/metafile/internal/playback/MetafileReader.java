/*
 * Extends a stream byte reader with helpers that decode metafile structures: integer arrays,
 * UTF-16 strings, points, sizes, rectangles, colours, polygon sets and six-value transforms. Each
 * method consumes bytes in a fixed order from the current stream position, so callers must call
 * them in the order the record stores its fields. Count-prefixed variants read a 32-bit count
 * first and then hand it to the explicit-count variant. Coordinates are read as 32-bit or 16-bit
 * integers and widened into float-based geometry types.
 */
package com.belvovio.metadata.internal.imaging.drawing.metafile.internal.playback;

import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.io.SeekableStream;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.io.StreamByteReader;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.geometry.PointF;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.geometry.RectF;
import com.belvovio.metadata.internal.imaging.drawing.metafile.ms.System.SystemArray;

/**
 * Reader for metafile data.
 */
public class MetafileReader extends StreamByteReader {
    public MetafileReader(SeekableStream stream) {
        super(stream);
    }

    /**
     * The 32-bit count prefix is used unchecked; a negative count makes the array allocation in
     * readInts throw.
     */
    public final int[] readIntArray() {
        return readInts(super.readInt32());
    }

    public final int[] readInts(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = super.readInt32();
        }
        return values;
    }

    /**
     * Each 16-bit value is sign-extended into the int array, so 0xFFFF is stored as -1.
     */
    public final int[] readShorts(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = super.readInt16();
        }
        return values;
    }

    /**
     * Read a simple Unicode encoded string from the stream.
     * Length is in characters; reading stops at the first null character.
     */
    public final String readUnicodeString(int length) {
        // Always consumes length * 2 bytes, even when the string ends earlier, so the caller's
        // stream position stays aligned. Only the bytes before the terminator are decoded. For
        // example, length 4 with bytes 41 00 42 00 00 00 00 00 gives count 4, and only those four
        // bytes are passed to the decoder.
        byte[] data = super.readBytes(length * 2);
        int count = 0;
        // Steps over two-byte units and stops at the first unit whose two bytes are both zero.
        // Since j is even, data[i + 1] stays in range.
        for (int i = 0, j = length * 2; i < j && ((data[i] & 0xff) != 0 || (data[i + 1] & 0xff) != 0); i += 2) {
            count += 2;
        }

        return CodePageEncoding.getUnicode().decodeRangeToString(data, 0, count);
    }

    public final PointF readPoint() {
        int x = super.readInt32();
        int y = super.readInt32();
        return new PointF(x, y);
    }

    public final com.belvovio.metadata.internal.imaging.drawing.metafile.internal.geometry.SizeF readSize() {
        int width = super.readInt32();
        int height = super.readInt32();
        return new com.belvovio.metadata.internal.imaging.drawing.metafile.internal.geometry.SizeF(width, height);
    }

    public final RectF readRect() {
        // Arguments are read as left, top, right, bottom; Java evaluates arguments left to right,
        // so the four reads happen in that order.
        return RectF.fromLTRB(readInt32(),
                readInt32(),
                readInt32(),
                readInt32());
    }

    public final com.belvovio.metadata.internal.imaging.drawing.metafile.internal.graphics.ColorFactory readColor() {
        // A colour takes four bytes: red, green, blue, then one byte that is read only to keep
        // alignment.
        int r = super.readByte() & 0xFF;
        int g = super.readByte() & 0xFF;
        int b = super.readByte() & 0xFF;
        super.readByte(); // unused
        return new com.belvovio.metadata.internal.imaging.drawing.metafile.internal.graphics.ColorFactory(r, g, b);
    }

    public final PointF[] readPointArray() {
        return readPointArrayOf(super.readInt32());
    }

    public final PointF[] readPointArrayOf(int count) {
        // The array comes from the SystemArray helpers, and each slot is then filled with a new
        // point built from two 32-bit values.
        PointF[] points = (PointF[]) SystemArray.unboxArray(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), count));
        for (int i = 0; i < count; i++) {
            int x = super.readInt32();
            int y = super.readInt32();
            points[i] = new PointF(x, y);
        }
        return points;
    }

    public final PointF[] readShortPointArray() {
        return readShortPointArrayOf(super.readInt32());
    }

    public final PointF[] readShortPointArrayOf(int count) {
        PointF[] points = (PointF[]) SystemArray.unboxArray(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), count));
        for (int i = 0; i < count; i++) {
            // 16-bit coordinates are sign-extended, so negative short values stay negative in the
            // resulting points.
            short x = super.readInt16();
            short y = super.readInt16();
            points[i] = new PointF(x, y);
        }
        return points;
    }

    public final PointF[][] readPolyPoints() {
        // Layout: polygon count, a total point count that is read and ignored, one 32-bit point
        // count per polygon, then every polygon's points in turn. For example, a polygon count of
        // 2 with counts 3 and 4 reads 7 points after the counts.
        int polyCount = super.readInt32(); // polyCount
        super.readInt32(); // total count

        PointF[][] allPoints = new PointF[polyCount][];
        int[] pointCounts = readInts(polyCount);
        for (int i = 0; i < polyCount; i++) {
            allPoints[i] = readPointArrayOf(pointCounts[i]);
        }
        return allPoints;
    }

    public final PointF[][] readPolyShortPoints() {
        int polyCount = super.readInt32(); // polyCount
        super.readInt32(); // total count

        PointF[][] allPoints = new PointF[polyCount][];
        int[] pointCounts = readInts(polyCount);
        for (int i = 0; i < polyCount; i++) {
            allPoints[i] = readShortPointArrayOf(pointCounts[i]);
        }

        return allPoints;
    }

    public final com.belvovio.metadata.internal.imaging.drawing.metafile.internal.drawing2d.Paint2 readTransform() {
        // Six consecutive floats are passed to the Paint2 constructor in stream order.
        float e1 = readSingle();
        float e2 = readSingle();
        float e3 = readSingle();
        float e4 = readSingle();
        float e5 = readSingle();
        float e6 = readSingle();

        return new com.belvovio.metadata.internal.imaging.drawing.metafile.internal.drawing2d.Paint2(e1, e2, e3, e4, e5, e6);
    }

    /**
     * Each byte is masked into 0..255 and stored as an int, so no value comes out negative.
     */
    public final int[] readUnsignedBytes(int count) {
        int[] data = new int[count];
        for (int i = 0; i < count; i++) {
            data[i] = (super.readByte() & 0xFF);
        }
        return data;
    }
}
