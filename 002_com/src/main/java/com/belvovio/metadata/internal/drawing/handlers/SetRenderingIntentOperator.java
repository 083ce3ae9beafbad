/*
 * Applies a rendering-intent record to the context's metafile. The raw value is mapped through
 * ResourceConverter.toIntent, and the preserved flag is sent alongside as 1 or 0.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.converters.ResourceConverter;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.processing.RecordHandler;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.RenderingIntentOperand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

public class SetRenderingIntentOperator implements RecordHandler {
    @Override
    public void handle(FilterObject obj, GdiRenderContext context, Metafile metafile) throws MetafileException {
        RenderingIntentOperand intentOp = (RenderingIntentOperand) obj;
        // The preserved flag is sent as an int: 1 when isPreserved is true, otherwise 0.
        int showImage = intentOp.isPreserved() ? 1 : 0;
        // The raw record value never reaches the metafile directly; only the result of toIntent
        // does.
        context.getMetafile().setRenderingIntent(ResourceConverter.toIntent(intentOp.getValue()), showImage);
    }
}
