/*
 * Reads, writes and draws a metafile record that copies a bitmap region into a destination
 * rectangle. The fixed layout splits clip: its location comes right after bounds, but its size
 * comes last, after the bitmap descriptors, attributeA and fillColor. read checks both bitmap
 * ranges against the array before decoding, using offsets counted from 8 bytes before the body.
 * write mirrors that 72-byte layout and appends the bitmap, and render maps frame onto clip.
 */
package com.belvovio.metadata.internal.imaging.metafile.records;

import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.bitmap.BmpImage;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.core.BaseRecord;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.errors.RecordException;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.io.BinaryIO;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.model.MetafileBase;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.render.Canvas2;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class RectRecord extends BaseRecord {

    Rectangle bounds;
    Rectangle clip;
    Rectangle frame;
    int attributeA;
    int fillColor;
    BmpImage content;

    public RectRecord() {
    }

    /**
     * Source comes before destination here, the opposite of BorderedRectRecord's constructor.
     * frame takes the source, and bounds and clip share the destRect instance.
     */
    public RectRecord(BmpImage bmp, Rectangle sourceRect, Rectangle destRect) {
        this.content = bmp;
        this.bounds = destRect;
        this.fillColor = 13369376;
        this.frame = sourceRect;
        this.clip = destRect;
    }

    @Override
    public void read(byte[] data, int offset, int length)
            throws RecordException, IOException {
        // record start; the bitmap offsets are relative to it
        int head = offset - 8;
        bounds = BinaryIO.readRectangle(data, offset);
        offset += 16;
        // The clip location is held here until its size is read at body offset 64.
        Point loc = BinaryIO.readPoint(data, offset);
        offset += 8;
        // Reads the frame point at +0 and its size at +8 in one expression, so the offset then
        // moves 16.
        frame = new Rectangle(BinaryIO.readPoint(data, offset),
                BinaryIO.readDimension(data, offset + 8));
        offset += 16;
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
        // Passed as the first argument of drawImage in render; the bitmap constructor sets it to
        // 13369376.
        fillColor = BinaryIO.readInt(data, offset);
        offset += 4;
        clip = new Rectangle(loc, BinaryIO.readDimension(data, offset));
        offset += 8;

        // Both ranges are checked before BmpImage sees the array.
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
        return 0x0051; //81
    }

    @Override
    public int getSize() {
        // 72 fixed body bytes plus the bitmap; a 440-byte bitmap gives 512.
        return 72 + (content != null ? content.getLength() : 0);
    }

    @Override
    public int write(byte[] data, int offset) {
        int head = offset - 8;
        BinaryIO.writeRectangle(data, offset, bounds);
        offset += 16;
        BinaryIO.writePoint(data, offset, clip.getLocation());
        offset += 8;
        BinaryIO.writePoint(data, offset, frame.getLocation());
        offset += 8;
        BinaryIO.writeDimension(data, offset, frame.getSize());
        offset += 8;

        int offsetBits = 0, sizeBits = 0, offsetPal = 0, sizePal = 0;
        if (content != null) {
            // 80 is the 8 bytes before the body plus the 72 fixed body bytes, so the bitmap
            // follows the clip size at once.
            offsetBits = 80;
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

        BinaryIO.writeInt(data, offset, attributeA);
        offset += 4;
        BinaryIO.writeInt(data, offset, fillColor);
        offset += 4;
        // The clip size goes last to match read, which builds clip from the location at body
        // offset 16 and this size.
        BinaryIO.writeDimension(data, offset, clip.getSize());
        offset += 8;

        if (content != null) {
            offset = content.writeTo(data, offset);
        }

        return offset;
    }

    @Override
    protected void render(Canvas2 canvas, MetafileBase metafile, int state)
            throws RecordException {
        // The clip rectangle passed here is the destination built from destRect, and frame is the
        // source.
        canvas.drawImage(fillColor, content.getImage(), clip, frame);
    }

    public BmpImage getContent() {
        return content;
    }

}
