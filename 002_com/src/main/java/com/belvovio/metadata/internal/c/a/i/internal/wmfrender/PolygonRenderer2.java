/*
 * Appends a polygon segment to the drawing source's current path. The point of a record cast to
 * FontRecord is converted with PointConverter.toPoint and passed to polygonTo. The flag is
 * ignored, so the path grows in the bounds pass too and no bounds are added.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.FontRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.PointConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

public class PolygonRenderer2 extends RecordRenderer{
    @Override
    public void render(WmfRecord record, boolean boundsCalulation, RenderContext context) {
        // A null cast result raises an ArgumentException naming both types.
        FontRecord recordToRender = ObjectConverter.<FontRecord>castTo(record, FontRecord.class);
        if (recordToRender == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName()}));
        }

        context.drawingSource().getPath().polygonTo(PointConverter.toPoint(recordToRender.getPoint()));
    }
}
