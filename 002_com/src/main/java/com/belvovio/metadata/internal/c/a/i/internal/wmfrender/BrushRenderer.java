/*
 * Takes a DeleteObjectRecord and stores its object in the drawing source's object table under the
 * record's index. It draws nothing and does the same work whether or not clipOnly is set.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.DeleteObjectRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class BrushRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean clipOnly, RenderContext context) {
        // If castTo gives null, an ArgumentException naming both classes is thrown.
        DeleteObjectRecord objectRecord = ObjectConverter.castTo(record, DeleteObjectRecord.class);
        if (objectRecord == null)
            throw new ArgumentException(StringHelper
                    .concatAll(new String[] { AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName() }));

        // clipOnly is never read, so the table is written on both clip and drawing passes. The
        // entry is keyed by getIndex like those of the other storing renderers.
        context.getDrawingSource().getObjectTable().store(objectRecord.getIndex(), objectRecord.getObject());
    }
}
