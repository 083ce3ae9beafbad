/*
 * Wraps the prior record from slot 0 of the array in a ClipRecord and puts the wrapper back in
 * that slot, always returning true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.core.common.pd.internal.imaging.internal.attributes.ClipRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ClipRecordHandler extends RecordParser {

    @Override
    public boolean parse(ImageHeaderBase[] dataFillRecord, DataStream stream) {
        // The stream is never touched, so the caller's read position is unchanged by this handler.
        dataFillRecord[0] = new ClipRecord(dataFillRecord[0]);
        return true;
    }
}
