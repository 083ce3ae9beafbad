/*
 * Passes the handle carried by a set-handle record straight to the render state of the drawing
 * context.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.SetHandleObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class SetHandleOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        // Casting fails with ClassCastException if the record is not a SetHandleObject.
        SetHandleObject setHandleObject = (SetHandleObject)filterObject;
        // Unlike the index and flag handlers, no masking is applied here, so the handle value
        // reaches setHandle exactly as the record returns it.
        context.getRenderState().setHandle(setHandleObject.getHandle());
    }
}
