/*
 * A located element with a radius that visitors receive through visitEllipse, where
 * GeometryVisitor takes its extent from getBounds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

@ApiAttribute
public class PenElement extends ShapeBase {
    private boolean closed;
    private float radius;

    public PenElement(FloatPoint location, String text, float radius) {
        super(location, text);
        this.radius = radius;
    }

    public PenElement() {
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        if (this.isVisible()) {
            visitor.visitEllipse(this);
        }
    }

    @Override
    public RectangleF2 getBounds() {
        // Bounds start at the location and extend by radius in both width and height, so radius 5
        // at (10,10) gives a 5 by 5 rectangle from (10,10). The no-argument constructor leaves
        // radius at 0, which gives zero size.
        float radius = this.radius;
        return new RectangleF2(this.getLocation(), new SizeF2(radius, radius));
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public float getRadius() {
        return this.radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
