/*
 * Takes a FrameRegionRecord and copies its background color into the module context of the current
 * graphics, replacing the color held there. measureOnly is ignored, so the color is set in every
 * pass.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.FrameRegionRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.devicestate.ModuleContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.wmfmap.RenderContext;

public class SetBkColorRenderer extends RecordRenderer
{
    @Override
    public void render(WmfRecord record1, boolean measureOnly, RenderContext context)
    {
        // A record of another type gives a null cast result, which becomes an ArgumentException
        // naming this renderer's class and the record's class.
        FrameRegionRecord record = ObjectConverter.castTo(record1, FrameRegionRecord.class);
        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record1).getName()}));
        }
        ModuleContext moduleContext = context.getGraphics().getModuleContext();
        // The color from the record is passed on directly, with no conversion or check in this
        // method.
        moduleContext.setBackgroundColor(record.getBackgroundColor());
    }
}
