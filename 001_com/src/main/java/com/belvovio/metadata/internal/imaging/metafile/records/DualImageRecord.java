/*
 * Holds a record that carries up to two bitmaps, a main image and a second one kept in maskImage,
 * after a fixed 120-byte block of bounds, raster operation, origin, transform, color, flags, an
 * offset point and mode. readFrom checks all four offset/size pairs against the buffer, then
 * decodes each bitmap whose pixel offset is nonzero. writeTo emits the fixed fields, then the main
 * image and then the second, computing their offsets from the sizes of what precedes them. getSize
 * adds both image lengths to 120.
 */
package com.belvovio.metadata.internal.imaging.metafile.records;

import com.belvovio.metadata.internal.bmp.BmpImage;
import com.belvovio.metadata.internal.imaging.vector.metafile.internal.core.BaseRecord;
import com.belvovio.metadata.internal.imaging.vector.metafile.internal.errors.RecordException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * Represents DualImage record.
 */
public final class DualImageRecord extends BaseRecord {

    Rectangle bounds;
    Rectangle rect;
    int rasterOp;
    Point origin;
    AffineTransform transform;
    Color color;
    int flags;
    BmpImage image;
    Point offset;
    int mode;
    /**
     * Second bitmap, described by the offset group after mode; stays null when that group's pixel
     * offset is 0.
     */
    BmpImage maskImage;

    public DualImageRecord() {
    }

    @Override
    public int getType() {
        return 78;
    }

    @Override
    public int getSize() {
        // 120 is the fixed part: 16 bounds, 16 rect, 4 raster op, 8 origin, 24 transform, 4 color,
        // 4 flags, 16 first offset group, 8 offset point, 4 mode and 16 second offset group.
        return 120 + ((image != null) ? image.getLength() : 0) + ((maskImage != null) ? maskImage.getLength() : 0);
    }

    @Override
    public void readFrom(byte[] source, int offset, int length) throws RecordException, IOException {
        // Stored offsets are added to this base, so they count from 8 bytes before offset.
        int start = offset - 8;
        bounds = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readRect(source, offset);
        offset += 16;
        Point location = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readPoint(source, offset);
        offset += 8;
        Dimension size = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readSize(source, offset);
        offset += 8;
        rect = new Rectangle(location, size);
        rasterOp = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readInt(source, offset);
        offset += 4;
        origin = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readPoint(source, offset);
        offset += 8;
        transform = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readTransform(source, offset);
        offset += 24;
        color = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readColor(source, offset);
        offset += 4;
        flags = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readInt(source, offset);
        offset += 4;

        int imageOffset = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readInt(source, offset);
        offset += 4;
        int imageHeaderSize = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readInt(source, offset);
        offset += 4;
        int imageMaskOffset = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readInt(source, offset);
        offset += 4;
        int imageMaskHeaderSize = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readInt(source, offset);
        offset += 4;

        // this.offset is the Point field; the bare name offset in this method is the read cursor.
        this.offset = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readPoint(source, offset);
        offset += 8;

        mode = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readInt(source, offset);
        offset += 4;

        int maskPixelOffset = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readInt(source, offset);
        offset += 4;
        int maskPixelHeaderSize = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readInt(source, offset);
        offset += 4;

        int maskMaskOffset = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readInt(source, offset);
        offset += 4;
        int maskMaskHeaderSize = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readInt(source, offset);
        offset += 4;

        int imageStart = start + imageOffset;
        // All four ranges are checked before either image is decoded, including pairs for an
        // absent image, so any pair pointing outside the buffer rejects the whole record; long
        // arithmetic keeps start plus a stored offset from wrapping.
        checkRange(source, (long) start + imageOffset, imageHeaderSize);
        checkRange(source, (long) start + imageMaskOffset, imageMaskHeaderSize);
        checkRange(source, (long) start + maskPixelOffset, maskPixelHeaderSize);
        checkRange(source, (long) start + maskMaskOffset, maskMaskHeaderSize);
        // A zero pixel offset means the bitmap is absent and leaves the field null.
        if (imageOffset != 0) {
            image = new BmpImage();
            image.readDib(source, imageStart, imageHeaderSize, start + imageMaskOffset, imageMaskHeaderSize);
        }
        int maskStart = start + maskPixelOffset;
        // Decoded independently of the main image, so a record may carry only the second bitmap.
        if (maskPixelOffset != 0) {
            maskImage = new BmpImage();
            maskImage.readDib(source, maskStart, maskPixelHeaderSize, start + maskMaskOffset, maskMaskHeaderSize);
        }
    }

    @Override
    public int writeTo(byte[] dest, int offset) {
        int rollback = offset - 8;

        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeRect(dest, offset, bounds);
        offset += 16;
        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writePoint(dest, offset, rect.getLocation());
        offset += 8;
        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeSize(dest, offset, rect.getSize());
        offset += 8;
        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeInt(dest, offset, rasterOp);
        offset += 4;
        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writePoint(dest, offset, origin);
        offset += 8;
        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeTransform(dest, offset, transform);
        offset += 24;
        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeColor(dest, offset, color);
        offset += 4;
        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeInt(dest, offset, flags);
        offset += 4;

        // 128 is 8 plus the 120 fixed bytes, so with readFrom's base of offset minus 8 the first
        // image lands right after the fixed fields.
        int headerSize = 128;

        int imageOffset = 0;
        int imageHeaderSize = 0;
        int maskOffset = 0;
        int imageDataLength = 0;

        if (image != null) {
            imageOffset = headerSize;
            // The header size is written in the header-size field here, as the other records
            // write getHeaderSize.
            imageHeaderSize = image.getHeaderSize();
            maskOffset = imageOffset + imageHeaderSize;
            imageDataLength = image.getPixelDataLength();
        }

        int maskImageOffset = 0;
        int maskHeaderSize = 0;
        int maskMaskOffset = 0;
        int maskDataLength = 0;

        if (maskImage != null) {
            // The second image follows the first image's header and pixel data; with no first
            // image both terms are 0 and it starts at 128, and a 40-byte header with 400 pixel
            // bytes puts it at 568.
            maskImageOffset = headerSize + imageHeaderSize + imageDataLength;
            maskHeaderSize = maskImage.getHeaderSize();
            maskMaskOffset = maskImageOffset + maskHeaderSize;
            maskDataLength = maskImage.getPixelDataLength();
        }

        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeInt(dest, offset, imageOffset);
        offset += 4;
        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeInt(dest, offset, imageHeaderSize);
        offset += 4;
        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeInt(dest, offset, maskOffset);
        offset += 4;
        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeInt(dest, offset, imageDataLength);
        offset += 4;

        // Writes the Point field, not the cursor, in the slot readFrom reads it from.
        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writePoint(dest, offset, this.offset);
        offset += 8;

        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeInt(dest, offset, mode);
        offset += 4;

        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeInt(dest, offset, maskImageOffset);
        offset += 4;
        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeInt(dest, offset, maskHeaderSize);
        offset += 4;
        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeInt(dest, offset, maskMaskOffset);
        offset += 4;
        com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeInt(dest, offset, maskDataLength);
        offset += 4;

        // The first image is written before the second, in the order the offsets above assume.
        if (image != null) {
            offset = image.writeTo(dest, offset);
        }

        if (maskImage != null) {
            offset = maskImage.writeTo(dest, offset);
        }

        return offset;
    }

    /**
     * Rejects a negative position or size and any span that ends past the array end.
     */
    private static void checkRange(byte[] source, long position, int size) throws IOException {
        if (position < 0 || size < 0 || position + size > source.length) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }

    public BmpImage getImage() {
        return image;
    }
}
