/*
 * Record parser that consumes nothing from the stream: it replaces the block in b[0] with a
 * ByteFieldBlock built around it and always returns true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ByteFieldBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class BlockTailHandler
    extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] b, DataStream stream) {
        // Writing back into index 0 is how the caller receives the wrapper, since the array
        // reference itself is unchanged.
        b[0] = new ByteFieldBlock(b[0]);
        return true;
    }
}
