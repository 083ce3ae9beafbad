/*
 * Handles DibBitBltRecord. A clip-only pass sets the clip from the record's x, y, width and
 * height. A drawing pass builds a rectangle from left, top, right and bottom, a point from x and
 * y, and a float pair from width and height. It passes these, with the inner record and mode, to
 * drawText.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.DibBitBltRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class TextRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean clipOnly, RenderContext context) {
        // If castTo gives null, an ArgumentException naming this renderer and the record's class
        // is thrown.
        DibBitBltRecord objectRecord = ObjectConverter.castTo(record, DibBitBltRecord.class);
        if (objectRecord == null)
            throw new ArgumentException(StringHelper
                    .concatAll(new String[] { AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName() }));

        // The clip uses x, y, width and height, not the left, top, right and bottom values used
        // when drawing, so the two passes can cover different areas.
        if (clipOnly) {
            context.setClip(new Rectangle2(objectRecord.getX(), objectRecord.getY(), objectRecord.getWidth(), objectRecord.getHeight()));
            return;
        }

        // The four edge values go to Rectangle as-is, in left, top, right, bottom order.
        Rectangle rect = new Rectangle(objectRecord.getLeft(), objectRecord.getTop(), objectRecord.getRight(), objectRecord.getBottom());
        PointF2 pt = new PointF2(objectRecord.getX(), objectRecord.getY());
        // Width and height travel to drawText as a PointF pair rather than a size object; for
        // example, 80 by 12 becomes the pair (80, 12).
        PointF sz = new PointF(objectRecord.getWidth(), objectRecord.getHeight());
        context.getDrawingSource().drawText(objectRecord.getRecord(), rect, pt, sz, objectRecord.getMode());
    }
}
