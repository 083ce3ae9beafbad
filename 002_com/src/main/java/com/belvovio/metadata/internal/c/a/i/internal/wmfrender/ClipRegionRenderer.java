/*
 * Handles BitBltRecord using the record's bounds in both passes. A clip-only pass makes the bounds
 * the context clip. A drawing pass clips the drawing source to the same bounds, converted to a
 * float rectangle.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.BitBltRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class ClipRegionRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean clipOnly, RenderContext context) {
        // If castTo gives null, an ArgumentException naming this renderer and the record's class
        // is thrown.
        BitBltRecord objectRecord = ObjectConverter.castTo(record, BitBltRecord.class);
        if (objectRecord == null)
            throw new ArgumentException(StringHelper
                    .concatAll(new String[] { AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName() }));

        if (clipOnly) {
            context.setClip(objectRecord.getBounds());
            return;
        }

        // These are the same bounds as in the clip-only branch, but they are applied to the
        // drawing source rather than the context. RectangleF.fromRectangle converts them because
        // clipTo receives a float rectangle.
        context.getDrawingSource().clipTo(RectangleF.fromRectangle(objectRecord.getBounds()));
    }
}
