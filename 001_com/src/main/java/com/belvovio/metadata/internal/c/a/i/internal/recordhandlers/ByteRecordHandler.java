/*
 * Reads and writes a ByteRecord. readRecord fills both the value and an extra byte from a single
 * reader call, and writeRecord hands both back in a single writer call, so the two always travel
 * together. Each method first narrows the incoming WmfRecord to ByteRecord and throws a
 * RecordException if that fails.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ByteRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class ByteRecordHandler extends WmfRecordSerializer
{
    @Override
    public void readRecord(WmfRecord record, RecordReader reader, RecordHeader header)
    {
        final ByteRecord byteRecord = (ByteRecord) ColorMath.tryCast((Object) record,  ByteRecord.class);
       // A null from tryCast ends the read before anything is consumed. The exception message
       // joins this handler's class name and the record's class name around " don't read object ".
       if (byteRecord == null) throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't read object ", ObjectTypes.typeOf(record).getName()}));
        // receives the extra byte read together with the value
        final byte[] array = { 0 };
        // readValueWithByte returns the value and also stores the extra byte in array[0]. That is
        // why array[0] is copied into the record only after this call returns.
        byteRecord.setValue(reader.readValueWithByte(array));
        byteRecord.setExtraByte(array[0]);
    }
    
    @Override
    public void writeRecord(WmfRecord record, RecordWriter writer)
    {
        final ByteRecord byteRecord = (ByteRecord) ColorMath.tryCast((Object) record,  ByteRecord.class);
       if (byteRecord == null) throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't write object ", ObjectTypes.typeOf(record).getName()}));
        // The write mirrors the read: the value and the extra byte go out through one call, in the
        // same pairing the reader produced.
        writer.writeValueWithByte(byteRecord.getValue(), byteRecord.getExtraByte());
    }
}
