/*
 * Handles DibBitmapRecord in the same shape as ArcRenderer. A clip-only pass sets a clip rectangle
 * from location and size. A drawing pass sends the record's bitmap data, location, size, mode and
 * end point to drawRecord, with the same trailing arguments null, 0 and 2.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.DibBitmapRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class PolygonRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean clipOnly, RenderContext context) {
        // If castTo gives null, an ArgumentException naming both classes is thrown.
        DibBitmapRecord objectRecord = ObjectConverter.castTo(record, DibBitmapRecord.class);
        if (objectRecord == null)
            throw new ArgumentException(StringHelper
                    .concatAll(new String[] { AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName() }));

        // For example, location (5,5) with width 100 and height 50 gives a clip covering x 5..105
        // and y 5..55.
        if (clipOnly) {
            context.setClip(new Rectangle2(objectRecord.getLocation(), new Size(objectRecord.getWidth(), objectRecord.getHeight())));
            return;
        }

        // Unlike ArcRenderer, no MetaFileRecord is built here; getBitmapData is passed directly as
        // the first argument.
        context.getDrawingSource().drawRecord(objectRecord.getBitmapData(), objectRecord.getLocation().getX(), objectRecord.getLocation().getY(),
                objectRecord.getWidth(), objectRecord.getHeight(), objectRecord.getMode(), objectRecord.getEndPoint().getX(),
                objectRecord.getEndPoint().getY(), null, 0, 2);
    }
}
