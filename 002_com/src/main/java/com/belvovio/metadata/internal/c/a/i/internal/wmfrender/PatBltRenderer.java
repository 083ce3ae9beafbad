/*
 * Handles a pattern block-transfer record cast to BitmapRecord. In the bounds pass, it builds a
 * rectangle from the record point's X and Y plus the record's width and height, and adds it to the
 * context's bounds.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.BitmapRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.logging.Log;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

public class PatBltRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean boundsCalculation, RenderContext renderContext) {
        // A null cast result raises an ArgumentException whose message names both this renderer's
        // type and the record's type.
        BitmapRecord recordToRender = ObjectConverter.<BitmapRecord>castTo(record, BitmapRecord.class);
        if (recordToRender == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName()}));
        }

        if (boundsCalculation) {
            // For example, point (10, 20) with width 30 and height 5 gives Rectangle2(10, 20, 30,
            // 5).
            renderContext.addRectangle(new Rectangle2(recordToRender.getPoint().getX(), recordToRender.getPoint().getY(), recordToRender.getWidth(), recordToRender.getHeight()));
        } else {
            Log.warn("render WmfPatBlt not implemented");
        }
    }
}
