/*
 * Takes a SelectObjectRecord and tells the drawing source's object table to select the entry at
 * its object index. No geometry is involved, and the call is made on clip-only passes too.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.SelectObjectRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class FontRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean clipOnly, RenderContext context) {
        // If castTo gives null, an ArgumentException naming this renderer and the record's class
        // is thrown.
        SelectObjectRecord objectRecord = ObjectConverter.castTo(record, SelectObjectRecord.class);
        if (objectRecord == null)
            throw new ArgumentException(StringHelper
                    .concatAll(new String[] { AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName() }));

        // This call only selects by index. The entries themselves are put in the table by the
        // store calls of the other renderers, so record order decides what the index holds at this
        // point.
        context.getDrawingSource().getObjectTable().selectObject(objectRecord.getObjectIndex());
    }
}
