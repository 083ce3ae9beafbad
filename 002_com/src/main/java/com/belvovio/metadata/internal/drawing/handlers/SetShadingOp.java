/*
 * Combines a pen taken from a stored node, a float rectangle converted from the record, and two
 * further record values, and hands all four to the render state's setPattern in one call.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.conversion.PenConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.geometry.RectConverter;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.nodes.PenNode;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.SetShadingObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class SetShadingOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        SetShadingObject setPatternBitsObject = (SetShadingObject)filterObject;
        // The node index is masked to its low byte, 0 to 255; the node returned must be a PenNode
        // or the cast throws ClassCastException, and PenConverter then builds the Pen from it.
        Pen pen = PenConverter.convert((PenNode)context.getNode(setPatternBitsObject.getNodeIndex() & 0xFF));
        // The rectangle is converted after the pen, so a failure in pen lookup or conversion stops
        // the handler before the rectangle is read.
        RectangleF rect = RectConverter.toRectangleF(setPatternBitsObject.getRect());
        // getFirst and getSecond are passed in that order and without masking, unlike the node
        // index above.
        context.getRenderState().setPattern(pen, rect, setPatternBitsObject.getFirst(), setPatternBitsObject.getSecond());
    }
}
