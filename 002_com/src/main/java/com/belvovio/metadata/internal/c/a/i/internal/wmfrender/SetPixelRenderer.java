/*
 * Handles a SetPixelRecord by setting a path point in the module context from the record's point.
 * A measuring pass first marks the context's origin as measured. If the context reports drawing as
 * skipped, the method returns before touching the path point.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.SetPixelRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.geometry.GeometryConverter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.wmfmap.RenderContext;

public class SetPixelRenderer extends RecordRenderer
{
    @Override
    public void render(WmfRecord record1, boolean measureOnly, RenderContext context)
    {
        SetPixelRecord record = ObjectConverter.castTo(record1, SetPixelRecord.class);
        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record1).getName()}));
        }
        if (measureOnly)
        {
            // The origin flag is set before the skip check, so it is recorded even when drawing is
            // skipped.
            context.setOriginMeasured(true);
        }
        if (context.isDrawingSkipped())
        {
            return;
        }
        // Unlike the poly-line-to renderer, the point goes through GeometryConverter.fromPoint
        // directly rather than through a Size.
        context.getGraphics().getModuleContext().setPathPoint(GeometryConverter.fromPoint(record.getPoint()));
    }
}
