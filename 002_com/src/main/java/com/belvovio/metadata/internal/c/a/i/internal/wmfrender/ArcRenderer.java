/*
 * Handles one record type, PolyBezierRecord, during a pass over WMF records. In a clip-only pass
 * it sets the context's clip to the record's bounds. Otherwise it wraps the record's block bytes
 * in a MetaFileRecord and hands that record, with the arc's geometry, to the context's drawing
 * source.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.MetaFileRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.PolyBezierRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class ArcRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean clipOnly, RenderContext context) {
        // A null result from castTo is rejected below with an ArgumentException naming this
        // renderer's class and the record's class.
        PolyBezierRecord arc = ObjectConverter.castTo(record, PolyBezierRecord.class);
        if (arc == null)
            throw new ArgumentException(StringHelper
                    .concatAll(new String[] { AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName() }));

        // A clip-only pass draws nothing. The clip is built from location plus size: location
        // (10,20) with width 30 and height 40 spans x 10..40 and y 20..60.
        if (clipOnly) {
            context.setClip(new Rectangle2(arc.getLocation(), new Size(arc.getWidth(), arc.getHeight())));
            return;
        }

        // The block bytes become the data of a fresh MetaFileRecord. Location, size, mode and end
        // point are passed separately, followed by the fixed trailing arguments null, 0 and 2.
        MetaFileRecord mfRecord = new MetaFileRecord();
        mfRecord.setData(arc.getBlock().getBytes());
        context.getDrawingSource().drawRecord(mfRecord, arc.getLocation().getX(), arc.getLocation().getY(), arc.getWidth(), arc.getHeight(), arc.getMode(),
                arc.getEndPoint().getX(), arc.getEndPoint().getY(), null, 0, 2);
    }
}
