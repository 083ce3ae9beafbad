/*
 * Parses a brush-style record holding bounds, a frame, flags, an origin, a transform, a color, a
 * raster op and two device-independent bitmaps. Each bitmap is located by two offset/length pairs,
 * one for its bits and one for its color table, all relative to 8 bytes before the record data.
 * `read` is the only place the images are built. The class declares no `draw` override, so nothing
 * here renders the record.
 */
package com.belvovio.metadata.internal.wmf2;

import com.belvovio.metadata.internal.graphics.metafile.core.internal.bitmap.DibImage;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.util.ByteReader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class BitmapBrushRecord extends MetafileRecord {
    Rectangle bounds;
    Rectangle frame;
    int flags;
    Point origin;
    AffineTransform transform;
    Color color;
    int rasterOp;
    DibImage firstImage;
    Point offset;
    int count;
    DibImage secondImage;

    @Override
    public void read(byte[] data, int dataOffset, int size) throws RenderException, IOException {
        // image offsets are relative to 8 bytes before the record data
        int baseOffset = dataOffset - 8;

        bounds = ByteReader.readRectangle(data, dataOffset);
        dataOffset += 16;

        Point point1 = ByteReader.readPoint(data, dataOffset);
        dataOffset += 8;
        Dimension dimension = ByteReader.readDimension(data, dataOffset);
        dataOffset += 8;
        // The frame's point and dimension come from two consecutive 8-byte slots.
        frame = new Rectangle(point1, dimension);

        flags = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;

        origin = ByteReader.readPoint(data, dataOffset);
        dataOffset += 8;

        transform = ByteReader.readTransform(data, dataOffset);
        dataOffset += 24;

        color = ByteReader.readColor(data, dataOffset);
        dataOffset += 4;

        rasterOp = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;

        // The first bitmap descriptor holds four ints: the offset of its bits, their length, the
        // offset of its color table, and the table's length.
        int offset1 = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int size1 = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorOffset1 = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorSize1 = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        // A point and a count sit between the two descriptor groups. They are only stored; `read`
        // does not use them.
        offset = ByteReader.readPoint(data, dataOffset);
        dataOffset += 8;
        count = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        // The second descriptor repeats the first one's four-int layout and feeds `secondImage`.
        int offset2 = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int size2 = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorOffset2 = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorSize2 = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;

        // All four ranges are checked before either image is created. A bad second descriptor
        // therefore throws before `firstImage` exists, leaving both image fields unassigned.
        checkRange(data, (long) baseOffset + offset1, size1);
        checkRange(data, (long) baseOffset + colorOffset1, colorSize1);
        checkRange(data, (long) baseOffset + offset2, size2);
        checkRange(data, (long) baseOffset + colorOffset2, colorSize2);

        // Each bits offset is rebased to an absolute index only after the checks. The color-table
        // offsets are rebased inline in the `load` call.
        offset1 += baseOffset;
        firstImage = new DibImage();
        firstImage.load(data, offset1, size1, baseOffset + colorOffset1, colorSize1);

        offset2 += baseOffset;
        secondImage = new DibImage();
        secondImage.load(data, offset2, size2, baseOffset + colorOffset2, colorSize2);
    }

    /**
     * Lengths below zero always fail, and an empty range passes wherever it starts. A non-empty
     * range must end at or before `data.length`.
     */
    private static void checkRange(byte[] data, long start, long length) throws IOException {
        if (length < 0 || (length > 0 && (start < 0 || start + length > data.length))) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }

    public int getRecordType() {
        return 78;
    }

}
