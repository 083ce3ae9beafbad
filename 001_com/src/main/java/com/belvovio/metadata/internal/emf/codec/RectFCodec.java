/*
 * Reads and writes rectangles as four floats each, x, y, width and height, for 16 bytes per
 * rectangle. Unlike the Int16 form in RectCodec, values pass through with no conversion on either
 * side.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.common.graphics.imaging.RectangleF;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.binaryio.LittleEndianReader;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.binaryio.LittleEndianWriter;

public final class RectFCodec {
    public static RectangleF readRectF(LittleEndianReader reader) {
        return new RectangleF(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat());
    }

    public static void writeRectF(RectangleF rect, LittleEndianWriter writer) {
        writer.writeFloat(rect.getX());
        writer.writeFloat(rect.getY());
        writer.writeFloat(rect.getWidth());
        writer.writeFloat(rect.getHeight());
    }

    public static RectangleF[] readRectFs(int count, LittleEndianReader reader) {
        // No count is stored in the stream, so the caller passes it; a count of 0 yields an empty
        // array without reading.
        RectangleF[] rects = new RectangleF[count];
        for (int i = 0; i < rects.length; i++) {
            rects[i] = new RectangleF(
                    reader.readFloat(),
                    reader.readFloat(),
                    reader.readFloat(),
                    reader.readFloat());
        }
        return rects;
    }

    public static void writeRectFs(RectangleF[] rects, LittleEndianWriter writer) {
        // Rectangles are written back to back in array order, the same order in which readRectFs
        // rebuilds them.
        for (int i = 0; i < rects.length; i++) {
            writer.writeFloat(rects[i].getX());
            writer.writeFloat(rects[i].getY());
            writer.writeFloat(rects[i].getWidth());
            writer.writeFloat(rects[i].getHeight());
        }
    }
}
