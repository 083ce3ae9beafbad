/*
 * Stores a flatness record's value on the render context. Nothing is drawn, and the value stays in
 * the context rather than going to the metafile.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.processing.RecordHandler;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FlatnessOperand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

public class SetFlatnessOperator implements RecordHandler {
    @Override
    public void handle(FilterObject obj, GdiRenderContext context, Metafile metafile) throws MetafileException {
        // Unlike most handlers here, this writes to the context itself and not to
        // context.getMetafile(). A record of another type fails the cast.
        context.setFlatness(((FlatnessOperand) obj).getFlatness());
    }
}
