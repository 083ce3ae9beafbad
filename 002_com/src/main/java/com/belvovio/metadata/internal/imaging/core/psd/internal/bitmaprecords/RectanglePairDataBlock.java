/*
 * Handles a bitmap record with the same 20-byte header as RectanglePairBlock (a 32-bit key and two
 * height-first rectangles), followed by a 16-bit bitmap instead of a DIB. read fills all four
 * fields, and getSize, write and render need nestedData to be set first. render draws the image
 * with innerBounds and outerBounds through RenderContext, then calls the base Record render.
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
 * Bitmap record with source and destination rectangles.
 */
public final class RectanglePairDataBlock extends Record {
    int key;
    Rectangle outerBounds;
    Rectangle innerBounds;
    BitmapData nestedData;

    @Override
    public void read(byte[] data, int offset, int block) throws PsdFormatException, IOException {
        key = BinaryIO.readInt32(data, offset);
        offset += 4;

        // Bounds rectangle
        outerBounds = new Rectangle(
                BinaryIO.readInt16(data, offset + 6),   // x
                BinaryIO.readInt16(data, offset + 4),   // y
                BinaryIO.readInt16(data, offset + 2),   // width
                BinaryIO.readInt16(data, offset + 0));  // height
        // Both rectangles use the same layout: height at +0, width at +2, y at +4, x at +6.
        offset += 8;

        // Bounds rectangle
        innerBounds = new Rectangle(
                BinaryIO.readInt16(data, offset + 6),
                BinaryIO.readInt16(data, offset + 4),
                BinaryIO.readInt16(data, offset + 2),
                BinaryIO.readInt16(data, offset));
        offset += 8;

        nestedData = new BitmapData();
        // Unlike the DIB records, this one hands the record end block to readBitmap16 unchanged
        // instead of turning it into a length.
        nestedData.readBitmap16(data, offset, block);
    }

    @Override
    public int getRecordType() {
        return 0xb23;
    }

    @Override
    public int getSize() {
        return 4 + 8 + 8 + nestedData.getBitmap16Size();
    }

    @Override
    public int write(byte[] data, int offset) {
        BinaryIO.writeInt32(data, offset, key);
        offset += 4;

        // writeRectangle fills 8 bytes per rectangle, so the bitmap starts 20 bytes in, the same
        // figure getSize counts.
        BinaryIO.writeRectangle(data, offset, outerBounds);
        offset += 8;

        BinaryIO.writeRectangle(data, offset, innerBounds);
        offset += 8;

        return nestedData.writeBitmap16(data, offset);
    }

    @Override
    public void render(RenderContext renderContext, Metafile metafile, int baseOffset) throws PsdFormatException {
        renderContext.drawBitmap(key, nestedData.getImage(), innerBounds, outerBounds);
        super.render(renderContext, metafile, baseOffset);
    }
}
