/*
 * Reads and writes a record holding one value read with readShort, followed by an optional
 * reserved word when the record size in the context exceeds 4.
 */
package com.belvovio.metadata.internal.external.drawing.imaging.internal.wmfhandlers2;

import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.ShortValueRecord;
import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.external.drawing.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

/**
 * Both methods cast the incoming WmfRecord to ShortValueRecord. A null result throws
 * ArgumentException naming this handler's class and the record's class.
 */
public class ShortValueRecordHandler extends RecordHandler
{
    @Override
    public void readRecord( WmfRecord record, DataReader reader, ReadContext context )
    {
        ShortValueRecord rec = ObjectConverter.castTo( record, ShortValueRecord.class );
        if ( rec == null )
        {
            throw new ArgumentException( StringHelper.concat( new String[] { AnnotationTypeMatcher.typeOf( this ).getName(), " don't read object ", AnnotationTypeMatcher.typeOf( record ).getName() } ) );
        }
        rec.setValue( reader.readShort() );
        // The size decides whether a second word follows. A size of 4 reads just the value, while
        // a size of 5 or more also reads the reserved word as unsigned.
        if ( context.getSize() > 4 )
        {
            rec.setReserved( reader.readUnsignedShort() );
        }
    }

    @Override
    public void writeRecord( WmfRecord record, DataWriter writer )
    {
        ShortValueRecord rec = ObjectConverter.castTo( record, ShortValueRecord.class );
        if ( rec == null )
        {
            throw new ArgumentException( StringHelper.concat( new String[] { AnnotationTypeMatcher.typeOf( this ).getName(), " don't write object ", AnnotationTypeMatcher.typeOf( record ).getName() } ) );
        }
        // The value is cast to short before writing, which keeps only its low 16 bits. For
        // example, a value of 70000 becomes 4464.
        writer.write( (short) rec.getValue() );
    }
}
