/*
 * Draws an open arc as an outline only, with no fill, then defers to the inherited render. The
 * no-argument constructor sets no bounds or points.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.rendering.ImageCanvas;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.state.RenderState;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public final class ArcRecord extends ArcShape {
    public ArcRecord(Rectangle bounds, Point startPoint, Point endPoint) {
        super(bounds, startPoint, endPoint);
    }

    public ArcRecord() {
    }

    @Override
    public int size() {
        return 2071;
    }

    @Override
    public void render(ImageCanvas canvas, RenderState state, int color) throws PsdException {
        // Arc2D.OPEN leaves the two ends unjoined, so the drawn shape has no closing segment.
        Arc2D.Float shape = createArc(canvas.getState().getArcDirection(), Arc2D.OPEN);
        canvas.drawShape(shape);
        super.render(canvas, state, color);
    }
}
