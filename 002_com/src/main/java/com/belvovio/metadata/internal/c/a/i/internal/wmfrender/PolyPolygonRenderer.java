/*
 * Handles a record holding a single point list, cast to PolygonRecord. The bounds pass adds each
 * point to the context. The drawing pass converts the list with PointArrays.toPathArray and gives
 * the result to the drawing source's polyPolygon.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.PolygonRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.PointArrays;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

public class PolyPolygonRenderer extends RecordRenderer {

    @Override
    public void render(WmfRecord record, boolean boundsCalulation, RenderContext context) {
        // A null cast result stops with an ArgumentException naming both this renderer's type and
        // the record's type.
        PolygonRecord recordToRender = ObjectConverter.<PolygonRecord>castTo(record, PolygonRecord.class);
        if (recordToRender == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName()}));
        }

        Point2[] points = recordToRender.getPoints();
        // An empty points array adds nothing to the bounds in this pass.
        if (boundsCalulation) {
            for (int i = 0; i < points.length; i++) {
                context.addPoint(points[i]);
            }
        } else {
            context.drawingSource().polyPolygon(PointArrays.toPathArray(points));
        }
    }
}
