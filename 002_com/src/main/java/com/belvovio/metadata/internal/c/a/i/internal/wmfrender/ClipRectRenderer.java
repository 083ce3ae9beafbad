/*
 * Turns a record cast to SetDibToDevRecord into a clip step. In the bounds pass, its rectangle is
 * added to the context's bounds. In the drawing pass, the same rectangle is converted to a float
 * RectangleF and handed to the drawing source as the clip area.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.SetDibToDevRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

public class ClipRectRenderer extends RecordRenderer{
    @Override
    public void render(WmfRecord record, boolean boundsCalculation, RenderContext renderContext) {
        // Any record whose cast yields null is rejected with an ArgumentException that names both
        // this renderer's type and the record's type.
        SetDibToDevRecord recordToRender = ObjectConverter.<SetDibToDevRecord>castTo(record, SetDibToDevRecord.class);
        if (recordToRender == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName()}));
        }

        if (boundsCalculation) {
            renderContext.addRectangle(recordToRender.getRect());
        } else {
            renderContext.drawingSource().clipRect(RectangleF.fromRectangle(recordToRender.getRect()));
        }
    }
}
