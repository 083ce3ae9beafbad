/*
 * Paints an indexed region with a brush. The record, cast to CreateRegionRecord, supplies a region
 * index, which is resolved through RegionResolver against the context, plus a brush index; both go
 * to the drawing source's paintRegion. The two passes are not told apart, so painting runs in the
 * bounds pass too and the context's bounds stay unchanged.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.EmfRegion;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.CreateRegionRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RegionResolver;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

public class PaintRegionRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean boundsCalculation, RenderContext renderContext) {
        // A null cast result raises an ArgumentException naming this renderer's type and the
        // record's type.
        CreateRegionRecord recordToRender = ObjectConverter.<CreateRegionRecord>castTo(record, CreateRegionRecord.class);
        if (recordToRender == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName()}));
        }

        EmfRegion region;
        region = RegionResolver.resolve(recordToRender.getRegionIndex(), renderContext);

        renderContext.drawingSource().paintRegion(region, recordToRender.getBrushIndex());
    }
}
