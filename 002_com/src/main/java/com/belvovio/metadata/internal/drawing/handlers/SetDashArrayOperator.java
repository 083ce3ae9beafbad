/*
 * Copies a dash-pattern record onto the context's metafile. The dash array and the phase are
 * forwarded as given, and the phase-relative flag becomes an int.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.processing.RecordHandler;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.DashPatternOperand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

public class SetDashArrayOperator implements RecordHandler {
    @Override
    public void handle(FilterObject obj, GdiRenderContext context, Metafile metafile) throws MetafileException {
        DashPatternOperand dashOp = (DashPatternOperand) obj;
        // setDashPattern takes the flag as an int: 1 when the phase is relative and 0 otherwise,
        // so a record with isPhaseRelative false sends 0.
        int relative = dashOp.isPhaseRelative() ? 1 : 0;
        context.getMetafile().setDashPattern(dashOp.getDashArray(), dashOp.getPhase(), relative);
    }
}
