/*
 * Reads the flag number from a set-flag record and passes it to the render state reached through
 * the drawing context.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.SetFlagObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class SetFlagOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        SetFlagObject setFlagsObject = (SetFlagObject)filterObject;
        // Masking to the low byte keeps the flag number in 0 to 255, so a stored byte 0x80 gives
        // 128, not -128.
        int idx = setFlagsObject.getFlag() & 0xFF;
        context.getRenderState().setFlag(idx);
    }
}
