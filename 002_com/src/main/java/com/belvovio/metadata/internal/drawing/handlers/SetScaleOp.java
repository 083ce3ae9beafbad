/*
 * Converts the scale stored in a set-scale record to a float with ValueConverter.toFloat and sets
 * it on the drawing context, not on its render state.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.SetScaleObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class SetScaleOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        SetScaleObject setScaleObject = (SetScaleObject)filterObject;
        // If toFloat throws, setScale is not reached and this handler leaves the context's scale
        // untouched; no range check is done on the converted value here.
        context.setScale(ValueConverter.toFloat(setScaleObject.getScale()));
    }
}
