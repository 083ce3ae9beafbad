/*
 * Copies the data of a DWordRecord from a RecordReader into the record, and from the record out to
 * a RecordWriter. Both directions begin by narrowing the generic WmfRecord to DWordRecord. When
 * that yields null they throw a RecordException, so nothing is read or written for a record of the
 * wrong kind.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.DWordRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class DWordRecordHandler extends WmfRecordSerializer
{
    @Override
    public void readRecord(WmfRecord record, RecordReader reader, RecordHeader header)
    {
        final DWordRecord dwordRecord = (DWordRecord) ColorMath.tryCast((Object) record, DWordRecord.class);
        if (dwordRecord == null) {
            // The message names this handler's class and the offending record's class, which
            // identifies which handler was paired with which record.
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't read object ", ObjectTypes.typeOf(record).getName()}));
        }
        // Whatever readData returns replaces the record's data as a whole. How much of the stream
        // it consumes is decided inside readData.
        dwordRecord.setData(reader.readData());
    }
    
    @Override
    public void writeRecord(WmfRecord record, RecordWriter writer)
    {
        final DWordRecord dwordRecord = (DWordRecord) ColorMath.tryCast((Object) record, DWordRecord.class);
        if (dwordRecord == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't write object ", ObjectTypes.typeOf(record).getName()}));
        }
        // The record's data goes to writeData, the writer-side counterpart of the readData call
        // used when reading.
        writer.writeData(dwordRecord.getData());
    }
}
