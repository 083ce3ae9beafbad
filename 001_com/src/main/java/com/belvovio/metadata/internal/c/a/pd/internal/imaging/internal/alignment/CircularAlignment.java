/*
 * Offsets a path by a fixed half-width to either side. computeOffset rotates the direction a
 * quarter turn, scales it to width, and gives the other side the negated vector.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;

public class CircularAlignment extends AbstractPathAlignment {
    private float width;

    public CircularAlignment(float width) {
        this.width = width;
    }

    @Override
    public QuadBounds computeOffset(float dx, float dy) {
        QuadBounds rect = new QuadBounds();
        float len2 = dx * dx + dy * dy;
        // A zero direction yields zero offsets instead of a division by zero. Direction (1, 0)
        // with width 2 gives (0, -2) and (0, 2).
        if (len2 == 0) {
            rect.left = 0F;
            rect.top = 0F;
        } else {
            float len = (float) Math.sqrt(len2);
            rect.left = dy * width / len;
            rect.top = -(dx * width) / len;
        }
        rect.right = -rect.left;
        rect.bottom = -rect.top;
        return rect;
    }
}
