/*
 * Converts the name carried by a set-name record with ValueConverter.toValue and stores the result
 * on the render state.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.SetNameObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class SetNameOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        SetNameObject setNameObject = (SetNameObject)filterObject;
        // Conversion runs before the render state is touched, so if toValue throws, setName is not
        // reached and this handler leaves the render state unchanged.
        context.getRenderState().setName(ValueConverter.toValue(setNameObject.getName()));
    }
}
