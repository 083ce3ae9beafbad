/*
 * Reads and writes a rect record's three fields in a fixed order: A and B come from unsigned
 * shorts, and C from an unsigned int. writeRecord emits the same three fields in the same order,
 * each through writeInt. Both methods first require a RectRecord and otherwise throw an
 * ArgumentException naming both types. The handler holds no state.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RectRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

public class RectSerializer extends RecordHandler
{
    @Override
    public void readRecord( WmfRecord Record, DataReader Reader, ReadContext Context )
    {
        // tryCast gives null for any other record class, and the check below stops before anything
        // is read.
        RectRecord rect = ObjectConverter.tryCast(Record, RectRecord.class);
        if (rect == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).name(), " don't read object ", AnnotationTypeMatcher.typeOf(Record).name()}));

        // The read order A, B, C must match the write order below, or the fields would be swapped
        // on a round trip.
        rect.setA( Reader.readUnsignedShort() );
        rect.setB( Reader.readUnsignedShort() );
        // Because C is read as unsigned, it is never negative.
        rect.setC( Reader.readUnsignedInt() );
    }

    @Override
    public void writeRecord( WmfRecord Record, DataWriter Writer )
    {
        RectRecord rect = ObjectConverter.tryCast(Record, RectRecord.class);
        if (rect == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).name(), " don't write object ", AnnotationTypeMatcher.typeOf(Record).name()}));

        // Every field goes through writeInt, whatever reader call filled it.
        Writer.writeInt( rect.getA() );
        Writer.writeInt( rect.getB() );
        Writer.writeInt( rect.getC() );
    }
}
