/*
 * Accepts any record without casting or reading it and only calls noOp on the device, whatever the
 * measureOnly flag says.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class NoOpRecordHandler extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean measureOnly, RenderContext context) {
        context.getDevice().noOp();
    }
}
