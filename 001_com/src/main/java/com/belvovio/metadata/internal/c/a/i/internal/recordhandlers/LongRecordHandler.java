/*
 * Transfers the data of a LongRecord between stream and object. readRecord stores whatever
 * readData returns, and writeRecord gives getData to writeData. Each method first narrows the
 * WmfRecord to LongRecord; a null result throws a RecordException built from this handler's class
 * name and the record's class name.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.LongRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class LongRecordHandler extends WmfRecordSerializer
{
    @Override
    public void readRecord(WmfRecord record, RecordReader reader, RecordHeader header)
    {
        final LongRecord longRecord = (LongRecord) ColorMath.tryCast((Object) record,  LongRecord.class);
       // Failing here, before reading, keeps a wrong record type from consuming any part of the
       // stream.
       if (longRecord == null) throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't read object ", ObjectTypes.typeOf(record).getName()}));
        // The data read replaces the record's data outright.
        longRecord.setData(reader.readData());
    }
    
    @Override
    public void writeRecord(WmfRecord record, RecordWriter writer)
    {
        final LongRecord longRecord = (LongRecord) ColorMath.tryCast((Object) record,  LongRecord.class);
       // The matching guard for writes, raised before the writer is called.
       if (longRecord == null) throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't write object ", ObjectTypes.typeOf(record).getName()}));
        // Emits the data property that readRecord fills.
        writer.writeData(longRecord.getData());
    }
}
