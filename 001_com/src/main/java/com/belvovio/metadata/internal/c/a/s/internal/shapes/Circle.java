/*
 * Circle stores a radius and a flag on top of the element's position and caption. measure reports
 * its layout as the bounds point with a square size equal to the radius.
 */
package com.belvovio.metadata.internal.c.a.s.internal.shapes;

import com.belvovio.metadata.internal.c.a.s.internal.geometry.Layout;
import com.belvovio.metadata.internal.drawing.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Size2;

public class Circle extends Element2 {
    private boolean flagged;
    private float radius;

    public Circle(final PointF2 position, final String caption, final float radius) {
        super(position.duplicate(), caption);
        this.radius = radius;
    }

    public Circle() {
    }

    /**
     * Example: radius 4 gives a size of 4 by 4 at the bounds point, not 8 by 8.
     */
    @Override
    public Layout measure() {
        return new Layout(this.getBounds().duplicate(), new Size2(this.getRadius(), this.getRadius()));
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    public final void setFlagged(final boolean value) {
        this.flagged = value;
    }

    public final float getRadius() {
        return this.radius;
    }

    public final void setRadius(final float value) {
        this.radius = value;
    }
}
