/*
 * Reads, sizes, writes and draws a bitmap record holding a 32-bit tag, a bounds rectangle, an
 * origin point and a DIB. The header is 16 bytes, or 18 when the record has no DIB, because an
 * extra zero word then follows the first coordinate pair; read, getSize and write each handle that
 * case. render turns the origin and the size of bounds into a rectangle with non-negative width
 * and height, passes it to RenderContext.drawBitmap, then calls the base render.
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
public final class RectangleWithOffsetBlock extends Record {
    int tag;
    Rectangle bounds;
    Point origin;
    BitmapData nestedData;

    @Override
    public void read(byte[] data, int offset, int block) throws PsdFormatException, IOException {
        tag = BinaryIO.readInt32(data, offset);
        offset += 4;

        short ymin = BinaryIO.readInt16(data, offset);
        offset += 2;
        short xmin = BinaryIO.readInt16(data, offset);
        offset += 2;
        // 18 is the size getSize reports when there is no DIB, and the k == 0 branch in write puts
        // the zero word in this same spot.
        if (block == 18) {
            // a record without bitmap data has an extra zero word here
            offset += 2;
        }
        // The pair named ymax and xmax becomes the height and width of bounds, and write emits
        // those two fields back in this slot.
        short ymax = BinaryIO.readInt16(data, offset);
        offset += 2;
        short xmax = BinaryIO.readInt16(data, offset);
        offset += 2;

        // Bounds rectangle
        bounds = new Rectangle(xmin, ymin, xmax, ymax);

        // Origin
        short originY = BinaryIO.readInt16(data, offset);
        offset += 2;
        short originX = BinaryIO.readInt16(data, offset);
        offset += 2;
        origin = new Point(originX, originY);
        nestedData = new BitmapData();
        // Whatever lies between here and the record end block is read as the DIB.
        nestedData.readDib(data, offset, block - offset, false);
    }

    @Override
    public int getRecordType() {
        return 0x940;
    }

    @Override
    public int getSize() {
        int k = nestedData.getDibSize();
        // For example, an empty DIB gives 18 and a 100-byte DIB gives 116.
        return (k == 0) ? 18 : (16 + k);
    }

    @Override
    public int write(byte[] data, int offset) {
        int k = nestedData.getDibSize();

        BinaryIO.writeInt32(data, offset, tag);
        offset += 4;

        BinaryIO.writeInt16(data, offset, (short)bounds.y);
        offset += 2;

        BinaryIO.writeInt16(data, offset, (short)bounds.x);
        offset += 2;

        if (k == 0) {
            BinaryIO.writeInt16(data, offset, (short)0);
            offset += 2;
        }

        BinaryIO.writeInt16(data, offset, (short)bounds.height);
        offset += 2;

        BinaryIO.writeInt16(data, offset, (short)bounds.width);
        offset += 2;

        BinaryIO.writeInt16(data, offset, (short)origin.y);
        offset += 2;

        BinaryIO.writeInt16(data, offset, (short)origin.x);
        offset += 2;

        return nestedData.writeDib(data, offset);
    }

    @Override
    public void render(RenderContext renderContext, Metafile metafile, int baseOffset) throws PsdFormatException {
        Rectangle actualBounds = new Rectangle(origin, bounds.getSize());
        // A negative size is flipped so the rectangle starts from the other edge. For example, y
        // 50 with height -20 becomes y 30 with height 20; width is handled the same way.
        if (actualBounds.height < 0) {
            actualBounds.height = -actualBounds.height;
            actualBounds.y -= actualBounds.height;
        }
        if (actualBounds.width < 0) {
            actualBounds.width = -actualBounds.width;
            actualBounds.x -= actualBounds.width;
        }
        renderContext.drawBitmap(tag, nestedData.getImage(), actualBounds, bounds);
        super.render(renderContext, metafile, baseOffset);
    }
}
