/*
 * Handles a SelectClipRegionRecord by selecting its region handle in the device's clip state. The
 * measureOnly flag is not read, so the selection happens in every pass.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.SelectClipRegionRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class SelectObjectHandler extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean measureOnly, RenderContext context) {
        SelectClipRegionRecord selectClipRegion = ObjectConverter.castTo(record, SelectClipRegionRecord.class);
        // A record that cannot be cast to SelectClipRegionRecord is refused with an
        // ArgumentException naming this handler and the record's class.
        if (selectClipRegion == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getClassOf(this).getName(), " don't render object ", AnnotationTypeMatcher.getClassOf(record).getName()}));

        context.getDevice().getClipState().selectRegion(selectClipRegion.getRegionHandle());
    }
}
