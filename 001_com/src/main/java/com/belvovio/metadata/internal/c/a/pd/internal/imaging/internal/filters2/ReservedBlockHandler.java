/*
 * Wraps the block in blocks[0] as a ReservedBlock and returns it through the same slot, always
 * reporting success.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ReservedBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ReservedBlockHandler
    extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] blocks, DataStream stream) {
        // The block is built from the incoming one without consuming any stream bytes.
        ReservedBlock reservedBlock = new ReservedBlock(blocks[0]);
        new BinaryReader(stream);
        blocks[0] = reservedBlock;
        return true;
    }
}
