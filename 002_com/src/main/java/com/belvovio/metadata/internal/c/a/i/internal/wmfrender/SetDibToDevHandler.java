/*
 * Handles a PolyBezierToRecord. In a measuring pass it adds to the context's bounds a rectangle
 * built from the record's origin, width and height. The record is cast and checked first, and an
 * unsuitable record is rejected with an ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.PolyBezierToRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.logging.Logger;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class SetDibToDevHandler extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean measureOnly, RenderContext context) {
        PolyBezierToRecord bitmapRecord = ObjectConverter.castTo(record, PolyBezierToRecord.class);
        if (bitmapRecord == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getClassOf(this).getName(), " don't render object ", AnnotationTypeMatcher.getClassOf(record).getName()}));

        if (measureOnly) {
            // The rectangle gets its arguments in the order origin X, origin Y, width, height. For
            // example, origin (10, 20) with width 30 and height 40 is passed as (10, 20, 30, 40).
            context.addBounds(new Rectangle2(bitmapRecord.getOrigin().getX(), bitmapRecord.getOrigin().getY(), bitmapRecord.getWidth(), bitmapRecord.getHeight()));
        } else {
            Logger.warn("render WmfSetDibToDev not implemented");
        }
    }
}
