/*
 * Takes a count and a float value from one record and stores both on the render state with two
 * separate setter calls.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.ValueCountObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class SetLineParamsOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        // The record must be a ValueCountObject; a record of another type makes this cast throw
        // ClassCastException.
        ValueCountObject setLineParamsObject = (ValueCountObject)filterObject;
        int count = setLineParamsObject.getCount();
        float value = setLineParamsObject.getValue();
        // Count is stored before value; the count is not masked, so it arrives exactly as read
        // from the record.
        context.getRenderState().setCount(count);
        context.getRenderState().setValue(value);
    }
}
