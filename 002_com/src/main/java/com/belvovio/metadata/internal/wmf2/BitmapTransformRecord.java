/*
 * Parses a record that draws a bitmap through a transform with a blending composite. `read` takes
 * source and destination bounds, four single flag bytes, a clip rectangle, a transform, a color, a
 * raster op and one bitmap. The clip's origin and size are stored apart, on either side of the
 * bitmap descriptor. After loading, `read` may swap the image for an ARGB copy. On its first
 * `draw`, the record builds and caches a transform that maps the transformed clip bounds onto
 * `dstBounds`. Each `draw` then sets a `BlendComposite` built from this record, draws the image,
 * and restores state.
 */
package com.belvovio.metadata.internal.wmf2;

import com.belvovio.metadata.internal.graphics.metafile.core.internal.bitmap.DibImage;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.composite.BlendComposite;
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
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

public final class BitmapTransformRecord extends MetafileRecord {
    Rectangle srcBounds;
    Rectangle dstBounds;
    byte flags1;
    byte flags2;
    byte modes;
    byte bmpFlags;
    Rectangle clipBounds;
    AffineTransform transform;
    Color color;
    int rasterOp;
    DibImage image;
    /**
     * This stays null until the first `draw` and is then reused. Changes to `clipBounds`,
     * `transform` or `dstBounds` after that first `draw` are not picked up.
     */
    private AffineTransform drawTransform;

    public int getRecordType() {
        return 114;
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

    @Override
    public void read(byte[] data, final int offset, final int size) throws RenderException, IOException {
        // Unlike the sibling records, no base offset is set up. Each bitmap offset instead has 8
        // subtracted and is then added to `offset`.
        int dataOffset = offset;

        srcBounds = ByteReader.readRectangle(data, dataOffset);
        dataOffset += 16;

        Point pt = ByteReader.readPoint(data, dataOffset);
        dataOffset += 8;
        Dimension pt2 = ByteReader.readDimension(data, dataOffset);
        dataOffset += 8;
        dstBounds = new Rectangle(pt, pt2);

        // Each of the four flag bytes is read as a single raw byte, so byte order does not apply.
        flags1 = data[dataOffset++];
        flags2 = data[dataOffset++];
        modes = data[dataOffset++];
        bmpFlags = data[dataOffset++];

        // This point is the clip rectangle's origin. The clip's size is read only later, after the
        // bitmap descriptor.
        Point rectPoint = ByteReader.readPoint(data, dataOffset);
        dataOffset += 8;
        transform = ByteReader.readTransform(data, dataOffset);
        dataOffset += 24;
        color = ByteReader.readColor(data, dataOffset);
        dataOffset += 4;

        rasterOp = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;

        // Subtracting 8 and later adding `offset` lands where the other records' `baseOffset +
        // raw` lands. With `offset` 108 and a raw value of 80, the result is 72, then 180.
        int imageOffset = ByteReader.readInt(data, dataOffset);
        imageOffset -= 8;
        dataOffset += 4;
        int imageSize = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorInfoOffset = ByteReader.readInt(data, dataOffset);
        colorInfoOffset -= 8;
        dataOffset += 4;
        int colorUsed = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;

        Dimension clipSize = ByteReader.readDimension(data, dataOffset);
        dataOffset += 8;

        clipBounds = new Rectangle(rectPoint, clipSize);

        // The checks add `offset` as a long after the 8 has already been removed.
        checkRange(data, (long) offset + imageOffset, imageSize);
        checkRange(data, (long) offset + colorInfoOffset, colorUsed);

        imageOffset += offset;
        image = new DibImage();
        image.load(data, imageOffset, imageSize, offset + colorInfoOffset, colorUsed);

        // This must follow the load because it inspects the loaded image.
        removeAlphaIfUnused();
    }

    @Override
    public void draw(RenderContext context, RenderState state, int index) throws RenderException {

        // the destination transform is computed once and cached
        if (drawTransform == null) {
            Rectangle r = new Rectangle(clipBounds);
            r = transform.createTransformedShape(r).getBounds();
            // With the transformed clip bounds at (0,0) sized 100×50 and `dstBounds` at (10,20)
            // sized 200×100, the scales are 2 and 2 and the translation is (10,20). Corner (0,0)
            // maps to (10,20) and (100,50) to (210,120).
            drawTransform = new AffineTransform(dstBounds.getWidth() / r.width, 0, 0, dstBounds.getHeight() / r.height, dstBounds.x - r.x * (dstBounds.getWidth() / r.width), dstBounds.y - r.y * (dstBounds.getHeight() / r.height));
        }
        // The composite is set before drawing and state is restored right after, so the blend
        // applies only to this image.
        context.setComposite(new BlendComposite(this));
        context.drawTransformedImage(image.getImage(), drawTransform);
        context.restoreState(-1);
    }

    private void removeAlphaIfUnused() {
        // A copy is made only when the loaded image's color model has no alpha and the
        // transparency byte equals 1. In every other case the image is left as loaded.
        if (!image.getImage().getColorModel().hasAlpha()) {
            if (getTransparencyFlag() == 1) {
                image.setImage(toOpaqueCopy(image.getImage()));
            }
        }
    }

    private BufferedImage toOpaqueCopy(BufferedImage image) {
        // The new image matches the source's width and height. Its int pixels are copied
        // unchanged, one per element of the source's int array. The cast throws
        // `ClassCastException` if the source raster is not int-backed.
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        DataBufferInt db1 = (DataBufferInt) copy.getRaster().getDataBuffer();
        DataBufferInt db2 = (DataBufferInt) image.getRaster().getDataBuffer();
        int[] data1 = db1.getData();
        int[] data2 = db2.getData();
        System.arraycopy(data2, 0, data1, 0, data2.length);
        return copy;
    }

    /**
     * Returns the raw mode byte read from the record, without decoding it.
     */
    public byte getMode() {
        return modes;
    }

    /**
     * Returns the raw flag byte that `removeAlphaIfUnused` compares against 1.
     */
    public byte getTransparencyFlag() {
        return bmpFlags;
    }
}
