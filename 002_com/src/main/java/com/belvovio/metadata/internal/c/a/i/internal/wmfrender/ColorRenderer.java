/*
 * Handles ObjectIndexRecord and uses its getColor value as a point. A clip-only pass stores that
 * point as the context's current position. A drawing pass converts it to a float point and adds it
 * to the drawing source's color table.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.ObjectIndexRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class ColorRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean clipOnly, RenderContext context) {
        // If castTo gives null, an ArgumentException naming this renderer and the record's class
        // is thrown.
        ObjectIndexRecord objectRecord = ObjectConverter.castTo(record, ObjectIndexRecord.class);
        if (objectRecord == null)
            throw new ArgumentException(StringHelper
                    .concatAll(new String[] { AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName() }));

        // The clip-only pass records the raw point and leaves the color table alone, so addColor
        // is reached only on drawing passes.
        if (clipOnly) {
            context.setCurrentPosition(objectRecord.getColor());
            return;
        }

        // Point2.toPointF converts the same value that the clip-only branch stores unconverted.
        context.getDrawingSource().getColorTable().addColor(Point2.toPointF(objectRecord.getColor()));
    }
}
