/*
 * Parses a record that maps a bitmap onto a parallelogram. `read` takes three destination points,
 * a frame, a transform, a color, a raster op and two bitmap descriptor groups, loading one image
 * per group. It then computes three frame corners mapped through the transform. `draw` hands the
 * first image, the three raw points and those mapped corners to the render context's parallelogram
 * drawing. `secondImage` is loaded but `draw` does not touch it.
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
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

public final class BitmapPolygonRecord extends MetafileRecord {
    Rectangle bounds;
    /**
     * The array always has three slots, filled in order by `read` and passed by `draw` as they
     * were read.
     */
    Point[] points = new Point[3];
    Rectangle frame;
    Point2D[] transformedPoints;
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

        // Each point takes 8 bytes, so the loop consumes 24 bytes.
        for (int i = 0; i < 3; i++) {
            points[i] = ByteReader.readPoint(data, dataOffset);
            dataOffset += 8;
        }

        Point point1 = ByteReader.readPoint(data, dataOffset);
        dataOffset += 8;
        Dimension dimension = ByteReader.readDimension(data, dataOffset);
        dataOffset += 8;
        frame = new Rectangle(point1, dimension);

        transform = ByteReader.readTransform(data, dataOffset);
        dataOffset += 24;

        color = ByteReader.readColor(data, dataOffset);
        dataOffset += 4;

        rasterOp = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;

        // This first group feeds `firstImage`: the first offset/count pair gives the bits, and the
        // table pair gives color data. Offsets are relative to `baseOffset`.
        int colorUsageOffset = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorUsageCount = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorTableOffset = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorTableCount = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        // A point and a count separate the two groups and are only stored.
        offset = ByteReader.readPoint(data, dataOffset);
        dataOffset += 8;
        count = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        // The second group, with the same four-int layout, feeds `secondImage`.
        int bitmapOffset = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int bitmapSize = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int bitmapInfoOffset = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int bitmapInfoSize = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;

        // All four ranges are checked before either image loads, so any out-of-buffer descriptor
        // throws before an image is built. Widening to long keeps the sums from wrapping.
        checkRange(data, (long) baseOffset + colorUsageOffset, colorUsageCount);
        checkRange(data, (long) baseOffset + colorTableOffset, colorTableCount);
        checkRange(data, (long) baseOffset + bitmapOffset, bitmapSize);
        checkRange(data, (long) baseOffset + bitmapInfoOffset, bitmapInfoSize);

        // Offsets become absolute only after the checks.
        colorUsageOffset += baseOffset;
        firstImage = new DibImage();
        firstImage.load(data, colorUsageOffset, colorUsageCount, baseOffset + colorTableOffset, colorTableCount);

        bitmapOffset += baseOffset;
        secondImage = new DibImage();
        secondImage.load(data, bitmapOffset, bitmapSize, baseOffset + bitmapInfoOffset, bitmapInfoSize);

        // upper-left, upper-right and lower-left corners of the frame
        transformedPoints = new Point2D[]{
                new Point2D.Float(frame.x, frame.y),
                new Point2D.Float(frame.x + frame.width, frame.y),
                new Point2D.Float(frame.x, frame.y + frame.height)
        };
        // map the corners through the transform
        transform.transform(transformedPoints, 0, transformedPoints, 0, 3);
    }

    /**
     * A negative length throws, and a zero length passes at any start. Otherwise the range must
     * lie inside `data`.
     */
    private static void checkRange(byte[] data, long start, long length) throws IOException {
        if (length < 0 || (length > 0 && (start < 0 || start + length > data.length))) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }

    public int getRecordType() {
        return 79;
    }

    @Override
    protected void draw(RenderContext context, RenderState state, int index) throws RenderException {
        // `transformedPoints` is filled at the end of `read`. For a frame at (10,20) sized 30×40,
        // the corners (10,20), (40,20) and (10,60) are mapped through `transform` before being
        // passed here.
        BufferedImage image = firstImage.getImage();
        context.drawParallelogramImage(image, points, transformedPoints);
    }

}
