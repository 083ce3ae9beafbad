/*
 * Handles a StretchDibRecord by copying its stretch mode into the device state. The measureOnly
 * flag is ignored, so the mode is set in both measuring and drawing passes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.StretchDibRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class SetFontHandler extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean measureOnly, RenderContext context) {
        StretchDibRecord stretchDibRecord = ObjectConverter.castTo(record, StretchDibRecord.class);
        // If the record is not a StretchDibRecord, the cast yields null and an ArgumentException
        // naming both classes is thrown before the state is touched.
        if (stretchDibRecord == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getClassOf(this).getName(), " don't render object ", AnnotationTypeMatcher.getClassOf(record).getName()}));

        context.getDevice().getState().setStretchMode(stretchDibRecord.getStretchMode());
    }
}
