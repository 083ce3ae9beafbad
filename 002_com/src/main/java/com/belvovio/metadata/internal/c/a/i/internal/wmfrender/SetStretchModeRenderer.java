/*
 * Takes a SetStretchModeRecord and stores its stretch mode in the module context of the current
 * graphics. measureOnly is not read, so measuring passes update it too.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.SetStretchModeRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.devicestate.ModuleContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.wmfmap.RenderContext;

public class SetStretchModeRenderer extends RecordRenderer
{
    @Override
    public void render(WmfRecord record1, boolean measureOnly, RenderContext context)
    {
        // If the record is not a SetStretchModeRecord, the cast gives null and the check below
        // throws an ArgumentException naming both classes.
        SetStretchModeRecord record = ObjectConverter.castTo(record1, SetStretchModeRecord.class);
        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record1).getName()}));
        }
        ModuleContext moduleContext = context.getGraphics().getModuleContext();
        // The mode is passed on as read from the record, with no validation in this method.
        moduleContext.setStretchMode(record.getStretchMode());
    }
}
