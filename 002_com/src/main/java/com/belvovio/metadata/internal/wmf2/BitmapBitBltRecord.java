/*
 * Parses a bitmap-copy record and draws its bitmap. `read` consumes the fixed fields in order,
 * advancing `dataOffset` by each field's byte width. It then checks the embedded bitmap's offsets
 * against the buffer and loads it into `image`. `draw` uses `image`, `origin` and `frame`, so it
 * must run only after `read`. It copies the whole bitmap to a rectangle placed at `origin` with
 * the frame's size.
 */
package com.belvovio.metadata.internal.wmf2;

import com.belvovio.metadata.internal.graphics.metafile.core.internal.bitmap.DibImage;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.state.RenderState;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.util.ByteReader;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class BitmapBitBltRecord extends MetafileRecord {
    Rectangle bounds;
    Point origin;
    Rectangle frame;
    AffineTransform transform;
    int extraA;
    int extraB;
    int extraC;
    DibImage image;

    @Override
    public void read(byte[] data, int dataOffset, int size) throws RenderException, IOException {
        // image offsets are relative to 8 bytes before the record data
        int baseOffset = dataOffset - 8;

        bounds = ByteReader.readRectangle(data, dataOffset);
        dataOffset += 16;

        origin = ByteReader.readPoint(data, dataOffset);
        dataOffset += 8;
        Point point = ByteReader.readPoint(data, dataOffset);
        dataOffset += 8;
        Dimension dimension = ByteReader.readDimension(data, dataOffset);
        dataOffset += 8;
        // The frame is assembled from a point and a dimension read from consecutive 8-byte slots.
        // Only its size is used later, by `draw`.
        frame = new Rectangle(point, dimension);

        transform = ByteReader.readTransform(data, dataOffset);
        dataOffset += 24;

        // Four ints describe the bitmap: the offset of its bits, their byte length, the offset of
        // its color table, and that table's length. Both offsets are relative to `baseOffset`.
        int imageOffset = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int imageRawDataSize = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int imageColorTableOffset = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int imageTableUsed = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;

        // These three trailing ints are kept on the record; neither `read` nor `draw` uses them.
        extraA = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        extraB = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        extraC = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;

        // Both sums are widened to long, so a large offset cannot wrap an int before the bounds
        // test runs.
        checkRange(data, (long) baseOffset + imageOffset, imageRawDataSize);
        checkRange(data, (long) baseOffset + imageColorTableOffset, imageTableUsed);

        // The offset is rebased to an absolute position only after the range checks pass.
        imageOffset += baseOffset;
        image = new DibImage();
        image.load(data, imageOffset, imageRawDataSize, baseOffset + imageColorTableOffset, imageTableUsed);
    }

    /**
     * A negative length always throws, and a zero length passes at any start. Otherwise `[start,
     * start+length)` must fit in `data`: with a length of 200, start 180 and length 30 reach 210
     * and throw.
     */
    private static void checkRange(byte[] data, long start, long length) throws IOException {
        if (length < 0 || (length > 0 && (start < 0 || start + length > data.length))) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }

    public int getRecordType() {
        return 80;
    }

    @Override
    protected void draw(RenderContext context, RenderState state, int index) throws RenderException {
        // 13369376 = 0x00CC0020 (SRCCOPY)
        context.bitBlt(13369376, image.getImage(), new Rectangle(origin, frame.getSize()), null);
    }
}
