/*
 * Handles one bitmap block-transfer record in two passes. When bounds are being calculated, it
 * only widens the context's bounds with the record's rectangle. Otherwise it asks the context's
 * drawing source to copy pixels into that rectangle, starting from the record's source X and Y.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.BitBltRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

public class BitBltRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean boundsCalculation, RenderContext renderContext) {
        // A null cast result means the record cannot be used here. The ArgumentException message
        // then joins this renderer's type name with the record's type name.
        BitBltRecord recordToRender = ObjectConverter.<BitBltRecord>castTo(record, BitBltRecord.class);
        if (recordToRender == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName()}));
        }

        if (boundsCalculation) {
            renderContext.addRectangle(recordToRender.getRect());
        } else {
            renderContext.drawingSource().bitBlt(recordToRender.getRect(), recordToRender.getSourceX(), recordToRender.getSourceY());
        }

    }
}
