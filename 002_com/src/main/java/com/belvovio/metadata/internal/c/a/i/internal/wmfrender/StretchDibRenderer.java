/*
 * Handles an EscapeRecord that carries a Dib together with source and destination areas. In a
 * measuring pass it only adds the destination rectangle to the context's measured area and
 * returns. In a drawing pass it hands the Dib, the source rectangle, the destination point and
 * size, and the raster operation to drawStretchedBitmap.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.common.graphics.imaging.Rectangle;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.EscapeRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.wmfmap.RenderContext;

/// <summary>
/// Defines StretchDib renderer
/// </summary>
public class StretchDibRenderer extends RecordRenderer
{
    @Override
    public void render(WmfRecord record1, boolean measureOnly, RenderContext context)
    {
        // If the cast gives null, the check below throws an ArgumentException naming this
        // renderer's class and the record's class.
        EscapeRecord record = ObjectConverter.castTo(record1, EscapeRecord.class);
        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record1).getName()}));
        }
        if (measureOnly)
        {
            // The destination is built from separate x and y values into a Point2, then paired
            // with the destination width and height. For example, x 5, y 8, width 40 and height 30
            // add a 40 by 30 area anchored at (5, 8).
            context.includeRectangle(new Rectangle(new Point2(record.getDestX(), record.getDestY()), new Size(record.getDestWidth(), record.getDestHeight())));
            return;
        }
        // Source and destination are passed separately, so their sizes can differ. For example, a
        // 32 by 16 source and a 64 by 32 destination size are both handed on unchanged, and any
        // scaling is left to drawStretchedBitmap.
        Rectangle2 rect = new Rectangle2(record.getSourceX(), record.getSourceY(), record.getSourceWidth(), record.getSourceHeight());
        PointF2 point = new PointF2(record.getDestX(), record.getDestY());
        // The destination size travels as a PointF holding the width in x and the height in y, not
        // as a second corner.
        PointF pointF = new PointF(record.getDestWidth(), record.getDestHeight());
        context.getGraphics().drawStretchedBitmap(record.getDib(), rect, point, pointF, record.getRasterOperation());
    }
}
