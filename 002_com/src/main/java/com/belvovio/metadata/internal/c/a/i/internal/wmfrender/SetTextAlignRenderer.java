/*
 * Takes a SetMapModeRecord and copies its text alignment into the module context of the current
 * graphics, in every pass, since measureOnly is ignored.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.SetMapModeRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.devicestate.ModuleContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.wmfmap.RenderContext;

public class SetTextAlignRenderer extends RecordRenderer
{
    @Override
    public void render(WmfRecord record1, boolean measureOnly, RenderContext context)
    {
        // The text alignment is read from a SetMapModeRecord; any other record type makes the cast
        // give null and leads to the ArgumentException below.
        SetMapModeRecord record = ObjectConverter.castTo(record1, SetMapModeRecord.class);
        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record1).getName()}));
        }
        ModuleContext moduleContext = context.getGraphics().getModuleContext();
        // The alignment value replaces whatever alignment the module context held, with no check
        // here.
        moduleContext.setTextAlign(record.getTextAlign());
    }
}
