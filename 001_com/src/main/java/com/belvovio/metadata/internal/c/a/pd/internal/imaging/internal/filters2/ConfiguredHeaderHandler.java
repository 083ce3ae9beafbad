/*
 * Wraps the first block as a ConfiguredHeaderBlock, fills its header value from one 32-bit integer
 * read from the stream, and hands the result back through slot 0 of the array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ConfiguredHeaderBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ConfiguredHeaderHandler
    extends RecordParser {
    /**
     * Wraps the first block and reads its header value.
     *
     * @param blocks - blocks
     *
     * @param stream - stream
     *
     * @return true
     */
    @Override
    public boolean parse(ImageHeaderBase[] blocks, DataStream stream) {
        ConfiguredHeaderBlock cfgHeaderBlock = new ConfiguredHeaderBlock(blocks[0]);
        // Consumes exactly four bytes; the reader is created inline because no further fields
        // follow.
        cfgHeaderBlock.setHeaderValue((new BinaryReader(stream)).readInt32());
        // Replacing the slot only after the read means a failing read leaves the caller's original
        // block in place.
        blocks[0] = cfgHeaderBlock;
        return true;
    }
}
