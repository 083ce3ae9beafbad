/*
 * Handles a decrement-index record by reading its stored index, lowering it by one and passing the
 * result to the render state reached through the drawing context.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.DecrementIndexObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class DecrementIndexOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        // The cast throws ClassCastException if this handler is given any record other than a
        // DecrementIndexObject.
        DecrementIndexObject decrementIndexObject = (DecrementIndexObject)filterObject;
        // Masking keeps the low eight bits, so the stored value reads as 0 to 255; subtracting one
        // then gives -1 to 254, e.g. a stored 3 becomes 2 and a stored 0 becomes -1.
        int index = (decrementIndexObject.getIndex() & 0xFF) - 1;
        context.getRenderState().decrementIndex(index);
    }
}
