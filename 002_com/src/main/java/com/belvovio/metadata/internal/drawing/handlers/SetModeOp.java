/*
 * Reads the mode byte from a set-mode record and passes it to the render state of the drawing
 * context.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.SetModeObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class SetModeOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        SetModeObject setModeObject = (SetModeObject)filterObject;
        // Masking with 0xFF keeps only the low eight bits, giving 0 to 255, so a stored byte 0xFF
        // becomes 255 and not -1.
        int mode = setModeObject.getMode() & 0xFF;
        context.getRenderState().setMode(mode);
    }
}
