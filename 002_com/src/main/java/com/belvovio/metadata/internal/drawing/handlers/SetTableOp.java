/*
 * Reads a table number from a set-table record and passes it to the render state of the drawing
 * context.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.SetTableObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class SetTableOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        SetTableObject objectSetTable = (SetTableObject)filterObject;
        // The 0xFF mask keeps the table number in 0 to 255, so a stored byte 0x90 gives 144 rather
        // than -112.
        int idx = objectSetTable.getTable() & 0xFF;
        context.getRenderState().setTable(idx);
    }
}
