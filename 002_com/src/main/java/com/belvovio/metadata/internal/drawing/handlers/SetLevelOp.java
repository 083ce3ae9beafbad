/*
 * Copies the level from a set-level record onto the drawing context itself rather than onto its
 * render state.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.SetLevelObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class SetLevelOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        SetLevelObject setLevelObject = (SetLevelObject)filterObject;
        // The level is passed as the record returns it, with no masking or range check in this
        // handler, so whatever value the record holds reaches setLevel.
        context.setLevel(setLevelObject.getLevel());
    }
}
