/*
 * Handles a SelectPaletteRecord by making the region handle it carries the selected region of the
 * device's clip state. The measureOnly flag is not read, so the clip selection changes in
 * measuring passes as well as drawing passes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.SelectPaletteRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class DeleteObjectHandler extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean measureOnly, RenderContext context) {
        SelectPaletteRecord selectPaletteRecord = ObjectConverter.castTo(record, SelectPaletteRecord.class);
        // When the cast yields null, the record is rejected with an ArgumentException naming both
        // classes, before any clip state is touched.
        if (selectPaletteRecord == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getClassOf(this).getName(), " don't render object ", AnnotationTypeMatcher.getClassOf(record).getName()}));

        context.getDevice().getClipState().selectRegion(selectPaletteRecord.getRegionHandle());
    }
}
