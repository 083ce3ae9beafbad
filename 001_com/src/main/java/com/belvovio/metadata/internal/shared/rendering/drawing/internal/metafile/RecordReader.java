/*
 * Reads structures from a stream where coordinates and counts are 16-bit; WmfRenderer and
 * DrawContext use it for records. Counts read here are unsigned 16-bit values masked to 0..65535,
 * so they are never negative. Unlike MetafileReader, no count is checked against the bytes left in
 * the stream. Points and sizes store their second coordinate first, but points inside arrays store
 * x first.
 */
package com.belvovio.metadata.internal.shared.rendering.drawing.internal.metafile;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shared.rendering.drawing.internal.io.BinaryReader;
import com.belvovio.metadata.internal.shared.rendering.drawing.system.io.Stream;

class RecordReader extends BinaryReader {
    RecordReader(Stream stream) {
        super(stream);
    }

    /**
     * Reads an unsigned 16-bit count, then that many sign-extended 16-bit values.
     */
    int[] readShortArray() {
        return readShortArray(super.readUInt16() & 0xffff);
    }

    int[] readShortArray(int length) {
        int[] values = new int[length];
        for (int i = 0; i < length; ++i) {
            values[i] = super.readInt16();
        }
        return values;
    }

    /**
     * Always advances by length bytes, but decodes only the bytes before the first zero byte.
     */
    String readString(int length, CodePageEncoding codePage) {
        byte[] bytes = super.readBytes(length);

        // Stop at the first null byte
        int i = 0;
        while ((i < length) && (bytes[i] != 0)) {
            ++i;
        }

        return codePage.getString(bytes, 0, i);
    }

    /**
     * y precedes x in the stream; readIntPoint does the same, and readSize reads height before
     * width.
     */
    FloatPoint readPoint() {
        short y = super.readInt16();
        short x = super.readInt16();
        return new FloatPoint(x, y);
    }

    IntPoint readIntPoint() {
        short y = super.readInt16();
        short x = super.readInt16();
        return new IntPoint(x, y);
    }

    SizeF2 readSize() {
        short height = super.readInt16();
        short width = super.readInt16();
        return new SizeF2(width, height);
    }

    RectangleF2 readRectangle() {
        int[] values = readShortArray(4);
        return RectangleF2.fromLTRB(values[0], values[1], values[2], values[3]);
    }

    /**
     * The stream holds bottom, right, top, left. The values 40, 30, 10, 5 give left 5, top 10,
     * right 30, bottom 40.
     */
    RectangleF2 readRectangleReversed() {
        int[] values = readShortArray(4);
        return RectangleF2.fromLTRB(values[3], values[2], values[1], values[0]);
    }

    /**
     * Same reversed order, but the values go to the x, y, width, height constructor, so the stream
     * holds height, width, y, x.
     */
    RectangleF2 readRectangleSwapped() {
        int[] values = readShortArray(4);
        return new RectangleF2(values[3], values[2], values[1], values[0]);
    }

    Color2 readColor() {
        int red = super.readByte() & 0xff;
        int green = super.readByte() & 0xff;
        int blue = super.readByte() & 0xff;
        super.readByte();
        return new Color2(red, green, blue);
    }

    FloatPoint[] readPointArray() {
        return readPointArray(super.readUInt16() & 0xffff);
    }

    /**
     * Unlike readPoint, each point here is stored x first.
     */
    FloatPoint[] readPointArray(int length) {
        FloatPoint[] values = new FloatPoint[length];
        for (int i = 0; i < length; ++i) {
            short x = super.readInt16();
            short y = super.readInt16();
            values[i] = new FloatPoint(x, y);
        }
        return values;
    }

    /**
     * The layout is an unsigned 16-bit polygon count, one 16-bit point count per polygon, then
     * each polygon's points.
     */
    FloatPoint[][] readPointArrays() {
        int polygons = super.readUInt16() & 0xffff;
        FloatPoint[][] values = new FloatPoint[polygons][];
        int[] pointCounts = readShortArray(polygons & 0xffff);
        for (int polygonNumber = 0; polygonNumber < polygons; ++polygonNumber) {
            int pointCount = pointCounts[polygonNumber];
            values[polygonNumber] = readPointArray(pointCount);
        }
        return values;
    }
}
