/*
 * Reads an IntPairRecord as one signed 16-bit value, plus a second signed 16-bit value when the
 * record header's size is larger than 4. Both read and write narrow the incoming WmfRecord to
 * IntPairRecord first, and reject anything else with a RecordException that names this handler and
 * the record's class.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.IntPairRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class IntPairRecordHandler extends WmfRecordSerializer
{
    @Override
    public void readRecord(WmfRecord record, RecordReader reader, RecordHeader header)
    {
        final IntPairRecord pointRecord = (IntPairRecord) ColorMath.tryCast((Object) record,  IntPairRecord.class);
        if (pointRecord == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't read object ", ObjectTypes.typeOf(record).getName()}));
        }
        // The first Int16 is read unconditionally, whatever the header size.
        pointRecord.setValue(reader.readInt16());
        // The header size decides whether a second field follows. With size 4 only the first value
        // is read and the optional value is left untouched. With size 5 or more, another Int16 is
        // read straight after the first, so these two reads must keep this order.
        if (header.getSize() > 4) {
            pointRecord.setOptionalValue(reader.readInt16());
        }
    }
    
    @Override
    public void writeRecord(WmfRecord record, RecordWriter writer)
    {
        final IntPairRecord pointRecord = (IntPairRecord) ColorMath.tryCast((Object) record,  IntPairRecord.class);
        if (pointRecord == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't write object ", ObjectTypes.typeOf(record).getName()}));
        }
        // The primary value goes out as one signed 16-bit field through writeInt16.
        writer.writeInt16(pointRecord.getValue());
    }
}
