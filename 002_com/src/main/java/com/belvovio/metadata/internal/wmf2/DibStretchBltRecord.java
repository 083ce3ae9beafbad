/*
 * Parses a stretch-copy device-independent bitmap record and draws it. `read` takes bounds, a
 * destination rectangle, a raster op, the source origin, a transform, a color, flags and a bitmap
 * descriptor, then the source size at the very end. After checking the descriptor against the
 * buffer, it always loads the image. `draw` copies the source rectangle of the image into the
 * destination rectangle using the record's raster op.
 */
package com.belvovio.metadata.internal.wmf2;

import com.belvovio.metadata.internal.graphics.metafile.core.internal.bitmap.DibImage;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.state.RenderState;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.util.ByteReader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class DibStretchBltRecord extends MetafileRecord {
    Rectangle bounds;
    Rectangle rect;
    int rasterOp;
    Rectangle srcRect;
    AffineTransform transform;
    Color color;
    int flags;
    DibImage image;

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
        // `rect` is the destination. Its point and dimension are consecutive in the record.
        rect = new Rectangle(point1, dimension);

        rasterOp = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;

        // This is the source origin. Its size comes only after the bitmap descriptor, so `srcRect`
        // is assembled later.
        Point point2 = ByteReader.readPoint(data, dataOffset);
        dataOffset += 8;

        transform = ByteReader.readTransform(data, dataOffset);
        dataOffset += 24;

        color = ByteReader.readColor(data, dataOffset);
        dataOffset += 4;

        flags = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;

        // The descriptor gives the bits offset and length, then the color-table offset and length.
        // Both offsets are relative to `baseOffset`.
        int colorUsageOffset = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorUsageCount = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorTableOffset = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorTableCount = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;

        // Reusing `dimension` here is safe because `rect` was already built from the earlier
        // value.
        dimension = ByteReader.readDimension(data, dataOffset);
        dataOffset += 8;

        srcRect = new Rectangle(point2, dimension);
        // Unlike the optional-bitmap record, the checks and load run unconditionally, so `image`
        // is non-null whenever `read` returns normally.
        checkRange(data, (long) baseOffset + colorUsageOffset, colorUsageCount);
        checkRange(data, (long) baseOffset + colorTableOffset, colorTableCount);
        // The offset is rebased to an absolute index only after both checks pass.
        colorUsageOffset += baseOffset;
        image = new DibImage();
        image.load(data, colorUsageOffset, colorUsageCount, baseOffset + colorTableOffset, colorTableCount);
    }

    /**
     * A negative length always throws and an empty range always passes. Any other range must end
     * within `data.length`.
     */
    private static void checkRange(byte[] data, long start, long length) throws IOException {
        if (length < 0 || (length > 0 && (start < 0 || start + length > data.length))) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }

    public int getRecordType() {
        return 77;
    }

    @Override
    protected void draw(RenderContext context, RenderState state, int index) throws RenderException {
        // `rect` is the destination and `srcRect` selects the part of the image to stretch into
        // it.
        context.bitBlt(rasterOp, image.getImage(), rect, srcRect);
    }
}
