/*
 * Converts a record's rectangle to a float rectangle and fills it through the render state, using
 * the record's index byte as the fill value.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.geometry.RectConverter;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.EmbeddedValueObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class SetColorOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        // The cast throws ClassCastException if this handler is given any record other than an
        // EmbeddedValueObject.
        EmbeddedValueObject embeddedValueObject = (EmbeddedValueObject)filterObject;
        RectangleF bounds = RectConverter.toRectangleF(embeddedValueObject.getRect());
        // Only the low eight bits are kept, so the value passed on lies in 0 to 255; a stored byte
        // 0xFF arrives as 255 rather than -1.
        int red = embeddedValueObject.getIndex() & 0xFF;
        context.getRenderState().fillRect(bounds, red);
    }
}
