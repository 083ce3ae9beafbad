/*
 * Converts the two rectangles of a set-text record to float rectangles and passes them, with the
 * record's text and flags, to the drawing context's setText.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.geometry.RectConverter;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.SetTextObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class SetTextOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        SetTextObject setTextObject = (SetTextObject)filterObject;
        // getRect1 fills the second argument of setText and getRect2 the third; keep this order,
        // as setText tells the two rectangles apart only by position.
        RectangleF layoutRect = RectConverter.toRectangleF(setTextObject.getRect1());
        RectangleF clipRect = RectConverter.toRectangleF(setTextObject.getRect2());
        // Flags are passed whole, without masking, so every bit the record holds reaches setText.
        int flags = setTextObject.getFlags();
        context.setText(setTextObject.getText(), layoutRect, clipRect, flags);
    }
}
