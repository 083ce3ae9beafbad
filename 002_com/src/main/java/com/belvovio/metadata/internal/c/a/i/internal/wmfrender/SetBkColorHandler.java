/*
 * Handles a RestoreDcRecord by passing the record's saved-DC value to the device's restoreDc. The
 * measureOnly flag is not consulted, so the call is made in measuring passes as well as drawing
 * passes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.RestoreDcRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class SetBkColorHandler extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean measureOnly, RenderContext context) {
        RestoreDcRecord restoreDcRecord = ObjectConverter.castTo(record, RestoreDcRecord.class);
        // A null cast result means the record is of another type; an ArgumentException naming both
        // classes is thrown and the device is not called.
        if (restoreDcRecord == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getClassOf(this).getName(), " don't render object ", AnnotationTypeMatcher.getClassOf(record).getName()}));

        context.getDevice().restoreDc(restoreDcRecord.getSavedDc());
    }
}
