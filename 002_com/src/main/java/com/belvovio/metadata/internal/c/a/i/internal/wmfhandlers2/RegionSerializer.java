/*
 * Reads and writes a region record as two ints, First and Second, followed by two shorts, Left and
 * Top. writeRecord passes each getter straight to an overload of write in that same order, so a
 * record read and then written keeps its field sequence. A record that is not a RegionRecord is
 * rejected in either direction with an ArgumentException naming both types.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RegionRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

public class RegionSerializer extends RecordHandler
{
    @Override
    public void readRecord( WmfRecord Record, DataReader Reader, ReadContext Context )
    {
        // A null from tryCast means the wrong kind of record, which is refused before any input is
        // consumed.
        RegionRecord region = ObjectConverter.tryCast(Record, RegionRecord.class);
        if (region == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).name(), " don't read object ", AnnotationTypeMatcher.typeOf(Record).name()}));

        region.setFirst( Reader.readInt() );
        region.setSecond( Reader.readInt() );
        // Left and Top are read as signed shorts, so a raw value with the high bit set becomes
        // negative.
        region.setLeft( Reader.readShort() );
        region.setTop( Reader.readShort() );
    }

    @Override
    public void writeRecord( WmfRecord Record, DataWriter Writer )
    {
        RegionRecord region = ObjectConverter.tryCast(Record, RegionRecord.class);
        if (region == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).name(), " don't write object ", AnnotationTypeMatcher.typeOf(Record).name()}));

        // The order First, Second, Left, Top must stay in step with readRecord; reordering these
        // calls would shift every field on the next read.
        Writer.write(region.getFirst());
        Writer.write(region.getSecond());
        Writer.write(region.getLeft());
        Writer.write(region.getTop());
    }
}
