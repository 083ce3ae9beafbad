/*
 * Takes an ExtFloodFillRecord and asks the drawing source to flood fill the record's bounds.
 * clipOnly is never read, so the fill also runs on clip-only passes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.ExtFloodFillRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class RestoreDcRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean clipOnly, RenderContext context) {
        // If castTo gives null, an ArgumentException naming both classes is thrown.
        ExtFloodFillRecord objectRecord = ObjectConverter.castTo(record, ExtFloodFillRecord.class);
        if (objectRecord == null)
            throw new ArgumentException(StringHelper
                    .concatAll(new String[] { AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName() }));

        // Only the bounds are passed; nothing else from the record reaches floodFill.
        context.getDrawingSource().floodFill(objectRecord.getBounds());
    }
}
