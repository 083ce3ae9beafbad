/*
 * Takes a MapModeRecord and stores its map mode in the module context of the current graphics.
 * measureOnly is unused, so this happens in every pass.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.MapModeRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.devicestate.ModuleContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.wmfmap.RenderContext;

public class SetMapModeRenderer extends RecordRenderer
{
    @Override
    public void render(WmfRecord record1, boolean measureOnly, RenderContext context)
    {
        // A failed cast gives null, and the check below reports it as an ArgumentException naming
        // both classes.
        MapModeRecord record = ObjectConverter.castTo(record1, MapModeRecord.class);
        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record1).getName()}));
        }
        ModuleContext moduleContext = context.getGraphics().getModuleContext();
        // The mode is passed straight through with no range check here, so any value the record
        // holds reaches the module context.
        moduleContext.setMapMode(record.getMapMode());
    }
}
