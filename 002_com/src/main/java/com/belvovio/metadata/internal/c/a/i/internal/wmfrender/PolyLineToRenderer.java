/*
 * Handles a PolyLineToRecord by setting a path point in the module context from the record's
 * point. In a measuring pass it also flags the context's extent as measured. Unlike renderers that
 * return after measuring, it still goes on to set the path point.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.PolyLineToRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.geometry.GeometryConverter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.wmfmap.RenderContext;

public class PolyLineToRenderer extends RecordRenderer
{
    @Override
    public void render(WmfRecord record1, boolean measureOnly, RenderContext context)
    {
        PolyLineToRecord record = ObjectConverter.castTo(record1, PolyLineToRecord.class);
        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record1).getName()}));
        }
        if (measureOnly)
        {
            // The flag is only ever set to true here; a drawing pass leaves it as it was.
            context.setExtentMeasured(true);
        }

        // The x and y of the record's point are copied into a new Size and converted with
        // GeometryConverter.fromSize. For example, a point (4, 7) is passed in as a size of 4 by
        // 7.
        context.getGraphics().getModuleContext().setPathPoint(GeometryConverter.fromSize(new Size(record.getPoint().getX(), record.getPoint().getY())));
    }
}
