/*
 * Gives the cross-stroke extent of one dash band for an untransformed pen. startT and endT pick
 * two points on the line across the stroke, running from the edge at +halfLength to the edge at
 * -halfLength.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;

public class LineSegment extends AbstractPathAlignment {
    private float halfLength;
    protected float startT;
    protected float endT;

    public LineSegment(float halfLength, float startT, float endT) {
        this.halfLength = halfLength;
        this.startT = startT;
        this.endT = endT;
    }

    @Override
    public QuadBounds getStartTangent(float slopeX, float slopeY) {
        return computeTangent(slopeX, slopeY, this.startT, this.endT);
    }


    @Override
    public QuadBounds getEndTangent(float slopeX, float slopeY) {
        // Mirrors both fractions across the stroke, so a band from 0.25 to 0.75 on the start side
        // becomes 0.75 to 0.25.
        return computeTangent(slopeX, slopeY, 1 - this.startT, 1 - this.endT);
    }

    protected QuadBounds computeTangent(float slopeX, float slopeY, float start, float end) {
        QuadBounds result = new QuadBounds();
        float slopeSquare = slopeX * slopeX + slopeY * slopeY;
        // With a zero slope no direction exists, and the fields stay as the QuadBounds constructor
        // left them.
        if (slopeSquare != 0f) {
            float slope = (float) Math.sqrt(slopeSquare);
            // For slope (1, 0) and halfLength 2 the edges are (0, -2) and (0, 2). Start 0.25 then
            // gives (0, -1) in left/top, and end 0.75 gives (0, 1) in right/bottom.
            float curveOffsetX = (slopeY * halfLength) / slope;
            float curveOffsetY = (-(slopeX * halfLength) / slope);
            float normalOffsetX = -curveOffsetX;
            float normalOffsetY = -curveOffsetY;
            result.left = curveOffsetX + (normalOffsetX - curveOffsetX) * start;
            result.top = curveOffsetY + (normalOffsetY - curveOffsetY) * start;
            result.right = curveOffsetX + (normalOffsetX - curveOffsetX) * end;
            result.bottom = curveOffsetY + (normalOffsetY - curveOffsetY) * end;
        }
        return result;
    }
}
