/*
 * Handles a record holding one point list, cast to PolygonRecord2, and draws it as lines. The
 * bounds pass feeds each point to the context's bounds. The drawing pass turns the list into a
 * path array with PointArrays.toPathArray and passes it to the drawing source's polyPolyline.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.PolygonRecord2;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.PointArrays;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

public class PolyPolylineRenderer extends RecordRenderer {

    @Override
    public void render(WmfRecord record, boolean boundsCalulation, RenderContext context) {
        // A null cast result raises an ArgumentException that joins this renderer's type name and
        // the record's type name.
        PolygonRecord2 recordToRender = ObjectConverter.<PolygonRecord2>castTo(record, PolygonRecord2.class);
        if (recordToRender == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName()}));
        }

        Point2[] points = recordToRender.getPoints();
        // With an empty points array, the loop runs zero times and the bounds stay as they were.
        if (boundsCalulation) {
            for (int i = 0; i < points.length; i++) {
                context.addPoint(points[i]);
            }
        } else {
            context.drawingSource().polyPolyline(PointArrays.toPathArray(points));
        }
    }
}
