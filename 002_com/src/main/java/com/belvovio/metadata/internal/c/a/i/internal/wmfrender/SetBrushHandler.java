/*
 * Handles a SetBkModeRecord by copying its background mode into the device state. The measureOnly
 * flag is ignored, so the mode changes whether the pass measures or draws.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.SetBkModeRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class SetBrushHandler extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean measureOnly, RenderContext context) {
        SetBkModeRecord setBkModeRecord = ObjectConverter.castTo(record, SetBkModeRecord.class);
        // When the record cannot be cast, an ArgumentException naming this handler and the
        // record's class is thrown and the state is left unchanged.
        if (setBkModeRecord == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getClassOf(this).getName(), " don't render object ", AnnotationTypeMatcher.getClassOf(record).getName()}));

        context.getDevice().getState().setBkMode(setBkModeRecord.getBkMode());
    }
}
