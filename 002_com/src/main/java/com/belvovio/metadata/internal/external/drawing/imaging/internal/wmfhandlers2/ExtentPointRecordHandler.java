/*
 * Reads and writes a record whose whole payload is one point, held in ExtentPointRecord through
 * setPoint and getPoint.
 */
package com.belvovio.metadata.internal.external.drawing.imaging.internal.wmfhandlers2;

import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.ExtentPointRecord;
import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.external.drawing.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

/**
 * Both methods cast the incoming WmfRecord to ExtentPointRecord. A null cast result is rejected
 * with ArgumentException, whose message joins this handler's class name and the record's class
 * name.
 */
public class ExtentPointRecordHandler extends RecordHandler
{
    @Override
    public void readRecord( WmfRecord record, DataReader reader, ReadContext context )
    {
        ExtentPointRecord rec = ObjectConverter.castTo( record, ExtentPointRecord.class );
        if ( rec == null )
        {
            throw new ArgumentException( StringHelper.concat( new String[] { AnnotationTypeMatcher.typeOf( this ).getName(), " don't read object ", AnnotationTypeMatcher.typeOf( record ).getName() } ) );
        }
        rec.setPoint( reader.readPoint() );
    }

    @Override
    public void writeRecord( WmfRecord record, DataWriter writer )
    {
        ExtentPointRecord rec = ObjectConverter.castTo( record, ExtentPointRecord.class );
        if ( rec == null )
        {
            throw new ArgumentException( StringHelper.concat( new String[] { AnnotationTypeMatcher.typeOf( this ).getName(), " don't write object ", AnnotationTypeMatcher.typeOf( record ).getName() } ) );
        }
        writer.writePoint( rec.getPoint() );
    }
}
