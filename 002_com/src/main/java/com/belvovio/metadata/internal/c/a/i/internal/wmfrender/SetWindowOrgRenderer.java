/*
 * Takes a SetWindowOrgRecord, builds a new pen from its pen style and pen width, and makes that
 * pen the module context's current pen. measureOnly is not read, so the pen is replaced in every
 * pass.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.SetWindowOrgRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.devicestate.ModuleContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.wmfmap.RenderContext;

public class SetWindowOrgRenderer extends RecordRenderer
{
    @Override
    public void render(WmfRecord record1, boolean measureOnly, RenderContext context)
    {
        SetWindowOrgRecord record = ObjectConverter.castTo(record1, SetWindowOrgRecord.class);
        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record1).getName()}));
        }
        ModuleContext moduleContext = context.getGraphics().getModuleContext();
        // A fresh pen is built on each call, so only its style and width come from the record; any
        // other pen property keeps the value a new ModuleContext.Pen starts with.
        ModuleContext.Pen pen = new ModuleContext.Pen();
        pen.setStyle(record.getPenStyle());
        pen.setWidth(record.getPenWidth());
        // Setting the pen replaces the context's current pen rather than changing it in place.
        moduleContext.setPen(pen);
    }
}
