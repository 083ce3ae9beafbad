/*
 * Moves the drawing source's current position to the point carried by a record cast to PenRecord.
 * The boundsCalulation flag is ignored, so the move also happens in the bounds pass and adds no
 * point to the context's bounds.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.PenRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.DrawingSource;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

public class MoveToRenderer2 extends RecordRenderer{
    @Override
    public void render(WmfRecord record, boolean boundsCalulation, RenderContext context) {
        // A null cast result raises an ArgumentException whose message joins this renderer's type
        // name and the record's type name.
        PenRecord recordToRender = ObjectConverter.<PenRecord>castTo(record, PenRecord.class);
        if (recordToRender == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName()}));
        }

        DrawingSource drawingSource = context.drawingSource();
        drawingSource.moveTo(recordToRender.getPoint().getX(), recordToRender.getPoint().getY());
    }
}
