/*
 * Places both side displacements on the segment from the point vectorSource.intersectLine returns
 * for a direction to that point's negation, at fractions startRatio and endRatio along it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.ConicMatrix;

public class InterpolatedAlignment extends AbstractPathAlignment {
    private final float startRatio;
    private final float endRatio;
    private final ConicMatrix vectorSource;

    public InterpolatedAlignment(float startRatio, float endRatio, ConicMatrix vectorSource) {
        this.startRatio = startRatio;
        this.endRatio = endRatio;
        this.vectorSource = vectorSource;
    }

    @Override
    public QuadBounds computeOffset(float dx, float dy) {
        return interpolateOffset(dx, dy, startRatio, endRatio);
    }

    @Override
    public QuadBounds getNormalOffset(float dx, float dy) {
        // Using 1 - ratio mirrors each point through the origin, so the displacements come back
        // negated. With intersection (4, 0) and startRatio 0.25, left is (2, 0) from computeOffset
        // and (-2, 0) here.
        return interpolateOffset(dx, dy, 1F - startRatio, 1F - endRatio);
    }

    private QuadBounds interpolateOffset(float dx, float dy, float startRatio, float endRatio) {
        QuadBounds rect = new QuadBounds();
        float len2 = dx * dx + dy * dy;
        // A zero direction skips intersectLine and returns the bounds as constructed.
        if (len2 != 0) {
            float[] point = vectorSource.intersectLine(dx, dy);
            float sx = point[0];
            float sy = point[1];
            float ex = -sx;
            float ey = -sy;
            rect.left = sx + (ex - sx) * startRatio;
            rect.top = sy + (ey - sy) * startRatio;
            rect.right = sx + (ex - sx) * endRatio;
            rect.bottom = sy + (ey - sy) * endRatio;
        }
        return rect;
    }
}
