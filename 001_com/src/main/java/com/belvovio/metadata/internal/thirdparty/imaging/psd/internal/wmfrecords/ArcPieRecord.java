/*
 * Fills an arc whose ends are joined by a straight chord, outlines it if the canvas has a pen, and
 * then defers to the inherited render.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.rendering.ImageCanvas;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.state.RenderState;

import java.awt.geom.Arc2D;

public final class ArcPieRecord extends ArcShape {
    @Override
    public int size() {
        return 2096;
    }

    @Override
    public void render(ImageCanvas canvas, RenderState state, int color) throws PsdException {
        // The fill comes before the outline so that the pen draws on top of the fill.
        Arc2D.Float shape = createArc(canvas.getState().getArcDirection(), Arc2D.CHORD);
        canvas.fillShape(shape);

        if (canvas.hasPen()) {
            canvas.drawShape(shape);
        }
        super.render(canvas, state, color);
    }
}
