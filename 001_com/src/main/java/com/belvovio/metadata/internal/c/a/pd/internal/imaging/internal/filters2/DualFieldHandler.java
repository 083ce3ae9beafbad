/*
 * Wraps the block in blocks[0] as a FloatPairBlock and fills it from two consecutive
 * single-precision values, X then Y, returning the wrapper through the same array slot.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.FloatPairBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class DualFieldHandler
    extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] blocks, DataStream stream) {
        FloatPairBlock dualFieldBlock = new FloatPairBlock(blocks[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The X value must be read before Y because the two floats sit back to back in the stream;
        // swapping these calls would swap the coordinates. Eight bytes are consumed in total.
        dualFieldBlock.setXValue(reader.readSingle());
        dualFieldBlock.setYValue(reader.readSingle());
        blocks[0] = dualFieldBlock;
        return true;
    }
}
