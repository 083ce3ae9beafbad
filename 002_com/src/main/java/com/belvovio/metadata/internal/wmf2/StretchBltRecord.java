/*
 * Parses a stretch-copy record and draws its bitmap. `read` takes bounds, a destination origin, a
 * source rectangle, a four-int bitmap descriptor, one stored int, a raster op and finally the
 * destination size. It then checks the descriptor's ranges and loads the image. `draw` copies
 * `srcRect` of that image into `destRect` using the record's raster op.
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
import java.io.IOException;

public final class StretchBltRecord extends MetafileRecord {
    Rectangle bounds;
    Rectangle destRect, srcRect;
    int extraA;
    int rasterOp;
    DibImage image;

    @Override
    public void read(byte[] data, int dataOffset, int size) throws RenderException, IOException {
        // image offsets are relative to 8 bytes before the record data
        int baseOffset = dataOffset - 8;

        bounds = ByteReader.readRectangle(data, dataOffset);
        dataOffset += 16;

        // `point1` is the destination origin, held until the destination size is read at the end
        // of the fixed fields.
        Point point1 = ByteReader.readPoint(data, dataOffset);
        dataOffset += 8;
        Point point2 = ByteReader.readPoint(data, dataOffset);
        dataOffset += 8;
        Dimension dimension = ByteReader.readDimension(data, dataOffset);
        dataOffset += 8;
        srcRect = new Rectangle(point2, dimension);

        // Going by the calls below, `colorTableOffset` and `colorUsageCount` locate the bitmap
        // bits. `colorTableCount` and `colorUsageOffset` locate the color table.
        int colorTableOffset = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorUsageCount = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorTableCount = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorUsageOffset = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        // `extraA` is stored on the record and used nowhere in this class.
        extraA = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        rasterOp = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;

        // Reusing `dimension` is safe because `srcRect` already holds the earlier value.
        dimension = ByteReader.readDimension(data, dataOffset);
        dataOffset += 8;
        destRect = new Rectangle(point1, dimension);

        // Each pair is checked as start and length, widened to long, before anything is rebased or
        // loaded.
        checkRange(data, (long) baseOffset + colorTableOffset, colorUsageCount);
        checkRange(data, (long) baseOffset + colorTableCount, colorUsageOffset);

        colorTableOffset += baseOffset;
        image = new DibImage();
        image.load(data, colorTableOffset, colorUsageCount, baseOffset + colorTableCount, colorUsageOffset);
    }

    /**
     * Negative lengths throw and empty ranges pass. A non-empty range must fit inside `data`.
     */
    private static void checkRange(byte[] data, long start, long length) throws IOException {
        if (length < 0 || (length > 0 && (start < 0 || start + length > data.length))) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }

    public int getRecordType() {
        return 81;
    }

    @Override
    protected void draw(RenderContext context, RenderState state, int index) throws RenderException {
        // `destRect` combines the first point with the last dimension read, and `srcRect` selects
        // the image region to stretch into it.
        context.bitBlt(rasterOp, image.getImage(), destRect, srcRect);
    }
}
