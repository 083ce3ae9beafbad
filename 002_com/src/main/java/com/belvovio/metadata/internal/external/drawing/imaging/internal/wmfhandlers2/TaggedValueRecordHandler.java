/*
 * Reads and writes a record whose value comes with an extra tag byte. DataReader returns the tag
 * through a one-element array, and the tag is passed back to DataWriter alongside the value.
 */
package com.belvovio.metadata.internal.external.drawing.imaging.internal.wmfhandlers2;

import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.TaggedValueRecord;
import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.external.drawing.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

/**
 * Both methods cast the incoming WmfRecord to TaggedValueRecord. A null result is rejected with
 * ArgumentException, naming this handler's class and the record's class.
 */
public class TaggedValueRecordHandler extends RecordHandler
{
    @Override
    public void readRecord( WmfRecord record, DataReader reader, ReadContext context )
    {
        TaggedValueRecord rec = ObjectConverter.castTo( record, TaggedValueRecord.class );
        if ( rec == null )
        {
            throw new ArgumentException( StringHelper.concat( new String[] { AnnotationTypeMatcher.typeOf( this ).getName(), " don't read object ", AnnotationTypeMatcher.typeOf( record ).getName() } ) );
        }
        // receives the extra byte read along with the value
        byte[] tag = { 0 };
        // The single-element array acts as an output parameter. readValue returns the value and
        // leaves the tag in tag[0], so the tag can only be read after this call.
        rec.setValue( reader.readValue( tag ) );
        // If this line ran before readValue, it would store the initial 0 rather than the byte
        // that was read.
        rec.setTag( tag[0] );
    }

    @Override
    public void writeRecord( WmfRecord record, DataWriter writer )
    {
        TaggedValueRecord rec = ObjectConverter.castTo( record, TaggedValueRecord.class );
        if ( rec == null )
        {
            throw new ArgumentException( StringHelper.concat( new String[] { AnnotationTypeMatcher.typeOf( this ).getName(), " don't write object ", AnnotationTypeMatcher.typeOf( record ).getName() } ) );
        }
        // Writes the value and tag together in one call. This keeps the pair in the same
        // arrangement readValue consumed it in.
        writer.write( rec.getValue(), rec.getTag() );
    }
}
