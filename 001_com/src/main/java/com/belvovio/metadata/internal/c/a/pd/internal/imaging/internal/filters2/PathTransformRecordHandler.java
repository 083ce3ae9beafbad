/*
 * Reads one int from the stream as an opacity value and sets it on an OpacityRecord that wraps the
 * prior record from slot 0. That record then replaces slot 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.OpacityRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class PathTransformRecordHandler extends RecordParser {

    @Override
    public boolean parse(ImageHeaderBase[] dataFillRecord, DataStream stream) {
        OpacityRecord record = new OpacityRecord(dataFillRecord[0]);
        // Only this single int is consumed from the stream.
        int opacity = new BinaryReader(stream).readInt();
        record.setOpacity(opacity);
        dataFillRecord[0] = record;
        return true;
    }
}
