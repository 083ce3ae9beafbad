/*
 * Ends a subpath without a closing edge: closeSubpath puts both stored directions back to (1, 0),
 * clears each entry's bounds and lastBounds, then flushes the context, so the next subpath starts
 * from reset state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.PathStroker;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.StrokeEntry;

/**
 * Closes a subpath by resetting the stroke directions and every entry's bounds
 */
public class ResetStroker extends StrokerBase {
    public ResetStroker(PathStroker context) {
        super(context);
    }

    @Override
    public void closeSubpath() {
        this.state.controlA.setX(1.0F);
        this.state.controlA.setY(0.0F);
        this.state.endPoint.setX(1.0F);
        this.state.endPoint.setY(0.0F);

        for (StrokeEntry entry : this.vertices) {
            entry.bounds.reset();
            entry.lastBounds.reset();
        }

        this.flush();
    }
}
