/*
 * Gives the cross-stroke extent for an untransformed pen as a vector from the origin to a point 2
 * × length away, at right angles to the slope. isReversed chooses which side it points to.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;

public class ReversibleSegment extends AbstractPathAlignment {
    private float length;
    private boolean isReversed;

    public ReversibleSegment(float length, boolean isReversed) {
        this.length = length;
        this.isReversed = isReversed;
    }

    @Override
    public boolean isCurved() {
        return true;
    }

    @Override
    public QuadBounds getStartTangent(float slopeX, float slopeY) {
        QuadBounds result = new QuadBounds();
        float slopeSquare = slopeX * slopeX + slopeY * slopeY;
        if ((double) slopeSquare == 0.0) {
            result.left = 0.0F;
            result.top = 0.0F;
            result.right = 0.0F;
            result.bottom = 0.0F;
        } else {
            float slope = (float) Math.sqrt(slopeSquare);
            result.left = 0.0F;
            result.top = 0.0F;
            result.right = 2.0F * slopeY * this.length / slope;
            // For slope (0, 1) and length 3 this gives (6, 0), which becomes (-6, 0) when
            // isReversed is false. A zero slope leaves all four values at zero.
            result.bottom = -2.0F * slopeX * this.length / slope;
            if (!this.isReversed) {
                result.right = -result.right;
                result.bottom = -result.bottom;
            }
        }

        return result;
    }
}
