/*
 * Reads, writes and draws a metafile record that places a bitmap region (clip) into a destination
 * frame. read parses 100 fixed body bytes and checks both bitmap ranges against the array. It then
 * gives those ranges, made absolute from the record start, to BmpImage. write emits the same fixed
 * layout and appends the bitmap at once, so getSize and write agree on 100 bytes plus the bitmap
 * length. render needs content to be set, either by read or by the bitmap constructor.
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
import java.io.IOException;

public final class BorderedRectRecord extends BaseRecord {

    Rectangle bounds;
    /**
     * Source region of the bitmap, stored as a location at body offset 16 and a size at offset 24.
     */
    Rectangle clip;
    /**
     * Passed through unchanged as the first argument of Canvas2.drawImage; read from body offset
     * 32, or set to 13369376 by the bitmap constructor.
     */
    int fillColor;
    /**
     * Destination rectangle; its location sits at body offset 36 but its size only at offset 92,
     * after the bitmap fields.
     */
    Rectangle frame;
    AffineTransform transform;
    Color color;
    int lineWidth;
    BmpImage content;

    public BorderedRectRecord() {
    }

    /**
     * Builds a record from a decoded bitmap. bounds and clip end up as the same Rectangle
     * instance, so mutating one changes the other; lineWidth is left at 0.
     */
    public BorderedRectRecord(BmpImage bmp, Rectangle destRect, Rectangle sourceRect) {
        content = bmp;
        clip = sourceRect;
        bounds = clip;
        frame = destRect;
        transform = new AffineTransform();
        fillColor = 13369376;
        color = Color.BLACK;
    }

    @Override
    public void read(byte[] data, int offset, int length)
            throws RecordException, IOException {
        // record start; the bitmap offsets are relative to it
        int head = offset - 8;
        bounds = BinaryIO.readRectangle(data, offset);
        offset += 16;
        Point loc = BinaryIO.readPoint(data, offset);
        offset += 8;
        Dimension siz = BinaryIO.readDimension(data, offset);
        offset += 8;
        // The 8-byte point followed by the 8-byte size gives the 16-byte source rectangle.
        clip = new Rectangle(loc, siz);

        fillColor = BinaryIO.readInt(data, offset);
        offset += 4;

        // loc is reused here for the destination location; it waits until the size at the end of
        // the fixed fields is read.
        loc = BinaryIO.readPoint(data, offset);
        offset += 8;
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
        siz = BinaryIO.readDimension(data, offset);
        offset += 8;
        frame = new Rectangle(loc, siz);
        // Both ranges are checked before any decoding, so a bad offset ends in an IOException
        // instead of a read outside the array.
        checkBitmapRange(data, head, offsetBits, sizeBits);
        checkBitmapRange(data, head, offsetPal, sizePal);
        offsetBits = head + offsetBits;
        content = new BmpImage();
        // BmpImage gets two absolute ranges, each being the record start plus the stored relative
        // offset.
        content.read(data, offsetBits, sizeBits, head + offsetPal, sizePal);
    }

    private static void checkBitmapRange(byte[] data, int head, int relativeOffset, int size)
            throws IOException {
        // The sum is taken in long so that a large relative offset cannot wrap to a small int.
        // Example: head 1000, offset 108 and size 40 give an end of 1148, which is rejected when
        // data.length is 1100. A zero size passes whenever start is within the array length.
        long start = (long) head + relativeOffset;
        if (relativeOffset < 0 || size < 0 || start < 0 || start + size > data.length) {
            throw new IOException("Bitmap data lies outside the metafile data");
        }
    }

    @Override
    public int getTypeId() {
        return 0x004D;
    }

    @Override
    public int getSize() {
        // 100 fixed body bytes plus the bitmap; a 440-byte bitmap gives 540.
        return 100 + (content != null ? content.getLength() : 0);
    }


    @Override
    public int write(byte[] data, int offset) {
        int head = offset - 8;
        BinaryIO.writeRectangle(data, offset, bounds);
        offset += 16;
        BinaryIO.writePoint(data, offset, clip.getLocation());
        offset += 8;
        BinaryIO.writeDimension(data, offset, clip.getSize());
        offset += 8;
        BinaryIO.writeInt(data, offset, fillColor);
        offset += 4;
        BinaryIO.writePoint(data, offset, frame.getLocation());
        offset += 8;
        BinaryIO.writeTransform(data, offset, transform);
        offset += 24;
        BinaryIO.writeColor(data, offset, color);
        offset += 4;
        BinaryIO.writeInt(data, offset, lineWidth);
        offset += 4;

        // With no bitmap, all four offset and size fields are written as zero and nothing is
        // appended.
        int offsetBits = 0, sizeBits = 0, offsetPal = 0, sizePal = 0;
        if (content != null) {
            // 108 is the 8 bytes before the body plus the 100 fixed body bytes, so the bitmap
            // starts right after the frame size. A 40-byte header block puts the second block at
            // 148.
            offsetBits = 108;
            sizeBits = content.getHeaderSize();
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

        BinaryIO.writeDimension(data, offset, frame.getSize());
        offset += 8;
        if (content != null) {
            // writeTo returns the position after the bitmap, so the method returns the end of the
            // whole record.
            offset = content.writeTo(data, offset);
        }

        return offset;
    }

    @Override
    protected void render(Canvas2 canvas, MetafileBase metafile, int state)
            throws RecordException {
        // Maps the clip region of the decoded image onto frame.
        canvas.drawImage(fillColor, content.getImage(), clip, frame);
    }

    public BmpImage getContent() {
        return content;
    }

}
