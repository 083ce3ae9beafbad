/*
 * Defines the pair of operations each WMF record serializer supplies: filling a given record from
 * a reader, with the record's header at hand, and writing a record's fields to a writer.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordWriter;

public abstract class WmfRecordSerializer {
    public abstract void readRecord(WmfRecord wmfRecord, RecordReader recordReader, RecordHeader recordHeader);

    public abstract void writeRecord(WmfRecord wmfRecord, RecordWriter recordWriter);
}
