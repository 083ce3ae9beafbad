/*
 * Reads and writes rectangles as four Int16 values each, x, y, width and height in that order, for
 * 8 bytes per rectangle. The single and array forms use the same layout, so an array is just
 * rectangles back to back with no stored count, and the caller must supply that count to
 * readRects.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.common.graphics.imaging.RectangleF;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.binaryio.LittleEndianReader;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.binaryio.LittleEndianWriter;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public final class RectCodec {
    public static RectangleF readRect(LittleEndianReader reader) {
        return new RectangleF(reader.readInt16(), reader.readInt16(), reader.readInt16(), reader.readInt16());
    }

    public static void writeRect(RectangleF rect, LittleEndianWriter writer) {
        // Each value goes through ColorMath.toFixed before it is written as Int16, whereas reading
        // keeps the raw Int16 values.
        writer.writeInt16(ColorMath.toFixed(rect.getX()));
        writer.writeInt16(ColorMath.toFixed(rect.getY()));
        writer.writeInt16(ColorMath.toFixed(rect.getWidth()));
        writer.writeInt16(ColorMath.toFixed(rect.getHeight()));
    }

    public static RectangleF[] readRects(int count, LittleEndianReader reader) {
        // A count of 0 returns an empty array and reads nothing.
        RectangleF[] rects = new RectangleF[count];
        for (int i = 0; i < rects.length; i++) {
            rects[i] = new RectangleF(reader.readInt16(), reader.readInt16(), reader.readInt16(), reader.readInt16());
        }
        return rects;
    }

    public static void writeRects(RectangleF[] rects, LittleEndianWriter writer) {
        for (RectangleF rect : rects) {
            writer.writeInt16(ColorMath.toFixed(rect.getX()));
            writer.writeInt16(ColorMath.toFixed(rect.getY()));
            writer.writeInt16(ColorMath.toFixed(rect.getWidth()));
            writer.writeInt16(ColorMath.toFixed(rect.getHeight()));
        }
    }
}
