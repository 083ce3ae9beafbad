/*
 * Record parser that reads nothing from the stream: it replaces the block in b[0] with a
 * StreamWrapBlock built around it and always returns true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.StreamWrapBlock;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class StreamWrapHandler
    extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] b, DataStream stream) {
        // The stream position is unchanged for the parser that handles the next record.
        b[0] = new StreamWrapBlock(b[0]);
        return true;
    }
}
