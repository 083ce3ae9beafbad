/*
 * Transfers the single value of a palette-index record: one unsigned short on read, one writeInt
 * call on write. Both methods require a PaletteIndexRecord and throw an ArgumentException naming
 * this handler's type and the record's type for anything else. Nothing is stored on the handler,
 * so calls in any order are independent.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.PaletteIndexRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

public class PaletteIndexSerializer extends RecordHandler
{
    
    @Override
    public void readRecord( WmfRecord Record, DataReader Reader, ReadContext Context )
    {
        // A record of the wrong class comes back from tryCast as null, which is checked next so no
        // input is consumed.
        PaletteIndexRecord value = ObjectConverter.tryCast(Record, PaletteIndexRecord.class);
        if (value == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).name(), " don't read object ", AnnotationTypeMatcher.typeOf(Record).name()}));

        // The context argument is ignored; only the next unsigned short is read.
        value.setValue( Reader.readUnsignedShort() );
    }

    
    @Override
    public void writeRecord( WmfRecord Record, DataWriter Writer )
    {
        PaletteIndexRecord value = ObjectConverter.tryCast(Record, PaletteIndexRecord.class);
        if (value == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).name(), " don't write object ", AnnotationTypeMatcher.typeOf(Record).name()}));

        // Only this one value is written, mirroring the single field read above.
        Writer.writeInt(value.getValue());
    }
}
