/*
 * Handles an Int64Record by delegating its payload to the reader's readData and the writer's
 * writeData. The generic WmfRecord is narrowed to Int64Record first. If tryCast yields null, a
 * RecordException whose message joins the handler's class name and the record's class name stops
 * the operation.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.Int64Record;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class Int64RecordHandler extends WmfRecordSerializer
{
    @Override
    public void readRecord(WmfRecord record, RecordReader reader, RecordHeader header)
    {
        final Int64Record int64Record = (Int64Record) ColorMath.tryCast((Object) record, Int64Record.class);
        if (int64Record == null) {
            // Thrown before the reader is touched, so a failed type check leaves the stream
            // unread.
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't read object ", ObjectTypes.typeOf(record).getName()}));
        }
        // The record's data is set to the result of readData, so any earlier data on this record
        // is replaced.
        int64Record.setData(reader.readData());
    }
    
    @Override
    public void writeRecord(WmfRecord record, RecordWriter writer)
    {
        final Int64Record int64Record = (Int64Record) ColorMath.tryCast((Object) record, Int64Record.class);
        if (int64Record == null) {
            // Same guard on the write side; it fires before anything is passed to the writer.
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't write object ", ObjectTypes.typeOf(record).getName()}));
        }
        // Sends the record's data through writeData, the write-side partner of the readData used
        // above.
        writer.writeData(int64Record.getData());
    }
}
