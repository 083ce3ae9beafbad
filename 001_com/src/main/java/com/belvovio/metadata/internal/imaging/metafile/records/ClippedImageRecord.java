/*
 * Reads, writes and draws a metafile record that carries two bitmaps and draws the first one
 * through an affine mapping. read parses 132 fixed body bytes and checks all four bitmap ranges
 * before decoding both BmpImages. It then derives transformedAnchors by passing three frame
 * corners through the stored transform. render maps anchors onto those derived points. write lays
 * the two bitmaps out one after the other after the fixed fields, with offsets counted from 8
 * bytes before the body.
 */
package com.belvovio.metadata.internal.imaging.metafile.records;

import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.bitmap.BmpImage;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.core.BaseRecord;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.errors.RecordException;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.io.BinaryIO;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.model.MetafileBase;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.render.Canvas2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;

public final class ClippedImageRecord extends BaseRecord {

    Rectangle bounds;
    /**
     * Allocated with the object; read overwrites all three entries from body offsets 16, 24 and
     * 32.
     */
    Point[] anchors = new Point[3]; //p0,p1,p2
    Rectangle frame;
    /**
     * Not stored in the record; read recomputes it from frame and transform, and render uses it as
     * the target of the mapping.
     */
    Point2D[] transformedAnchors;
    AffineTransform transform;
    Color color;
    int lineWidth;
    BmpImage content;
    Point origin;
    /**
     * Kept only so that write can emit it again; nothing here interprets it.
     */
    int flags;
    BmpImage secondaryContent;

    @Override
    public void read(byte[] data, int offset, int length)
            throws RecordException, IOException {
        // record start; the bitmap offsets are relative to it
        int head = offset - 8;
        bounds = BinaryIO.readRectangle(data, offset);
        offset += 16;

        for (int i = 0; i < 3; i++) {
            anchors[i] = BinaryIO.readPoint(data, offset);
            offset += 8;
        }

        Point loc = BinaryIO.readPoint(data, offset);
        offset += 8;
        Dimension siz = BinaryIO.readDimension(data, offset);
        offset += 8;
        // Frame location and size are adjacent here (body offsets 40 and 48).
        frame = new Rectangle(loc, siz);
        transform = BinaryIO.readTransform(data, offset);
        offset += 24;
        color = BinaryIO.readColor(data, offset);
        offset += 4;
        lineWidth = BinaryIO.readInt(data, offset);
        offset += 4;
        int offsetBits = BinaryIO.readInt(data, offset);
        offset += 4;
        int sizeBits = BinaryIO.readInt(data, offset);
        offset += 4;
        int offsetPal = BinaryIO.readInt(data, offset);
        offset += 4;
        int sizePal = BinaryIO.readInt(data, offset);
        offset += 4;
        // origin and flags sit between the first and second bitmap descriptors; write keeps the
        // same order.
        origin = BinaryIO.readPoint(data, offset);
        offset += 8;
        flags = BinaryIO.readInt(data, offset);
        offset += 4;

        int secondaryOffsetBits = BinaryIO.readInt(data, offset);
        offset += 4;
        int secondarySizeBits = BinaryIO.readInt(data, offset);
        offset += 4;

        int secondaryOffsetPal = BinaryIO.readInt(data, offset);
        offset += 4;
        int secondarySizePal = BinaryIO.readInt(data, offset);
        offset += 4;

        // All four ranges are checked before either bitmap is decoded, so neither is decoded when
        // any one range is bad.
        checkBitmapRange(data, head, offsetBits, sizeBits);
        checkBitmapRange(data, head, offsetPal, sizePal);
        checkBitmapRange(data, head, secondaryOffsetBits, secondarySizeBits);
        checkBitmapRange(data, head, secondaryOffsetPal, secondarySizePal);

        offsetBits = head + offsetBits;
        content = new BmpImage();
        content.read(data, offsetBits, sizeBits, head + offsetPal, sizePal);
        offsetBits = head + secondaryOffsetBits;
        secondaryContent = new BmpImage();
        // The second bitmap is decoded on every read, from the same record-relative offsets as the
        // first.
        secondaryContent.read(data, offsetBits, secondarySizeBits, head + secondaryOffsetPal, secondarySizePal);

        // Corners in the order top-left, top-right, bottom-left. Example: frame (10, 20, 100, 50)
        // gives (10,20), (110,20) and (10,70) before the transform is applied.
        transformedAnchors = new Point2D[]{
                new Point2D.Float(frame.x, frame.y),
                new Point2D.Float(frame.x + frame.width, frame.y),
                new Point2D.Float(frame.x, frame.y + frame.height)
        };
        // Transforms the points in place; this needs transform, so it must stay after the
        // readTransform call.
        transform.transform(transformedAnchors, 0, transformedAnchors, 0, 3);
    }

