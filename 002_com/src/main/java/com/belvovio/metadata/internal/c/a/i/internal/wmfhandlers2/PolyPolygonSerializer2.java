/*
 * Reads and writes a record holding several polygons: a polygon count, then one point count per
 * polygon, then each polygon's points in turn. readRecord rejects negative counts and stores the
 * counts on the record. It then sizes the point arrays from getPolyCount and getPointCounts, so
 * those setters must run before the points are read. writeRecord instead derives every count from
 * the point arrays themselves, so the counts it writes always match the points that follow.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import java.util.ArrayList;
import java.util.List;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.PolyPolygonRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

public class PolyPolygonSerializer2 extends RecordHandler
{
    
    @Override
    public void readRecord( WmfRecord Record, DataReader Reader, ReadContext Context )
    {
        PolyPolygonRecord p = ObjectConverter.tryCast(Record, PolyPolygonRecord.class);
        if (p == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).name(), " don't read object ", AnnotationTypeMatcher.typeOf(Record).name()}));

        // The check rejects a negative polygon count before it can size the point array; otherwise
        // new Point2[-1][] would fail with NegativeArraySizeException.
        int polyCount = Reader.readInt();
        if ( polyCount < 0 )
            throw new ArgumentException( "wmfPolyPolygon polygon count can not be negative" );
        p.setPolyCount( polyCount );

        // Counts are first gathered in a list and then copied to int[] for setPointCounts. For
        // example, a polygon count of 2 followed by 3 and 4 gives pointCounts {3, 4}.
        List<Integer> countList = new ArrayList<Integer>();
        for( int i = 0; i < polyCount; i++ )
        {
            int count = Reader.readInt();
            if ( count < 0 )
                throw new ArgumentException( "wmfPolyPolygon point count can not be negative" );
            countList.add( count );
        }
        int[] pointCounts = new int[countList.size()];
        for( int i = 0; i < pointCounts.length; i++ )
            pointCounts[i] = countList.get( i );

        p.setPointCounts( pointCounts );
        // The outer array gets one slot per polygon, and the loop below fills slot i with exactly
        // pointCounts[i] points. In the example, polygon 0 takes the next 3 points and polygon 1
        // the following 4.
        p.setPoints( new Point2[p.getPolyCount()][] );

        for( int i = 0; i < p.getPoints().length; i++ )
            p.getPoints()[i] = Reader.readPoint2Array( p.getPointCounts()[i] );
    }

    
    @Override
    public void writeRecord( WmfRecord Record, DataWriter Writer )
    {
        PolyPolygonRecord p = ObjectConverter.tryCast(Record, PolyPolygonRecord.class);
        if (p == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).name(), " don't write object ", AnnotationTypeMatcher.typeOf(Record).name()}));

        // A null point array is refused with an error instead of being written as an empty record.
        if ( p.getPoints() != null ) 
			{
	            // Output keeps the layout readRecord expects: polygon count, then all point
	            // counts, then all points. Merging the two loops would interleave counts and
	            // points.
	            Writer.write( p.getPoints().length );

	            for( int i = 0; i < p.getPoints().length; i++ )
	                Writer.write( p.getPoints()[i].length );

	            for( int i = 0; i < p.getPoints().length; i++ )
	                Writer.writePoints( p.getPoints()[i] );
        	} 
			else 
			{
				throw new ArgumentException( "wmfPolyPolygon APoints can not be null" );
        	}
    }
}
