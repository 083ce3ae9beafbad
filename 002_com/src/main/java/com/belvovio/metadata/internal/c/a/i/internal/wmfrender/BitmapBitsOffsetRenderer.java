/*
 * Handles a record by casting it to SetTextCharExtraRecord and copying the entries of its palette
 * into the object table of the current graphics state, starting at the record's start index. The
 * method never reads measureOnly, so the table is changed in measuring passes as well as drawing
 * ones.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.emf.emf.objects.EmfObjectTable;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.SetTextCharExtraRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.wmfmap.RenderContext;

public class BitmapBitsOffsetRenderer extends RecordRenderer
{
    @Override
    public void render(WmfRecord record1, boolean measureOnly, RenderContext context)
    {
        // If the cast gives null, the check below throws an ArgumentException that names this
        // renderer's class and the class of the given record.
        SetTextCharExtraRecord record = ObjectConverter.castTo(record1, SetTextCharExtraRecord.class);
        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record1).getName()}));
        }
        EmfObjectTable table = context.getGraphics().getState().getObjectTable();
        // Copy the record's entries into the table, beginning at the record's start index
        for (int i = 0, idx = record.getStart(); i < record.getPalette().getEntries().length; i++, idx++)
        {
            // Slots outside the table are skipped, not thrown on. For example, with start 3, four
            // palette entries and a five-slot table, entries 0 and 1 land in slots 3 and 4, and
            // entries 2 and 3 are dropped.
            if (idx < 0 || idx >= table.getEntries().length)
            {
                continue;
            }
            table.getEntries()[idx] = record.getPalette().getEntries()[i];
        }
    }
}