    private static void checkBitmapRange(byte[] data, int head, int relativeOffset, int size)
            throws IOException {
        long start = (long) head + relativeOffset;
        if (relativeOffset < 0 || size < 0 || start < 0 || start + size > data.length) {
            throw new IOException("Bitmap data lies outside the metafile data");
        }
    }

    @Override
    public int getTypeId() {
        return 0x004F;//79
    }

    @Override
    public int getSize() {
        // 132 fixed body bytes plus each bitmap that is present; bitmaps of 440 and 100 bytes give
        // 672.
        return 132 + (content != null ? content.getLength() : 0) + (secondaryContent != null ? secondaryContent.getLength() : 0);
    }

    @Override
    public int write(byte[] data, int offset) {
        int head = offset - 8;
        BinaryIO.writeRectangle(data, offset, bounds);
        offset += 16;
        for (int i = 0; i < 3; i++) {
            BinaryIO.writePoint(data, offset, anchors[i]);
            offset += 8;
        }

        BinaryIO.writePoint(data, offset, frame.getLocation());
        offset += 8;
        BinaryIO.writeDimension(data, offset, frame.getSize());
        offset += 8;
        BinaryIO.writeTransform(data, offset, transform);
        offset += 24;
        BinaryIO.writeColor(data, offset, color);
        offset += 4;
        BinaryIO.writeInt(data, offset, lineWidth);
        offset += 4;
        int offsetBits = 0, sizeBits = 0, offsetPal = 0, sizePal = 0;
        if (content != null) {
            // 140 is the 8 bytes before the body plus the 132 fixed body bytes.
            offsetBits = 140;
            sizeBits = content.getHeaderSize();
            offsetPal = offsetBits + sizeBits;
            sizePal = content.getPixelDataLength();
        }
        int secondaryOffsetBits = 0, secondarySizeBits = 0, secondaryOffsetPal = 0, secondarySizePal = 0;
        if (secondaryContent != null) {
            // The second bitmap follows both blocks of the first. Example: sizeBits 40 and sizePal
            // 400 give 580; with no first bitmap both are 0, so it starts at 140.
            secondaryOffsetBits = 140 + sizeBits + sizePal;
            secondarySizeBits = secondaryContent.getHeaderSize();
            secondaryOffsetPal = secondaryOffsetBits + secondarySizeBits;
            secondarySizePal = secondaryContent.getPixelDataLength();
        }
        BinaryIO.writeInt(data, offset, offsetBits);
        offset += 4;
        BinaryIO.writeInt(data, offset, sizeBits);
        offset += 4;
        BinaryIO.writeInt(data, offset, offsetPal);
        offset += 4;
        BinaryIO.writeInt(data, offset, sizePal);
        offset += 4;
        BinaryIO.writePoint(data, offset, origin);
        offset += 8;
        BinaryIO.writeInt(data, offset, flags);
        offset += 4;

        BinaryIO.writeInt(data, offset, secondaryOffsetBits);
        offset += 4;
        BinaryIO.writeInt(data, offset, secondarySizeBits);
        offset += 4;
        BinaryIO.writeInt(data, offset, secondaryOffsetPal);
        offset += 4;
        BinaryIO.writeInt(data, offset, secondarySizePal);
        offset += 4;

        // Bitmaps are appended in the same order as their descriptors, which keeps the offsets
        // computed above valid.
        if (content != null) {
            offset = content.writeTo(data, offset);
        }
        if (secondaryContent != null) {
            offset = secondaryContent.writeTo(data, offset);
        }
        return offset;
    }

    @Override
    protected void render(Canvas2 canvas, MetafileBase metafile, int state)
            throws RecordException {
        // Only the first bitmap is drawn; secondaryContent is read and written but never rendered.
        canvas.drawImageTransformed(content.getImage(), anchors, transformedAnchors);
    }

    public BmpImage getContent() {
        return content;
    }

}
