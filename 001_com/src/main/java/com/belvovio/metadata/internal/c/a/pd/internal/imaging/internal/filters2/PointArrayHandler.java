/*
 * Reads an array of rectangles into a PointArrayBlock wrapping blocks[0], using the block's count
 * to size the array and its compressed flag to choose between a byte-per-field and a
 * 16-bit-per-field layout. Each rectangle is read as X, Y, width and height in that order, and the
 * filled array is stored on the block before the block replaces slot 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.PointArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class PointArrayHandler
    extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] blocks, DataStream stream) {
        PointArrayBlock pointArrayBlock = new PointArrayBlock(blocks[0]);
        BinaryReader reader = new BinaryReader(stream);

        // The array length comes from getCount() on the wrapped block, so that value decides how
        // many rectangles are read; a count of zero yields an empty array and no bytes are
        // consumed.
        Object rects = SystemArray.unwrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(Rectangle2.class), pointArrayBlock.getCount()));

        // Compressed rectangles store each coordinate in a single byte, otherwise in 16 bits
        if (pointArrayBlock.isCompressed()) {
            // Each compressed rectangle takes four bytes, each converted by ValueConverter.toInt
            // with argument 6; three rectangles consume twelve bytes.
            for (int i = 0; i < ((Rectangle2[]) rects).length; i++) {
                ((Rectangle2[]) rects)[i].setX(ValueConverter.toInt(Byte.valueOf(reader.readByte()), 6));
                ((Rectangle2[]) rects)[i].setY(ValueConverter.toInt(Byte.valueOf(reader.readByte()), 6));
                ((Rectangle2[]) rects)[i].setWidth(ValueConverter.toInt(Byte.valueOf(reader.readByte()), 6));
                ((Rectangle2[]) rects)[i].setHeight(ValueConverter.toInt(Byte.valueOf(reader.readByte()), 6));
            }
        } else {
            // Each uncompressed rectangle takes eight bytes as four 16-bit values; three
            // rectangles consume twenty-four bytes, twice the compressed size.
            for (int i = 0; i < ((Rectangle2[]) rects).length; i++) {
                ((Rectangle2[]) rects)[i].setX(reader.readInt16());
                ((Rectangle2[]) rects)[i].setY(reader.readInt16());
                ((Rectangle2[]) rects)[i].setWidth(reader.readInt16());
                ((Rectangle2[]) rects)[i].setHeight(reader.readInt16());
            }
        }

        // The rectangles are attached only after every one is read, so a failing read leaves
        // blocks[0] holding the original block.
        pointArrayBlock.setRects((Rectangle2[]) rects);
        blocks[0] = pointArrayBlock;
        return true;
    }
}
