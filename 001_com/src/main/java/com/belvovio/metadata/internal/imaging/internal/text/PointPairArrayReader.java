/*
 * Reads a FlaggedPointArray: a 16-bit count, 2 skipped bytes, all points as resolution pairs, then
 * one flag byte per point. The count is capped by the remaining bytes.
 */
package com.belvovio.metadata.internal.imaging.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ImageBinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ImageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.FlaggedPointArray;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Point2D;

public class PointPairArrayReader extends RecordReader {

    @Override
    protected void readBody(ImageBinaryReader reader, ImageContext context, Node2 resourceItem, int size) {
        FlaggedPointArray array = ValueConverter.<FlaggedPointArray>tryCast(resourceItem, FlaggedPointArray.class);
        if (array == null) {
            return;
        }
        short count = reader.readInt16();
        // An entry is two resolution values plus one flag byte: 5 bytes at 16 bits per pixel, 9
        // otherwise. The cap is computed before the 2-byte skip, e.g. 47 bytes left at 32 bits
        // allow 5 entries.
        short sizeOfValue = (short) (2 * (context.getBitsPerPixel() == 16 ? 2 : 4) + 1);
        if (count < 0 || count > reader.getRemaining() / sizeOfValue) count = (short) (reader.getRemaining() / sizeOfValue);
        // seek origin 1 skips relative to the current position
        reader.getStream().seek(2, 1);
        Point2D[] points = new Point2D[count];
        byte[] flags = new byte[count];
        for (int i = 0; i < count; i++) {
            points[i] = new Point2D(reader.readResolution(context.getBitsPerPixel()), reader.readResolution(context.getBitsPerPixel()));
        }
        for (int i = 0; i < count; i++) {
            flags[i] = reader.readByte();
        }
        array.setPoints(points);
        array.setFlags(flags);
    }
}
