/*
 * Reads, writes and draws a bitmap record of type 0x0D33. Its 18-byte header holds a transparency
 * flag, rop, usage, a source rectangle and a destination point, and DIB image data handled by
 * DibImage follows it. readFrom and writeTo walk the same field order, and getSize adds the same
 * 18 bytes to the image payload length. render copies the whole bitmap region with raster
 * operation 0x00CC0020.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Represents a bitmap stored in the device-independent WMR format.
 */
final class DibBitmapRecord extends MetafileRecord2 {

    Point location;
    Rectangle bounds;
    short usage;
    short rop;
    boolean transparent;
    DibImage bitmap;

    @Override
    public void readFrom(byte[] record, int offset, int size) throws MetafileException, IOException {
        // Any nonzero first short counts as transparent. writeTo always writes it back as 1 or 0.
        transparent = BinaryCodec.readShort(record, offset) != 0;
        offset += 2;

        rop = BinaryCodec.readShort(record, offset);
        offset += 2;
        usage = BinaryCodec.readShort(record, offset);
        offset += 2;

        // Each pair is stored y before x, so the bytes run y, x, height, width. writeTo writes the
        // same 8 bytes through writeRectangleShortReversed.
        bounds = new Rectangle(
                BinaryCodec.readShort(record, offset + 2),
                BinaryCodec.readShort(record, offset),
                BinaryCodec.readShort(record, offset + 6),
                BinaryCodec.readShort(record, offset + 4));
        offset += 8;

        // The point is also stored y before x.
        location = new Point(
                BinaryCodec.readShort(record, offset + 2),
                BinaryCodec.readShort(record, offset));
        offset += 4;

        bitmap = new DibImage();
        // The image parses the bytes that remain after the header itself, and is told whether the
        // record is transparent.
        bitmap.loadFromBytes(record, offset, (size - offset), transparent);
    }

    @Override
    public int getType() {
        return 0x0D33;
    }

    @Override
    public int getSize() {
        // For example, a 1000-byte image payload gives 18 + 1000 = 1018. bitmap must be set before
        // this is called, or the dereference throws NullPointerException.
        return 2 + 2 + 2 + 8 + 4 + this.bitmap.getPayloadLength();
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        BinaryCodec.writeShort(data, offset, (short) (this.transparent ? 1 : 0));
        offset += 2;

        BinaryCodec.writeShort(data, offset, this.rop);
        offset += 2;
        BinaryCodec.writeShort(data, offset, this.usage);
        offset += 2;

        BinaryCodec.writeRectangleShortReversed(data, offset, bounds);
        offset += 8;

        BinaryCodec.writePointShortReversed(data, offset, location);
        offset += 4;

        // writeDataTo returns the offset after the image data, and that offset is also the
        // record's end.
        offset = bitmap.writeDataTo(data, offset);

        return offset;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        // The source rectangle is bounds and the destination has bounds' size placed at location,
        // so the copy is one-to-one with no scaling.
        renderer.drawRasterOperation(0x00CC0020 /*SRCCOPY*/,
                this.bitmap.image,
                new Rectangle(this.location, this.bounds.getSize()),
                this.bounds);
        super.render(renderer, metafile, recordNumber);
    }
}
