/*
 * Reads and writes a record holding one unsigned mode word, plus an optional reserved word read
 * only when the context size exceeds 4.
 */
package com.belvovio.metadata.internal.external.drawing.imaging.internal.wmfhandlers2;

import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.WordModeRecord;
import com.belvovio.metadata.internal.external.drawing.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

/**
 * Both methods cast the incoming WmfRecord to WordModeRecord. When the cast gives null, they throw
 * ArgumentException naming this handler's class and the record's class.
 */
public class WordModeRecordHandler extends RecordHandler
{
    @Override
    public void readRecord( WmfRecord record, DataReader reader, ReadContext context )
    {
        WordModeRecord rec = ObjectConverter.castTo( record, WordModeRecord.class );
        if ( rec == null )
        {
            throw new ArgumentException( StringHelper.concat( new String[] { AnnotationTypeMatcher.typeOf( this ).getName(), " don't read object ", AnnotationTypeMatcher.typeOf( record ).getName() } ) );
        }
        // The mode is read as an unsigned word before any size check, so every record yields a
        // mode.
        rec.setMode( reader.readUnsignedShort() );
        // A size of 4 stops after the mode. Sizes of 5 and above also read the reserved word.
        if ( context.getSize() > 4 )
        {
            rec.setReserved( reader.readUnsignedShort() );
        }
    }

    @Override
    public void writeRecord( WmfRecord record, DataWriter writer )
    {
        WordModeRecord rec = ObjectConverter.castTo( record, WordModeRecord.class );
        if ( rec == null )
        {
            throw new ArgumentException( StringHelper.concat( new String[] { AnnotationTypeMatcher.typeOf( this ).getName(), " don't write object ", AnnotationTypeMatcher.typeOf( record ).getName() } ) );
        }
        // Writes only the mode word with a single write call.
        writer.write( rec.getMode() );
    }
}
