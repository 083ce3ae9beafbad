/*
 * Wraps the prior record from slot 0 in a TransformRecord and writes it back to that slot without
 * reading from the stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.core.common.pd.internal.imaging.internal.attributes.TransformRecord;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class TransformRecordHandler extends RecordParser {

    /**
     * Parses TransformRecord
     *
     * @param dataFillRecord Previous record
    * @param stream Binary data stream
     * @return Always true
     */
    @Override
    public boolean parse(ImageHeaderBase[] dataFillRecord, DataStream stream) {
        // The stream argument is unused, so the stream position is left as it was.
        dataFillRecord[0] = new TransformRecord(dataFillRecord[0]);
        return true;
    }
}
