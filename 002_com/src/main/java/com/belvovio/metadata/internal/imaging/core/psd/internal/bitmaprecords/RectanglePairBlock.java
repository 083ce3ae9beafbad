/*
 * Reads, sizes, writes and draws a bitmap record made of a 32-bit key, two rectangles of four
 * 16-bit values each, and a DIB kept in a BitmapData. Both rectangles are read and written in the
 * same fixed field order. The DIB takes the bytes left between the 20-byte header and the record
 * end passed as block. render hands the key, the decoded image, innerBounds and outerBounds to
 * RenderContext.drawBitmap, then calls the base Record render.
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
public class RectanglePairBlock extends Record {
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
                BinaryIO.readInt16(data, offset)        // height
        );
        // Each rectangle is stored as height, width, y, x, so x is read from +6 and height from
        // +0.
        offset += 8;

        // Bounds rectangle
        innerBounds = new Rectangle(
                BinaryIO.readInt16(data, offset + 6),   // x
                BinaryIO.readInt16(data, offset + 4),   // y
                BinaryIO.readInt16(data, offset + 2),   // width
                BinaryIO.readInt16(data, offset)        // height
        );
        offset += 8;

        nestedData = new BitmapData();
        // block is the record end, so block - offset is the DIB length left after the header. For
        // example, a record starting at 100 and ending at 300 leaves 180 bytes from offset 120.
        nestedData.readDib(data, offset, block - offset, false);
    }

    @Override
    public int getRecordType() {
        return 0xB41;
    }

    @Override
    public int getSize() {
        // The 20 fixed bytes are 4 for the key plus 8 for each rectangle.
        return 4 + 8 + 8 + nestedData.getDibSize();
    }

    @Override
    public int write(byte[] data, int offset) {
        BinaryIO.writeInt32(data, offset, key);
        offset += 4;

        // Each rectangle is written height, width, y, x to match read. The (short) casts keep only
        // the low 16 bits of any value outside the short range.
        BinaryIO.writeInt16(data, offset, (short)outerBounds.height);
        offset += 2;
        BinaryIO.writeInt16(data, offset, (short)outerBounds.width);
        offset += 2;
        BinaryIO.writeInt16(data, offset, (short)outerBounds.y);
        offset += 2;
        BinaryIO.writeInt16(data, offset, (short)outerBounds.x);
        offset += 2;

        BinaryIO.writeInt16(data, offset, (short)innerBounds.height);
        offset += 2;
        BinaryIO.writeInt16(data, offset, (short)innerBounds.width);
        offset += 2;
        BinaryIO.writeInt16(data, offset, (short)innerBounds.y);
        offset += 2;
        BinaryIO.writeInt16(data, offset, (short)innerBounds.x);
        offset += 2;

        return nestedData.writeDib(data, offset);
    }

    @Override
    public void render(RenderContext renderContext, Metafile metafile, int baseOffset) throws PsdFormatException {
        renderContext.drawBitmap(key, nestedData.getImage(), innerBounds, outerBounds);
        super.render(renderContext, metafile, baseOffset);
    }
}
