/*
 * Handles a SetPixelRecord in one of two modes. In a measuring pass it only widens the context's
 * bounds by the record's rectangle. In a drawing pass it asks the device for a bit-block transfer
 * over that rectangle, sized by the record's width and height.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.SetPixelRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class DibBitBltHandler extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean measureOnly, RenderContext context) {
        SetPixelRecord rop3Record = ObjectConverter.castTo(record, SetPixelRecord.class);
        if (rop3Record == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getClassOf(this).getName(), " don't render object ", AnnotationTypeMatcher.getClassOf(record).getName()}));

        // In a measuring pass only the collected bounds grow, and the device is not called.
        if (measureOnly) {
            context.addBounds(rop3Record.getBounds());
        } else {
            // The integer bounds become a float rectangle, and the size comes from the record's
            // width and height rather than from the bounds.
            context.getDevice().bitBlt(RectangleF.fromRectangle(rop3Record.getBounds()), Size.copyOf(new Size(rop3Record.getWidth(), rop3Record.getHeight())));
        }
    }
}
