/*
 * Clears the drawing source's current path for any record, without reading the record or the flag,
 * so both passes reset it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

public class PathResetRenderer extends RecordRenderer {

    @Override
    public void render(WmfRecord record, boolean boundsCalculation, RenderContext renderContext) {
        renderContext.drawingSource().getPath().reset();
    }
}
