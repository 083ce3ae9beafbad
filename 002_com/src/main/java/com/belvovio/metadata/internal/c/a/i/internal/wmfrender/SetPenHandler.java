/*
 * Handles a RealizePaletteRecord by storing its palette handle in the device state. The
 * measureOnly flag is not read, so the handle is set in every pass.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.RealizePaletteRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class SetPenHandler extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean measureOnly, RenderContext context) {
        RealizePaletteRecord realizePaletteRecord = ObjectConverter.castTo(record, RealizePaletteRecord.class);
        // A record of any other type fails the cast and is refused with an ArgumentException
        // naming this handler and the record's class.
        if (realizePaletteRecord == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getClassOf(this).getName(), " don't render object ", AnnotationTypeMatcher.getClassOf(record).getName()}));

        context.getDevice().getState().setPaletteHandle(realizePaletteRecord.getPaletteHandle());
    }
}
