/*
 * Reads a FourPartBlock: three points, a source rectangle, a rect, a color, and two embedded
 * bitmaps, one for the source and one for the mask. Fields are read strictly in stream order. The
 * offset and size of each bitmap's info and bits are kept in locals, not on the item. After all
 * fixed fields are consumed, both bitmaps are loaded through DeferredDibRecord, each given the
 * record start, the item size and its offset/size pairs. This handler only reads; it does not
 * override writeBlock.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.RectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.ColorCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.DeferredDibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntPointIo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.FourPartBlock;

public class FourPartBlockHandler extends ElementHandler {
    @Override
    public boolean readBlock(ByteBlock[] byteBlockArr, BinaryReader binaryReader, ReadOptions readOptions) {
        // start of the record, 8 bytes before the current position
        long position = binaryReader.getBaseStream().getPosition() - 8;
        FourPartBlock item = new FourPartBlock(byteBlockArr[0]);
        item.setHeader(IntegerCodec.readSize(binaryReader));
        // Array initializer elements are evaluated left to right, so the three points are taken in
        // stream order.
        item.setPoints(new Point2[]{IntPointIo.readPoint(binaryReader), IntPointIo.readPoint(binaryReader), IntPointIo.readPoint(binaryReader)});
        item.setSourceX(binaryReader.readInt());
        item.setSourceY(binaryReader.readInt());
        item.setSourceWidth(binaryReader.readInt());
        item.setSourceHeight(binaryReader.readInt());
        item.setRect(RectHelper.readRect(binaryReader));
        item.setColor(ColorCodec.readColor(binaryReader));
        item.setSourceUsage(binaryReader.readInt());
        // These four values locate the source bitmap's info and bits. They are passed to
        // DeferredDibRecord rather than stored on the item.
        int sourceBitmapInfoOffset = binaryReader.readInt();
        int sourceBitmapInfoSize = binaryReader.readInt();
        int sourceBitsOffset = binaryReader.readInt();
        int sourceBitsSize = binaryReader.readInt();
        item.setMaskX(binaryReader.readInt());
        item.setMaskY(binaryReader.readInt());
        item.setMaskUsage(binaryReader.readInt());
        // The mask's four location values follow the mask fields in the same pattern used for the
        // source.
        int maskBitmapInfoOffset = binaryReader.readInt();
        int maskBitmapInfoSize = binaryReader.readInt();
        int maskBitsOffset = binaryReader.readInt();
        int maskBitsSize = binaryReader.readInt();
        // The source bitmap is read before the mask bitmap. Each DeferredDibRecord is built from
        // the record start captured at the top of the method.
        item.setSourceBitmap(new DeferredDibRecord(position, item.getSize(), sourceBitmapInfoOffset, sourceBitmapInfoSize, sourceBitsOffset, sourceBitsSize).readBitmap(binaryReader));
        item.setMaskBitmap(new DeferredDibRecord(position, item.getSize(), maskBitmapInfoOffset, maskBitmapInfoSize, maskBitsOffset, maskBitsSize).readBitmap(binaryReader));
        byteBlockArr[0] = item;
        return true;
    }
}
