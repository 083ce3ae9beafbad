/*
 * Reads, writes and renders a raster operation described by a 32-bit code, two rectangles and a
 * bitmap. Each rectangle is stored as four 16-bit values in the order height, width, y, x, and
 * read and write keep that order. Rendering passes the bitmap and both rectangles to the
 * renderer's raster operation.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Rectangle;
import java.io.IOException;

public class TwoRectanglesRecord extends MetafileRecord2 {
    int flags;
    Rectangle bounds;
    Rectangle clipBounds;
    DibImage payload;

    public TwoRectanglesRecord() {
    }

    public TwoRectanglesRecord(DibImage dibPattern, Rectangle filledRect, Rectangle clipRect) {
        // Records built through this constructor always carry this fixed operation code.
        this.flags = 0xCC0020;
        this.payload = dibPattern;
        this.bounds = filledRect;
        this.clipBounds = clipRect;
    }

    @Override
    public void read(byte[] bytes, int offset, int recordSize) throws MetafileException, IOException {
        this.flags = BinaryCodec.readInt(bytes, offset);
        offset += 4;
        // The fields are stored in reverse order: offset+6 gives x, +4 gives y, +2 gives width and
        // +0 gives height.
        this.bounds = new Rectangle(BinaryCodec.readShort(bytes, offset + 6), BinaryCodec.readShort(bytes, offset + 4), BinaryCodec.readShort(bytes, offset + 2),
                BinaryCodec.readShort(bytes, offset));
        offset += 8;
        // The second rectangle uses the same reversed layout.
        this.clipBounds = new Rectangle(BinaryCodec.readShort(bytes, offset + 6), BinaryCodec.readShort(bytes, offset + 4), BinaryCodec.readShort(bytes, offset + 2),
                BinaryCodec.readShort(bytes, offset));
        offset += 8;
        this.payload = new DibImage();
        this.payload.loadFromBytes(bytes, offset, recordSize - offset, false);
    }

    @Override
    public int getType() {
        return 2881;
    }

    @Override
    public int getSize() {
        // Four code bytes plus two 8-byte rectangles gives 20, plus the bitmap length.
        return 20 + this.payload.getDataLength();
    }

    @Override
    public int write(byte[] bytes, int offset) {
        BinaryCodec.writeInt(bytes, offset, this.flags);
        offset += 4;

        // Coordinates are narrowed to short, so values outside the 16-bit range wrap.
        BinaryCodec.writeShort(bytes, offset, (short) this.bounds.height);
        offset += 2;
        BinaryCodec.writeShort(bytes, offset, (short) this.bounds.width);
        offset += 2;
        BinaryCodec.writeShort(bytes, offset, (short) this.bounds.y);
        offset += 2;
        BinaryCodec.writeShort(bytes, offset, (short) this.bounds.x);
        offset += 2;

        BinaryCodec.writeShort(bytes, offset, (short) this.clipBounds.height);
        offset += 2;
        BinaryCodec.writeShort(bytes, offset, (short) this.clipBounds.width);
        offset += 2;
        BinaryCodec.writeShort(bytes, offset, (short) this.clipBounds.y);
        offset += 2;
        BinaryCodec.writeShort(bytes, offset, (short) this.clipBounds.x);
        offset += 2;
        return this.payload.writeDataTo(bytes, offset);
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile wmf, int recordNumber) throws MetafileException {
        // clipBounds takes the argument position that RectanglePointRecord uses for its
        // destination rectangle, and bounds takes the position of its source rectangle.
        renderer.drawRasterOperation(this.flags, this.payload.image, this.clipBounds, this.bounds);
        super.render(renderer, wmf, recordNumber);
    }
}
