/*
 * Offsets only one side of a path: the first displacement is always zero. The second is the
 * quarter-turned direction, scaled by 2 * radius2 * length on x and by 2 * radius2 *
 * offsetDistance on y.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;

public class EllipticalAlignment extends AbstractPathAlignment {
    private float radius2;
    private boolean clockwise;
    private float length;
    private float offsetDistance;

    public EllipticalAlignment(float radius2, boolean clockwise, float length, float offsetDistance) {
        this.radius2 = radius2;
        this.clockwise = clockwise;
        this.length = length;
        this.offsetDistance = offsetDistance;
    }

    @Override
    public boolean isFlippable() {
        return true;
    }

    @Override
    public QuadBounds computeOffset(float dx, float dy) {
        QuadBounds rect = new QuadBounds();
        float len2 = (dx * dx + dy * dy);
        if (len2 == 0) {
            rect.left = 0F;
            rect.top = 0F;
            rect.right = 0F;
            rect.bottom = 0F;
        } else {
            float len = (float) Math.sqrt(len2);
            rect.left = 0F;
            rect.top = 0F;
            rect.right = 2F * dy * radius2 * length / len;
            rect.bottom = -(2F * dx * radius2 * offsetDistance) / len;
            // A counter-clockwise setting negates the second displacement. With dx = 0, dy = 1,
            // radius2 1 and length 3, x is 6 when clockwise and -6 otherwise.
            if (!clockwise) {
                rect.right = -rect.right;
                rect.bottom = -rect.bottom;
            }
        }
        return rect;
    }
}
