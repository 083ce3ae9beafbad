/*
 * Supplies offsets that leave the left side on the path and move only the right side, by twice
 * width along the unit normal, so BaseAlignment builds one outline on the path and one shifted
 * away from it. flipSide picks which normal direction is used, and the alignment reports itself as
 * degenerate.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pathalign;

import com.belvovio.metadata.internal.ported.dotnet.core.internal.geometry.OffsetPoints;

public class OffsetAlignment extends BaseAlignment {

    private final float width;
    private final boolean flipSide;

    public OffsetAlignment(float width, boolean flipSide) {
        this.width = width;
        this.flipSide = flipSide;
    }

    @Override
    public boolean isDegenerate() {
        return true;
    }

    @Override
    public OffsetPoints offsetVector(float dx, float dy) {
        final OffsetPoints res = new OffsetPoints();
        final float invMag2 = dx * dx + dy * dy;

        // A zero-length direction has no normal, so both sides get a zero offset instead of a
        // division by zero.
        if (invMag2 == 0f) {
            res.leftX = 0f;
            res.leftY = 0f;
            res.rightX = 0f;
            res.rightY = 0f;
        } else {
            final float invMag = (float) Math.sqrt(invMag2);

            // Only one side is offset, by the full doubled width
            res.leftX = 0f;
            res.leftY = 0f;
            // Example: direction (1, 0) with width 1.5 gives (0, -3), which becomes (0, 3) when
            // flipSide is false.
            res.rightX = 2f * dy * width / invMag;
            res.rightY = -(2f * dx * width)  / invMag;

            if (!flipSide) {
                res.rightX = -res.rightX;
                res.rightY = -res.rightY;
            }
        }

        return res;
    }
}
