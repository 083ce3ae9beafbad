/*
 * Handles a LineToRecord by moving the module context's current position to the record's point,
 * after converting it with GeometryConverter.fromPoint. No drawing call is made and measureOnly is
 * not read, so the same position update happens in every pass.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.LineToRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.geometry.GeometryConverter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.wmfmap.RenderContext;

public class LineToRenderer extends RecordRenderer
{
    @Override
    public void render(WmfRecord record1, boolean measureOnly, RenderContext context)
    {
        LineToRecord record = ObjectConverter.castTo(record1, LineToRecord.class);
        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record1).getName()}));
        }
        // The position is kept as state in the module context, so it remains in effect after this
        // method returns.
        context.getGraphics().getModuleContext().setCurrentPosition(GeometryConverter.fromPoint(record.getPoint()));
    }
}
