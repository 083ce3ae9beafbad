/*
 * Reads and writes a single polygon as a short point count followed by that many points.
 * readRecord stores the count, rejects a negative one and then reads that many points. writeRecord
 * takes the count from the length of the point array rather than from the stored count. Both
 * directions first check that the record is a PolygonRecord.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.PolygonRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

public class PolygonSerializer extends RecordHandler
{
    @Override
    public void readRecord( WmfRecord Record, DataReader Reader, ReadContext Context )
    {
        PolygonRecord Polygon = ObjectConverter.tryCast(Record, PolygonRecord.class);
        if (Polygon == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).name(), " don't read object ", AnnotationTypeMatcher.typeOf(Record).name()}));

        // The count is read as a signed short, so a raw value with the high bit set arrives
        // negative and is rejected just below.
        Polygon.setCount( Reader.readShort() );
        if ( Polygon.getCount() < 0 )
            throw new ArgumentException( "wmfPolygon point count can not be negative" );
        // Points are read only after the count check, so readPoint2Array never receives a negative
        // size.
        Polygon.setPoints( Reader.readPoint2Array( Polygon.getCount() ) );
    }

    @Override
    public void writeRecord( WmfRecord Record, DataWriter Writer )
    {
        PolygonRecord Polygon = ObjectConverter.tryCast(Record, PolygonRecord.class);
        if (Polygon == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).name(), " don't write object ", AnnotationTypeMatcher.typeOf(Record).name()}));

        // The short cast selects the short overload, mirroring readShort in readRecord. A point
        // array longer than 32767 would wrap to a negative count, which readRecord would then
        // refuse.
        Writer.write( (short)Polygon.getPoints().length );
        Writer.writePoints( Polygon.getPoints() );
    }
}
