/*
 * Handles DibDrawRecord. A clip-only pass makes the record's bounds the clip. A drawing pass draws
 * the bitmap from its bounds, source offset and position, then moves the drawing source's current
 * point to that position.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.DibDrawRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.DrawingSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class DibBitmapRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean clipOnly, RenderContext context) {
        // If castTo gives null, an ArgumentException naming this renderer and the record's class
        // is thrown.
        DibDrawRecord dib = ObjectConverter.castTo(record, DibDrawRecord.class);
        if (dib == null)
            throw new ArgumentException(StringHelper
                    .concatAll(new String[] { AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName() }));

        if (clipOnly) {
            context.setClip(dib.getBounds());
            return;
        }

        // The position is read once and used both as the draw target and as the new current point.
        Point2 point = dib.getPosition();
        DrawingSource source = context.getDrawingSource();
        source.drawBitmap(dib.getBounds(), dib.getSourceOffset(), point);
        // The current point is set only after drawBitmap, and only on drawing passes, so a
        // clip-only pass leaves it unchanged. It is converted to a float point first.
        source.setCurrentPoint(Point2.toPointF(point));
    }
}
