/*
 * Record parser that consumes no bytes from the stream: it wraps the block in b[0] as an
 * OffsetBlock, writes it back to that slot and always returns true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.OffsetBlock;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class OffsetHandler
    extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] b, DataStream stream) {
        // The array slot is the only channel through which the wrapper reaches the caller.
        b[0] = new OffsetBlock(b[0]);
        return true;
    }
}
