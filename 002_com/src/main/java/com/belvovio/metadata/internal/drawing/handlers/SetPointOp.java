/*
 * Builds an integer point from the x and y of a set-point record and passes it to the render
 * state.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointI;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operations.OpHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.records.SetPointObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rendering.GdiRenderContext;

public class SetPointOp implements OpHandler {

    @Override
    public void execute(FilterObject filterObject, GdiRenderContext context, Metafile mf) throws MetafileException {
        SetPointObject setPointObject = (SetPointObject)filterObject;
        // A new PointI is created for each record, so the render state receives a fresh point
        // rather than the record; x and y are passed without masking or clamping.
        context.getRenderState().setPoint(new PointI(setPointObject.getX(), setPointObject.getY()));
    }
}
