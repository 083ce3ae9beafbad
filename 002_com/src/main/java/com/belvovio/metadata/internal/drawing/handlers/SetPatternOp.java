/*
 * Fetches a node by the record's index, converts the tree it heads into a Region through
 * OpTreeConverter, and passes that region with the record's value byte to the render state.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.drawing.convert.OpTreeConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Region;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.nodes.OpTreeNode;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.SetPatternObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class SetPatternOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        SetPatternObject setPatternObject = (SetPatternObject)filterObject;
        // The node index is masked to 0 to 255; the node returned must be an OpTreeNode or the
        // cast throws ClassCastException before any conversion begins.
        Region area = OpTreeConverter.convertTree((OpTreeNode)context.getNode(setPatternObject.getNodeIndex() & 0xFF));
        // The value byte is masked the same way, so a stored 0xB4 reaches setRegion as 180.
        int rotAngle = setPatternObject.getValue() & 0xFF;
        context.getRenderState().setRegion(area, rotAngle);
    }
}
