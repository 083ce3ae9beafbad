/*
 * Adds typed reads over a seekable byte stream: 16-bit values become ints, points, sizes and
 * rectangles, four-byte colours become colour objects, and fixed-length byte fields become
 * strings. Each method advances the stream by exactly the bytes it reads, so callers must call
 * them in the order the data is laid out. Point lists are either counted by a leading 16-bit value
 * or sized by the caller.
 */
package com.belvovio.metadata.internal.imaging.drawing.metafile.internal.playback;

import com.belvovio.metadata.internal.imaging.drawing.metafile.ms.System.SystemArray;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.io.SeekableStream;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.io.StreamByteReader;

public class MetafileRecordReader extends StreamByteReader {
    public MetafileRecordReader(final SeekableStream s) {
        super(s);
    }

    /**
     * Reads n signed 16-bit values and widens each to int, so 0xFFFF becomes -1.
     */
    public final int[] readIntArray(final int n) {
        int[] array = new int[n];
        for (int i = 0; i < n; ++i) {
            array[i] = super.readInt16();
        }
        return array;
    }

    /**
     * All n bytes are always consumed, even when a zero byte ends the text early. If the third of
     * six bytes is zero, only the first two are decoded with the given code page, and the stream
     * still moves six bytes.
     */
    public final String readString(final int n, final CodePageEncoding decoder) {
        byte[] b = super.readBytes(n);
        int i = 0;
        // the text ends at the first zero byte
        while (i < n && (b[i] & 0xFF) != 0x0) {
            ++i;
        }
        return decoder.decodeRangeToString(b, 0, i);
    }

    /**
     * The first value read becomes y and the second becomes x.
     */
    public final PointF readShortPoint() {
        short n = super.readInt16();
        short n2 = super.readInt16();
        return new PointF(n2, n);
    }

    /**
     * As with `readShortPoint`, the first value read is the height and the second is the width.
     */
    public final SizeF readShortSize() {
        short n = super.readInt16();
        short n2 = super.readInt16();
        return new SizeF(n2, n);
    }

    /**
     * Passes four 16-bit values to `fromBounds` in the order they were read.
     */
    public final RectF readRectangle() {
        int[] intArray = this.readIntArray(4);
        return RectF.fromBounds(intArray[0], intArray[1], intArray[2], intArray[3]);
    }

    /**
     * Passes the same four values to `fromBounds` in reverse order.
     */
    public final RectF readRectangleReversed() {
        int[] intArray = this.readIntArray(4);
        return RectF.fromBounds(intArray[3], intArray[2], intArray[1], intArray[0]);
    }

    /**
     * Passes the four values in reverse order to the `RectF` constructor instead of `fromBounds`.
     */
    public final RectF readRectangleSwapped() {
        int[] intArray = this.readIntArray(4);
        return new RectF(intArray[3], intArray[2], intArray[1], intArray[0]);
    }

    /**
     * Reads three colour bytes in order and discards the fourth, so each colour always takes four
     * bytes.
     */
    public final ColorFactory readColor() {
        int n = super.readByte() & 0xFF;
        int n2 = super.readByte() & 0xFF;
        int n3 = super.readByte() & 0xFF;
        super.readByte();
        return new ColorFactory(n, n2, n3);
    }

    /**
     * The leading count is treated as unsigned, so counts from 32768 to 65535 stay positive.
     */
    public final PointF[] readPointArray() {
        return this.readPoints(super.readUInt16() & 0xFFFF);
    }

    /**
     * Here each point is read x first, then y, the opposite of `readShortPoint`.
     */
    public final PointF[] readPoints(final int n) {
        PointF[] array = (PointF[]) SystemArray.cloneArray(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), n));
        for (int i = 0; i < n; ++i) {
            final short n2 = super.readInt16();
            final short n3 = super.readInt16();
            array[i] = new PointF(n2, n3);
        }
        return array;
    }

    /**
     * Reads an unsigned group count, then that many 16-bit per-group point counts, then the points
     * of each group in turn. For example, counts {3, 2} read five points split into two groups.
     */
    public final PointF[][] readPointGroups() {
        int n = super.readUInt16();
        PointF[][] array = new PointF[n & 0xFFFF][];
        int[] intArray = this.readIntArray(n & 0xFFFF);
        for (int i = 0; i < (n & 0xFFFF); ++i) {
            array[i] = this.readPoints(intArray[i]);
        }
        return array;
    }
}
