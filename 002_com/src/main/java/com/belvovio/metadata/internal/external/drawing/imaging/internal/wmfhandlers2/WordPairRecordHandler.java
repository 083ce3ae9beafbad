/*
 * Reads and writes a record of two unsigned words, kept in WordPairRecord as first and second.
 */
package com.belvovio.metadata.internal.external.drawing.imaging.internal.wmfhandlers2;

import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.WordPairRecord;
import com.belvovio.metadata.internal.external.drawing.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

/**
 * Both methods cast the incoming WmfRecord to WordPairRecord. A null cast result throws
 * ArgumentException, built from this handler's class name and the record's class name.
 */
public class WordPairRecordHandler extends RecordHandler
{
    @Override
    public void readRecord( WmfRecord record, DataReader reader, ReadContext context )
    {
        WordPairRecord rec = ObjectConverter.castTo( record, WordPairRecord.class );
        if ( rec == null )
        {
            throw new ArgumentException( StringHelper.concat( new String[] { AnnotationTypeMatcher.typeOf( this ).getName(), " don't read object ", AnnotationTypeMatcher.typeOf( record ).getName() } ) );
        }
        // The order matters: the first word in the data becomes first and the next becomes second.
        // Swapping these reads would swap the two fields.
        rec.setFirst( reader.readUnsignedShort() );
        // The context is not checked, so exactly two words are read regardless of record size.
        rec.setSecond( reader.readUnsignedShort() );
    }

    @Override
    public void writeRecord( WmfRecord record, DataWriter writer )
    {
        WordPairRecord rec = ObjectConverter.castTo( record, WordPairRecord.class );
        if ( rec == null )
        {
            throw new ArgumentException( StringHelper.concat( new String[] { AnnotationTypeMatcher.typeOf( this ).getName(), " don't write object ", AnnotationTypeMatcher.typeOf( record ).getName() } ) );
        }
        // Writes first and then second, the same order readRecord reads them in, so a written
        // record reads back with its fields unswapped.
        writer.write( rec.getFirst() );
        writer.write( rec.getSecond() );
    }
}
