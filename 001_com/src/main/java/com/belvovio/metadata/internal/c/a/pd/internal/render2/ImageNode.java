/*
 * Draws stored image bytes into a fixed rectangle, with an optional transform applied around the
 * draw.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.svglayout.GraphicsContext;

public class ImageNode extends TextNode {
    private byte[] imageData;
    private RectangleF2 bounds;
    private Matrix2 transform;

    public ImageNode(byte[] imageData, RectangleF2 bounds, Matrix2 transform) {
        this.bounds = new RectangleF2();
        
        this.imageData = imageData;
        // The caller's bounds are copied into a rectangle the node owns.
        bounds.copyTo(this.bounds);
        this.transform = transform;
    }

    @Override
    public void paint(GraphicsContext r) {
        // Save and restore happen only for a non-identity transform. The same test guards both
        // calls, so they always stay paired.
        if (!this.transform.isIdentity()) {
            r.getCanvas().save();
            r.getCanvas().getTransform().transform(this.transform);
        }

        // The rectangle is converted to pixel units before drawing.
        r.getCanvas().drawImage(imageData, 6, UnitConverter.toPixelRect(
            this.bounds.copy()).copy());

        if (!this.transform.isIdentity()) {
            r.getCanvas().restore();
        }
    }

    @Override
    public RectangleF2 getBounds() {
        // The node's own rectangle is returned, not a copy.
        return this.bounds;
    }
}
