/*
 * Handles a DibBitBltRecord in two exclusive modes. When measuring, it only grows the context's
 * measured area by the destination rectangle and returns early. When drawing, it passes the
 * record's bitmap, destination point, destination size and raster operation to the graphics
 * object.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.common.graphics.imaging.Rectangle;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.BitmapRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.DibBitBltRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointI;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.geometry.GeometryConverter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.wmfmap.RenderContext;

public class DibBitBltRenderer extends RecordRenderer
{
    @Override
    public void render(WmfRecord record1, boolean measureOnly, RenderContext context)
    {
        // A record of any other type makes the cast give null, which ends in an ArgumentException
        // naming both classes.
        DibBitBltRecord record = ObjectConverter.castTo(record1, DibBitBltRecord.class);
        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record1).getName()}));
        }
        if (measureOnly)
        {
            // The rectangle is built from the destination point plus the destination width and
            // height. For example, destination (10, 20) with width 100 and height 50 adds a 100 by
            // 50 area anchored at (10, 20).
            context.includeRectangle(new Rectangle(record.getDestination(), new Size(record.getDestWidth(), record.getDestHeight())));
            return;
        }
        // The record's own bitmap is drawn, so its width, height and pixel format are kept along
        // with the bits.
        BitmapRecord bitmap = record.getBitmap();
        // The destination point is converted with GeometryConverter.fromPoint and then
        // PointI.toPointF to get floating-point coordinates. The destination size is passed as a
        // PointF whose x holds the width and whose y holds the height.
        context.getGraphics().drawBitmap(bitmap, PointI.toPointF(GeometryConverter.fromPoint(record.getDestination())),
                new PointF(record.getDestWidth(), record.getDestHeight()), record.getRasterOperation());
    }
}
