/*
 * Fills an ellipse inscribed in the inherited bounds, outlines it when the canvas has a pen, and
 * then defers to the inherited render. The bounds constructor builds a record directly, while the
 * empty constructor sets no bounds.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.records.RectangleBlock;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.rendering.ImageCanvas;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.state.RenderState;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

public final class EllipseRecord extends RectangleBlock {

    public EllipseRecord(Rectangle bounds) {
        super(bounds);
    }

    public EllipseRecord() {
    }

    @Override
    public int size() {
        return 1048;
    }

    @Override
    public void render(ImageCanvas canvas, RenderState state, int color) throws PsdException {
        // The int fields of bounds are copied into a float ellipse with the same frame.
        Ellipse2D.Float shape = new Ellipse2D.Float(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        canvas.fillShape(shape);
        if (canvas.hasPen()) {
            canvas.drawShape(shape);
        }
        super.render(canvas, state, color);
    }
}
