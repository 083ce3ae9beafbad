/*
 * Accepts only WmfRecordFloodFill objects and, for those, writes a trace message without touching
 * the render context or its builder. Any other type raises ArgumentException naming this handler
 * and the rejected type. The modify flag is not read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.WmfRecordFloodFill;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.ImagingObject;

public class WmfFloodFillHandler extends ObjectRenderer {
    @Override
    public void render(ImagingObject value, boolean modify, RenderContext context) {
        if(ValueConverter.tryCast(value, WmfRecordFloodFill.class) == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(value).getName()}));

        // The record's contents are never read, so the type check above is the only thing that
        // decides between throwing and tracing.
        Trace.writeMessage("render WmfFloodFill not implemented");
    }
}
