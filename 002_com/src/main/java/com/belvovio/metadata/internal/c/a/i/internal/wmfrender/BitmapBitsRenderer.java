/*
 * Handles a record by casting it to ArcRecord and writing its palette entries into the object
 * table of the current graphics state, one slot at a time from the record's start index. The
 * measureOnly flag is ignored. Because the table lives in the graphics state, the change lasts
 * after this call returns.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.emf.emf.objects.EmfObjectTable;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.ArcRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.wmfmap.RenderContext;

public class BitmapBitsRenderer extends RecordRenderer
{
    @Override
    public void render(WmfRecord record1, boolean measureOnly, RenderContext context)
    {
        ArcRecord record = ObjectConverter.castTo(record1, ArcRecord.class);
        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record1).getName()}));
        }
        EmfObjectTable table = context.getGraphics().getState().getObjectTable();
        // Copy the record's entries into the table, beginning at the record's start index
        for (int i = 0, idx = record.getStart(); i <  record.getPalette().getEntries().length; i++, idx++)
        {
            // A negative start index or a palette longer than the room left only skips the slots
            // that fall outside. For example, start -2 with three entries writes just entry 2,
            // into slot 0.
            if (idx < 0 || idx >= table.getEntries().length)
            {
                continue;
            }
            table.getEntries()[idx] = record.getPalette().getEntries()[i];
        }
    }
}
