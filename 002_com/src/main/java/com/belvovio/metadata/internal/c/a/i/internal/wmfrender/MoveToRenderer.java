/*
 * Handles a MoveToRecord by setting the module context's current position from the record's point.
 * measureOnly is never read, so this happens in measuring and drawing passes alike.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.MoveToRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.geometry.GeometryConverter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.wmfmap.RenderContext;

public class MoveToRenderer extends RecordRenderer
{
    @Override
    public void render(WmfRecord record1, boolean measureOnly, RenderContext context)
    {
        MoveToRecord record = ObjectConverter.castTo(record1, MoveToRecord.class);
        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record1).getName()}));
        }
        // The point is first wrapped in a Size and converted with GeometryConverter.fromSize, not
        // GeometryConverter.fromPoint, so the stored position is whatever the size conversion
        // yields for those coordinates.
        context.getGraphics().getModuleContext().setCurrentPosition(GeometryConverter.fromSize(new Size(record.getPoint())));
    }
}
