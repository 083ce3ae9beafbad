/*
 * Handles an OffsetClipRegionRecord by resolving its offset into an EMF record, using
 * RecordResolver and the current render context, and passing that record to the device. Nothing is
 * drawn directly here. The measureOnly flag is not consulted, so resolution runs in both passes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.EmfRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.OffsetClipRegionRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RecordResolver;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class EmbeddedRecordHandler extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean measureOnly, RenderContext context) {
        OffsetClipRegionRecord offsetClipRegion = ObjectConverter.castTo(record, OffsetClipRegionRecord.class);
        if (offsetClipRegion == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getClassOf(this).getName(), " don't render object ", AnnotationTypeMatcher.getClassOf(record).getName()}));

        // A null result from the resolver is skipped without error. Only a resolved record is
        // forwarded to addRecord, with the constant 5 as the first argument.
        EmfRecord subRecord = RecordResolver.resolve(offsetClipRegion.getOffset(), context);
        if (subRecord != null)
            context.getDevice().addRecord(5, subRecord);
    }
}
