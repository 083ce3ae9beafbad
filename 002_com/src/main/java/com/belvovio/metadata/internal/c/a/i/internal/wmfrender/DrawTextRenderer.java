/*
 * Handles a ChordRecord through its single point. A measuring pass only adds that point to the
 * context's measured bounds. A drawing pass asks the graphics object to draw text at the point,
 * and the early return keeps the two passes apart.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.ChordRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.wmfmap.RenderContext;

public class DrawTextRenderer extends RecordRenderer
{
    @Override
    public void render(WmfRecord record1, boolean measureOnly, RenderContext context)
    {
        ChordRecord record = ObjectConverter.castTo(record1, ChordRecord.class);
        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record1).getName()}));
        }
        if (measureOnly)
        {
            context.includePoint(record.getPoint());
            return;
        }
        // The record's point goes through Point2.from before this call, while the measuring branch
        // above passes the same point without conversion.
        context.getGraphics().drawTextAt(Point2.from(record.getPoint()));
    }
}
