/*
 * Record parser that reads no bytes: it wraps the block in b[0] as a ListBlock, stores it back in
 * the same slot and always returns true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ListBlock;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ListHandler
    extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] b, DataStream stream) {
        // The caller picks up the wrapper from index 0 after this call.
        b[0] = new ListBlock(b[0]);
        return true;
    }
}
