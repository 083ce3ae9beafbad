/*
 * Takes a CreatePenIndirectRecord and stores its pen in the drawing source's object table under
 * the record's index. It does the same work on clip-only and drawing passes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.CreatePenIndirectRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class PaletteEntryRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean clipOnly, RenderContext context) {
        // If castTo gives null, an ArgumentException naming both classes is thrown.
        CreatePenIndirectRecord objectRecord = ObjectConverter.castTo(record, CreatePenIndirectRecord.class);
        if (objectRecord == null)
            throw new ArgumentException(StringHelper
                    .concatAll(new String[] { AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName() }));

        // The pen is keyed by getIndex like every other stored object, so it shares one index
        // space with fonts, brushes, palettes and DIB writers.
        context.getDrawingSource().getObjectTable().store(objectRecord.getIndex(), objectRecord.getPen());
    }
}
