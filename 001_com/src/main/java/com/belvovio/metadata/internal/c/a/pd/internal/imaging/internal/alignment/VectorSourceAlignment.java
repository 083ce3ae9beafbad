/*
 * Offsets a path symmetrically: the first displacement is the point vectorSource.intersectLine
 * returns for the direction, and the second is its negation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.ConicMatrix;

public class VectorSourceAlignment extends AbstractPathAlignment {
    private ConicMatrix vectorSource;

    public VectorSourceAlignment(ConicMatrix vectorSource) {
        this.vectorSource = vectorSource;
    }

    @Override
    public QuadBounds computeOffset(float dx, float dy) {
        QuadBounds rect = new QuadBounds();
        float len2 = dx * dx + dy * dy;
        // A zero direction gives zero displacements without consulting vectorSource. An
        // intersection of (3, 1) gives (3, 1) and (-3, -1).
        if (len2 == 0) {
            rect.left = 0F;
            rect.top = 0F;
        } else {
            float[] offset = vectorSource.intersectLine(dx, dy);
            rect.left = offset[0];
            rect.top = offset[1];
        }
        rect.right = -rect.left;
        rect.bottom = -rect.top;
        return rect;
    }
}
