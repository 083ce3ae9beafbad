/*
 * Fills a region that is referenced by index. The record, cast to MoveToRecord, supplies a region
 * index, which RegionResolver turns into an EmfRegion using the context, and the drawing source
 * fills that region. The flag is never read, so the fill happens in both passes and no bounds are
 * added.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.EmfRegion;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.MoveToRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RegionResolver;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

public class FillRgnRenderer extends RecordRenderer{

    @Override
    public void render(WmfRecord record, boolean boundsCalulation, RenderContext context) {
        // A null cast result raises an ArgumentException naming both this renderer's type and the
        // record's type.
        MoveToRecord recordToRender = ObjectConverter.<MoveToRecord>castTo(record, MoveToRecord.class);
        if (recordToRender == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName()}));
        }

        EmfRegion region;
        region = RegionResolver.resolve(recordToRender.getRegionIndex(), context);

        context.drawingSource().fillRegion(region);
    }
}
