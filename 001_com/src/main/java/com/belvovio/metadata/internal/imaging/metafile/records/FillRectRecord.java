/*
 * Holds a rectangle fill record with an optional bitmap. readFrom parses a fixed 92-byte block of
 * bounds, target rectangle, raster operation, origin, transform, color, flags and four offset/size
 * words, then decodes the bitmap when its offset is nonzero. writeTo emits the same layout,
 * zeroing the offset words when there is no image, and getSize adds the image length to 92. render
 * blits the image with the record's raster operation or, without an image, turns a few operation
 * codes into canvas fills over rect.
 */
package com.belvovio.metadata.internal.imaging.metafile.records;

import com.belvovio.metadata.internal.bmp.BmpImage;
import com.belvovio.metadata.internal.imaging.vector.metafile.internal.core.BaseRecord;
import com.belvovio.metadata.internal.imaging.vector.metafile.internal.errors.RecordException;
import com.belvovio.metadata.internal.imaging.vector.metafile.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.vector.metafile.internal.canvas.CanvasConstants;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;

/**
 * Represents FillRect record.
 */
public final class FillRectRecord extends BaseRecord {

    Rectangle bounds;
    Rectangle rect;
    int rasterOp;
    Point origin;
    AffineTransform transform;
    Color color;
    int flags;
    BmpImage image;

    public FillRectRecord() {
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
        int maskPixelOffset = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readInt(source, offset);
        offset += 4;
        int maskPixelHeaderSize = com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.readInt(source, offset);
        offset += 4;
        // Ranges are checked only when an image is present; a zero image offset also skips the
        // mask check and leaves image null.
        if (imageOffset != 0) {
            int imageStart = start + imageOffset;
            // Long arithmetic keeps start plus a large stored offset from wrapping to a negative
            // int that could pass the check.
            checkRange(source, (long) start + imageOffset, imageHeaderSize);
            checkRange(source, (long) start + maskPixelOffset, maskPixelHeaderSize);
            image = new BmpImage();
            image.readDib(source, imageStart, imageHeaderSize, start + maskPixelOffset, maskPixelHeaderSize);
        }
    }

    @Override
    public int getType() {
        return 76;
    }

    @Override
    public int getSize() {
        // 92 is 16 bounds, 16 rect, 4 raster op, 8 origin, 24 transform, 4 color, 4 flags and 16
        // for the offset words.
        return 92 + ((image != null) ? image.getLength() : 0);
    }

    @Override
    public int writeTo(byte[] dest, int offset) {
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

        if (image == null) {
            // Four zero words keep the fixed part at 92 bytes, and the zero image offset makes
            // readFrom skip the bitmap.
            Arrays.fill(dest, offset, offset + 16, (byte) 0);
            offset += 16;
        } else {
            // 100 is 8 plus the 92 fixed bytes, so the image written right after the offset words
            // is where readFrom's base of offset minus 8 finds it.
            int imageOffset = 100;
            int imageHeaderSize = image.getHeaderSize();
            int maskOffset = imageOffset + imageHeaderSize;
            int dataLength = image.getPixelDataLength();

            // The offset written counts from the record start, whatever its position in dest, and
            // readFrom adds start back when reading.
            com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeInt(dest, offset, imageOffset);
            offset += 4;
            com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeInt(dest, offset, imageHeaderSize);
            offset += 4;
            com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeInt(dest, offset, maskOffset);
            offset += 4;
            com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO.writeInt(dest, offset, dataLength);
            offset += 4;

            offset = image.writeTo(dest, offset);
        }
        return offset;
    }

    @Override
    public void render(Canvas2 canvas, MetafileBase container, int currentPosition) throws RecordException {
        BufferedImage img = null;
        if (image != null) {
            img = image.getImage();
            // bitBlt gets a rectangle with nonnegative width and height, while the fill branches
            // below use rect as stored.
            Rectangle normRect = normalizeRect(rect);
            canvas.bitBlt(rasterOp, img, normRect, null);
        } else {
            // Without an image only a few raster operations are rendered
            switch (rasterOp) {
                case 0xF00021:
                    canvas.fillRect(rect);
                    break;
                case 0x5A0049:
                    canvas.fill(CanvasConstants.PATTERN_XOR, rect);
                    break;
                case 0xa000c9:
                    canvas.fill(CanvasConstants.PATTERN_AND, rect);
                    break;
                case 0xaa0029:
                    canvas.fill(CanvasConstants.DESTINATION, rect);
                    break;
                // Any other code draws nothing.
                default:
                    break;
            }
        }
    }

    private static void checkRange(byte[] source, long position, int size) throws IOException {
        if (position < 0 || size < 0 || position + size > source.length) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }

    /**
     * Makes a negative width or height positive and moves the origin back by that amount so the
     * same area is covered; x 10 with width -4 becomes x 6 with width 4. The argument itself is
     * returned when neither is negative, otherwise a new Rectangle.
     */
    private Rectangle normalizeRect(Rectangle rect) {
        int h = rect.height;
        int w = rect.width;
        if (h < 0 || w < 0) {
            int x = rect.x;
            int y = rect.y;
            if (h < 0) {
                h = -h;
                y -= h;
            }
            if (w < 0) {
                w = -w;
                x -= w;
            }
            return new Rectangle(x, y, w, h);
        } else {
            return rect;
        }
    }

    public BmpImage getImage() {
        return image;
    }
}
