/*
 * Reads, sizes, writes and draws a bitmap record made of a 32-bit key, a 16-bit flag, a bounds
 * rectangle, a clip rectangle and a DIB. An instance comes either from the no-argument constructor
 * and is then filled by read, or from the three-argument constructor, which sets the fields
 * directly so the record can be written or drawn without reading. getSize, write and render all
 * use nestedData, so one of those two paths must run first.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.bitmaprecords;

import com.belvovio.metadata.internal.imaging.core.psd.internal.bitmap.BitmapData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.io.BinaryIO;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.records.Record;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Bitmap record with a flag word and source and destination rectangles.
 */
public final class ShortRectanglePairBlock extends Record {
    int key;
    short flag;
    Rectangle bounds;
    Rectangle clipBounds;
    BitmapData nestedData;

    public ShortRectanglePairBlock() {
    }

    /**
     * The key is fixed at 0xcc0020 and flag stays 0. The given objects are stored as references.
     */
    public ShortRectanglePairBlock(BitmapData nestedData, Rectangle bounds, Rectangle clipBounds) {
        key = 0xcc0020;
        this.nestedData = nestedData;
        this.bounds = bounds;
        this.clipBounds = clipBounds;
    }

    @Override
    public void read(byte[] data, int offset, int block) throws PsdFormatException, IOException {
        key = BinaryIO.readInt32(data, offset);
        offset += 4;
        // The flag is written back as read and takes no part in render.
        flag = BinaryIO.readInt16(data, offset);
        offset += 2;

        // Bounds rectangle
        bounds = new Rectangle(
                BinaryIO.readInt16(data, offset + 6),   // x
                BinaryIO.readInt16(data, offset + 4),   // y
                BinaryIO.readInt16(data, offset + 2),   // width
                BinaryIO.readInt16(data, offset)        // height
        );
        // Both rectangles are stored height, width, y, x, so x comes from +6 and height from +0.
        offset += 8;

        // Bounds rectangle
        clipBounds = new Rectangle(
                BinaryIO.readInt16(data, offset + 6),   // x
                BinaryIO.readInt16(data, offset + 4),   // y
                BinaryIO.readInt16(data, offset + 2),   // width
                BinaryIO.readInt16(data, offset)        // height
        );
        offset += 8;

        nestedData = new BitmapData();
        // The DIB length is what remains from the end of the 22-byte header to the record end
        // block.
        nestedData.readDib(data, offset, block - offset, false);
    }

    @Override
    public int getRecordType() {
        return 0xf43;
    }

    @Override
    public int getSize() {
        // The 22 fixed bytes are key 4, flag 2 and 8 for each rectangle.
        return 4 + 2 + 8 + 8 + nestedData.getDibSize();
    }

    @Override
    public int write(byte[] data, int offset) {
        BinaryIO.writeInt32(data, offset, key);
        offset += 4;
        BinaryIO.writeInt16(data, offset, flag);
        offset += 2;

        // The (short) casts keep only the low 16 bits, so values outside the short range do not
        // survive a write followed by a read.
        BinaryIO.writeInt16(data, offset, (short)bounds.height);
        offset += 2;
        BinaryIO.writeInt16(data, offset, (short)bounds.width);
        offset += 2;
        BinaryIO.writeInt16(data, offset, (short)bounds.y);
        offset += 2;
        BinaryIO.writeInt16(data, offset, (short)bounds.x);
        offset += 2;

        BinaryIO.writeInt16(data, offset, (short)clipBounds.height);
        offset += 2;
        BinaryIO.writeInt16(data, offset, (short)clipBounds.width);
        offset += 2;
        BinaryIO.writeInt16(data, offset, (short)clipBounds.y);
        offset += 2;
        BinaryIO.writeInt16(data, offset, (short)clipBounds.x);
        offset += 2;

        return nestedData.writeDib(data, offset);
    }

    @Override
    public void render(RenderContext renderContext, Metafile metafile, int baseOffset) throws PsdFormatException {
        // clipBounds takes the third argument and bounds the fourth, the slots RectanglePairBlock
        // fills with innerBounds and outerBounds.
        renderContext.drawBitmap(key, nestedData.getImage(), clipBounds, bounds);
        super.render(renderContext, metafile, baseOffset);
    }
}
