/*
 * Offsets one side of a path. The first displacement is always zero. The second is twice the
 * negated point vectorSource.intersectLine gives for the direction, with its sign chosen by
 * leftSide.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.ConicMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.LineSegment;

public class SideAlignment extends AbstractPathAlignment {
    private boolean leftSide;
    private ConicMatrix vectorSource;

    public SideAlignment(boolean leftSide, ConicMatrix vectorSource) {
        this.leftSide = leftSide;
        this.vectorSource = vectorSource;
    }

    @Override
    public boolean isFlippable() {
        return true;
    }

    @Override
    public QuadBounds computeOffset(float dx, float dy) {
        QuadBounds rect = new QuadBounds();
        float dx2 = dx * dx;
        float dy2 = dy * dy;
        float len2 = dx2 + dy2;

        rect.left = 0F;
        rect.top = 0F;
        if (len2 == 0) {
            rect.right = 0F;
            rect.bottom = 0F;
        } else {
            float[] offset = vectorSource.intersectLine(dx, dy);
            float ex = -offset[0];
            float ey = -offset[1];

            // sideOf classifies the candidate against the line from the origin along (dx, dy).
            LineSegment.SegmentPosition pos = LineSegment.sideOf(new FloatPoint(0F, 0F), new FloatPoint(dx, dy), new FloatPoint(ex, ey));
            // With leftSide false, the candidate is kept only when reported LEFT; with leftSide
            // true, only when reported RIGHT. In every other case, including a result that is
            // neither side, it is negated.
            if (!leftSide) {
                if (pos != LineSegment.SegmentPosition.LEFT) {
                    ex = -ex;
                    ey = -ey;
                }
            } else {
                if (pos != LineSegment.SegmentPosition.RIGHT) {
                    ex = -ex;
                    ey = -ey;
                }
            }

            // The kept candidate is doubled, so (1, -2) becomes (2, -4).
            rect.right = 2F * ex;
            rect.bottom = 2F * ey;
        }
        return rect;
    }
}
