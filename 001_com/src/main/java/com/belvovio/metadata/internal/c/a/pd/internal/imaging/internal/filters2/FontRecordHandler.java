/*
 * Builds a FontFlagsBlock over the previous record taken from slot 0 and reads a single int of
 * flags into it. The new block is left in that slot for the caller.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.core.common.pd.internal.imaging.internal.attributes.FontFlagsBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class FontRecordHandler extends RecordParser {

    /**
     * Parses FontRecord
     *
     * @param dataFillRecord Previous record
    * @param stream Binary data stream
     * @return Always true
     */
    @Override
    public boolean parse(ImageHeaderBase[] dataFillRecord, DataStream stream) {
        FontFlagsBlock record = new FontFlagsBlock(dataFillRecord[0]);
        BinaryReader fontRecReader = new BinaryReader(stream);
        // No other field is read, so the stream advances by one int only, whatever bits the flags
        // hold.
        record.setFlags(fontRecReader.readInt());
        dataFillRecord[0] = record;
        return true;
    }
}
