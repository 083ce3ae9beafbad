/*
 * Handles ExtCreateRegionRecord. A clip-only pass sets the context clip to the record's bounds. A
 * drawing pass passes the bounds, data and count to the drawing source's drawRegion.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.ExtCreateRegionRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class PixelRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean clipOnly, RenderContext context) {
        // If castTo gives null, an ArgumentException naming this renderer and the record's class
        // is thrown.
        ExtCreateRegionRecord objectRecord = ObjectConverter.castTo(record, ExtCreateRegionRecord.class);
        if (objectRecord == null)
            throw new ArgumentException(StringHelper
                    .concatAll(new String[] { AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName() }));

        if (clipOnly) {
            context.setClip(objectRecord.getBounds());
            return;
        }

        // The count travels alongside the data unchanged, and this method inspects neither. The
        // bounds are the same ones the clip-only branch uses.
        context.getDrawingSource().drawRegion(objectRecord.getBounds(), objectRecord.getData(), objectRecord.getCount());
    }
}
