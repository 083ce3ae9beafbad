/*
 * Looks up a node in the drawing context by the record's index, converts it to a fill style, and
 * hands that style together with the record's size byte to the render state.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.conversion.FillStyleConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.nodes.FillStyleNode;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.SetFontObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class SetFontOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        SetFontObject setFontObject = (SetFontObject)filterObject;
        // The node is looked up by the low byte of the record's index, 0 to 255; the entry
        // returned must be a FillStyleNode or the cast fails with ClassCastException before any
        // conversion runs.
        FillStyle fillStyle = FillStyleConverter.convert((FillStyleNode)context.getNode(setFontObject.getNodeIndex() & 0xFF));
        // The size byte is also masked to 0 to 255 and passed unchanged as the second argument of
        // setFill.
        int rotAngle = setFontObject.getSize() & 0xFF;
        context.getRenderState().setFill(fillStyle, rotAngle);
    }
}
