/*
 * A square node sized by one side length, whose bounds start at the margin point.
 */
package com.belvovio.metadata.internal.c.a.i.internal.scene;

import com.belvovio.metadata.internal.bundled.render.imaging.internal.geometry.FloatRect;
import com.belvovio.metadata.internal.bundled.render.imaging.internal.geometry.FloatSize;

@com.belvovio.metadata.internal.bundled.render.imaging.system.TypeMarker
public class SquareNode extends BaseNode {
    private float side;
    private boolean keepAspect;

    @Override
    public void accept(NodeVisitor visitor) {
        if (!isActive()) {
            return;
        }

        visitor.visitSquareNode(this);
    }

    @Override
    public FloatRect getBounds() {
        return new FloatRect(getMargin(), new FloatSize(side, side));
    }

    public boolean isKeepAspect() {
        return keepAspect;
    }

    public void setKeepAspect(boolean value) {
        keepAspect = value;
    }

    public float getSide() {
        return side;
    }

    public void setSide(float value) {
        side = value;
    }
}
