/*
 * Takes a DibStretchBltRecord and has a new DibWriter write the record's inner record. The writer
 * is then stored in the drawing source's object table at the record's index. clipOnly is ignored
 * and nothing is drawn.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.DibStretchBltRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.dib.DibWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class RegionRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean clipOnly, RenderContext context) {
        // If castTo gives null, an ArgumentException naming this renderer and the record's class
        // is thrown.
        DibStretchBltRecord objectRecord = ObjectConverter.castTo(record, DibStretchBltRecord.class);
        if (objectRecord == null)
            throw new ArgumentException(StringHelper
                    .concatAll(new String[] { AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName() }));

        // Unlike DibStretchRenderer, no header is built and setFlags is not called. The writer
        // works from the inner record as it stands.
        DibWriter writer = new DibWriter();
        writer.writeTo(objectRecord.getRecord());
        context.getDrawingSource().getObjectTable().store(objectRecord.getIndex(), writer);
    }
}
