/*
 * Gives a stroke's cross extent under a scale-only transform: the slope's perpendicular, sized to
 * halfWidth and stretched by scaleX and scaleY, paired with its mirror through the origin.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;

public class ScaledSegment extends AbstractPathAlignment {
    private float halfWidth;
    private float scaleX;
    private float scaleY;

    public ScaledSegment(float halfWidth, float scaleX, float scaleY) {
        this.halfWidth = halfWidth;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public QuadBounds getStartTangent(float slopeX, float slopeY) {
        QuadBounds result = new QuadBounds();
        float slopeSquare = slopeX * slopeX + slopeY * slopeY;
        if ((double) slopeSquare == 0.0) {
            result.left = 0.0F;
            result.top = 0.0F;
        } else {
            float slope = (float) Math.sqrt(slopeSquare);
            result.left = (slopeY * this.halfWidth * this.scaleX) / slope;
            result.top = -(slopeX * this.halfWidth * this.scaleY) / slope;
        }

        // The second corner is the negation of the first, so the extent is centred on the path;
        // slope (1, 0), halfWidth 2 and scaleY 3 give top -6 and bottom 6.
        result.right = -result.left;
        result.bottom = -result.top;
        return result;
    }
}
