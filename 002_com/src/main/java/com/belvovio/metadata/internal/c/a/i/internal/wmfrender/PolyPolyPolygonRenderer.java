/*
 * Handles a record holding several point lists, each list forming one polygon. In the bounds pass,
 * every point of every list is added to the context one at a time. In the drawing pass, the jagged
 * Point2 array is converted to a nested array, wrapped in PolyPoints and passed to the drawing
 * source's polyPolyPolygon.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.PolyPolygonRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.PointArrays;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.PolyPoints;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

public class PolyPolyPolygonRenderer extends RecordRenderer{
    @Override
    public void render(WmfRecord record, boolean boundsCalulation, RenderContext context) {
        // A null cast result raises an ArgumentException naming both types.
        PolyPolygonRecord recordToRender = ObjectConverter.<PolyPolygonRecord>castTo(record, PolyPolygonRecord.class);
        if (recordToRender == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName()}));
        }

        Point2[][] polyPoints = recordToRender.getPolyPoints();
        // Rows may differ in length, so the inner loop uses polyPoints[i].length. An empty row
        // adds nothing; for example, rows of 3 and 0 points add 3 points.
        if (boundsCalulation) {
            for (int i = 0; i < polyPoints.length; i++) {
                for (int j = 0; j < polyPoints[i].length; j++) {
                    context.addPoint(polyPoints[i][j]);
                }
            }
        } else {
            PolyPoints points = new PolyPoints(PointArrays.toNestedArray(polyPoints));
            context.drawingSource().polyPolyPolygon(points);
        }
    }
}
