/*
 * Takes a SetPolyFillModeRecord, converts its font with EmfConverter.convert, and installs the
 * result as the module context's current font. The measureOnly flag is not read, so the font
 * changes in measuring passes as well as drawing ones.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.devicestate.ModuleContext;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.emfconvert.EmfConverter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.wmfmap.RenderContext;

public class SetFontRenderer extends RecordRenderer
{
    @Override
    public void render(WmfRecord record1, boolean measureOnly, RenderContext context)
    {
        // Any record that is not a SetPolyFillModeRecord leads to the ArgumentException below,
        // naming both classes.
        SetPolyFillModeRecord record = ObjectConverter.castTo(record1, SetPolyFillModeRecord.class);
        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record1).getName()}));
        }
        ModuleContext moduleContext = context.getGraphics().getModuleContext();
        // Only the converted font reaches the module context; the record's own font object is not
        // stored there.
        moduleContext.setFont(EmfConverter.convert(record.getFont()));
    }
}
