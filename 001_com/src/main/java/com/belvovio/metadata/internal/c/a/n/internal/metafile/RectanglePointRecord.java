/*
 * Reads, writes and renders a raster operation that copies a bitmap region to a destination point.
 * The body holds a 32-bit operation code, a source position, the destination size and position,
 * and then a bitmap. A body with no bitmap carries one extra word, so getSize, read and write must
 * all agree on the 18-byte form.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

final class RectanglePointRecord extends MetafileRecord2 {
    Point origin;
    Rectangle bounds;
    DibImage payload;
    int flags;

    @Override
    public void read(byte[] bytes, int offset, int recordSize) throws MetafileException, IOException {
        flags = BinaryCodec.readInt(bytes, offset);
        offset += 4;

        short sourceY = BinaryCodec.readShort(bytes, offset);
        offset += 2;
        short sourceX = BinaryCodec.readShort(bytes, offset);
        offset += 2;
        // records without a bitmap carry an extra reserved word
        if (recordSize == 18) {
            offset += 2;
        }

        short targetHeight = BinaryCodec.readShort(bytes, offset);
        offset += 2;
        short targetWidth = BinaryCodec.readShort(bytes, offset);
        offset += 2;
        short targetY = BinaryCodec.readShort(bytes, offset);
        offset += 2;
        short targetX = BinaryCodec.readShort(bytes, offset);
        offset += 2;

        // bounds mixes the source x and y with the destination width and height, while origin
        // keeps the destination x and y.
        bounds = new Rectangle(sourceX, sourceY, targetWidth, targetHeight);
        origin = new Point(targetX, targetY);
        payload = new DibImage();
        // The bitmap is loaded from the bytes that remain after the fixed fields.
        payload.loadFromBytes(bytes, offset, recordSize - offset, false);
    }

    @Override
    public int getType() {
        return 2368;
    }

    @Override
    public int getSize() {
        int length = payload.getDataLength();
        // An empty payload gives the 18-byte no-bitmap form; otherwise the size is 16 fixed bytes
        // plus the bitmap length.
        return length == 0 ? 18 : 16 + length;
    }

    @Override
    public int write(byte[] bytes, int offset) {
        int length = payload.getDataLength();

        BinaryCodec.writeInt(bytes, offset, flags);
        offset += 4;

        BinaryCodec.writeShort(bytes, offset, (short) bounds.y);
        offset += 2;
        BinaryCodec.writeShort(bytes, offset, (short) bounds.x);
        offset += 2;
        if (length == 0) {
            BinaryCodec.writeShort(bytes, offset, (short) 0);
            offset += 2;
        }

        BinaryCodec.writeShort(bytes, offset, (short) bounds.height);
        offset += 2;
        BinaryCodec.writeShort(bytes, offset, (short) bounds.width);
        offset += 2;
        BinaryCodec.writeShort(bytes, offset, (short) origin.y);
        offset += 2;
        BinaryCodec.writeShort(bytes, offset, (short) origin.x);
        offset += 2;

        // The payload writes its bytes and returns the offset just past them, and that becomes
        // this method's result.
        return payload.writeDataTo(bytes, offset);
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile wmf, int recordNumber) throws MetafileException {
        // The destination rectangle takes its position from origin and its size from bounds.
        Rectangle rect = new Rectangle(origin, bounds.getSize());
        // normalize negative extents
        if (rect.height < 0) {
            rect.height = -rect.height;
            rect.y -= rect.height;
        }
        if (rect.width < 0) {
            rect.width = -rect.width;
            rect.x -= rect.width;
        }

        renderer.drawRasterOperation(flags, payload.image, rect, bounds);
        super.render(renderer, wmf, recordNumber);
    }
}
