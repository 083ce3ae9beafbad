/*
 * Reads one float into a ColorRecord built over the prior record from slot 0. It then stores that
 * ColorRecord back in the slot and always reports success.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.core.common.pd.internal.imaging.internal.attributes.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ColorRecordHandler extends RecordParser {

    @Override
    public boolean parse(ImageHeaderBase[] dataFillRecord, DataStream stream) {
        ColorRecord record = new ColorRecord(dataFillRecord[0]);
        // Exactly one float is consumed, so the next parse starts right after it in the stream.
        record.setValue(new BinaryReader(stream).readFloat());
        dataFillRecord[0] = record;
        return true;
    }
}
