/*
 * Passes a set-rect record's x and y to the render state together with its boolean flag turned
 * into a number.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.SetRectObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class SetRectOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        SetRectObject setRectObject = (SetRectObject)filterObject;
        // The flag becomes an int because setRect takes a number in this position: true gives 1
        // and false gives 0.
        int sz = setRectObject.isFlag() ? 1 : 0;
        // x and y go through as read, with no masking.
        context.getRenderState().setRect(setRectObject.getX(), setRectObject.getY(), sz);
    }
}
