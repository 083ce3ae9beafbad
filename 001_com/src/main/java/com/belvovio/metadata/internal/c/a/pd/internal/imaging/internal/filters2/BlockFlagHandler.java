/*
 * Record parser that reads no bytes from the stream: it wraps the block held in b[0] in a
 * ScaleFlagsBlock, stores the wrapper back in that slot and reports success.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ScaleFlagsBlock;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class BlockFlagHandler
    extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] b, DataStream stream) {
        // The array slot acts as an in/out parameter, so the caller sees the wrapper after parse
        // returns.
        b[0] = new ScaleFlagsBlock(b[0]);
        return true;
    }
}
