/*
 * Record parser that leaves the stream untouched: it swaps the block in b[0] for a ByteFieldBlockB
 * built around it and always signals success.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ByteFieldBlockB;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ColorTableHandler
    extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] b, DataStream stream) {
        // Only slot 0 is read and replaced; other array elements are ignored.
        b[0] = new ByteFieldBlockB(b[0]);
        return true;
    }
}
