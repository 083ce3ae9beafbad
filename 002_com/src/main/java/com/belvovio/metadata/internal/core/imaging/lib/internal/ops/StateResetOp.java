/*
 * Resets drawing state. The first call captures the graphics state into RenderOptions, and every
 * later call restores that captured state, so each reset returns to the state seen first. Either
 * way, the path is cleared and the matrix replaced by a new Matrix rather than the base matrix.
 */
package com.belvovio.metadata.internal.core.imaging.lib.internal.ops;

import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.registry.ReportVisitorBase;

public class StateResetOp extends ReportVisitorBase {
    @Override
    protected void visit(EmfRecord record, RenderOptions options) {
        resetState(options);
    }

    public static void resetState(RenderOptions options) {
        if (options.getState() == null) {
            options.setState(options.getGraphics().captureState());
        } else {
            options.getState().applyTo(options.getGraphics());
        }

        options.clearPath();
        options.setMatrix(new Matrix());
    }
}
