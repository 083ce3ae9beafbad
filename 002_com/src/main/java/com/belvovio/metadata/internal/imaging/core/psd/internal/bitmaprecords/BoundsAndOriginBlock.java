/*
 * Reads, sizes, writes and draws one bitmap record: a 16-byte header holding a 32-bit value, a
 * bounds rectangle and an origin point, followed by a 16-bit bitmap kept in a BitmapData. read
 * fills the fields that getSize, write and render use, so it must run first or nestedData stays
 * null. render draws the bitmap at the origin with the size of bounds, then calls the base Record
 * render.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.bitmaprecords;

import com.belvovio.metadata.internal.imaging.core.psd.internal.bitmap.BitmapData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.io.BinaryIO;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.records.Record;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Bitmap record with source bounds and a destination origin.
 */
public final class BoundsAndOriginBlock extends Record {
    int version;
    Rectangle bounds;
    Point origin;
    BitmapData nestedData;

    @Override
    public void read(byte[] data, int offset, int block) throws PsdFormatException, IOException {
        // The leading 32-bit value is not interpreted here; it is written back as read and passed
        // first to drawBitmap.
        version = BinaryIO.readInt32(data, offset);
        offset += 4;

        // Bounds rectangle
        bounds = new Rectangle(
                BinaryIO.readInt16(data, offset + 2),   // x
                BinaryIO.readInt16(data, offset + 0),   // y
                BinaryIO.readInt16(data, offset + 6),   // width
                BinaryIO.readInt16(data, offset + 4));  // height
        // The rectangle takes 8 bytes stored as y, x, height, width, which is why x is read from
        // +2 and width from +6.
        offset += 8;

        // Origin
        origin = new Point(
                BinaryIO.readInt16(data, offset + 2),
                BinaryIO.readInt16(data, offset + 0));
        // The origin is also stored y first, and its 4 bytes bring the header to 16.
        offset += 4;

        // Everything after the 16 header bytes is the 16-bit bitmap; the record end is passed
        // through unchanged as block.
        nestedData = new BitmapData();
        nestedData.readBitmap16(data, offset, block);
    }

    @Override
    public int getRecordType() {
        return 0x922;
    }

    @Override
    public int getSize() {
        // Fixed part is 16 bytes: 4 for the raster operation, 8 for the bounds, 4 for the origin.
        return 4 + 8 + 4 + nestedData.getBitmap16Size();
    }

    @Override
    public int write(byte[] data, int offset) {
        // The header goes out in four 4-byte steps, and this method returns the value
        // writeBitmap16 gives.
        BinaryIO.writeInt32(data, offset, version);
        offset += 4;

        BinaryIO.writePoint(data, offset, bounds.getLocation());
        offset += 4;

        BinaryIO.writeSize(data, offset, bounds.getSize());
        offset += 4;

        BinaryIO.writePoint(data, offset, origin);
        offset += 4;

        return nestedData.writeBitmap16(data, offset);
    }

    @Override
    public void render(RenderContext renderContext, Metafile metafile, int baseOffset) throws PsdFormatException {
        // Position comes from origin and size from bounds. For example, origin (10,20) with bounds
        // (0,0,50,30) gives (10,20,50,30), and bounds itself goes in the last argument.
        renderContext.drawBitmap(version, nestedData.getImage(),
                new Rectangle(origin.x, origin.y, bounds.width, bounds.height), bounds);
        super.render(renderContext, metafile, baseOffset);
    }
}
