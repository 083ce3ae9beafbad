/*
 * Appends a polyline segment to the drawing source's current path. The point of a record cast to
 * BrushRecord is converted with PointConverter.toPoint and passed to polylineTo. No branch on the
 * flag exists, so the path is extended in both passes and no bounds are added.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.BrushRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.PointConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

public class PolylineToRenderer extends RecordRenderer{
    @Override
    public void render(WmfRecord record, boolean boundsCalulation, RenderContext context) {
        // A null cast result raises an ArgumentException naming both types.
        BrushRecord recordToRender = ObjectConverter.<BrushRecord>castTo(record, BrushRecord.class);
        if (recordToRender == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName()}));
        }

        context.drawingSource().getPath().polylineTo(PointConverter.toPoint(recordToRender.getPoint()));
    }
}
