/*
 * Draws a region that is referenced by index. The record's region index is resolved against the
 * render context into an EmfRegion, and the drawing source draws it at the record's X and Y with
 * the record's brush index. The boundsCalculation flag is never read, so the draw call runs in the
 * bounds pass as well and adds nothing to the context's bounds.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.EmfRegion;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.RegionRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RegionResolver;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

public class DrawRegionRenderer extends RecordRenderer {

    @Override    public void render(WmfRecord record, boolean boundsCalculation, RenderContext renderContext) {
        // A null cast result stops rendering with an ArgumentException naming this renderer's type
        // and the record's type.
        RegionRecord recordToRender = ObjectConverter.<RegionRecord>castTo(record, RegionRecord.class);
        if (recordToRender == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName()}));
        }

        EmfRegion region;
        // The index has meaning only within this context, and RegionResolver maps it to the region
        // object.
        region = RegionResolver.resolve(recordToRender.getRegionIndex(), renderContext);

        renderContext.drawingSource().drawRegion(recordToRender.getX(), recordToRender.getY(), region, recordToRender.getBrushIndex());
    }
}
