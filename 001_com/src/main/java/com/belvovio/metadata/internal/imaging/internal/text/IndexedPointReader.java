/*
 * Reads a PolyPath: a 16-bit point count, a gap, all points as resolution pairs, then one index
 * per point. The record size decides whether indices are 4-byte ints or single unsigned bytes. The
 * count is capped by the remaining bytes before the arrays are allocated.
 */
package com.belvovio.metadata.internal.imaging.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ImageBinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ImageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PolyPath;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Point2D;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class IndexedPointReader extends RecordReader{


    @Override
    protected void readBody(ImageBinaryReader reader, ImageContext context, Node2 resourceItem, int size) {
        PolyPath polyPath = ValueConverter.<PolyPath>tryCast(resourceItem, PolyPath.class);
        if (polyPath == null) return;
        boolean byteIndices = false;
        short count = reader.readInt16();

        int bytesPerSample = context.getBitsPerPixel() == 16 ? 2 : 4;
        short sizeOfValue = (short) (2 * bytesPerSample + 4);
        // The expected size is 2 count bytes, 4 skipped bytes and one entry per point, e.g. 3
        // points at 32 bits per pixel give 3 × 12 + 6 = 42. A mismatch is accepted only when the
        // size is 49, which selects byte indices.
        if (count * sizeOfValue + 6 != size) {
            if (size == 49) {
                byteIndices = true;
            } else {
                return;
            }
        }
        DataStream stream = reader.getStream();
        // seek origin 1 skips relative to the current position
        if (byteIndices) {
            stream.seek(2, 1);
            // Byte-index entries are 3 bytes shorter, since each index takes 1 byte instead of 4.
            sizeOfValue -= 3;
        } else stream.seek(4, 1);
        // A negative count, or one larger than the remaining bytes allow, is replaced by the
        // largest count that fits.
        if (count < 0 || count > reader.getRemaining() / sizeOfValue) {
            count = (short) (reader.getRemaining() / sizeOfValue);
        }
        Point2D[] points = new Point2D[count];
        int[] indices = new int[count];
        for (int i = 0; i < count; i++) {
            points[i] = new Point2D(reader.readResolution(context.getBitsPerPixel()), reader.readResolution(context.getBitsPerPixel()));
        }
        for (int i = 0; i < count; i++) {
            // Byte indices are masked to stay unsigned, giving 0 to 255.
            if (byteIndices) indices[i] = (int) (reader.readByte() & 0xFF);
            else indices[i] = reader.readInt32();
        }
        polyPath.setIndices(indices);
        polyPath.setPoints(points);
        polyPath.setByteIndices(byteIndices);
    }
}
