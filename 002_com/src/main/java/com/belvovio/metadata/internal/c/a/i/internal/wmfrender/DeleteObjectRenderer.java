/*
 * Takes a CreateFontIndirectRecord and stores its font in the drawing source's object table at the
 * record's index. It does this on every pass, because clipOnly is not read.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.CreateFontIndirectRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class DeleteObjectRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean clipOnly, RenderContext context) {
        // If castTo gives null, an ArgumentException naming both classes is thrown.
        CreateFontIndirectRecord objectRecord = ObjectConverter.castTo(record, CreateFontIndirectRecord.class);
        if (objectRecord == null)
            throw new ArgumentException(StringHelper
                    .concatAll(new String[] { AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName() }));

        // Fonts share one index space with the pens, brushes, palettes, objects and DIB writers
        // that the other renderers store, all keyed by getIndex.
        context.getDrawingSource().getObjectTable().store(objectRecord.getIndex(), objectRecord.getFont());
    }
}
