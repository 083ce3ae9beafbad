/*
 * Wraps the block in blocks[0] as an ObjectRefBlock whose referenced object is a rectangle read
 * from the stream by RectReader, then returns the wrapper through the array slot.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ObjectRefBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.RectReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class MatrixHandler
    extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] blocks, DataStream stream) {
        ObjectRefBlock matrixBlock = new ObjectRefBlock(blocks[0]);
        // The rectangle read here is passed through copy() before being stored, so the block holds
        // the object copy() returns rather than the one RectReader produced.
        matrixBlock.setRefObject(RectReader.readRect(new BinaryReader(stream)).copy());
        // The slot is replaced only after the rectangle has been read, so a failing read leaves
        // the original block in place.
        blocks[0] = matrixBlock;
        return true;
    }
}
