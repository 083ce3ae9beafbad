/*
 * Passes the value returned by getRect of a record cast to TextOutRecord to the drawing source's
 * setBkColor. There is no branch on boundsCalulation, so the call is made in both passes and
 * nothing is added to the context's bounds.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.TextOutRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.DrawingSource;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

public class SetBkColorRenderer2 extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean boundsCalulation, RenderContext context) {
        // A null cast result raises an ArgumentException whose message joins this renderer's type
        // name and the record's type name.
        TextOutRecord recordToRender = ObjectConverter.<TextOutRecord>castTo(record, TextOutRecord.class);
        if (recordToRender == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName()}));
        }

        DrawingSource drawingSource = context.drawingSource();

        drawingSource.setBkColor(recordToRender.getRect());
    }
}
