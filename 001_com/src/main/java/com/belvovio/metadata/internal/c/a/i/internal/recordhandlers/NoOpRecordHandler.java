/*
 * Serializer whose read and write do nothing: on read no bytes are consumed and the record is left
 * unchanged, and on write nothing is emitted, so the record takes no body bytes either way.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.c.a.i.internal.wmfio.RecordReader;
import com.belvovio.metadata.internal.imaging.raster2.internal.wmfio.RecordWriter;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfRecord;

public class NoOpRecordHandler extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord obj, RecordReader objReader, RecordHeader recHead) {
    }

    @Override
    public void writeRecord(WmfRecord obj, RecordWriter objWriter) {
    }
}
