/*
 * Reads, writes and draws a metafile record holding one bitmap with placement data and three
 * opaque integers. read parses 92 fixed body bytes, checks the two bitmap ranges against the
 * array, and decodes the bitmap from offsets counted from 8 bytes before the body. write emits the
 * same layout and appends the bitmap, so the size comes to 92 plus the bitmap length. render
 * places the image at origin with the frame's size.
 */
package com.belvovio.metadata.internal.imaging.metafile.records;

import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.bitmap.BmpImage;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.core.BaseRecord;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.errors.RecordException;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.io.BinaryIO;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.model.MetafileBase;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.render.Canvas2;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class ImageRecord extends BaseRecord {


    Rectangle bounds;
    /**
     * Drawing position used by render, read from body offset 16.
     */
    Point origin;
    /**
     * Read from body offsets 24 and 32; render uses only its size.
     */
    Rectangle frame;
    AffineTransform transform;
    /**
     * attributeA through attributeC are copied from body offsets 80 to 92 and written back
     * unchanged; nothing here reads their meaning.
     */
    int attributeA;
    int attributeB;
    int attributeC;
    BmpImage content;


    @Override
    public void read(byte[] data, int offset, int length)
            throws RecordException, IOException {
        // record start; the bitmap offsets are relative to it
        int head = offset - 8;
        bounds = BinaryIO.readRectangle(data, offset);
        offset += 16;

        origin = BinaryIO.readPoint(data, offset);
        offset += 8;

        Point loc = BinaryIO.readPoint(data, offset);
        offset += 8;
        Dimension siz = BinaryIO.readDimension(data, offset);
        offset += 8;
        frame = new Rectangle(loc, siz);
        transform = BinaryIO.readTransform(data, offset);
        offset += 24;

        int offsetBits = BinaryIO.readInt(data, offset);
        offset += 4;
        int sizeBits = BinaryIO.readInt(data, offset);
        offset += 4;
        int offsetPal = BinaryIO.readInt(data, offset);
        offset += 4;
        int sizePal = BinaryIO.readInt(data, offset);
        offset += 4;

        attributeA = BinaryIO.readInt(data, offset);
        offset += 4;
        attributeB = BinaryIO.readInt(data, offset);
        offset += 4;
        attributeC = BinaryIO.readInt(data, offset);
        offset += 4;

        // Both ranges are validated before BmpImage touches the array.
        checkBitmapRange(data, head, offsetBits, sizeBits);
        checkBitmapRange(data, head, offsetPal, sizePal);

        offsetBits = head + offsetBits;
        content = new BmpImage();
        content.read(data, offsetBits, sizeBits, head + offsetPal, sizePal);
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
        return 0x0050;
    }

    @Override
    public int getSize() {
        // 92 fixed body bytes plus the bitmap; a 440-byte bitmap gives 532.
        return 92 + (content != null ? content.getLength() : 0);
    }

    @Override
    public int write(byte[] data, int offset) {
        int head = offset - 8;
        BinaryIO.writeRectangle(data, offset, bounds);
        offset += 16;
        BinaryIO.writePoint(data, offset, origin);
        offset += 8;
        BinaryIO.writePoint(data, offset, frame.getLocation());
        offset += 8;
        BinaryIO.writeDimension(data, offset, frame.getSize());
        offset += 8;
        BinaryIO.writeTransform(data, offset, transform);
        offset += 24;
        int offsetBits = 0, sizeBits = 0, offsetPal = 0, sizePal = 0;
        if (content != null) {

            // the bitmap follows the 8-byte record header and the 92 bytes of fields
            offsetBits = 100;
            // The first block's size is whatever part of the bitmap is not pixel data. Example:
            // 440 total and 400 pixel bytes give 40, and the second block starts at 140.
            sizeBits = content.getLength() - content.getPixelDataLength();
            offsetPal = offsetBits + sizeBits;
            sizePal = content.getPixelDataLength();
        }
        BinaryIO.writeInt(data, offset, offsetBits);
        offset += 4;
        BinaryIO.writeInt(data, offset, sizeBits);
        offset += 4;
        BinaryIO.writeInt(data, offset, offsetPal);
        offset += 4;
        BinaryIO.writeInt(data, offset, sizePal);
        offset += 4;
        BinaryIO.writeInt(data, offset, attributeA);
        offset += 4;
        BinaryIO.writeInt(data, offset, attributeB);
        offset += 4;
        BinaryIO.writeInt(data, offset, attributeC);
        offset += 4;

        // The bitmap bytes follow the last attribute directly, which matches offsetBits 100.
        if (content != null) {
            offset = content.writeTo(data, offset);
        }
        return offset;
    }

    @Override
    protected void render(Canvas2 canvas, MetafileBase metafile, int state)
            throws RecordException {
        // The fill argument is fixed at 13369376 instead of a stored field. The destination is
        // origin plus the frame size, and the transform and frame location play no part in
        // drawing.
        canvas.drawImage(13369376, content.getImage(),
                new Rectangle(origin, frame.getSize()), null);
    }

    public BmpImage getContent() {
        return content;
    }

}
