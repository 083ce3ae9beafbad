/*
 * Stores a value on the render context under a slot number taken from a record's resource index,
 * reduced to its low eight bits.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.processing.RecordHandler;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.ValueOperand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

public class SetValueOperator implements RecordHandler {
    @Override
    public void handle(FilterObject obj, GdiRenderContext context, Metafile metafile) throws MetafileException {
        ValueOperand indirect = (ValueOperand) obj;
        // The 0xFF mask turns the index into an unsigned slot from 0 to 255; a stored -127 becomes
        // slot 129.
        context.setValue(indirect.getResourceIndex() & 0xFF, indirect.getValue());
    }
}
