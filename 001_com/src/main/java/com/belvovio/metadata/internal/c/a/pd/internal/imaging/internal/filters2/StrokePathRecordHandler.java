/*
 * Reads one int of flags into a SingleFlagBlock wrapping the prior record from slot 0 and stores
 * that block back in the slot, always returning true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.SingleFlagBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class StrokePathRecordHandler extends RecordParser {

    @Override
    public boolean parse(ImageHeaderBase[] dataFillRecord, DataStream stream) {
        SingleFlagBlock record = new SingleFlagBlock(dataFillRecord[0]);
        // The reader is created inline because only one int is consumed.
        record.setFlags(new BinaryReader(stream).readInt());
        dataFillRecord[0] = record;
        return true;
    }
}
