/*
 * Passes the index stored in a set-index record to the render state's setIndex.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.SetIndexObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class SetIndexOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        // Casting fails with ClassCastException if the record is not a SetIndexObject.
        SetIndexObject setIndexObject = (SetIndexObject)filterObject;
        // The low-byte mask keeps the index in 0 to 255; unlike DecrementIndexOp nothing is
        // subtracted, so a stored 3 arrives as 3.
        context.getRenderState().setIndex(setIndexObject.getIndex() & 0xFF);
    }
}
