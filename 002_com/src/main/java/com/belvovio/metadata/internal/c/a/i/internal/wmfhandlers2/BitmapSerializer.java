/*
 * Reads and writes the fixed header fields of a bitmap record, in the order version, width, height
 * and bit count, from a DataReader and back to a DataWriter. Both methods first check that they
 * were given a BitmapRecord. Any other record type is rejected with an ArgumentException that
 * names both this handler's type and the record's type. The handler keeps no state, so one
 * instance can serve any number of records.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.BitmapRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

public class BitmapSerializer extends RecordHandler
{
    
    @Override
    public void readRecord( WmfRecord Record, DataReader Reader, ReadContext context )
    {
        // tryCast returns null instead of throwing when the record is of another class, which is
        // why the null check follows.
        BitmapRecord bitmapRecord = ObjectConverter.tryCast(Record, BitmapRecord.class);
        if (bitmapRecord == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).name(), " don't read object ", AnnotationTypeMatcher.typeOf(Record).name()}));

        bitmapRecord.setVersion( Reader.readInt() );
        bitmapRecord.setWidth( Reader.readShort() );
        bitmapRecord.setHeight( Reader.readShort() );
        // The bit count is read as unsigned, so it is never negative.
        bitmapRecord.setBitCount( Reader.readUnsignedShort() );
    }

    @Override
    public void writeRecord( WmfRecord Record, DataWriter Writer )
    {
        BitmapRecord bitmapRecord = ObjectConverter.tryCast(Record, BitmapRecord.class);
        if (bitmapRecord == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).name(), " don't write object ", AnnotationTypeMatcher.typeOf(Record).name()}));

        Writer.write(bitmapRecord.getVersion());
        Writer.write(bitmapRecord.getWidth());
        Writer.write(bitmapRecord.getHeight());
        // The narrowing cast selects the short overload of write. A bit count above 32767 wraps to
        // a negative short whose low 16 bits are unchanged; for example, 65535 becomes -1.
        Writer.write((short) bitmapRecord.getBitCount());
    }
}
