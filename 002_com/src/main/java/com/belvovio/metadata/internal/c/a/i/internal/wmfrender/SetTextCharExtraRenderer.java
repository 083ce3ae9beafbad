/*
 * Takes a TextCharExtraRecord and stores its extra character spacing value in the module context
 * of the current graphics. measureOnly is unused, so the value is set in measuring and drawing
 * passes alike.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.TextCharExtraRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.devicestate.ModuleContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.wmfmap.RenderContext;

public class SetTextCharExtraRenderer extends RecordRenderer
{
    @Override
    public void render(WmfRecord record1, boolean measureOnly, RenderContext context)
    {
        // A record of any other type gives a null cast result and is reported with an
        // ArgumentException naming both classes.
        TextCharExtraRecord record = ObjectConverter.castTo(record1, TextCharExtraRecord.class);
        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record1).getName()}));
        }
        ModuleContext moduleContext = context.getGraphics().getModuleContext();
        // The spacing value is stored exactly as read from the record.
        moduleContext.setTextCharExtra(record.getTextCharExtra());
    }
}
